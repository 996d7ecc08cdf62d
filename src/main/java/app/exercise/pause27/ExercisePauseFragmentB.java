/*
 * Runs the rest period before exercise 5. onCreateView takes exercise 5's data from static fields
 * of WaEnt10 and starts a 100 ms tick countdown of WaEnt10.segRest seconds. The ticks keep the
 * label, the bar and remainingMillis current until finishing moves to ExerciseFragment5. The
 * fields paused and leaving are the shared state every handler and lifecycle method uses to stop
 * that countdown: a tick that sees either one cancels it, and onFinish then navigates nowhere.
 * Play starts a fresh countdown from remainingMillis, the left arrow goes to ExerciseFragment4 and
 * the right arrow goes to ExerciseFragment5.
 */
package app.exercise.pause27;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import app.exercise.timer7.ExerciseFragment4;
import app.exercise.timer7.ExerciseFragment5;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Warm‑up pause screen shown before exercise 5.
 */
public class ExercisePauseFragmentB extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;

    /**
     * Pause length in whole seconds, parsed in onCreateView and reused as the progress scale on
     * each tick.
     */
    private int totalSeconds;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by play. Any running timer
     * cancels itself on the next tick that sees it raised.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, so a pending onFinish cannot replace the fragment they already
     * switched to.
     */
    private boolean leaving = false;
    /**
     * Time left at the last live tick, and the length play restarts from. It stays 0 until a tick
     * runs, so play pressed before then gives an empty countdown.
     */
    private long remainingMillis = 0;

    /**
     * prevTitle holds exercise 4's name and is only spoken by the left arrow.
     */
    String title, description, gifUrl, videoUrl, prevTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootb = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);
        // Obtención de la información del ejercicio.
        prevTitle = WaEnt10.exercise4;
        title = WaEnt10.exercise5;
        description = WaEnt10.desc5;
        gifUrl = WaEnt10.gif5;
        videoUrl = WaEnt10.video5;

        //  Titulo del ejercicio.
        TextView tituloTextView = rootb.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        // GIF animado.
        gifView = rootb.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer = rootb.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels on the existing layout params; it applies at the next layout
        // pass.
        ejer.getLayoutParams().height = 100;

        // Final local copies, so the info listener sends the values captured at this point.
        final String titlen = title;
        final String descriptionn = description;
        final String gifUrln = gifUrl;
        final String videoUrln = videoUrl;

        LinearLayout botonInfo = rootb.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops the countdown while the detail activity is open, so it cannot finish and
                // swap fragments unseen; play restarts it.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titlen);
                i.putExtra("desc", descriptionn);
                i.putExtra("gif", gifUrln);
                i.putExtra("video", videoUrln);
                startActivity(i);
            }
        });

        // Texto (recuperandolo desde el archivo de valores string.xml
        TextView textPausa = rootb.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Configuración del progressBar y el
        // texto de cuenta regresiva
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos.
        totalSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = rootb.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = rootb.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Integer.parseInt throws NumberFormatException for text that is not a number. The
        // multiply is done in int before widening, exact up to 2147483 seconds; for example, 45
        // gives 45000 ms.
        long millisInFuture = totalSeconds * 1000;

        ImageView pause = rootb.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only flags the pause. The timer cancels at its next tick, and remainingMillis
                // keeps the value last shown.
                paused = true;
                // voz defaults to true, so announcements play unless false was saved.
                if (prefs.getBoolean("voz", true)) {
                    String sn_pausaMsg = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pausaMsg);
                }
            }
        });

        ImageView left = rootb.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                // Both flags go up before the replace, so the old timer's next tick cancels it and
                // its onFinish cannot navigate again.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                replaceFragment(new ExerciseFragment4());
            }
        });

        ImageView right = rootb.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment5());
            }
        });

        ImageView play = rootb.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String sn_pausaMsg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_pausaMsg);
                }
                gifView.startAnimation();
                // Lowered first, so the new timer's ticks draw rather than cancel.
                paused = false;
                leaving = false;
                // Resumes from the last live tick; for example, pausing at 7300 ms left restarts a
                // 7300 ms countdown.
                long millisInFuture2 = remainingMillis;

                // Cuenta regresiva
                if (timer != null) {
                    // Required because paused is now false: without it the old timer would keep
                    // running beside the new one, both updating the label, the bar and
                    // remainingMillis.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds; 9999 ms displays as 9.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full pause still left: for 45 s the divisor is
                            // 450, so 22500 ms gives 50. When totalSeconds is 0 the divisor is
                            // zero and the division throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        // A resumed countdown finishes without the alert or the spoken title that
                        // the first one gives.
                        replaceFragment(new ExerciseFragment5());
                    }
                };
                timer.start();
            }
        });

        // cuenta regresiva con la taza de refresco deseada.
        if (timer != null) {
            // timer is null the first time; this cancels one still held if onCreateView runs again
            // on this instance.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // pito also defaults to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Empties the bar, since the final tick can leave it up to about 100 ms above
                // zero.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment5());
            }
        };
        timer.start();
        return rootb;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called by the framework when this screen comes to the background.
        gifView.stopAnimation();
        // onResume leaves this flag raised, so on return the countdown waits for play and
        // continues from remainingMillis.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called by the framework when this screen returns to the foreground.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main via the parent fragment manager. commit only
     * schedules the swap, so the caller keeps running on this fragment.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
