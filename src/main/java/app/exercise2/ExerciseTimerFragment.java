/*
 * Runs the first exercise as a timed screen. onCreateView shows the exercise-01 title and GIF from
 * WEnt07, attaches the control buttons and starts a countdown of WEnt07.exerciseSeconds at once.
 * The timers and every handler share the paused and skipped flags. Setting either one makes the
 * live timer cancel itself on its next tick and makes its onFinish a no-op. remainingMillis
 * carries the last ticked time to the continue button, which starts a new timer from it. A finish
 * or the right button leads to ExercisePauseFragmentA, announcing fragmento (exerciseTitle02). The
 * left button only pauses, because no screen is opened from it.
 */
package app.exercise2;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause29.ExercisePauseFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * paused is cleared only by continue, and many handlers and onPause set it. skipped is set
     * only by the right button here. Both are read at each tick and at finish.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;

    private SharedPreferences preferences;
    private int durationSeconds;

    /**
     * Holds the remaining time from the most recent unpaused tick, starting at 0. Continue uses it
     * as the length of the next timer.
     */
    private long remainingMillis = 0;

    String titulo ,desc, gif , video, fragmento;

    /**
     * Runs only when a timer finishes with no flag set. With 'pito' and 'voz' on, which is the
     * default when unset, it beeps and speaks pausa plus fragmento before ExercisePauseFragmentA
     * replaces this screen.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz",true)) {
            speaker.speak((getResources().getString(R.string.pausa)+fragmento));// Agrega el texto adicional
        }
        replaceFragment(new ExercisePauseFragmentA());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = WEnt07.exerciseTitle01;
        desc = WEnt07.exerciseDesc01;
        gif = WEnt07.exerciseGif01;
        video = WEnt07.exerciseVideo01;
        fragmento = WEnt07.exerciseTitle02;

        ((TextView)view.findViewById(R.id.titulo)).setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif string asynchronously into the GifImageView.
        Glide.with(this).load(gif).into(gifView);

        // Copies handed to the info listener; it sends these values as intent extras to
        // DetailActCls.
        final String finalTitulo1 = titulo;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView imageViewInfo1 = view.findViewById(R.id.ejer1);
        imageViewInfo1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewInfo1.getLayoutParams();
        // Both this line and the next write the same params object. The view has not been laid out
        // yet, so its first layout uses a height of 100 pixels.
        params.height = 100; // Alto deseado de la imagen
        imageViewInfo1.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag stops the running timer at its next tick, so the countdown stays halted
                // while the detail activity is shown and until continue is pressed.
                gifView.stopAnimation(); // Pausa la reproducción
                paused = true; // Actualiza el estado
                // Abre la pantalla de detalles
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo1);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        // Assigned after the listeners are set up; each listener reads it only when clicked, which
        // is always later.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a nonzero integer, because the progress formula divides by durationSeconds
        // * 10.
        durationSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        ImageView imageViewContinuar1 = view.findViewById(R.id.continuar);
        imageViewContinuar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are cleared before the new timer is built; if they were still set, its
                // first tick would cancel it.
                gifView.startAnimation(); // Reanuda la reproducción
                paused = false; // Actualiza el estado de pausa
                skipped = false; // Actualiza el estado de skipped

                // Reanudar el temporizador desde el valor actual
                long millisRemaining = remainingMillis; // Tiempo restante en milisegundos (guardado)

                // Starts a new timer from remainingMillis, ticking every 100 ms. The held timer is
                // cancelled first, so a second press without a pause in between replaces the
                // running timer instead of starting another alongside it.
                if (timer != null) {
                    timer.cancel();
                }
                // The length comes from remainingMillis. For example, a pause at 21,700 ms left
                // resumes as a 21,700 ms countdown with ticks every 100 ms.
                timer = new TickCountdownTimer(millisRemaining, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) { // Verifica si continuar el temporizador
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0–100. With durationSeconds 20, 5,000 ms
                            // left gives 5000 / 200 = 25, and 20,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            remainingMillis = millisUntilFinished;
                        } else {
                            // This is where every pause and skip actually takes effect. The
                            // handlers only flip flags, and the timer ends itself here, leaving
                            // remainingMillis at its last unpaused value.
                            cancel(); // Cancela el temporizador si está pausado o skipped
                        }
                    }
                };
                timer.start(); // Inicia el temporizador

                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_weiter); // Texto a reproducir
                    speaker.speak(audioText);
                }
            }
        });

        ImageView imageViewPausa1 = view.findViewById(R.id.pausa);
        imageViewPausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set. The timer then dies at its next tick and continue later
                // builds a fresh one.
                gifView.stopAnimation(); // Pausa la reproducción
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_pause); // Texto a reproducir
                    speaker.speak(audioText);
                }
                paused = true; // Actualiza el estado
            }
        });

        ImageView imageViewatras1 = view.findViewById(R.id.left);
        imageViewatras1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here left does the same as pause: it speaks sn_pause and sets paused without
                // setting skipped or changing screens.
                gifView.stopAnimation(); // Pausa la reproducción
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_pause); // Texto a reproducir
                    speaker.speak(audioText);
                }
                paused = true; // Actualiza el estado
            }
        });

        ImageView imageViewAdelante1 = view.findViewById(R.id.right);
        imageViewAdelante1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the live timer and prevent its onFinish from also replacing the
                // fragment. This leads to the same screen and announcement as a natural finish,
                // but without the beep.
                paused = true; // Actualiza el estado de pausa
                skipped = true; // Actualiza el estado de skipped
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.pausa)+fragmento; // Texto a reproducir
                    speaker.speak(audioText); // Agrega el texto adicional
                }
                replaceFragment(new ExercisePauseFragmentA());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar empty from the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // Created after the listeners are registered; they use speaker only when clicked.
        speaker.init(getContext());

        // The int product is widened to long; for example, 20 s gives 20,000 ms.
        long millisRemaining = durationSeconds * 1000; // Tiempo total en milisegundos

        // Fields persist across view recreation on the same instance, so a timer from an earlier
        // view is cancelled before a new one takes its place.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisRemaining, 100) {
            @Override
            public void onFinish() {
                // Skips navigation if a pause or skip came first, so only a countdown that reached
                // zero unpaused advances.
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) { // Verifica si continuar el temporizador
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si está pausado o skipped
                }
            }
        };
        // Counting starts as soon as the view is created.
        timer.start();



        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pausa el GIF
        // The flag stops the countdown while the screen is in the background and prevents onFinish
        // from replacing fragments then. Resuming needs continue.
        paused = true; // Actualiza el estado
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is pressed.
        gifView.startAnimation(); // Reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops only the GIF, since onPause has already flagged the countdown.
        gifView.stopAnimation(); // Pausa el GIF
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces content_main's fragment without a back stack entry. commit queues the
        // transaction to run later.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
