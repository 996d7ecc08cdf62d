/*
 * Drives the countdown screen for exercise 13. Its data comes from EstMusc03, with exercise 14's
 * title named as the next one. onCreateView wires the controls and starts a 100 ms tick timer.
 * Each tick redraws the seconds and the progress bar and stores the time left in remainingMillis.
 * Pausing, leaving the foreground, opening details or pressing an arrow sets paused or skipped,
 * which makes the timer cancel itself; resume starts a replacement timer from remainingMillis. A
 * natural finish runs onExerciseFinished and shows ExerciseThreePauseFragment, and the left arrow
 * shows ExerciseTwoPauseFragment.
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

import app.exercise.pause5.ExerciseThreePauseFragment;
import app.exercise.pause5.ExerciseTwoPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragment13 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * instruction is the following exercise's title. It is spoken with the pause cue on a forward
     * move, while title is used on a backward move.
     */
    String title, instruction, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private GifImageView gifImageView;
    /**
     * Parsed from EstMusc03.exerciseSeconds. It gives the initial countdown length and the divisor
     * for progress.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * These flags are checked inside onTick and onFinish, so a countdown ends on the tick after they
     * are set, never immediately.
     */
    private boolean paused = false;
    /**
     * Replaced, never restarted. Any earlier instance is cancelled first.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Written on every tick that is not cancelled. It stays 0 until the first tick, and resume
     * counts down from it.
     */
    private long remainingMillis = 0;

    /**
     * Runs only when a countdown ends with both flags clear. Sound and voice each depend on a
     * preference that defaults to true, and navigation always happens.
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
        showFragment(new ExerciseThreePauseFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads EstMusc03's fields numbered 13; the upcoming title comes from the 14 field.
        title = EstMusc03.exerciseTitle13;
        description = EstMusc03.exerciseDesc13;
        gifUrl = EstMusc03.exerciseGif13;
        videoUrl = EstMusc03.exerciseVideo13;

        instruction = EstMusc03.exerciseTitle14;

        TextView nameText = view.findViewById(R.id.titulo);
        nameText.setText(title);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Copied into finals for capture by the anonymous info listener.
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        final ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick sees the flag. Returning from the
                // detail screen does not clear it, so the user must press resume.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Assigned before any callback or handler reads "pito" or "voz".
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        ImageView resumeBtn = view.findViewById(R.id.continuar);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer is cancelled and a new one is created. The flags must be false
                // before start or it would cancel on the first tick.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // The replacement timer continues from the last tick's value, for example 8700 ms,
                // rather than the full length.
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
                        // Stops the timer when a flag is set. No further writes reach
                        // remainingMillis, so resume sees the value from before the flag.
                        if (paused || skipped)
                        {
                            this.cancel();
                        }
                        else
                        {
                            // Truncated whole seconds: 4999 ms shows 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With 20 seconds the divisor is 200,
                            // so 20000 ms gives 100 and 5000 gives 25.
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
                        // Time can run out after a flag is set but before a tick cancels the
                        // timer. This return keeps that case from changing screens again.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Spoken after start, so the countdown runs during the cue.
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
                // Sets only the flag. The running timer cancels on its next tick, keeping its last
                // remainingMillis.
                paused = true;
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before navigation, so the running timer cancels itself, and a late
                // onFinish returns early.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    // Speaks the current exercise's title, since this goes back to
                    // ExerciseTwoPauseFragment.
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }
                showFragment(new ExerciseTwoPauseFragment());
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as a natural finish but without the alert sound. The flags are set
                // first so the timer cannot navigate as well.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    String text = getResources().getString(R.string.pausa) + instruction;
                    speaker.speak(text);
                }
                showFragment(new ExerciseThreePauseFragment());
            }
        });

        // Rotated 180 degrees so the bar fills from the other end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full length in milliseconds; for example, 45 seconds gives 45000.
        long millis = durationSeconds * 1000;
        // timer persists across view recreation on the same fragment instance, so a countdown left
        // from an earlier view is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        // Same callbacks as the resume timer, started as soon as the view is built.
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
        // Stops the countdown on its next tick whenever the fragment leaves the foreground. Only
        // the resume button clears the flag.
        paused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the GIF only; the countdown is not resumed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Swaps the content_main container in the parent manager. commit queues the change instead of
     * applying it immediately.
     */
    public void showFragment(Fragment f){
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, f);
        fm.commit();
    }
}
