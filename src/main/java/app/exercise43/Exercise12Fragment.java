/*
 * Runs one timed exercise screen: it shows the title and GIF of the WaEnt09 fields numbered 12,
 * counts down WaEnt09.exerciseSeconds on a text label and a rotated progress bar, and replaces
 * itself with a pause fragment when time runs out or an arrow is tapped. Pause, info, the arrows
 * and onPause never cancel the timer directly. Instead they set the shared flags paused and
 * navigating, and the running timer cancels itself at its next tick. remainingMillis keeps the
 * last ticked value, so continue can build a fresh timer from there. Voice prompts and the alert
 * sound depend on the "voz" and "pito" preferences, both defaulting to true.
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

import app.exercise.pause25.ExercisePauseFragment;
import app.exercise.pause25.ExercisePauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise12Fragment extends Fragment {

    /**
     * Full exercise length in seconds. It is also the base of the divisor that turns remaining
     * milliseconds into a 0–100 progress value.
     */
    private int countdownSeconds;

    /**
     * Assigned and initialized near the end of onCreateView. The click handlers read it only when
     * clicked, which is after that has run.
     */
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title announced when moving forward (right arrow or countdown end). It is read from the
     * WaEnt09 field numbered one higher than this screen's.
     */
    String spokenTitle;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Checked by every tick and by onFinish, so a stopped countdown neither updates the views nor
     * navigates.
     */
    private boolean paused = false;
    /**
     * Only handle to the current countdown. Continue cancels it and replaces it with a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows so that a timer still running cannot call onCountdownFinished and cause
     * a second fragment replacement.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last processed tick. Continue restarts from this value, so up to
     * one tick interval of time is repeated.
     */
    private long remainingMillis = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All screen text and media come from static WaEnt09 fields, read again each time the view
        // is created.
        title = WaEnt09.exerciseTitle12;
        description = WaEnt09.exerciseDesc12;
        gifUrl = WaEnt09.exerciseGif12;
        videoUrl = WaEnt09.exerciseVideo12;
        spokenTitle = WaEnt09.exerciseTitle13;

        TextView tvTitle = rootView.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the same view whose animation the buttons and lifecycle methods
        // start and stop.
        Glide.with(this).load(gifUrl).into(gifView);

        // Assign current values to final locals for use in listener.
        final String fTitle = title, fDesc = description, fGif = gifUrl, fVideo = videoUrl;

        ImageView gif = rootView.findViewById(R.id.ejer12);
        gif.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels. It is set before the view is returned, so the first layout pass
        // uses it.
        gif.getLayoutParams().height = 100;

        LinearLayout btn = rootView.findViewById(R.id.info);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting paused before launching the detail screen stops the countdown at its
                // next tick. On return, onResume restarts only the animation, and the timer waits
                // for continue.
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
        // Must parse to a positive integer. parseInt throws NumberFormatException on non-numeric
        // text, and the value later becomes part of a divisor in onTick.
        countdownSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);

        ImageView botonContinuar = rootView.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are cleared first; otherwise the new timer would cancel itself on its
                // first tick.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Read before the new timer starts, because that timer's ticks overwrite
                // remainingMillis.
                final long resumeMs = remainingMillis;
                // Resume from the remaining time; the timer cancels itself once paused or navigating.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeMs, 100) {
                    @Override
                    public void onTick(long ms) {
                        if (paused || navigating) { cancel(); return; }
                        // Whole seconds shown are truncated: 14999 ms displays as 14.
                        timerText.setText(String.valueOf(ms / 1000));
                        // Percentage of the full length still left. With 30 s configured and 15000
                        // ms left, 15000 / (30 * 10) = 50.
                        int progreso = (int)(ms / (countdownSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = ms;
                    }
                    @Override public void onFinish() { if (paused || navigating) { return; } onCountdownFinished(); }
                };
                timer.start();
                // The default true means prompts play unless the setting is stored as false.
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
                // Only the flag is set here. The running timer sees it at its next tick and
                // cancels itself, leaving remainingMillis at the last shown value.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the replacement, so neither the tick nor onFinish
                // of the still-running timer acts on this screen afterwards.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz",true)) {
                    // The left arrow announces this screen's own title, while the right arrow and
                    // countdown end announce spokenTitle.
                    String textToSpeech = getResources().getString(R.string.pausa) + title;
                    speaker.speak(textToSpeech);
                }
                replaceFragment(new ExercisePauseFragment());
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
                replaceFragment(new ExercisePauseFragmentTwo());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180.0f);

        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialized after the listeners are wired. They only call speak on later clicks, so the
        // order is safe.
        speaker.init(this.getContext());

        // Cancels a timer left from an earlier view of this same fragment instance, which would
        // otherwise keep writing to the old views.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown with a 100 ms interval. Both flags start false, so the first tick
        // updates the views.
        timer = new TickCountdownTimer(countdownSeconds * 1000, 100) {
            @Override
            public void onTick(long ms) {
                if (paused || navigating) { cancel(); return; }
                timerText.setText(String.valueOf(ms / 1000));
                int progreso = (int)(ms / (countdownSeconds * 10));
                progressBar.setProgress(progreso);
                remainingMillis = ms;
            }
            // A timer that ends after the user paused or left does not advance the flow.
            @Override public void onFinish() { if (paused || navigating) { return; } onCountdownFinished(); }
        };
        timer.start();

        return rootView;
    }
    
    /**
     * Common end-of-countdown path. It zeroes the bar, optionally plays the alert and voice
     * prompt, then opens the same fragment as the right arrow.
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
        replaceFragment(new ExercisePauseFragmentTwo());
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops through the flag. onResume does not clear it, so after returning the
        // user must press continue.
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
     * Replaces content_main through the parent fragment manager. commit schedules the change
     * rather than running it at once, which is why callers set the flags beforehand.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
