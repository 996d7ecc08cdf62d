/*
 * Runs one timed exercise step. It shows the title and animation from PainEnt01's ninth-exercise
 * fields, then counts down secsEx seconds on a text label and a rotated progress bar, then hands
 * over to a pause screen. The countdown, the pause and continue buttons, the info panel and the
 * lifecycle callbacks share the paused and skipped flags. Every running tick copies the time left
 * into remainingMillis, so the continue button can rebuild the timer from that point. Leaving the
 * step, by timeout or by either arrow, replaces this fragment inside content_main. Spoken and
 * sound cues depend on the "voz" and "pito" preferences, both on by default.
 */
package app.exercise8;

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

import app.exercise.pause3.Exercise10PauseFragment;
import app.exercise.pause3.ExerciseNextPauseFragment;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import app.speech.SpeechHelper;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;


    /**
     * Exercise length in seconds, parsed from PainEnt01.secsEx. It is also the base of the
     * progress divisor, so it must be non-zero or the tick arithmetic divides by zero.
     */
    private int durationSeconds;

    private SharedPreferences preferences;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;


    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, onPause and both arrow buttons. A timer that sees it on its next tick
     * cancels itself, and its onFinish then does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user left through an arrow button, so a timer still running must not call
     * onCountdownFinished and navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Time left at the last tick processed while running; the continue button restarts from this
     * value. For example, a pause at 12 340 ms resumes with a fresh 12 340 ms countdown.
     */
    private long remainingMillis = 0;


    /**
     * Reached only from a timer's onFinish when neither flag is set. It empties the bar, plays the
     * alert, announces the pause followed by voiceText, then moves to Exercise10PauseFragment, the
     * same destination as the right arrow.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.pausa);
            speaker.speak(voice + voiceText);
        }


        replaceFragment(new Exercise10PauseFragment());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Content comes from static fields of PainEnt01. This step shows entry 9, while voiceText
        // takes title10, so announcements name the exercise that follows.
        title = PainEnt01.title9;
        description = PainEnt01.desc9;
        gifUrl = PainEnt01.gif9;
        videoUrl = PainEnt01.video9;
        voiceText = PainEnt01.title10;


        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);



        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Final copies let the anonymous click listener below capture these values for the detail
        // screen.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;



        ImageView icon = view.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        lp.height = 100;


        LinearLayout tvinfo = view.findViewById(R.id.info);
        tvinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise. The gif stops at once, and the
                // running timer cancels itself on its next tick, leaving remainingMillis for the
                // continue button.
                gifView.stopAnimation();
                paused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);

                startActivity(intent);

            }
        });




        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and builds a new timer from remainingMillis, because
                // the previous timer cancelled itself on the tick that saw paused.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long millis = remainingMillis;
                TickCountdownTimer countDownTimer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Integer division truncates, so the label shows 9 when 9 999 ms are
                            // left.
                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));

                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished
                                    /
                                    (durationSeconds * 10));
                            // With durationSeconds 30, 15 000 ms left gives 15 000 / 300 = 50, so
                            // the bar is half full.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // A tick after pause or skip stops this timer, so remainingMillis
                            // keeps the value from the last running tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // Cancel any earlier timer before replacing the reference, so only one countdown
                // writes to the shared label, bar and remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voice);
                }
            }
        });


        ImageView btnPausar = view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the gif at once but only sets the flag; the timer itself stops on
                // its next tick.
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    speaker.speak(voice);
                }
                paused = true;
            }
        });


        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel and ignore onFinish, so
                // leaving by the arrow cannot trigger a second navigation.
                paused = true;
                skipped = true;


                // The left arrow announces the current step's title and goes to
                // ExerciseNextPauseFragment. The right arrow instead names the next exercise and
                // goes to Exercise10PauseFragment.
                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa);
                    speaker.speak(voice + title);
                }


                replaceFragment(new ExerciseNextPauseFragment());
            }
        });


        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa);
                    speaker.speak(voice + voiceText);
                }

                replaceFragment(new Exercise10PauseFragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The speech helper is created before the first timer starts, since onFinish can call
        // speak through onCountdownFinished.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first countdown runs the full duration, for example 30 s gives 30 000 ms. Later runs
        // come from the continue button using remainingMillis.
        long durationMillis = durationSeconds * 1000;

        TickCountdownTimer countDownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished
                            /
                            (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown. onResume restarts only the animation, so the
        // timer stays stopped until the continue button is pressed.
        paused = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps the fragment shown in content_main of the parent manager. commit() schedules the
     * transaction rather than running it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
