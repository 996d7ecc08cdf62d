/*
 * Counts down a rest period before the exercise whose title, description, GIF and video come from
 * the M04Act fields ending in 11, showing that exercise's title and looping GIF meanwhile.
 * onCreateView wires every button and starts the first TickCountdownTimer. The timers share the
 * isPaused and isSkipped flags with the click handlers and lifecycle callbacks, and each tick
 * cancels its own timer once either flag is set. Ticks store the time left in remainingMillis,
 * which the continue button uses to build a fresh timer. When a countdown finishes unpaused, or
 * the user taps the right arrow, the fragment replaces itself in content_main with
 * ExerciseElevenFragment; the left arrow goes to ExerciseTenFragment instead.
 */
package app.exercise.pause22;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer6.ExerciseElevenFragment;
import app.exercise.timer6.ExerciseTenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;
import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseAltFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Copied from static M04Act fields in onCreateView: previousTitle is spoken when going back,
     * and the others describe the upcoming exercise and are passed to the detail screen.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper voiceSpeaker = null;

    private int exerciseSeconds;

    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by the
     * continue button; timers check it on every tick and in onFinish, so it stops the countdown
     * without navigating.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set when the user navigates with an arrow, so a timer still running neither updates views
     * nor opens a second fragment.
     */
    private boolean isSkipped = false;
    /**
     * Milliseconds left as of the last accepted tick; zero until the first tick runs.
     */
    private long remainingMillis = 0;

    private SharedPreferences prefs;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = M04Act.exerciseTitle10;
        title = M04Act.exerciseTitle11;
        description = M04Act.exerciseDesc11;
        gifUrl = M04Act.gif11;
        videoUrl = M04Act.video11;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Highlights the ejer11 image with the exercise icon tinted red; SRC_IN keeps the icon's
        // shape and replaces its colour.
        ImageView imageEjer = view.findViewById(R.id.ejer11);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageEjer.getLayoutParams();
        // Edits the existing params object in place; the 100-pixel height takes effect when the
        // freshly inflated view is first laid out.
        layoutParams.height = 100;

        // Local copies captured by the info listener, holding the values read at creation time.
        String finalTitle = title;
        String finalDescription = description;
        String finalGif  = gifUrl;
        String finalVideo  = videoUrl;


        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest: the running timer cancels itself at
                // its next tick, and the user resumes with the continue button.
                gifView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // The "voz" and "pito" flags default to true when absent, so speech and the finish alert
        // are on unless turned off.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must hold a decimal integer string, or parseInt throws
        // NumberFormatException.
        exerciseSeconds = Integer.parseInt(M04Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Total rest in milliseconds, e.g. 30 seconds gives 30000.
        long timerDuration = exerciseSeconds * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only sets the flag; the timer notices on its next tick and cancels itself,
                // leaving remainingMillis at the last shown value.
                isPaused = true;

                if (prefs.getBoolean("voz", true)) {
                    String speech =  getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(speech);
                }

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the current timer stops on its next
                // tick and its onFinish returns early instead of opening another fragment.
                isPaused = true;
                isSkipped = true;

                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }

                openFragment(new ExerciseTenFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isSkipped = true;

                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                openFragment(new ExerciseElevenFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String speech =  getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(speech);
                }

                gifView.startAnimation();
                isPaused = false;
                isSkipped = false;
                // Resumes from the last recorded remaining time, which is 0 if no tick has run
                // yet.
                long timerDurationLeft = remainingMillis;

                // Cancels the old timer so two countdowns never drive the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDurationLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isSkipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: exerciseSeconds*10 is one hundredth of the full rest
                            // in milliseconds, so a full rest maps to 100; e.g. a 30 s rest with
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progressPercentage = (int) (millisUntilFinished / (exerciseSeconds * 10));
                            progressBar.setProgress(progressPercentage);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isSkipped) {
                            return;
                        }
                        // A resumed countdown moves on directly, without the beep or spoken title
                        // that the first timer plays.
                        openFragment(new ExerciseElevenFragment());
                    }
                };
                timer.start();
            }
        });

        // Cancels any timer left from an earlier view of this fragment before starting the
        // countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isSkipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (exerciseSeconds * 10));
                    progressBar.setProgress(progressPercentage);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipped) {
                    return;
                }
                // Finish path: optional alert sound and spoken title, then the bar is reset and
                // the next exercise replaces this screen.
                if (prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                progressBar.setProgress(0);
                openFragment(new ExerciseElevenFragment());

            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses the countdown through the flag; onStart restarts only the GIF, so the countdown
        // stays paused until continue is tapped.
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation when the fragment becomes visible again.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever occupies content_main in the parent manager without addToBackStack, so
     * Back does not return to this rest screen.
     */
    public void openFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
