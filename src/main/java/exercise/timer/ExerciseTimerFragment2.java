/*
 * Runs one timed exercise screen. onCreateView shows the title and animated GIF taken from WaEnt01
 * and wires the info, resume, pause, previous and next buttons. It then starts a countdown with a
 * 100 ms tick interval that updates a seconds label and a progress bar. The paused and skipped
 * flags, set by the buttons and by onPause, are shared with the timer callbacks: these cancel the
 * countdown on their next tick and stop onFinish from completing. Resume builds a new timer from
 * remainingMillis, the value the last tick stored. Natural completion and the next button both
 * swap in ExercisePauseFragment14 through replaceContent, while the previous button swaps in
 * ExercisePauseFragment13.
 */
package exercise.timer;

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

import app.exercise.pause8.ExercisePauseFragment13;
import app.exercise.pause8.ExercisePauseFragment14;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment2 extends Fragment {

    public ExerciseTimerFragment2() {
    }

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Set by pause, info, navigation and onPause, and cleared only by resume; while true, the next
     * tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when leaving via previous or next, so a late timer callback cancels instead of running
     * onExerciseComplete.
     */
    private boolean skipped = false;

    /**
     * Assigned near the end of onCreateView; click handlers use it only after the view is
     * returned.
     */
    private SpeechHelper speech = null;

    private SharedPreferences preferences;

    /**
     * Milliseconds left at the last tick that ran; resume restarts from here. It is 0 until the
     * first tick.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Next exercise's title, spoken after the pausa text when moving forward.
     */
    String instruction;

    private int durationSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt01.exercise13Title;
        description = WaEnt01.exercise13Desc;
        gifUrl = WaEnt01.exercise13Gif;
        videoUrl = WaEnt01.exercise13Video;

        instruction = WaEnt01.exercise14Title;

        final TextView textView = (TextView) rootView.findViewById(R.id.titulo);
        textView.setText(title);

        // Referenciar al GifImageView del layout
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF
        Glide.with(this).load(gifUrl).into(gifView);

        final String extitle = title;
        final String exdesc = description;
        final String exgif = gifUrl;
        final String exvideo = videoUrl;

        // imagen de ticket
        final ImageView ejer13 = (ImageView) rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;

        LinearLayout infoButton = (LinearLayout) rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details sets paused, so the countdown cancels on its next tick and stays
                // stopped after returning until resume is tapped.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", extitle);
                i.putExtra("desc", exdesc);
                i.putExtra("gif", exgif);
                i.putExtra("video", exvideo);
                startActivity(i);
            }
        });

        // Inicializa la preferencia de pito
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duracion
        durationSeconds = Integer.parseInt(WaEnt01.exerciseSeconds);

        // reanudar
        final ImageView resume = (ImageView) rootView.findViewById(R.id.continuar);
        // Flags are cleared before the new timer starts, or its first tick would cancel it; the
        // old timer is cancelled so only one writes to the views.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false; // Resetear skipped

                // Crear un nuevo TickCountdownTimer
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis while progress still divides by the full length, so
                // the bar continues where it stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Whole seconds: 29,950 ms left shows 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso como un porcentaje (0-100) del tiempo restante
                            int progress = (int) ((millisUntilFinished) / ((durationSeconds)*10));
                            // durationSeconds*10 is the full length in ms over 100, so this is a
                            // 0-100 percentage: with 30 s, 15,000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pause and navigation only set flags; the countdown actually stops
                            // here, on the first tick that sees them.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a countdown that ran out after pausing or leaving from playing the
                        // alert and replacing the content.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseComplete();
                    }
                };
                timer.start();

                if(preferences.getBoolean("voz", true)) {
                    // Voz
                    String string = getResources().getString(R.string.sn_weiter);
                    speech.speak(string);
                }
            }
        });

        // pausa
        final ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)) {
                    // Voz
                    String string = getResources().getString(R.string.sn_pause);
                    speech.speak(string);
                }
                paused = true;
            }
        });

        // ANTERIOR
        // anterior
        final ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before replacing so the timer cancels rather than completing after
                // this fragment is gone.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Voz
                    String string = getResources().getString(R.string.pausa);
                    speech.speak(string + title);
                }

                // Reemplazar con el Fragment anterior
                replaceContent(new ExercisePauseFragment13());
            }
        });

        // SIGUIENTE
        // siguiente
        final ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as natural completion, but with no alert sound and no reset of
                // the bar.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Voz
                    String string = getResources().getString(R.string.pausa);
                    speech.speak(string + instruction);
                }

                // Reemplazar con el siguiente Fragment
                replaceContent(new ExercisePauseFragment14());
            }
        });

        // Inicializar la barra de progreso
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part recedes toward the other end as the percentage
        // falls.
        progressBar.setRotation(180);

        // Inicializar el texto del temporizador
        timerText = (TextView) rootView.findViewById(R.id.timer);

        // Speech
        speech = new SpeechHelper();
        // Initialised after the listeners are attached, which works because they call speak only
        // on later clicks.
        speech.init(getContext());

        // Convertir el tiempo a milisegundos
        long millisInFuture = durationSeconds * 1000;

        // Iniciar el temporizador
        if (timer != null) {
            timer.cancel();
        }
        // Full length is durationSeconds * 1000 ms with a 100 ms tick; the views that onTick
        // writes are assigned above, so they exist before the first tick.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso como un porcentaje (0-100) del tiempo restante
                    int progress = (int) ((millisUntilFinished) / ((durationSeconds)*10));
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
                onExerciseComplete();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Runs only from onFinish with neither flag set: empties the bar, plays the alert if "pito"
     * allows, announces the next exercise, then shows ExercisePauseFragment14.
     */
    private void onExerciseComplete() {
        // Cambiar el progreso a 0
        progressBar.setProgress(0);

        // Reproducir pito si está activado en las preferencias
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            // Voz
            String string = getResources().getString(R.string.pausa);
            speech.speak(string + instruction);
        }

        // Reemplazar con el siguiente Fragment
        replaceContent(new ExercisePauseFragment14());
    }

    /**
     * Setting paused makes the running timer cancel on its next tick; onStart does not clear it,
     * so the countdown waits for resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GIF
        gifView.stopAnimation();

        // Actualizar el estado para indicar que se ha pausado
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main in the parent fragment manager; commit schedules
     * the swap to run after the current callback returns.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
