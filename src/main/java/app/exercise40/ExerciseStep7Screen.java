/*
 * Shows the seventh exercise's title and animation from WaEnt08 and runs its countdown on a
 * TickCountdownTimer that ticks every 100 ms. Each unpaused tick writes the whole seconds left,
 * the progress bar and remainingMillis. Pause, the info panel, onPause and both arrows only raise
 * flags, and the running timer cancels itself on its next tick. A natural finish and the right
 * arrow both announce the next exercise and open ExercisePauseFragment, while the left arrow opens
 * Exercise7PauseFragment. The "pito" and "voz" preferences, both true by default, gate the alert
 * sound and every spoken message.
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

import app.exercise.pause23.Exercise7PauseFragment;
import app.exercise.pause23.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen that counts down WaEnt08.exerciseSeconds, then moves to a pause
 * screen. Continue cancels the old countdown before starting another, and the isPaused and
 * skipTriggered flags stop the one that is running.
 */
public class ExerciseStep7Screen extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full exercise length in seconds, parsed once in onCreateView; it sizes the first timer and
     * is the base of every progress value.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * titulo, desc, gif and video describe this screen's exercise and go to DetailActCls; ejer
     * holds the following exercise's title, spoken when moving forward.
     */
    String titulo, desc, gif, video, ejer;
    private SpeechHelper speechHelper = null;
    /**
     * While true, the next onTick cancels the running timer and onFinish does nothing; only
     * Continue clears it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, which leave this screen, so a timer still running cannot reach
     * finishExercise and navigate a second time.
     */
    private boolean skipTriggered = false;
    /**
     * Time left as of the last unpaused tick, which Continue uses as the new timer's length; it
     * stays 0 until the first such tick.
     */
    private long remainingMillis = 0;


    /**
     * Called from onFinish of either timer when the countdown ends unpaused: empties the bar,
     * optionally beeps, announces the pause plus the next title, then shows the same screen as the
     * right arrow.
     */
    private void finishExercise() {

        // Ticks rarely land on exactly zero, so the bar is emptied here whatever value the last
        // tick left.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speechHelper.speak(getResources().getString(R.string.pausa) + ejer);
        }
        replaceFragment(new ExercisePauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Text and media come from WaEnt08's exercise 07 fields, but ejer takes exercise 08's
        // title for the spoken hand-off.
        titulo = WaEnt08.exercise07Title;
        desc = WaEnt08.exercise07Desc;
        gif = WaEnt08.exercise07Gif;
        video = WaEnt08.exercise07Video;
        ejer = WaEnt08.exercise08Title;


        TextView title = view.findViewById(R.id.titulo);

        title.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifView);

        ImageView ejctoolEx = view.findViewById(R.id.ejer7);
      ejctoolEx.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, on the inflated layout params before the view
        // is first laid out.
        ejctoolEx.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Opening the detail screen raises isPaused, so the countdown stops on its next tick and
        // does not restart on return, because onResume only restarts the animation.
        linearLayout.setOnClickListener(new View.OnClickListener() {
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
        // Integer.parseInt throws NumberFormatException unless exerciseSeconds is a plain integer
        // string, which aborts view creation.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                skipTriggered = false;
                // Resume counting down from where the pause left off
                if (timer != null) {
                    timer.cancel();
                }
                // The new timer runs for remainingMillis, not the full duration; paused with 12400
                // ms left, it shows 12, 11 and so on before finishing.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipTriggered) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12950 ms shows as 12.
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
        // Pause does not cancel the timer itself; the next tick, at most 100 ms later, sees
        // isPaused and cancels it, leaving remainingMillis at that tick's predecessor value.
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


                // Raising both flags before replacing the fragment stops the live timer and keeps
                // its onFinish from navigating again.
                isPaused = true;
                skipTriggered = true;
                if (preferences.getBoolean("voz", true)) {
                    // The left arrow speaks this screen's own title, while the right arrow and
                    // finishExercise speak the next one.
                    speechHelper.speak(getResources().getString(R.string.pausa) + titulo);
                }
                replaceFragment(new Exercise7PauseFragment());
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
                replaceFragment(new ExercisePauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it drains toward the opposite end as the value
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Fields outlive a rebuilt view, so a timer from an earlier onCreateView is cancelled
        // before the new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // A 30-second exercise gives 30000 ms, counted down in 100 ms ticks.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || skipTriggered) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // With durationSeconds 30 the divisor is 300: 30000 ms left gives 100, 15000
                    // gives 50, and anything under 300 gives 0.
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
     * Leaving the foreground only raises isPaused, so the countdown stops at its next tick and
     * waits for Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }


    /**
     * Only the animation restarts here; the timer stays stopped until Continue builds a new one.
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
     * Swaps the given fragment into R.id.content_main of the parent manager without a back stack
     * entry, so Back does not return here; the commit runs asynchronously on a later main-thread
     * pass.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
