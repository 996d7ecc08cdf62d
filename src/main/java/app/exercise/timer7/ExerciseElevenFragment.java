package app.exercise.timer7;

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

import app.exercise.pause27.ExercisePauseOne;
import app.exercise.pause27.Pause11Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Timed screen for exercise 11, reading the …11 fields of WaEnt10. Back goes to Pause11Fragment,
 * while next and timeout go to ExercisePauseOne. A timer stops only when its own tick sees
 * isPaused or isManuallyStopped set, or when resume cancels it.
 */
public class ExerciseElevenFragment extends Fragment{


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPreferences;
    String title, desc, video;
    String gif;
     /**
      * Title of the following exercise (title12), spoken after the pause text on next and on
      * timeout.
      */
     String voz;
    private SpeechHelper speechHelper = null;
        private boolean isPaused = false;
        private TickCountdownTimer countdown;
        private boolean isManuallyStopped = false;
    /**
     * Last tick value in milliseconds, the starting point for the timer created on resume. It is 0
     * before the first tick.
     */
    private long remainingTime = 0;

 /**
  * Runs from onFinish once the countdown ends. Sound and voice both default to on when the
  * preference was never written. It then shows ExercisePauseOne.
  */
 private void finalizePage(){
     progressBar.setProgress(0);

     // Verificar preferencias
     if (sharedPreferences.getBoolean("pito", true)) // Sonido activado por defecto
     {
         AlertSound.playAlert(getContext());
     }
     if (sharedPreferences.getBoolean("voz", true)) // Voz activada por defecto
     {
         String title = getResources().getString(R.string.pausa);
         // The strings are concatenated directly with no space added.
         speechHelper.speak(title + voz);
     }
     // Abrir el siguiente fragmento
     showFragment(new ExercisePauseOne());
 }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio
        title = WaEnt10.exercise11;
        desc = WaEnt10.desc11;
        gif = WaEnt10.gif11;
        video = WaEnt10.video11;
        voz = WaEnt10.exercise12;


        TextView name = view.findViewById(R.id.titulo);
        name.setText(title);
        // Final copies are captured by the info listener below.
        final String finalTitle = title;
        final String finalDesc = desc;
        final String finalVideo = video;
        final String finalGif = gif;
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Configurar la imagen inicial
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixels, not dp, so the rendered height depends on screen density.
        imageView.getLayoutParams().height = 100; // Altura en pixeles

        LinearLayout more_info = view.findViewById(R.id.info);
        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener animación del GIF
                // Only sets the flag. The current timer cancels itself within one tick, keeping
                // remainingTime for the resume button.
                isPaused = true; // Pausa el temporizador

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los datos al Intent
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                startActivity(intent);
            }
        });
        // Leer la preferencia de sonido y duración
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds. Invalid text throws NumberFormatException during onCreateView.
        duration = Integer.parseInt(WaEnt10.segExercise);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GIF
                gifImageView.startAnimation();

                isPaused = false; // Resumir el temporizador
                isManuallyStopped = false;
                // The value stored by the last tick, or 0 if none has run, in which case the new
                // countdown starts empty.
                long timeRemaining = remainingTime;
                // Nuevo temporizador con el tiempo restante
                TickCountdownTimer timer = new TickCountdownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isManuallyStopped) {
                            cancel(); // Detiene el temporizador si está pausado o detenido manualmente

                            return;
                        }
                        timerText.setText(String.valueOf(l / 1000));
                        // Example with 60 s: duration*10 is 600, so 60,000 ms gives 100 and 30,000
                        // ms gives 50, a 0–100 share of time left.
                        int progress = (int) (l / (duration * 10));
                        progressBar.setProgress(progress);
                        remainingTime = l; // Guarda el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isManuallyStopped) {
                            return;
                        }
                        finalizePage();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(startMessage); // Anunciar la reanudación
                }
            }
        });
        ImageView pausab = view.findViewById(R.id.pausa);
        pausab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();
                // Verificar si el resumen por voz está habilitado
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(startMessage); // Anunciar la pausa
                }
                isPaused = true;
            }
        });
        // Leaves this screen for Pause11Fragment, announcing this exercise's own title. Both flags
        // are set first so that a running timer does not reach finalizePage afterwards.
        ImageView backward = view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isManuallyStopped = true;
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.pausa);
                    speechHelper.speak(startMessage + title); // Anunciar el nombre del ejercicio
                }
                showFragment(new Pause11Fragment());
            }
        });

        // Agregar funcionalidad al botón "Siguiente Ejercicio"
        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador actual
                isPaused = true;
                // Setting the flags cancels any running timer on its next tick before this
                // fragment is replaced.
                isManuallyStopped = true;
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.pausa);
                    speechHelper.speak(startMessage + voz); // Anunciar el siguiente ejercicio
                }
                // Aquí cambiamos al siguiente fragmento
                showFragment(new ExercisePauseOne());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the falling progress drain toward the other end.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Inicializar la voz
        speechHelper = new SpeechHelper();
        // Must be created before timer.start(), since finalizePage and the handlers speak through
        // it.
        speechHelper.init(getContext());

        // Configurar el temporizador con la duración del ejercicio
        long durationInMillis = duration * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isManuallyStopped) {
                    cancel();
                    return;
                }
                // Actualizar el texto y la barra de progreso
                timerText.setText(String.valueOf(l / 1000)); // Convertir a segundos
                int progress = (int) (l / (duration * 10)); // Calcular el progreso como porcentaje
                progressBar.setProgress(progress);
                remainingTime = l;
            }

            @Override
            public void onFinish() {
                if (isPaused || isManuallyStopped) {
                    return;
                }
                finalizePage();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();









        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener animación del GIF
        // The countdown cancels itself on its next tick and continues only when the resume button
        // builds a new timer.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content of content_main with the given fragment.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // Usar el ID del contenedor
        fragmentTransaction.commit(); // Confirmar la transacción
    }


}
