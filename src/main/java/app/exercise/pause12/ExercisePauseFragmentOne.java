/*
 * Shows the rest screen between two exercises of a routine held in CoolEnt08's static fields. The
 * screen shows the upcoming exercise's title, its animated GIF and a link to its details, plus a
 * countdown of CoolEnt08.restSeconds. onCreateView wires the controls and starts the first
 * countdown. Countdowns tick every 100 ms, store the remaining time in millisRemaining, and stop
 * themselves by polling isPaused, prev and countdownId rather than being cancelled from outside.
 * Pausing, opening the details or onPause stop the count, and the continue button starts a fresh
 * countdown from the saved remainder. When a countdown ends uninterrupted, or the right button is
 * pressed, showFragment swaps in ExerciseTimerFragment13; the left button swaps in
 * ExerciseTimerFragment12.
 */
package app.exercise.pause12;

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

import app.exercise22.ExerciseTimerFragment12;
import app.exercise22.ExerciseTimerFragment13;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentOne extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed once in onCreateView. It sets the first countdown's length
     * and is the divisor of every progress calculation, so the bar is measured against the full
     * rest even after a resume.
     */
    private int seconds;
    private TextView counter;
    private GifImageView mGifImageView;
    /**
     * Each countdown checks these two flags and countdownId on its next tick and cancels itself if
     * either flag is set or a newer countdown has started.
     * No timer reference is kept; setting a flag or bumping countdownId stops a running countdown.
     */
    private boolean isPaused = false, prev = false;
    /**
     * Incremented only by the continue button; each countdown compares the value it captured with
     * this one on every tick and again at finish.
     */
    private int countdownId = 0;
    private SpeechHelper textToSpeech = null;
    /**
     * Written by the latest tick of any countdown. It stays 0 until a first tick, and continue
     * treats 0 as a request for the full rest time.
     */
    private long millisRemaining = 0;
    /**
     * Filled from CoolEnt08 in onCreateView. previousEx is spoken by the left button; ejcTitulo is
     * spoken by the right button and when the first countdown finishes.
     */
    String ejcTitulo, descripcion, gifUrl, videoUrl, previousEx;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio
        previousEx = CoolEnt08.exerciseTitle12;
        // previousEx comes from entry 12 and the other fields from entry 13, the exercise shown on
        // this rest screen.
        ejcTitulo = CoolEnt08.exerciseTitle13;
        descripcion = CoolEnt08.exerciseDesc13;
        gifUrl = CoolEnt08.exerciseGif13;
        videoUrl = CoolEnt08.exerciseVideo13;

        // Mostrar Titulo de Siguiente ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejcTitulo);

        // Mostrar Gif de Siguiente ejercicio
        mGifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously; the start and stop calls in the
        // listeners and lifecycle methods control its playback.
        Glide.with(this).load(gifUrl).into(mGifImageView);

        //Cambiar tipo de Icono
        ImageView ejerIcon = v.findViewById(R.id.ejer13);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height goes into the layout parameters before the view is laid out, so it takes
        // effect at the first layout.
        ejerIcon.getLayoutParams().height = 100;

        // Mostrar la descripcion del ejercicio detallado
        final String titleDetail = ejcTitulo;
        final String descDetail = descripcion;
        final String gifDetail = gifUrl;
        final String vidDetail = videoUrl;
        LinearLayout infoLayout = v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGifImageView.stopAnimation(); // pausar gif
                isPaused = true; // detener contador
                // DetailActCls receives the data under the extras titulo, desc, gif and video.
                // isPaused stays true when the user comes back, so the count waits for the
                // continue button.
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo", titleDetail);
                intent.putExtra("desc", descDetail);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video", vidDetail);
                startActivity(intent);
            }
        });

        // Mostrar animacion de tiempo de preparacion
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener los datos de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when restSeconds is not a whole number,
        // and onCreateView fails in that case.
        seconds = Integer.parseInt(CoolEnt08.restSeconds); // Tiempo de pausa entre ejercicios
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        counter = v.findViewById(R.id.timer);

        // Inicializar Text To Speech
        textToSpeech = new SpeechHelper();
        textToSpeech.init(getContext());

        // Correr el contador, que funcionara el tiempo de pausa entre ejercicios
        int timer = seconds * 1000;
        final ImageView pausaButton = v.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGifImageView.stopAnimation(); // pausar gif
                isPaused = true; // detener contador
                // The voz preference defaults to true, so speech plays unless it was saved as
                // false; every voz check below follows the same rule.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    textToSpeech.speak(speech);
                }
            }
        });

        ImageView leftButton = v.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any running countdown cancel on its next tick and makes
                // its onFinish return, so it cannot replace the fragment chosen here.
                prev = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = previousEx;
                    textToSpeech.speak(speech);
                }
                showFragment(new ExerciseTimerFragment12());
            }
        });

        ImageView rightButton = v.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                prev = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejcTitulo;
                    textToSpeech.speak(speech);
                }
                // Skips the rest of the pause and opens the same timer fragment that the
                // countdowns open when they finish.
                showFragment(new ExerciseTimerFragment13());
            }
        });

        ImageView continuarButton = v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves both to resume after a pause and to restart while a countdown is still
                // running. In the second case the flags are cleared below, so only the new id
                // stops the older countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    textToSpeech.speak(speech);
                }
                mGifImageView.startAnimation();
                isPaused = false;
                prev = false;
                // Pre-increment gives this countdown a fresh id. The first countdown holds 0, the
                // first press runs with 1 and a second press with 2; each older countdown then
                // sees a mismatch and cancels.
                final int runId = ++countdownId;
                // Resume from the saved remainder, or the full rest time if no tick has run yet.
                long millis = millisRemaining > 0 ? millisRemaining : seconds * 1000L;
                new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || prev || runId != countdownId) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2900 ms remaining shows as 2.
                            counter.setText(String.valueOf(millisUntilFinished / 1000)); // Contador
                            // Remaining time as a percentage of the full rest: with 30 seconds,
                            // 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            millisRemaining = millisUntilFinished; // guarda el tiempo remanente
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Only the newest uninterrupted countdown moves on. Unlike the first
                        // countdown, it plays no alert, says nothing and leaves the bar as the
                        // last tick set it.
                        if (runId != countdownId || isPaused || prev) {
                            return;
                        }
                        // Cargar el siguiente Fragment
                        showFragment(new ExerciseTimerFragment13());
                    }
                }.start();
            }
        });

        // Captures the id in force when the first countdown starts, so any continue press makes
        // this countdown stale.
        final int firstRunId = countdownId;
        new TickCountdownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || prev || firstRunId != countdownId) {
                    cancel();
                } else {
                    counter.setText(String.valueOf(millisUntilFinished/1000)); // Contador
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    millisRemaining = millisUntilFinished; // guarda el tiempo remanente
                }
            }
            @Override
            public void onFinish() {
                if (firstRunId != countdownId || isPaused || prev) {
                    return;
                }
                // The pito preference, true by default, plays the alert sound before the screen
                // changes.
                if (sharedPref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejcTitulo;
                    textToSpeech.speak(speech);
                }
                // Ticks come every 100 ms, so the last one can leave a small value on the bar; the
                // bar is cleared before the next fragment replaces this one.
                progressBar.setProgress(0);
                // Cargar el siguiente Fragment
                showFragment(new ExerciseTimerFragment13());
            }
        }.start();

        return v;
    }

    @Override
    public void onPause(){
        super.onPause();
        mGifImageView.stopAnimation();
        // A running countdown sees isPaused on its next tick and cancels, including when
        // DetailActCls covers this screen. onStart restarts only the GIF, so counting resumes only
        // through the continue button.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mGifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifImageView.stopAnimation();
    }

    public void showFragment(Fragment fragment){
        // Replaces whatever fills R.id.content_main in the parent fragment manager. commit
        // schedules the transaction, so the swap happens after the calling handler returns.
        FragmentTransaction fr = getParentFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
