/*
 * Runs one timed exercise screen. onCreateView reads its texts, GIF, video link and duration from
 * PainEnt05, loads the GIF with Glide, and starts a countdown that drives a seconds label and a
 * progress bar. Two flags, paused and skipping, are shared by the buttons, the lifecycle callbacks
 * and the timer callbacks: while either is set, a running timer cancels itself on its next tick
 * and its onFinish does nothing. Continue rebuilds the timer from the last remaining time, and
 * left and right raise both flags and replace the fragment. An uninterrupted countdown ends in
 * finishExercise, which leads to ExercisePauseFragment1.
 */
package exercise2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause11.ExercisePauseFragment1;
import app.exercise.pause11.PausePhaseTwoFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseFragmentEleven extends Fragment {

    String title;

    String description;

    String gifUrl;

    String videoUrl;
    String exerciseName;

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * Exercise length in whole seconds, parsed from PainEnt05.exerciseSeconds. Both the total
     * countdown and the progress divisor depend on it.
     */
    private int durationSeconds;


    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    /**
     * While true, the active timer cancels itself on its next tick and its onFinish returns early.
     * Only the continue button sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;

    /**
     * Last remaining time reported by a tick, in milliseconds. The continue button restarts from
     * this value, so it stays 0 until a first tick has run.
     */
    private long remainingMillis = 0L;


    /**
     * Runs only from an onFinish that found neither flag set. It empties the bar, optionally plays
     * the alert and speaks the pause phrase plus exerciseName, then replaces this fragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.pausa);
            speaker.speak(textoVoz + exerciseName);
        }

        navigateTo(new ExercisePauseFragment1());
    }


    /**
     * Builds the view, wires the buttons, then creates and starts the first countdown. The timer
     * is started last, so its ticks find progressBar, timerText, speaker and durationSeconds
     * already assigned.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio
                , container, false);

        title = PainEnt05.title11;
        description = PainEnt05.desc11;
        gifUrl = PainEnt05.gif11;
        videoUrl = PainEnt05.video11;
        // exerciseName is read from title12, not title11. It is what gets spoken after the pause
        // phrase on finish and on the right button.
        exerciseName = PainEnt05.title12;

        // 1. Cargar datos y poner título
        ((TextView) view.findViewById(R.id.titulo))
                .setText(title);
        // 2. Animación GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // 3. Icono del ejercicio

        ImageView imgEjercicio1 = view.findViewById(R.id.ejer11);
        imgEjercicio1.setImageResource(R.drawable.ic_tool_8);
        imgEjercicio1.getLayoutParams().height = 100;
        // 4. Click para vídeo demostrativo
        view.findViewById(R.id.info).setOnClickListener(v -> {
            gifView.stopAnimation();
            // Stops the countdown at its next tick while the detail activity is open; resuming
            // needs the continue button.
            paused = true;
            Intent i = new Intent(getContext(), DetailActCls.class);
                    i.putExtra("titulo", title);
                    i.putExtra("desc", description);
                    i.putExtra("gif", gifUrl);
                    i.putExtra("video", videoUrl);
                    startActivity(i);
        });
        // 5. Preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // 6. Duración parseada
        durationSeconds = Integer.parseInt(PainEnt05.exerciseSeconds);
        // 7. Botón continuar (reanudar ejercicio)
        view.findViewById(
                R.id.continuar)
                .setOnClickListener(v -> {
                    gifView.startAnimation();
                    paused = false;
                    skipping = false;

                    // Resumes from the last stored value. The earlier timer is cancelled first so
                    // it stops before the new one starts driving the same views.
                    long millis = remainingMillis;

                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(millis, 100) {
                        @Override
                        public void onTick(long ms) {
                            if (paused || skipping) {
                                cancel();
                                return;
                            }
                            timerText.setText(String.valueOf(ms / 1000));
                            // Progress is the remaining time divided by durationSeconds * 10, a
                            // percentage of the full duration. With 30 seconds and 15000 ms left
                            // it is 15000 / 300 = 50; at the full 30000 ms it is 100.
                            int vel = (int) (ms / (durationSeconds * 10));
                            progressBar.setProgress(vel);
                            remainingMillis = ms;
                        }

                        @Override
                        public void onFinish() {
                            if (paused || skipping) {
                                return;
                            }
                            finishExercise();
                        }
                    };
                    timer.start();

                    if (preferences.getBoolean("voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.sn_weiter);
                        speaker.speak(textoVoz);
                    }
                });
        // 8. Botón pausa/parar
        view.findViewById(R.id.pausa)
                .setOnClickListener(v -> {
                    gifView.stopAnimation();
                    if (preferences.getBoolean("voz", true)) {
                        String textoVoz = getResources().getString(R.string.sn_pause);
                        speaker.speak(textoVoz);
                    }
                    // Only the flag is set here. The running timer sees it on its next tick and
                    // cancels itself, so the countdown stops up to one tick later.
                    paused = true;
                });

        view.findViewById(R.id.left)
                .setOnClickListener(v -> {
                    paused = true;
                    skipping = true;

                    if (preferences.getBoolean(
                            "voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.pausa);
                        speaker.speak(textoVoz + title);
                    }

                    // Left speaks this exercise's own title and goes to PausePhaseTwoFragment.
                    // Right speaks exerciseName and goes to the same fragment as a completed
                    // countdown.
                    navigateTo(new PausePhaseTwoFragment());
                });

        view.findViewById(
                R.id.right)
                .setOnClickListener(v -> {
                    paused = true;
                    skipping = true;

                    if (preferences.getBoolean(
                            "voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.pausa);
                        speaker.speak(textoVoz + exerciseName);
                    }

                    navigateTo(new ExercisePauseFragment1());
                });

        // 10. ProgressBar y TextView tiempo
        progressBar = view.findViewById(
                R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        // 11. Inicialización Text-To-Speech
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // 12. Temporizador
        long totalMillis = durationSeconds * 1000;

        if (timer != null) {
            timer.cancel();
        }
        // Same tick logic as the continue timer, but starting from the full duration: 30 seconds
        // gives 30000 ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long restante) {
                if (paused || skipping) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(restante / 1000));
                int progreso = (int) (restante / (durationSeconds * 10));
                progressBar.setProgress(progreso);
                remainingMillis = restante;
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen sets paused, so the countdown stops. onResume only restarts the GIF,
        // so the timer stays stopped until continue is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Reemplaza el fragmento principal por el fragmento indicado
     */
    public void navigateTo(Fragment fragmento) {
        // Replaces whatever occupies R.id.content_main in the parent fragment manager. commit only
        // schedules the change, which runs after the current callback returns.
        FragmentTransaction ft = getParentFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content_main, fragmento);
        ft.commit();
    }
}
