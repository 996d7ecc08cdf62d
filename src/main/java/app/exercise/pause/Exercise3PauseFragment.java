/*
 * Shows a countdown rest before exercise 3 of CoolEnt03, with its title and GIF, and moves to
 * ExerciseTimerFragmentA when CoolEnt03.restSeconds have passed. The buttons, onPause and both
 * countdowns share the paused and skipped flags. When either flag is set, the next tick cancels
 * the countdown and onFinish returns without navigating. Continuar clears the flags and starts a
 * new countdown from remainingMillis, which each unpaused tick keeps up to date. Left and right
 * navigate immediately through showFragment and can announce the move by voice.
 */
package app.exercise.pause;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.timer2.ExerciseRestFragment;
import app.exercise.timer2.ExerciseTimerFragmentA;

/**
 * Rest screen before exercise 3 of the CoolEnt03 set. Its countdown ends in
 * ExerciseTimerFragmentA; left goes back to the rest fragment and right skips ahead to exercise 3.
 */
public class Exercise3PauseFragment extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar.
     */
    private boolean paused = false;
    /**
     * Raised with paused when left or right navigates, so a countdown still in flight cannot call
     * showFragment as well.
     */
    private boolean skipped = false;
    /**
     * Remains 0 until the first unpaused tick; continuar pressed before then starts a countdown of
     * 0 ms.
     */
    private long remainingMillis = 0;
    /**
     * The countdown last started, kept so continuar can cancel it before creating another.
     */
    private TickCountdownTimer timer;




    /**
     * leftVoiceText holds CoolEnt03.exerciseTitle2, spoken by the left button; the others describe
     * the exercise this pause precedes.
     */
    String title, description, gifUrl, videoUrl, leftVoiceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);


        // Copied from static CoolEnt03 fields each time the view is built, so they reflect
        // whatever CoolEnt03 holds then.
        leftVoiceText = CoolEnt03.exerciseTitle2;
        title = CoolEnt03.exerciseTitle3;
        description = CoolEnt03.exerciseDesc3;
        gifUrl = CoolEnt03.exerciseGif3;
        videoUrl = CoolEnt03.exerciseVideo3;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer = rootView.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener los LayoutParams de la imagen
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();

// Cambiar el alto de la imagen
        layoutParams.height = 100;



        final String doTitle = title;
        final String doDesc = description;
        final String doGif = gifUrl;
        final String doVideo = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        // paused stops the countdown on its next tick while the detail screen is shown; continuar
        // is the only way to resume it.
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", doTitle);
            intent.putExtra("desc", doDesc);
            intent.putExtra("gif", doGif);
            intent.putExtra("video", doVideo);
            startActivity(intent);
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Throws NumberFormatException unless restSeconds is a plain integer string; "20" yields a
        // 20000 ms first countdown.
        pauseSeconds = Integer.parseInt(CoolEnt03.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as progress drops.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getActivity());
        long timeInMilis = (pauseSeconds * 1000);

        //Pausa


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // No direct cancel: the next tick, about 100 ms later, sees paused and stops the timer,
        // leaving remainingMillis at the last value shown.
        pausa.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            if (prefs.getBoolean("voz", true)) {
                String voiceText = getResources().getString(R.string.sn_pause);
                voice.speak(voiceText);
            }


        });
        //Izquierda
        ImageView left = rootView.findViewById(R.id.left);
        // Flags are set before navigating so the running countdown stops touching the old views
        // and cannot navigate again.
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;

            if (prefs.getBoolean("voz", true)) {
                voice.speak(leftVoiceText);
            }


            showFragment(new ExerciseRestFragment());


        });

        //Derecha
        ImageView right = rootView.findViewById(R.id.right);
        // Ends the rest early at the same fragment the countdown leads to, announcing this
        // exercise's title.
        right.setOnClickListener(v -> {
            paused = true;
            skipped = true;

            if (prefs.getBoolean("voz", true)) {
                voice.speak(title);
            }

            showFragment(new ExerciseTimerFragmentA());


        });

        //Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes the rest by clearing both flags and building a new countdown from
        // remainingMillis.
        continuar.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)) {
                String voiceText = getResources().getString(R.string.sn_weiter);
                voice.speak(voiceText);
            }

            gifView.startAnimation();
            paused = false;
            skipped = false;

            // Each press cancels any running timer and starts a new one from remainingMillis.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {

                @Override
                public void onTick(long millisUntilFinished) {


                    if (paused || skipped) {
                        cancel();
                    } else {
                        // Whole seconds remaining, truncated: 9999 ms shows 9.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the rest as a percentage: with pauseSeconds 20, 5000
                        // ms left gives 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                }

                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }

                    // A resumed countdown skips the alert and voice that the first countdown plays
                    // on finishing.
                    showFragment(new ExerciseTimerFragmentA());

                }

            };
            timer.start();

        });


        // First countdown over the whole rest, started once the view is built, ticking every 100
        // ms.
        timer = new TickCountdownTimer(timeInMilis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {


                // Flags are acted on here, so a pause or skip stops the countdown on the following
                // tick.
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Updated only on unpaused ticks, so continuar picks up from the time last
                    // displayed.
                    remainingMillis = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }

                // "pito" and "voz" default to on when no preference has been saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());

                }


                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }


                // Empties the bar before leaving, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentA());


            }

        };
        timer.start();



        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused makes any countdown still running in the background cancel on its next tick
        // instead of navigating.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        // paused stays set after returning, so the GIF restarts but the countdown waits for
        // continuar.
        super.onResume();
        // Start/resume GIF playback.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF playback immediately
        gifView.stopAnimation();
    }


    /**
     * Swaps the fragment in R.id.content_main of the parent manager; the commit runs
     * asynchronously, and getParentFragmentManager throws IllegalStateException when the fragment
     * is detached.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();


    }




}
