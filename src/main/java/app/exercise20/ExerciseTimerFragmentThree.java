/*
 * Runs one timed exercise screen for the FlexEnt02 06 set. onCreateView loads the title,
 * description, GIF, video and seconds, shows them, wires the buttons and starts a countdown whose
 * ticks update the seconds text, the progress bar and remainingMillis. The paused and skipping
 * flags are shared by the buttons, lifecycle callbacks and timer callbacks, and any raised flag
 * makes the next tick cancel its timer. Continue starts a new timer from remainingMillis. Left
 * goes to Exercise6PauseFragment, while right and an uninterrupted finish go to
 * ExercisePauseFragment7, and only the finish adds the alert sound.
 */
package app.exercise20;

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

import app.exercise.pause9.ExercisePauseFragment7;
import app.exercise.pause9.Exercise6PauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Takes no arguments, so every instance shows the exercise held in the FlexEnt02 fields numbered
 * 06.
 */
public class ExerciseTimerFragmentThree extends Fragment {
    // ================= UI =================
    String title;           // Exercise title
    String description;     // Exercise description
    String gifUrl;          // GIF URL for animation
    String videoUrl;        // Video URL for instructions
    String spokenName;      // Name used for speech output
    private TextView timerText;

    private ProgressBar progressBar;

    private GifImageView gifView;

    // ================= Timer =================
    private int durationSeconds;                // Total exercise duration
    /**
     * Stays 0 until the first tick runs; continue restarts from whatever value the last running
     * tick stored here.
     */
    private long remainingMillis = 0;             // Remaining time for pause/resume

    // ================= Speech =================
    private SpeechHelper speech = null;         // Speech helper

    // ================= State =================
    private boolean paused = false;             // Pause state
    /**
     * The one live countdown; both places that start a timer cancel the old one before overwriting
     * this reference.
     */
    private TickCountdownTimer timer;
    /**
     * Raised together with paused by left and right, so neither a pending tick nor onFinish can
     * act once navigation has begun.
     */
    private boolean skipping = false;           // Skip state

    // ================= Preferences =================
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Retrieve exercise details from the static class
        title = FlexEnt02.title06;
        description = FlexEnt02.desc06;
        gifUrl = FlexEnt02.gif06;
        videoUrl = FlexEnt02.video06;
        // spokenName takes the following exercise's title (title07), not this one's; right-skip
        // and the finish announce it.
        spokenName = FlexEnt02.title07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Load exercise GIF using an image loading library
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Copies read by the info listener below, fixed at the values loaded when the view was
        // created.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        // Mark this exercise's icon
        ImageView exercise6 = view.findViewById(R.id.ejer6);
        // Marks ejer6 with ic_tool_8 as the current exercise; the sibling fragments mark ejer4 and
        // ejer5 the same way.
        exercise6.setImageResource(R.drawable.ic_tool_8);

        // Change ImageView height by modifying LayoutParams
        ViewGroup.LayoutParams params = exercise6.getLayoutParams();
        final int NEW_HEIGHT = 100;   // Change the number to adjust the height
        // LayoutParams heights are in pixels, not dp, and this object is changed in place before
        // the view is laid out.
        params.height = NEW_HEIGHT;

        // Open exercise details activity when tapping on info button
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  // Pause GIF animation
                // Stops the countdown at its next tick while the details activity is open; it
                // stays stopped after returning until continue is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Every voice and alert check reads these defaults with true, so sound is on until a key
        // is stored as false. The parse just below throws NumberFormatException unless
        // secsExercise is a whole number.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Convert duration String to int
        durationSeconds = Integer.parseInt(FlexEnt02.secsExercise);

        // Continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();  // Resume GIF animation
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                paused = false;
                skipping = false;

                // Resume countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Restarts from the last ticked value, but progress still divides by the full
                // duration, so the bar resumes at the level where it stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                            return;
                        }

                        // Integer division truncates, so 4900 ms shows as 4.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished /(durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                // Speaks after the new timer is started; speech is assigned later in onCreateView,
                // but before any click can arrive.
                if (prefs.getBoolean("voz", true)) {
                    String soundWeiter = getResources().getString(R.string.sn_weiter);
                    speech.speak(soundWeiter);
                }
            }
        });

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();  // Pause GIF animation

                if (prefs.getBoolean("voz", true)) {
                    String soundPause = getResources().getString(R.string.sn_pause);
                    speech.speak(soundPause);
                }

                // Only raises the flag; the running timer cancels itself on its next tick, and
                // remainingMillis keeps that tick's value for continue.
                paused = true;
            }
        });

        // Exit exercise and return to rest screen
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so the old timer neither updates the UI nor
                // finishes into a second navigation.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String soundPause = getResources().getString(R.string.pausa);
                    // Left announces this exercise's own title, while right and the finish
                    // announce spokenName.
                    String exerciseName = title;
                    speech.speak(soundPause + exerciseName);
                }
                navigateTo(new Exercise6PauseFragment());
            }
        });

        // Skip to the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String soundPause = getResources().getString(R.string.pausa);
                    String exerciseName = spokenName;
                    speech.speak(soundPause + exerciseName);
                }
                // Same destination as a finished countdown, but without the alert sound.
                navigateTo(new ExercisePauseFragment7());
            }
        });

        // Configure countdown UI
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar end over end, so a falling value drains from the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Initialize speech helper
        speech = new SpeechHelper();
        // Must run before any click or finish handler calls speech.speak.
        speech.init(getContext());

        // Convert durationSeconds to milliseconds
        long durationMillis = durationSeconds * 1000;

        // Start countdown timer
        if (timer != null) {
            // Cancels a timer left from an earlier view of this same fragment instance.
            timer.cancel();
        }
        // timerText and progressBar are assigned above, which onTick needs before the first tick.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                    return;
                }

                // Update the UI with remaining time
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Percent of the full time left: with 40 seconds and 10000 ms remaining, 10000 /
                // (40 * 10) = 25. A durationSeconds of 0 would throw ArithmeticException here.
                int progress = (int) (millisUntilFinished /(durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    private void onTimerFinished() {
        // Empties the bar before the sound, speech and navigation.
        progressBar.setProgress(0);

        // Play alert sound if enabled
        if (prefs.getBoolean("pito", true)) {
            // The pito key gates the alert separately from voz, so either can be off alone.
            AlertSound.playAlert(getContext());
        }

        // Speak next exercise name if voice feedback is enabled
        if (prefs.getBoolean("voz", true)) {
            String soundPause = getResources().getString(R.string.pausa);
            String exerciseName = spokenName;
            speech.speak(soundPause + exerciseName);
        }

        navigateTo(new ExercisePauseFragment7());
    }

    // Shows the given fragment in the main content container.
    public void navigateTo(Fragment fragment) {
        // Uses the parent manager, so the replacement happens in the container holding this
        // fragment; commit schedules the transaction instead of running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();  // Stop GIF animation

        // Nothing here or in onStart clears this flag, so a backgrounded exercise stays halted
        // until continue is pressed.
        paused = true; // Pause the timer
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts; paused is left as it is.
        gifView.startAnimation();  // Resume GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();  // Stop GIF animation
    }

}
