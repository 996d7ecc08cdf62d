/*
 * Shows one exercise screen with a countdown timer that starts when the view is built, using entry
 * 11 of WaEnt09's static exercise fields and the shared exerciseSeconds length. The buttons,
 * onPause and both timers communicate through the paused and skipped flags: a set flag makes the
 * live timer cancel itself on its next tick and turns its onFinish into a no-op. The continue
 * button clears the flags and starts a new timer from remainingMillis. The left button moves to
 * PauseFragment11, and the right button or a natural finish moves to ExercisePauseFragment, with
 * optional speech and alert controlled by the "voz" and "pito" preferences.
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
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause25.ExercisePauseFragment;
import app.exercise.pause25.PauseFragment11;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class WorkoutTimerFragmentC extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Loaded from exerciseTitle12 and added after pausa when the right button is pressed or the
     * countdown ends. The left button uses title.
     */
    String spokenNote;

    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Every tick and onFinish read this flag. It is set by the pause, info, left and right buttons
     * and by onPause, and cleared only by continue.
     */
    private boolean paused=false;
    private TickCountdownTimer timer;
    /**
     * Raised together with paused by the left and right buttons, so a timer that ends later does
     * not repeat the end handling on a screen already replaced.
     */
    private boolean skipped = false;
    /**
     * Written on each unpaused tick and read by continue. Before the first tick it is still 0.
     */
    private long remainingMillis = 0;
    /**
     * Used as both the first timer's length in seconds and the basis of the progress divisor.
     */
    private int durationSeconds;
    private SpeechHelper voicePlayer=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields each time the view is created, so the screen shows WaEnt09's
        // current values.
        title = WaEnt09.exerciseTitle11;
        description = WaEnt09.exerciseDesc11;
        gifUrl = WaEnt09.exerciseGif11;
        videoUrl = WaEnt09.exerciseVideo11;
        spokenNote= WaEnt09.exerciseTitle12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals that the info click listener captures into the detail Intent.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown halts before DetailActCls opens. Coming back restarts the GIF in
                // onStart, but the timer waits for continue.
                paused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",m);
                i.putExtra("desc",n);
                i.putExtra("gif",o);
                i.putExtra("video",p);
                startActivity(i);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException and the view is
        // never returned.
        durationSeconds= Integer.parseInt(WaEnt09.exerciseSeconds);
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused=false;
                skipped= false;
                // Cancelled first so only one timer updates remainingMillis and can reach
                // onTimerFinished.
                if (timer != null) {
                    timer.cancel();
                }
                // Covers only the time left. Because progress still divides by the full
                // durationSeconds, the bar resumes where it stopped: 9000 ms left of 30 s gives
                // 9000/300 = 30.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Truncated to whole seconds, so 999 ms shows 0.
                            int secondsRemaining = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(secondsRemaining));

                            // Gives 0–100. A 50 s exercise divides by 500, so 50000 ms left gives
                            // 100 and 25000 ms gives 50.
                            int progress =(int) ((millisUntilFinished ) / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;

                        }
                    }
                    @Override
                    public void onFinish() {
                        // A run that ends after a pause or skip must not alert, speak or replace
                        // the fragment.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished(); // Handle timer finish here
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true))
                {
                    String text =getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and speech change here. The timer notices paused on its next tick
                // and cancels.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true))
                {
                    String sndpause =getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(sndpause);
                }
                paused=true;
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the switch to PauseFragment11, so the old timer cancels
                // and its onFinish is ignored.
                paused=true;
                skipped= true;
                if (preferences.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces this screen's own title rather than spokenNote.
                    voicePlayer.speak(pausa+title);
                }
                replaceFragment(new PauseFragment11());
            }
        });
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left button but announces spokenNote and moves to
                // ExercisePauseFragment, the same screen a natural finish shows.
                paused=true;
                skipped= true;
                if (preferences.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    voicePlayer.speak(pausa+spokenNote);
                }
                replaceFragment(new ExercisePauseFragment());
            }
        });


        // Must be assigned before the timer starts, since onTick sets both progressBar and
        // timerText.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//mirror behaviour

        timerText = rootView.findViewById(R.id.timer);


        // Set up before any click can reach it, because the handlers run only after onCreateView
        // returns.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // Full length for the first run. The continue button builds later runs from
        // remainingMillis.
        long durationInMillis = durationSeconds * 1000;
        TickCountdownTimer countDownTimer = new TickCountdownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    int secondsRemaining = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(secondsRemaining));

                    int progress =(int) ((millisUntilFinished ) / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished(); // Handle timer finish here
            }
        };


        // Non-null only when this instance already built a view. Cancelling stops that older
        // countdown from ending on its own.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    /**
     * Called only from onFinish with both flags clear. It zeroes the bar, plays the alert unless
     * "pito" is off, speaks pausa and spokenNote unless "voz" is off, then shows
     * ExercisePauseFragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);


        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true))
        {
            String pausa = getResources().getString(R.string.pausa);
            voicePlayer.speak(pausa+spokenNote);
        }

        replaceFragment(new ExercisePauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Backgrounding the screen stops the countdown at its next tick. Only continue resumes it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation without touching paused.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }
    /**
     * Puts the given fragment into content_main of the parent FragmentManager, removing this one.
     * commit schedules rather than runs the change.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
