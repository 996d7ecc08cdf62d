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

import app.exercise.pause4.ExercisePauseFragmentB;
import app.exercise.pause4.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for exercise 3 of this routine. The left arrow goes to ExercisePauseFragmentB,
 * while the right arrow and the end of the countdown go to ExercisePauseFragmentC. The countdown
 * is stopped through the paused and skipped flags, and Continue cancels the held timer first.
 */
public class ExerciseThreeFragment extends Fragment {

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
     * Last millisecond value a live tick saw, used by Continue. It is 0 before the first tick.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String instruction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data from the routine

        title = WEnt09.exerciseTitle3;
        description = WEnt09.exerciseDesc3;
        gifUrl = WEnt09.exerciseGif3;
        videoUrl = WEnt09.exerciseVideo3;
        // The title of exercise 4 is spoken as the next step on a forward skip or at the end.
        instruction = WEnt09.exerciseTitle4;

        // Initialize title
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        // Initialize GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Initialize image
        ImageView imageView = view.findViewById(R.id.ejer3);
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
        // Throws NumberFormatException on a non-integer string. A value of 0 makes the progress
        // division divide by zero on the first tick.
        seconds = Integer.parseInt(WEnt09.exerciseSeconds);

        // Continue button
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation(); // Start GIF animation
                paused = false;
                skipped = false;
                // A new timer per press. The held earlier one is cancelled first, so a double
                // press without pausing leaves a single timer to reach onTimerFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or skipped tick cancels this instance, and it cannot run again
                        // afterwards.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the full time from 0 to 100: 20
                            // seconds with 5000 ms left gives 5000 / 200 = 25.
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
                // Marks the screen as left so a live timer cancels instead of opening
                // ExercisePauseFragmentC later.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the current title; the right arrow speaks the next one.
                    speaker.speak(text + title);
                }
                showFragment(new ExercisePauseFragmentB());
            }
        });

        // Right arrow button
        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two flags as the left arrow keep the old timer from finishing after
                // this exit.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + instruction);
                }
                showFragment(new ExercisePauseFragmentC());
            }
        });

        // Initialize progress bar and set timer
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half way so the bar empties in the opposite direction.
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
     * Runs at zero on an uncancelled countdown with neither flag set and goes where the right
     * arrow goes, without setting skipped.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        // The beep and speech are each on unless their preference was set to false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + instruction);
        }

        showFragment(new ExercisePauseFragmentC());
    }

    // Lifecycle callback: stops the GIF and holds the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // The countdown stays held after returning until Continue is pressed.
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
        // Swaps content_main to the given fragment and commits it.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
