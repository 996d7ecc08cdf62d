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
import exercise.pause2.PauseExerciseNineFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Second exercise screen. It has the same timer and flag logic as ExerciseTimerFragmentOne, but
 * reads the next set of PainEnt03 fields and links PauseExerciseEightFragment (back) to
 * PauseExerciseNineFragment (forward).
 */
public class ExerciseTimerFragmentTwo extends Fragment {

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

    public ExerciseTimerFragmentTwo() {
        // Required empty public constructor
    }

    // Método de ayuda para cambiar de fragmento
    public void showFragment(Fragment fragment) {
        // Replaces whatever is in content_main. A timer still running stops only when its next
        // tick sees a flag.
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


        // Read from PainEnt03 each time the view is created. title is c0 here, which is the field
        // the first screen used as its nextExerciseTitle.
        title = PainEnt03.title8;
        description = PainEnt03.desc8;
        gifUrl = PainEnt03.gif8;
        videoUrl = PainEnt03.video8;
        nextExerciseTitle = PainEnt03.title9;
        // --- ASIGNACIÓN DE VALORES DINÁMICOS ---
        TextView tituloText = v.findViewById(R.id.titulo);
        tituloText.setText(title);

        // gif

        gifImage =  v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImage);


        // Copies taken once, when the view is built. The detail intent always carries these
        // values.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifUrlExtra = gifUrl;
        final String videoUrlExtra = videoUrl;
        // imágenes
        final ImageView ejer8 = (ImageView) v.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ejer8.getLayoutParams().height = 100;

        // Enlace a la actividad de detalle

        final LinearLayout info = (LinearLayout) v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImage.stopAnimation();

                // Lógica de pausa
                paused = true;

                // Opening the detail screen only sets paused. The countdown is resumed through
                // continuar from remainingMillis.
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
        // progress divisor zero, so the first tick would throw ArithmeticException.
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
                // Resumes from the last value a tick stored. If no tick ran yet, this is 0.
                long millisInFuture = remainingMillis;

                // A new timer is created on every press. Any earlier one is cancelled here first,
                // so only the new one keeps running.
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
                        // The divisor uses the full duration, so the bar stays on the 0..100 scale
                        // after a resume. Example: 30 s with 9000 ms left gives 9000 / 300 = 30.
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
                // Lógica de voz de "Pausar"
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
                // Both flags are set so that continuar clearing paused cannot be mistaken for
                // staying on this screen.
                skipping = true;

                // 2. Leer preferencia de voz
                if (prefs.getBoolean("voz", true)) {
                    // Announces this screen's own title, while going back to
                    // PauseExerciseEightFragment.
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }

                // 3. Cambiar al fragmento de descanso anterior
                showFragment(new PauseExerciseEightFragment());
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
                showFragment(new PauseExerciseNineFragment());
            }
        });
        // Vincular con views
        progressBar = v.findViewById(R.id.progressBar);

        // Invertir el progreso con setRotation
        progressBar.setRotation(180);

        // Views are assigned before the timer starts, so the first tick finds them set.
        timerText = v.findViewById(R.id.timer);
// ---------------- TIMER ----------------
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Duración en milisegundos
        long durationMillis = durationSeconds * 1000;
        // Flags are checked at the start of each tick, so a stop takes effect within about 100 ms.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            // Actualiza cada 100ms

                @Override
            public void onTick(long millisUntilFinished) {
// Si se ha pausado o se ha forzado un salto, detener el hilo inmediatamente
                if (paused || skipping) {
                        // After this return, remainingMillis keeps the previous tick's value.
                        cancel();
                        return;
                    }
                    // Convertimos a segundos para el texto (ej: 28)
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculamos el progreso para que llegue a cero justo cuando acabe

                    int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                    // Example: 30 s gives a divisor of 300. So 30000 ms shows 100, and 28500 ms
                    // shows 95 on the bar and 28 in the text because of integer division.
                    progressBar.setProgress(progress);

                    // CAPTURA EL TIEMPO RESTANTE PARA LA REANUDACIÓN
                    remainingMillis = millisUntilFinished;
                }

                // onFinish checks the flags itself, so a flag set after the last tick still
                // prevents it.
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
        // Ticks stop before reaching 0, so the bar is cleared here.
        progressBar.setProgress(0);

        // 1. Reproducir pitido (pito)
        if (prefs.getBoolean("pito", true)) {
            // "pito" and "voz" both default to true when unset.
            AlertSound.playAlert(getContext());
        }

        // 2. Anunciar voz (voz)
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + nextExerciseTitle;
            speaker.speak(text);
        }
        // 3. Cambiar de fragmento
        showFragment(new PauseExerciseNineFragment());
    }

}
