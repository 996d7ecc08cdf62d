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

import app.exercise.pause4.ExercisePauseFragmentA;
import app.exercise.pause4.ExercisePauseFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for exercise 2 of this routine. The left arrow goes to ExercisePauseFragmentA,
 * while the right arrow and the end of the countdown both go to ExercisePauseFragmentB. The paused
 * and skipped flags stop a running countdown, and Continue cancels the held timer first.
 */
public class ExerciseTwoFragment extends Fragment {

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
     * Last millisecond value a live tick saw; Continue restarts from here. It stays 0 until the
     * first tick has run.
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

        title = WEnt09.exerciseTitle2;
        description = WEnt09.exerciseDesc2;
        gifUrl = WEnt09.exerciseGif2;
        videoUrl = WEnt09.exerciseVideo2;
        // The title of exercise 3 is announced as the next step when this one is skipped forward
        // or ends.
        instruction = WEnt09.exerciseTitle3;

        // Initialize title
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        // Initialize GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Initialize image
        ImageView imageView = view.findViewById(R.id.ejer2);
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
                // Each press builds a new timer. The held earlier one is cancelled first, so two
                // presses in a row with no pause leave one timer that finishes.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any tick seen while paused or skipped cancels this instance for good;
                        // resuming always needs a new timer.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full time left on a 0 to 100 scale: 30
                            // seconds with 9000 ms left gives 9000 / 300 = 30.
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
                // Like paused, skipped makes the old timer's onFinish return instead of replacing
                // the pause screen with ExercisePauseFragmentB.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The current title is appended, unlike the right arrow, which appends the
                    // next exercise's title.
                    speaker.speak(text + title);
                }
                showFragment(new ExercisePauseFragmentA());
            }
        });

        // Right arrow button
        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop as the left arrow, so leaving this way cannot later run
                // onTimerFinished.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + instruction);
                }
                showFragment(new ExercisePauseFragmentB());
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
     * Reached when a countdown reaches zero uncancelled with neither flag set. It leads to the same
     * pause screen as the right arrow, without setting skipped.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        // "pito" controls the beep and "voz" controls speech; both are on when unset.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + instruction);
        }

        showFragment(new ExercisePauseFragmentB());
    }

    // Lifecycle callback: stops the GIF and holds the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // Holding the countdown means coming back needs Continue; nothing resumes it here.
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
        // Replaces content_main with the given fragment and commits at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
