/*
 * Runs one timed exercise screen built from the FlexEnt02 fields ending in 01. onCreateView fills
 * the shared exercise layout, wires the info, continue, pause, left and right buttons, and starts
 * a countdown of FlexEnt02.secsExercise seconds. The countdown and the buttons share the paused
 * and skipped flags and remainingMillis. A pause only sets a flag, the running timer cancels
 * itself on its next tick, and Continue builds a fresh timer from the last saved remainingMillis.
 * When a countdown ends unpaused, or the right button is pressed, the screen announces the break
 * and replaces itself with ExercisePauseFragment2 through replaceFragment.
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

import app.exercise.pause9.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment01 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Whole exercise length in seconds, parsed from FlexEnt02.secsExercise. It sets the first
     * timer's length and is the divisor base of every progress value, including those of resumed
     * timers.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    private SharedPreferences prefs;
    /**
     * Set by the info, pause, left and right buttons and by onPause; only Continue clears it. Both
     * timers' onTick cancel the timer when it is set, and their onFinish then skips
     * onTimerFinished.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the right button and cleared by Continue. It blocks timer callbacks the same way
     * paused does, so a timer still queued after the screen is replaced does nothing.
     */
    private boolean skipped = false;

    /**
     * Milliseconds left at the last tick that ran while unpaused; Continue restarts from this
     * value. It stays 0 until the first such tick, so pressing Continue before then builds a timer
     * of length 0.
     */
    private long remainingMillis = 0;

    String gifUrl;
    String title, description,  videoUrl, spokenInstruction;
    /**
     * Reached only from a timer's onFinish when neither flag is set. It empties the bar and plays
     * the alert unless the "pito" preference is false. Unless "voz" is false, it speaks
     * R.string.pausa followed by spokenInstruction, then hands the screen to the pause fragment.
     * It uses prefs and speaker, which onCreateView assigns before the first timer starts.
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

        Fragment pauseFragment = new ExercisePauseFragment2();
        replaceFragment(pauseFragment);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 01 set of FlexEnt02 statics describes this screen, while spokenInstruction takes
        // title02; that value is what gets spoken after R.string.pausa when this screen ends.
        title = FlexEnt02.title01;
        description = FlexEnt02.desc01;
        gifUrl = FlexEnt02.gif01;
        videoUrl = FlexEnt02.video01;
        spokenInstruction = FlexEnt02.title02;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        // Load the exercise GIF
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = rootView.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);

        LinearLayout columnaIr = rootView.findViewById(R.id.info);

        // Fixes the icon's height at 100 pixels by editing its existing layout params.
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        columnaIr.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opening the details screen pauses this one first, so the running timer
                    // cancels on its next tick and the user must press Continue to resume. The
                    // extras keys titulo, desc, gif and video carry the four text fields.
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

        // prefs and durationSeconds are read here, before the first timer is built and before any
        // click can reach the listeners that read them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(FlexEnt02.secsExercise);

        // Continue starts a new timer from remainingMillis, not from the full duration; the old
        // timer is cancelled before the new one starts.
        prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resume the countdown from the remaining time
                long timerRemainingMillis = remainingMillis;
                // Same callbacks as the first timer. Progress is still divided by the full
                // durationSeconds, so a resumed bar carries on from where it stopped instead of
                // refilling.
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

                // R.string.sn_weiter is spoken only after the new timer has been started, and only
                // when "voz" is not false.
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
                // This does not cancel the timer directly. The timer sees paused on its next tick
                // and cancels itself, leaving remainingMillis at the last unpaused value.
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
                // On this screen the left button behaves exactly like the pause button.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseString);
                }
                paused = true;
            }
        });

        prev = rootView.findViewById(R.id.right);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction. The still-running timer then cancels
                // on its next tick and returns early from onFinish, so onTimerFinished cannot also
                // announce and replace the screen.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    speaker.speak(pausaString + spokenInstruction);
                }

                Fragment pauseFragment = new ExercisePauseFragment2();
                replaceFragment(pauseFragment);
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar mirrored as it drops from full toward 0.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);
        
        // Created after the listeners are registered but before any click or timer callback can
        // call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: secsExercise "30" gives durationSeconds 30 and timerMillis 30000.
        long timerMillis = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // Each tick shows whole seconds left, truncated, and the share of the full length still
        // left. With durationSeconds 30 and 14950 ms left, the text reads 14 and progress is 14950
        // / 300 = 49. A tick that sees paused or skipped cancels the timer and leaves
        // remainingMillis unchanged.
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
        // Started last, after progressBar, timerText, speaker and prefs are assigned, because the
        // callbacks use each of them.
        timer.start();

        return rootView;
    }


    /**
     * Leaving the foreground counts as a pause: the timer stops on its next tick and only Continue
     * restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts the GIF only; the countdown stays stopped until Continue is pressed.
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
     * Swaps in the given fragment at R.id.content_main of the parent fragment manager. commit
     * schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment newFragment)
    {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
