/*
 * Runs a rest countdown for the routine step whose M03Act fields end in 03, showing its title and
 * GIF and counting down M03Act.restSeconds in 100 ms ticks. At the end it may sound an alert,
 * speaks the title, and replaces itself with ExerciseTimerCFragment. The left arrow returns to
 * ExerciseTimerBFragment and the right arrow moves to ExerciseTimerCFragment. Buttons and onPause
 * only change the paused and skipped flags, and the timer callbacks read these and cancel
 * themselves. remainingMillis is the handoff from a ticking timer to the continue button, which
 * builds a replacement timer from it.
 */
package app.exercise.pause19;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise38.ExerciseTimerBFragment;
import app.exercise38.ExerciseTimerCFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment3 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, both arrows and onPause, and reset only by continue; the tick and finish
     * callbacks act only while it is false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the arrows set it; it stops a timer outliving an arrow press from calling showFragment
     * again in onFinish.
     */
    private boolean skipped = false;
    /**
     * Updated on each tick that is not blocked by a flag, so after a pause it holds the time last
     * displayed; 0 before any tick.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    String title;
    String videoUrl;
    String description;
    String leftSpeech;
    String gifUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftSpeech uses the title numbered 02, spoken when going back with the left arrow.
        leftSpeech = M03Act.title02;
        title = M03Act.title03; //actual
        description = M03Act.desc03;
        gifUrl = M03Act.gifUrl03;
        videoUrl = M03Act.videoId03;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // The ejer3 icon is tinted with SRC_IN, which colours only its opaque pixels, and its
        // height is set to 100 pixels.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        String finalTitle1 = title;
        String finalDescription1 = description;
        String finalGifUrl1 = gifUrl;
        String finalVideoUrl1 = videoUrl;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details pauses the count at its next tick; onStart on return
                // restarts only the GIF, and continue must be pressed to resume counting.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle1);
                intent.putExtra("desc", finalDescription1);
                intent.putExtra("gif", finalGifUrl1);
                intent.putExtra("video", finalVideoUrl1);
                startActivity(intent);
            }
        });


        TextView motivationTV = view.findViewById(R.id.textPausa);
        motivationTV.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException from parseInt when restSeconds does not hold an integer
        // string.
        durationSeconds = Integer.parseInt(M03Act.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // A 45-second rest, for example, becomes 45000 ms.
        long durationMillis = durationSeconds * 1000;
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // No cancel here: the running timer's next tick sees paused and cancels itself,
                // keeping remainingMillis at the last shown time.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(textoPausa);
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting both flags makes the old timer cancel itself and makes its onFinish a
                // no-op, so only this click navigates.
                skipped = true;
                if (prefs.getBoolean("voz", true))
                    speaker.speak(leftSpeech);
                showFragment(new ExerciseTimerBFragment());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true))
                    speaker.speak(title);
                showFragment(new ExerciseTimerCFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speaker.speak(message);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Zero if continue is tapped before the first tick stored a value.
                final long resumeMillis = remainingMillis;
                if (timer != null) {
                    // Ensures only one timer is alive at a time, so remainingMillis and the
                    // navigation come from a single countdown.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scaled against the full pause rather than the resumed span: 45 s pause
                        // with 9000 ms left gives 9000 / 450 = 20.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    // Navigates without the alert, the speech or zeroing the bar that the first
                    // timer's onFinish does.
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerCFragment());
                    }
                };
                timer.start();
            }
        });

        if (timer != null) {
            // Ticks arrive every 100 ms and check the flags first, since pausing and the arrows
            // set flags rather than cancelling; this cancel only matters if onCreateView repeats
            // on the same instance.
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division: 999 ms remaining displays 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the whole pause
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            public void onFinish() {
                // Stops a pause or skip that arrived after the last tick from still leading to
                // navigation.
                if (paused || skipped) {
                    return;
                }
                // pito and voz are read with a default of true, so both play unless turned off.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true))
                    speaker.speak(title);
                // Sets the bar to 0 explicitly, because the last tick's percentage is not always
                // 0.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerCFragment());
            }
        };
        timer.start();

        return view;
    }

    // Stops the animation and the countdown.
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only the flag changes; the countdown stays stopped after the fragment resumes until
        // continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Resumes the GIF only, even while the countdown is paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {

        // Swaps out content_main in the parent's manager, removing this fragment once the queued
        // commit runs.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
