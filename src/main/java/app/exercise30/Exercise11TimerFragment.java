/*
 * Drives one timed exercise screen: it shows the exercise's title and GIF, counts its work time
 * down, and hands over to a pause screen at the end or on a skip. The text comes from numbered
 * static fields of WaEnt05, and the duration comes from WaEnt05.workSeconds. One active timer at a
 * time writes the countdown text, the progress bar and remainingMillis. The click handlers and
 * onPause communicate with that timer only through the paused and skipped flags, which it checks
 * on each tick and at finish. Continue replaces the timer with one that resumes from
 * remainingMillis.
 */
package app.exercise30;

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

import app.exercise.pause15.ExercisePauseFragment12;
import app.exercise.pause15.ExercisePauseSecondFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise11TimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Duration in whole seconds. It is used both for the starting timer and as the base of the
     * progress percentage.
     */
    private int seconds;
    private SharedPreferences prefs;
    String title, description, gifUrl, videoUrl;
    String spokenName;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Read by every tick and finish callback. The pause, info, navigation and onPause paths set
     * it, and only continue resets it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the screen has been left through left or right, so no timer still pending can run
     * finishExercise afterwards.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the most recent active tick. It is 0 before any tick, and it is the
     * starting amount for a timer resumed by continue.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt05.exerciseTitle11;
        description = WaEnt05.exerciseDesc11;
        gifUrl = WaEnt05.exerciseGif11;
        videoUrl = WaEnt05.exerciseVideo11;
        // The following exercise's title is what gets spoken when this screen moves on to the next
        // pause screen.
        spokenName = WaEnt05.exerciseTitle12;
        ((TextView) newView.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) newView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer11 = (ImageView) newView.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) newView.findViewById(R.id.info);
        // Opens the detail activity and pauses the countdown. The timer is not restarted on
        // return, so continue is needed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent detailedExercise = new Intent(getContext(), DetailActCls.class);

                detailedExercise.putExtra("titulo", titleText);
                detailedExercise.putExtra("desc", descriptionText);
                detailedExercise.putExtra("gif", gifLink);
                detailedExercise.putExtra("video", videoLink);

                startActivity(detailedExercise);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A workSeconds value that is not a plain integer makes parseInt throw, and the view is
        // never built.
        seconds = Integer.parseInt(WaEnt05.workSeconds);

        ImageView continuar = (ImageView) newView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Resetting the flags cannot revive a stale timer: the held timer is cancelled
                // before the new one starts.
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // The resumed countdown covers only remainingMillis. Its callbacks match the
                // initial timer's.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or skipped state is handled on the next tick by cancelling, and
                        // remainingMillis is left at its last active value.
                        if (paused || skipped) {
                            cancel();
                        }
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration remaining, as millis / (seconds *
                            // 10). For example, seconds = 40 and 10000 ms left gives 10000 / 400 =
                            // 25.
                            int progress = (int) ((millisUntilFinished / (seconds * 10)));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // The "voz" preference defaults to true, so prompts are spoken unless it was
                // turned off.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
            }
        });

        ImageView pauza = (ImageView) newView.findViewById(R.id.pausa);
        pauza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }

                // Setting the flag is all that is needed. The timer cancels itself when it next
                // ticks.
                paused = true;
            }
        });

        ImageView left = (ImageView) newView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Besides stopping ticks, skipped makes onFinish return early, so only this click
                // triggers a fragment change.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The left button speaks the current title, while right and finishExercise
                    // speak spokenName.
                    voiceSpeaker.speak(text + title);
                }

                // Here left goes to ExercisePauseSecondFragment, while right and finishExercise go
                // to ExercisePauseFragment12.
                replaceFragment(new ExercisePauseSecondFragment());
            }
        });

        ImageView right = (ImageView) newView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + spokenName);
                }

                replaceFragment(new ExercisePauseFragment12());
            }
        });

        progressBar = (ProgressBar) newView.findViewById(R.id.progressBar);
        // The rotation makes the bar's filled part start from the opposite end as it drains.
        progressBar.setRotation(180);

        timerText = (TextView) newView.findViewById(R.id.timer);

        // Objetos auxiliares
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        long totalMillis = seconds * 1000;
        // This fragment's fields survive a rebuilt view, so any timer from an earlier onCreateView
        // call is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                }
                else {
                    // Whole seconds shown, truncated, so 9999 ms left appears as 9.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (seconds * 10)));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return newView;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Pausing the fragment stops the countdown through the flag. onResume brings back only the
        // animation, and continue must be pressed to resume counting.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Runs only when the timer finishes without a pause or skip. It clears the bar, plays the
     * alert if "pito" is on, speaks if "voz" is on, then switches screens.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(text + spokenName);
        }

        replaceFragment(new ExercisePauseFragment12());
    }

    public void replaceFragment(Fragment someFragment) {
        // Swaps the fragment shown in content_main. The committed transaction is applied later,
        // not immediately.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
