/*
 * Runs one timed exercise screen from the title07, desc07, gifUrl07 and videoUrl07 fields of
 * M01Act. It shows the title and GIF, then counts workSeconds down in 100 ms ticks on a text view
 * and a rotated progress bar. The button handlers, lifecycle callbacks and timers share the paused
 * and skipped flags: pause and skip only set a flag, and the running timer cancels itself on its
 * next tick. remainingMillis lets continue start a fresh timer where the last one stopped. A
 * finish with neither flag set runs advanceToNext, which moves to ExercisePause8Fragment; the left
 * and right buttons jump straight to ExercisePause7Fragment or ExercisePause8Fragment.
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

import app.exercise25.ExercisePause7Fragment;
import app.exercise25.ExercisePause8Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment1 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole seconds parsed from M01Act.workSeconds; it also scales the progress percentage, so it
     * must be nonzero once ticks run.
     */
    private int seconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePlayer = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a running timer
     * cancels itself on its next tick once this is true.
     */
    private boolean paused = false;
    /**
     * The most recently started timer, cancelled before another starts so that two timers never
     * drive the same views.
     */
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    private long remainingMillis = 0;


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String spokenText;

    /**
     * Flujo compartido al terminar el temporizador.
     */
    private void advanceToNext() {
        // Reached only from a timer's onFinish when neither flag is set; "pito" and "voz" both
        // default to true, so the alert and the spoken pausa text plus spokenText play unless
        // turned off.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String combined = text + spokenText;
            voicePlayer.speak(combined);
        }
        showFragment(new ExercisePause8Fragment());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled; spokenText takes title08 while the rest come
        // from the 07 entries.
        title = M01Act.title07;
        description = M01Act.desc07;
        gifUrl = M01Act.gifUrl07;
        videoUrl = M01Act.videoUrl07;
        spokenText = M01Act.title08;

        TextView textoVista = rootView.findViewById(R.id.titulo);
        textoVista.setText(title);


        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);



        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView ejer7 = rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams.height is in pixels, so this icon is 100 px tall at any screen density.
        ejer7.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Pausing here makes the timer cancel itself while the detail screen is shown; on
            // return onStart restarts the GIF, but the countdown waits for continue.
            gifView.stopAnimation();
                paused = true;
            Intent Intent = new Intent(getContext(), DetailActCls.class);
            Intent.putExtra("titulo", finalTitle);
            Intent.putExtra("desc", finalDescription);
            Intent.putExtra("gif",  finalGifUrl);
            Intent.putExtra("video", finalVideoUrl);
            startActivity(Intent);
        }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException if workSeconds is not a plain integer.
        seconds = Integer.parseInt(M01Act.workSeconds);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the stored remaining time; if no tick has stored one yet, this is 0
                // and the timer starts with nothing left.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip never cancel it directly, so it stops itself on the
                        // first tick after paused or skipped is set.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of work time left: with seconds 30 the divisor is 300, so
                            // 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // <-- Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        advanceToNext();
                    }
                };
                // Cancelling the previous timer keeps it from also reaching onFinish and
                // advancing.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(text);
                }
            // Only the flag is set; the timer stops on its next tick, and remainingMillis keeps
            // the value that continue resumes from.
            paused = true;
        }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the still-running timer cancels itself
                // and its onFinish cannot replace the next fragment.
                paused = true;
                skipped = true; // Marca que se saltó el temporizador
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.pausa);
                    // Announces title, the text shown on this screen, while the right button
                    // announces spokenText.
                    String combined = text + title; // Agrega el mensaje al final
                    voicePlayer.speak(combined);
                }
                showFragment(new ExercisePause7Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true; // Marca que se saltó el temporizador
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.pausa);
                    String combined = text + spokenText; // Agrega el mensaje al final
                    voicePlayer.speak(combined);
                }
                // Same destination as advanceToNext, but without the alert sound or the bar reset.
                showFragment(new ExercisePause8Fragment());
            }
        });




        // Assigned after the listeners but before the first timer starts; the listeners only touch
        // it on clicks, which happen after this method returns.
        progressBar = rootView.findViewById(R.id.progressBar);



        progressBar.setRotation(180); // 180 grados de rotación
        timerText = rootView.findViewById(R.id.timer);
        // Created after the listeners that use it; speak is only reached from clicks and timer
        // callbacks, which come later.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());



        long workTime = seconds * 1000; // Convierte a milisegundos
        // The first countdown, started as soon as the view is built; continue later replaces it
        // with one built from remainingMillis.
        TickCountdownTimer timer = new TickCountdownTimer(workTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Actualiza el texto del temporizador
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // <-- Guarda el tiempo restante

                } else {
                    cancel(); // Cancela el timer si está pausado o se saltó
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                advanceToNext();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    // Detén y reinicia el GIF según el ciclo de vida del fragmento
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // Pausa el timer
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown paused by onPause stays paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever is in R.id.content_main through the parent manager; commit schedules
        // the change instead of running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
