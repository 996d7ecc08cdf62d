/*
 * Runs the timed exercise screen for the FlexEnt02 fields ending in 11. onCreateView fills the
 * layout, registers the five click handlers and starts a countdown of secsExercise seconds. The
 * handlers and timers coordinate only through the paused and skipped flags and remainingMillis,
 * with a timer cancelling itself once it sees a flag. An unpaused finish or the right button
 * announces spokenInstruction and moves to ExercisePauseFragmentC. The left button announces title
 * and moves to ExercisePauseAltFragment.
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

import app.exercise.pause9.ExercisePauseAltFragment;
import app.exercise.pause9.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment11 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Parsed once from FlexEnt02.secsExercise; it gives the first timer's length and the progress
     * base for every later timer.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    private SharedPreferences prefs;
    /**
     * Raised by info, pause, left, right and onPause, and lowered only by Continue. While it is
     * up, onTick cancels the timer and onFinish returns without calling onTimerFinished.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the two buttons that leave the screen, and lowered by Continue; it keeps late
     * timer callbacks from acting after the swap.
     */
    private boolean skipped = false;

    /**
     * Time left at the most recent unpaused tick, used as the length of the timer that Continue
     * builds. It is 0 until that first tick.
     */
    private long remainingMillis = 0;

    String gifUrl;
    String title, description,  videoUrl, spokenInstruction;


    /**
     * Runs only when a timer finishes with neither flag set. It zeroes the bar and plays the alert
     * unless "pito" is false. Unless "voz" is false, it speaks R.string.pausa followed by
     * spokenInstruction, then switches to ExercisePauseFragmentC.
     */
    private void onTimerFinished()
    {
        progressBar.setProgress(0);

        //sonido alerta
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        //anuncio de pausa
        if (prefs.getBoolean("voz", true)) {
            String pausaString = getResources().getString(R.string.pausa);
            speaker.speak(pausaString + spokenInstruction);
        }

        Fragment pauseFragment = new ExercisePauseFragmentC();
        replaceFragment(pauseFragment);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows the 11 set of statics; spokenInstruction takes title12, and that is
        // the text spoken after R.string.pausa when the screen ends forward.
        title = FlexEnt02.title11;
        description = FlexEnt02.desc11;
        gifUrl = FlexEnt02.gif11;
        videoUrl = FlexEnt02.video11;
        spokenInstruction = FlexEnt02.title12;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        // Load the exercise GIF
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);

        LinearLayout columnaIr = rootView.findViewById(R.id.info);

        // Sets the icon's height to 100 pixels on its existing layout params.
        imageView.getLayoutParams().height = 100;

        columnaIr.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The details screen is opened only after the GIF stops and paused is set, so
                    // the countdown halts on its next tick and waits for Continue. The extras use
                    // the keys titulo, desc, gif and video.
                    gifView.stopAnimation();
                    paused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", title);
                    intent.putExtra("desc", description);
                    intent.putExtra("gif", gifUrl);
                    intent.putExtra("video", videoUrl);
                    startActivity(intent);
                }
            }
        );

        ImageView prof = rootView.findViewById(R.id.continuar);
        // Read before the first timer is built and before any listener that uses prefs or
        // durationSeconds can be clicked.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(FlexEnt02.secsExercise);

        // Resumes from the saved remaining time with a brand-new timer; the previous one is
        // cancelled before the new one starts.
        prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resume the countdown from the remaining time
                long timerRemainingMillis = remainingMillis;
                // Same tick and finish rules as the first timer. Progress keeps dividing by the
                // full durationSeconds, so the bar picks up where it paused rather than restarting
                // full.
                TickCountdownTimer newTimer = new TickCountdownTimer(timerRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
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
                        onTimerFinished();
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = newTimer;
                newTimer.start();

                // Spoken once the new timer is running, and skipped when "voz" is false.
                if (prefs.getBoolean("voz", true)) {
                    String continueString = getResources().getString(R.string.sn_weiter);
                    speaker.speak(continueString);
                }
            }
        });
        ImageView prev = rootView.findViewById(R.id.pausa);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is the only way this handler stops the countdown. The timer cancels
                // itself on its next tick, so remainingMillis keeps the last unpaused value.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseString);
                }
                paused = true;
            }
        });

        prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before leaving, so the old timer cancels and its onFinish
                // bails out. This exit announces title instead of spokenInstruction and opens
                // ExercisePauseAltFragment.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    speaker.speak(pausaString + title);
                }

                Fragment pauseFragment = new ExercisePauseAltFragment();
                replaceFragment(pauseFragment);
            }
        });

        prev = rootView.findViewById(R.id.right);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the swap, so the still-running timer cannot also
                // reach onTimerFinished and replace the screen a second time.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    speaker.speak(pausaString + spokenInstruction);
                }

                Fragment pauseFragment = new ExercisePauseFragmentC();
                replaceFragment(pauseFragment);
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value decreases.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Assigned after the listeners are wired, but before any click or timer callback can reach
        // speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, durationSeconds 20 makes timerMillis 20000.
        long timerMillis = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // A tick shows truncated seconds left and the share of the full length left. With
        // durationSeconds 20 and 7890 ms left, the text reads 7 and progress is 7890 / 200 = 39.
        // Once paused or skipped is set, the tick cancels instead and remainingMillis keeps its
        // last value.
        timer = new TickCountdownTimer(timerMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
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
                onTimerFinished();
            }

        };
        // Kept after the assignments of progressBar, timerText, speaker and prefs, because every
        // callback dereferences them.
        timer.start();

        return rootView;
    }


    /**
     * Treats leaving the foreground as a pause. The timer stops on its next tick, and onStart only
     * restarts the GIF, so Continue is needed to resume counting.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Animation only; the paused flag and the countdown are left untouched.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment in place of whatever R.id.content_main holds in the parent fragment
     * manager; commit schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment newFragment)
    {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
