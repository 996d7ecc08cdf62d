package app.exercise35;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause17.ExercisePause4Fragment;
import app.exercise.pause17.ExercisePauseFragmentC;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed exercise screen that counts down from WaEnt06.exerciseSeconds. On finish it announces
 * extraText and moves to ExercisePause4Fragment, the same place the forward skip goes.
 */
public class TimedExerciseThreeFragment extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * This is the following exercise's title. It is appended to the pausa text on the forward skip
     * and on finish.
     */
    String extraText;

    /**
     * The speaker is null until onCreateView creates it. Every speak call happens from a click or
     * a timer callback set up in that same method.
     */
    private SpeechHelper tts = null;
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento desde el archivo XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Vincular los datos del ejercicio con las variables
        title= WaEnt06.title03;
        description= WaEnt06.description03;
        gifUrl = WaEnt06.gifUrl03;
        videoUrl = WaEnt06.videoUrl03;
        // The next exercise's name is read once, at view creation.
        extraText=WaEnt06.title04;

        // Configura el TextView con el título del ejercicio
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        // Inicializar el GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView); // Cargar el GIF

        // The detail intent is built from these final copies taken at view creation, not from the
        // fields at click time.
        final String m=title;
        final String  n=description;
        final String o=gifUrl;
        final String p=videoUrl;


        // setear imagen y escala
        ImageView escala = view.findViewById(R.id.ejer3);
        escala.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, and the view must already have layout params
        // from the inflated XML.
        escala.getLayoutParams().height = 100;

        // Configurar el LinearLayout info
        LinearLayout info = view.findViewById(R.id.info);
        // Info only sets paused, so the timer ends itself within one 100 ms tick and
        // remainingMillis is kept for Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                // Detener la animación del GIF
                gifView.stopAnimation();

                // Pausar el temporizador al entrar en la actividad de detalles
                paused = true;

                // Navegar a la actividad de detalles
                Intent si = new Intent(getContext(), DetailActCls.class);
                si.putExtra("titulo", m);
                si.putExtra("desc", n);
                si.putExtra("gif", o);
                si.putExtra("video", p);
                startActivity(si); // Iniciar la nueva actividad
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if exerciseSeconds is not a plain integer. The value
        // must be positive, because the progress divisor is durationSeconds * 10.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);

        // Configurar el botón para continuar
        ImageView btnContinue = view.findViewById(R.id.continuar);
        // Continue creates a new timer from remainingMillis and cancels the held timer first.
        // Before the first tick, that value is still 0.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación del GIF
                gifView.startAnimation();

                paused = false; // Reanudar el temporizador
                skipped = false; // Reiniciar el estado de saltado

                // Reanudar el temporizador desde el tiempo restante
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el contador solo si no está en pausa ni saltado
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto del contador
                            // The bar is scaled so the full duration maps to 100. With 20 s the
                            // divisor is 200: 20 000 ms gives 100 and 10 000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Calcular el progreso
                            progressBar.setProgress(progress); // Actualizar la barra de progreso
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // This self-cancel on the next tick is the only way pause, skip and
                            // info stop a running timer.
                            this.cancel(); // Cancelar el temporizador si está en pausa o saltado
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Finalizar el ejercicio
                        finishExercise();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start(); // Iniciar el contador

                // Dictar el texto de reanudación si la opción de voz está habilitada
                if (prefs.getBoolean("voz", true)) {
                    String weiteran = getResources().getString(R.string.sn_weiter); // Obtener el texto desde strings.xml
                    // The tts helper is assigned further down in onCreateView, before any click
                    // can arrive.
                    tts.speak(weiteran); // Reproducir el texto por voz
                }
            }
        });

        // Configurar el botón para pausar
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifView.stopAnimation();

                // Dictar el texto de pausa si la opción de voz está habilitada
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause); // Obtener el texto desde strings.xml
                    tts.speak(pause); // Reproducir el texto por voz
                }
                // This is set after speaking, and the timer stops on its next tick.
                paused = true; // Pausar el contador
            }
        });

        // Configurar el botón para saltar hacia atrás
        ImageView btnLeftSkip = view.findViewById(R.id.left);
        btnLeftSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting skipped stops the old timer from reaching onFinish and replacing the
                // fragment a second time.
                paused = true; // Pausar el contador
                skipped = true;

                // Dictar el texto de pausa si la opción de voz está habilitada
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa); // Obtener el texto desde strings.xml
                    // The back skip announces the current title and goes to
                    // ExercisePauseFragmentC.
                    tts.speak(pause + title); // Reproducir el texto por voz
                }
                replaceFragment(new ExercisePauseFragmentC()); // Reemplazar el fragmento actual con ExercisePauseFragmentC
            }
        });

        // Configurar el botón para saltar hacia adelante
        ImageView btnRightSkip = view.findViewById(R.id.right);
        // The forward skip mirrors finishExercise, announcing extraText and opening
        // ExercisePause4Fragment, but with no beep and no reset of the bar.
        btnRightSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the timer ends on its next tick.
                paused = true; // Pausar el contador
                skipped = true;

                // Dictar el texto de pausa si la opción de voz está habilitada
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa); // Obtener el texto desde strings.xml
                    tts.speak(pause + extraText); // Reproducir el texto por voz
                }
                replaceFragment(new ExercisePause4Fragment()); // Reemplazar el fragmento actual con ExercisePause4Fragment
            }
        });

        // Configurar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so that the falling progress value drains in the opposite
        // direction.
        progressBar.setRotation(180); // Rotar la barra de progreso

        // Configurar el texto del temporizador
        timerText = view.findViewById(R.id.timer);

        // Inicializar el lector de voz
        tts = new SpeechHelper();
        tts.init(getContext());

        // Configurar el temporizador
        int di = durationSeconds * 1000; // Convert seconds to milliseconds
        // The first run spans the full duration in milliseconds, ticking every 100 ms. For
        // example, 20 s becomes 20 000 ms. Above about 2 147 483 seconds this int overflows.
        TickCountdownTimer timer = new TickCountdownTimer(di, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el contador solo si no está en pausa ni saltado
                if (!paused && !skipped) {
                    // Integer division truncates the seconds shown, so 1 500 ms is displayed as
                    // "1".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto del contador
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Calcular el progreso
                    progressBar.setProgress(progress); // Actualizar la barra de progreso
                    // This value is saved only while running, so Continue resumes from the last
                    // tick shown.
                    remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    this.cancel(); // Cancelar el temporizador si está en pausa o saltado
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Finalizar el ejercicio
                finishExercise();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start(); // Iniciar el contador

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Cambiar animación a pausa
        // Only the flag changes here. The running timer cancels itself on its next tick.
        paused = true; // Pausar el contador
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Cambiar animación a iniciar
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Cambiar animación a pausa
    }

    /**
     * This places the given fragment in content_main through a transaction on T(), and is shared
     * by both skips and by finishExercise.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * This is called only from onFinish, after a countdown that no flag cancelled.
     */
    private void finishExercise() {
        progressBar.setProgress(0); // Establecer el progreso de la barra a 0

        // Reproducir el sonido de pito si la opción de sonido está habilitada
        if (prefs.getBoolean("pito", true)) {
            // The beep is on by default when the "pito" preference is unset, and the same applies
            // to "voz" below.
            AlertSound.playAlert(getContext()); // Reproducir el sonido de alerta
        }

        // Dictar el texto de pausa si la opción de voz está habilitada
        if (prefs.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa); // Obtener el texto desde strings.xml
            // The pausa string and extraText are spoken back to back with no separator.
            tts.speak(pause + extraText); // Reproducir el texto por voz
        }
        // A completed countdown lands on the same pause screen as the forward skip.
        replaceFragment(new ExercisePause4Fragment()); // Reemplazar el fragmento actual con ExercisePause4Fragment
    }
}
