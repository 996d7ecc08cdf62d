/*
 * Runs a rest countdown before the exercise whose title, description, GIF and video come from
 * static WaEnt09 fields, then replaces itself with ExerciseTimerOneFragment when time runs out.
 * onCreateView wires the buttons and starts the first timer. The buttons and lifecycle callbacks
 * only set the shared paused and leaving flags, and each timer checks them on every tick and
 * cancels itself once either is true. remainingMillis carries the last ticked value into the fresh
 * timer built by the continue button, so pausing keeps the countdown position.
 */
package app.exercise.pause25;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise43.Exercise14Fragment;
import app.exercise43.ExerciseTimerOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment15 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length parsed from WaEnt09.restSeconds; it is also the base of the progress divisor, so
     * it must be non-zero once a tick runs.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, both arrows and onPause; only continue clears it, so after onResume the
     * countdown stays stopped until continue is tapped.
     */
    private boolean paused = false;
    /**
     * The timer last started; whenever a new one starts, this one is cancelled first, so only the
     * stored timer drives the views.
     */
    private TickCountdownTimer timer;
    /**
     * Set by both arrows so a pending timer neither updates views nor navigates after a
     * transaction was requested.
     */
    private boolean leaving = false;
    /**
     * Written by each live tick and read only by continue; it stays 0 until the first tick, so
     * continuing earlier builds a zero-length timer.
     */
    private long remainingMillis = 0;
    String previousText,title,description,gifUrl,videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousText = WaEnt09.exerciseTitle14;
        title = WaEnt09.exerciseTitle15;
        description = WaEnt09.exerciseDesc15;
        gifUrl = WaEnt09.exerciseGif15;
        videoUrl = WaEnt09.exerciseVideo15;

        ((TextView) root.findViewById(R.id.titulo)).setText(title);
        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imgEjer = root.findViewById(R.id.ejer15);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel value on the layout params, assigned before root is returned so the first
        // layout pass uses it.
        imgEjer.getLayoutParams().height = 100;

        // Final copies fix the values the info listener passes to the detail screen.
        final String tituloEjer = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;
        root.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer cancels itself on its next tick while the detail screen is
                // open, and resumes only through continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", tituloEjer);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Throws NumberFormatException if restSeconds is not a decimal integer, failing view
        // creation.
        durationSeconds = Integer.parseInt(WaEnt09.restSeconds);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar flipped, so it drains from the other side as progress
        // falls.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Multiplied as int before widening; 30 seconds gives 30000 ms.
        long durationMillis = durationSeconds * 1000;

        root.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Speech is on unless the "voz" preference has been stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        root.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = previousText;
                    speaker.speak(text);
                }
                // leaving is already true, so the stopped timer's onFinish cannot navigate a
                // second time.
                navigateTo(new Exercise14Fragment());
            }
        });

        root.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                // Same destination the countdown reaches on its own, without the alert sound.
                navigateTo(new ExerciseTimerOneFragment());

            }
        });

        root.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Resume the countdown from the time left when it was paused
                long timeAux = remainingMillis;
                // Uses the same divisor as the first timer, so the bar resumes at the percentage
                // where it stopped; finishing this timer navigates without the alert or spoken
                // title.
                TickCountdownTimer timer11 = new TickCountdownTimer(timeAux, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new ExerciseTimerOneFragment());
                    }
                };
                // Also cancels the first timer if continue is tapped while it still runs.
                if (timer != null) {
                    timer.cancel();
                }
                timer = timer11;
                timer11.start();
            }
        });

        TickCountdownTimer timer1 = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full rest duration
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // remainingMillis already holds the previous tick's value, which continue
                    // resumes from.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Once the user paused or left, finishing plays no sound, speaks nothing and does
                // not navigate.
                if (paused || leaving) {
                    return;
                }
                // The alert plays unless "pito" is stored as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerOneFragment());
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = timer1;
        timer1.start();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets paused so the countdown halts when the fragment leaves the foreground.
        gifView.stopAnimation();
        paused = true;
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

    public void navigateTo(Fragment fragment) {
        // Replaces the content of R.id.content_main; commit schedules the transaction instead of
        // running it at once, so this fragment's timer may still tick briefly, which the leaving
        // flag covers.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
