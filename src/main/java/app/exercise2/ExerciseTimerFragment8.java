/*
 * Drives the timed screen for the WEnt07 entries ending in 08: it loads the GIF, counts down from
 * WEnt07.exerciseSeconds, and when time runs out beeps, speaks the next title and swaps in another
 * fragment. onCreateView attaches the handlers and finishes by calling initTimer to start the
 * first countdown. Handlers and onPause only set the paused and skipping flags, and every timer
 * reads them on each tick and at finish to decide whether to stop. Each live tick stores the time
 * left in remainingMillis, and continuar starts a new timer from that value.
 */
package app.exercise2;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import app.exercise.pause29.ExercisePauseFragment;
import app.exercise.pause29.ExercisePauseNextFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment8 extends Fragment {

    /**
     * Assigned in onCreateView; the handlers and timer callbacks depend on them, so they are null
     * before it runs.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SharedPreferences preferences;

    private SpeechHelper voice = null;
    /**
     * Set by pause, info, left, right and onPause, cleared only by continuar; a timer seeing it
     * true cancels itself on the next tick and skips finishing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised with paused by left and right; both flags are always checked together, so either
     * stops the callbacks.
     */
    private boolean skipping = false;

    /**
     * Time left from the last tick that passed the flag check; 0 before any tick.
     */
    private long remainingMillis = 0;
    /**
     * Full length in seconds; used for the first timer and as the base of the progress percentage.
     */
    private int totalSeconds;

    /**
     * Filled from WEnt07 in onCreateView; the first four feed the detail screen, and title and
     * nextTitle are spoken.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt07.exerciseTitle08;
        description = WEnt07.exerciseDesc08;
        gifUrl = WEnt07.exerciseGif08;
        videoUrl = WEnt07.exerciseVideo08;
        nextTitle = WEnt07.exerciseTitle09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        //Gifs
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenEjer = rootView.findViewById(R.id.ejer8);
        imagenEjer.setImageResource(R.drawable.ic_tool_8);
        // Sets the pixel height directly on the current layout params, ahead of the first layout
        // pass.
        imagenEjer.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halts the GIF and sets paused so the countdown stops within a tick; on return
                // onResume restarts only the GIF, so the timer waits for continuar.
                gifView.stopAnimation();
                paused = true;
                Intent datos = new Intent(getContext(), DetailActCls.class);
                datos.putExtra("titulo", title);
                datos.putExtra("desc", description);
                datos.putExtra("gif", gifUrl);
                datos.putExtra("video", videoUrl);

                startActivity(datos);
            }
        });

        // Reads voz and pito from the default preferences, each defaulting to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric value makes Integer.parseInt throw NumberFormatException, and onCreateView
        // never returns a view.
        totalSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // The flags are cleared before the new timer exists; otherwise its first tick
                // would see paused and cancel itself.
                paused = false;
                skipping = false;

                // The previous timer is cancelled before a fresh timer starts. The fresh timer
                // continues from the saved remaining time.
                long timeLeft = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        goToNextStep();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled on each 100 ms tick. A set flag makes the timer
                        // cancel itself; otherwise only the next continue cancels it.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        // Truncating division: 9950 ms left displays 9.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the total
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        // With totalSeconds 20 the divisor is 200, so 10000 ms left gives 50 and
                        // 20000 gives 100.
                        progressBar.setProgress(progress);
                        // Stored only after the flag check, so after a cancel it holds the last
                        // live tick's value.
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String w = getResources().getString(R.string.sn_weiter);
                    voice.speak(w);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer itself is not cancelled here; the paused flag makes it stop on its
                // next tick, leaving remainingMillis for continuar.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    voice.speak(p);
                }
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the swap keeps the old timer from ticking on or
                // reaching goToNextStep.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // Announces the current title; right and goToNextStep announce nextTitle
                    // instead.
                    voice.speak(p + title);
                }
                // Left opens ExercisePauseFragment, while right and a finished countdown open
                // ExercisePauseNextFragment.
                openFragment(new ExercisePauseFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    voice.speak(p + nextTitle);
                }
                openFragment(new ExercisePauseNextFragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills and empties from the opposite end.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Built after the handlers are wired and before initTimer; handlers and goToNextStep all
        // speak through it.
        voice = new SpeechHelper();
        voice.init(getContext());

        // Called last, once progressBar and timerText exist, since every tick writes to both.
        initTimer();

        return rootView;
    }

    /**
     * Cancels any running timer, then starts a full-length one so two never tick at once; with
     * totalSeconds 40 it is built with 40000 ms and an interval of 100.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // Reaching zero while paused or skipping does nothing; continuar or the next
                // screen takes over.
                if (paused || skipping) {
                    return;
                }
                goToNextStep();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time as a percentage of the total
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                // For totalSeconds 50 the divisor is 500, so 5000 ms left shows 10 percent.
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();
    }

    /**
     * Runs only from a finish step with neither flag set: it clears the bar, beeps when pito is
     * on, speaks the next title when voz is on, then swaps fragments.
     */
    private void goToNextStep() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String p = getResources().getString(R.string.pausa);
            voice.speak(p + nextTitle);
        }
        openFragment(new ExercisePauseNextFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Makes the countdown cancel itself on its next tick while the screen is hidden; only
        // continuar starts it again.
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
     * Swaps the fragment in content_main through the parent manager; commit schedules the
     * transaction, and without a back-stack entry Back does not return here.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
