/*
 * Shows a timed rest before the exercise held in the M04Act fields ending in 3, with its title,
 * GIF and a link to its details, then hands over to ExerciseTimerThirdFragment. onCreateView does
 * all the setup: it reads the static fields, attaches click listeners and starts a
 * TickCountdownTimer over M04Act.restSeconds. The buttons, onPause and the timers coordinate
 * through the paused and navigating flags, checked at each tick and finish. They also share
 * remainingMillis, which the continue button turns into a new timer. The left button leads instead
 * to ExerciseTimerSecondFragment, announcing the title from exerciseTitle2.
 */
package app.exercise.pause22;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import app.exercise.timer6.ExerciseTimerSecondFragment;
import app.exercise.timer6.ExerciseTimerThirdFragment;

public class PauseFragmentThree2 extends Fragment {
    String exerciseTitle;
    String exerciseVideoUrl;
    String exerciseDescription;
    String exerciseGifUrl;
    String previousExerciseTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Parsed rest length in seconds. The progress formula divides by pauseSeconds * 10, so it must
     * be non-zero whenever a tick runs.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Pause flag shared with the timers: once true, the next tick cancels the timer and onFinish
     * returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that left or right already navigated, so no timer callback replaces the fragment a
     * second time.
     */
    private boolean navigating = false;
    /**
     * Last remainder seen by a tick, in milliseconds. The continue button restarts from it, and it
     * is 0 before the first tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousExerciseTitle = M04Act.exerciseTitle2;

        exerciseTitle = M04Act.exerciseTitle3;
        exerciseDescription = M04Act.exerciseDesc3;
        exerciseGifUrl = M04Act.gif3;
        exerciseVideoUrl = M04Act.video3;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(exerciseTitle);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the GIF address into the view and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(exerciseGifUrl).into(gifImageView);

        ImageView image = root.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer3 icon with the color_rojo_dark tint and a height of 100 pixels, set while
        // the view is still detached so the first layout pass uses it.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        String finalExerciseTitle = exerciseTitle;
        String finalExerciseDescription = exerciseDescription;
        String finalExerciseGifUrl = exerciseGifUrl;
        String finalExerciseVideoUrl = exerciseVideoUrl;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the details screen also pauses the rest, so the countdown cannot run
                // out and navigate while the user reads.
                gifImageView.stopAnimation();
                paused = true;
                // Create an Intent to start the detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Add data to the intent
                intent.putExtra("titulo", finalExerciseTitle);
                intent.putExtra("desc", finalExerciseDescription);
                intent.putExtra("gif", finalExerciseGifUrl);
                intent.putExtra("video", finalExerciseVideoUrl);
                // Start the detail activity
                startActivity(intent);
            }
        });

        TextView restIndicator = root.findViewById(R.id.textPausa);
        restIndicator.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Fails with NumberFormatException when restSeconds is null or not an integer.
        pauseSeconds = Integer.parseInt(M04Act.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Mirrored by rotation, so the bar shrinks toward the opposite side from an unrotated one.
        progressBar.setRotation(180f);
        timerText = root.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long timeInMilliseconds = pauseSeconds * 1000;

        ImageView imageView = root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown itself is not cancelled here; it notices the flag on its next tick
                // and cancels itself.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up first, so the running timer's next tick cancels it and its
                // onFinish cannot replace the new fragment.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousExerciseTitle);
                }
                ExerciseTimerSecondFragment exerciseTimerFragmentF = new ExerciseTimerSecondFragment();
                replaceFragment(exerciseTimerFragmentF);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(exerciseTitle);
                }
                // Skips the remaining rest and opens the same fragment the finished countdown
                // opens.
                ExerciseTimerThirdFragment exerciseTimerFragmentF = new ExerciseTimerThirdFragment();
                replaceFragment(exerciseTimerFragmentF);
            }
        });

        ImageView imageView1 = root.findViewById(R.id.continuar);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the fresh timer's callbacks run; this is the only place
                // paused returns to false.
                paused = false;
                navigating = false;
                // Stops any still-running timer so only one countdown updates timerText and the
                // bar.
                if (timer != null) {
                    timer.cancel();
                }
                // Restarts from remainingMillis while progress stays relative to the whole pause.
                // With pauseSeconds 20 and 5000 ms left, the bar starts near 5000 / 200 = 25.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Shows whole seconds by truncation: 4999 ms reads 4, and anything under
                        // one second reads 0.
                        String text = String.valueOf(millisUntilFinished / 1000);
                        timerText.setText(text);
                        // Share of the pause left, times 100. For pauseSeconds 20 the divisor is
                        // 200, so 20000 ms maps to 100 and 10000 ms to 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    // This finish only navigates; the alert and the spoken title belong to the
                    // first timer's finish alone.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Inicia el temporizador después del descanso
                        ExerciseTimerThirdFragment exerciseTimerFragment = new ExerciseTimerThirdFragment();
                        replaceFragment(exerciseTimerFragment);
                    }
                };
                timer.start();

            }
        });

        // If onCreateView runs again on this same instance, the field still holds the old timer,
        // which is stopped here before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                String text = String.valueOf(millisUntilFinished / 1000);
                timerText.setText(text);
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A paused or abandoned rest ends silently here, without the alert, speech or
                // fragment change.
                if (paused || navigating) {
                    return;
                }
                // 'pito' and 'voz' default to true, so sound and speech stay on until the user
                // turns them off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(exerciseTitle);
                }
                // Leaves the bar empty, as the last tick may not have reached 0.
                progressBar.setProgress(0);
                // Inicia el temporizador después del descanso
                ExerciseTimerThirdFragment exerciseTimerFragment = new ExerciseTimerThirdFragment();
                replaceFragment(exerciseTimerFragment);
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A rest sent to the background stays paused on return; only the continue button restarts
        // the countdown.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so the GIF moves again even if the
        // countdown is still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment in content_main through the parent fragment manager. The replace is
     * not added to the back stack, and commit schedules it rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
