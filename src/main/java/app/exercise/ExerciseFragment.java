/*
 * Runs one timed exercise screen: it shows the title and animated GIF loaded from CoolEnt02,
 * counts the work time down on a text label and a progress bar, and moves to the next pause screen
 * when time runs out. The two timer blocks share the fields paused, skipping and remainingMillis.
 * Pause, skip and info clicks raise the flags, and the running timer cancels itself on its next
 * tick. The continue button builds a fresh timer from the last remaining time. Spoken cues and the
 * alert sound are gated by the "voz" and "pito" preferences, and every navigation replaces the
 * content_main container.
 */
package app.exercise;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause28.ExercisePauseAltFragment;
import app.exercise.pause28.ExercisePauseFragment10;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseFragment extends Fragment {
    /**
     * Filled from CoolEnt02 static fields in onCreateView; instructionText holds the next
     * exercise's title, which is spoken when moving forward.
     */
    String title, description, gifUrl, videoUrl, instructionText;

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    private SpeechHelper tts = null;
    /**
     * paused stops the countdown until the continue button builds a new timer; skipping is also
     * set when leaving with the arrow buttons, so a late tick or onFinish cannot navigate a second
     * time.
     */
    private boolean paused = false, skipping = false;
    /**
     * Updated only by ticks that run while not paused, so it keeps the time left at the moment of
     * the last accepted tick and is the starting point for resuming.
     */
    private long remainingMillis = 0;
    /**
     * Parsed from CoolEnt02.secondsWork; it sizes the first timer and is the divisor in the
     * percentage calculation.
     */
    private int durationSeconds;
    private GifImageView gifView;
    private TickCountdownTimer countdown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = CoolEnt02.title09;
        description = CoolEnt02.desc09;
        gifUrl = CoolEnt02.gif09;
        videoUrl = CoolEnt02.video09;
        instructionText = CoolEnt02.title10;

        // Configura las vistas del fragment_clase_ejercicio
        TextView tituloTextView = view.findViewById(R.id.titulo);

        tituloTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)

                .into(gifView);


        // Local copies that the info click listener captures and passes as extras.
        String titleText = title;
        String descText = description;
        String gifLink = gifUrl;
        String videoLink = videoUrl;


        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels on the existing layout params.
        ejer9.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opening the detail screen sets paused, so the timer stops on its next tick and
                // the user must press continue after returning.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);

                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if secondsWork is not a plain integer,
        // before any timer is created.
        durationSeconds = Integer.parseInt(CoolEnt02.secondsWork);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Resuming restarts from the saved remaining time, not from the full duration.
                long remaining = remainingMillis; // Si se venía de pausa, usa el tiempo restante


                // The old timer is cancelled so two timers never drive the same label and bar.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is a percentage of the full duration; for example, with
                            // 30 s and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));  // Progreso en porcentaje
                            progressBar.setProgress(progress);  // Ajusta el progreso
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Si se pausa o se salta, cancela el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish navigates only when the countdown ran to the end without a
                        // pause or skip.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                countdown.start();

                // Speech defaults to on when the "voz" key has never been saved.
                if (prefs.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.sn_weiter);
                    tts.speak(instruction);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.sn_pause);
                    tts.speak(instruction);
                }
                // Only the flag is set here; the timer notices it on its next tick and cancels,
                // keeping remainingMillis for the continue button.
                paused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting both flags makes the still-running timer cancel itself and ignore
                // onFinish after this fragment is replaced.
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa + title);
                }
                // The left arrow goes to the alternate pause screen and speaks the current title;
                // the right arrow speaks the next title.
                navigateTo(new ExercisePauseAltFragment());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa + instructionText);
                }
                navigateTo(new ExercisePauseFragment10());  //Va a seguir ejercicios dentro de la misma rutina
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so it shrinks in the mirrored direction as
        // progress falls from 100 toward 0.
        progressBar.setRotation(180.0f);
        timerText = view.findViewById(R.id.timer);

        // Created before the first timer starts and before any click can reach tts.speak.
        tts = new SpeechHelper();
        tts.init(getContext());

        // The first run uses the full duration in milliseconds, for example 30 s gives 30000.
        countdown = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));  // Progreso en porcentaje
                    progressBar.setProgress(progress);  // Ajusta el progreso
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Si se pausa o se salta, cancela el temporizador
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        countdown.start();

        return view;
    }


    /**
     * Called only from a timer's onFinish after an uninterrupted run: it empties the bar, plays
     * the alert and speaks the next title, then shows the next pause screen.
     */
    private void finishExercise() {
        progressBar.setProgress(0); // O restablecer visualmente el estado inicial
        // The alert sound defaults to on when the "pito" key is missing.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Ejecuta el sonido
        }
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            tts.speak(text + instructionText);
        }
        navigateTo(new ExercisePauseFragment10());  //Va a seguir ejercicios dentro de la misma rutina
    }


    // Detiene el GIF y marca la pausa
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen freezes the countdown; nothing clears the flag on return, so the user
        // resumes with the continue button.
        paused = true;
    }

    // Reanuda la animación del GIF
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    // Detiene la animación del GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps the whole content_main container through the parent manager; commit schedules the
     * change rather than applying it at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
