/*
 * Shows one exercise screen with a countdown timer that starts when the view is built, using entry
 * 10 of WaEnt09's static exercise fields and the shared exerciseSeconds length. The paused and
 * skipped flags tie the buttons, onPause and the timer callbacks together: once either is set, the
 * live timer cancels itself at its next tick and its onFinish does nothing. The continue button
 * clears the flags and starts a new timer from the last remainingMillis. The left button leaves
 * for PauseFragment10, and the right button or a natural finish leaves for PauseFragment11. The
 * "voz" and "pito" preferences gate the speech and the alert.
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
import app.exercise.pause25.PauseFragment10;
import app.exercise.pause25.PauseFragment11;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class WorkoutTimerFragmentB extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Taken from exerciseTitle11 and spoken after pausa on the right button and at the natural
     * end. The left button speaks title instead.
     */
    String spokenNote;

    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Checked on every tick and in onFinish. The pause, info, left and right buttons and onPause
     * set it, and only continue clears it.
     */
    private boolean paused=false;
    private TickCountdownTimer timer;
    /**
     * Set only with paused, by the left and right buttons, just before this screen is replaced. It
     * keeps a pending onFinish from running the end handling afterwards.
     */
    private boolean skipped = false;
    /**
     * Holds the last value seen by an unpaused tick. It stays 0 until the first tick, and continue
     * builds its timer from it.
     */
    private long remainingMillis = 0;
    /**
     * Drives both the first timer's length and the divisor of the progress value.
     */
    private int durationSeconds;
    private SpeechHelper voicePlayer=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields are filled on each view creation from static data, so the screen reflects WaEnt09
        // at that moment.
        title = WaEnt09.exerciseTitle10;
        description = WaEnt09.exerciseDesc10;
        gifUrl = WaEnt09.exerciseGif10;
        videoUrl = WaEnt09.exerciseVideo10;
        spokenNote= WaEnt09.exerciseTitle11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured as finals for the info listener's Intent extras.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops the countdown before DetailActCls opens. onStart on return restarts only
                // the GIF, so the user must tap continue.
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

        // Throws NumberFormatException on a non-numeric exerciseSeconds, which fails the whole
        // view creation.
        durationSeconds= Integer.parseInt(WaEnt09.exerciseSeconds);
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused=false;
                skipped= false;
                // Only one timer may run, since each one writes remainingMillis and can call
                // onTimerFinished.
                if (timer != null) {
                    timer.cancel();
                }
                // The new timer covers only the time left, while progress keeps dividing by the
                // full duration. For example, 12000 ms left of 20 s gives 12000/200 = 60, matching
                // the bar before the pause.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 4999 ms shows 4.
                            int secondsRemaining = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(secondsRemaining));

                            // durationSeconds * 10 turns the time left into 0–100. With a 40 s
                            // exercise the divisor is 400, so 10000 ms left gives 25.
                            int progress =(int) ((millisUntilFinished ) / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Without this check, a timer that ran out after a pause or skip would
                        // play the alert and replace the fragment again.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished(); // Handle timer finish here

                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
            }
        });
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag and speaks. The running timer cancels itself on the
                // next tick, so remainingMillis keeps the last tick's value.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true))
                {
                    String sndpause = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(sndpause);
                }
                paused=true;
            }
        });
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised first so the old timer stops and its onFinish is ignored
                // once PauseFragment10 takes over.
                paused=true;
                skipped= true;
                if (preferences.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks this screen's own title, not spokenNote.
                    voicePlayer.speak(pausa+title);
                }
                replaceFragment(new PauseFragment10());
            }
        });
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as the left button, but it announces spokenNote and goes to
                // PauseFragment11, the same target as a natural finish.
                paused = true;
                skipped= true;
                if (preferences.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    voicePlayer.speak(pausa+spokenNote);
                }
                replaceFragment(new PauseFragment11());
            }
        });

        // Assigned before the timer starts, because every tick writes progressBar and timerText.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//mirror behaviour

        timerText = rootView.findViewById(R.id.timer);


        // The click handlers only reach voicePlayer after onCreateView returns, so creating it
        // here is early enough.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // The full length for the first run. Later runs are built from remainingMillis by the
        // continue button.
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


        // Only non-null if this instance created a view before. Cancelling stops that earlier
        // countdown from finishing on its own.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    /**
     * Reached only through onFinish with no flag set. It zeroes the bar, plays the alert when
     * "pito" is on or unset, speaks pausa and spokenNote when "voz" is on, then shows
     * PauseFragment11.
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

        replaceFragment(new PauseFragment11());
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Going to the background stops the countdown at its next tick. Nothing restarts it except
        // the continue button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only, so the countdown can stay paused while the animation plays.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container of the parent FragmentManager to the given fragment,
     * removing this one. commit queues the change.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
