/*
 * Drives a timed exercise screen whose title, description, GIF link and video link come from
 * static CoolEnt08 fields, with nextName taken from the following entry for announcements. A
 * TickCountdownTimer counts down from the full duration and on each tick updates the seconds
 * label, the progress bar and remainingMillis. The buttons, the lifecycle callbacks and every
 * timer share the paused and skipped flags, and a timer cancels itself on the first tick that
 * finds either flag set. Continue builds a new timer from remainingMillis. Back skip, forward skip
 * and normal completion each replace the screen with a pause fragment through openFragment.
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

import app.exercise.pause12.PauseExerciseFragmentOne;
import app.exercise.pause12.PauseExerciseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment2 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Seconds parsed from CoolEnt08.exerciseSeconds; the first timer runs for this many seconds,
     * and the progress math divides by it times 10.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, either skip and onPause; only continue lowers it. Any live timer
     * checks it on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set with paused by both skip buttons, so a leftover timer can neither draw nor call
     * finishExercise after the fragment is replaced.
     */
    private boolean skipped = false;
    /**
     * Updated on every running tick and read by continue. It is still 0 if continue is pressed
     * before the first tick, so that timer starts from zero.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of the following entry, used in the spoken cue on forward skip and on completion.
     */
    String nextName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Recibir datos del ejercicio
        title = CoolEnt08.exerciseTitle02;
        description = CoolEnt08.exerciseDesc02;
        gifUrl = CoolEnt08.exerciseGif02;
        videoUrl = CoolEnt08.exerciseVideo02;
        nextName = CoolEnt08.exerciseTitle03;

        // Establecer el título
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        // Cargar el GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(ExerciseTimerFragment2.this).load(gifUrl).into(gifView);

        // Configurar la información del ejercicio
        LinearLayout infoLayout = view.findViewById(R.id.info);
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Captured by the info listener below, which needs values fixed at setup time.
        final String titleText = title;
        final String descriptionText = description;
        final String gifUrlText = gifUrl;
        final String videoUrlText = videoUrl;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixel height on the existing params, applied when the view is first laid out.
        layoutParams.height = 100;
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity covers this screen, so the GIF stops and paused is set; the
                // timer halts on its next tick until continue is pressed.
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

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric value makes parseInt throw NumberFormatException here, so no timer is
        // created.
        durationSeconds = Integer.parseInt(CoolEnt08.exerciseSeconds);

        // Configurar el botón para continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resumes from remainingMillis. The earlier timer is cancelled first, so an extra
                // press of continue replaces it rather than adding another timer that can reach
                // onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full length still left; for example durationSeconds
                            // 20 gives divisor 200, so 5000 ms left yields 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Detener el timer si está en pausa o salto
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped timer can still reach its end when no tick ran after
                        // the flag was set; returning here keeps it from opening the next screen.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // The "voz" preference defaults to true, so the cue plays unless it was stored as
                // false.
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
                // Both flags are set before the replacement, so the timer stops on its next tick
                // and its onFinish returns early.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause+title);
                }
                // Back skip opens PauseExerciseFragmentOne, while forward skip and completion both
                // open PauseExerciseFragmentTwo.
                openFragment(new PauseExerciseFragmentOne());
            }
        });

        // Configurar el botón para saltar al ejercicio siguiente
        ImageView saltarSiguiente = view.findViewById(R.id.right);
        saltarSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag handling as the back button; the announcement uses nextName instead of
                // the current title.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause+nextName);
                }
                openFragment(new PauseExerciseFragmentTwo());
            }
        });

        // Inicializar la barra de progreso y el texto del temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Inicializar el SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Iniciar el temporizador
        if (timer != null) {
            timer.cancel();
        }
        // Starts at the full length in milliseconds.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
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

    // Método para finalizar el ejercicio
    private void finishExercise() {
        // Runs only from onFinish with both flags clear. Unlike the back and forward skips, it
        // first clears the bar and plays the "pito" alert when enabled, then announces the next
        // exercise by name and opens the pause screen.
        progressBar.setProgress(0);

        // Reproducir sonido de alerta al finalizar
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            speaker.speak(next + nextName);
        }

        // Abrir el siguiente fragmento
        PauseExerciseFragmentTwo newFragment = new PauseExerciseFragmentTwo();
        openFragment(newFragment);
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // Backgrounding sets paused, which stops the timer on its next tick; onStart resumes only
        // the GIF, and the countdown stays stopped until continue.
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
        // Swaps the fragment in content_main through the parent's fragment manager; commit is
        // scheduled, so the swap happens after this handler returns.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
