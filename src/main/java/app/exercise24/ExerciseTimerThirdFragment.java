/*
 * Runs the timed screen for the WaEnt04 fields ending in 3 and keeps the title ending in 4 as the
 * next exercise. onCreateView sets up the view and starts a countdown of WaEnt04.exerciseSeconds
 * seconds. The buttons, the info panel and onPause control it only through the shared paused and
 * skipped flags and the saved remainingMillis, which the 100 ms ticks keep up to date. Left leads
 * back to PauseFragment3. Right, and any unflagged finish, announce the next title and lead to
 * ExercisePauseFour.
 */
package app.exercise24;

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

import app.pause9.ExercisePauseFour;
import app.pause9.PauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerThirdFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;

    /**
     * Only the "voz" and "pito" switches are read, and each defaults to true.
     */
    private SharedPreferences preferences;

    /**
     * nextTitle feeds only the spoken cue for the right button and the finish; the view shows
     * title.
     */
    String title, description, gifUrl, videoUrl, nextTitle;
    /**
     * Exercise length in seconds, taken from WaEnt04.exerciseSeconds; it is also the progress
     * divisor base.
     */
    private int seconds;

    private SpeechHelper speaker = null;

    /**
     * Play clears it, and every other control sets it. A running timer cancels itself at the first
     * tick after it is set.
     */
    private boolean paused = false;
    /**
     * The current timer; it is canceled whenever a new one replaces it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by the left and right buttons so onFinish stays silent if the timer ends before the
     * replacement commits.
     */
    private boolean skipped = false;
    /**
     * Updated by each unflagged tick; the play button starts its new timer from here.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt04.exerciseTitle3;
        description = WaEnt04.exerciseDesc3;
        gifUrl = WaEnt04.exerciseGif3;
        videoUrl = WaEnt04.exerciseVideo3;
        nextTitle = WaEnt04.exerciseTitle4;

        // Captured by the anonymous info listener, so they are copied into locals.
        String titulo = title, desc =  description, gif = gifUrl, video = videoUrl;
        ((TextView) v.findViewById(R.id.titulo)).setText(titulo);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details pauses the countdown; play must be pressed afterwards.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric string makes parseInt throw NumberFormatException.
        seconds =  Integer.parseInt(WaEnt04.exerciseSeconds);

        // Continuar
        ImageView playBtn = (ImageView) v.findViewById(R.id.continuar);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                gifView.startAnimation();

                paused = false;
                skipped = false;

                // Continues rather than restarts: with 3,700 ms saved, the new timer runs 3,700
                // ms.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Any control that set a flag stops the timer here, from inside its own
                        // callback, within one 100 ms interval.
                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                        // Percent of full length remaining: seconds = 40 and 10,000 ms left gives
                        // 10,000/400 = 25.
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                };
                // Keeps a single timer alive when play is pressed while one is still running.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();


                // The speaker field is created in onCreateView before the view exists on screen,
                // so it is set when this runs.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });


        // Pause button
        ImageView pauseBtn = (ImageView) v.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Only the flag changes; remainingMillis keeps the point to resume from.
                paused = true;
            }
        });


        // Left button
        ImageView leftBtn = (ImageView) v.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                paused = true;
                // Flags are set before the asynchronous replacement so the old timer can neither
                // tick nor finish into another screen.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nameFirst = title;
                    speaker.speak(text + nameFirst);
                }
                // Back goes to PauseFragment3, announced with this exercise's title.
                showFragment(new PauseFragment3());
            }
        });


        // Right button
        ImageView rightBtn = (ImageView) v.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nameNext = nextTitle;
                    // The pause string followed by the following exercise's title.
                    speaker.speak(text + nameNext);
                }
                // Forward goes to ExercisePauseFour, where a finish also leads.
                showFragment(new ExercisePauseFour());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotation makes the falling fill drain from the opposite edge.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full length on the first run: 60 seconds gives 60,000 ms, with a tick every 100 ms.
        long msInFuture = seconds * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(msInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    this.cancel();
                    return;
                }

                // Whole seconds, truncated toward zero: 999 ms shows 0.
                timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                int progress = (int) (millisUntilFinished / (seconds * 10));
                // Set on the same tick as remainingMillis, so a resume starts where the bar
                // stopped.
                progressBar.setProgress(progress);

                // save remaining time
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    // A pause or skip close to zero keeps this finish from opening the next pause
                    // screen.
                    return;
                }
                onExerciseFinished();
            }

        };
        // The old timer is canceled if this fragment instance inflates its view again.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return v;
    }

    /**
     * Called only from an unflagged onFinish. It zeroes the bar, plays the optional beep, speaks
     * the next title and replaces the screen with ExercisePauseFour.
     */
    private void onExerciseFinished() {

        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nameNext = nextTitle;
            speaker.speak(text + nameNext);
        }

        // => bring up next pause fragment
        showFragment(new ExercisePauseFour());
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * A timer still running sees paused and cancels at its next tick. onStart below restarts only
     * the GIF, so play is needed to continue.
     */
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

    /**
     * Puts the given fragment in R.id.content_main through the parent fragment manager; the commit
     * runs later, not at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
