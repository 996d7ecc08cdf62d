package app.exercise.pause9;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise20.ExerciseFragment10;
import app.exercise20.ExerciseFragment11;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

/**
 * Rest screen between two exercises. It counts down FlexEnt02.restTime seconds, then opens
 * ExerciseFragment11. The left arrow goes back to ExerciseFragment10, and the right arrow skips
 * ahead.
 */
public class ExercisePauseAltFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    String leftText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * While either flag is true, the next tick cancels its timer. Pausing works by stopping the
     * timer, and resuming starts a new one.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;

    private boolean navigating = false; // bandera de navegación
    /**
     * Updated only by ticks that run while the timer is active. It is the starting point for the
     * timer created by "continuar".
     */
    private long remainingMillis = 0;   // guardo el tiempo restante

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftText = FlexEnt02.title10;
        title = FlexEnt02.title11;
        description = FlexEnt02.desc11;
        gifUrl = FlexEnt02.gif11;
        videoUrl = FlexEnt02.video11;

        ((TextView) vista.findViewById(R.id.titulo))
                .setText(title);

        gifView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = vista.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set as a raw pixel value, not dp.
        imageView.getLayoutParams().height = 100;

        String tittle = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;
        // Captured copies of the exercise fields feed the detail screen. Opening it pauses the
        // countdown, and the user resumes with "continuar".
        vista.findViewById(R.id.info).setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", tittle);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        ((TextView) vista.findViewById(R.id.textPausa))
                .setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restTime must be a positive integer string. parseInt throws on non-numeric text, and a
        // value of 0 makes the progress divisor below zero.
        pauseSeconds = Integer.parseInt(FlexEnt02.secsRest);

        progressBar = vista.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the fill shrinks from the opposite side as time runs out.
        progressBar.setRotation(180);
        timerText = vista.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        int milliS = pauseSeconds * 1000;

        ((ImageView) vista.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Only sets the flag; the running timer cancels itself on its next tick, within
                // about 100 ms.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String textVoice = getResources().getString(R.string.sn_pause);
                    speaker.speak(textVoice);
                }
            }
        });

        ((ImageView) vista.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags stop the timer before the transaction, so it cannot call onFinish and
                // open a second fragment.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String textVoice = leftText;
                    speaker.speak(textVoice);
                }
                openFragment(new ExerciseFragment10());
            }
        });

        ((ImageView) vista.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String textVoice = title;
                    speaker.speak(textVoice);
                }
                openFragment(new ExerciseFragment11());
            }
        });

        ((ImageView) vista.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String textVoice = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textVoice);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resumes from the last recorded tick. If this is pressed before any tick has run,
                // remainingMillis is still 0 and the timer finishes at once, opening the next
                // exercise.
                long millisInFuture = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseFragment11());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the full rest. For example, with 30 s
                            // of rest, 12000 / (30 * 10) = 40, and at the start 30000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(milliS, 100) {

            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // Both "pito" and "voz" default to on when the user has never set them.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String textVoice = title;
                    speaker.speak(textVoice);
                }
                progressBar.setProgress(0);
                openFragment(new ExerciseFragment11());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return vista;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused stops the countdown on its next tick. Returning to the screen does not
        // clear it; only "continuar" does.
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

    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
