/*
 * Runs the timed exercise screen for the FlexEnt02 fields ending in 10. The screen uses the same
 * layout, buttons and countdown scheme as its sibling screens, with the paused and skipped flags
 * and remainingMillis shared between the timers and the click listeners. A timer that sees a flag
 * set cancels itself, and Continue starts a new timer from the saved remainingMillis. The left
 * button jumps to ExercisePauseFragment and speaks this exercise's title. The right button and an
 * unpaused finish both go to ExercisePauseAltFragment and speak spokenInstruction.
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
import app.exercise.pause9.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment10 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Seconds parsed from FlexEnt02.secsExercise. It is the first timer's length and the fixed
     * base for every progress value, resumed timers included.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    private SharedPreferences prefs;
    /**
     * Raised by the info, pause, left and right buttons and by onPause; cleared only by Continue.
     * Timer callbacks check it to cancel themselves and to skip onTimerFinished.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the left and right buttons, which leave the screen, and cleared by Continue. A
     * timer callback that runs after the swap then does nothing.
     */
    private boolean skipped = false;

    /**
     * Last millisecond count seen by an unpaused tick, and the length Continue gives its new
     * timer. Before the first such tick it is 0.
     */
    private long remainingMillis = 0;

    String gifUrl;
    String title, description,  videoUrl, spokenInstruction;


    /**
     * Called only from onFinish when neither flag is set. It empties the bar and plays the alert
     * unless "pito" is false. Unless "voz" is false, it speaks R.string.pausa followed by
     * spokenInstruction, then replaces the screen with ExercisePauseAltFragment.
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

        Fragment pauseFragment = new ExercisePauseAltFragment();
        replaceFragment(pauseFragment);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 10 set of statics describes this screen; spokenInstruction takes title11, and that
        // is what is announced when this screen ends or the right button is pressed.
        title = FlexEnt02.title10;
        description = FlexEnt02.desc10;
        gifUrl = FlexEnt02.gif10;
        videoUrl = FlexEnt02.video10;
        spokenInstruction = FlexEnt02.title11;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        // Load the exercise GIF
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);

        LinearLayout columnaIr = rootView.findViewById(R.id.info);

        // Sets the icon's height to 100 pixels through its existing layout params.
        imageView.getLayoutParams().height = 100;

        columnaIr.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stops the GIF and sets paused before opening the details screen, so the
                    // countdown halts on its next tick until Continue is pressed. The four text
                    // fields travel under the keys titulo, desc, gif and video.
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
        // Assigned before the first timer is built, and before any listener that reads prefs or
        // durationSeconds can fire.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(FlexEnt02.secsExercise);

        // Continue clears both flags and resumes from remainingMillis with a brand-new timer; any
        // earlier timer is cancelled before the new one starts.
        prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resume the countdown from the remaining time
                long timerRemainingMillis = remainingMillis;
                // Its callbacks match the first timer. Progress still divides by the full
                // durationSeconds, so the bar resumes at the level where it stopped.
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

                // The R.string.sn_weiter announcement follows the timer start and is skipped when
                // "voz" is false.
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
                // Pausing only sets the flag. The timer cancels itself at its next tick, which
                // keeps remainingMillis at the last value shown.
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
                // The flags go up first, so the running timer cancels and its onFinish returns
                // early. This exit speaks title rather than spokenInstruction and goes to
                // ExercisePauseFragment.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    speaker.speak(pausaString + title);
                }

                Fragment pauseFragment = new ExercisePauseFragment();
                replaceFragment(pauseFragment);
            }
        });

        prev = rootView.findViewById(R.id.right);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the left button: the flags go up before the swap, so
                // onTimerFinished cannot fire a second announcement and a second replace.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausaString = getResources().getString(R.string.pausa);
                    speaker.speak(pausaString + spokenInstruction);
                }

                Fragment pauseFragment = new ExercisePauseAltFragment();
                replaceFragment(pauseFragment);
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored while it falls from full toward 0.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Built after listener registration but before anything can call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, durationSeconds 45 gives timerMillis 45000.
        long timerMillis = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks show truncated seconds and the share of the full length left. With durationSeconds
        // 45 and 22600 ms remaining, the text is 22 and progress is 22600 / 450 = 50. A paused or
        // skipped tick cancels instead and leaves remainingMillis as it was.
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
        // Must come after progressBar, timerText, speaker and prefs are set, since every callback
        // touches them.
        timer.start();

        return rootView;
    }


    /**
     * Sets paused as well as stopping the GIF, so the countdown halts on its next tick and stays
     * halted until Continue is pressed; onStart does not clear the flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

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
     * Replaces whatever occupies R.id.content_main in the parent fragment manager with the given
     * fragment; commit schedules the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment newFragment)
    {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
