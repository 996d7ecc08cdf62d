/*
 * Shows the eighth exercise from WaEnt08 and counts it down with a TickCountdownTimer ticking
 * every 100 ms, keeping the seconds text, progress bar and remainingMillis current on each
 * unpaused tick. Pause, the info panel, onPause and the arrows set isPaused or skipTriggered, and
 * the live timer cancels itself on the next tick it sees them. Continue clears both flags and
 * starts a new timer from remainingMillis. Finishing and the right arrow lead to
 * ExercisePauseNextFragment after announcing exercise 09, and the left arrow leads to
 * ExercisePauseFragment, with sound and speech gated by the "pito" and "voz" preferences.
 */
package app.exercise40;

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

import app.exercise.pause23.ExercisePauseFragment;
import app.exercise.pause23.ExercisePauseNextFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen whose flags, timer field and remainingMillis are shared by every click
 * handler and lifecycle method below.
 */
public class ExerciseStep8Screen extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Parsed from WaEnt08.exerciseSeconds in onCreateView; it sets the first timer's length and
     * the progress divisor.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * ejer is the title of the exercise after this one; the other four are this exercise's data
     * passed to DetailActCls.
     */
    String titulo, desc, gif, video, ejer;
    private SpeechHelper speechHelper = null;
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Only the arrows raise it; it keeps a timer that outlives the screen swap from calling
     * finishExercise.
     */
    private boolean skipTriggered = false;
    /**
     * Last time left seen by an unpaused tick; Continue starts from it, and it is 0 before the
     * first tick.
     */
    private long remainingMillis = 0;


    /**
     * Reached only through onFinish when neither flag is set; the bar is cleared, the beep and
     * spoken pause are optional, and the next screen matches the right arrow's.
     */
    private void finishExercise() {

        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speechHelper.speak(getResources().getString(R.string.pausa) + ejer);
        }
        replaceFragment(new ExercisePauseNextFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This screen reads WaEnt08's exercise 08 fields, and ejer takes exercise 09's title.
        titulo = WaEnt08.exercise08Title;
        desc = WaEnt08.exercise08Desc;
        gif = WaEnt08.exercise08Gif;
        video = WaEnt08.exercise08Video;
        ejer = WaEnt08.exercise09Title;


        TextView title = view.findViewById(R.id.titulo);

        title.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifView);

        ImageView ejctoolEx = view.findViewById(R.id.ejer8);
        ejctoolEx.setImageResource(R.drawable.ic_tool_8);
        // Raw pixel height applied to the inflated layout params before the first layout pass.
        ejctoolEx.getLayoutParams().height = 100;
        LinearLayout ols = view.findViewById(R.id.info);

        // The detail screen is opened with the four exercise values; isPaused stops the countdown,
        // and returning does not restart it.
        ols.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not a plain integer string.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                isPaused = false;
                // Cleared first because the new timer checks both flags on each tick and would
                // otherwise cancel itself immediately.
                skipTriggered = false;
                // Resume counting down from where the pause left off
                if (timer != null) {
                    timer.cancel();
                }
                // Counts only what was left: resumed at 8300 ms, it shows 8 and reaches onFinish
                // about 8.3 seconds later.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipTriggered) {
                            cancel();
                        } else {
                            // Truncating division turns 8950 ms into 8.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || skipTriggered) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Stopping is deferred to the timer: within 100 ms its onTick sees isPaused and cancels.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both flags are raised before the swap so the old timer neither updates views nor
                // calls finishExercise afterwards.
                isPaused = true;
                skipTriggered = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks this exercise's title, unlike the right arrow, which speaks the next
                    // one.
                    speechHelper.speak(getResources().getString(R.string.pausa) + titulo);
                }
                replaceFragment(new ExercisePauseFragment());
            }
        });

        ImageView ir = view.findViewById(R.id.right);
        ir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                skipTriggered = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(getResources().getString(R.string.pausa) + ejer);
                }
                // Same destination as a natural finish, reached without waiting for the countdown.
                replaceFragment(new ExercisePauseNextFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part shrinks from the other side as time runs out.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The field survives a rebuilt view, so any earlier timer is stopped before being
        // replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Full length in milliseconds, e.g. 45 seconds gives 45000, ticking every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || skipTriggered) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // For 45 seconds the divisor is 450: 45000 ms gives 100, 22500 gives 50, and
                    // below 450 gives 0.
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || skipTriggered) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }


    /**
     * Going to the background raises isPaused, stopping the countdown at its next tick until
     * Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }


    /**
     * Only the animation resumes; the countdown needs Continue.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the fragment into R.id.content_main of the parent manager with no back stack entry;
     * commit is applied asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
