/*
 * Shows a timed rest before the next exercise. It reads that exercise's title, description and
 * media URLs, plus the previous exercise's title, from FlexEnt03 static fields. It then counts
 * FlexEnt03.restSeconds down in 100 ms ticks that update a text timer, a progress bar and
 * remainingMillis. When the count ends undisturbed it beeps, speaks and swaps in
 * TimedExerciseOneFragment. The buttons, onPause and the timers share the paused and leaving
 * flags: setting either makes the running timer cancel at its next tick, and only the continue
 * button clears them and resumes from remainingMillis.
 */
package app.exercise.pause13;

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

import app.exercise23.ExerciseElevenFragment;
import app.exercise23.TimedExerciseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment1 extends Fragment {
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button sets
     * it back to false.
     */
    private boolean paused = false;
    /**
     * Set only by the left and right buttons as they navigate; cleared again by continue.
     */
    private boolean leaving = false;
    /**
     * Last millisUntilFinished stored by a tick, which continue resumes from; it stays 0 until the
     * first tick runs.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer countdown;
    private SharedPreferences preferences;
    /**
     * Rest length in seconds; it sets the first timer's length and scales every progress value.
     */
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    String title, description, gifUrl, videoUrl, previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads the ...12 fields for the exercise after this rest and title11 for the one before,
        // once only, so later changes to these static fields do not reach this screen.
        previousTitle = FlexEnt03.title11;
        title = FlexEnt03.title12;
        description = FlexEnt03.desc12;
        gifUrl = FlexEnt03.gifUrl12;
        videoUrl = FlexEnt03.video12;
        ((TextView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(title);
        gifView = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Tints the ejer12 icon dark red; SRC_IN leaves its transparent areas clear.
        ImageView escanear = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer12);
        escanear.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        escanear.setColorFilter(ContextCompat.getColor(getContext(),zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px at every screen density.
        escanear.getLayoutParams().height = 100; // Tamaño personalizado
        String finalTitulo = title;
        String finalDescripcion = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        ((LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Pausar la animación
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDescripcion);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView settingsText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
        settingsText .setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSeconds must be a base-10 integer string, or Integer.parseInt throws
        // NumberFormatException and no timer is made.
        pauseSeconds = Integer.parseInt(FlexEnt03.restSeconds);
        progressBar = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Flipped 180 degrees so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // First countdown length in milliseconds: restSeconds "30" gives 30000.
        long milisPaused = pauseSeconds * 1000;

        // Pause button only sets paused; the timer cancels itself at its next tick and
        // remainingMillis keeps the last value for continue.
        ImageView ejercicioInicial = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        ejercicioInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation(); // Pausar la animación
                paused = true;
                // The voz preference defaults to true, so speech stays on unless it was stored as
                // false.
                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(speech);
                }

            }
        });

        ImageView botonIzquierda = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        botonIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before navigating so the running timer cancels on its next tick and its
                // onFinish returns instead of replacing this screen again.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech = previousTitle;
                    speaker.speak(speech);
                }
                openFragment(new ExerciseElevenFragment());
            }
        });

        // Right button skips the rest and opens TimedExerciseOneFragment, the same screen a
        // finished countdown opens; the left button does the same toward ExerciseElevenFragment.
        ImageView botonDerecha = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        botonDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    // Announces the exercise this rest leads into.
                    String speech = title;
                    speaker.speak(speech);
                }

                openFragment(new TimedExerciseOneFragment());
            }
        });

        // Continue button speaks sn_weiter, restarts the GIF, clears both flags and starts a fresh
        // timer.
        ImageView replay = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(speech);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Resumes from the last stored remainingMillis, not the full rest. Any timer
                // already running is cancelled first, so only one countdown runs at a time.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags are checked on each 100 ms tick and again in onFinish, so a stopped
                        // timer does not navigate.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 2950 ms left shows 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of rest left: pauseSeconds 30 gives a
                            // divisor of 300, so 15000 ms left gives 50 and 2999 ms gives 9.
                            int progress = (int) (millisUntilFinished / (pauseSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Almacenar el tiempo restante
                        }
                    }

                    // Unlike the first timer, this one plays no alert and speaks no title when it
                    // ends; it only navigates.
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        openFragment(new TimedExerciseOneFragment());
                    }
                };
                countdown.start();
            }
        });

        // First timer, started at the end of onCreateView, counts the full rest.
        countdown = new TickCountdownTimer(milisPaused, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {

                    cancel(); // Stops the timer immediately.
                } else{
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Almacenar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // The pito preference, also defaulting to true, controls the alert sound.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String speech = title;
                    speaker.speak(speech);
                }
                progressBar.setProgress(0);
                openFragment(new TimedExerciseOneFragment());
            }
        };
        countdown.start();
        return view;
    }

    /**
     * Sets paused but not leaving, so the countdown stops at its next tick; onStart restarts only
     * the GIF, and the timer waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pausar la animación
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Reanudar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of content_main in the parent FragmentManager; commit runs
     * asynchronously and the transaction is not added to the back stack.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
