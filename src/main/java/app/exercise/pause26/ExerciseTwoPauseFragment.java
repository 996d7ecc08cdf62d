/*
 * Times a pause before an exercise described by static fields of CoolEnt01, then hands over to
 * AlternateExerciseTimerFragment when the countdown ends. onCreateView loads the text and GIF,
 * attaches listeners to info, pause, previous, next and continue, and starts a TickCountdownTimer
 * that ticks every 100 ms. Those listeners, the timers and onPause share the paused and skipping
 * flags. A timer cancels itself at its next tick after either flag is raised, and remainingMillis
 * keeps the last ticked value so continue can run a new timer for what is left. Voice prompts
 * depend on "voz" and the end beep on "pito", both true unless changed.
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
import app.exercise45.CoolDownFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTwoPauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Exercise length in seconds from CoolEnt01.duracionDesc, used for the timer length and the
     * progress divisor.
     */
    private int seconds;

    private SharedPreferences prefs;

    String title,previousTitle;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, previous, next and onPause, and lowered only by continue; every tick
     * and finish checks it.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set once previous or next has navigated, so a timer finishing afterwards returns without a
     * second replaceFragment.
     */
    private boolean skipping = false;
    /**
     * Holds the last tick's remaining time; 0 until a tick runs, so continuing early creates a
     * zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read afresh from static fields at each view creation; previousTitle is spoken only when
        // going back.
        previousTitle = CoolEnt01.titulo_01;
        title = CoolEnt01.titulo_02;
        description = CoolEnt01.desc_02;
        gifUrl = CoolEnt01.gif_02;
        videoUrl = CoolEnt01.video_02;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio2 = view.findViewById(R.id.ejer2);
        ejercicio2.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolours the marker for this exercise while keeping its outline; the
        // height is 100 raw pixels.
        ejercicio2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio2.getLayoutParams().height = 100;


        final String dialogTitle = title;
        final String dialogDesc = description;
        final String dialogGifUrl = gifUrl;
        final String dialogVideoUrl = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown pauses as the detail screen opens, and stays paused after
                // returning until continue is pressed.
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
        // parseInt throws NumberFormatException for a non-numeric duracionDesc, aborting view
        // creation.
        seconds = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = view.findViewById(R.id.progressBar);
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

                // Returns to CoolDownFragment after speaking previousTitle; the raised flags stop
                // the old timer from acting.
                replaceFragment( new CoolDownFragment());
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

                // Speaks this screen's own title, then moves to the next exercise without waiting
                // for the countdown.
                replaceFragment( new AlternateExerciseTimerFragment());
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

                // Cancels the previous timer so repeated presses of continue never leave two
                // timers driving the same views.
                if (countdown != null) {
                    countdown.cancel();
                }
                // The new timer covers only the saved remainder, for example 8300 ms left gives an
                // 8.3 second run.
                countdown = new TickCountdownTimer(resumeMillis, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // This finish moves on directly, without the beep, the spoken title or the
                        // progress reset of the first timer.
                        replaceFragment( new AlternateExerciseTimerFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // The remaining share in hundredths: with 40 seconds and 10000 ms
                            // left, 10000 / 400 = 25. A zero duration would make this divisor
                            // zero.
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
                // Stops the beep, prompt and navigation when a pause or skip lands after the final
                // tick.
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

                // Empties the bar, since the last tick may leave a small value behind.
                progressBar.setProgress(0);

                replaceFragment( new AlternateExerciseTimerFragment());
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

        // Cancels a timer created by an earlier onCreateView on this instance before storing the
        // new one.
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
        // Losing the foreground stops the countdown at its next tick; nothing restarts it except
        // continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown remains paused.
        gifView.startAnimation();    // ▶️ Reanudar GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();      // ⏸️ Detener GIF
    }

    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Swaps the content of R.id.content_main via the parent manager, adding no back-stack
        // entry; commit schedules the swap for later execution.
        transaction.replace(R.id.content_main, newFragment);

        transaction.commit();
    }

}
