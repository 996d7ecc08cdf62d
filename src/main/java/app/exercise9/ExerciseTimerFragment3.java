/*
 * Runs one timed exercise screen. It shows the title and animated GIF from the 03 fields of
 * CoolEnt04, then counts down timeExercise seconds with a TickCountdownTimer. It moves to a pause
 * fragment when the countdown finishes or when the user steps left or right. Every click handler
 * and both timer instances share the paused and skipping flags: handlers only set them, and a
 * running timer cancels itself on its next tick. remainingMillis carries the countdown across a
 * pause so continuar can start a fresh timer from that point. Voice prompts and the end beep
 * depend on the voz and pito preferences.
 */
package app.exercise9;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause.ExercisePauseFragment2;
import exercise.pause.ExercisePauseFragment3;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment3 extends Fragment {
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;

    /**
     * Set by the pause button, the info panel, onPause and both navigation buttons, and cleared
     * only by continuar. No handler stops the timer itself; the timer sees this flag on its next
     * tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons and cleared by continuar. Together with paused, it
     * keeps onFinish from calling finishExercise after the user has already navigated away.
     */
    private boolean skipping = false;
    private int durationSeconds;
    /**
     * Holds the last remaining time written by a running tick, and continuar restarts from it. It
     * stays 0 until the first tick, so a resume before any tick builds a timer of 0 ms.
     */
    private long remainingMillis = 0;
    /**
     * speechTitle is taken from title04, one entry past the shown title03. Only the right button
     * and finishExercise speak it; the left button speaks title.
     */
    String title, description, gifUrl, videoUrl, speechTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt04.title03;
        description = CoolEnt04.desc03;
        gifUrl = CoolEnt04.gifUrl03;
        videoUrl = CoolEnt04.videoUrl03;
        speechTitle = CoolEnt04.title04;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GifImageView in the background, so the GIF can appear after
        // the view has returned.
        Glide.with(this).load(gifUrl).into(gifView);
        // Final copies let the anonymous info listener use the values as they stood when the view
        // was built.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer3);
        // Marks this exercise's slot, ejer3, with ic_tool_8. The height set on the LayoutParams is
        // 100 raw pixels, not dp.
        imageView.setImageResource((R.drawable.ic_tool_8));
        ViewGroup.LayoutParams paramsExample = imageView.getLayoutParams();
        paramsExample.height = 100;
        LinearLayout linear = view.findViewById(R.id.info);
        // Opening the detail screen sets paused but not skipping. The timer cancels on its next
        // tick and stays stopped until continuar is tapped.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });


        // Inicializa preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeExercise = CoolEnt04.timeExercise;
        // Integer.parseInt throws NumberFormatException when timeExercise is not a plain integer.
        // The value must be above zero, because every tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(timeExercise);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer is built; otherwise its first onTick
                // would see paused and cancel at once.
                gifView.startAnimation();
                paused = false; // Resume the timer
                skipping = false;

                // Continue the timer from where it was paused
                long millisInFuture = remainingMillis;
                // Resuming always starts a new timer from the last remembered remainder, after
                // the old timer is cancelled here.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel(); // Cancel the timer when paused or skipping

                        } else {
                            // Integer division truncates, so 29950 ms remaining shows 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100. With durationSeconds 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Update remaining time
                            remainingMillis = millisUntilFinished;
                        }

                    }
                };
                timer.start();
            // The resume prompt is spoken after timer.start(). It is skipped when voz is off, and
            // voz counts as on when unset.
            if (preferences.getBoolean("voz", true)) {
                String speechMessage = getResources().getString(R.string.sn_weiter);
                speaker.speak(speechMessage);
            }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. remainingMillis keeps the value from the last
                // running tick, so resuming counts again the time between that tick and this
                // press.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String speechMessage = getResources().getString(R.string.sn_pause);
                    speaker.speak(speechMessage);
                }

                paused = true; // Pause the timer
                // In case the timer is running, it will be canceled in the onTick() method
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle left button click
                paused = true; // Pause the timer
                // Setting both flags makes the old timer cancel on its next tick. It also keeps a
                // late onFinish from calling finishExercise after this fragment is replaced.
                skipping = true; // Set skipping flag to true

                if (preferences.getBoolean("voz", true)) {
                    // The spoken text is the pausa string followed directly by the current title,
                    // with no separator added here.
                    String speechMessage = getResources().getString(R.string.pausa) + title;
                    speaker.speak(speechMessage);
                }

                // Steps back to ExercisePauseFragment2 through the same container replacement used
                // for forward moves.
                Fragment prev = new ExercisePauseFragment2();
                showFragment(prev);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle right button click
                paused = true; // Pause the timer
                skipping = true; // Set skipping flag to true
                if (preferences.getBoolean("voz", true)) {
                    String speechMessage = getResources().getString(R.string.pausa) + speechTitle;
                    speaker.speak(speechMessage);
                }
                Fragment next = new ExercisePauseFragment3();
                showFragment(next);
            }
        });

        // progressBar and timerText must be found before timer.start() below, since onTick writes
        // to both.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation turns the bar over, so on screen it fills from the opposite
        // side.
        progressBar.setRotation(180f); // Rotate the progress bar if needed

        timerText = view.findViewById(R.id.timer);

        // speaker is created after the listeners that call it. This works because clicks are
        // handled only after onCreateView returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start the countdown timer
        long millisInFuture = durationSeconds * 1000;
        // The timer field outlives the view. A timer left from an earlier onCreateView on this
        // instance is cancelled before the field is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick after a pause, skip or onPause cancels this timer without
                // touching remainingMillis.
                if (paused || skipping) {
                    cancel(); // Cancel the timer when paused or skipping
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Update remaining time
                    remainingMillis = millisUntilFinished;
                }


            }
        };
        timer.start();
        return view;
    }

    /**
     * Only onFinish calls this, and only when neither flag is set. It empties the bar, beeps if
     * pito is on, speaks pausa plus speechTitle if voz is on, then replaces the fragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String speechMessage = getResources().getString(R.string.pausa) + speechTitle;
            speaker.speak(speechMessage);
        }
        // Finishing goes to the same fragment as the right button, ExercisePauseFragment3. onFinish
        // checks the paused flag before calling this.
        Fragment next = new ExercisePauseFragment3();
        showFragment(next);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onStart does not clear paused. After returning, the GIF animates again while the
        // countdown stays stopped until continuar is tapped.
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
        // Stops the GIF while hidden; the timer is not touched here.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in R.id.content_main of the parent FragmentManager. commit()
     * schedules the change instead of running it at once, so the calling handler finishes first.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
