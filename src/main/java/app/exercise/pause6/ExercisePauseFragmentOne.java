/*
 * Shows a rest pause before the next exercise: it fills the pause layout with that exercise's
 * title and GIF from PainEnt02, counts down PainEnt02.restSeconds, then replaces itself in
 * content_main with AltTimedExerciseFragment. A TickCountdownTimer writes whole seconds and a
 * progress value on each tick and stores what is left in remainingMillis. The paused and
 * navigating flags are shared by the buttons, onPause and the timers. Either flag makes a running
 * timer cancel itself on its next tick and skip navigation in onFinish. Continue clears both flags
 * and starts a new timer from remainingMillis; the arrows leave at once for ExerciseFragment or
 * AltTimedExerciseFragment.
 */
package app.exercise.pause6;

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

import app.exercise12.AltTimedExerciseFragment;
import app.exercise12.ExerciseFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentOne extends Fragment {
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    String title, description, leftText;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Set by Pause, Info, both arrows and onPause; Continue is the only place that clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Holds the l of the last tick that ran unpaused, and Continue resumes from it. It starts at
     * 0, so Continue pressed before any tick starts the new timer with 0.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Initialize variables in onCreateView
        leftText = PainEnt02.exerciseTitle1;
        title = PainEnt02.exerciseTitle2;
        description = PainEnt02.exerciseDesc2;
        gifUrl = PainEnt02.exerciseGif2;
        videoUrl = PainEnt02.exerciseVideo2;

        // Initialize UI components
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Resize the ejer2 ImageView
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100; // Set the desired height
        // Make references local to the listener
        final String titleRef = title;
        final String descRef = description;
        final String gifRef = gifUrl;
        final String videoRef = videoUrl;
        LinearLayout idinfo = view.findViewById(R.id.info);
        idinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation(); // Pause GIF when info is clicked
                // Nothing clears this on return from DetailActCls, so the countdown, which cancels
                // on its next tick, stays stopped until Continue is pressed.
                paused = true; // Set pause flag
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleRef);
                intent.putExtra("desc", descRef);
                intent.putExtra("gif",gifRef);
                intent.putExtra("video",videoRef);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize time and ProgressBar
        durationSeconds = Integer.parseInt(PainEnt02.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as the value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Multiplied as int before widening, so 30 seconds gives 30000 ms, and only values up to
        // 2147483 seconds fit. restSeconds must parse as an int, or parseInt above throws
        // NumberFormatException.
        long milisecs = durationSeconds * 1000;

        // Set click listeners
        ImageView id_pausa = view.findViewById(R.id.pausa);
        id_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Pause GIF when pause is clicked
                // Only raises the flag; the timer cancels on its next tick, so remainingMillis
                // keeps the last value shown.
                paused = true;
                // voz is read on every use and defaults to true, so voice prompts stay on until
                // that preference is stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String voz10 = getResources().getString(R.string.sn_pause);
                    speaker.speak(voz10);
                }
            }
        });

        // Setup navigation buttons
        ImageView id_left = view.findViewById(R.id.left);
        id_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are raised before navigateTo so the still-running timer cancels on
                // its next tick instead of writing to this view, and its onFinish returns without
                // navigating a second time.
                navigating = true; // set navigation flag
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftText);
                }
                navigateTo(new ExerciseFragment());
            }
        });

        ImageView id_right = view.findViewById(R.id.right);
        id_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true; // set navigation flag
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                navigateTo(new AltTimedExerciseFragment());
            }
        });

        ImageView id_continuar = view.findViewById(R.id.continuar);
        id_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String voz13 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz13);
                }
                gifView.startAnimation(); // Resume GIF when continue is clicked
                paused = false; // Reset pause flag
                navigating = false; // reset navigation flag
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last ticked value, not the full rest: paused with 12400 ms
                // left, this timer starts at 12400, with the same 100 interval as the first one.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long l) {
                        // Cancelling on either flag stops this countdown, as does a later Continue.
                        // Clearing both flags before starting this timer lets it run, and any
                        // earlier timer was cancelled before this one started.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(l / 1000));
                            // Progress is the percentage of the full rest still left: with
                            // durationSeconds 30, l = 15000 gives 15000 / 300 = 50 and l = 30000
                            // gives 100. A durationSeconds of 0 makes this divide by zero.
                            progressBar.setProgress((int) (l / (durationSeconds * 10)));
                            remainingMillis = l; // Update remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and leaves the bar at its last value before moving on.
                        if (paused || navigating) {
                            return;
                        }
                        navigateTo(new AltTimedExerciseFragment());
                    }
                };
                timer.start();
            }
        });

        // Set up timer
        if (timer != null) {
            // The field is null on the first onCreateView, so this only cancels a countdown left
            // from an earlier view of the same instance, which would otherwise keep writing to the
            // old widgets.
            timer.cancel();
        }
        timer = new TickCountdownTimer(milisecs, 100) {

            @Override
            public void onTick(long l) {
                if (paused || navigating) {
                    cancel(); // Stop the countdown if paused or navigating
                } else {
                    timerText.setText(String.valueOf(l / 1000));
                    progressBar.setProgress((int) (l / (durationSeconds * 10)));
                    remainingMillis = l; // Update remaining time
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new AltTimedExerciseFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // onStart restarts only the GIF and leaves this flag set, so after the fragment comes back
        // the countdown stays stopped until Continue.
        paused = true; // Ensure pause flag is set
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Resume GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Stop GIF animation
    }

    /**
     * Replaces whatever sits in content_main of the parent FragmentManager. commit schedules the
     * swap, and because no back stack entry is added, Back does not return to this pause.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
