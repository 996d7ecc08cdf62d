package app.exercise17;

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

import app.pause5.PausePainFragment5;
import app.pause5.PausePainFragment6;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment5 extends Fragment {
    String exerciseTitle;
    String exerciseDescription;
    String gifUrl;
    String videoUrl;

    String instructionText;

    private TextView timerText;
    private ProgressBar progressBar;    //Barra de progreso
    private GifImageView gifView;
    private int durationSeconds;    //Duración del ejercicio
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;   //Voz

    private boolean isPaused = false;   //Variable para pausar el temporizador
    private TickCountdownTimer timer;
    private boolean isSkipping = false;  //Variable para saltar el fragmento
    private long remainingMillis = 0;   //Variable para pausar el temporizador con tiempo restante



    /**
     * Runs only when the countdown ends without a pause or skip. It resets the bar, plays the
     * alert if "pito" is on, speaks the next title if "voz" is on, then goes to
     * PausePainFragment6.
     */
    private void onCountdownFinished() {    //cuando la cuenta termina se ejecuta
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String s2 = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(s2 + instructionText);
        }
        //Ejecutar la transacción
        replaceFragment(new PausePainFragment6());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment takes the "5" set from PainEnt04. The spoken text for the next step is the
        // title of exercise 6.
        exerciseTitle = PainEnt04.exerciseTitle5;
        exerciseDescription = PainEnt04.exerciseDesc5;
        gifUrl = PainEnt04.exerciseGif5;
        videoUrl = PainEnt04.exerciseVideo5;
        instructionText = PainEnt04.exerciseTitle6;

        TextView tvTitulo = rootView.findViewById(R.id.titulo);    //titulo
        tvTitulo.setText(exerciseTitle);


        //cargar gif con gifImageView
        gifView = rootView.findViewById(R.id.gifImageView);     //ID gif
        Glide.with(this)
                .load(gifUrl)   //Url gif
                .into(gifView);             //Incluido a la vista

        //Informacion del ejercicio en variables para extras
        final String titleValue = exerciseTitle;
        final String descriptionValue = exerciseDescription;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        ImageView exerciseImageView = rootView.findViewById(R.id.ejer5);
        exerciseImageView.setImageResource(R.drawable.ic_tool_8);                            //Icono aqui
        // This height is in pixels, not dp, so its physical size differs between screen densities.
        exerciseImageView.getLayoutParams().height = 100;                  //Altura del imageview

        LinearLayout actB = rootView.findViewById(R.id.info);               //id imagen informacion
        actB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();             //Pausa el gif
                // Setting isPaused cancels the running timer on its next tick, and remainingMillis
                // keeps the time that is left.
                isPaused = true;
                //obtiene información para enviar al layout descrption
                Intent Act_Util = new Intent(getContext(), DetailActCls.class);       //Enviando a la descripcion de actividad
                Act_Util.putExtra("titulo", titleValue);
                Act_Util.putExtra("desc", descriptionValue);
                Act_Util.putExtra("gif", gifValue);
                Act_Util.putExtra("video", videoValue);
                startActivity(Act_Util);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Every fragment shares the same exerciseSeconds value. A zero here breaks the progress
        // division, and text that is not a number throws.
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds);

        ImageView continuar=(ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is created from remainingMillis. Both flags must be false before it
                // starts, or it cancels itself on its first tick.
                gifView.startAnimation();
                isPaused = false;
                isSkipping = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //a la escucha de cambios se ejecuta esto

                        if (isPaused || isSkipping) {   //si condicionas se cumplen
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));   //config de tiempo único de mostrar
                            // This is the percentage of time left, 0 to 100. For example 20000 ms
                            // left of 40 s gives 20000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));       //config valor de barra de progreso, cambio sobre duración y actualizacion de tick
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isSkipping) {
                            return;
                        }
                        //a la finalización de conteo se ejecuta esto
                        onCountdownFinished();
                    }
                };
                timer.start();
                //IF de voz
                if (preferences.getBoolean("voz", true)) {
                    String s2 = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(s2);
                }
            }
        });
        // Pause only raises the flag. The timer stops at its next tick, at most 100 ms later.
        ImageView pausar=(ImageView) rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                //IF de voz
                if (preferences.getBoolean("voz", true)) {
                    String s2 = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(s2);
                }
                isPaused = true;
            }
        });

        //Ir atrás
        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising isSkipping before replacing the fragment keeps the old timer from
                // running onCountdownFinished and navigating a second time.
                isPaused = true;
                isSkipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String s2 = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(s2 + exerciseTitle);
                }
                // "Back" goes to PausePainFragment5, while "forward" and the natural finish go to
                // PausePainFragment6.
                replaceFragment(new PausePainFragment5());
            }
        });

        //Ir adelante
        ImageView adelante = rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isSkipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String s2 = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(s2 + instructionText);
                }
                replaceFragment(new PausePainFragment6());
            }
        });

        //progress bar
        progressBar = rootView.findViewById(R.id.progressBar);  //Vista de progreso ids
        // The rotation makes the bar drain from the opposite side as the time left falls.
        progressBar.setRotation(180);    //progresión inversa

        //time count
        timerText = rootView.findViewById(R.id.timer);    //var convertida timer

        //inicializamos voz
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // inicia el temporizador con una duración de x segundos y un intervalo de 0.1 segundos
        final long durationMillis = durationSeconds * 1000;
        // Ticks come every 100 ms. Pause and skip stop it through the flags checked inside onTick;
        // "continuar" cancels it before starting a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //a la escucha de cambios se ejecuta esto
                if (isPaused || isSkipping) {   //si condicionas se cumplen
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));   //config de tiempo único de mostrar
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));       //config valor de barra de progreso, cambio sobre duración y actualizacion de tick
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                //a la finalización de conteo se ejecuta esto
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing here also stops the countdown, and it stays stopped until "continuar" is
        // pressed.
        gifView.stopAnimation();
        isPaused = true;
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

    public void replaceFragment(Fragment someFragment) {
        // Replaces the fragment in content_main without adding a back-stack entry.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
