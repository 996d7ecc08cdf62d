/*
 * Runs the timed screen for the exercise stored in WaEnt09's fields numbered 6. It shows that
 * exercise's title, GIF and icon, counts its duration down on a text view and a rotated progress
 * bar, then hands over to ExercisePauseFragmentOne. Every button and both countdown timers share
 * the paused and navigating flags. A timer checks them on each tick and cancels itself, so pausing
 * only sets a flag. remainingMillis is rewritten on each tick and is where continue restarts from,
 * and the field timer holds whichever countdown was started last.
 */
package app.exercise43;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause25.PausePageSix;
import app.exercise.pause25.ExercisePauseFragmentOne;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentThree extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole seconds parsed from WaEnt09.exerciseSeconds; it sets both the starting time and the
     * divisor of the progress percentage.
     */
    private int durationSeconds;
    private SharedPreferences prefs;

    String exerciseTitle, exerciseDescription, exerciseGif, exerciseVideo, nextExerciseTitle;

    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, navigation and onPause; once true, a running timer cancels itself on its
     * next tick, and a timer that finishes anyway does not advance.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, so a timer's onFinish cannot start a second
     * transition after a manual one; continue clears it.
     */
    private boolean navigating = false;

    // Guarda el tiempo restante para reanudar
    private long remainingMillis = 0;

    /**
     * Runs when a countdown reaches zero while not paused. It empties the bar and plays the alert
     * if "pito" is on (default true). If "voz" is on, it speaks the pausa string directly followed
     * by the next title. Then it moves to ExercisePauseFragmentOne.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + nextExerciseTitle);
        }
        replaceFragment(new ExercisePauseFragmentOne());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields on WaEnt09: entry 6 for this screen and only
        // the title of entry 7 for the announcements.
        exerciseTitle = WaEnt09.exerciseTitle6;
        exerciseDescription = WaEnt09.exerciseDesc6;
        exerciseGif = WaEnt09.exerciseGif6;
        exerciseVideo = WaEnt09.exerciseVideo6;
        nextExerciseTitle = WaEnt09.exerciseTitle7;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(exerciseGif).into(gifView);

        // The info listener uses these locals, which keep the values as they are at this point.
        String title = exerciseTitle;
        String description = exerciseDescription;
        String gif = exerciseGif;
        String video = exerciseVideo;


        ImageView imageView = rootView.findViewById(R.id.ejer6);

        int resourceId = R.drawable.ic_tool_8;

        imageView.setImageResource(resourceId);
        // getLayoutParams returns the view's own params object, so the 100-pixel height takes
        // effect at the first layout without calling setLayoutParams.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int desiredHeight = 100;
        layoutParams.height = desiredHeight;
        LinearLayout button = rootView.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown; it stays paused after returning,
                // because onStart only restarts the GIF.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // prefs and speaker are assigned after the listeners above are attached; this works
        // because no click can arrive before onCreateView returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the stored text is not an integer; a value of 0 makes
        // the divisor in onTick zero.
        durationSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // Clearing both flags lets the new timer tick and lets its onFinish advance to the
                // pause screen.
                navigating = false;

                // Reanuda desde el tiempo guardado
                long millisInFuture = remainingMillis;

                // Resumes from the last ticked value: paused at 45,000 ms left, the new timer
                // counts down from 45,000. Pressing continue while the countdown is running also
                // restarts it from the latest tick.
                TickCountdownTimer continueTimer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full duration left: with 60 seconds the divisor is 600,
                        // so 45,000 ms gives 75 and 599 ms gives 0.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        // Actualiza el tiempo restante
                        remainingMillis = millisUntilFinished;
                    }
                };
                // Cancelling the previous timer leaves only one countdown writing to the views and
                // remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = continueTimer;
                continueTimer.start();
                if (prefs.getBoolean("voz", true)) {
                    String contText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(contText);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseText);
                }
                // Only the flag is set; the running timer sees it on its next tick and cancels, so
                // remainingMillis keeps the tick before.
                paused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the transaction, so a pending tick or onFinish of
                // the running timer does nothing.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Left announces this exercise's title and returns to PausePageSix; right
                    // announces the next title.
                    speaker.speak(pausa + exerciseTitle);
                }
                replaceFragment(new PausePageSix());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + nextExerciseTitle);
                }
                replaceFragment(new ExercisePauseFragmentOne());
            }
        });

        // These views must be found before the countdown starts below, since onTick writes to
        // them.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end as progress drops toward 0.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Multiplied in int and then widened to long; 60 seconds gives 60,000 ms.
        long millisInFuture = durationSeconds * 1000;

        // The first countdown, with the same flag checks as the resume timer. remainingMillis
        // stays 0 until its first tick, so continue pressed before then starts from 0.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                // Actualiza el tiempo restante
                remainingMillis = millisUntilFinished;
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        // Kept in timer so the continue button can cancel it before starting its replacement.
        timer = countDownTimer;
        countDownTimer.start();
        return rootView;
    }

    //Detener cualquier accion
    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF
        gifView.stopAnimation();
        // The countdown is not restarted when the fragment resumes; the user must press continue.
        paused = true;
    }

    //Continuar con el movimiento si esta pausado
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; paused keeps its value.
        gifView.startAnimation();
    }

    //Detener cualquier animacion completamente
    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF playback
        gifView.stopAnimation();
    }

    //Cargar otro fragmento
    public void replaceFragment(Fragment fragment) {
        // Swaps the parent manager's R.id.content_main container to the given fragment. The
        // transaction is not added to the back stack, and commit runs it asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
