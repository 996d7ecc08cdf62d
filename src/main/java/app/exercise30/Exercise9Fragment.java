/*
 * Controls one timed exercise screen whose end leads to ExercisePauseFragment. onCreateView reads
 * the exercise data from WaEnt05, wires the buttons and starts a countdown of workSeconds. Each
 * timer stops itself once isPaused or isNavigating is set, saving remainingMillis while running,
 * so continue can pick up from where the last live tick left off. Right goes to
 * ExercisePauseFragment and left to ExercisePauseThreeFragment, both with an optional spoken cue.
 * The voz and pito preferences gate speech and the end beep and default to on.
 */
package app.exercise30;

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

import app.exercise.pause15.ExercisePauseFragment;
import app.exercise.pause15.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise9Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Null until onCreateView constructs it after wiring the listeners; their speak calls happen
     * only on clicks, once it is ready.
     */
    private SpeechHelper speechPlayer = null;

    private int durationSeconds;

    /**
     * Cleared only by continue, so any earlier pause, info visit, navigation or onPause keeps the
     * timer stopped.
     */
    private boolean isPaused = false;
    private TickCountdownTimer countdown;

    /**
     * Only left and right set it; continue clears it together with isPaused.
     */
    private boolean isNavigating = false;

    String title, description, gifUrl, videoUrl, spokenText;

    /**
     * Last time left recorded by an unflagged tick; continue's new timer starts from it, 0 if no
     * such tick has run yet.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data
        title = WaEnt05.exerciseTitle9;
        description = WaEnt05.exerciseDesc9;
        gifUrl = WaEnt05.exerciseGif9;
        videoUrl = WaEnt05.exerciseVideo9;
        // Read from exerciseTitle10 and announced after pausa when leaving via the right button or
        // the end of the timer.
        spokenText = WaEnt05.exerciseTitle10;

        // Set title
        TextView titleText = (TextView) view.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final variables for local classes
        final String titleFinal = title;
        final String descFinal = description;
        final String gifFinal = gifUrl;
        final String videoFinal = videoUrl;

        ImageView exerciseImage = view.findViewById(R.id.ejer9);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);

        int height = 100;
        ViewGroup.LayoutParams params = exerciseImage.getLayoutParams();
        // Set on the params object before the view is attached, so the first layout uses this
        // 100-pixel height.
        params.height = height;

        // Info button to detail screen
        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.stopAnimation();
                // Left set after returning from the detail screen, so the countdown waits for
                // continue.
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titleFinal);
                myIntent.putExtra("desc", descFinal);
                myIntent.putExtra("gif", gifFinal);
                myIntent.putExtra("video", videoFinal);
                startActivity(myIntent);
            }
        });

        // Preferences for beep and voice settings
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for text that is not an integer; "60" yields a 60-second
        // countdown.
        durationSeconds = Integer.parseInt(WaEnt05.workSeconds);

        // Button for resume timer
        ImageView buttonRight = (ImageView) view.findViewById(R.id.continuar);
        buttonRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Start gif
                gifView.startAnimation();
                // Set status paused FALSE
                isPaused = false;
                // Navigating to another fragment, FALSE
                isNavigating = false;

                // Resume timer
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Besides continue's cancel, self-cancel on a tick is the only stop.
                        if (isPaused || isNavigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the duration left: for 60 seconds the
                            // divisor is 600, so 30000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Stops the previous timer so only the new one can run down and reach
                // finishExercise.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // Play resume sound
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(weiter);
                }
            }
        });

        // Button for pause timer
        ImageView buttonPause = (ImageView) view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // Play pause sound
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(pause);
                }

                // Setting the flag is enough: the timer cancels itself on its next tick, and
                // remainingMillis keeps the last saved value.
                isPaused = true;
            }
        });

        // Button to previous exercise
        ImageView buttonLeft = (ImageView) view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first keeps the old timer's onFinish from firing a second
                // replacement after this one.
                isNavigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speechPlayer.speak(pausa + title);
                }

                // Replace fragment
                replaceFragment(new ExercisePauseThreeFragment());
            }
        });

        // Button to next exercise
        ImageView buttonRight2 = (ImageView) view.findViewById(R.id.right);
        buttonRight2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Same cue that finishExercise gives, and the same destination, so skipping
                    // forward matches the timer running out.
                    speechPlayer.speak(pausa + spokenText);
                }

                // Replace fragment
                replaceFragment(new ExercisePauseFragment());
            }
        });

        // Progress bar and timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        // Speech TTS
        speechPlayer = new SpeechHelper();
        speechPlayer.init(getContext());

        // Create progress timer
        long timeInMillis = durationSeconds * 1000;

        // Starts with the full duration, e.g. 60 seconds becomes 60000 ms; its callbacks mirror
        // those of the continue timer.
        TickCountdownTimer timer = new TickCountdownTimer(timeInMillis, 100) {
            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isNavigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // On a fresh instance countdown is null; when the view is rebuilt for the same fragment,
        // the earlier timer is cancelled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Only reached from a timer's onFinish when neither flag is set: it empties the bar,
     * optionally beeps and announces spokenText, then moves to ExercisePauseFragment.
     */
    private void finishExercise() {

        progressBar.setProgress(0);

        // Play final sound and speech
        if (preferences.getBoolean("pito", true)) {
            // Beeps when pito is true or has never been stored.
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speechPlayer.speak(pausa + spokenText);
        }

        // Replace fragment
        replaceFragment(new ExercisePauseFragment());
    }

    // Replace fragment
    public void replaceFragment(Fragment newFragment) {
        // Begin transaction
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, newFragment);

        // Commit the transaction
        transaction.commit();
    }

    // Stop gif on stop screen
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Stop gif on pause screen
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Blocks a timer expiring in the background from replacing fragments; the timer then stops
        // itself on its next tick.
        isPaused = true;
    }

    // Start gif on resume screen
    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts here; isPaused remains set, so the countdown waits for continue.
        gifView.startAnimation();
    }

}
