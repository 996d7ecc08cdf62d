/*
 * Counts down a rest period before the exercise whose title, description, GIF and video come from
 * the M04Act fields ending in 10, showing that exercise's title and looping GIF during the wait.
 * onCreateView wires the buttons and starts the first TickCountdownTimer. Click handlers and
 * onPause communicate with the running timer only through the isPaused and isSkipped flags, which
 * every tick checks before cancelling itself. remainingMillis, written by each accepted tick, lets
 * the continue button start a replacement timer for the time still left. A countdown that
 * completes unpaused, or the right arrow, swaps in ExerciseTenFragment; the left arrow swaps in
 * ExerciseTimerFragment9.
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

import app.exercise.timer6.ExerciseTenFragment;
import app.exercise.timer6.ExerciseTimerFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;
import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Read from static M04Act fields in onCreateView: previousTitle is announced on the back
     * arrow, and the rest describe the coming exercise and feed the detail screen.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper voiceSpeaker = null;

    private int exerciseSeconds;

    /**
     * Raised by the pause, info and arrow handlers and by onPause, lowered only by continue; while
     * set, ticks cancel their timer and onFinish returns without navigating.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the arrow handlers so a live timer cannot update views or open a second fragment
     * after navigation.
     */
    private boolean isSkipped = false;
    /**
     * Remaining milliseconds from the latest accepted tick; 0 before any tick.
     */
    private long remainingMillis = 0;

    private SharedPreferences prefs;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = M04Act.exerciseTitle9;
        title = M04Act.exerciseTitle10;
        description = M04Act.exerciseDesc10;
        gifUrl = M04Act.gif10;
        videoUrl = M04Act.video10;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Marks the ejer10 image with the exercise icon in red; SRC_IN keeps the icon's outline
        // and replaces its colour.
        ImageView imageEjer = view.findViewById(R.id.ejer10);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageEjer.getLayoutParams();
        // Mutates the params object in place; the 100-pixel height applies at the inflated view's
        // first layout.
        layoutParams.height = 100;

        // Copies captured by the info listener, fixed at the values read during creation.
        String finalTitle = title;
        String finalDescription = description;
        String finalGif  = gifUrl;
        String finalVideo  = videoUrl;


        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the detail screen pauses the rest; the timer stops itself at its next
                // tick until continue is tapped.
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

        // Missing "voz" or "pito" keys read as true, so voice prompts and the finish alert default
        // to on.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless restSeconds is a decimal integer string.
        exerciseSeconds = Integer.parseInt(M04Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Rest length in milliseconds, e.g. 20 seconds gives 20000.
        long timerDuration = exerciseSeconds * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag changes here; the timer cancels itself on its next tick, so
                // remainingMillis keeps the last displayed value.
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
                // Flags are raised before replacing the fragment so this screen's timer cannot
                // later trigger its own navigation.
                isPaused = true;
                isSkipped = true;

                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }

                openFragment(new ExerciseTimerFragment9());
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

                openFragment(new ExerciseTenFragment());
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
                // Continues from the last recorded remaining time, 0 if the first timer never
                // ticked.
                long timerDurationLeft = remainingMillis;

                // Stops the previous timer first so only one countdown writes to the text and bar.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDurationLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isSkipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: dividing by exerciseSeconds*10 (a hundredth of
                            // the rest in ms) maps the full rest to 100; e.g. 20 s rest with 5000
                            // ms left gives 5000 / 200 = 25.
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
                        // A resumed countdown moves straight on, without the alert and spoken
                        // title of the first timer.
                        openFragment(new ExerciseTenFragment());
                    }
                };
                timer.start();
            }
        });

        // Cancels any timer surviving from an earlier view of this fragment before the first
        // countdown starts.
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
                // Normal finish: optional alert and spoken title, bar reset to empty, then the
                // exercise screen replaces this one.
                if (prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                progressBar.setProgress(0);
                openFragment(new ExerciseTenFragment());

            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing via the flag; onStart restarts only the GIF, so the countdown waits for the
        // continue button.
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF animation only; the countdown is not resumed here.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces content_main in the parent manager without addToBackStack, so Back skips this rest
     * screen.
     */
    public void openFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
