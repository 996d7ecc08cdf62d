/*
 * Runs one timed exercise screen: it fills the title and animated GIF from static fields of
 * CoolEnt03, starts a countdown of CoolEnt03.exerciseSeconds seconds, and moves to a pause
 * fragment when time runs out or when the user skips. The paused and skipped flags are shared by
 * the buttons, the lifecycle callbacks and every timer. A timer stops itself on its next tick once
 * either flag is set, and its onFinish does nothing in that case. Resuming builds a fresh timer
 * from remainingMillis, which only the tick callback writes. All screen changes go through
 * showFragment, which replaces the content_main container.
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

import app.exercise.pause.ExerciseOnePauseFragment;
import app.exercise.pause.ExercisePauseAltFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragment extends Fragment {
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String instruction;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the skip buttons and onPause. Cleared only by the continue button; while
     * it is true, a running timer cancels itself within one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user left via the left or right button, so a timer that is still alive
     * neither ticks the UI nor calls onTimerFinished.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled. The continue button uses it as
     * the length of the new countdown.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The instruction text is what gets spoken after the "pausa" string when the right button
        // is pressed or the countdown ends.
        title = CoolEnt03.exerciseTitle9;
        description = CoolEnt03.exerciseDesc9;
        gifUrl = CoolEnt03.exerciseGif9;
        videoUrl = CoolEnt03.exerciseVideo9;
        instruction = CoolEnt03.exerciseTitle10;

        TextView titleTextView = root.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Local copies for the info listener, fixed at the values they had when the view was
        // created.
        String tTitulo = title;
        String tDesc = description;
        String tGif = gifUrl;
        String tVideo = videoUrl;

        ImageView toolImg = root.findViewById(R.id.ejer9);
        toolImg.setImageResource(R.drawable.ic_tool_8);
        int width2 = 100;
        // Layout params take pixels, so the icon is 100 px tall whatever the screen density.
        toolImg.getLayoutParams().height = width2;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown; it stays paused on return
                // until continue is pressed.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tTitulo);
                intent.putExtra("desc", tDesc);
                intent.putExtra("gif", tGif);
                intent.putExtra("video", tVideo);
                startActivity(intent);
            }
        });

        // Obtención de las preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duración del ejercicio
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds);

        // Botón continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        // Resuming starts a new timer from remainingMillis, the value stored by the last tick. The
        // old timer is cancelled here first, so only one timer runs. If continue is
        // pressed before any tick, remainingMillis is still 0 and the timer finishes at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped=false;

                long totalMillis = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(totalMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling from inside onTick stops further ticks, so a paused timer
                        // leaves remainingMillis at its last value.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Actualiza el texto del temporizador
                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));

                            // Actualiza la barra de progreso
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // Actualiza el tiempo restante en milisegundos
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                
                // Reproducción de sonido
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // speaker is created near the end of onCreateView, which is before any click
                    // can reach this listener.
                    speaker.speak(text);
                }
            }
        });

        // Botón pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                // Reproducción de sonido
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

                // The flag is set after the announcement; the timer notices it on its next tick
                // and stops there.
                paused = true;
            }
        });

        // Botón "Left"
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting skipped as well as paused makes sure a timer still running can neither
                // update the view nor trigger onTimerFinished after the replacement.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speaker.speak(text);
                }

                // Muestra el siguiente Fragment
                ExercisePauseAltFragment nextFragment = new ExercisePauseAltFragment();
                showFragment(nextFragment);
            }
        });

        // Botón "Right"
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + instruction;
                    speaker.speak(text);
                }

                // The right button goes to the same pause screen and announces the same text as a
                // normal finish, so skipping forward and finishing behave alike apart from the
                // alert sound.
                ExerciseOnePauseFragment nextFragment = new ExerciseOnePauseFragment();
                showFragment(nextFragment);
            }
        });

        // Barra de progreso
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        // Texto del temporizador
        timerText = root.findViewById(R.id.timer);

        // Inicia el SpeechHelper
        speaker = new SpeechHelper();
        // Created before the first timer starts so that every later button or finish callback has
        // a speaker to call.
        speaker.init(getContext());

        // Seconds are multiplied as an int and then widened, e.g. 45 becomes 45000 ms.
        long totalMillis = durationSeconds * 1000; // Convertir los segundos a milisegundos

        // If the view is created again for the same fragment instance, the earlier timer is
        // cancelled so two countdowns never drive the same views.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the full duration. Its callbacks match the continue timer, so
        // pause, skip and finish behave the same before and after a resume.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Actualiza el texto del temporizador
                    long seconds = millisUntilFinished / 1000;
                    // Integer division truncates, so 2999 ms still shows "2".
                    timerText.setText(String.valueOf(seconds));

                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // Actualiza el tiempo restante en milisegundos
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Reached only when the countdown runs to zero with neither flag set.
                onTimerFinished();
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown as well as the GIF. Coming back restarts
        // only the animation, and the timer resumes only through the continue button.
        paused = true;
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

    private void onTimerFinished() {
        // The bar is set to 0 explicitly because the last tick can land before zero.
        progressBar.setProgress(0);

        // Reproducción de sonido
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + instruction;
            speaker.speak(text);
        }

        // Muestra el siguiente Fragment
        ExerciseOnePauseFragment nextFragment = new ExerciseOnePauseFragment();
        showFragment(nextFragment);

    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The commit is asynchronous, so the new fragment appears after the current callback
        // returns.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
