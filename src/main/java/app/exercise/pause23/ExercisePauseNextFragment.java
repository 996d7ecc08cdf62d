/*
 * Runs a timed rest before exercise nine with that exercise's title and animation, then swaps the
 * main container to the exercise-nine screen when the rest ends. onCreateView reads the
 * exercise-nine texts, media links and the shared rest length from WaEnt08 statics, sets up the
 * buttons and starts a timer that ticks every 100 ms. Handlers and timers meet through the paused
 * and navigating flags and remainingMillis: buttons and onPause set the flags, ticks act on them,
 * and Continue starts over from the stored remaining time. Back leads to the exercise-eight screen
 * and Forward to the exercise-nine screen.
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

import app.exercise40.ExerciseStep8Screen;
import app.exercise40.ExerciseStep9Screen;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Rest countdown shown between exercise eight and exercise nine. The timer is stopped through the
 * paused and navigating flags, which the next tick checks before cancelling, and Continue cancels
 * the held timer before starting a new one.
 */
public class ExercisePauseNextFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Raised by Info, Pause, Back, Forward and onPause and lowered only by Continue; each tick
     * that sees it true cancels its timer.
     */
    private boolean paused = false;
    /**
     * The latest started timer, kept so the next start can cancel it and two held timers do not
     * tick together.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised by Back and Forward and lowered by Continue; it blocks a finished timer from
     * navigating after the screen already changed.
     */
    private boolean navigating = false;
    private GifImageView gifImageView;
    /**
     * Time left as of the last active tick; Continue builds its timer from it, and it is 0 before
     * any tick.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, previousTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise-eight title is spoken on Back, and the exercise-nine fields feed the
        // header, the detail screen and the forward and finish speech.
        previousTitle = WaEnt08.exercise08Title;
        title = WaEnt08.exercise09Title;
        description = WaEnt08.exercise09Desc;
        gifUrl = WaEnt08.exercise09Gif;
        videoUrl = WaEnt08.exercise09Video;

        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(title);

        // Encontrar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fetches the animation from gifUrl and binds the load to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer9);

        // Highlights the exercise-nine marker in dark red and sets its height to 100 pixels.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies for capture by the anonymous info listener.
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rest is halted while the detail activity is shown; onPause raises paused as
                // well, so the countdown stays stopped after return until Continue.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise through the "titulo", "desc", "gif" and
                // "video" extras.
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Both "voz" (speech) and "pito" (end beep) are read with a default of true.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric restSeconds makes parseInt throw NumberFormatException, so creation fails
        // here.
        durationSeconds = Integer.parseInt(WaEnt08.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar is drawn flipped and empties from the other end.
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

                // Only flags change here; the running timer notices on its next tick, leaving
                // remainingMillis at the last displayed time.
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

                // Setting both flags before the transaction makes a late tick cancel the timer and
                // keeps onFinish from navigating a second time.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                showFragment(new ExerciseStep8Screen());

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

                showFragment(new ExerciseStep9Screen());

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

                // Clearing the flags must precede the new timer, or its first tick would cancel it
                // immediately.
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
                            // Full rest maps to 100: for a 40-second rest the divisor is 400, so
                            // 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skipped after a pause or navigation so the exercise-nine screen is not
                        // pushed twice.
                        if (paused || navigating) {
                            return;
                        }
                        // Tiempo terminado, salir
                        showFragment(new ExerciseStep9Screen());
                    }
                };
                // The held timer may still be running, since Continue works even when not paused,
                // so it is cancelled before the swap.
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
                    // Whole seconds by truncation: 999 ms left shows "0".
                    long secondsRemaining = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secondsRemaining));
                    // For a 10-second rest the divisor is 100, so 7500 ms left gives 75.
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
                // The beep and the spoken exercise-nine title precede the switch to its screen.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);  // Asegurarse de que el progreso sea 0 al finalizar

                showFragment(new ExerciseStep9Screen());
            }
        };

        // Null on the first build; a later view for this same instance cancels the earlier timer.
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
        // Raising paused lets the next tick cancel the countdown while the screen is hidden.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the timer needs Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the main container through the parent manager; the commit runs later, after the
     * calling handler returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
