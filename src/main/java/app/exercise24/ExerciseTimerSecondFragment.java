/*
 * Runs the timed screen for the WaEnt04 fields ending in 2 and keeps the title ending in 3 as the
 * next exercise. onCreateView builds the view and starts a countdown of WaEnt04.exerciseSeconds
 * seconds. Play, pause, left, right, info and onPause control that countdown only through the
 * paused and skipped flags and the saved remainingMillis, which every timer reads or writes on
 * each 100 ms tick. When a timer ends unflagged, onExerciseFinished announces the next exercise
 * and moves to PauseFragment3, the same place the right button leads.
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

import app.pause9.PauseFragment2;
import app.pause9.PauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerSecondFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;

    /**
     * Read for "voz" and "pito"; both default to true when the user has never set them.
     */
    private SharedPreferences preferences;

    /**
     * nextTitle is only spoken, by the right button and when the exercise finishes; it is never
     * shown in the view.
     */
    String title, description, gifUrl, videoUrl, nextTitle;
    /**
     * Parsed from WaEnt04.exerciseSeconds; it is also the base used to turn remaining ms into a
     * percentage.
     */
    private int seconds;

    private SpeechHelper speaker = null;

    /**
     * Cleared only by play. Pause, info, left, right and onPause set it, and the running timer
     * then cancels itself at its next tick.
     */
    private boolean paused = false;
    /**
     * Holds the latest timer so that starting another one can cancel it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by both the left and right buttons, so a timer ending during the screen change cannot
     * also run onExerciseFinished.
     */
    private boolean skipped = false;
    /**
     * Remaining time from the last unflagged tick; play builds its new timer from this value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt04.exerciseTitle2;
        description = WaEnt04.exerciseDesc2;
        gifUrl = WaEnt04.exerciseGif2;
        videoUrl = WaEnt04.exerciseVideo2;
        nextTitle = WaEnt04.exerciseTitle3;

        // Locals the anonymous info listener can capture; they hold this screen's values.
        String titulo = title, desc =  description, gif = gifUrl, video = videoUrl;
        ((TextView) v.findViewById(R.id.titulo)).setText(titulo);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown pauses while the detail activity is open, and play must be pressed
                // after returning.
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
        // Throws NumberFormatException if the string is not a decimal integer.
        seconds =  Integer.parseInt(WaEnt04.exerciseSeconds);

        // Continuar
        ImageView playBtn = (ImageView) v.findViewById(R.id.continuar);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                gifView.startAnimation();

                paused = false;
                skipped = false;

                // Resumes where the last tick stopped: with 8,300 ms saved, the new timer runs
                // 8,300 ms.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Cancel from inside the callback: once any control has set a flag, this
                        // timer stops at its next 100 ms tick.
                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                        // Gives a percent of the full length: seconds = 20 and 5,000 ms left gives
                        // 5,000/200 = 25.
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
                // Without this, pressing play while a timer is running would leave both updating
                // the views.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();


                // speaker was created in onCreateView before the view was returned, so it is set
                // before this click can happen.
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
                // Sets only the flag; the saved remainder is kept for the next play.
                paused = true;
            }
        });


        // Left button
        ImageView leftBtn = (ImageView) v.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                paused = true;
                // Flags first, because the replacement below is committed later and the timer
                // could otherwise still tick or finish.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nameFirst = title;
                    // The pause string followed by this exercise's own title.
                    speaker.speak(text + nameFirst);
                }
                // Back leads to PauseFragment2, the screen before this exercise.
                showFragment(new PauseFragment2());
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
                    // Announces the following exercise by its title instead of this one's.
                    speaker.speak(text + nameNext);
                }
                // Forward goes to PauseFragment3, the same place a normal finish leads.
                showFragment(new PauseFragment3());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the fill, shrinking from 100 toward 0, empties from the other end.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // First run lasts the full length: 45 seconds gives 45,000 ms.
        long msInFuture = seconds * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(msInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    this.cancel();
                    return;
                }

                // Whole seconds, truncated: 44,999 ms shows as 44.
                timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                int progress = (int) (millisUntilFinished / (seconds * 10));
                // Updated before remainingMillis so the bar and the saved remainder come from the
                // same tick.
                progressBar.setProgress(progress);

                // save remaining time
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    // A flagged end is ignored, so pausing just before zero does not skip ahead.
                    return;
                }
                onExerciseFinished();
            }

        };
        // countdown stays set across a rebuilt view of the same instance, and the old timer is
        // canceled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return v;
    }

    /**
     * Runs only after an unflagged finish. It zeroes the bar, optionally beeps and speaks the
     * pause string with nextTitle, then opens PauseFragment3.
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
        showFragment(new PauseFragment3());
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Sets paused so the countdown stops at its next tick while the fragment is away; onStart
     * restarts only the GIF, not the timer.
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
     * Replaces the contents of R.id.content_main through the parent fragment manager; the commit
     * runs later, not at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
