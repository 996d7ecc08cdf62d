package app.exercise.pause8;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise.timer.Exercise10TimerFragment;
import exercise.timer.Exercise11TimerFragment;
import com.bumptech.glide.Glide;

/**
 * Pause screen shown before exercise 11. It counts down the shared rest time, then opens the
 * exercise 11 timer. The arrows jump to exercise 10 or 11, and Continue restarts the count from
 * where it last stopped.
 */
public class SecondExercisePauseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length in whole seconds, read from WaEnt01.restSeconds. It must be positive, because
     * the progress math divides by pauseSeconds * 10.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;

    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;

    private SpeechHelper speaker = null;
    /**
     * Every timer tick reads pausedByUser and navigating. Once either is true, the running timer
     * cancels itself and its finish does nothing, so only Continue restarts the count.
     */
    private boolean pausedByUser = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the last tick, which is where Continue resumes. It stays 0 until the
     * first tick arrives.
     */
    private long remainingMillis = 0;
    private boolean navigating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WaEnt01.exercise10Title;
        title = WaEnt01.exercise11Title;
        description = WaEnt01.exercise11Desc;
        gifUrl = WaEnt01.exercise11Gif;
        videoUrl = WaEnt01.exercise11Video;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer  = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = ejer.getLayoutParams();
        // This height is in pixels, not dp.
        lp.height = 100;

        // The details screen gets these copies of the exercise 11 values.
        final String titleText       = title;
        final String descText        = description;
        final String gifText         = gifUrl;
        final String videoText       = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the count. After coming back, the user must press Continue to
        // restart it.
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            pausedByUser = true;
            Intent i = new Intent(getContext(), DetailActCls.class);
            i.putExtra("titulo", titleText);
            i.putExtra("desc",   descText);
            i.putExtra("gif",    gifText);
            i.putExtra("video",  videoText);
            startActivity(i);
        });

        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless restSeconds holds an integer string.
        pauseSeconds = Integer.parseInt(WaEnt01.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Whole seconds to milliseconds, e.g. 30 becomes 30000.
        long startMillis = pauseSeconds * 1000;

        ImageView btnPlay = view.findViewById(R.id.pausa);
        btnPlay.setOnClickListener(v -> {
            gifView.stopAnimation();
            pausedByUser = true;
            if (prefs.getBoolean("voz", true)) {
                String btnPausa = getResources().getString(R.string.sn_pause);
                speaker.speak(btnPausa);
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(v -> {
            pausedByUser = true;
            // Set before replacing, so a later finish cannot open exercise 11 a second time.
            navigating = true;
            if (prefs.getBoolean("voz", true)){
                speaker.speak(previousTitle);
            }
            showFragment(new Exercise10TimerFragment());
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(v -> {
            pausedByUser = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)){
                speaker.speak(title);
            }
            showFragment(new Exercise11TimerFragment());
        });

        ImageView btnCont = view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)){
                String btnWeiter = getResources().getString(R.string.sn_weiter);
                speaker.speak(btnWeiter);
            }
            gifView.startAnimation();
            pausedByUser = false;
            navigating = false;
            // Continue builds a new timer from remainingMillis. Unlike the first run, its finish
            // skips the beep and the spoken title.
            TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onFinish() {
                    if (pausedByUser || navigating) {
                        return;
                    }
                    showFragment(new Exercise11TimerFragment());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (pausedByUser || navigating) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf((int) (millisUntilFinished / 1000)));
                        // Percent of the full rest still left: 15000 ms of a 30 s rest gives 15000
                        // / 300 = 50.
                        progressBar.setProgress((int) (millisUntilFinished / (pauseSeconds * 10)));
                        remainingMillis = millisUntilFinished;
                    }
                }
            };
            // Only one timer may run, so the old one is cancelled before the new one starts.
            if (timer != null) {
                timer.cancel();
            }
            timer = resumeTimer;
            resumeTimer.start();
        });

        TickCountdownTimer pauseTimer = new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onFinish() {
                if (pausedByUser || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)){
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                showFragment(new Exercise11TimerFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (pausedByUser || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf((int) (millisUntilFinished / 1000)));
                    progressBar.setProgress((int) (millisUntilFinished / (pauseSeconds * 10)));
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = pauseTimer;
        pauseTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the count. Nothing resets the flag on return, so the count
        // waits for Continue.
        pausedByUser = true;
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
     * Replaces whatever is in content_main; the transaction is not added to the back stack.
     */
    public void showFragment(Fragment frag) {
        FragmentTransaction trans = getParentFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, frag);
        trans.commit();
    }
}
