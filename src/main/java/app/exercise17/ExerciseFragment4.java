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

import app.pause5.PausePainFragment4;
import app.pause5.PausePainFragment5;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment4 extends Fragment {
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
     * Runs only when a countdown reaches zero without being cancelled by pause or skip. It zeroes
     * the bar, plays the alert if "pito" is on, announces the next item if "voz" is on, then moves
     * forward to PausePainFragment5.
     */
    private void onCountdownFinished() {    //cuando la cuenta termina se ejecuta
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String s2 = getResources().getString(R.string.pausa);
            // instructionText holds the next exercise title (exerciseTitle5), so the spoken text
            // names what comes after this screen.
            voiceSpeaker.speak(s2 + instructionText);
        }
        //Ejecutar la transacción
        replaceFragment(new PausePainFragment5());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every field is read from the static fields in PainEnt04 at view creation. This fragment
        // reads the "4" set and takes the title of exercise 5 as the text for the next step.
        exerciseTitle = PainEnt04.exerciseTitle4;
        exerciseDescription = PainEnt04.exerciseDesc4;
        gifUrl = PainEnt04.exerciseGif4;
        videoUrl = PainEnt04.exerciseVideo4;
        instructionText = PainEnt04.exerciseTitle5;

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

        ImageView exerciseImageView = rootView.findViewById(R.id.ejer4);
        exerciseImageView.setImageResource(R.drawable.ic_tool_8);                            //Icono aqui
        // The height is set in raw pixels, not dp, and it is set before layout, so no
        // requestLayout call is needed.
        exerciseImageView.getLayoutParams().height = 100;                  //Altura del imageview

        LinearLayout actB = rootView.findViewById(R.id.info);               //id imagen informacion
        actB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freezing the GIF and setting isPaused makes the running countdown cancel itself
                // on its next tick. The remaining time stays in remainingMillis, so "continuar"
                // can resume from it.
                gifView.stopAnimation();             //Pausa el gif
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
        // Throws NumberFormatException if exerciseSeconds is null or not an integer. A value of
        // zero leads to division by zero in the progress calculation.
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds);

        ImageView continuar=(ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a fresh timer from remainingMillis, because a cancelled timer is
                // not restarted. remainingMillis is 0 if no tick has run yet. Clearing both flags
                // first stops the new timer from cancelling itself on its first tick.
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
                            // The bar runs from 0 to 100 across the full duration. millis /
                            // (seconds * 10) gives the percentage left; for example 15000 ms left
                            // of 30 s gives 15000 / 300 = 50.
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
        // Pausing only sets the flag. The timer keeps running until its next tick, up to 100 ms
        // later, then cancels itself.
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
                // isSkipping is set before replacing the fragment so the timer stops on its next
                // tick and never calls onCountdownFinished after this screen has left.
                isPaused = true;
                isSkipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String s2 = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(s2 + exerciseTitle);
                }
                replaceFragment(new PausePainFragment4());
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
                replaceFragment(new PausePainFragment5());
            }
        });

        //progress bar
        progressBar = rootView.findViewById(R.id.progressBar);  //Vista de progreso ids
        // The rotation flips the bar, so as progress falls from 100 to 0 the filled part shrinks
        // from the opposite end.
        progressBar.setRotation(180);    //progresión inversa

        //time count
        timerText = rootView.findViewById(R.id.timer);    //var convertida timer

        //inicializamos voz
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // inicia el temporizador con una duración de x segundos y un intervalo de 0.1 segundos
        final long durationMillis = durationSeconds * 1000;
        // The timer ticks every 100 ms. Each tick checks the pause and skip flags, so it can stop
        // within one tick of a button press.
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
        // Leaving this lifecycle state pauses both the GIF and the countdown. Only "continuar"
        // resumes the countdown; b1 restarts the GIF alone.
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

    /**
     * The target fragment replaces whatever is in content_main. No back-stack entry is added here.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
