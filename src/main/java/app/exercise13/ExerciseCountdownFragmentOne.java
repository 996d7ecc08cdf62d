/*
 * Runs one timed exercise screen using the title04, desc04, gif04 and video04 entries of
 * CoolEnt05, with title05 as the next exercise. onCreateView fills the layout, wires the buttons
 * and starts a countdown of CoolEnt05.exerciseSeconds. Each tick writes the seconds left, the
 * progress bar and remainingMillis. Pause, info and onPause only raise paused, so the next tick
 * cancels the timer, and continuar builds a fresh timer from remainingMillis. A finished countdown
 * or the right arrow may beep and speak, then replaces the screen with ExercisePauseFirstFragment;
 * the left arrow replaces it with ExercisePauseFragment4 instead.
 */
package app.exercise13;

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

import app.exercise.pause7.ExercisePauseFirstFragment;
import app.exercise.pause7.ExercisePauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Screen for one timed exercise: it counts down the shared duration, then goes to a pause screen.
 * The `paused` and `skipped` flags stop a running timer; `continuar` cancels it before restarting.
 */
public class ExerciseCountdownFragmentOne extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continuar; once true, a
     * running timer cancels itself at its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrow buttons, which also raise paused; it keeps onFinish from navigating
     * after an arrow has already replaced the screen.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished written by a running tick; it starts at 0, so pressing continuar
     * before any tick builds a timer with duration 0.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    String title, description, gifUrl, nextTitle, videoUrl;
    /**
     * Parsed from CoolEnt05.exerciseSeconds; both the total time and the progress divisor come
     * from it, so it has to be positive.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * End path for a completed countdown: empty the bar, play the alert when pito is on (default
     * true), speak the pause string followed by nextTitle when voz is on, then give the container
     * to ExercisePauseFirstFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            voiceSpeaker.speak(getResources().getString(R.string.pausa) + nextTitle);
        }

        replaceFragment(new ExercisePauseFirstFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio,
                container,
                false
        );

        // Read once per view creation; nextTitle feeds the finish and right-arrow announcements,
        // while title feeds the left-arrow announcement.
        title = CoolEnt05.title04;
        description = CoolEnt05.desc04;
        gifUrl = CoolEnt05.gif04;
        videoUrl = CoolEnt05.video04;
        nextTitle = CoolEnt05.title05;


        ((TextView) rootView.findViewById(R.id.titulo))
                .setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These locals freeze the values as they were at view creation for the info listener,
        // which passes them to DetailActCls under titulo, desc, gif and video.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;
        ImageView ejercicios = rootView.findViewById(R.id.ejer4);
        ejercicios.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are pixels, so this is 100 px at any screen density.
        ejercicios.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details pauses the countdown; coming back does not resume it until
                // continuar is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A string that is not a whole number throws NumberFormatException here, before any timer
        // exists.
        durationSeconds = Integer.parseInt(CoolEnt05.exerciseSeconds);
        ImageView continuarImg = (ImageView) rootView.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming builds a new timer from the last remaining time recorded in onTick. The
                // old timer is cancelled first, so only one timer updates the views.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long duration = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Integer division drops the fraction, so 14950 ms left shows 14.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the total duration still left
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        // With durationSeconds 30 the divisor is 300, so 30000 ms left gives 100
                        // and 15000 gives 50.
                        progressBar.setProgress(progressValue);
                        // Written only while running, so after a pause this holds the time of the
                        // last tick before the flag took effect.
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            // A timer ending while paused or after a skip does nothing, so the
                            // screen is not replaced twice.
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String en_weiter = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(en_weiter);
                }
            }
        });
        ImageView pausaImg = (ImageView) rootView.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String en_pause = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(en_pause);
                }
                // Pause only raises the flag; the timer stops at its next tick, and
                // remainingMillis keeps the value continuar resumes from.
                paused = true;
            }
        });
        ImageView leftImg = (ImageView) rootView.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the transaction so the still-running timer cancels
                // itself instead of calling onCountdownFinished after this screen is gone.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Unlike the other routes, the left arrow speaks the current title and leads
                    // to ExercisePauseFragment4.
                    voiceSpeaker.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseFragment4());
            }
        });
        ImageView rightImg = (ImageView) rootView.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow takes the same route as a finished countdown, minus the alert
                // sound.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(getResources().getString(R.string.pausa) + nextTitle);
                }
                replaceFragment(new ExercisePauseFirstFragment());
            }
        });
        // Bound after the listeners but before timer.start(), because the first tick writes to
        // timerText and progressBar.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as its value falls.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());
        // The int product is widened afterwards: 30 seconds gives 30000 ms.
        long totalTime = durationSeconds * 1000;

        // Null on the first creation; if this instance builds its view again, the old timer is
        // cancelled so two countdowns never write to the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags raised by any button or onPause take effect here, at the next tick.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // percentage of the total duration still left
                int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;

    }

    /**
     * Replaces whatever sits in content_main without adding to the back stack, so Back does not
     * return to this countdown.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown, and it stays paused after the fragment comes
        // back.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a paused countdown still waits for continuar.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
