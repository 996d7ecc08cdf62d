/*
 * Shows the timed screen for the WEnt07 entries ending in 09, with a GIF, a countdown from
 * WEnt07.exerciseSeconds, and voice and beep cues read from shared preferences. onCreateView sets
 * up every control, then initTimer starts the first countdown. Pause, info, skip and onPause do
 * not cancel a timer themselves; they set paused or skipping, and each timer checks those flags on
 * every tick and at finish. The remaining time saved on each tick lets continuar resume with a
 * fresh timer.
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
import app.exercise.pause29.ExercisePauseNextFragment;
import app.exercise.pause29.PauseScreenA;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Timed screen for exercise 09, the last one in this group. Finishing it leads to
 * PauseScreenA.
 */
public class ExerciseTimerFragment9 extends Fragment {

    /**
     * Set in onCreateView and read by the handlers and timer callbacks, so they are null before it
     * runs.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SharedPreferences preferences;

    private SpeechHelper voice = null;
    /**
     * Raised by pause, info, left, right and onPause and lowered only by continuar; when true a
     * timer cancels itself on its next tick and skips finishing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set with paused by left and right; both are always tested together, so either one stops the
     * callbacks.
     */
    private boolean skipping = false;

    /**
     * Milliseconds left at the last tick that passed the flag check; starts at 0.
     */
    private long remainingMillis = 0;
    /**
     * Full duration in seconds, giving the first timer's length and the progress base.
     */
    private int totalSeconds;

    /**
     * Taken from WEnt07 in onCreateView; the first four go to the detail screen, and title and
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

        title = WEnt07.exerciseTitle09;
        description = WEnt07.exerciseDesc09;
        gifUrl = WEnt07.exerciseGif09;
        videoUrl = WEnt07.exerciseVideo09;
        nextTitle = WEnt07.exerciseTitle10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        //Gifs
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenEjer = rootView.findViewById(R.id.ejer9);
        imagenEjer.setImageResource(R.drawable.ic_tool_8);
        // Puts a pixel height into the existing layout params before the view is first measured.
        imagenEjer.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets paused so the timer halts within a tick; after returning
                // only the GIF restarts, and the countdown waits for continuar.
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

        // The voz and pito switches come from the default preferences and count as on when
        // missing.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for non-numeric text, so no view is
        // created.
        totalSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clearing the flags first keeps the new timer's first tick from cancelling it.
                paused = false;
                skipping = false;

                // The old timer is cancelled before the new one starts. The new one continues from
                // the last saved tick.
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
                        // Timers stop themselves by checking these flags on each 100 ms tick.
                        // Otherwise only the continue button cancels the held timer.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        // Integer division drops the fraction: 4999 ms left shows 4.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the total
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        // With totalSeconds 25 the divisor is 250, so 12500 ms left gives 50 and
                        // 25000 gives 100.
                        progressBar.setProgress(progress);
                        // Written only past the flag check, so a cancelled timer leaves its last
                        // live value.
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
                // The timer keeps existing; paused makes it cancel itself on its next tick, with
                // remainingMillis kept for continuar.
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
                // Both flags go up before the swap, so the old timer neither keeps ticking nor
                // calls goToNextStep.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // Speaks the current title, unlike right and goToNextStep, which speak
                    // nextTitle.
                    voice.speak(p + title);
                }
                // Left opens ExercisePauseNextFragment; right goes where a finished countdown
                // goes.
                openFragment(new ExercisePauseNextFragment());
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
                openFragment(new PauseScreenA());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Created after the handlers and before initTimer; every speak call in this class goes
        // through it.
        voice = new SpeechHelper();
        voice.init(getContext());

        // Runs last, after progressBar and timerText are set, since each tick writes to both.
        initTimer();

        return rootView;
    }

    /**
     * Cancels any existing timer, then starts one for the full length; with totalSeconds 35 it is
     * built with 35000 ms and an interval of 100.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // A timer that ends after a pause or a skip does nothing; continuar or the next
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
                // For totalSeconds 10 the divisor is 100, so 3000 ms left shows 30 percent.
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();
    }

    /**
     * Called only from a finish step with both flags clear: it resets the bar, beeps if pito is on
     * and speaks the next title if voz is on, before swapping fragments.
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
        openFragment(new PauseScreenA());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // While the screen is hidden the countdown cancels itself on its next tick and stays
        // stopped until continuar.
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
     * Replaces the content of content_main through the parent manager; commit is scheduled rather
     * than immediate, and no back-stack entry is added.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
