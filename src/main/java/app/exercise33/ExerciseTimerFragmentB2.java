/*
 * Shows one timed exercise, plays its GIF and counts its duration down on a text label and a
 * progress bar, then hands over to a pause screen. All content is taken from M02Act static fields
 * with suffix 8 when the view is created; the spoken follow-up title comes from the suffix 9
 * title. Click handlers and the two possible timers share the paused and skipping flags. Timers
 * cancel themselves on a tick that sees either flag, and the continue handler rebuilds a timer
 * from remainingMillis, the value saved by the last tick.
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

import app.exercise.pause16.ExercisePauseFragmentThree3;
import app.exercise.pause16.ExercisePauseFragmentTwo3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentB2 extends Fragment {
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
     * Cleared only by the continue button. The pause button, the info panel, both arrows and
     * onPause set it, and the active timer stops on its next tick within 100 ms.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;
    /**
     * Holds the last unpaused tick's remaining time. It is 0 before any tick, so continue pressed
     * that early creates a 0 ms timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These M02Act values are copied at view creation; later changes to them are not picked
        // up.
        title = M02Act.exerciseTitle8;
        description = M02Act.exerciseDesc8;
        gifUrl = M02Act.exerciseGif8;
        videoUrl = M02Act.exerciseVideo8;
        speechText = M02Act.exerciseTitle9;

        // Set the title text
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String detailTitle = title;
        final String detailDescription = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;
        ImageView exerciseImage = rootView.findViewById(R.id.ejer8);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = exerciseImage.getLayoutParams();
        // LayoutParams are changed in place before the view is returned, so the 100 px height
        // applies at the first layout pass.
        params.height = 100;
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the detail screen returns, onStart resumes only the animation; the
                // countdown waits for continue.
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

        // A non-numeric string throws NumberFormatException here. The same value sets the total
        // time and divides the remaining time for progress.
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
                    // Without this cancel, tapping continue twice would leave two timers writing
                    // to the same views.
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
                            // Example: with seconds = 20, 5000 ms left gives 5000 / 200 = 25, a
                            // quarter of the bar.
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
                    // speaker is assigned later in onCreateView, which finishes before any click
                    // is delivered, so it is set by now.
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
                // The timer is not cancelled directly; the next onTick cancels it, and
                // remainingMillis keeps the resume point.
                paused = true;
            }
        });

        ImageView playImageView = rootView.findViewById(R.id.left);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before the fragment swap, so any tick or finish still delivered
                // to this instance has no effect.
                paused = true; // Pause the current timer
                skipping = true; // Skip the current step
                if (preferences.getBoolean("voz", true)) {
                    String pausaSay = getResources().getString(R.string.pausa);
                    speaker.speak(pausaSay + title);
                }
                // The left arrow speaks the current title and opens ExercisePauseFragmentTwo3. The
                // right arrow and finishStep speak speechText and open
                // ExercisePauseFragmentThree3.
                replaceFragment(new ExercisePauseFragmentTwo3());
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
                replaceFragment(new ExercisePauseFragmentThree3());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // With the view rotated 180 degrees, the shrinking progress value empties the bar toward
        // the other side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // int multiplication, so seconds above 2147483 overflows.
        int millisInFuture = seconds * 1000; // Total time in milliseconds
        int countDownInterval = 100; // Interval between each tick

        // On first creation timer is still null; on a rebuilt view, the earlier countdown is
        // stopped before being replaced.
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
                    // Integer division: with seconds = 20, 19999 ms left shows 19 seconds and
                    // progress 99.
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
     * Called only from an onFinish that found neither flag set. It zeroes the bar, plays the alert
     * unless 'pito' is false, speaks speechText unless 'voz' is false, and opens the right arrow's
     * screen. Unset preferences count as true.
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

        replaceFragment(new ExercisePauseFragmentThree3());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen thus halts the countdown, and only continue restarts it.
        paused = true; // Stop the running countdown
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces the content of content_main in the parent fragment manager. commit queues the
        // change rather than applying it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
