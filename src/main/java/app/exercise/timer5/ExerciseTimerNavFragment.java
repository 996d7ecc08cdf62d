/*
 * Runs the timed screen for M01Act's exercise 02 in the shared exercise layout. A
 * TickCountdownTimer counts down workSeconds in 100 ms steps while the GIF animates, and each tick
 * refreshes a seconds label and a percentage progress bar. The paused and skipped flags tie the
 * buttons, the lifecycle callbacks and the timer together. Whichever sets them, the timer cancels
 * itself on its next tick and discards its finish. Continue swaps in a timer started from
 * remainingMillis. An uninterrupted finish and the right button both lead to ExercisePauseThree2
 * and announce title03. The left button leads to ExercisePauseTwo2.
 */
package app.exercise.timer5;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise25.ExercisePauseThree2;
import app.exercise25.ExercisePauseTwo2;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragmento especializado para ejercicios contrarreloj (Tiempo).
 */
public class ExerciseTimerNavFragment extends Fragment {

    /**
     * Taken from M01Act in onCreateView. nextTitle holds title03 and is spoken both by the right
     * button and when the countdown ends.
     */
    String title, description, gifUrl, videoUrl,nextTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Created near the end of onCreateView, before any listener can be clicked.
     */
    private SpeechHelper speaker = null;
    /**
     * Read on every tick: while it is true the timer cancels itself and its onFinish exits early.
     * The info, pause, left and right buttons and onPause set it, and only continue resets it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons before they navigate. It keeps a finish that is already
     * queued from running onExerciseFinished and replacing the fragment a second time.
     */
    private boolean skipped = false;

    private SharedPreferences preferences;
    /**
     * Last remaining time seen by an unpaused tick, used as the start of the timer that continue
     * creates. It is 0 before the first tick.
     */
    private long remainingMillis = 0;
    /**
     * Used as a divisor in the progress formula, so it must be greater than zero.
     */
    private int durationSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M01Act.title02;
        description = M01Act.desc02;
        gifUrl = M01Act.gifUrl02;
        videoUrl = M01Act.videoUrl02;
        nextTitle = M01Act.title03;

        // Configurar GIF y textos
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView asynchronously. Its animation is then switched by the
        // buttons and the onStart, onStop and onPause callbacks.
        Glide.with(this).load(gifUrl).into(gifView);
        // Configurar Iconos
        final ImageView iconoEjercicio = rootView.findViewById(R.id.ejer2);
        iconoEjercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconoEjercicio.getLayoutParams();
        // A pixel value written into the icon's current layout params.
        params.height = 100;

        // Boton Info
        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // Pauses so the countdown does not run out while DetailActCls covers the screen.
                // Continue is needed afterwards.
                paused = true;

                // Lanzar activity de detalle
                Intent iDetail = new Intent(getContext(), DetailActCls.class);
                iDetail.putExtra("titulo", title);
                iDetail.putExtra("desc", description);
                iDetail.putExtra("gif", gifUrl);
                iDetail.putExtra("video", videoUrl);
                startActivity(iDetail);
            }
        });

        // Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if workSeconds is not an integer string.
        durationSeconds = Integer.parseInt(M01Act.workSeconds);

        // Boton + (Continuar/Iniciar)
        ImageView botonContinuar = rootView.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();

                paused = false;
                skipped = false;

                // Stops whatever timer is still alive, so only one timer updates the label and
                // bar.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis instead of the full duration. For example, 8300 ms
                // recorded at pause time resumes with 8300 ms left.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same remaining-time percentage as the initial timer, worked through
                            // below.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // The voz preference defaults to true when it has never been saved.
                if (preferences.getBoolean("voz", true)) {
                    String textFrom = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textFrom);
                }
            }
        });

        // Boton Pausa
        ImageView botonPausa = rootView.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String textFrom = getResources().getString(R.string.sn_pause);
                    speaker.speak(textFrom);
                }
                // This does not cancel the timer itself. The timer notices the flag within one 100
                // ms tick and cancels, keeping the last recorded remainingMillis.
                paused = true;
            }
        });

        // Boton Anterior
        ImageView botonLeft = rootView.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Marks the screen as skipped so a pending onFinish cannot later also push
                // ExercisePauseThree2 over ExercisePauseTwo2.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String textFrom = getResources().getString(R.string.pausa) + title;
                    speaker.speak(textFrom);
                }
                replaceFragment(new ExercisePauseTwo2());
            }
        });

        // Boton Siguiente (Saltar/End)
        ImageView botonRight = rootView.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the countdown and block its finish before the screen jumps
                // ahead.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Announces the pause followed by the next exercise's title, as the natural
                    // finish does.
                    String textFrom = getResources().getString(R.string.pausa) + nextTitle;
                    speaker.speak(textFrom);
                }
                replaceFragment(new ExercisePauseThree2());
            }
        });

        // Progress Bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties toward the opposite end as progress drops.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Setup Voice & Timer
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Inicialmente arrancamos contando el Ejercicio (Modo Timer)
        if (timer != null) {
            // The same fragment instance can get a new view from onCreateView, so a timer from the
            // earlier view is cancelled before being replaced.
            timer.cancel();
        }
        // The first countdown always covers the full duration. For example, workSeconds 45 gives
        // 45000 ms in 100 ms ticks.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // Drops a finish that arrives after a pause or a skip, so navigation happens only
                // at the end of an uninterrupted countdown.
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Whole seconds via integer division, so 4999 ms shows 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // La barra baja con el tiempo
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // With durationSeconds 45 the divisor is 450: 45000 ms gives 100, 9000 ms
                    // gives 20 and anything under 450 gives 0.
                    progressBar.setProgress(progress);

                    // Saved only while the timer runs unpaused, so continue picks up here.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Reached only from an uninterrupted finish. It clears the bar and sounds the alert if pito is
     * on. If voz is on, it speaks the pause text with nextTitle. It then moves on, leaving the GIF
     * and label untouched because the fragment is replaced right away.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);

        // Sound & Voice
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            // "Pausa Siguiente Ejercicio"
            String textFrom = getResources().getString(R.string.pausa) + nextTitle;
            speaker.speak(textFrom);
        }

        // Ir al siguiente (ExercisePauseThree2)
        replaceFragment(new ExercisePauseThree2());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // A paused fragment also pauses its countdown. onStart restarts only the GIF, so the timer
        // remains stopped until continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the GIF animates only while the fragment is started.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment in content_main through the parent fragment manager. The commit
     * applies asynchronously, and the transaction is not added to the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
