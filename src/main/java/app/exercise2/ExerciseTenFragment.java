/*
 * Runs the tenth exercise as a timed screen. onCreateView reads the exercise-10 title,
 * description, GIF and video from WEnt07, shows them, attaches the buttons and starts a countdown
 * of WEnt07.exerciseSeconds right away. Timers and buttons coordinate only through the paused and
 * skipped flags and remainingMillis. Any handler that sets a flag stops the running timer on its
 * next tick. Continue clears the flags and starts a new timer from remainingMillis. Finishing or
 * pressing right moves to PauseScreenB, announcing fragmento (exerciseTitle11), while left moves
 * to PauseScreenA, announcing this exercise's own title.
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

import app.exercise.pause29.PauseScreenA;
import app.exercise.pause29.PauseScreenB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTenFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * paused is set by pause, info, left, right and onPause, and is cleared only by continue.
     * skipped is set only when leaving through left or right. Each tick and each onFinish checks
     * both flags.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;

    private SharedPreferences preferences;
    private int durationSeconds;

    /**
     * Updated by every unpaused tick and read by continue as its starting duration. It is 0 before
     * any tick has run.
     */
    private long remainingMillis = 0;

    String titulo ,desc, gif , video, fragmento;

    /**
     * Called only from onFinish when no flag is set. It empties the bar, beeps if 'pito' is on,
     * announces pausa plus fragmento if 'voz' is on (both default to true), then shows
     * PauseScreenB.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz",true)) {
            speaker.speak((getResources().getString(R.string.pausa)+fragmento));// Agrega el texto adicional
        }
        replaceFragment(new PauseScreenB());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = WEnt07.exerciseTitle10;
        desc = WEnt07.exerciseDesc10;
        gif = WEnt07.exerciseGif10;
        video = WEnt07.exerciseVideo10;
        fragmento = WEnt07.exerciseTitle11;

        ((TextView)view.findViewById(R.id.titulo)).setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide fetches and decodes the gif string in the background, so the image may arrive
        // after onCreateView returns.
        Glide.with(this).load(gif).into(gifView);

        // Local copies captured by the info listener. The intent carries the values read above.
        final String finalTitulo10 = titulo;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView imageViewInfo10 = view.findViewById(R.id.ejer10);
        imageViewInfo10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewInfo10.getLayoutParams();
        // The params object is changed in place and not passed back through setLayoutParams. This
        // still takes effect because the view's first layout has not happened yet.
        params.height = 100; // Alto deseado de la imagen

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flagging a pause here makes the countdown cancel itself at its next tick.
                // Returning from the detail screen leaves it stopped until continue is pressed.
                gifView.stopAnimation(); // Pausa la reproducción
                paused = true; // Actualiza el estado
                // Abre la pantalla de detalles
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo10);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        // Set after the listeners are registered, but no listener can run before this line, since
        // they read preferences only on click.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a nonzero integer. A zero value would make the progress division throw at
        // the first tick.
        durationSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        ImageView imageViewContinuar10 = view.findViewById(R.id.continuar);
        imageViewContinuar10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: flags are cleared before the new timer is built, so its ticks
                // are not cancelled at once.
                gifView.startAnimation(); // Reanuda la reproducción
                paused = false; // Actualiza el estado de pausa
                skipped = false; // Actualiza el estado de skipped

                // Reanudar el temporizador desde el valor actual
                long millisRemaining = remainingMillis; // Tiempo restante en milisegundos (guardado)

                // Each press starts another timer. The old one is cancelled first, so pressing
                // twice while one is running never leaves two timers active.
                if (timer != null) {
                    timer.cancel();
                }
                // The new timer's length is whatever remainingMillis held. For example, pausing at
                // 8,300 ms left resumes as an 8,300 ms countdown.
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
                            // Scales remaining time to 0–100. With durationSeconds 40, 10,000 ms
                            // left gives 10000 / 400 = 25, and a full 40,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The handlers never cancel the timer themselves. It ends here on the
                            // first tick after a flag is set, and remainingMillis keeps the last
                            // unpaused value.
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

        ImageView imageViewPausa10 = view.findViewById(R.id.pausa);
        imageViewPausa10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag. The stopped timer is later replaced, not restarted, by
                // continue.
                gifView.stopAnimation(); // Pausa la reproducción
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_pause); // Texto a reproducir
                    speaker.speak(audioText);
                }
                paused = true;
            }
        });

        ImageView imageViewAtras11 = view.findViewById(R.id.left);
        imageViewAtras11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer and keep its onFinish from also navigating.
                // The announcement names this exercise's titulo before PauseScreenA replaces the
                // screen.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.pausa)+titulo; // Texto a reproducir
                    speaker.speak(audioText);
                }
                replaceFragment(new PauseScreenA());
            }
        });

        ImageView imageViewAdelante11 = view.findViewById(R.id.right);
        imageViewAdelante11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same destination and announcement as a natural finish, but without the beep or
                // bar reset. The flags stop this fragment's timer first.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.pausa)+fragmento; // Texto a reproducir
                    speaker.speak(audioText);
                }
                replaceFragment(new PauseScreenB());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking progress empties from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // Built after the listeners are attached, which they allow because they use speaker only
        // when clicked.
        speaker.init(getContext());

        // The int result is widened to long; for example, 40 s gives 40,000 ms.
        long millisRemaining = durationSeconds * 1000; // Tiempo total en milisegundos

        // Fields survive view recreation, so a timer left from an earlier view of this same
        // instance is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisRemaining, 100) {
            @Override
            public void onFinish() {
                // Returns without navigating when a pause or skip came first. Only a countdown
                // that ran to zero unpaused reaches onExerciseFinished.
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
        // The exercise starts counting immediately on view creation.
        timer.start();



        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pausa el GIF
        // The flag halts the countdown while the app is in the background and blocks onFinish from
        // replacing fragments while the screen is not in the foreground.
        paused = true; // Actualiza el estado
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. paused is left as it was, so the timer stays stopped
        // until continue.
        gifView.startAnimation(); // Reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop stops only the animation; the countdown was already flagged in onPause.
        gifView.stopAnimation(); // Pausa el GIF
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces the content of content_main without a back stack entry. commit queues the
        // transaction instead of running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
