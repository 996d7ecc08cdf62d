/*
 * Counts down a rest period before the exercise held in WaEnt05's exerciseTitle5, exerciseDesc5,
 * exerciseGif5 and exerciseVideo5 fields, then swaps itself in content_main for
 * TimedExerciseFragment2. The view, its click listeners and its anonymous timers share state.
 * paused and skipped are checked on each tick and on finish, remainingMillis holds the last ticked
 * time, and countdown holds the timer most recently started. Pausing only sets a flag that the
 * timer acts on at its next tick. Continue builds a timer from remainingMillis, cancels the stored
 * one and starts the new one.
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

import app.exercise30.TimedExerciseFragment1;
import app.exercise30.TimedExerciseFragment2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class PausePageTwoFragment extends Fragment {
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
     * Holds the latest started timer, so continue can cancel it outright rather than relying on it
     * seeing a flag.
     */
    private TickCountdownTimer countdown = null;
    String previousTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause,
                container,
                false
        );

        // previousTitle is taken from the entry before this one and spoken by the left button.
        previousTitle = WaEnt05.exerciseTitle4;
        title = WaEnt05.exerciseTitle5;
        description = WaEnt05.exerciseDesc5;
        gifUrl = WaEnt05.exerciseGif5;
        videoUrl = WaEnt05.exerciseVideo5;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // The icon is tinted with one color, with SRC_IN keeping only its shape, and its height is
        // set to 100 pixels through the existing layout params.
        ImageView circleImage = view.findViewById(R.id.ejer5);
        circleImage.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        circleImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = circleImage.getLayoutParams();
        params.height = 100;

        // Final copies captured by the detail listener, holding the values from view creation;
        // time carries the title.
        final String time = title;
        final String description1 = description;
        final String image = gifUrl;
        final String video = videoUrl;

        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown. onStart restarts only the GIF, so the
                // countdown waits for continue.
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

        // WaEnt05.restSeconds must parse as a decimal integer; otherwise Integer.parseInt throws
        // and the view is not created.
        pauseSeconds = Integer.parseInt(WaEnt05.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, reversing the side it fills from.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full rest length in milliseconds, for example 10 seconds gives 10000. Resumed timers
        // start from remainingMillis instead.
        long millisInFuture = pauseSeconds * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set. The running timer cancels at its next tick, and
                // remainingMillis keeps the value that continue resumes from.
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
                // Going back speaks previousTitle and opens TimedExerciseFragment1. The flags stop
                // the running timer and keep its onFinish from navigating a second time.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                replaceFragment(new TimedExerciseFragment1());
            }
        });

        ImageView btnRetrasar = view.findViewById(R.id.right);
        btnRetrasar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead opens TimedExerciseFragment2 at once, the same screen the
                // countdown reaches when it runs out.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                replaceFragment(new TimedExerciseFragment2());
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

                // Resumes from remainingMillis, which is still 0 if no tick has stored a value
                // yet.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel(); // Cancel the timer if paused or skipped
                        } else {
                            // Integer division truncates, so 9999 ms shows as 9.
                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));

                            // Scales the remaining time to 0 to 100: with 10 seconds, 2500 ms left
                            // gives 2500 / 100 = 25.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // Update the remaining milliseconds
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out goes straight to the next screen, with no
                        // alert, no speech and no reset of the bar.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new TimedExerciseFragment2());
                    }
                };

                // The older timer is cancelled before the new one starts. Otherwise, if it has not
                // ticked since the pause, it would keep running now that the flags are cleared,
                // and both timers would navigate on finish.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Started as soon as the view is created, running for the full rest length.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer cancels itself here when paused or skipped.
                if (paused || skipped) {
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
                if (paused || skipped) {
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
                replaceFragment(new TimedExerciseFragment2());
            }
        };

        // Stored before starting, so a later continue tap can cancel it.
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // pause
        // Leaving the foreground sets the pause flag, so the countdown stops at its next tick.
        // onStart does not clear the flag, so continue is needed to resume.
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
     * Replaces whatever the parent fragment manager shows in content_main; commit schedules the
     * change rather than running it at once. Every button and finished timer navigates through
     * this method.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
