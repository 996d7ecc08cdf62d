/*
 * Runs one timed exercise screen. It shows the exercise's title and GIF, counts down a fixed
 * number of seconds in 100 ms ticks, then plays an alert, speaks the next exercise's name and
 * swaps in ExercisePauseTwo. The Pause, Continue, previous and next buttons, the info panel and
 * onPause all work through the shared isPaused and isStopped flags. Each timer checks these flags
 * on every tick and at finish. No button cancels a running countdown directly; the timer cancels
 * itself on its next tick, and currentTimeLeft keeps the last remaining time so Continue can start
 * a fresh timer from there.
 */
package app.exercise.timer7;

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

import app.exercise.pause27.ExercisePauseOne;
import app.exercise.pause27.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepFragmentD extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Parsed from WaEnt10.segExercise. It is also the divisor base for the progress percentage, so
     * it must be non-zero or every unpaused tick throws ArithmeticException.
     */
    private int timerValue;
    private SharedPreferences prefs;
    String titulo, desc, gif, video, nombre;
    private SpeechHelper tts = null;
    /**
     * Set by Pause, the info panel, onPause, previous and next, and cleared only by Continue.
     * While it is true, each tick cancels its timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving through previous or next. A timer still alive after the fragment is
     * replaced then stops on its next tick instead of navigating a second time.
     */
    private boolean isStopped = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It can lag the real remaining time by
     * up to one 100 ms tick.
     */
    private long currentTimeLeft = 0;

    /**
     * Reached from onFinish only. It empties the bar and plays the alert if "pito" is on. If "voz"
     * is on, it speaks "pause" plus the next exercise's name. Both settings count as on when
     * unset.
     */
    private void showNextExerciseFragment() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            tts.speak(getResources().getString(R.string.pausa) + nombre);
        }
        replaceFragment(new ExercisePauseTwo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from the 12-suffixed static fields of WaEnt10.
        titulo = WaEnt10.exercise12;
        desc = WaEnt10.desc12;
        gif = WaEnt10.gif12;
        video = WaEnt10.video12;
        // title of the following exercise, announced when this one ends
        nombre = WaEnt10.exercise13;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener puts these snapshots into its extras, so later changes to the fields
        // do not reach DetailActCls.
        final String finalTitulo = titulo;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView imageTool = view.findViewById(R.id.ejer12);
        imageTool.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params before the inflated view is attached.
        imageTool.getLayoutParams().height = 100;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details pauses the countdown. Returning from DetailActCls does not
                // resume it; only Continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent iv = new Intent(getContext(), DetailActCls.class);
                iv.putExtra("titulo", finalTitulo);
                iv.putExtra("desc", finalDesc);
                iv.putExtra("gif", finalGif);
                iv.putExtra("video", finalVideo);
                startActivity(iv);

            }
        });

        // The preferences are loaded before the countdown starts, and the listeners and timers
        // read them only when they run.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // exercise duration in seconds
        timerValue = Integer.parseInt(WaEnt10.segExercise);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the timer was paused. The held timer is also
                // cancelled before a new one starts, so two countdowns never run side by side.
                if (!isPaused) {
                    return;
                }
                gifImageView.startAnimation();
                isPaused = false;
                isStopped = false;
                // For example, a pause after a tick that left 12,340 ms gives a new 12,340 ms
                // timer.
                long timeLeft = currentTimeLeft;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isStopped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor comes from the full duration, not from timeLeft, so the
                            // bar resumes at the same percentage where it stopped.
                            int progress = (int) (millisUntilFinished / (timerValue * 10));
                            progressBar.setProgress(progress);
                            currentTimeLeft = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers a pause that lands after the last tick but before finish, so the
                        // screen does not advance while paused.
                        if (isPaused || isStopped) {
                            return;
                        }
                        showNextExerciseFragment();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    tts.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView stopButton = view.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only raises the flag. The running timer sees it within about 100 ms and
                // cancels itself, leaving currentTimeLeft at that tick's value.
                gifImageView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    tts.speak(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView imgprev = view.findViewById(R.id.left);
        imgprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so the old timer cancels on its next
                // tick and its onFinish cannot navigate too.
                isPaused = true;
                isStopped = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces the current exercise's title, not nombre, before going back to
                    // ExercisePauseOne.
                    tts.speak(getResources().getString(R.string.pausa) + titulo);
                }
                replaceFragment(new ExercisePauseOne());
            }
        });

        ImageView imgskip = view.findViewById(R.id.right);
        imgskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                if (prefs.getBoolean("voz", true)) {
                    // Same announcement and destination as a normal finish, but without the alert
                    // sound.
                    tts.speak(getResources().getString(R.string.pausa) + nombre);
                }
                replaceFragment(new ExercisePauseTwo());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar fill from the opposite end while its percentage
        // falls.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // Speech is set up after the listeners are attached; they use it only on click, after
        // onCreateView returns.
        tts = new SpeechHelper();
        tts.init(getContext());

        // For example, 30 seconds gives 30,000 ms.
        long timeInMillis = timerValue * 1000;

        // The field is non-null only when onCreateView runs again on the same instance. The old
        // countdown is then cancelled so the new view drives a single timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isStopped) {
                    cancel();
                } else {
                    // Whole seconds, rounded down: 12,340 ms shows 12.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (timerValue * 10));
                    // For example, in a 30-second exercise, 15,000 ms left gives 15,000 / 300 =
                    // 50.
                    progressBar.setProgress(progress);
                    currentTimeLeft = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isStopped) {
                    return;
                }
                // Runs only when the countdown ran out with neither flag set.
                showNextExerciseFragment();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing here keeps a timer from finishing in the background and committing a fragment
        // transaction while the fragment is not resumed.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown paused by an earlier onPause stays paused until
        // Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever occupies content_main in the parent fragment manager. The commit is
     * scheduled rather than run at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
