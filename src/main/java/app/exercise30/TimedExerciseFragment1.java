/*
 * Runs one timed exercise screen. It shows the exercise held in WaEnt05's fields ending in 4 and
 * counts down WaEnt05.workSeconds on a TickCountdownTimer that ticks every 100 ms, updating a
 * countdown label and a progress bar on each tick. Pause, the info button and onPause only set the
 * shared paused flag, and a running timer reads that flag on its next tick and cancels itself.
 * Continue starts a fresh timer from the last recorded remainingMillis. When a timer finishes
 * while not paused, onTimerEnd beeps, speaks the next title and replaces the screen with
 * PausePageTwoFragment, while the arrows jump to PausePageOneFragment or PausePageTwoFragment at
 * once.
 */
package app.exercise30;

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

import app.exercise.pause15.PausePageOneFragment;
import app.exercise.pause15.PausePageTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExerciseFragment1 extends Fragment {

    /**
     * Assigned near the end of onCreateView but only read from timer ticks, and those begin only
     * after it is set.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. Ticks and
     * onFinish both read it, so setting it is the only way a running timer is told to stop.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows, together with paused. A timer still running after navigation
     * therefore neither touches the old views nor calls onTimerEnd.
     */
    private boolean skipped = false;
    /**
     * Holds the last millisUntilFinished from a tick that was not paused, and is 0 until the first
     * such tick. Continue starts its new timer from this value.
     */
    private long remainingMillis = 0;

    String title, description;
    String gifUrl, videoUrl;
   String nextTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Set exercise details; "nextTitle" holds the title announced when moving on
        title = WaEnt05.exerciseTitle4;
        description = WaEnt05.exerciseDesc4;
        gifUrl = WaEnt05.exerciseGif4;
        videoUrl = WaEnt05.exerciseVideo4;
        nextTitle = WaEnt05.exerciseTitle5;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // Load GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Setup info button
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        // The height assigned below is in pixels, not dp, so its on-screen size depends on the
        // screen density.
        ejer4.setImageResource(R.drawable.ic_tool_8);
        //Sets Image height
        ejer4.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. The running timer cancels itself on
                // its next tick, and remainingMillis keeps the time left for continue.
                gifView.stopAnimation();
                paused = true;

                // Passes the four copied strings under the keys "titulo", "desc", "gif" and
                // "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Initialize settings and timer
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if workSeconds is not a plain decimal integer, and
        // the view is then never returned.
        durationSeconds = Integer.parseInt(WaEnt05.workSeconds);

        // Controls
        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Restarts the GIF when continuing
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it at once.
                paused = false;
                skipped = false;
                // Resumes from the last value shown, not from the full duration: paused at 12,340
                // ms, the new timer runs for 12,340 ms.
                long millisInFuture = remainingMillis;
                long countDownInterval = 100;

                // Each continue press starts a new timer. Pressing it twice without pausing cancels
                // the first timer, so only one reaches onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip do not stop the timer from outside, so each tick checks the
                        // flags and cancels itself; a pause therefore takes effect within 100 ms.
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 2,950 ms shows "2", and ticks in the
                            // last second show "0".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full duration: with
                            // durationSeconds 30, 15,000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Recorded only on ticks that are not paused, so continue picks up the
                            // last value the user saw.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends after a pause or a skip does nothing. This keeps it
                        // from navigating away from a paused screen, or a second time after an
                        // arrow has already replaced it.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerEnd();
                    }
                };
                timer.start();

                // "voz" defaults to true, so speech is on unless the preference was stored as
                // false.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Stops Gif after pause clicked
                gifView.stopAnimation();
                // Pause stops only the GIF and sets the flag. The timer stops on its own next
                // tick.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer neither updates the
                // replaced views nor calls onTimerEnd, which would navigate again.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // The resource string and the title are joined with nothing in between. Left
                    // announces this exercise's title, while right and the timer's end announce
                    // nextTitle.
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }
                // Left goes to PausePageOneFragment, while right and a finished timer both go to
                // PausePageTwoFragment.
                showFragment(new PausePageOneFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + nextTitle;
                    speaker.speak(text);
                }
                showFragment(new PausePageTwoFragment());
            }
        });

        // Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the filled part shrinks toward the opposite end as the
        // remaining percentage falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Speech setup
        speaker = new SpeechHelper();
        // The speaker is created after the listeners that use it, which is still in time because
        // none of them can run before onCreateView returns.
        speaker.init(getContext());

        // For 30 seconds this gives a 30,000 ms first countdown.
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100;

        // Start timer
        if (timer != null) {
            // The timer field outlives the view. If this fragment instance builds its view again,
            // the earlier timer is cancelled before a new one replaces it.
            timer.cancel();
        }
        // Follows the same tick and finish rules as the continue timer, but starts from the full
        // duration.
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerEnd();
            }
        };
        timer.start();

        return view;
    }

    private void onTimerEnd() {
        // The last tick still reports time left. With a 5-second duration, 90 ms left gives 90 /
        // 50 = 1, so the bar is zeroed here.
        progressBar.setProgress(0);
        // "pito" also defaults to true, so the alert plays unless that preference was stored as
        // false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + nextTitle;
            speaker.speak(text);
        }
        // Goes to the same destination as the right arrow.
        showFragment(new PausePageTwoFragment());
    }

    /**
     * Replaces the content of R.id.content_main in the parent fragment manager. No back-stack
     * entry is added, so Back does not return here, and commit applies the change asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown without skipping, so after returning the
        // user must press continue to resume from remainingMillis.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts, and the countdown stays paused until continue. gifView is set in
        // onCreateView, which runs before onStart.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops only the animation; the paused flag was already set in onPause.
        gifView.stopAnimation();
    }
}
