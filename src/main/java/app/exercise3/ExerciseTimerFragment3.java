/*
 * Presents a timed exercise and routes to the pause screens on either side of it. onCreateView
 * copies this exercise's data from M07Act's static fields, attaches the button listeners and
 * starts a countdown of M07Act.exerciseSeconds that refreshes a seconds label and a progress bar
 * on each tick. The listeners and the running timer share the paused and skipped flags: setting
 * one makes the timer cancel itself on its next tick, and continuar clears both and restarts from
 * remainingMillis. An unflagged finish and the right button announce M07Act.title4 and open
 * ExercisePauseOneFragment; the left button announces this title and opens ExercisePauseFragmentC.
 */
package app.exercise3;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause14.ExercisePauseFragmentC;
import app.pause14.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment3 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    private SharedPreferences preferences;
    /**
     * extraText comes from M07Act.title4 and is spoken on the forward exits (countdown end and
     * right button), while title is spoken on the left button's exit.
     */
    String title, description, gifUrl, videoUrl, extraText;
    private SpeechHelper speaker = null;
    /**
     * Raised by the info, pause, left and right buttons and by onPause, lowered only in continuar;
     * ticks cancel the timer while it is raised, and onFinish ignores the end.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;  // Flag to indicate if skip button is pressed
    private long remainingMillis = 0;  // Variable to store the remaining time

    /**
     * Runs only when a timer's onFinish sees neither flag. It zeroes the bar, leaving the label
     * and GIF as the last tick left them, sounds the alert and speaks pausa plus extraText as the
     * preferences allow, then switches to ExercisePauseOneFragment, the same target as the right
     * button.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);


        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String finalText = pause+extraText;
            speaker.speak(finalText);
        }

        replaceFragment(new ExercisePauseOneFragment());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M07Act.title3;
        description = M07Act.desc3;
        gifUrl = M07Act.gif3;
        videoUrl = M07Act.video3;
        extraText = M07Act.title4;
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        ImageView infoButton = view.findViewById(R.id.ejer3);
        infoButton.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = infoButton.getLayoutParams();

        // Establecer el alto en píxeles
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // This stops the countdown at its next tick; onResume leaves the flag set, so
                // after DetailActCls closes the user must press continuar to resume.
                paused = true;
                Intent detailsAct = new Intent(getContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", finalTitle);
                detailsAct.putExtra("desc", finalDescription);
                detailsAct.putExtra("gif", finalGifUrl);
                detailsAct.putExtra("video", finalVideoUrl);
                startActivity(detailsAct);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException on a non-integer string, and a result
        // of 0 would make every tick divide by zero.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        // The held timer is cancelled before a new one starts, so repeated presses leave one
        // timer, and onTimerFinished fires at most once.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the timer from where it left off
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // The resume point is the remaining time from the last tick that ran unflagged;
                // because the tick that sees a pause returns without saving, resuming gives back
                // up to one tick, and it is 0 before any tick.
                long millis = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();  // Stop the timer if paused or skipped
                        } else {
                            // Truncating division: 999 ms already shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // durationSeconds * 10 equals the full length in milliseconds over
                            // 100, giving the percentage left: for 45 seconds the divisor is 450,
                            // so 45000 ms gives 100 and 22500 gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Checked here too, so a timer ending while flagged, before any tick could
                        // cancel it, does not run onTimerFinished.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String mark = getResources().getString(R.string.sn_weiter);
                    speaker.speak(mark);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String mark = getResources().getString(R.string.sn_pause);
                    speaker.speak(mark);
                }
                paused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;  // Pause the timer
                skipped = true; // Flag to indicate that the skip button was pressed

                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    String finalPauseMessage = pauseMessage+title;
                    speaker.speak(finalPauseMessage);
                }
                replaceFragment(new ExercisePauseFragmentC());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that whatever the current timer still delivers does
                // nothing; it is stopped by its next tick rather than cancelled here.
                paused = true;  // Pause the timer
                skipped = true; // Flag to indicate that the skip button was pressed

                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    String finalPauseMessage = pauseMessage+extraText;
                    speaker.speak(finalPauseMessage);
                }
                replaceFragment(new ExercisePauseOneFragment());  // Navigate to the next fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar empties toward the opposite end from an unrotated
        // one.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Created after the listeners but before the timer starts, so every speak call, which
        // comes from a click or a timer callback, finds it set.
        speaker.init(getContext());

        // Initialize the timer
        long millisInFuture = durationSeconds * 1000;
        // onCreateView can run again for the same instance when the view is rebuilt, so a timer
        // from the earlier view is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();  // Stop the timer if paused or skipped
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Stop the GIF when the app is paused
        // A countdown still running in the background is then cancelled at its next tick and its
        // onFinish returns early, so it cannot trigger a fragment transaction while this fragment
        // is paused.
        paused = true;     // Pause the timer
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; paused stays set, so the countdown waits for continuar.
        gifImageView.startAnimation();  // Resume the GIF when the app is resumed
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Stop the GIF when the app is stopped
    }

    /**
     * Replaces the fragment in content_main with fragment, committing without a back-stack entry,
     * so back does not return here. getFragmentManager() is null while detached, so this must be
     * called while attached.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
