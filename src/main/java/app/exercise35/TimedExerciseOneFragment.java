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
import app.exercise.pause17.ExercisePauseFragmentA;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed exercise screen that counts down from WaEnt06.exerciseSeconds. Pause and skip stop the
 * countdown through the paused or skipped flags, which the timer checks itself, and Continue
 * cancels the held timer. When it reaches zero, finishExercise shows the end text and swaps in
 * FinishFragment.
 */
public class TimedExerciseOneFragment extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;

    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento desde el archivo XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Vincular los datos del ejercicio con las variables
        title=WaEnt06.title15;
        // These values are read from WaEnt06 static fields each time the view is created, so the
        // screen always shows whatever those fields hold at that moment.
        description =WaEnt06.description15;
        gifUrl=WaEnt06.gifUrl15;
        videoUrl=WaEnt06.videoUrl15;

        // Configura el TextView con el título del ejercicio
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        // Inicializar el GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded by URL into gifView. This view is later read by the listeners and by
        // U0, b1 and c1, so it must be assigned before any of them can run.
        Glide.with(this).load(gifUrl).into(gifView); // Cargar el GIF


        // The detail intent is built from these final copies taken at view creation. Reassigning
        // the fields later does not change what the info click sends.
        final String m=title;
        final String  n=description;
        final String o=gifUrl;
        final String p=videoUrl;


        // setear imagen y escala
        ImageView escala = view.findViewById(R.id.ejer15);
        escala.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, and the view must already have layout params
        // from the inflated XML.
        escala.getLayoutParams().height = 100;

        // Configurar el LinearLayout info
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details only sets paused. The running timer cancels itself on its next tick,
        // at most 100 ms later, and remainingMillis keeps the last value shown.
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
        // must be positive, because the progress division below uses durationSeconds * 10 as its
        // divisor.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);

        // Configurar el botón para continuar
        ImageView btnContinue = view.findViewById(R.id.continuar);
        // Continue always builds a fresh timer from remainingMillis and cancels the held timer
        // before starting it. If pressed before the first tick, remainingMillis is still 0.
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
                            // The bar is scaled so the full duration maps to 100. With 30 s the
                            // divisor is 300: 30 000 ms gives 100 and 15 000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Calcular el progreso
                            progressBar.setProgress(progress); // Actualizar la barra de progreso
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // This is where pause, skip and info stop a timer early. They set a
                            // flag, and the next tick that sees it ends this timer.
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
                    // The speaker is created later in onCreateView, but it is in place before any
                    // click can reach here.
                    speaker.speak(weiteran); // Reproducir el texto por voz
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
                    String pauseText = getResources().getString(R.string.sn_pause); // Obtener el texto desde strings.xml
                    speaker.speak(pauseText); // Reproducir el texto por voz
                }
                // The flag is set after speaking. The timer keeps counting until its next tick
                // notices the flag.
                paused = true; // Pausar el contador
            }
        });

        // Configurar el botón para saltar hacia atrás
        ImageView btnLeftSkip = view.findViewById(R.id.left);
        btnLeftSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting skipped as well as paused ensures the old timer cancels instead of
                // calling finishExercise on a fragment that is being replaced.
                paused = true; // Pausar el contador
                skipped = true; // Marcar como saltado

                // Dictar el texto de pausa si la opción de voz está habilitada
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa); // Obtener el texto desde strings.xml
                    // The spoken text is the pausa string with the title appended directly, with
                    // no separator added.
                    speaker.speak(pauseText + title); // Reproducir el texto por voz
                }
                replaceFragment(new ExercisePauseFragmentA()); // Reemplazar el fragmento actual con ExercisePauseFragmentA
            }
        });

        // Configurar el botón para saltar hacia adelante
        ImageView btnRightSkip = view.findViewById(R.id.right);
        // This screen has no forward skip. Only the back skip and the natural end leave it.
        btnRightSkip.setVisibility(View.GONE); // Ocultar el botón de salto hacia adelante

        // Configurar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so that the falling progress value drains in the opposite
        // direction.
        progressBar.setRotation(180); // Rotar la barra de progreso

        // Configurar el texto del temporizador
        timerText = view.findViewById(R.id.timer);

        // Inicializar el lector de voz
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Configurar el temporizador
        int di = durationSeconds * 1000; // Convert seconds to milliseconds
        // The first run spans the full duration in milliseconds, ticking every 100 ms. For
        // example, 30 s becomes 30 000 ms. Values above about 2 147 483 seconds would overflow
        // this int.
        TickCountdownTimer timer = new TickCountdownTimer(di, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el contador solo si no está en pausa ni saltado
                if (!paused && !skipped) {
                    // Integer division truncates the seconds shown, so 2 999 ms is displayed as
                    // "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto del contador
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Calcular el progreso
                    progressBar.setProgress(progress); // Actualizar la barra de progreso
                    // This value is saved only while running, so Continue resumes from the last
                    // tick that was actually shown.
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
        gifView.stopAnimation();
        // Only the flag is set here. The timer cancels itself on its next tick.
        paused = true; // Pausar el contador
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
     * This puts the given fragment into content_main through a transaction on T(). It is used by
     * both skip paths and by the finish path.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * This runs from onFinish, so it runs only when a timer reaches zero without being cancelled
     * by a flag.
     */
    private void finishExercise() {
        progressBar.setProgress(0); // Establecer el progreso de la barra a 0
        // The same end string is shown on screen and spoken below.
        timerText.setText(R.string.end); // Mostrar el texto de fin cuando el tiempo termina
        gifView.stopAnimation();

        // Reproducir el sonido de pito si la opción de sonido está habilitada
        if (prefs.getBoolean("pito", true)) {
            // The beep is on by default when the "pito" preference has never been set, and the
            // same applies to "voz" below.
            AlertSound.playAlert(getContext()); // Reproducir el sonido de alerta
        }

        // Dictar el texto final si la opción de voz está habilitada
        if (prefs.getBoolean("voz", true)) {
            String endText = getResources().getString(R.string.end); // Obtener el texto desde strings.xml
            speaker.speak(endText); // Reproducir el texto por voz
        }

        // Normal completion leads to FinishFragment, while the back skip leads to
        // ExercisePauseFragmentA.
        replaceFragment(new FinishFragment()); // Reemplazar el fragmento actual con FinishFragment
    }
}
