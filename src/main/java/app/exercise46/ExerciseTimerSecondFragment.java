/*
 * Shows a timed exercise screen for the WEnt06 fields with suffix 2, and also holds WEnt06.title3
 * as the label it announces when moving forward. onCreateView sets up the views and listeners,
 * then starts a TickCountdownTimer with 100 ms ticks that drives the seconds label and progress
 * bar and records the time left. Every timer and button handler reads or writes the shared paused
 * and skipped flags. Pause, the info panel and onPause stop the countdown through paused; previous
 * and next set both flags and swap in a pause fragment; continue clears them and builds a new
 * timer from remainingMillis. An unflagged finish goes through finishExercise to
 * ExercisePauseFragmentTwo.
 */
package app.exercise46;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import exercise.pause5.ExercisePauseFragmentOne;
import exercise.pause5.ExercisePauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerSecondFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds. It gives both the first timer's length and the divisor that maps
     * the time left to the bar's 0 to 100 range.
     */
    private int durationSeconds;
    private GifImageView gifView;
    /**
     * The timers read these flags on each tick, about every 100 ms, and a timer that finds either
     * set cancels itself. onFinish also checks them and returns without finishing if either is set.
     */
    private boolean paused = false;
    /**
     * Holds the current timer. It is cancelled before continue or onCreateView store a
     * replacement.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;

    /**
     * Time left from the last tick that ran with neither flag set; continue starts its new timer
     * from here. It is 0 before any such tick.
     */
    private long remainingMillis = 0;

    /**
     * "pito" enables the alert sound and "voz" enables speech, each true when the key is missing.
     */
    private SharedPreferences preferences;
    private SpeechHelper voiceHelper = null;
    /**
     * altLabel holds WEnt06.title3 and is appended to the pausa string whenever this screen moves
     * forward, either by finishing or through the next button.
     */
    String title, description, gifUrl, altLabel, videoUrl;

    /**
     * Finalizes the current exercise, updating UI and triggering audio feedback.
     * Shows the next fragment (pause two).
     */
    private void finishExercise() {
        // Only the bar is reset here; the timer label and GIF keep their state while the screen is
        // replaced.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String stringSpeechText = getResources().getString(R.string.pausa);
            // The spoken text is the pausa string followed directly by altLabel.
            voiceHelper.speak(stringSpeechText + altLabel);
        }

        // Finishing leads to the same pause screen as the next button.
        showFragment(new ExercisePauseFragmentTwo());
    }

    /**
     * Inflates the layout, initializes views, and starts the countdown timer for the second exercise.
     * Retrieves data from WEnt06.
     * Sets up click listeners for continue, pause, previous, and next buttons.
     * Manages the countdown timer with progress and voice feedback.
     *
     * @param inflater The LayoutInflater used to inflate the view.
     * @param container The parent ViewGroup that the fragment's UI should be attached to.
     * @param savedInstanceState Saved state from previous instances (unused).
     * @return The root View for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager places the returned view in the
        // container.
        View viewRoot = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Data comes from the static WEnt06 fields with suffix 2, read again each time the view is
        // built.
        title = WEnt06.title2;
        description = WEnt06.desc2;
        gifUrl = WEnt06.gif2;
        videoUrl = WEnt06.video2;
        altLabel = WEnt06.title3;

        TextView tituloEjercicio = viewRoot.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        // Effectively final copies that the info listener captures, so the detail screen receives
        // the values read here.
        final String tituloF, descF, gifF, videoF;
        tituloF = title;
        descF = description;
        gifF = gifUrl;
        videoF = videoUrl;

        gifView = viewRoot.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously; playback is controlled separately with
        // startAnimation and stopAnimation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagen = viewRoot.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Writes a height of 100 pixels into the image's current layout params object.
        params.height = 100;

        LinearLayout info = viewRoot.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visiting the detail screen pauses the countdown: the timer cancels itself on its
                // next tick. Coming back does not resume it; continue must be pressed.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt needs a plain integer string in WEnt06.exerciseSeconds; "45" gives 45,
        // and anything else throws NumberFormatException.
        durationSeconds = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar = viewRoot.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                // Flags are cleared first so the new timer's ticks are not rejected. Any earlier
                // timer that saw a flag has already cancelled itself.
                paused = false;
                skipped = false;

                // Resumes from the last stored value; for example, 8,200 ms left gives a new timer
                // of 8,200 ms.
                long startMillis = remainingMillis;

                // The old timer is cancelled before the field is overwritten.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result goes from 100 at full time down to 0 by integer division.
                            // With durationSeconds 20 the divisor is 200, so 10,000 ms left gives
                            // 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // This timer stops for good once it sees a flag; resuming always
                            // creates a new instance.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a finish that comes before any tick has seen a flag, so a
                        // stopped or skipped exercise does not advance.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String stringSpeechText = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(stringSpeechText);
                }
            }
        });

        ImageView pausa = viewRoot.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. The countdown ends on the next tick, leaving
                // remainingMillis at the value last shown.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String stringSpeechText = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(stringSpeechText);
                }
                paused = true;
            }
        });

        ImageView previous = viewRoot.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the switch keeps this screen's timer from calling
                // finishExercise once the pause fragment is showing.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String stringSpeechText = getResources().getString(R.string.pausa);
                    // Going back announces this screen's own title, not the earlier exercise.
                    voiceHelper.speak(stringSpeechText + title);
                }

                // Going back leads to ExercisePauseFragmentOne.
                showFragment(new ExercisePauseFragmentOne());
            }
        });

        ImageView next = viewRoot.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward uses the same flag pair as previous, so the abandoned timer
                // stops on its next tick or returns from onFinish.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String stringSpeechText = getResources().getString(R.string.pausa);
                    voiceHelper.speak(stringSpeechText + altLabel);
                }

                showFragment(new ExercisePauseFragmentTwo());
            }
        });

        progressBar = viewRoot.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it draws mirrored as its value falls toward 0.
        progressBar.setRotation(180);

        timerText = viewRoot.findViewById(R.id.timer);
        // Set up before the first timer starts, since the finish path and the listeners speak
        // through it.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // Length in milliseconds, computed in int arithmetic and then widened to long; for
        // example, 20 s gives 20,000.
        long totalTime = durationSeconds * 1000;

        // Drops a timer left by an earlier onCreateView on this instance before the first
        // countdown begins.
        if (timer != null) {
            timer.cancel();
        }
        // Same logic as the continue timer but starting from the full duration. The views used in
        // its callbacks are assigned above.
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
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
                finishExercise();
            }
        };
        timer.start();

        return viewRoot;
    }

    /**
     * Stops the GIF animation and sets the paused flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // paused is cleared only by continue, so the countdown remains stopped after the screen
        // returns.
        paused = true;
    }

    /**
     * Starts the GIF animation.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; it does not touch the countdown or the flags.
        gifView.startAnimation();
    }

    /**
     * Stops the GIF animation.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Shows the next fragment in the workflow.
     * @param fragment The fragment to display.
     */
    public void showFragment(Fragment fragment) {
        // Swaps content_main for the given fragment via the parent fragment manager. commit queues
        // the change instead of applying it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
