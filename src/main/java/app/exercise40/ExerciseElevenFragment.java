/*
 * Runs one timed exercise screen. It shows a title and a GIF read from WaEnt08 static fields,
 * counts down WaEnt08.exerciseSeconds with a seconds readout and a progress bar, then replaces
 * itself with ExercisePauseThreeFragment. All timers and click handlers share the flags isPaused
 * and skip, the saved timeRemaining and the countdown reference. Pausing only raises a flag: the
 * running timer sees it on its next tick and cancels itself, and continue builds a new timer from
 * timeRemaining. Spoken cues and the alert sound follow the "voz" and "pito" preferences, which
 * both default to true.
 */
package app.exercise40;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause23.ExercisePauseThreeFragment;
import app.exercise.pause23.ExercisePauseTwoFragment;

public class ExerciseElevenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the arrow buttons and onPause. Every timer checks it in onTick and
     * onFinish, so setting it stops whichever timer is running without needing a reference to that
     * timer.
     */
    private boolean isPaused = false;
    private TickCountdownTimer countdown;
    private boolean skip = false;
    /**
     * Milliseconds left at the last accepted tick, which continue resumes from. It stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String tit, tex, mp4,gif,speech;

    /**
     * Reached only from a timer's onFinish when neither flag is set. It empties the bar,
     * optionally beeps, speaks the pausa string joined to the next title, then shows the pause
     * screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            speaker.speak(getResources().getString(R.string.pausa)+speech);
        }
        showFragment(new ExercisePauseThreeFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // speech holds the exercise12 title, so every "pausa" announcement names what comes after
        // this screen.
        tit = WaEnt08.exercise11Title;
        tex = WaEnt08.exercise11Desc;
        gif = WaEnt08.exercise11Gif;
        mp4 = WaEnt08.exercise11Video;
        speech = WaEnt08.exercise12Title;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(tit);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        ImageView e11 = view.findViewById(R.id.ejer11);
        e11.setImageResource(R.drawable.ic_tool_8);
        e11.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                isPaused =true;
                Intent it = new Intent(getContext(), DetailActCls.class);
                it.putExtra("titulo", tit);
                it.putExtra("desc", tex);
                it.putExtra("gif", gif);
                it.putExtra("video", mp4);
                startActivity(it);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // exerciseSeconds must be a base-10 integer string, or parseInt throws
        // NumberFormatException and no view is returned.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();

                isPaused = false;
                skip = false;
                // Resumes from timeRemaining rather than the full duration. Both flags are cleared
                // first, or the new timer would cancel itself on its first tick.
                TickCountdownTimer timer = new TickCountdownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skip) {
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same scaling as the first timer. With 30 seconds the divisor is 300, so
                        // 18,400 ms left gives 61.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || skip) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Cancels the previous timer before replacing the reference, so repeated continue
                // taps leave only the newest one counting.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.sn_weiter);
                    speaker.speak(a);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.sn_pause);
                    speaker.speak(a);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Leaves early for ExercisePauseTwoFragment, announcing this screen's own title. Setting
        // skip too keeps the old timer from finishing later and showing the other pause screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                skip = true;

                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.pausa);
                    speaker.speak(a+tit);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                skip = true;
                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.pausa);
                    speaker.speak(a+speech);
                }
                showFragment(new ExercisePauseThreeFragment());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the filled part is drawn from the opposite end as the remaining
        // time falls.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The first run covers the whole duration. Each tick shows whole seconds (12,900 ms shows
        // 12) and stores timeRemaining for a later continue.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || skip) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A timer that was paused or skipped can still reach onFinish, so the transition
                // is blocked here as well.
                if (isPaused || skip) {
                    return;
                }
                onTimerFinished();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }
    /**
     * Leaving the foreground pauses the countdown. It does not restart on its own and waits for
     * continue.
     */
    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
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
     * Replaces whatever is in R.id.content_main through the parent fragment manager. commit
     * schedules the change instead of running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
