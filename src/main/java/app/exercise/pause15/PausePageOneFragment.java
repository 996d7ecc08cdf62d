/*
 * Shows a rest countdown between two exercises, reading the title, description, GIF and video from
 * static WaEnt05 fields, and moves on by swapping the fragment in content_main. The fragment, its
 * click listeners and its anonymous timers all share mutable fields. The paused and skipped flags
 * are read on every tick and on finish, and remainingMillis carries the last ticked time so
 * continue can resume from it. timerGeneration marks which timer is current. Pausing never stops a
 * timer directly: it sets a flag, and the timer cancels itself on its next tick.
 */
package app.exercise.pause15;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise30.ExerciseTimerFragmentC;
import app.exercise30.TimedExerciseFragment1;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Rest screen shown before the exercise stored in WaEnt05's fourth slot, counting down
 * WaEnt05.restSeconds and then moving on to TimedExerciseFragment1. The paused and skipped flags
 * stop a running countdown, and continue replaces it.
 */
public class PausePageOneFragment extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    private int pauseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private boolean paused = false;
    private boolean skipped = false;
    private long remainingMillis = 0;
    /**
     * Incremented by each continue tap. Every timer captures the value current when it was created
     * and cancels or ignores itself once the two differ, so only the newest timer can update the
     * view or navigate.
     */
    private int timerGeneration = 0;
    /**
     * Spoken by the left button, which goes back to the exercise before this rest.
     */
    String previousTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause,
                container,
                false
        );

        // The static exercise data is read once per view creation, so later changes to WaEnt05
        // show only after the view is rebuilt.
        previousTitle = WaEnt05.exerciseTitle3;
        title = WaEnt05.exerciseTitle4;
        description = WaEnt05.exerciseDesc4;
        gifUrl = WaEnt05.exerciseGif4;
        videoUrl = WaEnt05.exerciseVideo4;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView circleImage = view.findViewById(R.id.ejer4);
        circleImage.setImageResource(R.drawable.ic_ejercicios);
        // The icon is tinted with one color; SRC_IN keeps only its shape. Its height is then set
        // to 100 pixels through its existing layout params object.
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        circleImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = circleImage.getLayoutParams();
        params.height = 100;

        // Final copies captured by the detail click listener, holding the values from view
        // creation; time carries the title.
        final String time = title;
        final String description1 = description;
        final String image = gifUrl;
        final String video = videoUrl;

        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown. onStart later restarts only
                // the GIF, so the countdown stays stopped until continue is tapped.
                gifView.stopAnimation();
                paused = true;
                Intent phIntent = new Intent(getContext(), DetailActCls.class);
                phIntent.putExtra("titulo", time);
                phIntent.putExtra("desc", description1);
                phIntent.putExtra("gif", image);
                phIntent.putExtra("video", video);
                startActivity(phIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // WaEnt05.restSeconds must be a decimal integer string; otherwise Integer.parseInt throws
        // and no view is returned.
        pauseSeconds = Integer.parseInt(WaEnt05.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, which reverses the side it fills from.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full rest length in milliseconds, for example 15 seconds gives 15000. Resumed timers use
        // remainingMillis instead.
        long millisInFuture = pauseSeconds * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set. The running timer cancels itself at its next tick, and
                // remainingMillis keeps the last ticked value for continue.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    speaker.speak(textPause);
                }
            }
        });

        ImageView btnAvanzar = view.findViewById(R.id.left);
        btnAvanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer at its next tick and keep its onFinish from
                // navigating again after this replacement to ExerciseTimerFragmentC.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                replaceFragment(new ExerciseTimerFragmentC());
            }
        });

        ImageView btnRetrasar = view.findViewById(R.id.right);
        btnRetrasar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to TimedExerciseFragment1, the same screen the countdown opens
                // when it finishes.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                replaceFragment(new TimedExerciseFragment1());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textWeiter);
                }

                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Clearing the flags alone would let an older timer that has not ticked since the
                // pause keep running. Both timers would then update the view and both would
                // navigate on finish. The new generation number makes such a timer cancel on its
                // next tick.
                final int generation = ++timerGeneration;
                // Resumes from remainingMillis. If no tick has stored a value yet, it is still 0.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped || generation != timerGeneration) {
                            cancel(); // Cancel the timer if paused or skipped
                        } else {
                            // Integer division truncates, so 14999 ms shows as 14.
                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));

                            // Maps the remaining time onto a 0 to 100 scale: with 15 seconds, 7500
                            // ms left gives 7500 / 150 = 50.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // Update the remaining milliseconds
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped || generation != timerGeneration) {
                            return;
                        }
                        replaceFragment(new TimedExerciseFragment1());
                    }
                };

                timer.start();
            }
        });

        // timerGeneration is still 0 here, so the first continue tap makes this timer stale.
        final int initialGeneration = timerGeneration;
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped || initialGeneration != timerGeneration) {
                    cancel(); // Cancel the timer if paused or skipped
                } else {
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // Update the remaining milliseconds
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped || initialGeneration != timerGeneration) {
                    return;
                }
                // Both sound preferences count as true when never set.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The bar is set to 0 in case the last tick left it above zero.
                progressBar.setProgress(0);
                replaceFragment(new TimedExerciseFragment1());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // pause
        // Leaving the foreground sets the pause flag, so the countdown stops at its next tick.
        // onStart does not clear the flag, so only continue resumes it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // resume
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever the parent fragment manager shows in content_main. commit schedules the
     * change rather than running it at once. Every navigation here goes through this method,
     * whether it comes from a button or from a finished timer.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
