/*
 * Runs a countdown pause screen for an exercise described by static fields of CoolEnt01, and when
 * time runs out it goes to ExerciseTimerFragmentA. All setup happens in onCreateView: it loads the
 * data, binds views, attaches button listeners and starts a TickCountdownTimer with 100 ms ticks.
 * The paused and skipping flags link the listeners, the timers and onPause. Each timer stops
 * itself at its next tick once a flag is set, and remainingMillis holds the last ticked time so
 * continue can restart from it. The "voz" preference gates every spoken prompt and "pito" gates
 * the end beep; both default to true.
 */
package app.exercise.pause26;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise45.AlternateExerciseTimerFragment;
import app.exercise45.ExerciseTimerFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseThreePauseFragment extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Whole seconds for the exercise; used both for the total timer length and inside the progress
     * calculation.
     */
    private int seconds;
    private SharedPreferences prefs;

    String title,previousTitle;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper speaker = null;
    /**
     * True after pause, info, previous, next or onPause; only continue sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Marks that previous or next has already replaced this fragment, so neither timer's finish
     * should navigate too.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished seen by a live tick; read by continue as the length of the new
     * timer, and 0 if no tick has run yet.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The data is read from static fields each time the view is created; previousTitle is
        // spoken only by the previous button.
        previousTitle = CoolEnt01.titulo_02;
        title = CoolEnt01.titulo_03;
        description = CoolEnt01.desc_03;
        gifUrl = CoolEnt01.gif_03;
        videoUrl = CoolEnt01.video_03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio3 = view.findViewById(R.id.ejer3);
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        // Tints the marker for this exercise's position with SRC_IN, keeping its shape; the 100
        // height is set in pixels.
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio3.getLayoutParams().height = 100;


        final String dialogTitle = title;
        final String dialogDesc = description;
        final String dialogGifUrl = gifUrl;
        final String dialogVideoUrl = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details also pauses: the timer cancels at its next tick, and nothing
                // resumes it until continue is pressed.
                gifView.stopAnimation(); paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", dialogTitle);
                intent.putExtra("desc", dialogDesc);
                intent.putExtra("gif", dialogGifUrl);
                intent.putExtra("video", dialogVideoUrl);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric duracionDesc makes parseInt throw NumberFormatException here, before any
        // listener is attached.
        seconds = Integer.parseInt(CoolEnt01.duracionDesc);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar shrink from the opposite end as the value falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Duración total
        long totalMillis = seconds * 1000;


        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pause) {
                // Detener GIF
                gifView.stopAnimation();
                // Marcar en pausa
                paused = true;


                if (prefs.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    speaker.speak(speak);
                }

            }
        });

        ImageView previous = view.findViewById(R.id.left);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View previous) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String speak = previousTitle;
                    speaker.speak(speak);
                }

                // Goes back to the previous exercise's timer after announcing previousTitle; the
                // flags set above keep the old timer from acting.
                replaceFragment( new AlternateExerciseTimerFragment());
            }
        });

        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View next) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String speak = title;
                    speaker.speak(speak);
                }

                replaceFragment( new ExerciseTimerFragmentA());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(speak);
                }
                // Reanudar GIF
                gifView.startAnimation();
                // Quitar de pausa
                paused = false;
                skipping = false;

                // Reanudar conteo con los milisegundos restantes
                long resumeMillis = remainingMillis;

                // Cancels the stored timer first, so pressing continue again does not leave an
                // older timer updating the views and navigating.
                if (countdown != null) {
                    countdown.cancel();
                }
                // Starts from the saved remainder, for example 12400 ms left gives a 12.4 second
                // timer.
                countdown = new TickCountdownTimer(resumeMillis, 100) {

                    @Override
                    public void onFinish() {
                        // This finish only navigates; it has no beep, no spoken title and no
                        // progress reset.
                        if (paused || skipping) {
                            return;
                        }
                        replaceFragment( new ExerciseTimerFragmentA());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows as 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining share in hundredths: with 20 seconds and 5000 ms
                            // left, 5000 / 200 = 25. A duration of 0 makes the divisor zero.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;


                        }
                    }

                };
                countdown.start();
            }
        });



        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // Guards against a pause or skip arriving between the last tick and the finish.
                if (paused || skipping) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String speak = title;
                    speaker.speak(speak);
                }

                // Clears the bar, since the last tick can leave a small non-zero value.
                progressBar.setProgress(0);

                replaceFragment( new ExerciseTimerFragmentA());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel(); // detenemos el temporizador

                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // guardamos cuánto queda

                }
            }
        };

        // Stops a timer from an earlier onCreateView on this same instance before the field is
        // reassigned.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();



        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();      // ⏸️ Detener GIF
        // Leaving the foreground halts the countdown at its next tick; it is not resumed
        // automatically.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; paused stays true, so the countdown waits for continue.
        gifView.startAnimation();    // ▶️ Reanudar GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();      // ⏸️ Detener GIF
    }

    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever is in R.id.content_main, with no back-stack entry; commit queues the
        // transaction instead of running it immediately.
        transaction.replace(R.id.content_main, newFragment);

        transaction.commit();
    }
}
