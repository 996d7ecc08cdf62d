/*
 * Runs one timed exercise screen. It shows the CoolEnt04 entry numbered 02 (title, GIF, details)
 * and counts down CoolEnt04.timeExercise seconds, refreshing a text countdown and a progress bar
 * every 100 ms. The paused and skipped flags are the shared state: buttons and lifecycle callbacks
 * only set them, and each timer tick cancels its own timer once either flag is set. Resume builds
 * a new timer from remainingMillis, which is the last value a tick recorded. When time runs out,
 * or on the right button, it announces the next entry and swaps in ExercisePauseFragment2; the
 * left button swaps in ExercisePauseFragment1 instead.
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import exercise.pause.ExercisePauseFragment1;
import exercise.pause.ExercisePauseFragment2;
import com.bumptech.glide.Glide;

public class AlternateExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in whole seconds, parsed from CoolEnt04.timeExercise; it is also the base of
     * the progress divisor.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voiceGuide = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by resume. While it is true,
     * ticks cancel their timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused when leaving through left or right, so a timer still alive cannot
     * also reach onCountdownFinished and replace the fragment a second time.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that ran unflagged, and resume restarts from here. Ticks
     * after a pause return before writing it, so it keeps the pre-pause value.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    /**
     * Reached only from an onFinish that saw neither flag set. Sound and speech each follow their
     * own preference, and both default to on when unset. The spoken text is the pausa string
     * followed by the next exercise's title.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            voiceGuide.speak(getResources().getString(R.string.pausa) + nextTitle);
        }

        // Same destination as the right button, so finishing and skipping forward lead to the same
        // pause screen.
        replaceFragment(new ExercisePauseFragment2());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt04.title02;
        description = CoolEnt04.desc02;
        gifUrl = CoolEnt04.gifUrl02;
        videoUrl = CoolEnt04.videoUrl02;
        // Title of the following entry, used only in the announcements made when moving forward.
        nextTitle = CoolEnt04.title03;
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        // Show GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Copies taken at view creation for the info button's intent extras.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;

        // Set image
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Fixed height of 100 pixels, set on the layout params before the first layout pass.
        imageView.getLayoutParams().height = 100;

        // Info button
        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also halts the countdown, which only the resume button
                // restarts.
                gifView.stopAnimation();
                paused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                // The detail activity reads the extras titulo, desc, gif and video.
                infoIntent.putExtra("titulo", detailTitle);
                infoIntent.putExtra("desc", detailDesc);
                infoIntent.putExtra("gif", detailGif);
                infoIntent.putExtra("video", detailVideo);
                startActivity(infoIntent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and view creation fails.
        seconds = Integer.parseInt(CoolEnt04.timeExercise);

        // Continue
        final ImageView resumeBtn = view.findViewById(R.id.continuar);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // Clearing both flags lets the new timer's ticks run, so its flag check does not
                // cancel it straight away.
                skipped = false;

                long millisLeft = remainingMillis;
                // Each resume makes a new timer. An older one is cancelled first, so a quick
                // pause-resume never leaves two timers running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisLeft) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 2999 ms shows as 2 and the last partial
                        // second shows as 0.
                        timerText.setText(String.valueOf(millisLeft / 1000));
                        // Share of the exercise left, out of 100. With seconds = 30 and 15000 ms
                        // left, 15000 / 300 = 50; at full time, 30000 / 300 = 100.
                        int progress = (int) (millisLeft / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisLeft;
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

                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Pause
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause. The running timer stops itself on its next tick, and
                // remainingMillis keeps the value written before the flag was set.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        // Left button
        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces the current title, not the next one, before going back to
                // ExercisePauseFragment1.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseFragment1());
            }
        });

        // Right button
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces nextTitle and moves to the same screen a finished countdown leads to.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.pausa) + nextTitle);
                }
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        // Progress
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar 180 degrees, so its fill is drawn from the opposite end as progress falls.
        progressBar.setRotation(180);

        // Timer text
        timerText = view.findViewById(R.id.timer);

        // Voice
        voiceGuide = new SpeechHelper();
        // Must be ready before the timer starts, because onFinish speaks through it.
        voiceGuide.init(getContext());

        // Start timer
        long startTimeMillis = seconds * 1000;

        // The timer field outlives the view. When onCreateView runs again for the same fragment
        // instance, the older countdown is cancelled before a new full-length one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cancel path: pause and skip only set flags, so the timer stops itself when it
                // sees a flag.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                // Recorded last, after the flag check, so resume only ever sees a value from an
                // unpaused tick.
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

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen counts as a pause. onStart later restarts only the GIF, so the
        // countdown stays stopped until resume is tapped.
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

    /**
     * Swaps what content_main shows through the parent fragment manager. No back-stack entry is
     * added, so Back does not return here, and the commit is applied asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
