/*
 * Presents one timed exercise screen: it shows the exercise title and an animated GIF, runs a
 * countdown shown as a label and a progress bar, and switches the main content area to a pause
 * screen at the end or on navigation. onCreateView loads the exercise strings and duration from
 * static fields of M05Act, connects the buttons and starts the first countdown. The buttons and
 * countdowns share the paused and skipped flags and remainingMillis. A flag set by a button makes
 * the running countdown cancel on its next tick, and continue starts a new countdown from the
 * stored time. Shared preferences decide whether cues are spoken and whether the end beep plays.
 */
package exercise4;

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

import app.exercise.pause24.PauseFragment;
import app.exercise.pause24.PauseNextFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentTwo extends Fragment {


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Set from M05Act.exercise11Title and spoken after the pause string when the countdown ends or
     * the right button is used.
     */
    String spokenDescription;

    private GifImageView gifView;
    private TextView timerView;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Parsed from M05Act.workSeconds; it is the first countdown's length in seconds and scales
     * every progress value.
     */
    private int durationSeconds;

    // Both flags stop the running countdown on its next tick
    private boolean paused = false;
    /**
     * Holds the active countdown; starting another one cancels the stored countdown before it is
     * replaced.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Refreshed by each tick and used by continue as the new countdown's length. It can be up to
     * one 100 ms interval above the time actually left.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewExercise = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static fields of M05Act are copied once here, so this screen keeps the values they had
        // at view creation.
        title = M05Act.exercise10Title;
        description = M05Act.exercise10Desc;
        gifUrl = M05Act.exercise10Gif;
        videoUrl = M05Act.exercise10Video;
        spokenDescription = M05Act.exercise11Title;


        TextView tvTitle = viewExercise.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = viewExercise.findViewById(R.id.gifImageView);
        // Glide loads gifUrl in the background and sets the result on the GifImageView when it
        // arrives.
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener reads these copies, so its extras keep the values from view creation.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;


        ImageView devicesImageView = viewExercise.findViewById(R.id.ejer10);
        devicesImageView.setImageResource(R.drawable.ic_tool_8);
        // Forces the icon's layout height to 100 pixels ahead of the first layout.
        devicesImageView.getLayoutParams().height = 100;


        LinearLayout info = viewExercise.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the animation and sets paused; the countdown then cancels
                // on its next tick and waits for continue.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", detailTitle);
                i.putExtra("desc", detailDesc);
                i.putExtra("gif", detailGif);
                i.putExtra("video", detailVideo);
                startActivity(i);
            }
        });


        // Both "voz" for spoken cues and "pito" for the end beep are treated as on when they have
        // never been set.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A workSeconds string that is not a plain integer throws NumberFormatException here and
        // stops view creation.
        durationSeconds = Integer.parseInt(M05Act.workSeconds);

        ImageView continuar = viewExercise.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the countdown is built, so its first tick does not
                // cancel it again.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Restarts from the time recorded at the last tick, not the full duration.
                long millisInFuture = remainingMillis;
                TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Shown in whole seconds, truncated: 2500 ms left displays 2.
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Fraction of the full duration left, as a percentage. With 60 s and 45000
                        // ms left, 45000 / 600 = 75. A resumed countdown is still measured against
                        // the full 60 s.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                // Cancelling the stored countdown keeps repeated continue taps from running
                // several countdowns against the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();

                // Speaks the resume phrase unless "voz" is false.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });

        ImageView pausa = viewExercise.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // The countdown stops only when its next tick sees this flag; no cancel is called
                // here.
                paused = true;
            }
        });

        ImageView next = viewExercise.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the countdown still running cannot reach
                // onExerciseFinished and announce and navigate a second time.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += spokenDescription;
                    speechHelper.speak(text);
                }
                // Moving forward opens PauseNextFragment, the same screen that the end of the
                // countdown opens.
                showFragment(new PauseNextFragment());
            }
        });

        ImageView prev = viewExercise.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back also sets both flags, so the old countdown neither updates the views
                // nor finishes.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own title instead of spokenDescription.
                    text += title;
                    speechHelper.speak(text);
                }
                // Going back opens PauseFragment rather than the forward pause screen.
                showFragment(new PauseFragment());
            }
        });

        // These views are assigned before the countdown starts because its ticks write to them;
        // the button handlers use them only later.
        progressBar = viewExercise.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so the fill shrinks toward the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        timerView = viewExercise.findViewById(R.id.timer);

        // Created after the handlers that call it; they only call it on click, once it exists.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Full work time in milliseconds, for example 60 s gives 60000 ms, with a tick every 100
        // ms.
        long millisInFuture = durationSeconds * 1000;
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // When either flag is set, the countdown cancels itself here instead of drawing.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        // Non-null only when this instance already started a countdown; that one is stopped before
        // it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        return viewExercise;
    }


    /**
     * Runs only when a countdown ends with neither flag set. It clears the bar, plays the optional
     * beep and announcement, and opens the next pause screen.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        // Plays the alert unless "pito" is false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        // Speak the text when the timer reaches 0
        if (preferences.getBoolean("voz", true)) {
            // The announcement joins the pause string and spokenDescription with nothing in
            // between.
            String text = getResources().getString(R.string.pausa);
            text += spokenDescription;
            speechHelper.speak(text);
        }
        showFragment(new PauseNextFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Sets paused so the countdown stops on its next tick and remainingMillis keeps its value.
        // onStart restarts only the GIF, and continue must be pressed to resume the time.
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

    // Replaces the main content area with the given fragment
    public void showFragment(Fragment fragment) {
        // Puts the given fragment into content_main in place of this one. commit schedules the
        // transaction rather than running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
