/*
 * Runs a timed screen for exercise 4 of the CoolEnt03 set. It shows the title and GIF, counts down
 * CoolEnt03.exerciseSeconds with a TickCountdownTimer that ticks every 100 ms, and moves to
 * FirstExercisePauseFragment through finishExercise. Every listener, lifecycle callback and timer
 * shares the paused and skipped flags. Pause, info and navigation only set these flags: a running
 * timer stops at its next onTick, and its onFinish navigates only when both flags are false.
 * Continuar builds a new timer from remainingMillis, which each live tick updates, so a resumed
 * countdown goes on from the last tick.
 */
package app.exercise.timer2;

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

import app.exercise.pause.Exercise4PauseFragment;
import app.exercise.pause.FirstExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import com.bumptech.glide.Glide;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentB extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private int durationSeconds;
    /**
     * True while the countdown should not run. Pause, info, left, right and onPause set it; only
     * continuar clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only left and right set it, and it stays true until continuar. While it is set, a timer
     * still running after navigation neither updates views nor calls finishExercise.
     */
    private boolean skipped = false;
    private SpeechHelper speechPlayer = null;
    /**
     * Holds the last millisUntilFinished seen by a live tick, and continuar uses it as the new
     * start value. It is 0 until the first tick.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The static values are copied once per view creation. This screen shows exercise 4 and
        // announces exercise 5 as the next one.
        title = CoolEnt03.exerciseTitle4;
        description = CoolEnt03.exerciseDesc4;
        gifUrl = CoolEnt03.exerciseGif4;
        videoUrl = CoolEnt03.exerciseVideo4;
        nextTitle = CoolEnt03.exerciseTitle5;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Local copies that the info listener captures, holding the values read at view creation.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        // Imagen que ilustra el ejercicio
        ImageView Ejer4 = view.findViewById(R.id.ejer4);
        Ejer4.setImageResource(R.drawable.ic_tool_8);
        // Sets the height to 100 pixels directly on the layout params, before the first layout
        // pass.
        Ejer4.getLayoutParams().height = 100; // Establecer la altura


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown halts at the next tick while the detail screen is open. On return,
                // onStart restarts only the GIF, so the user resumes with continuar.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // exerciseSeconds is a string, and a non-numeric value throws NumberFormatException here.
        // This must be set before the first timer starts, because its ticks divide by it.
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds);

        // image view para iniciar o continuar la cuenta
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Example: if the last tick before pausing saw 12,300 ms, the new countdown runs
                // 12,300 ms. Pressing this while the timer runs restarts it from the latest tick.
                long millis = remainingMillis;

                // Crear una nueva instancia de TickCountdownTimer
                TickCountdownTimer tt = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onFinish() {
                        // Keeps a timer that outlived a pause or navigation from calling
                        // finishExercise and replacing the fragment a second time.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si el ejercicio se ha pausado
                        if (paused || skipped) {
                            this.cancel(); // Detiene el temporizador si paused se vuelve verdadero durante la ejecucion
                        } else {
                            // Actualizar la vista de los segundos restantes
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular y actualizar el progreso del ProgressBar basado en los segundos restantes
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            // Gives the percent of the full duration left. With 30 seconds the
                            // divisor is 300, so 30,000 ms gives 100 and 14,950 ms gives 49.
                            // Because it always uses the full duration, a resumed bar continues
                            // where it stopped. A durationSeconds of 0 makes this divide by zero.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };

                // Inicia la cuenta regresiva
                if (timer != null) {
                    // Cancels the previous timer so only one counts down. Two live timers would
                    // both update the views and could both call finishExercise.
                    timer.cancel();
                }
                timer = tt;
                tt.start();
                // "voz" defaults to true, so prompts are spoken unless it is stored as false.
                if(preferences.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(voz);
                }
            }
        });

        //image view para pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(voz);
                }
                // Only sets the flag. The running timer cancels itself on its next onTick, within
                // about 100 ms, and remainingMillis keeps the previous tick's value.
                paused = true;
            }
        });

        //image view para ir al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Establece skipped en true
                paused = true;
                // With both flags set, the running timer cancels at its next tick and its onFinish
                // cannot navigate again after this replacement.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    speechPlayer.speak(voz + title);
                }
                // Left announces this exercise's own title and opens Exercise4PauseFragment. Right
                // and finishExercise announce the next title and open FirstExercisePauseFragment.
                replaceFragment(new Exercise4PauseFragment());
            }
        });

        //image view para ir al siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    speechPlayer.speak(voz + nextTitle);
                }

                replaceFragment(new FirstExercisePauseFragment());
            }
        });

        // Inicializa las vistas
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // These fields are assigned after the listeners that use them are registered. This works
        // because listeners run only after onCreateView returns.
        speechPlayer = new SpeechHelper();
        speechPlayer.init(this.getContext());

        // Convierte el tiempo en milisegundos
        long millis = durationSeconds * 1000;

        // timer is null on first creation. If the view is recreated, the fragment's earlier timer
        // is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Actualiza el progreso del ProgressBar
                // Verifica si el ejercicio se ha pausado
                if (paused || skipped) {
                    this.cancel(); // Detiene el temporizador si paused se vuelve verdadero durante la ejecucion
                } else {
                    // Actualiza el tiempo mostrado en el TextView
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular y actualizar el progreso del ProgressBar basado en los segundos restantes
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // The countdown starts as soon as the view exists, with both flags false. For 30 seconds
        // it runs 30,000 ms.
        timer.start();

        return view;
    }

    private void finishExercise() {
        // The last tick can arrive up to 100 ms before the end and leave a nonzero value, so the
        // bar is cleared here. For example, with 5 seconds the divisor is 50, so 99 ms left gives
        // 1.
        progressBar.setProgress(0); // para establecer el progreso en 0 al finalizar el timer
        // The alert sound plays unless "pito" is stored as false.
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }

        if(preferences.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.pausa);
            speechPlayer.speak(voice + nextTitle);
        }
        replaceFragment(new FirstExercisePauseFragment());

    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // Stops the countdown at its next tick and blocks onFinish while the fragment is in the
        // background. onStart restarts only the GIF, so counting waits for continuar.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including the first, after onCreateView has set gifView.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }
    public void replaceFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main through the parent fragment manager. commit
        // schedules the transaction rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
