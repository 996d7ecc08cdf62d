/*
 * Drives the timed screen for the first exercise of the PainEnt05 set. It shows the title and GIF,
 * counts down durationSeconds on a label and a rotated progress bar, and lets buttons pause,
 * resume, open a detail activity or skip ahead. Buttons and timer callbacks coordinate only
 * through the paused and skipping flags and remainingMillis. Here the left button pauses like the
 * pause button instead of navigating. Both the skip and a completed countdown replace the fragment
 * with ExercisePauseTwo.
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

import app.exercise.pause11.ExercisePauseTwo;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseFragmentOne extends Fragment {

    String title;

    String description;

    String gifUrl;

    String videoUrl;
    String exerciseName;

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * Whole seconds from PainEnt05.exerciseSeconds. parseInt throws NumberFormatException if that
     * text is not an integer, which would abort onCreateView.
     */
    private int durationSeconds;


    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    /**
     * Checked by every tick and by onFinish. Set by pause, left, info, right and onPause, and
     * cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the right button, so here it distinguishes a skip from a plain pause.
     * Continue lowers it again.
     */
    private boolean skipping = false;

    private long remainingMillis = 0L;


    /**
     * End-of-countdown path: the bar is zeroed, the "pito" and "voz" preferences (both default
     * true) gate the alert and the spoken pause phrase with exerciseName, then navigation follows.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.pausa);
            speaker.speak(textoVoz+exerciseName);
        }

        navigateTo(new ExercisePauseTwo());
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.
                        fragment_clase_ejercicio
                , container, false);

        title = PainEnt05.title01;
        description = PainEnt05.desc01;
        gifUrl = PainEnt05.gif01;
        videoUrl = PainEnt05.video01;
        // The name announced on finish or skip comes from title02, while the screen shows title01.
        exerciseName = PainEnt05.title02;

        // 1. Cargar datos y poner título
        ((TextView) view.findViewById(R.id.titulo))
                .setText(title);
        // 2. Animación GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // 3. Icono del ejercicio

        ImageView imgEjercicio1 = view.findViewById(R.id.ejer1);
        imgEjercicio1.setImageResource(R.drawable.ic_tool_8);
        imgEjercicio1.getLayoutParams().height = 100;
        imgEjercicio1.getLayoutParams().height = 100;
        // 4. Click para vídeo demostrativo
            view.findViewById(R.id.info)
                .setOnClickListener(v -> {
                    gifView.stopAnimation();
                    // Setting paused before starting the activity keeps the countdown from
                    // finishing and navigating while the detail screen is in front.
                    paused = true;
                    Intent i = new Intent(getContext()
                            , DetailActCls.class);
                    // Extras are passed under "titulo", "desc", "gif" and "video" for DetailActCls
                    // to read.
                    i.putExtra("titulo", title);
                    i.putExtra("desc", description);
                    i.putExtra("gif", gifUrl);
                    i.putExtra("video", videoUrl);
                    startActivity(i);
                });
        // 5. Preferencias
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        // 6. Duración parseada
        durationSeconds = Integer.parseInt(
                PainEnt05.exerciseSeconds);
        // 7. Botón continuar (reanudar ejercicio)
        view.findViewById(R.id.continuar)
                .setOnClickListener(v -> {
                    gifView.startAnimation();
                    paused = false;
                    skipping = false;

                    // If continue is pressed before any tick has stored a value, millis is 0 and
                    // the new countdown starts with nothing left.
                    long millis = remainingMillis;

                    if (timer != null) {
                        timer.cancel();
                    }
                    // Each press builds a fresh timer; the cancelled one is dropped, because a
                    // stopped countdown is not restarted.
                    timer = new TickCountdownTimer(millis, 100) {
                        @Override
                        public void onTick(long ms) {
                            if (paused || skipping) {
                                cancel();
                                return;
                            }
                            timerText.setText(String.valueOf(ms / 1000));
                            // The same percentage formula as the first timer. With 60 seconds,
                            // 45000 ms left gives 45000 / 600 = 75.
                            int vel = (int) (ms / (durationSeconds * 10));
                            progressBar.setProgress(vel);
                            remainingMillis = ms;
                        }

                        @Override
                        public void onFinish() {
                            // Without this check, a timer that reached its end after a pause or
                            // skip would still announce and navigate.
                            if (paused || skipping) {
                                return;
                            }
                            finishExercise();
                        }
                    };
                    timer.start();

                    // The resume phrase is spoken only after the new timer is running, and only
                    // when "voz" is not turned off.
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
                    if (preferences.getBoolean(
                            "voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.sn_pause);
                        speaker.speak(textoVoz);
                    }
                    paused = true;
                });

        view.findViewById(R.id.left)
                .setOnClickListener(v -> {
                     // Left behaves exactly like the pause button on this screen: the GIF stops,
                     // sn_pause is spoken and only paused is raised, so continue can resume the
                     // same exercise.
                     gifView.stopAnimation();
                    if (preferences.getBoolean(
                            "voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.sn_pause);
                        speaker.speak(textoVoz);
                    }
                    paused = true;
                });

        view.findViewById(R.id.right)
                .setOnClickListener(v -> {
                    paused = true;
                    // Raising both flags before navigateTo means a tick arriving after the replace
                    // returns early instead of touching views or calling finishExercise.
                    skipping = true;

                    if (preferences.getBoolean(
                            "voz", true)) {
                        String textoVoz = getResources()
                                .getString(R.string.pausa);
                        speaker.speak(textoVoz +exerciseName);
                    }

                    navigateTo(new ExercisePauseTwo());
                });

        // 10. ProgressBar y TextView tiempo
        progressBar = view.findViewById(
                R.id.progressBar);
        // The bar is turned 180 degrees, so its decreasing value is drawn mirrored on screen.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        // 11. Inicialización Text-To-Speech
        speaker = new SpeechHelper();
        // The speaker must be initialised here, before any click or onFinish can call speak on it.
        speaker.init(getContext());

        // 12. Temporizador
        long totalMillis = durationSeconds * 1000;

        // On a first creation timer is null. If the view is rebuilt for the same fragment
        // instance, the old countdown is cancelled before a new full-length one replaces it.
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
                // The integer result truncates: 29999 ms of a 30-second exercise gives 29999 / 300
                // = 99.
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
        // Pausing here only raises the flag. onResume restarts the GIF but leaves paused set, so
        // the user must press continue.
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
        // onStop only stops the GIF; the timer was already flagged in onPause.
        gifView.stopAnimation();
    }

    /**
     * Reemplaza el fragmento principal por el fragmento indicado
     */
    public void navigateTo(Fragment fragmento) {
        // The transaction goes through the parent fragment manager and swaps the container content
        // in one replace, then commits asynchronously.
        FragmentTransaction ft = getParentFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content_main, fragmento);
        ft.commit();
    }
  }
