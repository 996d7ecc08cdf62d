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

import app.pause5.PausePainFragment6;
import app.pause5.Pause7Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment6 extends Fragment {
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
     * Runs only after an uninterrupted countdown. It resets the bar, plays the alert and voice
     * according to "pito" and "voz", then goes to Pause7Fragment.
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
        replaceFragment(new Pause7Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment takes the "6" set from PainEnt04. instructionText is the title of exercise
        // 7, spoken as the next item.
        exerciseTitle = PainEnt04.exerciseTitle6;
        exerciseDescription = PainEnt04.exerciseDesc6;
        gifUrl = PainEnt04.exerciseGif6;
        videoUrl = PainEnt04.exerciseVideo6;
        instructionText = PainEnt04.exerciseTitle7;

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

        ImageView exerciseImageView = rootView.findViewById(R.id.ejer6);
        exerciseImageView.setImageResource(R.drawable.ic_tool_8);                            //Icono aqui
        // Height is given in raw pixels, not dp.
        exerciseImageView.getLayoutParams().height = 100;                  //Altura del imageview

        LinearLayout actB = rootView.findViewById(R.id.info);               //id imagen informacion
        actB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();             //Pausa el gif
                // Opening the detail screen pauses both the GIF and the countdown. remainingMillis
                // keeps the time left so the countdown can resume from it.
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
        // All fragments share exerciseSeconds. It must parse as a positive integer: zero divides
        // by zero below, and text that is not a number throws.
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds);

        ImageView continuar=(ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts from remainingMillis;
                // otherwise its first tick would cancel it.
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
                            // The percentage left: for example 45000 ms of 60 s gives 45000 / 600
                            // = 75.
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
        // Setting the flag stops the timer at the next 100 ms tick, not immediately.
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
                // Setting both flags before navigating makes sure the old timer can no longer
                // reach onFinish and navigate again.
                isPaused = true;
                isSkipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String s2 = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(s2 + exerciseTitle);
                }
                replaceFragment(new PausePainFragment6());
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
                // "Forward" goes to the same target as the natural finish, Pause7Fragment.
                replaceFragment(new Pause7Fragment());
            }
        });

        //progress bar
        progressBar = rootView.findViewById(R.id.progressBar);  //Vista de progreso ids
        // The flipped bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);    //progresión inversa

        //time count
        timerText = rootView.findViewById(R.id.timer);    //var convertida timer

        //inicializamos voz
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // inicia el temporizador con una duración de x segundos y un intervalo de 0.1 segundos
        final long durationMillis = durationSeconds * 1000;
        // The pause and skip buttons take effect through the flags checked on each 100 ms tick.
        // Continue also cancels the held timer before starting a new one.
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
        // The countdown is also paused here, and b1 restarts only the GIF, not the timer.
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
        // Replaces the fragment in content_main; no back-stack entry is added.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
