/*
 * Runs the timed screen for one exercise. It shows the title and GIF read from CoolEnt07, counts
 * down CoolEnt07.exerciseSeconds with a TickCountdownTimer that ticks every 100 ms, and mirrors
 * the remaining time in a text view and a progress bar. The buttons, the lifecycle callbacks and
 * every timer callback share the paused and skipped flags; once either flag is set, the running
 * timer cancels itself and its onFinish does nothing. Continue clears both flags and starts a new
 * timer from remainingTimeMillis. Finishing or the right arrow moves on to PauseExercise5Fragment;
 * the left arrow moves to PauseFragmentThree.
 */
package app.exercise19;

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

import app.pause7.PauseExercise5Fragment;
import app.pause7.PauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA extends Fragment {

    /**
     * title, description, gifUrl and videoUrl describe the exercise shown here. speechText is the
     * title spoken when moving forward, and it is read from the next numbered CoolEnt07 field.
     */
    String title,description,gifUrl,videoUrl,speechText;

    private SpeechHelper mSpeech = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Set by the info panel, the pause button, both arrows and onPause; only the continue button
     * clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, always together with paused, so that a timer still running
     * when the screen is replaced cannot reach onCountdownFinished and navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished stored by a normal tick, and the starting length of any timer the
     * continue button creates. It starts at 0 and is never reset to the full duration.
     */
    private long remainingTimeMillis = 0;
    /**
     * Full duration in milliseconds, for example 30 s gives 30000; only the first timer uses it.
     */
    private int countdownDurationInMillis;
    SharedPreferences sharedPreferences;

    public ExerciseTimerFragmentA() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads the 04 set of exercise fields and takes its spoken next-exercise title
        // from the 05 set.
        title = CoolEnt07.exerciseTitle04;
        description = CoolEnt07.exerciseDesc04;
        gifUrl = CoolEnt07.exerciseGif04;
        videoUrl = CoolEnt07.exerciseVideo04;
        speechText = CoolEnt07.exerciseTitle05;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into gifView asynchronously; the buttons and lifecycle callbacks
        // start and stop its animation through the same field.
        Glide.with(this).load(gifUrl).into(gifView);

        // Make final copies of the variables
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // LayoutParams height is in pixels, so the icon is 100 px tall on every screen density.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details screen stops the countdown; after returning, the user must
                // press continue to count again.
                paused = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);
                startActivity(i);
            }
        });
        // Every click handler and onCountdownFinished call getBoolean again, so a change to "voz"
        // or "pito" applies to the next cue; both default to true when unset.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Parse the exercise duration in seconds
        int countdownDurationInSeconds = Integer.parseInt(CoolEnt07.exerciseSeconds);

        // Initialize the button
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Acts as resume after the pause button, the info panel or onPause: it builds a new timer
        // from remainingTimeMillis, not from the full duration.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clear the paused state
                paused = false;
                skipped = false;

                // Create a new CountDownTimer with the remaining time
                if (timer != null) {
                    // Both flags were just cleared, so an old timer that has not ticked since it
                    // was paused would no longer cancel itself; it has to be cancelled here.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each timer cancels itself at its first tick after paused or skipped is
                        // set. An earlier timer is cancelled before a new one starts, so none runs
                        // alongside it.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Update the ProgressBar and TextView
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a percentage of the full length:
                            // with 30 s the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50. exerciseSeconds must parse to a number above zero, or this
                            // long division by zero throws.
                            int progress = (int) (millisUntilFinished / (countdownDurationInSeconds * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            remainingTimeMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only a countdown that ran out with both flags clear moves on; a timer
                        // that ends after a pause or an arrow press returns here.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished(); // Handle the finish
                    }
                };
                timer.start();

                // mSpeech is assigned near the end of onCreateView, and clicks are delivered only
                // after that method returns, so it is set by the time this runs.
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    mSpeech.speak(text);
                }
            }
        });

        // Initialize the button
        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer notices it at its next tick, and
        // remainingTimeMillis keeps the value from the last normal tick for continue.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    mSpeech.speak(text);
                }
                // Set the paused state
                paused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer stops and its
                // onFinish cannot replace the fragment a second time. Unlike the right arrow, this
                // one speaks this screen's own title.
                paused = true;
                skipped = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    mSpeech.speak(text+title);
                }
                showFragment(new PauseFragmentThree());
            }
        });

        // Does what onCountdownFinished does, without the beep and without resetting the progress
        // bar.
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    mSpeech.speak(text+speechText);
                }
                showFragment(new PauseExercise5Fragment());
            }
        });

        // Initialize and configure the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar drains from its opposite end as progress falls from 100
        // toward 0.
        progressBar.setRotation(180); // Rotate the progress bar

        // Initialize the TextView to display the timer
        timerText = view.findViewById(R.id.timer);

        // Initialize the Speech object for text-to-speech
        mSpeech = new SpeechHelper();
        // Created after all listeners are attached but before the first timer starts; the
        // listeners use it only when clicked.
        mSpeech.init(getActivity());

        // Set up the initial countdown
        countdownDurationInMillis = countdownDurationInSeconds * 1000;

        // timer is a field, so if onCreateView runs again on the same instance, the timer left
        // from the earlier view is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // timerText and progressBar are assigned above, before this timer starts writing to them.
        // Its callbacks duplicate those of the continue button's timer, and the two must stay in
        // step.
        timer = new TickCountdownTimer(countdownDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the continue timer: for 30 s, 21000 ms left gives
                    // 21000 / 300 = 70.
                    int progress = (int) (millisUntilFinished / (countdownDurationInSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTimeMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished(); // Handle the finish
            }
        };
        timer.start();

        return view;
    }

    /**
     * Called only from an onFinish with both flags clear. onFinish itself does not touch the bar,
     * so it is forced to 0 here. Then the optional beep and speech play, and the next pause screen
     * replaces this one.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (sharedPreferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            mSpeech.speak(text+speechText);
        }
        showFragment(new PauseExercise5Fragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // Stop the countdown while the fragment is paused
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF. paused, set in onPause, stays true, so the countdown waits for
        // the continue button while the animation plays.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Replaces whatever is in content_main through the parent fragment manager. Nothing is added
     * to the back stack, and commit schedules the change rather than applying it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
