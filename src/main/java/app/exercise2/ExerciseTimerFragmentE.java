/*
 * Shows the exercise stored in slot 13 of WEnt07 and counts down its shared duration with a
 * TickCountdownTimer that redraws the seconds and the bar on each tick. The paused and skipped
 * flags are the only channel from the buttons and lifecycle callbacks into a running timer. A
 * timer that sees either flag cancels itself on its next tick and skips navigation on finish.
 * Continue restarts from remainingMillis. A finished countdown and the right button go to
 * PauseFragment14, the left button goes to PauseFragment13, and both paths use replaceContent.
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

import pause.PauseFragment13;
import pause.PauseFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Same flow as the other timed screens, for the next slot. It ends on PauseFragment14.
 */
public class ExerciseTimerFragmentE extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Taken from WEnt07.exerciseSeconds and used as the divisor in every percentage computed by
     * onTick.
     */
    private int durationSeconds;

    /**
     * Cleared only by the continue button. onPause, the pause and info buttons, and both skip
     * buttons set it.
     */
    private boolean paused = false;      // bandera de pausa
    private TickCountdownTimer timer;
    /**
     * Raised by the skip buttons so that late timer callbacks from this replaced fragment neither
     * draw nor navigate.
     */
    private boolean skipped = false;     // bandera para saltar
    /**
     * Holds the millis from the most recent tick; it stays 0 until the first tick arrives.
     */
    private long remainingMillis = 0;    // guardar tiempo restante para reanudar

    private SharedPreferences preferences;

    String title, description, gifUrl, videoUrl, spokenTitle;

    /**
     * Called only from the onFinish callbacks once both flags are clear. The alert and the speech
     * each play unless their preference is false, with true as the default. The spoken name is
     * spokenTitle, taken from slot 14.
     */
    private void goToNextScreen() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String titulo = spokenTitle;
            speaker.speak(pausa + titulo);
        }
        replaceContent(new PauseFragment14());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The screen shows the slot-13 exercise, while spokenTitle comes from slot 14 for the
        // pause announcement.
        title = WEnt07.exerciseTitle13;
        description = WEnt07.exerciseDesc13;
        gifUrl = WEnt07.exerciseGif13;
        videoUrl = WEnt07.exerciseVideo13;
        spokenTitle = WEnt07.exerciseTitle14;

        // Configurar interfaz
        ((TextView)vista.findViewById(R.id.titulo)).setText(title);
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView img13 = vista.findViewById(R.id.ejer13);
        img13.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed height of 100 pixels before the view is laid out.
        img13.getLayoutParams().height = 100;

        // The anonymous listener reads these final locals, so the detail extras carry the values
        // fixed at this point.
        final String tit = title;
        final String des = description;
        final String gif  = gifUrl;
        final String vid  = videoUrl;
        ((LinearLayout)vista.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and raises paused before the details screen opens; the countdown
                // halts on its next tick and restarts only through continue.
                gifImageView.stopAnimation();
                paused = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo", tit);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A non-numeric string makes parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        // --- BOTÓN CONTINUAR ---
        ((ImageView)vista.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                // The earlier timer is cancelled before this one starts, so this new one is the
                // only one updating the views.
                long startTime = remainingMillis; // continuar desde donde se pausó

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once either flag is up, this timer stops itself without drawing, so the
                        // last shown seconds stay on screen.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Example: with durationSeconds 20 and 5000 ms left, 5000 / 200 gives 25,
                        // and 20000 ms gives 100.
                        int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(percent);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Without this guard, a countdown ending after a pause or skip would
                        // navigate again.
                        if (paused || skipped) {
                            return;
                        }
                        goToNextScreen();
                    }
                };
                timer.start();

                // The resume cue is spoken after the new timer has started.
                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.sn_weiter);
                    speaker.speak(titulo);
                }
            }
        });

        // --- BOTÓN PAUSA ---
        ((ImageView)vista.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer ends itself at its next tick, and
                // remainingMillis keeps that tick's value.
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.sn_pause);
                    speaker.speak(titulo);
                }
                paused = true;
            }
        });

        // --- BOTÓN IZQUIERDA ---
        ((ImageView)vista.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before replaceContent so that the old timer's callbacks are
                // ignored. Unlike the right button, this one speaks title.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = title;
                    speaker.speak(pausa + titulo);
                }
                replaceContent(new PauseFragment13());
            }
        });

        // --- BOTÓN DERECHA ---
        ((ImageView)vista.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the same screen as a finished countdown, but skips the alert and the
                // progress reset.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = spokenTitle;
                    speaker.speak(pausa + titulo);
                }
                replaceContent(new PauseFragment14());
            }
        });

        // Configurar progreso y timer
        progressBar = vista.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the falling value shrink toward the other end of the bar.
        progressBar.setRotation(180);
        // onTick writes to these views, so they are looked up before the timer below starts.
        timerText = vista.findViewById(R.id.timer);

        // Inicializar voz
        speaker = new SpeechHelper();
        // Created after the listeners, which reach it only on a click or on finish.
        speaker.init(getActivity());

        // Iniciar temporizador principal
        long totalDuration = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(percent);
                // Continue resumes from the value kept here.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                goToNextScreen();
            }
        };
        timer.start();

        return vista;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing here stops the countdown at its next tick.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF; the timer needs the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceContent(Fragment fragment) {
        // The previous screen is not kept on the back stack, and the transaction runs after
        // commit() schedules it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
