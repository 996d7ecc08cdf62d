/*
 * Shows exercise 14 with a countdown, taking its data from EstMusc03 and treating exercise 15's
 * title as the next one. onCreateView sets up the controls and starts a timer ticking every 100
 * ms. The countdown updates the seconds text, the progress bar and remainingMillis until paused or
 * skipped is set, and then it cancels itself. Resume builds a new timer from remainingMillis. A
 * completed countdown calls onExerciseFinished, which may beep and speak and then shows
 * ExercisePauseFirstFragment. The left arrow goes to ExerciseThreePauseFragment.
 */
package app.exercise11;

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

import app.exercise.pause5.ExercisePauseFirstFragment;
import app.exercise.pause5.ExerciseThreePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragment14 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * instruction holds the upcoming exercise's title and is spoken on a forward move; title is
     * spoken when going back.
     */
    String title, instruction, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private GifImageView gifImageView;
    /**
     * Parsed from EstMusc03.exerciseSeconds. It sets the initial countdown length and the progress
     * divisor.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Flag cancellation is cooperative: a timer sees these flags on its next tick or in onFinish.
     */
    private boolean paused = false;
    /**
     * Replaced on resume rather than restarted. Any earlier instance is cancelled before
     * assignment.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Updated on each tick that is not cancelled. It is 0 until the first tick, and resume counts
     * down from it.
     */
    private long remainingMillis = 0;

    /**
     * Reached only from onFinish with both flags clear. Sound and voice follow preferences that
     * default to on, and navigation happens regardless.
     */
    private void onExerciseFinished()
    {
        // Finish exercise
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito",true))
        {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz",true))
        {
            // The pause cue is followed by the next exercise's title.
            speaker.speak(getResources().getString(R.string.pausa) + instruction);
        }
        showFragment(new ExercisePauseFirstFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses EstMusc03's fields numbered 14, with the 15 title as the upcoming one.
        title = EstMusc03.exerciseTitle14;
        description = EstMusc03.exerciseDesc14;
        gifUrl = EstMusc03.exerciseGif14;
        videoUrl = EstMusc03.exerciseVideo14;

        instruction = EstMusc03.exerciseTitle15;

        TextView nameText = view.findViewById(R.id.titulo);
        nameText.setText(title);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Final copies for the anonymous info listener to capture.
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        final ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown ends on its next tick, not here. It stays stopped after the detail
                // screen returns until resume is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Set before any handler or timer callback reads "pito" or "voz".
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a value that is not a plain integer
        // string.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        ImageView resumeBtn = view.findViewById(R.id.continuar);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it. The old timer is cancelled and a fresh one is built from the last
                // stored time.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // For example, if the last tick stored 6300 ms, the new countdown runs from 6300
                // ms.
                long i = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(i, 100)
                {

                    /**
                     * Callback fired on regular interval.
                     *
                     * @param millisUntilFinished The amount of time until finished.
                     */
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Self-cancels once a flag is set, leaving remainingMillis at the last
                        // value written before that.
                        if (paused || skipped)
                        {
                            this.cancel();
                        }
                        else
                        {
                            // Whole seconds with truncation: 1999 ms shows 1.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage. For 60 seconds the divisor is 600, so 60000 ms
                            // gives 100 and 30000 gives 50.
                            int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    /**
                     * Callback fired when the time is up.
                     */
                    @Override
                    public void onFinish() {
                        // Covers the case where time expires after a flag was set but before a
                        // tick cancelled the timer, so it cannot navigate a second time.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // The cue is spoken after start, so the countdown runs during it.
                if (preferences.getBoolean("voz",true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz",true))
                {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Only flags the timer, which cancels on its next tick while remainingMillis keeps
                // its last value.
                paused = true;
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before navigating so the running timer stops itself and any late
                // onFinish returns early.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    // Uses the current exercise's title when going back to
                    // ExerciseThreePauseFragment.
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }
                showFragment(new ExerciseThreePauseFragment());
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches the same screen as a finished countdown but without the alert sound.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    String text = getResources().getString(R.string.pausa) + instruction;
                    speaker.speak(text);
                }
                showFragment(new ExercisePauseFirstFragment());
            }
        });

        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Total milliseconds; for example, 30 seconds gives 30000.
        long millis = durationSeconds * 1000;
        // The field persists on the fragment instance, so a countdown from a previous view is
        // cancelled when the view is rebuilt.
        if (timer != null) {
            timer.cancel();
        }
        // Same callbacks as the resume timer, started once the view is built.
        timer = new TickCountdownTimer(millis, 100)
        {

            /**
             * Callback fired on regular interval.
             *
             * @param millisUntilFinished The amount of time until finished.
             */
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped)
                {
                    this.cancel();
                }
                else
                {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }

            /**
             * Callback fired when the time is up.
             */
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();




        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move out of the foreground stops the countdown on its next tick. Only the resume
        // button clears the flag.
        paused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the GIF animation only; the timer stays stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Replaces content_main through the parent manager. commit schedules the transaction rather
     * than running it immediately.
     */
    public void showFragment(Fragment f){
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, f);
        fm.commit();
    }
}
