/*
 * Drives the countdown screen for the exercise after the one in ExerciseStepFragmentD. It loads
 * the 13-suffixed WaEnt10 data and times it in 100 ms ticks. When time runs out, or the user skips
 * ahead, it moves to ExercisePauseThree; the previous button returns to ExercisePauseTwo. The
 * buttons, the info panel and onPause never cancel the timer themselves. They flip isPaused or
 * isStopped, and the timer cancels itself on its next tick. currentTimeLeft holds what remained so
 * Continue can build a replacement timer.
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

import app.exercise.pause27.ExercisePauseThree;
import app.exercise.pause27.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepFragmentE extends Fragment {
    private TextView timerText;
    private ProgressBar progresoBarra;
    private GifImageView imagenGif;
    /**
     * The exercise length in seconds. It is also used by each tick to turn milliseconds into a
     * percentage, so zero would make that division throw.
     */
    private int tiempoTimer;
    private SharedPreferences preferencias;
    String titulo, desc, gif, video, nombre;
    private SpeechHelper tts = null;
    /**
     * Raised by Pause, the info panel, onPause, previous and next, and lowered only by Continue.
     * Any tick that sees it true cancels its own timer.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by previous and next, so a leftover timer cannot call showNextExerciseFragment
     * after the screen has already been replaced.
     */
    private boolean isStopped = false;
    /**
     * Updated only by ticks that ran unpaused, so after a pause it holds the value from the tick
     * before the pause was noticed.
     */
    private long currentTimeLeft = 0;

    /**
     * Called only from an onFinish that passed its flag check. The alert and the spoken name each
     * follow their own setting ("pito", "voz"), and both default to on.
     */
    private void showNextExerciseFragment() {
        progresoBarra.setProgress(0);
        if (preferencias.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferencias.getBoolean("voz", true)) {
            tts.speak(getResources().getString(R.string.pausa) + nombre);
        }
        replaceFragment(new ExercisePauseThree());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows exercise 13 and names exercise 14 as the one that comes next.
        titulo = WaEnt10.exercise13;
        desc = WaEnt10.desc13;
        gif = WaEnt10.gif13;
        video = WaEnt10.video13;
        // title of the following exercise, announced when this one ends
        nombre = WaEnt10.exercise14;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        imagenGif = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(imagenGif);

        // These final copies feed the DetailActCls extras and are fixed at view creation.
        final String finalTitulo = titulo;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView imageTool = view.findViewById(R.id.ejer13);
        imageTool.setImageResource(R.drawable.ic_tool_8);
        // The value 100 is in pixels, because layout params take raw pixel sizes.
        imageTool.getLayoutParams().height = 100;


        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown is paused while details are shown and stays paused after
                // returning, until Continue is pressed.
                imagenGif.stopAnimation();
                isPaused = true;
                final Intent iv = new Intent(getContext(), DetailActCls.class);
                iv.putExtra("titulo", finalTitulo);
                iv.putExtra("desc", finalDesc);
                iv.putExtra("gif", finalGif);
                iv.putExtra("video", finalVideo);
                startActivity(iv);

            }
        });

        // The preferences are read later inside callbacks and the timer, so loading them here,
        // before start, is enough.
        preferencias = PreferenceManager.getDefaultSharedPreferences(getContext());
        // exercise duration in seconds
        tiempoTimer = Integer.parseInt(WaEnt10.segExercise);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the timer was paused. The held timer is also
                // cancelled before a new one starts, so two countdowns never run side by side.
                if (!isPaused) {
                    return;
                }
                imagenGif.startAnimation();
                isPaused = false;
                isStopped = false;
                // For example, a pause noticed after a tick at 8,700 ms resumes with an 8,700 ms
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
                            // Dividing by the full duration keeps the resumed bar at the
                            // percentage it showed before the pause.
                            int progress = (int) (millisUntilFinished / (tiempoTimer * 10));
                            progresoBarra.setProgress(progress);
                            currentTimeLeft = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a pause that arrived in the final interval from advancing the
                        // screen.
                        if (isPaused || isStopped) {
                            return;
                        }
                        showNextExerciseFragment();
                    }
                };
                timer.start();

                if (preferencias.getBoolean("voz", true)) {
                    tts.speak(getResources().getString(R.string.sn_weiter));

                }
            }
        });

        ImageView stopButton = view.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops on its next tick, within about 100 ms, once the flag below
                // is set.
                imagenGif.stopAnimation();

                if (preferencias.getBoolean("voz", true)) {
                    tts.speak(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView imgprev = view.findViewById(R.id.left);
        imgprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up first, so the running timer neither updates the detached views'
                // state nor navigates again.
                isPaused = true;
                isStopped = true;
                if (preferencias.getBoolean("voz", true)) {
                    // Speaks the current title, then returns to ExercisePauseTwo.
                    tts.speak(getResources().getString(R.string.pausa) + titulo);
                }
                replaceFragment(new ExercisePauseTwo());
            }
        });

        ImageView imgskip = view.findViewById(R.id.right);
        imgskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isStopped = true;
                // Skipping announces the next exercise, like a normal finish, but plays no alert.
                if (preferencias.getBoolean("voz", true)) {
                    tts.speak(getResources().getString(R.string.pausa) + nombre);
                }
                replaceFragment(new ExercisePauseThree());
            }
        });

        progresoBarra = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, it empties from the other side as the percentage drops.
        progresoBarra.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // Speech is ready before any listener can fire, because clicks arrive only after
        // onCreateView returns.
        tts = new SpeechHelper();
        tts.init(getContext());

        // For example, 45 seconds gives 45,000 ms.
        long timeInMillis = tiempoTimer * 1000;

        // The timer exists already only if this instance creates its view again; cancelling it
        // leaves a single countdown running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isStopped) {
                    cancel();
                } else {
                    // Whole seconds remaining, truncated: 4,999 ms shows 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (tiempoTimer * 10));
                    // For example, in a 45-second exercise, 9,000 ms left gives 9,000 / 450 = 20.
                    progresoBarra.setProgress(progress);
                    currentTimeLeft = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isStopped) {
                    return;
                }
                // Reached only if no pause or leave happened before time ran out.
                showNextExerciseFragment();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        imagenGif.stopAnimation();
        // Stops the countdown before it could finish in the background and commit a transaction
        // while the fragment is not resumed.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF. A countdown stopped by onPause needs Continue.
        imagenGif.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        imagenGif.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main of the parent fragment manager. The commit runs
     * later, not during this call.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
