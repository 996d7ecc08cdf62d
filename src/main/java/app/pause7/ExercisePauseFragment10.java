/*
 * Counts down the rest period from CoolEnt07.restSeconds and moves on to ExerciseTenFragment when
 * it runs out, unless the user halts it first. The timer field holds one TickCountdownTimer at a
 * time. On each tick it either cancels itself, when the shared interrupted or skipping flag is
 * set, or updates the label, the progress bar and remainingMillis. The pause, info and navigation
 * buttons and onPause set those flags, while continue clears them and starts a new timer from
 * remainingMillis. Every screen change goes through showFragment.
 */
package app.pause7;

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

import app.exercise19.ExerciseTimerFragmentThree;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise19.ExerciseTenFragment;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Rest screen shown before exercise 10 of the CoolEnt07 routine. A countdown of
 * CoolEnt07.restSeconds runs here, then ExerciseTenFragment replaces this screen. The left button
 * goes back to ExerciseTimerFragmentThree and the right button skips ahead.
 */
public class ExercisePauseFragment10 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int pauseSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speech = null;

    /**
     * Setting this does not cancel the timer; the timer cancels itself on its next tick when it
     * sees the flag.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;
    /**
     * Milliseconds left at the last tick, which continue restarts from; it stays 0 until the first
     * tick runs.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle is exercise 9's title, spoken when stepping back; every other value
        // describes exercise 10.
        previousTitle = CoolEnt07.exerciseTitle09;
        title = CoolEnt07.exerciseTitle10;
        description = CoolEnt07.exerciseDesc10;
        gifUrl = CoolEnt07.exerciseGif10;
        videoUrl = CoolEnt07.exerciseVideo10;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        android.view.ViewGroup.LayoutParams lp = ejer10.getLayoutParams();
        // Height in raw pixels, not dp; it is set before the view is first laid out, so no layout
        // request is needed.
        lp.height = 100;

        final String t = title;
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifView.stopAnimation();
                // Starting the detail activity also pauses this fragment, and the countdown
                // resumes only when continue is pressed.
                interrupted = true;
                Intent intentEjercicio = new Intent(getContext(), DetailActCls.class);
                intentEjercicio.putExtra("titulo", t);
                intentEjercicio.putExtra("desc", d);
                intentEjercicio.putExtra("gif", g);
                intentEjercicio.putExtra("video", v);
                startActivity(intentEjercicio);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A restSeconds value that is not an integer string makes parseInt throw
        // NumberFormatException here.
        pauseSeconds = Integer.parseInt(CoolEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar fills from the opposite end, so the falling value shrinks
        // it from that side.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        long startTime = pauseSeconds * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer keeps remainingMillis at its last tick and cancels itself at the next
                // one, so continue resumes close to where this stopped.
                interrupted = true;
                // "voz", true when never set, gates every spoken prompt in this screen.
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speech.speak(msg);
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                // Both flags are set before the transaction so the timer's callbacks cannot also
                // call showFragment with the exercise screen.
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(previousTitle);
                }
                Fragment newFragment = new ExerciseTimerFragmentThree();
                showFragment(newFragment);
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                Fragment newFragment = new ExerciseTenFragment();
                showFragment(newFragment);
            }
        });

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    speech.speak(msg);
                }
                gifView.startAnimation();
                interrupted = false;
                skipping = false;

                long continueTime = remainingMillis;

                // Cancelling the old timer keeps two countdowns from both updating the views and
                // both calling showFragment.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(continueTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (interrupted || skipping) {
                            this.cancel();
                        } else {
                            // Integer division truncates: 2900 ms shows as 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the pause still remaining
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            // With a 30-second pause, 15000 ms left gives 15000 / (30 * 10) = 50,
                            // so the value falls from 100 toward 0.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume the switch happens without the alert sound or spoken
                        // title that the first countdown plays.
                        if (interrupted || skipping) {
                            return;
                        }
                        Fragment newFragment = new ExerciseTenFragment();
                        showFragment(newFragment);
                    }
                };
                timer.start();
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs the full pause and starts as soon as the view is built.
        timer = new TickCountdownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || skipping) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (interrupted || skipping) {
                    return;
                }
                // "pito", true when never set, gates the alert sound.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new ExerciseTenFragment();
                showFragment(newFragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground halts the countdown, and the flag checks keep its callbacks from
        // calling showFragment afterwards; only continue restarts it.
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF; after onPause the countdown stays halted until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main through the parent FragmentManager; commit
     * schedules the swap rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
