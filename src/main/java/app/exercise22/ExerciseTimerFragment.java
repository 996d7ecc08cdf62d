/*
 * Runs one timed exercise screen. onCreateView reads the exercise text, GIF link and duration from
 * static fields of CoolEnt08, wires the buttons, and starts a TickCountdownTimer that redraws a
 * seconds label and a progress bar on each tick. The buttons, the lifecycle callbacks and every
 * timer instance share the paused and skipped flags. A running timer reads those flags on each
 * tick and cancels itself once either is set, while remainingMillis keeps the last shown time so
 * continue can build a fresh timer from it. When a timer finishes with both flags clear,
 * finishExercise plays the enabled sound and speech cues and replaces the screen with
 * FinishFragment.
 */
package app.exercise22;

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

import app.exercise.pause12.ExercisePauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Full length in seconds, parsed from CoolEnt08.exerciseSeconds; it is also the base of the
     * progress divisor.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, back and onPause, and cleared only by continue. A timer that sees it on
     * a tick cancels itself, and onFinish ignores completion while it is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user left through the back button, so a timer still running neither updates
     * views nor opens the finish screen.
     */
    private boolean skipped = false;
    /**
     * Last remaining time written by a tick, in milliseconds, and the start value for the timer
     * that continue builds. It stays 0 until the first tick, so continue pressed before any tick
     * builds a timer that starts at zero.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Recibir datos del ejercicio
        title = CoolEnt08.exerciseTitle15;
        description = CoolEnt08.exerciseDesc15;
        gifUrl = CoolEnt08.exerciseGif15;
        videoUrl = CoolEnt08.exerciseVideo15;

        // Establecer el título
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        // Cargar el GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(ExerciseTimerFragment.this).load(gifUrl).into(gifView);

        // Configurar la información del ejercicio
        LinearLayout infoLayout = view.findViewById(R.id.info);
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Local copies, so the info click listener captures the values as they are at setup.
        final String titleText = title;
        final String descriptionText = description;
        final String gifUrlText = gifUrl;
        final String videoUrlText = videoUrl;
        // Cambiar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in pixels, set on the params before the view is first laid out.
        layoutParams.height = 100;
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and sets paused, so the running timer
                // cancels on its next tick; the user resumes with continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        // Obtener preferencias compartidas
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtener la duración del ejercicio
        durationSeconds = Integer.parseInt(CoolEnt08.exerciseSeconds);

        // Configurar el botón para continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // A new timer resumes from remainingMillis, the last value stored by a running
                // tick. The old timer is cancelled first, so pressing continue twice leaves one
                // timer.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full length: with
                            // durationSeconds 30 the divisor is 300, so 15000 ms left gives 50 and
                            // 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how pause takes effect;
                            // remainingMillis keeps the last value shown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers a timer whose last tick came before a flag was set, so a paused
                        // or abandoned screen does not navigate.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // Speech cues read the "voz" preference, which counts as on when the key was never
                // stored.
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        // Configurar el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
                paused = true;
            }
        });

        // Configurar el botón para saltar al ejercicio anterior
        ImageView saltarAtras = view.findViewById(R.id.left);
        saltarAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the timer on its next tick and blocks its onFinish,
                // because this fragment is replaced right away.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause+title);
                }
                openFragment(new ExercisePauseFragmentThree());
            }
        });

        // Ocultar el botón para saltar al ejercicio siguiente
        ImageView saltarSiguiente = view.findViewById(R.id.right);
        // This screen offers no forward skip; the only way onward is letting the timer reach
        // finishExercise.
        saltarSiguiente.setVisibility(View.GONE);

        // Inicializar la barra de progreso y el temporizador de texto
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite end as the percentage drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Inicializar el SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Iniciar el temporizador
        if (timer != null) {
            timer.cancel();
        }
        // The first run covers the whole length, durationSeconds * 1000 milliseconds.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelar el temporizador cuando está en pausa o salto
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Called only from a timer's onFinish when neither flag is set. It resets the bar, shows the
     * end text and stops the GIF, then plays the sound if "pito" is on and speaks the end text if
     * "voz" is on (both default to on), before swapping in FinishFragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        // Reproducir sonido de alerta al finalizar
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Sintetizar voz
        if (preferences.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            speaker.speak(textToSpeak);
        }

        // Abrir el siguiente fragmento
        Fragment newFragment = new FinishFragment();
        openFragment(newFragment);
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // Leaving the foreground stops the timer through the paused flag; onStart restarts only
        // the GIF, so the countdown waits for continue.
        paused = true; // Pause the timer
    }



    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Start GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Stop GIF animation
    }

    // MÉTODO PARA ABRIR LOS FRAGMENT EN EL CONTENEDOR
    public void openFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the parent's fragment manager; commit
        // schedules the swap rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
