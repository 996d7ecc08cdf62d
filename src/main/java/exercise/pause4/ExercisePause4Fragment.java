/*
 * Handles the rest pause leading into the exercise in WEnt05's fourth slot: it shows that
 * exercise's title and GIF and counts WEnt05.restSeconds down on a label and a rotated progress
 * bar. The live TickCountdownTimer sits in countdown; pause, info and onPause raise isPaused, and
 * left and right also raise isNavigatingAway, after which the timer cancels itself. Continuar
 * clears both flags and starts a new timer from remainingTime. Reaching zero unhindered, or
 * tapping right, shows ExerciseTimerFragment4; tapping left shows ExerciseTimerThirdFragment.
 */
package exercise.pause4;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise41.ExerciseTimerFragment4;
import app.exercise41.ExerciseTimerThirdFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePause4Fragment extends Fragment {

    String title, description, gifUrl, videoUrl, previousLabel;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences prefs;
    private GifImageView gifImageView;

    /**
     * A new start cancels the previous timer; pausing does not. Each tick checks this flag and
     * isNavigatingAway, and the timer cancels itself on the first tick after either is set.
     */
    private boolean isPaused = false;
    /**
     * Whichever timer was started last, either here in onCreateView or by continuar.
     */
    private TickCountdownTimer countdown;
    /**
     * Marks that left or right has started a replace; only continuar resets it.
     */
    private boolean isNavigatingAway = false;
    /**
     * Last live tick's milliseconds, which continuar uses as the new timer's length.
     */
    private long remainingTime = 0;

    private SpeechHelper speechHelper = null;

    /**
     * Fills the layout from WEnt05's fourth entries, wires every control and starts counting; the
     * listeners read the fields set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousLabel names the third exercise and is spoken on back; title is spoken on forward
        // and at the end of the rest.
        previousLabel = WEnt05.title3;
        title = WEnt05.title4;
        description = WEnt05.desc4;

        gifUrl = WEnt05.gif4;
        videoUrl = WEnt05.video4;

        TextView labelExercise = view.findViewById(R.id.titulo);
        labelExercise.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view that the buttons and lifecycle methods start and stop.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints color_rojo_dark over the icon's opaque pixels only; the height is set to
        // 100 raw pixels.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Values captured now for the info listener.
        String title_click = title, desc_click = description, gifUrl_click = gifUrl, videoUrl_click = videoUrl;
        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details halt the GIF and the countdown; after returning, the user resumes with
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title_click);
                intent.putExtra("desc", desc_click);
                intent.putExtra("gif", gifUrl_click);
                intent.putExtra("video", videoUrl_click);
                startActivity(intent);
            }
        });

        TextView textSiguiente = view.findViewById(R.id.textPausa);
        textSiguiente.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds from a string; a non-numeric value throws NumberFormatException.
        durationSeconds = Integer.parseInt(WEnt05.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For restSeconds "45" this is 45000 ms.
        long millisInFuture = durationSeconds * 1000;

        ImageView pause = view.findViewById(R.id.pausa);

        // Pause keeps the timer object; it is the next tick that stops it. Speech plays unless voz
        // is stored as false.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags first, then the swap, so a tick or finish already queued cannot act on the
                // views or replace again.
                isPaused = true;
                isNavigatingAway = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(previousLabel);
                }
                replaceFragment(new ExerciseTimerThirdFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves on to the fourth exercise's timer without waiting out the rest.
                isPaused = true;
                isNavigatingAway = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragment4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags, so even after a back or forward tap this would
                // restart counting.
                if (prefs.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(resumeText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isNavigatingAway = false;

                // The old timer is cancelled before the new one is stored.
                if (countdown != null) {
                    countdown.cancel();
                }
                // Restarts from remainingTime with 100 ms ticks; its finish goes to
                // ExerciseTimerFragment4 without the alert or speech.
                countdown = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigatingAway) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 45 s of rest, 9000 ms gives 9000 / 450 = 20 percent, and the
                            // text shows 9.
                            int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigatingAway) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment4());
                    }
                };
                countdown.start();
            }
        });

        // The first timer, covering the full rest in 100 ms ticks.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isNavigatingAway) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigatingAway) {
                    return;
                }
                // Plays the pito alert and speaks title, each unless its preference is stored as
                // false, before moving on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // Empties the bar, which still holds the value from the last tick.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment4());
            }
        };
        // Skipped on a fresh instance, where countdown is still null.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Raising isPaused stops counting in the background; onStart restarts only the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content_main container; commit queues the transaction rather than running it at
     * once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
