/*
 * Drives one timed exercise screen using the WaEnt09 fields numbered 13: it shows the title and
 * GIF, counts down WaEnt09.exerciseSeconds on a label and a rotated progress bar, and moves to a
 * pause fragment at the end or on an arrow tap. Every stop request (pause, info, arrows, onPause)
 * works by setting the shared flags paused and navigating, and the live timer cancels itself when
 * its next tick sees them. Continue reads remainingMillis, the last ticked value, to start a
 * replacement timer. Voice prompts and the alert sound follow the "voz" and "pito" preferences,
 * each true by default.
 */
package app.exercise43;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause25.ExercisePauseFragmentThree;
import app.exercise.pause25.ExercisePauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise13Fragment extends Fragment {

    /**
     * Configured length in seconds. Times ten, it is the divisor that maps remaining milliseconds
     * onto 0–100.
     */
    private int countdownSeconds;

    /**
     * Stays null until the end of onCreateView. Handlers only use it on clicks that come later.
     */
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Text spoken when going forward. It comes from the WaEnt09 title numbered one above this
     * screen's.
     */
    String spokenTitle;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Every tick and onFinish test this flag, so once set, the countdown stops updating views and
     * cannot navigate.
     */
    private boolean paused = false;
    /**
     * Current countdown; each continue cancels it before assigning a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set by both arrows, so a timer still running cannot run onCountdownFinished and replace the
     * fragment a second time.
     */
    private boolean navigating = false;
    /**
     * Updated on every processed tick. It is the start value for the timer that continue builds,
     * so resuming repeats at most one interval.
     */
    private long remainingMillis = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from static WaEnt09 fields, read fresh each time a view is created.
        title = WaEnt09.exerciseTitle13;
        description = WaEnt09.exerciseDesc13;
        gifUrl = WaEnt09.exerciseGif13;
        videoUrl = WaEnt09.exerciseVideo13;
        spokenTitle = WaEnt09.exerciseTitle14;

        TextView tvTitle = rootView.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the GIF view that the lifecycle methods and buttons later start and stop.
        Glide.with(this).load(gifUrl).into(gifView);

        // Assign current values to final locals for use in listener.
        final String fTitle = title, fDesc = description, fGif = gifUrl, fVideo = videoUrl;

        ImageView gif = rootView.findViewById(R.id.ejer13);
        gif.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, applied before the view is attached, so no extra layout request is needed.
        gif.getLayoutParams().height = 100;

        LinearLayout btn = rootView.findViewById(R.id.info);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail activity opens halts the countdown at its next tick.
                // Coming back restarts only the GIF animation in onResume.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",fTitle);
                i.putExtra("desc",fDesc);
                i.putExtra("gif",fGif);
                i.putExtra("video",fVideo);
                startActivity(i);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // The text must be a positive integer. Non-numeric text makes parseInt throw, and the
        // value feeds a divisor in onTick.
        countdownSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);

        ImageView botonContinuar = rootView.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();
                // Clearing both flags before building the timer is required, or it would cancel
                // itself on its first tick.
                paused = false;
                navigating = false;
                // Read before start, because the new timer's ticks overwrite remainingMillis.
                final long resumeMs = remainingMillis;
                // Resume from the remaining time; the timer cancels itself once paused or navigating.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeMs, 100) {
                    @Override
                    public void onTick(long ms) {
                        if (paused || navigating) { cancel(); return; }
                        // Seconds are truncated by integer division: 9999 ms shows as 9.
                        timerText.setText(String.valueOf(ms / 1000));
                        // With 20 s configured and 5000 ms left, 5000 / (20 * 10) = 25 percent
                        // remaining.
                        int progreso = (int)(ms / (countdownSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = ms;
                    }
                    @Override public void onFinish() { if (paused || navigating) { return; } onCountdownFinished(); }
                };
                timer.start();
                // The prompt is skipped only when "voz" is stored as false.
                if(preferences.getBoolean("voz",true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textToSpeech);
                }
            }
        });

        ImageView botonPausa = rootView.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    speaker.speak(textToSpeech);
                }
                // Only the flag changes. The timer cancels itself at its next tick, and
                // remainingMillis holds the last shown value for continue.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags are set before the replacement so the still-running timer cannot
                // update or navigate afterwards.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz",true)) {
                    // Backward moves announce this screen's title; forward moves and countdown end
                    // announce spokenTitle.
                    String textToSpeech = getResources().getString(R.string.pausa) + title;
                    speaker.speak(textToSpeech);
                }
                replaceFragment(new ExercisePauseFragmentTwo());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz",true)) {
                    String textToSpeech = getResources().getString(R.string.pausa) + spokenTitle;
                    speaker.speak(textToSpeech);
                }
                replaceFragment(new ExercisePauseFragmentThree());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the other side as the value falls
        // toward 0.
        progressBar.setRotation(180.0f);

        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialization happens after the listeners are attached, which is fine because they call
        // speak only on user clicks.
        speaker.init(this.getContext());

        // Cancels a countdown from an earlier view of this fragment instance so it stops touching
        // the views it held.
        if (timer != null) {
            timer.cancel();
        }
        // Starts at full length with a 100 ms interval. The flags are initially false, so the
        // first tick updates the label and bar.
        timer = new TickCountdownTimer(countdownSeconds * 1000, 100) {
            @Override
            public void onTick(long ms) {
                if (paused || navigating) { cancel(); return; }
                timerText.setText(String.valueOf(ms / 1000));
                int progreso = (int)(ms / (countdownSeconds * 10));
                progressBar.setProgress(progreso);
                remainingMillis = ms;
            }
            // Returning early keeps a timer that finishes after pause or navigation from advancing
            // the flow.
            @Override public void onFinish() { if (paused || navigating) { return; } onCountdownFinished(); }
        };
        timer.start();

        return rootView;
    }
    
    /**
     * Shared completion step. It zeroes the bar, plays the alert and voice prompt when enabled,
     * and opens the same fragment as the right arrow.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa) + spokenTitle;
            speaker.speak(textToSpeech);
        }
        replaceFragment(new ExercisePauseFragmentThree());
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown through the flag. onResume leaves it set, so continue must be
        // pressed after returning.
        paused = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps content_main via the parent fragment manager. commit only schedules the change, so
     * callers raise the flags first.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
