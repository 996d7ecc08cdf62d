package app.exercise14;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import exercise.pause2.PauseExerciseEightFragment;
import exercise.pause2.PauseExerciseSevenFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One exercise screen of the sequence. It counts down a fixed duration on a 100 ms tick, mirrors
 * the remaining time in a text and a progress bar, and on finish or skip replaces itself with a
 * pause fragment. Pausing works through flags that the ticking timer reads, not through a held
 * timer reference.
 */
public class ExerciseTimerFragmentOne extends Fragment {

    private GifImageView gifImage;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;

    // Variables de control
    // Declaración de variable de control para la PAUSA.
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons and cleared by continuar. It stops any running timer
     * on its next tick, even if paused is later reset.
     */
    private boolean skipping = false; // Variable de control para detener el hilo al cambiar de fragmento
    // Almacena el tiempo restante en milisegundos para la reanudación.
    private long remainingMillis = 0;

    // Elementos dinámicos
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextExerciseTitle; // Título del siguiente ejercicio
    private int durationSeconds; // Duración total en segundos
    private SharedPreferences prefs;

    // Detiene el GIF y pausa el temporizador
    @Override
    public void onPause() {
        // Sets paused but not skipping, so a running timer cancels on its next tick and the
        // countdown stays where remainingMillis left it.
        super.onPause();
        gifImage.stopAnimation();
        paused = true; // Forzar la pausa al salir de la vista
    }

    // Reanuda el GIF
    @Override
    public void onStart() {
        super.onStart();
        gifImage.startAnimation();
    }

    // Detiene el GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImage.stopAnimation();
    }

    public ExerciseTimerFragmentOne() {
        // Required empty public constructor
    }

    // Método de ayuda para cambiar de fragmento
    public void showFragment(Fragment fragment) {
        // Replaces whatever is in content_main, so this fragment's view and its listeners go away
        // with it. A timer still running stops only when its next tick sees a flag.
        FragmentManager fragmentManager2 = getParentFragmentManager();
        FragmentTransaction fragmentTransaction2;
        fragmentTransaction2 = fragmentManager2.beginTransaction();
        fragmentTransaction2.replace(R.id.content_main, fragment);
        fragmentTransaction2.commit();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Every value here is read from PainEnt03 each time the view is created, so a recreated
        // view shows whatever those fields hold at that moment.
        title = PainEnt03.title7;
        description = PainEnt03.desc7;
        gifUrl = PainEnt03.gif7;
        videoUrl = PainEnt03.video7;
        nextExerciseTitle = PainEnt03.title8;
        // --- ASIGNACIÓN DE VALORES DINÁMICOS ---
        TextView tituloText = v.findViewById(R.id.titulo);
        tituloText.setText(title);

        // gif

        gifImage =  v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImage);


        // These copies are taken once, when the view is built. The detail intent always carries
        // these values, even if the fields change later.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifUrlExtra = gifUrl;
        final String videoUrlExtra = videoUrl;
        // imágenes
        final ImageView ejer7 = (ImageView) v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height = 100;

        // Enlace a la actividad de detalle

        final LinearLayout info = (LinearLayout) v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImage.stopAnimation();

                // Lógica de pausa
                paused = true;

                // Opening the detail screen only sets paused. The countdown is resumed later
                // through continuar from remainingMillis, not restarted.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descriptionExtra);
                intent.putExtra("gif", gifUrlExtra);
                intent.putExtra("video", videoUrlExtra);

                // Inicia la actividad
                startActivity(intent);


            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if d1 is not an integer string. A value of 0 makes the
        // progress divisor below zero, so the first tick would throw ArithmeticException.
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);

        // BOTON IMAGEN DE CONTINUAR

        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.startAnimation();
                // 1. Quitar el flag de pausa
                paused = false;
                skipping = false; // Asegurarse de que no salte al reanudar
                // Resumes from the last value a tick stored. If no tick ran yet, remainingMillis
                // is still 0 and the new timer starts with nothing left.
                long millisInFuture = remainingMillis;

                // A new timer is created on every press. Any earlier timer is cancelled here
                // first, so only the new one keeps running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same 0..100 scale as the first timer, because the divisor uses the full
                        // duration and not the resumed remainder. Example: durationSeconds 30 with
                        // 12000 ms left gives 12000 / 300 = 40.
                        int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // Fin del tiempo: aviso y cambio de fragmento
                        onTimerFinished();
                    }
                };
                timer.start();

                // Lógica de voz de "Continuar"
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // speaker is assigned further down in onCreateView, before any click can reach
                    // this line.
                    speaker.speak(text);
                }
            }
        });

        final ImageView pausaImageView = (ImageView) v.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                // Lógica de voz de "Pausa"
                if (prefs.getBoolean("voz", true)) {
                    // Usamos el recurso string de "Pausar"
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // 2. Establecer el flag de pausa; el contador se cancela en su siguiente tick
                paused = true;
            }
        });

        // BOTON IMAGEN IZQUIERDA (ANTERIOR)

        final ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Detener el temporizador original
                paused = true;
                // Both flags are needed: paused alone would let continuar clear it, while skipping
                // marks that this screen is being left.
                skipping = true;

                // 2. Leer preferencia de voz
                if (prefs.getBoolean("voz", true)) {
                    // Announces this screen's own title, unlike the right button and
                    // onTimerFinished, which announce nextExerciseTitle.
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }

                // 3. Cambiar al fragmento de descanso anterior
                showFragment(new PauseExerciseSevenFragment());
            }
        });

        // BOTON IMAGEN DERECHA (SIGUIENTE EJERCICIO)

        final ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Detener el temporizador original
                paused = true;
                skipping = true;
                // 2. Leer preferencia de voz
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + nextExerciseTitle;
                    speaker.speak(text);
                }

                // 3. Cambiar al siguiente fragmento
                showFragment(new PauseExerciseEightFragment());
            }
        });
        // Vincular con views
        progressBar = v.findViewById(R.id.progressBar);

        // Invertir el progreso con setRotation
        progressBar.setRotation(180);

        // progressBar and timerText are assigned before the timer starts, so the first tick finds
        // them set.
        timerText = v.findViewById(R.id.timer);
// ---------------- TIMER ----------------
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Duración en milisegundos
        long durationMillis = durationSeconds * 1000;
        // Both timers check the flags at the start of every tick. Stopping therefore takes effect
        // within about one 100 ms interval, not at the moment of the click.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            // Actualiza cada 100ms

                @Override
            public void onTick(long millisUntilFinished) {
// Si se ha pausado o se ha forzado un salto, detener el hilo inmediatamente
                if (paused || skipping) {
                        // After this return, remainingMillis keeps the value from the previous
                        // tick, not this one.
                        cancel();
                        return;
                    }
                    // Convertimos a segundos para el texto (ej: 28)
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculamos el progreso para que llegue a cero justo cuando acabe

                    int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                    // Example: durationSeconds 30 gives a divisor of 300. So 30000 ms shows 100,
                    // 15000 ms shows 50, and 28500 ms shows 95. The text shows 28500 / 1000 = 28
                    // because integer division truncates.
                    progressBar.setProgress(progress);

                    // CAPTURA EL TIEMPO RESTANTE PARA LA REANUDACIÓN
                    remainingMillis = millisUntilFinished;
                }

                // onFinish checks paused and skipping itself, so a flag set after the last tick
                // still keeps onTimerFinished from running.
                @Override
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    // Fin del tiempo: aviso y cambio de fragmento
                    onTimerFinished();
                }
            };
            timer.start();

        return v;
    }

    // Método para manejar el cierre del hilo y cambiar de página
    private void onTimerFinished() {
        // Ticks stop before reaching exactly 0, so the bar is cleared here.
        progressBar.setProgress(0);

        // 1. Reproducir pitido (pito)
        if (prefs.getBoolean("pito", true)) {
            // Both "pito" and "voz" default to true when the preference has never been stored.
            AlertSound.playAlert(getContext());
        }

        // 2. Anunciar voz (voz)
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + nextExerciseTitle;
            speaker.speak(text);
        }
        // 3. Cambiar de fragmento
        showFragment(new PauseExerciseEightFragment());
    }

}
