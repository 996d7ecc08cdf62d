/*
 * Runs one timed exercise screen. It loads exercise 12's texts and GIF from EstMusc03 fields,
 * wires the info, pause, resume and arrow controls, and starts a countdown that ticks every 100
 * ms. The countdowns, the click handlers and the lifecycle callbacks share the paused and skipped
 * flags and remainingMillis. Ticks record the remaining time and redraw the text and progress bar,
 * while pause-type actions set a flag so the timer cancels itself. Resume builds a new timer from
 * the recorded time. A countdown that ends with neither flag set goes through onExerciseFinished,
 * which may beep and speak and then shows ExerciseTwoPauseFragment; the left arrow shows
 * ExerciseOnePauseFragment instead.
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

import app.exercise.pause5.ExerciseOnePauseFragment;
import app.exercise.pause5.ExerciseTwoPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragment12 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * title and description belong to the exercise on screen. instruction holds the following
     * exercise's title, which is spoken after the pause cue when moving forward.
     */
    String title, instruction, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private GifImageView gifImageView;
    /**
     * Parsed once in onCreateView. It sets both the starting length of the countdown and the scale
     * of the progress bar.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * paused and skipped are polled in onTick and onFinish, so a running timer stops on its next
     * tick (within 100 ms), not at once.
     */
    private boolean paused = false;
    /**
     * Never restarted in place. onCreateView and the resume button each cancel any earlier
     * instance before assigning a new one.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * The last remaining time written by a running tick. It stays 0 until the first tick, and
     * resume starts its new countdown from this value.
     */
    private long remainingMillis = 0;

    /**
     * Called only from onFinish when neither flag is set. The alert and the speech are each gated
     * by a preference that defaults to on, and the screen is replaced either way.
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
            // Pause cue followed by the next exercise's title.
            speaker.speak(getResources().getString(R.string.pausa) + instruction);
        }
        showFragment(new ExerciseTwoPauseFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads the EstMusc03 fields numbered 12 and takes the title numbered 13 as
        // the upcoming one.
        title = EstMusc03.exerciseTitle12;
        description = EstMusc03.exerciseDesc12;
        gifUrl = EstMusc03.exerciseGif12;
        videoUrl = EstMusc03.exerciseVideo12;

        instruction = EstMusc03.exerciseTitle13;

        TextView nameText = view.findViewById(R.id.titulo);
        nameText.setText(title);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        final ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped here; it cancels on its next tick. After the detail
                // screen closes, the timer stays stopped until resume is pressed, because nothing
                // else clears paused.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Must be assigned before any timer callback or click handler reads the "pito" and "voz"
        // keys.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if the field is not a plain integer
        // string.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        ImageView resumeBtn = view.findViewById(R.id.continuar);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh timer from remainingMillis instead of reusing the old one, which
                // is cancelled. Both flags are cleared first, or the new timer would cancel on
                // its first tick.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // The new countdown starts from the last value a tick stored, for example 12400
                // ms, not from the full duration.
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
                        // Once either flag is set, the timer stops here and no longer writes
                        // remainingMillis. The last value written before the flag is the one
                        // resume uses.
                        if (paused || skipped)
                        {
                            this.cancel();
                        }
                        else
                        {
                            // Whole seconds, truncated: 2900 ms shows as 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left. For 30 seconds the divisor is 300, so 30000 ms
                            // gives 100, 15000 gives 50 and 299 gives 0.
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
                        // Covers time running out after a flag was set but before a tick could
                        // cancel the timer, so it cannot trigger a second screen change.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Spoken after start, so the countdown already runs while the cue plays.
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
                // Only the flag changes. remainingMillis keeps its last tick value, and the timer
                // cancels on its next tick.
                paused = true;
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself, and an
                // onFinish that still runs returns before the transition there.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    // Uses the current exercise's title, not the next one, before going back to
                    // ExerciseOnePauseFragment.
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }
                showFragment(new ExerciseOnePauseFragment());
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches the same screen as a natural finish but plays no alert sound. The flags
                // are set first so the running timer cannot also navigate.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    String text = getResources().getString(R.string.pausa) + instruction;
                    speaker.speak(text);
                }
                showFragment(new ExerciseTwoPauseFragment());
            }
        });

        // Rotated 180 degrees, so the bar fills from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full length in milliseconds; for example, 30 seconds gives 30000.
        long millis = durationSeconds * 1000;
        // timer lives on the fragment instance. If the view is created again, the countdown from
        // the earlier view is cancelled before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        // Same tick and finish logic as the resume timer. It starts as soon as the view is built.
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
        // Leaving the foreground stops the countdown on its next tick. The flag is cleared only by
        // the resume button, not in onStart.
        paused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Replaces whatever is in content_main in the parent manager. commit schedules the transaction
     * rather than running it at once.
     */
    public void showFragment(Fragment f){
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, f);
        fm.commit();
    }
}
