/*
 * Presents a single timed exercise: it shows the exercise title and its GIF, counts a fixed
 * duration down on a label and a progress bar, and then hands over to the next pause screen. When
 * the view is created, the exercise's data and the duration are read from static WaEnt10 fields.
 * Every handler and timer callback reads or writes two shared flags, paused and skipped. A handler
 * sets them, and a timer looks at them on each tick and on finish to cancel itself or skip
 * navigation. After a pause, continue builds a new timer from the remainingMillis stored by the
 * last tick. Voice prompts and the end beep depend on preferences that default to on.
 */
package app.exercise.timer7;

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

import app.exercise.pause27.ExercisePauseFragment8;
import app.exercise.pause27.ExercisePauseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentTwo extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    private int durationSeconds;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Holds the remaining time from the most recent running tick. It starts at 0 and sets the
     * length of the timer continue creates.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from static fields whenever the view is created, so the screen uses their values at
        // that point.
        title = WaEnt10.exercise8;
        description = WaEnt10.desc8;
        gifUrl = WaEnt10.gif8;
        videoUrl = WaEnt10.video8;
        nextTitle = WaEnt10.exercise9;
        // Establecer datos del ejercicio
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // The detail-screen handler captures these locals, so it sends the values taken here even
        // if the fields are changed afterwards.
        final String titleCopy = title;
        final String descriptionCopy = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView img = view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is given in pixels through the layout params, so the icon is 100 px tall on
        // any density.
        img.getLayoutParams().height =  100;

        LinearLayout linea = view.findViewById(R.id.info);
        // Opening details sets paused; the countdown stops on its next tick and stays stopped on
        // return until continue is pressed.
        linea.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titleCopy);
            intent.putExtra("desc", descriptionCopy);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException if segExercise is not a plain integer.
        durationSeconds = Integer.parseInt(WaEnt10.segExercise);

        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipped = false;
            // Pausing does not stop a running timer directly. It stops itself on its next tick, at
            // most 100 ms later. Any timer still running is cancelled, then a fresh one starts.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) { cancel(); return; }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // The full duration stays the divisor, so after a resume the bar carries on
                    // from its partial value and does not jump back to full.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    advanceToNext();
                }
            };
            timer.start();

            // The prompt follows the start of the new timer; an unset voz preference counts as on.
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_weiter);
                speaker.speak(message);
            }
        });

        view.findViewById(R.id.pausa).setOnClickListener(v -> {
            gifView.stopAnimation();

            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_pause);
                speaker.speak(message);
            }

            // Paused is set after the prompt has been queued, and the timer stops itself at its
            // next tick.
            paused = true;
        });

        view.findViewById(R.id.left).setOnClickListener(v -> {
            // Both flags are set before navigation: the running timer then cancels on its next
            // tick, and onFinish skips advanceToNext, so the screen is not replaced twice.
            paused = true;
            skipped = true;

            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.pausa);
                speaker.speak(message + title);
            }

            // Left shows ExercisePauseFragment8 and says this exercise's title. Right shows
            // ExercisePauseFragment9, the same screen advanceToNext opens, and says the next
            // title.
            showFragment(new ExercisePauseFragment8());
        });

        view.findViewById(R.id.right).setOnClickListener(v -> {
            paused = true;
            skipped = true;

            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.pausa);
                speaker.speak(message + nextTitle);
            }

            showFragment(new ExercisePauseFragment9());
        });

        // Ticks update these views and the click prompts call the speaker, so they are assigned
        // before the initial timer starts.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The fragment instance keeps its fields when its view is rebuilt, so a previous timer may
        // still be present and is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) { cancel(); return; }
                // Truncating division: 9999 ms remaining displays 9.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining percentage of the full duration: for 60 s the divisor is 600, so 60000
                // ms gives 100 and 45000 ms gives 75.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                advanceToNext();
            }
        };
        timer.start();

        return view;
    }

    private void advanceToNext() {
        // Empties the bar, beeps if pito is on, announces the next exercise, then opens
        // ExercisePauseFragment9. It runs only from onFinish, and only when neither flag is set.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            speaker.speak(message + nextTitle);
        }

        showFragment(new ExercisePauseFragment9());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here means the countdown stops at its next tick once the fragment is
        // paused.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; the countdown stays halted until continue clears paused.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces the fragment in content_main with the given one and adds no back-stack entry.
        // The commit is applied asynchronously.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
