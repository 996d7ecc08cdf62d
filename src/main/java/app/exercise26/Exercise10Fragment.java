/*
 * Runs one timed exercise screen. onCreateView fills the shared exercise layout from PainEnt06
 * static fields, then starts a countdown of PainEnt06.exerciseSecs seconds that updates a timer
 * label and a reversed progress bar every 100 ms. The paused and skipping flags are the shared
 * state: either one makes the live timer cancel itself on its next tick and makes its onFinish do
 * nothing. remainingMillis keeps the last ticked time, so the continue button can start a fresh
 * timer from there. When time runs out, onCountdownFinished plays the optional alert and speech
 * and swaps in ExercisePauseFragmentB; the left and right buttons jump to ExercisePauseFragmentA
 * or B directly.
 */
package app.exercise26;

import android.content.Context;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import app.pause10.ExercisePauseFragmentB;
import app.pause10.ExercisePauseFragmentA;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise10Fragment extends Fragment {

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pausa string when the right button is used or time runs out. Here it holds
     * PainEnt06.title11, while the left button speaks title instead.
     */
    String voiceText;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Whole seconds parsed from PainEnt06.exerciseSecs. It sets the starting length and is also
     * the scale for the progress value, so it must be non-zero.
     */
    private int durationSeconds;
    /**
     * Set by the pause, info, left and right handlers and by onPause. The running timer checks it
     * on every tick and cancels itself, so a pause takes effect within about one 100 ms interval.
     */
    private boolean paused = false;
    /**
     * The timer most recently started, kept so the continue button can cancel it before starting a
     * replacement.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the left and right buttons, which also replace the fragment; the continue button
     * clears it again.
     */
    private boolean skipping = false;
    private SpeechHelper speaker = null;
    /**
     * Milliseconds left as of the last tick, written only from onTick; the continue button resumes
     * from this value. Stays 0 until the first tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All screen content is read from static fields of PainEnt06 each time the view is
        // created.
        title = PainEnt06.title10;
        description = PainEnt06.desc10;
        gifUrl = PainEnt06.gif10;
        videoUrl = PainEnt06.video10;
        voiceText = PainEnt06.title11;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView toolImageView = rootView.findViewById(R.id.ejer10);
        toolImageView.setImageResource(R.drawable.ic_tool_8); // Set the image

        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        // LayoutParams height is in raw pixels, so this is 100 px whatever the screen density; the
        // inflated view picks it up at its first layout pass.
        layoutParams.height = 100; // Adjust the height


        // Attach OnClickListener to the LinearLayout
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;


        // Opens DetailActCls with the four strings under the keys titulo, desc, gif and video.
        // paused is set first, so the countdown stops and stays stopped after returning until
        // continue is tapped.
        infoLayout.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", m);
            intent.putExtra("desc", n);
            intent.putExtra("gif", o);
            intent.putExtra("video", p);
            startActivity(intent);

        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSecs is not a plain integer
        // string, which aborts view creation.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        // Resuming never restarts the cancelled timer; it builds a new one of remainingMillis
        // length. Example: paused with 12300 ms left, the new timer starts at 12300 ms and the
        // label shows 12.
        continueButton.setOnClickListener(v -> {

            gifView.startAnimation();
            paused = false;
            skipping = false;
            long millisInFuture = remainingMillis;
            long countDownInterval = 100; // Update interval in milliseconds

            TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Cancelling from inside onTick is how pause and skip stop this timer. That
                    // tick does not update remainingMillis, so the value shown last is the one
                    // resumed from.
                    if (paused || skipping) {
                        this.cancel();
                    } else {
                    // Update UI components with the remaining time
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));


                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // Progress is the time left on a 0 to 100 scale, because millis / (seconds *
                    // 10) equals millis * 100 / (seconds * 1000). Example for 30 s: the divisor is
                    // 300, so 15000 ms left gives 50 and 30000 gives 100. The label uses millis /
                    // 1000, which truncates, so 15999 ms shows 15.
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    remainingMillis = millisUntilFinished;
                }
            }

                @Override
                public void onFinish() {
                    // A paused or skipped timer must not navigate. After a skip, the button
                    // handler has already replaced this fragment.
                    if (paused || skipping) {
                        return;
                    }
                    onCountdownFinished();
                }
            };
            // If continue is tapped while a timer is still running, this cancel keeps the old
            // timer from ticking and finishing alongside the new one.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();

            // Voice prompts default to on: getBoolean returns true unless voz has been stored as
            // false.
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_weiter);
                speaker.speak(message);
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Only the flag changes here; the timer itself stops on its next tick.
        pauseButton.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_pause);
                speaker.speak(message);
            }
            paused = true;
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        // skipping is set before replaceFragment, so the old timer's onFinish cannot also call
        // onCountdownFinished. The spoken text is this exercise's own title, unlike the right
        // button's.
        leftButton.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.pausa) + title;
                speaker.speak(message);
            }
            replaceFragment(new ExercisePauseFragmentA());
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        // Same as the left button, but it goes to ExercisePauseFragmentB and speaks voiceText,
        // matching what happens when time runs out.
        rightButton.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.pausa) + voiceText;
                speaker.speak(message);
            }
            replaceFragment(new ExercisePauseFragmentB());
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so as progress falls from 100 the fill shrinks
        // toward the opposite end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);


        // The speaker must exist before any click or finish calls speak. Listeners only fire after
        // this method returns, so creating it here is in time.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first run covers the full duration; for example, 30 s gives 30000 ms, or about 300
        // ticks at 100 ms each.
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100; // Update interval in milliseconds

        // Matches the continue button's timer except for its starting length.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    this.cancel();
                } else {
                // Update UI components with the remaining time
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Update the progress bar
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                // Save the remaining time
                remainingMillis = millisUntilFinished;
            }
        }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // Started last, once progressBar and timerText are assigned, because onTick writes to
        // both.
        timer.start();

        return rootView;
    }

    /**
     * Runs only from an onFinish where neither flag is set. It zeroes the bar, plays the alert
     * unless pito is stored false, speaks voiceText if voz is on, then moves to
     * ExercisePauseFragmentB.
     */
    private void onCountdownFinished() {

        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            Context context = getContext();
            AlertSound.playAlert(context);
        }

        if (preferences.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa) + voiceText;
            speaker.speak(message);
        }
        replaceFragment(new ExercisePauseFragmentB());

    }

    /**
     * Replaces what is shown in R.id.content_main through the parent fragment manager. commit
     * schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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
}
