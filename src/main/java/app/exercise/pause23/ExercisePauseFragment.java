/*
 * Runs a timed rest before exercise eight, showing that exercise's name and animation, and moves
 * the main container to the exercise-eight screen when the time runs out. onCreateView reads the
 * texts, media links and rest length from WaEnt08 static fields, wires the buttons and starts a
 * timer that ticks every 100 ms. The click handlers and the timers share the paused and navigating
 * flags and remainingMillis: handlers only set the flags, each tick reads them, and Continue
 * builds a new timer from the last stored time. Back and Forward swap in the exercise-seven or
 * exercise-eight screen through showFragment.
 */
package app.exercise.pause23;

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

import app.exercise40.ExerciseStep7Screen;
import app.exercise40.ExerciseStep8Screen;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Rest countdown shown between exercise seven and exercise eight. Only Continue cancels the timer
 * directly. Other buttons set the paused or navigating flags, and the next tick cancels the running
 * timer.
 */
public class ExercisePauseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Set by Info, Pause, Back, Forward and onPause, and cleared only by Continue; while it is
     * true, a running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    /**
     * Holds the most recently started timer, so a new one can cancel it first and only one held
     * timer runs.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by Back and Forward and cleared by Continue; it also stops onFinish from replacing the
     * screen again after a navigation.
     */
    private boolean navigating = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last active tick, which Continue resumes from; it stays 0 until the
     * first tick.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Back speaks the exercise-seven title; the exercise-eight values fill the header and the
        // detail screen, and the forward and finish announcements speak that title.
        previousTitle = WaEnt08.exercise07Title;
        title = WaEnt08.exercise08Title;
        description = WaEnt08.exercise08Desc;
        gifUrl = WaEnt08.exercise08Gif;
        videoUrl = WaEnt08.exercise08Video;

        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(title);
        gifImageView = view.findViewById(R.id.gifImageView);

         // Glide loads the animation link into the view, with the load tied to this fragment's
         // lifecycle.
         Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer8);

            // Marks the exercise-eight icon in dark red and sets its height to 100, which layout
            // params take as pixels.
            imageView.setImageResource(R.drawable.ic_ejercicios);
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
            imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping here leaves the rest halted while the detail screen is open, and
                // onPause also sets paused, so only Continue resumes it on return.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras keys "titulo", "desc", "gif" and "video" carry the exercise to
                // DetailActCls.
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" gates spoken prompts and "pito" gates the end beep, and each counts as true when
        // unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when restSeconds is not a base-10 integer, and
        // then the view is never built.
        durationSeconds = Integer.parseInt(WaEnt08.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation draws the bar flipped, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Convierte segundos en milisegundos
        long durationMillis = durationSeconds * 1000;

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only sets the flag, so the timer stops at its next tick, and
                // remainingMillis keeps the last shown time for Continue.
                gifImageView.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

            }
        });

        // Ir hacia atras
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the replace, so any tick still delivered cancels the
                // timer and onFinish does not navigate a second time.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                showFragment(new ExerciseStep7Screen());

            }
        });

        // Ir hacia adelante
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                showFragment(new ExerciseStep8Screen());

            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                // The flags are cleared before the new timer starts, because otherwise its first
                // tick would cancel it at once.
                gifImageView.startAnimation();
                paused = false;
                navigating = false;

                // Reanudar el temporizador desde el tiempo restante
                TickCountdownTimer resumedTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            cancel();  // detener el temporizador si está en pausa
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 100 at the full rest length: with 30 seconds
                            // the divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish that follows a pause or navigation does nothing, so the screen
                        // is not replaced twice.
                        if (paused || navigating) {
                            return;
                        }
                        // Tiempo terminado, salir
                        showFragment(new ExerciseStep8Screen());
                    }
                };
                // Cancelling the held timer first keeps a timer that is still running from ticking
                // beside the resumed one.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = resumedTimer;
                resumedTimer.start();
            }
        });

        // Iniciar el temporizador con un intervalo de 100 ms
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || navigating) {
                    cancel();  // detener el temporizador si está en pausa
                } else {
                    // Integer division truncates, so 2900 ms left shows "2".
                    long secondsRemaining = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secondsRemaining));
                    // Same scale as the resumed timer: with 20 seconds the divisor is 200, so
                    // 20000 ms left gives 100.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // The beep and the spoken title come before the switch to the exercise-eight
                // screen.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);  // Asegurarse de que el progreso sea 0 al finalizar

                showFragment(new ExerciseStep8Screen());
            }
        };

        // countdown is null on first creation; if this instance builds its view again, the earlier
        // timer is cancelled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the timer through the flag, and onStart restarts only the
        // animation, not the countdown.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a stopped countdown waits for Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the main container through the parent fragment manager; commit is queued, so the
     * rest of the calling handler still runs first.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
