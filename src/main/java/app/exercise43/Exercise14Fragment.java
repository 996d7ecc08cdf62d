/*
 * Controls one timed exercise screen built from the WaEnt09 fields numbered 14: title, GIF, and a
 * countdown of WaEnt09.exerciseSeconds drawn on a label and a rotated progress bar. When the
 * countdown ends or an arrow is tapped, it replaces itself with a pause fragment. Pause, info, the
 * arrows and onPause stop the countdown only indirectly, by setting paused and navigating, and the
 * live timer cancels itself on its next tick. remainingMillis stores the last tick so continue can
 * start a new timer from that point. The "voz" and "pito" preferences, true unless stored
 * otherwise, control the voice prompts and alert sound.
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
import app.exercise.pause25.ExercisePauseFragment15;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise14Fragment extends Fragment {

    /**
     * Length of the exercise in seconds, and times ten the divisor for the 0–100 progress value.
     */
    private int countdownSeconds;

    /**
     * Null until the end of onCreateView. Listeners touch it only on clicks that happen
     * afterwards.
     */
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Announced on forward moves and at countdown end. It is taken from the WaEnt09 title numbered
     * one higher than this screen's.
     */
    String spokenTitle;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Tested by every tick and by onFinish, so once raised, the countdown neither redraws nor
     * navigates.
     */
    private boolean paused = false;
    /**
     * The countdown currently in use. Continue cancels it before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by both arrows, so a timer that has not yet ticked cannot still finish and replace
     * the fragment again.
     */
    private boolean navigating = false;
    /**
     * Last ticked remaining time. It seeds the timer that continue creates, so resuming repeats at
     * most one interval.
     */
    private long remainingMillis = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All values are static WaEnt09 fields, read again whenever the view is created.
        title = WaEnt09.exerciseTitle14;
        description = WaEnt09.exerciseDesc14;
        gifUrl = WaEnt09.exerciseGif14;
        videoUrl = WaEnt09.exerciseVideo14;
        spokenTitle = WaEnt09.exerciseTitle15;

        TextView tvTitle = rootView.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view whose animation the buttons and lifecycle methods
        // toggle.
        Glide.with(this).load(gifUrl).into(gifView);

        // Assign current values to final locals for use in listener.
        final String fTitle = title, fDesc = description, fGif = gifUrl, fVideo = videoUrl;

        ImageView gif = rootView.findViewById(R.id.ejer14);
        gif.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is attached, so the first layout uses it.
        gif.getLayoutParams().height = 100;

        LinearLayout btn = rootView.findViewById(R.id.info);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising paused here stops the countdown while the detail activity is shown. On
                // return, onResume restarts only the animation.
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
        // Must be a positive integer string: parseInt rejects anything else, and the value ends up
        // in a divisor in onTick.
        countdownSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);

        ImageView botonContinuar = rootView.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                paused = false;
                navigating = false;
                // Read before starting, because the new timer's ticks overwrite the field.
                final long resumeMs = remainingMillis;
                // Resume from the remaining time; the timer cancels itself once paused or navigating.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeMs, 100) {
                    @Override
                    public void onTick(long ms) {
                        // Timers stop here, once either flag is seen, within about one 100 ms
                        // tick.
                        if (paused || navigating) { cancel(); return; }
                        // The label truncates to whole seconds: 29999 ms shows 29.
                        timerText.setText(String.valueOf(ms / 1000));
                        // With 60 s configured and 45000 ms left, 45000 / (60 * 10) = 75 percent.
                        int progreso = (int)(ms / (countdownSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = ms;
                    }
                    @Override public void onFinish() { if (paused || navigating) { return; } onCountdownFinished(); }
                };
                timer.start();
                // Spoken unless "voz" has been stored as false.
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
                // The flag is the only stop signal. The running timer cancels itself on its next
                // tick, keeping remainingMillis at the last displayed value.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags go up before the replacement so the still-running timer cannot act on this
                // screen afterwards.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz",true)) {
                    // The left arrow announces this screen's title; the right arrow and countdown
                    // end announce spokenTitle.
                    String textToSpeech = getResources().getString(R.string.pausa) + title;
                    speaker.speak(textToSpeech);
                }
                replaceFragment(new ExercisePauseFragmentThree());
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
                // Same destination as onCountdownFinished, so skipping forward and finishing lead
                // to one place.
                replaceFragment(new ExercisePauseFragment15());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar drains from the opposite side as the value falls
        // to 0.
        progressBar.setRotation(180.0f);

        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialized after the listeners are set up, which works because they call speak only on
        // later clicks.
        speaker.init(this.getContext());

        // Stops a timer from an earlier view of this fragment instance before a new one is made.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown with a 100 ms interval. The flags start false, so the first tick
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
            // Skipping navigation here prevents a finished timer from advancing after the user
            // paused or left.
            @Override public void onFinish() { if (paused || navigating) { return; } onCountdownFinished(); }
        };
        timer.start();

        return rootView;
    }
    
    /**
     * Completion path. It zeroes the bar, plays the alert and the voice prompt when enabled, and
     * opens the same fragment as the right arrow.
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
        replaceFragment(new ExercisePauseFragment15());
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // The flag stops the countdown. Because onResume does not clear it, the user must tap
        // continue after coming back.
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
     * Replaces content_main using the parent fragment manager. commit schedules the swap, so
     * callers set their flags before calling this.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
