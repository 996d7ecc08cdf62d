/*
 * Times the rest before the exercise read from the M04Act fields ending in 2, shows its title and
 * animated GIF, and, when the rest runs out, replaces itself with ExerciseTimerSecondFragment.
 * onCreateView does all the setup: it copies the static fields, hooks up the details panel and the
 * pause, left, right and continue buttons, and starts a TickCountdownTimer sized by
 * M04Act.restSeconds. The paused and navigating flags let buttons and onPause stop a timer that
 * checks them only in its callbacks. remainingMillis carries the time left into the timer the
 * continue button creates. Left goes back to ExerciseOneFragment, announced with exerciseTitle1.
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

import app.exercise.timer6.ExerciseOneFragment;
import app.exercise.timer6.ExerciseTimerSecondFragment;

public class PauseFragmentTwo2 extends Fragment {
    String exerciseTitle;
    String exerciseVideoUrl;
    String exerciseDescription;
    String exerciseGifUrl;
    String previousExerciseTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds of rest, parsed once per view. It scales the first timer and every progress value,
     * and must be non-zero because onTick divides by pauseSeconds * 10.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * True after pause, the details panel or onPause. The timer reacts only when its next callback
     * reads it, cancelling on a tick and skipping navigation on finish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by left and right before they replace this fragment, so a callback from the old timer
     * cannot navigate as well.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the most recent tick; 0 before any tick, and the starting length for a
     * resumed timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousExerciseTitle = M04Act.exerciseTitle1;

        exerciseTitle = M04Act.exerciseTitle2;
        exerciseDescription = M04Act.exerciseDesc2;
        exerciseGifUrl = M04Act.gif2;
        exerciseVideoUrl = M04Act.video2;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(exerciseTitle);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the view under this fragment's lifecycle; onStart and onStop
        // later start and stop its animation.
        Glide.with(this).load(exerciseGifUrl).into(gifImageView);

        ImageView image = root.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_ejercicios);
        // The ejer2 icon gets the color_rojo_dark tint and a fixed height of 100 pixels, applied
        // before the view is attached, so no extra layout request is made.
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
                // Pausing here keeps the countdown from finishing and switching fragments while
                // the details activity is open.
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

        // Throws NumberFormatException if restSeconds is null or not a whole number, so no timer
        // starts.
        pauseSeconds = Integer.parseInt(M04Act.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the other end as the remaining time falls.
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
                // Sets the flag without cancelling; the running timer cancels itself on its next
                // tick, leaving remainingMillis for the continue button.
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
                // Raising both flags first stops the old timer at its next tick and keeps its
                // onFinish from replacing the fragment opened here.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousExerciseTitle);
                }
                ExerciseOneFragment exerciseOneFragment = new ExerciseOneFragment();
                replaceFragment(exerciseOneFragment);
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
                // Same destination as the end of the countdown, reached without waiting for the
                // rest to run out.
                ExerciseTimerSecondFragment exerciseTimerFragmentF = new ExerciseTimerSecondFragment();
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
                // Clearing both flags lets the new timer's callbacks act; no other code in this
                // class sets paused to false.
                paused = false;
                navigating = false;
                // Without this cancel, pressing continue while the countdown still runs would
                // leave two timers updating the same text and bar.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis, but progress still divides by the whole pause. With
                // pauseSeconds 10 and 3000 ms left, the bar resumes near 3000 / 100 = 30.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Integer division drops the fraction, so 6500 ms shows 6 and the final
                        // stretch under 1000 ms shows 0.
                        String text = String.valueOf(millisUntilFinished / 1000);
                        timerText.setText(text);
                        // Remaining share of the pause in hundredths: with pauseSeconds 10 the
                        // divisor is 100, so 10000 ms gives 100 and 7000 ms gives 70.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    // Navigates without the alert or spoken title that the first timer's finish
                    // gives.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Inicia el temporizador después del descanso
                        ExerciseTimerSecondFragment exerciseTimerFragment = new ExerciseTimerSecondFragment();
                        replaceFragment(exerciseTimerFragment);
                    }
                };
                timer.start();

            }
        });

        // An instance whose view is created again still holds its earlier timer in this field,
        // which is cancelled before the new one is assigned.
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
                // Returns before any sound, speech or fragment change if the rest was paused or
                // already left.
                if (paused || navigating) {
                    return;
                }
                // Both preferences read true when never set, so the alert and speech play unless
                // the user turned them off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(exerciseTitle);
                }
                // Forces the bar to empty, as the last tick may have stopped just above 0.
                progressBar.setProgress(0);
                // Inicia el temporizador después del descanso
                ExerciseTimerSecondFragment exerciseTimerFragment = new ExerciseTimerSecondFragment();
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
        // After the fragment is covered or backgrounded, the countdown stays stopped on return
        // until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF whenever the fragment becomes visible, even while the countdown is
        // paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the contents of content_main via the parent fragment manager. The transaction is
     * not added to the back stack, and commit runs it asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
