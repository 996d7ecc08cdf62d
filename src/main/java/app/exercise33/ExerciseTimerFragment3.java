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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;
import app.exercise.pause16.ExercisePauseFragmentThree2;
import app.exercise.pause16.ExercisePauseOneFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Exercise screen between the second exercise and the next sequence step, with the same pausable
 * countdown.
 */
public class ExerciseTimerFragment3 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    String title, description, gifUrl, videoUrl, secondaryUrl;
    private int totalSeconds;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    private SpeechHelper speaker = null;
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    private boolean isNavigating = false;
    /**
     * Last remaining time seen on an unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long remainingMillis = 0;  // To keep track of remaining time


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title = M02Act.exerciseTitle3;
        description = M02Act.exerciseDesc3;
        gifUrl = M02Act.exerciseGif3;
        videoUrl = M02Act.exerciseVideo3;
        // Holds the next exercise's title, which is spoken before moving forward.
        secondaryUrl = M02Act.exerciseTitle4;
        // Set the title text
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        // Send the data to the Detailed Activity
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;


        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        layoutParams.height = 100;

        // Get the LinearLayout for the appbar
        LinearLayout appbar = view.findViewById(R.id.info);

// Set OnClickListener for the appbar
        appbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running countdown cancel itself on its next tick
                // while the detail screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);


                startActivity(intent);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if duration is not a plain integer string.
        totalSeconds = Integer.parseInt(M02Act.exerciseSecs);
        ImageView continuar = view.findViewById(R.id.continuar);
        // Set the onClickListener
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;  // Resume the timer
                isNavigating = false;  // Reset navigation state

                // Resume the timer from the remaining time
                long millisInFuture = remainingMillis;
                // A new timer is started after any earlier one is cancelled; it
                // starts from the last saved tick value.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {  // Start from remainingMillis
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigating) {  // Check if the timer is paused or in navigation state
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same 0 to 100 scale as the first countdown: with 20 s and 10000 ms
                            // left, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;  // Save remaining time
                        } else {
                            cancel();  // Cancel the timer if paused or navigating
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // Voice prompts default to on when "voz" was never saved.
                if (preferences.getBoolean("voz", true)) {
                    String continuar1 = getResources().getString(R.string.sn_weiter);

                    speaker.speak(continuar1);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Set the onClickListener
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.sn_pause);

                    speaker.speak(title);
                }
                // The countdown is not stopped here; it cancels itself on the next tick, within
                // about 100 ms.
                isPaused = true;  // Pause the timer
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Set the onClickListener
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;  // Pause the timer
                // isNavigating also makes the countdown cancel, so it does not finish and navigate
                // again after the fragment is replaced.
                isNavigating = true;  // Set the flag to indicate navigation

                if (preferences.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa) + ExerciseTimerFragment3.this.title;

                    speaker.speak(title);
                }



                // When the user navigates away, do not run the timer in the background

                replaceFragment(new ExercisePauseFragmentThree2());  // Navigate to the previous fragment
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Set the onClickListener
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;  // Pause the timer
                // Both flags are set before the replace, so the old countdown cannot call
                // onTimerFinished afterwards.
                isNavigating = true;  // Set the flag to indicate navigation

                if (preferences.getBoolean("voz", true)) {
                    // The next exercise's title is appended with no separator.
                    String title = getResources().getString(R.string.pausa) + secondaryUrl;

                    speaker.speak(title);
                }



                // When the user navigates away, do not run the timer in the background

                replaceFragment(new ExercisePauseOneFragment());  // Navigate to the next fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Created before any click can happen, since listeners run only after this method returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: duration "20" gives 20000 ms.
        long millisInFuture = totalSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {  // Update every 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused timer does not resume; it cancels, and continuar starts a fresh one.
                if (!isPaused && !isNavigating) {  // Check if the timer is paused or in navigation state
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage based on the time left
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));  // Since millisUntilFinished is in ms
                    progressBar.setProgress(progress);  // Update the progress bar

                    // Only unpaused ticks update this, so a resume starts from the last displayed
                    // value.
                    remainingMillis = millisUntilFinished;  // Save remaining time
                } else {
                    cancel();  // Cancel the timer if paused or navigating
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs once the countdown reaches zero; it announces the next exercise and goes to the same
     * screen as the right button.
     */
    private void onTimerFinished() {

        progressBar.setProgress(0);


        // Optional: play alert sound and speech
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Play sound alert
        }

        if (preferences.getBoolean("voz", true)) {

            String endMessage = getResources().getString(R.string.pausa) + secondaryUrl;

            speaker.speak(endMessage); // Announce the next exercise
        }

        // Transition to the next pause fragment
        replaceFragment(new ExercisePauseOneFragment());
    }


    // Method to replace the current fragment
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // Replace the contents of the container with the new fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // Leaving the screen pauses the countdown; it cancels on its next tick and only continuar
        // restarts it.
        isPaused = true;  // Pause the timer
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stops the GIF
    }
}
