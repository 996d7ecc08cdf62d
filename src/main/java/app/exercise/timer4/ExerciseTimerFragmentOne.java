/*
 * Runs one timed exercise screen whose title, description, GIF, video and length come from static
 * fields of WaEnt03. onCreateView wires the buttons, then starts a countdown ticking every 100 ms.
 * Each tick writes whole seconds to timerText, a 100-to-0 value to progressBar and the raw
 * milliseconds to remainingMillis. remainingMillis is the only record of progress, and continue
 * resumes from it. When a countdown ends with neither flag set, onTimerFinished plays the enabled
 * cues and replaces this screen with FinishFragment.
 */
package app.exercise.timer4;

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

import app.exercise.pause10.PauseFragmentA;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One step of a timed exercise sequence: counts down the exercise duration, then hands off to the
 * next screen. The pause, info and left controls stop the running timer only through the paused
 * and skipped flags that its onTick checks; continue cancels the held timer directly.
 */
public class ExerciseTimerFragmentOne extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    String title, description, gifUrl, videoUrl;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, left and onPause, and cleared only by continue. A running timer that
     * sees it cancels itself at its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left, always together with paused. Like paused, it stops ticking and keeps
     * onFinish from navigating.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; it stays 0 until the first
     * such tick.
     */
    private long remainingMillis = 0;

    /**
     * Reached only from an onFinish that found neither flag set. It empties the bar, shows the end
     * text and stops the GIF. It then plays each cue whose preference is on, both defaulting to
     * true, before swapping in FinishFragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.end);
            speaker.speak(txt);
        }

        showFragment(new FinishFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation, so later changes to these WaEnt03 fields do not reach this
        // screen.
        title = WaEnt03.exerciseTitle15;
        description = WaEnt03.exerciseDesc15;
        gifUrl = WaEnt03.exerciseGifUrl15;
        videoUrl = WaEnt03.exerciseVideoUrl15;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String mtitle = title;
        final String mdesc = description;
        final String mgifUrl = gifUrl;
        final String mvideo = videoUrl;

        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel height, not dp, set on the fresh layout params before the first layout pass.
        img.getLayoutParams().height = 100;

        LinearLayout txtInfo = view.findViewById(R.id.info);
        txtInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // When the detail screen returns, onStart restarts the GIF but paused stays set,
                // so the countdown waits for continue.
                paused = true;

                Intent txt = new Intent(getContext(), DetailActCls.class);
                txt.putExtra("titulo", mtitle);
                txt.putExtra("desc", mdesc);
                txt.putExtra("gif", mgifUrl);
                txt.putExtra("video", mvideo);
                startActivity(txt);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless the text is a plain decimal
        // integer, which fails view creation.
        durationSeconds = Integer.parseInt(WaEnt03.exerciseSeconds);

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first onTick would
                // cancel it.
                paused = false;
                skipped = false;

                // If continue comes before any tick has run, this is still 0 and the new timer has
                // zero length.
                long duration = remainingMillis;
                // A new timer is created on each tap, and the held one is cancelled before it
                // starts, so an earlier timer that has not yet ticked since the pause cannot keep
                // running alongside this one.
                TickCountdownTimer resumeTimer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        // timerText de segundos
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // progress (barra de arriba): de 100 a 0
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // Scaled by the full durationSeconds, not the resumed length, so the bar
                        // carries on from where it stopped instead of jumping back to 100.
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speaker.speak(txt);
                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
                paused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here. Setting both flags first makes it stop at its
                // next tick and keeps its onFinish from also opening FinishFragment.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa) + title;
                    speaker.speak(txt);
                }

                showFragment(new PauseFragmentA());
            }
        });

        // Invisible
        ImageView btnRight = view.findViewById(R.id.right);
        // This screen has no forward skip: the right button is hidden and gets no listener.
        btnRight.setVisibility(View.GONE);

        // progress de arriba (empezando en 100 y bajando a 0)
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side as its value falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // timer de segundos (countdown)
        long durationMillis = durationSeconds * 1000;
        TickCountdownTimer countdownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // With durationSeconds 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                // 50 and 299 gives 0. Integer division drops the remainder.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        // Started last, once progressBar, timerText and speaker are assigned, because ticks and
        // onFinish use them.
        countdownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pauses the countdown like the pause button, but without speech. Nothing restarts it
        // until continue is tapped.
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
     * Replaces the content of content_main in the parent fragment manager. commit schedules the
     * change and throws IllegalStateException if the host has already saved its state.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
