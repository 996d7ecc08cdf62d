/*
 * Runs the timed screen for the exercise in the 06 fields of CoolEnt07, with the 07 title
 * announced when moving on. A TickCountdownTimer counts CoolEnt07.exerciseSeconds down in 100 ms
 * steps and writes whole seconds and a percentage into the text view and progress bar. Buttons and
 * lifecycle callbacks stop counting through the shared paused and skipped flags, which every tick
 * and onFinish check. Continue clears them and builds a new timer from remainingTimeMillis.
 * Completion or the right arrow leads to PauseExercise7Fragment; the left arrow leads to
 * PauseExercise6Fragment.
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

import app.pause7.PauseExercise6Fragment;
import app.pause7.PauseExercise7Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {

    /**
     * Data for the exercise on this screen; speechText is the next exercise's title, used in the
     * forward announcement.
     */
    String title,description,gifUrl,videoUrl,speechText;

    private SpeechHelper mSpeech = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Raised by the info panel, the pause button, both arrows and onPause, and lowered only by
     * continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set with paused by the arrows, so that after navigation a leftover timer neither ticks nor
     * calls onCountdownFinished.
     */
    private boolean skipped = false;
    /**
     * Written by each normal tick; every timer the continue button creates starts from it.
     * Initially 0, and never reset to the full duration.
     */
    private long remainingTimeMillis = 0;
    /**
     * Full length in milliseconds, only for the first timer; 60 s gives 60000.
     */
    private int countdownDurationInMillis;
    SharedPreferences sharedPreferences;

    public ExerciseTimerFragmentC() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses the 06 exercise fields and the 07 title for the spoken next step.
        title = CoolEnt07.exerciseTitle06;
        description = CoolEnt07.exerciseDesc06;
        gifUrl = CoolEnt07.exerciseGif06;
        videoUrl = CoolEnt07.exerciseVideo06;
        speechText = CoolEnt07.exerciseTitle07;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fills gifView asynchronously; its animation is later started and stopped through
        // the same field.
        Glide.with(this).load(gifUrl).into(gifView);

        // Make final copies of the variables
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView img = view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // LayoutParams height counts pixels, giving a fixed 100 px icon height.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Viewing the details stops counting; after coming back, the continue button
                // resumes it.
                paused = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);
                startActivity(i);
            }
        });
        // The "voz" and "pito" switches are read at each cue, each defaulting to true.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Parse the exercise duration in seconds
        int countdownDurationInSeconds = Integer.parseInt(CoolEnt07.exerciseSeconds);

        // Initialize the button
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resumes from remainingTimeMillis after any action that set paused; it does not start
        // over from the full duration.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clear the paused state
                paused = false;
                skipped = false;

                // Create a new CountDownTimer with the remaining time
                if (timer != null) {
                    // With both flags now cleared, an earlier timer would not cancel itself at its
                    // next tick, so this explicit cancel is what stops it.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each timer cancels itself at its first tick after a flag is set. Continue
                        // cancels the previous timer before starting this one, so only one runs.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Update the ProgressBar and TextView
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For 60 s the divisor is 600: 60000 ms maps to 100 and 30000 ms to
                            // 50. A duration of 0 s would make the divisor zero and throw.
                            int progress = (int) (millisUntilFinished / (countdownDurationInSeconds * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            remainingTimeMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer reaching its end while paused or skipped are set stays silent
                        // and does not navigate.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished(); // Handle the finish
                    }
                };
                timer.start();

                // mSpeech is assigned before onCreateView returns and clicks come later, so it is
                // ready here.
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    mSpeech.speak(text);
                }
            }
        });

        // Initialize the button
        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Raising the flag is all it takes; the value stored by the last normal tick is where
        // continue resumes.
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
                // Raising both flags before navigating keeps the running timer from replacing the
                // fragment too. This arrow speaks the current title instead of the next one.
                paused = true;
                skipped = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    mSpeech.speak(text+title);
                }
                showFragment(new PauseExercise6Fragment());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onCountdownFinished in cue and destination, without the beep and the
                // progress reset.
                paused = true;
                skipped = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    mSpeech.speak(text+speechText);
                }
                showFragment(new PauseExercise7Fragment());
            }
        });

        // Initialize and configure the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from its far end.
        progressBar.setRotation(180); // Rotate the progress bar

        // Initialize the TextView to display the timer
        timerText = view.findViewById(R.id.timer);

        // Initialize the Speech object for text-to-speech
        mSpeech = new SpeechHelper();
        // Created after the listeners that call it, which works because they only fire after this
        // method returns.
        mSpeech.init(getActivity());

        // Set up the initial countdown
        countdownDurationInMillis = countdownDurationInSeconds * 1000;

        // If onCreateView runs again on this instance, the timer from the earlier view is
        // cancelled before the field is reassigned.
        if (timer != null) {
            timer.cancel();
        }
        // Starts only after timerText and progressBar are assigned above. Its body mirrors the
        // continue button's timer, and the two must be changed together.
        timer = new TickCountdownTimer(countdownDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // For 60 s, 12000 ms left gives 12000 / 600 = 20.
                    int progress = (int) (millisUntilFinished / (countdownDurationInSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTimeMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // After a pause or an arrow press, ending here has no effect.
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
     * Reached only when a countdown ends with both flags clear. The bar is zeroed because onFinish
     * does not update it; the optional beep and the next title follow, and then
     * PauseExercise7Fragment replaces this screen.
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
        showFragment(new PauseExercise7Fragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The flag is read at the next tick or in onFinish. The continue button restarts the
        // countdown from the stored remaining time.
        paused = true; // Stop the countdown while the fragment is paused
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GIF runs again while the countdown stays stopped, because paused is still true from
        // onPause.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces content_main through the parent fragment manager with no back stack entry; the
     * transaction is scheduled by commit, not applied at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
