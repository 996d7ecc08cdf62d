package app.exercise10;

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

import app.exercise.pause4.PauseExerciseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for the last exercise of this routine: counts down from WEnt09.exerciseSeconds,
 * then goes to FinalFragment. Setting the paused or skipped flag stops a running countdown on its
 * next tick; Continue also cancels the held timer before starting another.
 */
public class ExerciseFifteenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int seconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Last millisecond value a live tick saw; Continue restarts a new countdown from here. It
     * stays 0 until the first tick, so Continue before that starts a zero-length countdown.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data from the routine

        title = WEnt09.exerciseTitle15;
        description = WEnt09.exerciseDesc15;
        gifUrl = WEnt09.exerciseGif15;
        videoUrl = WEnt09.exerciseVideo15;

        // Initialize title
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        // Initialize GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Initialize image
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        // Handle info button click
        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Stop GIF animation
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Preferences for beep and voice
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not an integer string. A value of 0
        // makes the progress division below divide by zero on the first tick.
        seconds = Integer.parseInt(WEnt09.exerciseSeconds);

        // Continue button
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation(); // Start GIF animation
                paused = false;
                skipped = false;
                // A fresh timer is made on every press. The old one is cancelled first, so
                // pressing Continue twice without pausing leaves only one timer running to call
                // onTimerFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick only updates state while the exercise runs; any other tick
                        // cancels this timer, so pause is final for this instance and resuming
                        // always needs a new one.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full duration left, on a 0 to 100
                            // scale: with seconds = 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // Voice is on unless the "voz" preference was set to false; the same key and
                // default gate every spoken line here.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        // Pause button
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Stop GIF animation
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        // Left arrow button
        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }
                // Setting skipped first makes the running timer cancel on its next tick instead of
                // finishing and opening FinalFragment over the pause screen.
                showFragment(new PauseExerciseThreeFragment());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setVisibility(View.GONE); // Hide for the last exercise

        // Initialize progress bar and set timer
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half way so the bar empties in the opposite direction as the value counts down.
        progressBar.setRotation(180); // Rotate for reversed timer
        timerText = view.findViewById(R.id.timer);

        // Initialize speech helper
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start timer
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(seconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Shared end of both the first countdown and any restarted one. It runs when a countdown
     * reaches zero without being cancelled and neither paused nor skipped is set.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation(); // Stop GIF animation

        // The beep is on unless "pito" was set to false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speaker.speak(text);
        }

        showFragment(new FinalFragment());
    }

    // Lifecycle callback: stops the GIF and holds the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // Holding the countdown here means returning to this screen does not resume it; the user
        // has to press Continue.
        paused = true;
    }

    // Lifecycle callback: restarts the GIF
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Start GIF animation
    }

    // Lifecycle callback: stops the GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Ensure GIF animation stops
    }


    // Puts the given fragment into the main content container
    public void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main and commits the change; this screen is not
        // kept to come back to.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
