/*
 * Shows the ninth exercise from WaEnt08 and runs its countdown on a TickCountdownTimer firing
 * every 100 ms, with each unpaused tick updating the seconds text, progress bar and
 * remainingMillis. The click handlers and onPause never cancel the timer directly; they set
 * isPaused or skipTriggered, and the timer cancels itself on its next tick. Continue clears the
 * flags and starts a fresh timer from remainingMillis. Finishing and the right arrow announce
 * exercise 10 and open ExercisePauseOneFragment, while the left arrow opens
 * ExercisePauseNextFragment, and the "pito" and "voz" preferences gate sound and speech.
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

import app.exercise.pause23.ExercisePauseNextFragment;
import app.exercise.pause23.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen; its timer field, two flags and remainingMillis are shared state for
 * all handlers and lifecycle methods.
 */
public class ExerciseStep9Screen extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Seconds parsed from WaEnt08.exerciseSeconds; they set the first timer and scale each
     * progress value.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * titulo, desc, gif and video belong to this exercise and go to DetailActCls; ejer is the next
     * exercise's title.
     */
    String titulo, desc, gif, video, ejer;

    private SpeechHelper speechHelper = null;
    /**
     * Any handler that sets this makes the running timer cancel on its next tick; Continue is the
     * only place it is cleared.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows so a timer still pending after the swap cannot run finishExercise.
     */
    private boolean skipTriggered = false;
    /**
     * Updated on every unpaused tick and used as the resumed timer's length; 0 until the first
     * tick.
     */
    private long remainingMillis = 0;


    /**
     * Runs when a countdown ends with both flags clear: bar emptied, optional beep and spoken
     * pause with the next title, then the same screen as the right arrow.
     */
    private void finishExercise() {

        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speechHelper.speak(getResources().getString(R.string.pausa) + ejer);
        }
        replaceFragment(new ExercisePauseOneFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 09 fields supply this screen, and ejer takes exercise 10's title.
        titulo = WaEnt08.exercise09Title;
        desc = WaEnt08.exercise09Desc;
        gif = WaEnt08.exercise09Gif;
        video = WaEnt08.exercise09Video;
        ejer = WaEnt08.exercise10Title;


        TextView title = view.findViewById(R.id.titulo);

        title.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifView);

        ImageView ejctoolEx = view.findViewById(R.id.ejer9);
        ejctoolEx.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels, set on the inflated params before the view is laid out.
        ejctoolEx.getLayoutParams().height = 100;
        LinearLayout ols = view.findViewById(R.id.info);

        // isPaused is raised so the countdown halts while the detail screen shows; it stays halted
        // after returning until Continue.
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
        // Throws NumberFormatException unless exerciseSeconds holds a plain integer.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                isPaused = false;
                // Cleared before the new timer exists, since its ticks cancel it while either flag
                // is set.
                skipTriggered = false;
                // Resume counting down from where the pause left off
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis: 5200 ms left shows 5, 4 and so on, then finishes.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipTriggered) {
                            cancel();
                        } else {
                            // Whole seconds by truncation, so 5900 ms shows 5.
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
        // The timer stops itself on its next tick after isPaused is set, at most 100 ms later.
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


                // Flags go up before the swap so the old timer stops updating views and skips
                // finishExercise.
                isPaused = true;
                skipTriggered = true;
                if (preferences.getBoolean("voz", true)) {
                    // Names this exercise rather than the next, which the right arrow and
                    // finishExercise announce.
                    speechHelper.speak(getResources().getString(R.string.pausa) + titulo);
                }
                replaceFragment(new ExercisePauseNextFragment());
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
                // Skips straight to the screen a finished countdown would open.
                replaceFragment(new ExercisePauseOneFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar empty toward its other end as time runs down.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Cancels a timer left over from an earlier onCreateView on this instance.
        if (timer != null) {
            timer.cancel();
        }
        // 20 seconds, for example, becomes 20000 ms ticked every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || skipTriggered) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // For 20 seconds the divisor is 200: 20000 ms gives 100, 10000 gives 50, under
                    // 200 gives 0.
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
     * Backgrounding sets isPaused, so the countdown stops at its next tick and waits for Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }


    /**
     * Restarts only the animation, not the countdown.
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
     * Replaces the content of R.id.content_main in the parent manager without adding a back stack
     * entry; the change is committed asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
