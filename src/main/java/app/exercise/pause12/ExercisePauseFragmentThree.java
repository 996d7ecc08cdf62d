/*
 * Shows the rest screen before entry 15 of CoolEnt08's routine data: its title, animated GIF, a
 * details link, and a countdown of CoolEnt08.restSeconds drawn on a progress bar and a seconds
 * counter. onCreateView wires the controls and starts the first countdown, which it keeps in
 * countDown. Each 100 ms tick stores the remainder in millisRemaining and cancels itself when
 * isPaused or prev is set. The continue button cancels the kept countdown and starts a new one
 * from the saved remainder. An uninterrupted finish or the right button moves on to
 * ExerciseTimerFragment, and the left button goes back to ExerciseTimerFragment14.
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

import app.exercise22.ExerciseTimerFragment;
import app.exercise22.ExerciseTimerFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentThree extends Fragment {

    private ProgressBar progressBar;
    private int seconds;
    private TextView counter;
    private GifImageView mGifImageView;
    /**
     * Running countdowns read these on every tick and cancel themselves when either is true.
     * Pause, info, left, right and onPause set them; only continue clears them.
     */
    private boolean isPaused = false, prev = false;
    private SpeechHelper textToSpeech = null;
    private long millisRemaining = 0;
    /**
     * The most recently started countdown, kept so that continue can cancel it directly before
     * starting its replacement.
     */
    private TickCountdownTimer countDown;
    /**
     * previousEx is spoken by the left button; ejcTitulo is spoken by the right button and when
     * the first countdown finishes.
     */
    String ejcTitulo, descripcion, gifUrl, videoUrl, previousEx;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio
        previousEx = CoolEnt08.exerciseTitle14;
        // previousEx comes from entry 14 and the other fields from entry 15, the exercise this
        // rest leads into.
        ejcTitulo = CoolEnt08.exerciseTitle15;
        descripcion = CoolEnt08.exerciseDesc15;
        gifUrl = CoolEnt08.exerciseGif15;
        videoUrl = CoolEnt08.exerciseVideo15;

        // Mostrar Titulo de Siguiente ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejcTitulo);

        // Mostrar Gif de Siguiente ejercicio
        mGifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(mGifImageView);

        //Cambiar tipo de Icono
        ImageView ejerIcon = v.findViewById(R.id.ejer15);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height goes into the layout parameters before the first layout, so it applies when
        // the view is measured.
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
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo", titleDetail);
                intent.putExtra("desc", descDetail);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video", vidDetail);
                // The extras titulo, desc, gif and video carry the data. isPaused is still true
                // when the user returns, so the count waits for continue.
                startActivity(intent);
            }
        });

        // Mostrar animacion de tiempo de preparacion
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener los datos de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException from parseInt makes onCreateView fail when restSeconds is not a
        // whole number.
        seconds = Integer.parseInt(CoolEnt08.restSeconds); // Tiempo de pausa entre ejercicios
        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite end as progress drops.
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
                // voz defaults to true, so speech is on unless the preference was stored as false.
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
                // With both flags set, a running countdown cancels on its next tick and its
                // onFinish returns, so it cannot also replace the fragment chosen here.
                prev = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = previousEx;
                    textToSpeech.speak(speech);
                }
                // Goes back to the timer of the exercise before this rest.
                showFragment(new ExerciseTimerFragment14());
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

                // Skips the remaining rest and opens the same fragment a finished countdown opens.
                showFragment(new ExerciseTimerFragment());
            }
        });

        ImageView continuarButton = v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared below, so without this cancel a countdown still running
                // when continue is pressed would keep ticking alongside the new one.
                if (countDown != null) {
                    countDown.cancel();
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    textToSpeech.speak(speech);
                }
                mGifImageView.startAnimation();
                isPaused = false;
                prev = false;
                // Resumes from the remainder the last tick saved: pausing at 12400 ms restarts the
                // count at 12400 ms.
                long millis = millisRemaining;
                countDown = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || prev) {
                            cancel();
                        } else {
                            // Integer division truncates: 2900 ms shows as 2.
                            counter.setText(String.valueOf(millisUntilFinished / 1000)); // Contador
                            // Remaining time as a percentage of the full rest, not of millis:
                            // 15000 ms of a 30 second rest gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            millisRemaining = millisUntilFinished; // guarda el tiempo remanente
                        }
                    }
                    @Override
                    public void onFinish() {
                        // An interrupted countdown returns here. The resumed countdown moves on
                        // without the alert, speech or bar reset that the first one performs.
                        if (isPaused || prev) {
                            return;
                        }
                        // Cargar el siguiente Fragment
                        showFragment(new ExerciseTimerFragment());
                    }
                };
                countDown.start();
            }
        });

        // Stored in countDown so that the continue button can cancel it.
        countDown = new TickCountdownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || prev) {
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
                if (isPaused || prev) {
                    return;
                }
                // pito, true by default, plays the alert before the screen changes.
                if (sharedPref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejcTitulo;
                    textToSpeech.speak(speech);
                }
                // The last 100 ms tick can leave a small value on the bar, so it is cleared before
                // the swap.
                progressBar.setProgress(0);
                // Cargar el siguiente Fragment
                showFragment(new ExerciseTimerFragment());
            }
        };
        countDown.start();

        return v;
    }

    @Override
    public void onPause(){
        super.onPause();
        mGifImageView.stopAnimation();
        // Any running countdown cancels on its next tick. onStart restarts only the GIF, so the
        // count resumes only through continue.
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
        // Replaces the content of R.id.content_main in the parent manager. commit schedules the
        // transaction, so the swap happens after the current handler returns.
        FragmentTransaction fr = getParentFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
