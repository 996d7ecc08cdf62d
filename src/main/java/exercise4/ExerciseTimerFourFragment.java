/*
 * Runs the timed screen for the fourth exercise: it shows that exercise's title and GIF from
 * M05Act, counts down M05Act.workSeconds, and when time runs out beeps, announces the fifth
 * exercise's title after the pause word and swaps in ExercisePauseTwoFragment. Buttons never stop
 * a timer directly; they raise the shared paused and navigating flags, and every tick that finds a
 * flag raised cancels its own timer. Continue lowers both and builds a new timer from
 * remainingMillis, so the count picks up where it stopped.
 */
package exercise4;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause24.ExercisePauseOneFragment;
import app.exercise.pause24.ExercisePauseTwoFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFourFragment extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from M05Act.workSeconds; it sets the first timer's
     * length and the progress divisor, so it must be positive, and a non-integer string makes
     * parseInt throw during view creation.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private GifImageView gifView;

    /**
     * Set by pause, info, both side buttons and onPause, cleared only by continue; the timer keeps
     * running until its next tick notices and cancels it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the side buttons right before the fragment swap and cleared by continue; it
     * stops stray ticks and onFinish from updating views or navigating again.
     */
    private boolean navigating = false;
    /**
     * Last remaining time recorded by an unflagged tick, used as the length of the timer that
     * continue creates; it is 0 until such a tick has run.
     */
    private long remainingMillis = 0;

    private SpeechHelper speaker = null;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String cueText;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values are copied once from static M05Act fields when the view is built.
        title = M05Act.exercise4Title;
        description = M05Act.exercise4Desc;
        gifUrl = M05Act.exercise4Gif;
        videoUrl = M05Act.exercise4Video;
        cueText = M05Act.exercise5Title;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The view has only just been inflated and has had no layout pass, so changing its params
        // object directly takes effect when it is first laid out; the height is in raw pixels.
        int newHeightInPixels = 100; // Set your desired height in pixels
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = newHeightInPixels;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();  // pause the gif
                // The count is paused while the detail screen is open and stays paused on return
                // until continue is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // exercise duration in seconds
        durationSeconds = Integer.parseInt(M05Act.workSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();  // start the gif
                paused = false;
                navigating = false;

                // The new timer runs for whatever the last live tick left: pausing with 7,800 ms
                // to go restarts a 7,800 ms countdown. Cancelling the old timer below covers the
                // case where continue is pressed while it is still ticking.
                long resumeTime = remainingMillis;
                TickCountdownTimer resumedTimer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerView.setText(String.valueOf(seconds));
                            // durationSeconds * 10 scales milliseconds to a 0 to 100 range: with
                            // 20 s the divisor is 200, so 10,000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Stopping here on a raised flag keeps remainingMillis at the value
                            // from the previous tick.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If time runs out after a pause or a navigation, the finish sequence is
                        // skipped.
                        if (paused || navigating) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumedTimer;
                resumedTimer.start();

                // The voz preference defaults to true when absent. speaker is created further down
                // in onCreateView, which has returned before any click can arrive, so it is
                // non-null here.
                if (preferences.getBoolean("voz", true)) {
                    String textContinuar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textContinuar);
                }
            }
        });

        imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();  // pause the gif

                if (preferences.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(textPausa);
                }
                paused = true;
            }
        });

        imageView = view.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before replacing the fragment so ticks or onFinish delivered
                // meanwhile have no effect.
                paused = true;
                navigating = true;

                // speak the "Pausa" + title
                if (preferences.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    speaker.speak(textPausa + title);
                }

                // Left goes to ExercisePauseOneFragment announcing this exercise's title; right
                // and the natural finish go to ExercisePauseTwoFragment announcing the next one.
                showFragment(new ExercisePauseOneFragment());
            }
        });

        imageView = view.findViewById(R.id.right);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                // speak the "Pausa" + next title
                if (preferences.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    speaker.speak(textPausa + cueText);
        }

        showFragment(new ExercisePauseTwoFragment());
    }
});

        // Retrieve and set up the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Retrieve and set up the TextView for countdown
        timerView = view.findViewById(R.id.timer);

        // start the speech
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start the countdown timer using the custom TickCountdownTimer
        long initialMillis = durationSeconds * 1000; // Total time in milliseconds
        TickCountdownTimer countDownTimer = new TickCountdownTimer(initialMillis, 100) { // Tick every 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // The seconds shown are truncated, so 4,999 ms left displays 4 and the last
                    // second displays 0.
                    int secondsUntilFinished = (int) (millisUntilFinished / 1000);
                    timerView.setText(String.valueOf(secondsUntilFinished)); // Display countdown in seconds

                    // Update the progress bar according to the remaining time
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Progress out of 100
                    progressBar.setProgress(progress); // Set progress for the ProgressBar
                    remainingMillis = millisUntilFinished;
                } else {
                    this.cancel();  // Stops the timer
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onExerciseFinished();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start(); // Start the timer

        return view; // Return the inflated view
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // Stop the GIF when the fragment is not visible
        // Only the flag changes here; the count does not restart in onResume and waits for the
        // continue button.
        paused = true;  // Pause the countdown timer
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();  // Resume the GIF when the fragment is visible again
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();  // Stop the GIF when the fragment is not visible
    }

    /**
     * Swaps the fragment in R.id.content_main of the parent manager with no back-stack entry;
     * commit() runs asynchronously and throws IllegalStateException once the host has saved its
     * state.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Called only by an onFinish with neither flag raised: it empties the bar, plays the alert
     * when pito is true or missing, speaks the pause word with the next title when voz allows, and
     * shows the next pause screen.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String textPausa = getResources().getString(R.string.pausa);
            speaker.speak(textPausa + cueText);
        }

        showFragment(new ExercisePauseTwoFragment());
    }
}
