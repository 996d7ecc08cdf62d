/*
 * Runs the timed screen for exercise 10, whose title, description, GIF, video and next-exercise
 * name come from static WaEnt10 fields. A countdown of WaEnt10.segExercise seconds ticks every 100
 * ms and writes the seconds left, a progress percentage and remainingTime. The buttons and onPause
 * never stop the timer directly; they set isPaused or isManuallyStopped, and the next tick cancels
 * itself. The continue button clears both flags and starts a fresh timer from remainingTime.
 * Natural completion runs finalizePage, which alerts, speaks and replaces this screen with
 * Pause11Fragment.
 */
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

import app.exercise.pause27.Pause10Fragment;
import app.exercise.pause27.Pause11Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTenFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed once in onCreateView; each tick's percentage is
     * also computed from it.
     */
    private int duration;
    private SharedPreferences sharedPreferences;
    String title, desc, video;
    String voz;
    String gif;

    private SpeechHelper speechHelper = null;
        /**
         * Set by pause, the info link and onPause; only the continue button clears it.
         */
        private boolean isPaused = false;
        /**
         * The timer currently referenced, so that starting a new one cancels the previous one
         * first.
         */
        private TickCountdownTimer countdown;
        /**
         * Set by back and next before navigating, so a timer that is still running neither updates
         * the view nor calls finalizePage.
         */
        private boolean isManuallyStopped = false;
    /**
     * Milliseconds left at the last tick, where resume starts from; it stays 0 until the first
     * tick runs.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio
        title = WaEnt10.exercise10;
        desc = WaEnt10.desc10;
        gif = WaEnt10.gif10;
        video = WaEnt10.video10;
        voz = WaEnt10.exercise11;


        TextView name = view.findViewById(R.id.titulo);
        name.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies of the fields taken at this point; the info listener sends these copies, not the
        // fields' later values.
        final String finalTitle = title;
        final String finalDesc = desc;
        final String finalVideo = video;
        final String finalGif = gif;
        // Configurar la imagen inicial
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100; // Altura en pixeles

        LinearLayout more_info = view.findViewById(R.id.info);
        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener animación del GIF
                // The timer stops at its next tick, and remainingTime keeps the value it had then;
                // on return only the continue button restarts it.
                isPaused = true; // Pausa el temporizador

                // DetailActCls gets the exercise under the extra keys titulo, desc, gif and video.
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

        // Integer.parseInt throws NumberFormatException if segExercise is not a plain integer
        // string.
        duration = Integer.parseInt(WaEnt10.segExercise);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GIF
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it.
                isPaused = false; // Resumir el temporizador
                isManuallyStopped = false;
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
                        // Milliseconds left, divided by a hundredth of the total milliseconds,
                        // gives a percentage: with duration 30, 15000 / 300 = 50.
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
                // Without this cancel, a timer still running from before would keep ticking next
                // to the new one, and both would write remainingTime.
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
                // Only the flag is set here; the running timer keeps its remainingTime and ends
                // itself at its next tick.
                isPaused = true;
            }
        });
        ImageView backward = view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador actual

                isPaused = true;
                // Both flags are set before navigating, so the running timer's next tick cancels
                // it instead of calling finalizePage.
                isManuallyStopped = true;
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.pausa);
                    speechHelper.speak(startMessage + title); // Anunciar el nombre del ejercicio
                }
                // Back leads to Pause10Fragment, which differs from the Pause11Fragment used by
                // next and by finalizePage.
                showFragment(new Pause10Fragment());
            }
        });

        // Agregar funcionalidad al botón "Siguiente Ejercicio"
        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador actual
                isPaused = true;
                isManuallyStopped = true;
                if (sharedPreferences.getBoolean("voz", true)) { // Preferencia de voz habilitada por defecto
                    String startMessage = getResources().getString(R.string.pausa);
                    speechHelper.speak(startMessage + voz); // Anunciar el siguiente ejercicio
                }
                // Skipping ahead speaks the same announcement as finalizePage, pausa followed by
                // voz, but plays no alert sound.
                showFragment(new Pause11Fragment());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end, so the shrinking
        // percentage drains from that side.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Inicializar la voz
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Configurar el temporizador con la duración del ejercicio
        long durationInMillis = duration * 1000;
        // The initial run starts from the full duration; later runs come from the continue button
        // with remainingTime.
        TickCountdownTimer timer = new TickCountdownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isManuallyStopped) {
                    cancel();
                    return;
                }
                // Actualizar el texto y la barra de progreso
                timerText.setText(String.valueOf(l / 1000)); // Convertir a segundos
                // Same percentage formula as the resumed timer, so a resumed run continues the bar
                // where it stopped.
                int progress = (int) (l / (duration * 10)); // Calcular el progreso como porcentaje
                progressBar.setProgress(progress);
                remainingTime = l;
            }

            @Override
            public void onFinish() {
                // Pause or a manual stop blocks navigation here, in case the timer ends before a
                // tick has seen the flag.
                if (isPaused || isManuallyStopped) {
                    return;
                }
                finalizePage();
            }
        };
        // countdown is null on a new instance; it is set already only when onCreateView runs again
        // on the same fragment.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();






        return view;
    }
    /**
     * Only a timer that ends without either flag set calls this; it resets the bar, then alerts,
     * speaks and navigates.
     */
    private void finalizePage() {
            progressBar.setProgress(0);

            // Verificar preferencias
            if (sharedPreferences.getBoolean("pito", true)) // Sonido activado por defecto
            {
                AlertSound.playAlert(getContext());
            }
            // Preferences pito and voz both default to true, so sound and speech are on until they
            // are turned off.
            if (sharedPreferences.getBoolean("voz", true)) // Voz activada por defecto
            {
                // This local title hides the field and holds only the pausa string, which is
                // spoken before the next exercise name.
                String title = getResources().getString(R.string.pausa);
                speechHelper.speak(title + voz);
            }
            // Abrir el siguiente fragmento
            showFragment(new Pause11Fragment());
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener animación del GIF
        // Leaving the screen stops the timer at its next tick; onStart restarts only the GIF, and
        // the countdown waits for the continue button.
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

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main of the parent manager; commit schedules
        // the change instead of running it at once.
        fragmentTransaction.replace(R.id.content_main, fragment); // Usar el ID del contenedor
        fragmentTransaction.commit(); // Confirmar la transacción
    }


}
