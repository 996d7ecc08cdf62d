/*
 * Runs a timed exercise whose title, description, GIF, video and length come from static fields of
 * WEnt07. It shows a countdown with a draining progress bar. When time runs out it shows the end
 * text, optionally beeps and speaks, and replaces itself with CompletionFragment. The pause,
 * continue, info and previous controls work through two shared flags, exercisePaused and
 * navigating, which each countdown tick checks: a set flag makes the running timer cancel itself,
 * and Continue starts a fresh timer from pausedTime. The next control is hidden and previous opens
 * PauseFragment15.
 */
package app.exercise2;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import pause.PauseFragment15;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment15 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SpeechHelper voiceSpeaker = null;
    /**
     * True while the countdown must not advance. Pause, the info icon, Previous and onPause set
     * it, and only Continue clears it, so coming back to this screen leaves the timer stopped
     * until Continue is tapped.
     */
    private boolean exercisePaused = false;
    private TickCountdownTimer timer;
    // Set when leaving for another screen; running countdowns stop on their next tick
    private boolean navigating = false;
    /**
     * Remaining milliseconds as of the last tick that ran unpaused; Continue restarts from this
     * value. It starts at 0 and only a tick changes it, so a Continue before any tick passes 0 as
     * the length.
     */
    private long pausedTime = 0;
    /**
     * Whole-exercise length in seconds; it sets the first countdown's length and the scale of the
     * progress value.
     */
    private int durationEndInSeconds;

    private SharedPreferences preferences;

    /**
     * Kept as fields so the info listener can hand them to the detail screen after onCreateView
     * has returned.
     */
    String exerciseTitle;
    String exerciseDescription;
    String exerciseImage;
    String exerciseVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        String Title = WEnt07.exerciseTitle15;
        String Description = WEnt07.exerciseDesc15;
        String ImageUrl = WEnt07.exerciseGif15;
        String VideoUrl = WEnt07.exerciseVideo15;

        // Set exercise title in the TextView
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(Title);

        // Initialize GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from ImageUrl into the GifImageView without blocking view creation.
        Glide.with(this)
                .load(ImageUrl)
                .into(gifView);


        exerciseTitle = Title;
        exerciseDescription = Description;
        exerciseImage = ImageUrl;
        exerciseVideo = VideoUrl;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Changes the height on the existing params object to 100 pixels.
        layoutParams.height = 100;

        // Click listener for the info icon (show details)
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Freeze the GIF animation when info is clicked
                gifView.stopAnimation();
                // The running countdown sees this flag on its next tick and cancels itself, so no
                // time passes while the detail screen is open.
                exercisePaused = true;

                // Open exercise detail screen
                Intent in = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the four values under the keys titulo, desc, gif
                // and video.
                in.putExtra("titulo", exerciseTitle);
                in.putExtra("desc", exerciseDescription);
                in.putExtra("gif", exerciseImage);
                in.putExtra("video", exerciseVideo);
                startActivity(in);
            }
        });

        // Sound/voice settings and exercise duration
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the shared value is not a whole number.
        // A value of 0 makes the progress divisor zero, so the first unpaused tick throws
        // ArithmeticException.
        durationEndInSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        // "Continue" button – unpause timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue GIF animation
                gifView.startAnimation();
                exercisePaused = false;
                // Also cleared here, so Continue works again after a Previous tap that did not
                // leave the screen.
                navigating = false;

                // Start the timer with the remaining milliseconds
                if (timer != null) {
                    // Stops a still-running countdown so two timers never drive the same views
                    // when Continue is tapped without pausing first.
                    timer.cancel();
                }
                timer = new TickCountdownTimer((pausedTime), 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both flags must be clear. "Previous" sets both, and a later "Continue"
                        // cancels the held timer first, so it cannot revive a timer once
                        // navigation has started.
                        if (!exercisePaused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar in proportion to the full duration
                            int progress = (int) (millisUntilFinished / (durationEndInSeconds * 10));
                            // Example for a 30 s exercise: the divisor is 300, so 30000 ms left
                            // gives 100, 15000 ms gives 50 and the end gives 0.
                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so after a pause it still holds the
                            // last value shown.
                            pausedTime = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (exercisePaused || navigating) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String FinEjercicio = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(FinEjercicio);
                }
            }
        });

        // "Pause" button – freeze timer
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Freeze GIF while paused
                gifView.stopAnimation();

                // The voz preference defaults to true when unset, so speech is on unless the user
                // turned it off.
                if (preferences.getBoolean("voz", true)) {
                    String FinEjercicio = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(FinEjercicio);
                }
                // The running timer cancels itself on its next tick once this is set; pausedTime
                // keeps the remaining time for Continue.
                exercisePaused = true;
            }
        });

        // Navigate to previous exercise pause screen
        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exercisePaused = true;
                // Set before the screen is replaced so the countdown's tick and finish both stop
                // acting once navigation begins.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String FinEjercicio = getResources().getString(R.string.pausa);
                    // The pausa string and the title are joined with no separator.
                    voiceSpeaker.speak(FinEjercicio + exerciseTitle);
                }

                showFragment(new PauseFragment15());
            }
        });

        // Next button is hidden on the last exercise
        ImageView next = view.findViewById(R.id.right);
        next.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, which shrinks as time runs out, drains from the opposite
        // side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Initialize text-to-speech engine
        voiceSpeaker = new SpeechHelper();
        // Set up before the first timer starts, because its finish can speak. The listeners above
        // use it only on clicks, which come after onCreateView returns.
        voiceSpeaker.init(getContext());

        // Initial countdown over the full duration
        if (timer != null) {
            // Only non-null if this instance already built a view once; cancelling keeps that
            // older countdown from updating the old views.
            timer.cancel();
        }
        // The length is int arithmetic, for example 30 s gives 30000 ms; ticks come every 100 ms.
        timer = new TickCountdownTimer((durationEndInSeconds * 1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!exercisePaused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same scale as in the Continue timer: the full duration maps to 100 and no
                    // time left maps to 0.
                    int progress = (int) (millisUntilFinished / (durationEndInSeconds * 10));
                    progressBar.setProgress(progress);

                    pausedTime = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (exercisePaused || navigating) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    // Called when the exercise completes:
    // shows the completion screen and optionally uses TTS/beep
    private void finishExercise() {
        // Resets the bar and replaces the last tick's number with the end text so the final frame
        // shows completion.
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        // The beep follows the pito preference and the spoken message follows voz; both default to
        // on.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String FinEjercicio = getResources().getString(R.string.end);
            voiceSpeaker.speak(FinEjercicio);
        }

        // Navigate to the completion screen
        showFragment(new CompletionFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the countdown when the fragment leaves the foreground. onStart later restarts
        // only the GIF, not the timer.
        exercisePaused = true;
        gifView.stopAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first, whatever exercisePaused holds.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main with fr through the parent fragment manager; commit
     * schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fr) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fr);
        transaction.commit();
    }
}
