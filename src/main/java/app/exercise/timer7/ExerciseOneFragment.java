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

import app.exercise.pause27.ExercisePauseFragment2;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Timed screen for one exercise. It counts down the shared duration, mirrors the remaining time in
 * the text and progress bar, and then hands over to ExercisePauseFragment2. Pausing never stops a
 * timer directly. The listeners set isPaused or isManuallyStopped, and the running timer cancels
 * itself on its next tick.
 */
public class ExerciseOneFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPreferences;
    /**
     * Exercise data copied from WaEnt10 in onCreateView. voz holds the next exercise's title,
     * which is spoken after the pause text.
     */
    String title, desc, gif, video;
    String voz;
    private SpeechHelper speechHelper = null;
    /**
     * Read by every running timer on each tick. Setting it true cancels that timer within about
     * 100 ms.
     */
    private boolean isPaused = false;
    private TickCountdownTimer countdown;
    /**
     * Set when the user leaves via the next button. The resume button clears it again.
     */
    private boolean isManuallyStopped = false;
    /**
     * Last tick value in milliseconds, kept so the resume button can start a new timer from there.
     * It stays 0 until the first tick arrives.
     */
    private long remainingTime = 0;

    /**
     * Runs when a timer reaches zero. Both preference flags default to true when they were never
     * saved, so a fresh install plays the sound and speaks. It relies on sharedPreferences and
     * speechHelper, which onCreateView sets before any timer starts.
     */
    private void finalizePage() {
                    progressBar.setProgress(0);

                    // Verificar preferencias
                    if (sharedPreferences.getBoolean("pito", true)) // Sonido activado por defecto
                    {
                        AlertSound.playAlert(getContext());
                    }
                    if (sharedPreferences.getBoolean("voz", true)) // Voz activada por defecto
                    {
                        // The pause text and the next title are joined with no separator, so any
                        // spacing must come from the strings themselves.
                        String title = getResources().getString(R.string.pausa);
                        speechHelper.speak(title + voz);
                    }
                    // Abrir el siguiente fragmento
                    showFragment(new ExercisePauseFragment2());
    }

    /**
     * Builds the screen, wires the buttons and starts the first countdown immediately. Fields used
     * by onTick and finalizePage must be assigned before timer.start() at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio
        title = WaEnt10.exercise1;
        desc = WaEnt10.desc1;
        gif = WaEnt10.gif1;
        video = WaEnt10.video1;
        // title2 is the following exercise's name, announced on the way to the pause screen.
        voz = WaEnt10.exercise2;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener below capture the values as they stand now.
        final String finalTitle = title;
        final String finalDesc = desc;
        final String finalVideo = video;
        final String finalGif = gif;


        // Configurar la imagen inicial
        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels, not dp, so the image's visible size differs across screen
        // densities.
        imageView.getLayoutParams().height = 100; // Altura en pixeles
        imageView.getLayoutParams().height = 100;

        LinearLayout more_info = view.findViewById(R.id.info);
        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener animación del GIF
                // Only the flag is set here. The running timer cancels itself on its next tick,
                // and remainingTime keeps the value the resume button continues from.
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

        // Whole seconds. A non-numeric value throws NumberFormatException here and the screen
        // fails to build.
        duration = Integer.parseInt(WaEnt10.segExercise);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GIF
                gifImageView.startAnimation();

                isPaused = false; // Resumir el temporizador
                isManuallyStopped = false;
                // This is the last value stored by a tick before the pause. If no tick has run yet
                // it is 0, and the new timer starts with nothing left.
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
                        // With 30 s, duration*10 is 300: at 30,000 ms the bar shows 100, at 15,000
                        // ms it shows 50, near 0 it shows 0. The result is a 0–100 percentage of
                        // time left.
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
                // Verificar si el resumen por voz está habilitado
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(startMessage); // Anunciar la reanudación
                }
            }
        });

        // Like the info button, this pauses without leaving the screen. The resume button
        // continues from remainingTime.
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
        // On this screen the back button behaves like pause and does not navigate.
        ImageView backward = view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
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

        // Agregar funcionalidad al botón "Siguiente Ejercicio"
        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador actual
                isPaused = true;
                // Both flags are set so any running timer cancels on its next tick, before this
                // fragment is replaced.
                isManuallyStopped = true;

                // Verificar si el resumen por voz está habilitado
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.pausa);
                    speechHelper.speak(startMessage + voz); // Anunciar el siguiente ejercicio
                }
                // Abrir el siguiente fragmento
                showFragment(new ExercisePauseFragment2());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar visibly drains from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Inicializar la voz
        speechHelper = new SpeechHelper();
        // Must exist before the timer starts, because finalizePage and the button handlers speak
        // through it.
        speechHelper.init(getContext());

        // Configurar el temporizador con la duración del ejercicio
        long durationInMillis = duration * 1000;
         // Ticks every 100 ms. The timer stays alive only until a tick sees isPaused or
         // isManuallyStopped, or resume cancels it.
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
        // Setting the flag makes the countdown cancel on its next tick while the fragment is not
        // in front. It continues only through the resume button.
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
     * Replaces whatever is in content_main with the given fragment.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // Usar el ID del contenedor
        fragmentTransaction.commit(); // Confirmar la transacción
    }
}
