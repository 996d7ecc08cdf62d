/*
 * Shows one timed exercise, taking its title, description, GIF and video addresses, and the next
 * exercise's title, from static fields of WaEnt02. A countdown ticking every 100 ms writes the
 * seconds left, a progress percentage and remainingMillis. Any tick that finds isPaused or
 * isSkipping set cancels its own timer instead. Continue clears both flags and starts a new timer
 * from remainingMillis. The natural end and the right button lead to ExercisePauseFragment6, and
 * the left button to ExercisePauseFragment5, each through showFragment.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import exercise.pause3.ExercisePauseFragment5;
import exercise.pause3.ExercisePauseFragment6;
import com.bumptech.glide.Glide;

public class ExerciseFragment5 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceSpeaker = null;
    private GifImageView gifView;
    /**
     * True while the exercise is halted. Pause, info, left, right and onPause set it; only
     * continue clears it. Ticks poll it rather than being stopped directly.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user left by the left or right button, so a late onFinish must not move on
     * again.
     */
    private boolean isSkipping = false;
    /**
     * Written only by onTick; it starts at 0 and holds the last remaining time while paused.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private int durationSeconds;
    String title,description,gifUrl,videoUrl,nextTitle;

    /**
     * Called from onFinish when neither flag is set. It zeroes the bar, plays the alert if "pito"
     * is on, and announces the pausa text followed by nextTitle if "voz" is on. Then it shows
     * ExercisePauseFragment6. Missing preferences count as true.
     */
    private void advanceToNext() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String breakStr = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(breakStr + nextTitle);
        }
        showFragment(new ExercisePauseFragment6());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt02.title5;
        description = WaEnt02.description5;
        gifUrl = WaEnt02.gifUrl5;
        videoUrl = WaEnt02.videoUrl5;
        nextTitle = WaEnt02.title6;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured by the info listener; later changes to the fields do not reach the detail
        // intent.
        String titleF = title;
        String descriptionF = description;
        String gifF = gifUrl;
        String videoF = videoUrl;

        ImageView img = (ImageView) view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout params take pixels, and this runs before the first layout, so the new height
        // applies.
        img.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                isPaused = true;
                startActivity(new Intent(getContext(), DetailActCls.class)
                        .putExtra("titulo", titleF)
                        .putExtra("desc", descriptionF)
                        .putExtra("gif", gifF)
                        .putExtra("video", videoF));
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once here; a non-numeric exerciseSeconds makes Integer.parseInt throw.
        durationSeconds = Integer.parseInt(WaEnt02.exerciseSeconds);

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clearing the flags first matters: the new timer's ticks check them and would
                // otherwise cancel it immediately.
                isPaused = false;
                isSkipping = false;

                // Resumes from the last remaining time that was recorded by a tick. A new timer is
                // created, and the old one is cancelled first.
                long timerDuration = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isSkipping) { this.cancel(); return; }
                        // Whole seconds, truncated: 9,900 ms shows "9".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // percent of the full exercise duration still left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // Relative to the full length even after resuming: at 6,000 ms left of 20
                        // seconds, 6000 / 200 = 30.
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    // The guard stops a countdown that runs out after a pause or skip from calling
                    // advanceToNext.
                    @Override
                    public void onFinish() { if (isPaused || isSkipping) { return; } advanceToNext(); }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is still alive here; setting both flags makes its next tick cancel it,
                // and onFinish stays inert if it ends first.
                isPaused = true;
                isSkipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String breakStr = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(breakStr + title);
                }
                // The left button leads to ExercisePauseFragment5 and announces this exercise's
                // own title, not nextTitle.
                showFragment(new ExercisePauseFragment5());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isSkipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String breakStr = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(breakStr + nextTitle);
                }
                showFragment(new ExercisePauseFragment6());
            }
        });

        // Must be bound before the timer starts, since onTick writes to both views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = (TextView) view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        long timerDuration = durationSeconds * 1000;
        // Guards against an older timer from a previous view of the same instance still ticking
        // against the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipping) { this.cancel(); return; }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // percent of the full exercise duration still left
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() { if (isPaused || isSkipping) { return; } advanceToNext(); }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen halts the countdown through the flag; returning does not restart it
        // until continue.
        gifView.stopAnimation();
        isPaused = true;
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

    public void showFragment(Fragment frag) {
        // Swaps ExerciseFragment5 out of content_main via the parent manager; the commit runs
        // later, not during this call.
        FragmentTransaction trans = getParentFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, frag);
        trans.commit();
    }
}
