/*
 * Runs the rest countdown shown before exercise 12. It fills a shared pause layout with that
 * exercise's title and GIF from WaEnt01, counts down restSeconds, and replaces itself in
 * content_main with ExerciseTimerFragment1 when time runs out. The timer field holds the running
 * countdown. Each tick checks the pausedByUser and navigating flags and cancels itself when either
 * is set, and remainingMillis keeps the last ticked time so Continue can start a fresh countdown
 * from there. The buttons and onPause change those flags, and the "voz" and "pito" preferences
 * gate speech and the alert sound.
 */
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
import exercise.timer.Exercise11TimerFragment;
import exercise.timer.ExerciseTimerFragment1;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment12 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length parsed from WaEnt01.restSeconds; it sets the first countdown's length and is the
     * base of the progress percentage.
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
     * Set by pause, info, both arrows and onPause, and cleared only by Continue; a tick that sees
     * it true cancels its countdown, and onFinish then returns without navigating.
     */
    private boolean pausedByUser = false;
    /**
     * The countdown currently driving the views; each new one is started only after the previous
     * one has been cancelled.
     */
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first such tick, so
     * Continue pressed before then starts a zero-length countdown.
     */
    private long remainingMillis = 0;

    /**
     * Set only by the arrow buttons and cleared by Continue; it stops a still-pending tick or
     * finish from replacing the fragment again after an arrow already did.
     */
    private boolean navigating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Text Inicial
        previousTitle = WaEnt01.exercise11Title;
        // Slot 11 is read only for the left arrow's announcement; everything else on this screen
        // uses exercise 12's data.
        title = WaEnt01.exercise12Title;
        description = WaEnt01.exercise12Desc;
        gifUrl = WaEnt01.exercise12Gif;
        videoUrl = WaEnt01.exercise12Video;

        // Título
        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        // GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the view; starting and stopping the animation is done separately
        // through gifView in the listeners and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);

        // Icono del ejercicio
        ImageView ejer  = view.findViewById(R.id.ejer12);
        // Llenar círculo
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all its pixels dark red, which marks the ejer12
        // icon.
        ejer.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Hacer más grande el círculo (en px)
        ViewGroup.LayoutParams lp = ejer.getLayoutParams();
        lp.height = 100;

        //Click de Informacion
        // Capturar para lambda
        final String titleText       = title;
        final String descText        = description;
        final String gifText         = gifUrl;
        final String videoText       = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen also pauses: the countdown cancels on its next tick and stays
        // stopped after returning until Continue is pressed.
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

        // Textoq "pausa"
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        // ProgressBar y Timer TextView
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if restSeconds is not a plain integer, which aborts view
        // creation.
        pauseSeconds = Integer.parseInt(WaEnt01.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Inicializar helper de voz
        speaker = new SpeechHelper();
        // The speaker is set up here, before any listener below can call speak.
        speaker.init(getContext());

        // Progreso y Timer
        long startMillis = pauseSeconds * 1000;

        // Play / Pause
        ImageView btnPlay = view.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the countdown cancels itself on its next
        // tick, leaving remainingMillis at the last shown value.
        btnPlay.setOnClickListener(v -> {
            gifView.stopAnimation();
            pausedByUser = true;
            if (prefs.getBoolean("voz", true)) {
                String btnPausa = getResources().getString(R.string.sn_pause);
                speaker.speak(btnPausa);
            }
        });

        // Flecha izquierda
        ImageView btnLeft = view.findViewById(R.id.left);
        // navigating is set before showFragment so that no callback still pending in this fragment
        // navigates a second time.
        btnLeft.setOnClickListener(v -> {
            pausedByUser = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)){
                speaker.speak(previousTitle);
            }
            showFragment(new Exercise11TimerFragment());
        });

        // Flecha derecha
        ImageView btnRight = view.findViewById(R.id.right);
        // Skips the rest of the pause and opens exercise 12's timer, announcing it the same way
        // the normal finish does.
        btnRight.setOnClickListener(v -> {
            pausedByUser = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)){
                speaker.speak(title);
            }
            showFragment(new ExerciseTimerFragment1());
        });

        // Botón continuar
        ImageView btnCont = view.findViewById(R.id.continuar);
        // Continue clears both flags and builds a new countdown from remainingMillis; for example,
        // paused at 12,340 ms left, the new timer runs 12,340 ms and its first tick shows 12.
        btnCont.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)){
                String btnWeiter = getResources().getString(R.string.sn_weiter);
                speaker.speak(btnWeiter);
            }
            gifView.startAnimation();
            pausedByUser = false;
            navigating = false;
            // Reanudar desde el tiempo guardado
            TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100) {
                // Unlike the first countdown's finish, this one plays no alert and speaks no
                // title; it only moves on to ExerciseTimerFragment1.
                @Override
                public void onFinish() {
                    if (pausedByUser || navigating) {
                        return;
                    }
                    // Siguiente fragment cuando acabe el tiempo
                    showFragment(new ExerciseTimerFragment1());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (pausedByUser || navigating) {
                        cancel();
                    } else {
                        // Actualizar contador visual del temporizador
                        int seconds = (int) (millisUntilFinished / 1000);
                        // Integer division truncates, so 12,340 ms shows 12 and the final second
                        // shows 0.
                        timerText.setText(String.valueOf(seconds));
                        // Actualización del ProgressBar
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        // The value is the percent of the rest still left, because pauseSeconds*10
                        // is one percent of the full length in ms; with 30 s, 15,000 ms left gives
                        // 15000/300 = 50.
                        progressBar.setProgress(progress);
                        // Actualizo el tiempo restante
                        remainingMillis = millisUntilFinished;
                    }
                }
            };
            // The old countdown has to be cancelled here, because the flags were just cleared and
            // its own check would let it keep running next to the new one.
            if (timer != null) {
                timer.cancel();
            }
            timer = resumeTimer;
            resumeTimer.start();
        });

        // Temporizador
        TickCountdownTimer pauseTimer = new TickCountdownTimer(startMillis, 100) {
            // Reached only if the rest ran out with no pause or arrow press: it plays the alert if
            // "pito" is on, announces exercise 12, empties the bar and opens its timer screen.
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
                // Siguiente fragment cuando acabe el tiempo
                showFragment(new ExerciseTimerFragment1());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A paused countdown is thrown away, not reused. Continue makes a fresh timer from
                // remainingMillis.
                if (pausedByUser || navigating) {
                    cancel();
                } else {
                    // Actualizar contador visual del temporizador
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));
                    // Actualización del ProgressBar
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    // Same percentage as in the resumed countdown: remaining ms divided by one
                    // percent of pauseSeconds in ms.
                    progressBar.setProgress(progress);
                    // Actualizo el tiempo restante
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // If onCreateView runs again on this instance, the earlier countdown is cancelled here
        // before a new full-length one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = pauseTimer;
        pauseTimer.start();

        return view;
    }

    /**
     * Going to the background pauses through the flag; onStart later restarts only the GIF, so the
     * countdown waits for Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        pausedByUser = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar animación
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever is in content_main for frag through the parent fragment manager; the
     * transaction is not added to the back stack.
     */
    public void showFragment(Fragment frag) {
        FragmentTransaction trans = getParentFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, frag);
        trans.commit();
    }
}
