package app.exercise.pause19;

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

import app.exercise38.Exercise11TimerFragment;
import app.exercise38.ExerciseTimerFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Pause screen shown between exercise 11 and exercise 12. All exercise text and media come from
 * static fields on M03Act, so those fields must be filled before this view is created.
 */
public class ExercisePauseFragment12 extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    String exerciseTitle, exerciseDescription, gifUrl, videoUrl, previousExerciseName;
    private GifImageView gifImageView;

    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    private long remainingMillis = 0;

    private SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


            // The left button announces this name while it switches to the previous exercise.
            previousExerciseName = M03Act.title11;
            exerciseTitle = M03Act.title12;
            exerciseDescription = M03Act.desc12;
            gifUrl = M03Act.gifUrl12;
            videoUrl = M03Act.videoId12;


        // These final copies are what the info listener puts into the intent for the detail
        // screen.
        final String titulo = exerciseTitle;
        final String desc = exerciseDescription;
        final String gif = gifUrl;
        final String video = videoUrl;

        // Setear el título
        TextView tituloView = vista.findViewById(R.id.titulo);
        tituloView.setText(exerciseTitle);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView gi = vista.findViewById(R.id.ejer12);
        gi.setImageResource(R.drawable.ic_ejercicios);
        gi.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        gi.getLayoutParams().height = 100; // Cambia el 100 al tamaño que necesites

        LinearLayout info = vista.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets paused, so any running countdown cancels itself
                // on its next tick.
                gifImageView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);  // Pasar la cadena de enlaces

                startActivity(intent);
            }
        });


        // Setear el mensaje de "Preparate"
        TextView pausaText = vista.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        // lectura de preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa en segundos
        pauseSeconds = Integer.parseInt(M03Act.restSeconds);

        // Rotar la ProgressBar 180 grados (media vuelta)
        progressBar = vista.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, a falling progress value empties it from the opposite
        // side.
        progressBar.setRotation(180);  // Gira la ProgressBar 180 grados

        // TextView del temporizador
        timerText = vista.findViewById(R.id.timer);

        // Inicializar el SpeechHelper
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Duración de la pausa
        long pauseMillis = pauseSeconds * 1000;  // Convertir a milisegundos

        // Botón de pausa
        ImageView pauseButton = vista.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.stopAnimation();
                paused = true;  // Detener el temporizador cuando se hace clic en el botón de pausa

                if (preferences.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(weiterText);
                }
            }
        });

        // Botón "Anterior" (izquierda)
        ImageView leftButton = vista.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both flags are set before replacing the fragment, so any live countdown cancels
                // on its next tick instead of also navigating.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Usar la variable de ejercicio y leer en voz alta
                    voiceSpeaker.speak(previousExerciseName);
                }

                // Reemplazar el fragmento por el correspondiente al ejercicio previo
                replaceFragment(new Exercise11TimerFragment());  // Fragment para ejercicio previo
            }
        });

        // Botón "Siguiente" (derecha)
        ImageView rightButton = vista.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Usar la variable de nombre y leer en voz alta
                    voiceSpeaker.speak(exerciseTitle);
                }

                // Reemplazar el fragmento por el correspondiente al siguiente ejercicio
                replaceFragment(new ExerciseTimerFragmentA());  // Fragment para el siguiente ejercicio
            }
        });

        // Botón continuar (continue) para reiniciar el temporizador
        ImageView continueButton = vista.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Colocar en voz alta "Weiter" usando SpeechHelper
                if (preferences.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(weiterText);
                }

                // Reanudar y reiniciar el temporizador desde el punto de pausa
                gifImageView.startAnimation();
                paused = false;

                // Resuming starts a new countdown from the last saved remainingMillis. If no tick
                // had run yet, remainingMillis is still 0.
                navigating = false;  // Reanudar el temporizador
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // This resumed countdown goes straight on when it ends. It plays no alert
                        // and speaks no title, unlike the first countdown.
                        replaceFragment(new ExerciseTimerFragmentA());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Siempre cancelar el temporizador si paused es true o si navigating es true
                        if (paused || navigating) {
                            cancel();  // Detener el temporizador inmediatamente
                        } else {
                            // Actualizar el temporizador solo si no está pausado y no está navegando
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la ProgressBar
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Crear el temporizador
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                if( preferences.getBoolean("pito", true)) {
                    // Lógica para reproducir el sonido de alerta
                    AlertSound.playAlert(getContext());
                }


                if (preferences.getBoolean("voz", true)) {
                    // Usar la variable de nombre y leer en voz alta
                    voiceSpeaker.speak(exerciseTitle);
                }

                // Restablecer la barra de progreso
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerFragmentA());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Siempre cancelar si paused es true o si navigating es true
                if (paused || navigating) {
                    cancel();  // Detener el temporizador inmediatamente
                } else {
                    // Mostrar el tiempo restante en el TextView
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos

                    // Actualizar el progreso de la barra
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return vista;
    }

    @Override
    public void onPause() {
        // Sets paused so the running countdown cancels on its next tick. Nothing here restarts it;
        // only Continue does.
        super.onPause();

        gifImageView.stopAnimation();
        paused = true;
        // Aquí el temporizador se pausa
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Swaps the fragment in content_main; the countdowns above call this when they finish.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
