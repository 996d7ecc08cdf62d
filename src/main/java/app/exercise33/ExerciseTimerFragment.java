/*
 * Runs one timed exercise step: it shows the exercise title and animated GIF, counts down a fixed
 * number of seconds with a text readout and a progress bar, then replaces itself with a pause
 * screen. The text, media links and duration come from static fields of M02Act, read when the view
 * is built. The paused and skipping flags are shared by every click handler and timer callback:
 * handlers set them, and the callbacks check them to stop ticking or to suppress completion.
 * remainingMillis keeps the time from the last tick, so the continue button can start a fresh
 * timer from there.
 */
package app.exercise33;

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

import app.exercise.pause16.ExercisePauseFragmentOne3;
import app.exercise.pause16.ExercisePauseFragmentTwo3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment extends Fragment {
    String videoUrl;
    String gifUrl;
    String speechText;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int seconds;
    private SharedPreferences preferences;
    String title;
    String description;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by
     * continue. A running timer stops only when its next onTick, up to 100 ms later, sees the
     * flag.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;
    /**
     * Last millisUntilFinished from an unpaused tick. It stays 0 until the first tick, so pressing
     * continue before then builds a 0 ms timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read once here, so later changes to them do not reach this view.
        title = M02Act.exerciseTitle7;
        description = M02Act.exerciseDesc7;
        gifUrl = M02Act.exerciseGif7;
        videoUrl = M02Act.exerciseVideo7;
        speechText = M02Act.exerciseTitle8;

        // Set the title text
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String detailTitle = title;
        final String detailDescription = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;
        ImageView exerciseImage = rootView.findViewById(R.id.ejer7);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);
        // The height, in pixels, is written into the existing LayoutParams before the view is
        // returned, so it takes effect on the first layout.
        ViewGroup.LayoutParams params = exerciseImage.getLayoutParams();
        params.height = 100;
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the detail screen closes, onStart restarts the GIF, but the countdown
                // stays stopped until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", detailTitle);
                detailIntent.putExtra("desc", detailDescription);
                detailIntent.putExtra("gif", detailGif);
                detailIntent.putExtra("video", detailVideo);
                startActivity(detailIntent);
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext()); // Obtain SharedPreferences instance

        // Throws NumberFormatException for a non-integer string. seconds is both the full duration
        // and the divisor for progress.
        seconds = Integer.parseInt(M02Act.exerciseSecs);

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Resume the countdown from the remaining time

                if (timer != null) {
                    // Cancelling first keeps repeated continue taps from leaving two timers
                    // updating the same views.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel(); // Cancel the timer if paused or skipping
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            // Example: with seconds = 30, 15000 ms left gives 15000 / 300 = 50,
                            // half the bar, and 30000 ms gives 100.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Save the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        finishStep(); // Call finishStep when the timer finishes
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String continuarSay = getResources().getString(R.string.sn_weiter);
                    // speaker is never null here, because it is created further down in
                    // onCreateView, before any click can arrive.
                    speaker.speak(continuarSay);
                }
            }
        });

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pausaSay = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausaSay);
                }
                // Only the flag is set; remainingMillis already holds the resume point from the
                // last tick.
                paused = true;
            }
        });

        ImageView playImageView = rootView.findViewById(R.id.left);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so a tick or finish that runs before
                // this fragment is removed does nothing.
                paused = true; // Pause the current timer
                skipping = true; // Skip the current step
                if (preferences.getBoolean("voz", true)) {
                    String pausaSay = getResources().getString(R.string.pausa);
                    speaker.speak(pausaSay + title);
                }
                // The left arrow announces this step's own title and opens
                // ExercisePauseFragmentOne3. The right arrow and finishStep announce speechText
                // and open ExercisePauseFragmentTwo3.
                replaceFragment(new ExercisePauseFragmentOne3());
            }
        });

        ImageView playImageViewRight = rootView.findViewById(R.id.right);
        playImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pause the current timer
                skipping = true; // Skip the current step
                if (preferences.getBoolean("voz", true)) {
                    String pausaSay = getResources().getString(R.string.pausa);
                    speaker.speak(pausaSay + speechText);
                }
                replaceFragment(new ExercisePauseFragmentTwo3());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar empties toward the opposite side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Computed in int, so values of seconds above 2147483 overflow.
        int millisInFuture = seconds * 1000; // Total time in milliseconds
        int countDownInterval = 100; // Interval between each tick

        // timer is null on the first call. If the view is rebuilt for the same fragment, the old
        // countdown is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel(); // Cancel the timer if paused or skipping
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    // Integer division: with seconds = 30, 29999 ms left shows 29 in the text and
                    // 99 on the bar.
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Save the remaining time
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishStep(); // Call finishStep when the timer finishes
            }
        };
        timer.start();
        return rootView;
    }

    /**
     * Runs only when a countdown ends unpaused. It clears the bar, plays the alert unless 'pito'
     * is false, speaks the pause prompt with speechText, then opens the same screen as the right
     * arrow. Both preferences count as true when unset.
     */
    private void finishStep() {
        progressBar.setProgress(0); // Reset progress bar

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String pausaSay = getResources().getString(R.string.pausa);
            speaker.speak(pausaSay + speechText);
        }

        replaceFragment(new ExercisePauseFragmentTwo3());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Sending the app to the background therefore halts the countdown, and only the continue
        // button restarts it.
        paused = true; // Stop the running countdown
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the timer does not.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Swaps the fragment in content_main through the parent manager. commit schedules the
        // change instead of running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
