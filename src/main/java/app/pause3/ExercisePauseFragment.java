/*
 * Shows the rest countdown that uses the CoolEnt06 fields ending in 8, with the title ending in 7
 * as the previous exercise and CoolEnt06.restSeconds as its length. onCreateView fills the views
 * and wires the buttons. It then starts a TickCountdownTimer that refreshes the seconds text and
 * progress bar every 100 ms and, at zero, can beep and speak the title before swapping in
 * ExerciseTimerFragmentTwo. The paused and navigating flags link the handlers to the timers: once
 * either is set, the next tick cancels the countdown. remainingMillis holds the last displayed
 * time for the continue button. The left arrow opens ExerciseTimerFragment and the right arrow
 * opens ExerciseTimerFragmentTwo at once.
 */
package app.pause3;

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

import app.exercise.timer3.ExerciseTimerFragment;
import app.exercise.timer3.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment extends Fragment {

    private ProgressBar progressBar;
    private int totalSeconds;
    private long remainingMillis = 0L;
    private TextView timerText;
    private GifImageView gifView;

    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;

    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the left-arrow voice prompt uses the title ending in 7; everything else shown here
        // comes from the fields ending in 8.
        previousTitle = CoolEnt06.exerciseTitle7;
        title = CoolEnt06.exerciseTitle8;
        description = CoolEnt06.exerciseDesc8;
        gifUrl = CoolEnt06.gifUrl8;
        videoUrl = CoolEnt06.videoUrl8;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = view.findViewById(R.id.ejer8);

        img.setImageResource(R.drawable.ic_ejercicios);
        // The dark red tint replaces the icon's own colors, and the height of 100 is in raw
        // pixels.
        img.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Copied into finals so the anonymous click listener can capture them.
        final String titulo = title;
        final String desc = description;
        final String url = gifUrl;
        final String video = videoUrl;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The details screen interrupts the countdown: the next tick sees paused and
                // cancels the timer, and pressing continue restarts it.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", url);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar ProgressBar
        totalSeconds = Integer.parseInt(CoolEnt06.restSeconds);
        // totalSeconds must be a positive integer, since it scales every progress value and
        // parseInt throws on text that is not a number.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For example, a 30 second rest gives 30000 ms.
        long totalMillis = totalSeconds * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // and the last stored remainingMillis becomes the resume point.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseSound = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseSound);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Raising navigating as well makes any later finish callback return early, so the
                // replacement below happens only once.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentTwo());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String startSound = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(startSound);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // The resumed countdown starts from the last tick's stored time rather than the
                // full rest length.
                long reallyRemaining = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(reallyRemaining, 100L) {
                    @Override
                    public void onTick(long remainingMillis) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(remainingMillis / 1000L));
                            // For a 30 s rest, 15000 ms left gives 15000/300 = 50, so the bar
                            // moves from 100 down to 0.
                            int progress = (int) (remainingMillis / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // The outer-class prefix is needed because the onTick parameter shares
                            // the field's name.
                            ExercisePauseFragment.this.remainingMillis = remainingMillis;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // This finish skips the alert and the spoken title that the first
                        // countdown plays.
                        replaceFragment(new ExerciseTimerFragmentTwo());
                    }
                };
                timer.start();

            }
        });

        // Cancels a countdown left from an earlier view of this same instance, so two timers never
        // tick at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100L) {
            @Override
            public void onFinish() {
                // An early return keeps a paused or abandoned screen from advancing on its own.
                if (paused || navigating) {
                    return;
                }
                // pito and voz both count as enabled when they were never saved.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) speechHelper.speak(title);
                // Ticks come every 100 ms and may stop short of zero, so the bar is cleared before
                // the switch.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentTwo());
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Dividing by 1000 truncates, so 12900 ms displays as 12.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // A countdown interrupted by leaving the screen stays stopped after returning, until
        // continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is not resumed here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment f) {
        // Replaces the content_main container through the parent's fragment manager; the
        // transaction is not added to the back stack.
        FragmentTransaction tr = getParentFragmentManager().beginTransaction();
        tr.replace(R.id.content_main, f);
        tr.commit();
    }
}
