/*
 * Shows one exercise screen with a countdown timer that starts as soon as the view is built. The
 * exercise text, GIF, video link and length in seconds come from static fields of WaEnt09, and the
 * "voz" and "pito" default preferences switch the spoken cues and the end alert on or off. Every
 * button, lifecycle hook and timer callback shares the paused and skipped flags. Setting either
 * flag makes the running timer cancel itself on its next tick, and only the continue button clears
 * them and starts a new timer from remainingMillis. When the countdown ends or the right button is
 * pressed, the fragment swaps itself for ExercisePauseFragment2 in the content_main container.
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
import app.exercise.pause25.ExercisePauseFragment2;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class WorkoutTimerFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Read from exerciseTitle2 and appended to the pausa string when leaving this screen, so the
     * spoken cue names that entry rather than this screen's title.
     */
    String spokenNote;

    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Set by the pause, left, info and right buttons and by onPause. The timer checks it on every
     * tick and cancels itself, so a pause takes effect at the next tick, not at once.
     */
    private boolean paused=false;
    private TickCountdownTimer timer;
    /**
     * Set only by the right button, together with paused. It stops a later onFinish from calling
     * onTimerFinished after the screen has already been replaced.
     */
    private boolean skipped = false;
    /**
     * Updated on each unpaused tick, so after a pause it holds the last tick's value. It stays 0
     * until the first tick runs, and the continue button restarts the countdown from it.
     */
    private long remainingMillis = 0;
    /**
     * Parsed once in onCreateView. It sets the first timer's length and is also the divisor in
     * every progress calculation.
     */
    private int durationSeconds;
    private SpeechHelper voicePlayer=null;


    /**
     * Runs only from a timer's onFinish when neither flag is set. It empties the bar, plays the
     * alert if "pito" is on (a missing key counts as on), speaks pausa plus spokenNote if "voz" is
     * on, then moves on to ExercisePauseFragment2.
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
        replaceFragment(new ExercisePauseFragment2());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per view creation from static fields, so the screen shows whatever WaEnt09
        // holds at that moment.
        title = WaEnt09.exerciseTitle1;
        description = WaEnt09.exerciseDesc1;
        gifUrl = WaEnt09.exerciseGif1;
        videoUrl = WaEnt09.exerciseVideo1;
        spokenNote= WaEnt09.exerciseTitle2;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // Final copies so the anonymous click listener can capture them for the detail Intent
        // extras.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;
        ImageView imageView = rootView.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        layoutParams.height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pauses before opening DetailActCls. On return onStart restarts the GIF but
                // leaves paused set, so the countdown stays stopped until continue is tapped.
                paused= true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",m);
                i.putExtra("desc",n);
                i.putExtra("gif",o);
                i.putExtra("video",p);
                startActivity(i);


            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer,
        // which aborts building the view.
        durationSeconds= Integer.parseInt(WaEnt09.exerciseSeconds);
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused= false;
                skipped= false;
                // Cancels the old timer so that two timers never tick at once and both write
                // remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis instead of the full length. Progress is still
                // divided by the full durationSeconds, so the bar carries on from where it
                // stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms left shows 2.
                            int secondsRemaining = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(secondsRemaining));

                            // Maps the time left to 0–100. A 30 s exercise gives a divisor of 300,
                            // so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress =(int) ((millisUntilFinished ) / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after a pause or skip must not call
                        // onTimerFinished, or the next fragment would be put in place a second
                        // time.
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
        // The pause and left buttons only set the flag and speak. The running timer stops itself
        // on its next tick, and the GIF stops at once.
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true))
                {
                    String sndpause = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(sndpause);
                }
                paused= true;
            }
        });
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true))
                {
                    String sndpause = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(sndpause);
                }
                paused= true;
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement. The running timer then cancels at its
                // next tick and its onFinish is blocked, so this screen's end handling cannot run
                // afterwards.
                paused= true;
                skipped= true;
                if (preferences.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    voicePlayer.speak(pausa+spokenNote);
                }
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        // progressBar and timerText must be assigned before the timer starts below, because onTick
        // writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);


        // Created after the listeners are set, which is enough because they only use it when
        // clicked, after onCreateView returns.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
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


        // timer is non-null only if this instance built a view before. Cancelling it keeps the old
        // countdown from writing to the old views or finishing on its own.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen halts the countdown at its next tick. Resuming needs the continue
        // button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF. paused stays as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main of the parent FragmentManager, which removes this
     * fragment. commit schedules the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
