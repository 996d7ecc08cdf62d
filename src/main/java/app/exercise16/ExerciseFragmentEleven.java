/*
 * Runs one timed exercise screen. It shows the eleventh entry's title and animation from WaEnt02,
 * then counts its duration down in 100 ms ticks on a progress bar and a seconds label. When the
 * time runs out or the user skips, it swaps itself for a pause fragment in R.id.content_main. The
 * paused and skipped flags are shared by every click handler, lifecycle callback and timer: a
 * timer cancels itself on the first tick after either flag is set, and tiempo keeps the remaining
 * milliseconds so continuar can start a new timer from there. Voice prompts and the end beep
 * depend on the "voz" and "pito" preferences, both on by default.
 */
package app.exercise16;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import exercise.pause3.ExercisePauseFragment12;
import exercise.pause3.SecondExercisePauseFragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentEleven extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;
    private GifImageView gifView;
    private int durationSeconds;
    String title,description;
    String voiceText;
    String gifUrl,videoUrl;
    /**
     * Set by pause, info, the navigation buttons and onPause, and cleared only by continuar; the
     * running timer reads it on every tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when the user leaves through left or right, so a timer still pending cannot call
     * finishExercise and replace the screen a second time.
     */
    private boolean skipped = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; it stays 0 until the first tick
     * runs, so continuar pressed before that builds a timer of 0 ms.
     */
    private long tiempo = 0;



    // Reutilizable para reemplazar fragmentos
    public void replaceContent(Fragment fragment) {
        // The replacement is committed without being added to the back stack, so the back button
        // does not return to this exercise.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);




        // Each value is read from a WaEnt02 static field with index 11, but voiceText takes the
        // title with index 12, which finishExercise and the right button announce as the next
        // exercise.
        title = WaEnt02.title11;
        description = WaEnt02.description11;
        gifUrl = WaEnt02.gifUrl11;
        videoUrl = WaEnt02.videoUrl11;
        voiceText = WaEnt02.title12;

        TextView text = root.findViewById(R.id.titulo);
        text.setText(title);

        gifView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These final locals snapshot the fields at view creation, and the info listener passes
        // these snapshots to the detail screen.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = root.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening the details also pauses the countdown; on return the user must press
                // continuar, because onResume restarts only the animation.
                gifView.stopAnimation();
                paused=true;
                Intent int02 = new Intent(getContext(), DetailActCls.class);

                int02.putExtra("titulo", titulo);
                int02.putExtra("desc", desc);
                int02.putExtra("gif", gif);
                int02.putExtra("video", video);
                startActivity(int02);
            }
        });



        // Every click handler and finishExercise read the voz preference from this object.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo del ejercicio en segundos
        durationSeconds = Integer.parseInt(WaEnt02.exerciseSeconds);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {gifView.startAnimation(); paused=false; skipped = false;

                // A fresh timer continues from the saved remaining time, and the old one is
                // cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {
                    // Se implementa el callback onFinish el cual se ejecutará
                    // cuando se cumpla el tiempo determinado
                    @Override
                    public void onFinish() {
                        // This check keeps a cancelled or replaced timer from navigating after the
                        // user paused, opened the details or left the screen.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    // Se implementa el callback onTick el cual se ejecutará
                    // cada 100 milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Actualizamos el texto del TextView con los segundos
                            timerText.setText("" + millisUntilFinished / 1000);
                            // Scales the remaining time to a percentage: with durationSeconds 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);

                            // Saving the remaining time only while running means a later continuar
                            // resumes from the last tick before the pause.
                            tiempo = millisUntilFinished;
                        } else {
                            // The timer stops itself here rather than where the flag is set, so
                            // one tick may pass between pressing pause and the countdown stopping.
                            this.cancel();

                        }
                    }

                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(texto);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only raises the flag; it does not cancel the timer directly.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(texto);
                }
                paused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back announces the current title and opens SecondExercisePauseFragment;
                // both flags are set first so the old timer cannot fire finishExercise afterwards.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Reproducimos la voz del siguiente ejercicio
                    String txt = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(txt + title);
                }
                replaceContent(new SecondExercisePauseFragment());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward reaches the same target as finishExercise, but without the beep
                // or the progress reset.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Reproducimos la voz del siguiente ejercicio
                    String txt = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(txt + voiceText);
                }
                replaceContent(new ExercisePauseFragment12());

            }
        });

        // Barra de progreso del temporizador
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty from the opposite side as the value
        // decreases.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);

        // Generador de la sintesis de voz
        voiceSpeaker = new SpeechHelper();
        // Although the speaker is created after the listeners are attached, no click can run
        // before onCreateView returns, so it is ready in time.
        voiceSpeaker.init(getContext());

        // Tiempo total en milisegundos
        long totalTimeCountInMilliseconds = durationSeconds * 1000;


        // If the view is created again on the same fragment instance, this cancels the timer left
        // over from the previous view.
        if (timer != null) {
            timer.cancel();
        }
        // The first timer runs for the full duration, durationSeconds * 1000 (for example 30
        // seconds gives 30000 ms), instead of starting from tiempo as continuar does.
        timer = new TickCountdownTimer(totalTimeCountInMilliseconds, 100) {
            // Se implementa el callback onFinish el cual se ejecutará
            // cuando se cumpla el tiempo determinado
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            // Se implementa el callback onTick el cual se ejecutará
            // cada 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Actualizamos el texto del TextView con los segundos
                    timerText.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (durationSeconds*10));
                    progressBar.setProgress(progress);

                    tiempo = millisUntilFinished;
                } else {
                    this.cancel();

                }
            }
        };
        timer.start();


        return root;
    }

    private void finishExercise() {
        // Zeroes the bar, then beeps and announces the next title before swapping in
        // ExercisePauseFragment12, the same target as the right button.
        progressBar .setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            // Reproducimos el sonido de timbre
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            // Reproducimos la voz del siguiente ejercicio
            String txt = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(txt + voiceText);
        }

        replaceContent(new ExercisePauseFragment12());
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the app therefore stops the countdown at its next tick, and it does not resume
        // until continuar is pressed.
        paused=true;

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
}
