/*
 * Runs the tenth exercise of the PainEnt05 set as a timed screen. The view, GIF, progress bar and
 * speech helper are set up in onCreateView, and a countdown is started that a button or lifecycle
 * callback can halt through the shared paused and skipping flags. Continue restarts a countdown
 * from remainingMillis. Left goes back toward PausePhaseOneFragment, while right and a finished
 * countdown both move on to PausePhaseTwoFragment.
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

import app.exercise.pause11.PausePhaseOneFragment;
import app.exercise.pause11.PausePhaseTwoFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseFragmentTen extends Fragment {

    String title;

    String description;

    String gifUrl;

    String videoUrl;
    String exerciseName;

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * Must be positive for the progress math, since each tick divides by durationSeconds * 10.
     */
    private int durationSeconds;


    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by left and right just before navigation, so a late tick from the replaced screen
     * returns instead of acting.
     */
    private boolean skipping = false;

    /**
     * Holds milliseconds left at the latest tick. This is the only state continue uses to pick up
     * where the countdown stopped.
     */
    private long remainingMillis = 0L;


    /**
     * Reached only when a countdown runs out with both flags clear. It announces exerciseName,
     * taken from title11, and hands over to PausePhaseTwoFragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        // "pito" gates the alert sound and "voz" gates speech; a missing preference counts as
        // true.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.pausa);
            speaker.speak(textoVoz + exerciseName);
        }

        navigateTo(new PausePhaseTwoFragment());
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio
                , container, false);

        title = PainEnt05.title10;
        description = PainEnt05.desc10;
        gifUrl = PainEnt05.gif10;
        videoUrl = PainEnt05.video10;
        // exerciseName comes from the next numbered title, title11, and is what finish and the
        // right button speak.
        exerciseName = PainEnt05.title11;

        // 1. Cargar datos y poner título
        ((TextView) view.findViewById(R.id.titulo))
                .setText(title);
        // 2. Animación GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // 3. Icono del ejercicio

        ImageView imgEjercicio1 = view.findViewById(R.id.ejer10);
        imgEjercicio1.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels through its existing layout params before the first
        // layout pass.
        imgEjercicio1.getLayoutParams().height = 100;
        // 4. Click para vídeo demostrativo
        view.findViewById(R.id.info).setOnClickListener(v -> {
            gifView.stopAnimation();
            // Opening the detail activity halts the countdown at its next tick, so returning needs
            // continue.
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
        view.findViewById(R.id.continuar)
                .setOnClickListener(v -> {

                    gifView.startAnimation();
                    paused = false;
                    skipping = false;

                    // Reads the value the last tick wrote; ticks store it only after updating the
                    // label and bar.
                    long millis = remainingMillis;

                    // The previous timer is cancelled before replacement, so only the new
                    // countdown updates the views.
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
                            // The remaining time as a share of the full length in percent: with 20
                            // seconds, 5000 ms left gives 5000 / 200 = 25.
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
                    // Pausing does not cancel the timer directly; the next tick sees the flag,
                    // cancels and returns.
                    paused = true;
                });

        view.findViewById(R.id.left)
                .setOnClickListener(v -> {
                    paused = true;
                    skipping = true;

                    if (preferences.getBoolean("voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.pausa);
                        // Left speaks the pause phrase with this exercise's own title, then
                        // returns to PausePhaseOneFragment.
                        speaker.speak(textoVoz + title);
                    }
                    navigateTo(new PausePhaseOneFragment());
                });

        view.findViewById(R.id.right)
                .setOnClickListener(v -> {
                    paused = true;
                    skipping = true;

                    if (preferences.getBoolean(
                            "voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.pausa);
                        speaker.speak(textoVoz + exerciseName);
                    }

                    // Same destination as finishExercise, but it skips the alert sound and zeroing
                    // the bar.
                    navigateTo(new PausePhaseTwoFragment());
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
                // A paused or skipped countdown ends silently and stays on the current screen.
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
        // Sets paused so the countdown stops while the fragment is not in front; onResume restarts
        // only the animation.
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
        // Swaps the fragment in R.id.content_main of the parent manager; the commit runs after the
        // calling listener or timer callback has returned.
        FragmentTransaction ft = getParentFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content_main, fragmento);
        ft.commit();
    }
}
