/*
 * Runs the last timed exercise, CoolEnt04 entry 15, and has no following entry, so the right
 * button is hidden and no next title is loaded. The countdown works like the other exercise
 * screens: 100 ms ticks update text and progress and record remainingMillis, while the paused and
 * skipped flags, set by buttons and onPause, make the live timer cancel itself. Resume restarts
 * from remainingMillis with a new timer. On finishing it shows and speaks the end string, stops
 * the GIF and moves to ResultFragment; the left button moves to PauseFragmentThree instead.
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
import exercise.pause.PauseFragmentThree;
import com.bumptech.glide.Glide;

public class FinalExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds; ticks use seconds * 10 as the divisor for the progress value.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voiceGuide = null;
    /**
     * Raised by pause, info, left and onPause, and cleared only by resume. While it is raised,
     * ticks cancel their timer and onFinish returns.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the left button sets this here, since the right button is hidden.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last unflagged tick, and the start value for resume.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Reached when a countdown ends with both flags clear. It closes the screen instead of
     * announcing a next exercise: the text shows the end string and the GIF stops before the
     * switch to ResultFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            // Speaks the end string alone, while the other paths announce pausa plus a title.
            voiceGuide.speak(getResources().getString(R.string.end));
        }

        replaceFragment(new ResultFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt04.title15;
        description = CoolEnt04.desc15;
        gifUrl = CoolEnt04.gifUrl15;
        // No next title is read, because nothing here announces a following exercise.
        videoUrl = CoolEnt04.videoUrl15;
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        // Show GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Values frozen for the info listener's intent extras.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;

        // Set image
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Fixed 100-pixel height on the layout params, set before the first layout.
        imageView.getLayoutParams().height = 100;

        // Info button
        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details pauses the countdown, and only the resume button restarts
                // it.
                paused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", detailTitle);
                infoIntent.putExtra("desc", detailDesc);
                infoIntent.putExtra("gif", detailGif);
                infoIntent.putExtra("video", detailVideo);
                startActivity(infoIntent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException here if timeExercise is not a decimal
        // integer.
        seconds = Integer.parseInt(CoolEnt04.timeExercise);

        // Continue
        final ImageView resumeBtn = view.findViewById(R.id.continuar);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // Resetting both flags stops the new timer's first tick from cancelling it.
                skipped = false;

                long millisLeft = remainingMillis;
                // Starts from the saved remainingMillis. It is 0 if no tick has been recorded, and
                // a second tap on resume while running cancels the running timer first.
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
                        // Truncates to whole seconds, so 999 ms left shows as 0.
                        timerText.setText(String.valueOf(millisLeft / 1000));
                        // Example: seconds = 20 and 4000 ms left gives 4000 / 200 = 20; a full
                        // 20000 ms gives 100.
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
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.sn_pause));
                }
                // The held timer is not cancelled here; its next tick sees paused and cancels
                // itself.
                paused = true;
            }
        });

        // Left button
        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the abandoned timer cannot run
                // onCountdownFinished afterwards.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces this exercise's own title on the way back.
                    voiceGuide.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new PauseFragmentThree());
            }
        });

        // Hide right button
        ImageView rightBtn = view.findViewById(R.id.right);
        // With no entry after this one, there is nothing to skip forward to.
        rightBtn.setVisibility(View.GONE);

        // Progress
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill is drawn from the opposite end as it drops.
        progressBar.setRotation(180);

        // Timer text
        timerText = view.findViewById(R.id.timer);

        // Voice
        voiceGuide = new SpeechHelper();
        // Set up before the timer starts, because onCountdownFinished speaks through it.
        voiceGuide.init(getContext());

        // Start timer
        long startTimeMillis = seconds * 1000;

        // Guards against an older countdown when the view is recreated for the same fragment
        // instance, since the timer field persists.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick checks the flags, because pause and skip do not cancel the held timer
                // directly.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                // Stored only after the flag check, so pausing freezes the resume point at the
                // last live tick.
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
        // Any lifecycle pause stops the countdown; onStart brings back only the GIF animation.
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

    public void replaceFragment(Fragment fragment) {
        // Replaces content_main in the parent fragment manager. Nothing is added to the back
        // stack, and the commit takes effect asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
