/*
 * Runs one timed exercise screen for the exercise in WaEnt05's fields ending in 6, counting down
 * WaEnt05.workSeconds with a TickCountdownTimer that ticks every 100 ms. Ticks refresh a countdown
 * label and a progress bar and save remainingMillis. Pause, info and onPause just set the shared
 * paused flag, after which the running timer cancels itself on its next tick, and continue
 * replaces it with a timer of remainingMillis length. An unpaused finish runs onTimerEnd, which
 * beeps, speaks the next title and shows ExercisePauseOneFragment. The left arrow goes to
 * PausePageThreeFragment and the right arrow to ExercisePauseOneFragment immediately.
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

import app.exercise.pause15.ExercisePauseOneFragment;
import app.exercise.pause15.PausePageThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExerciseFragment3 extends Fragment {

    /**
     * Written only by timer ticks, which begin after it is assigned later in onCreateView.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. Running timers
     * test it on every tick and in onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows, together with paused, so a timer that keeps running after navigation
     * does nothing further.
     */
    private boolean skipped = false;
    /**
     * Holds the last millisUntilFinished recorded by a running tick, and is 0 before the first.
     * Continue uses it as the length of its new timer.
     */
    private long remainingMillis = 0;

    String title, description;
    String gifUrl, videoUrl;
   String nextTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Set exercise details; "nextTitle" holds the title announced when moving on
        title = WaEnt05.exerciseTitle6;
        description = WaEnt05.exerciseDesc6;
        gifUrl = WaEnt05.exerciseGif6;
        videoUrl = WaEnt05.exerciseVideo6;
        nextTitle = WaEnt05.exerciseTitle7;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // Load GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Setup info button
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        // The height assigned below is in pixels, not dp, so its visible size varies with the
        // screen density.
        ejer6.setImageResource(R.drawable.ic_tool_8);
        //Sets Image height
        ejer6.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and the timer cancels itself on its
                // next tick. remainingMillis keeps the time left for continue.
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
                // Both flags are cleared first, or the new timer's first tick would cancel it.
                paused = false;
                skipped = false;
                // Picks up at the last value shown: paused with 4,200 ms left, the new timer runs
                // 4,200 ms.
                long millisInFuture = remainingMillis;
                long countDownInterval = 100;

                // Every continue press cancels the held timer first; two presses without a pause
                // give one onTimerEnd call and one navigation.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Besides continue, cancelling from inside the tick is the only stop path,
                        // so a pause takes effect within one 100 ms interval.
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 4,200 ms shows "4", and the last
                            // second shows "0".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the full duration in percent: with
                            // durationSeconds 40, 10,000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved only on ticks that are not paused, so continue resumes from
                            // what the user last saw.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The end of a paused or skipped timer is ignored, so a paused screen does
                        // not advance and an arrow's navigation is not repeated.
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

                // Pause stops only the GIF and sets the flag; the timer halts on its next tick.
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
                // Both flags are set before navigating, so the still-running timer neither updates
                // the old views nor navigates a second time through onTimerEnd.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // The resource string and the title are concatenated with no space. Left names
                    // this exercise, while right and the timer's end name nextTitle.
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }
                // Left goes to PausePageThreeFragment, while right and a finished timer both go to
                // ExercisePauseOneFragment.
                showFragment(new PausePageThreeFragment());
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
                showFragment(new ExercisePauseOneFragment());
            }
        });

        // Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks toward the other end as the percentage
        // drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Speech setup
        speaker = new SpeechHelper();
        // The speaker is set up after the listeners that call it, which is still in time because
        // clicks are handled only after onCreateView returns.
        speaker.init(getContext());

        // For 40 seconds this gives a 40,000 ms first countdown.
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100;

        // Start timer
        if (timer != null) {
            // The timer field lives on the fragment. If its view is rebuilt, the previous timer is
            // cancelled before the new one is stored.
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
        // The final tick still reports time left. With 5 seconds, 90 ms left gives 90 / 50 = 1, so
        // the bar is zeroed here.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the alert plays unless that preference was stored as false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + nextTitle;
            speaker.speak(text);
        }
        // Goes to the same destination as the right arrow.
        showFragment(new ExercisePauseOneFragment());
    }

    /**
     * Swaps the fragment in R.id.content_main of the parent fragment manager. With no back-stack
     * entry, Back does not return here, and commit applies the change asynchronously.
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
        // Moving to the background pauses without skipping, so continue is needed to resume from
        // remainingMillis.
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
