/*
 * Counts down a rest period between two middle exercises and then moves on to
 * TimedExerciseFragment. onCreateView reads the upcoming exercise's details and the rest length
 * from PainEnt02's static fields, fills the shared pause layout, and starts a countdown that
 * refreshes a seconds label and a progress bar. The countdown checks the paused and navigating
 * flags on each tick, so buttons and onPause stop it just by setting a flag. CONTINUAR starts a
 * replacement timer from remainingMillis. The left arrow returns to ExerciseStepThreeFragment. The
 * "voz" and "pito" preferences turn the spoken and audible cues on or off.
 */
package app.exercise.pause6;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise12.ExerciseStepThreeFragment;
import app.exercise12.TimedExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * One countdown at a time lives in timer, and the flags below are its only stop signal besides
 * cancel.
 */
public class ExercisePauseTwoFragment extends Fragment {

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Taken from PainEnt02.restSeconds; the progress formula divides by ten times this value, so
     * it must be above zero.
     */
    private int totalSeconds;
    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    /**
     * Only CONTINUAR sets this back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Guards against a late tick or finish acting after an arrow has already replaced the
     * fragment.
     */
    private boolean navigating = false;
    /**
     * Written by onTick alone, so it is 0 before the first tick and afterwards holds the last
     * value shown.
     */
    private long remainingMillis = 0; // recuerda el tiempo restante

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Spoken by the left arrow; it comes from the slot one before this screen's exercise.
     */
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt02.exerciseTitle13;

        // Recuperar datos del ejercicio
        title = PainEnt02.exerciseTitle14;
        description = PainEnt02.exerciseDesc14;
        gifUrl = PainEnt02.exerciseGif14;
        videoUrl = PainEnt02.exerciseVideo14;

        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView whose animation the listeners and lifecycle methods start
        // and stop.
        Glide.with(this).load(gifUrl).into(gifView);

        // Cargar ícono y aplicar color
        ImageView ejerc14Icon = rootView.findViewById(R.id.ejer14);
        ejerc14Icon.setImageResource(R.drawable.ic_ejercicios);
        ejerc14Icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The icon height is a fixed pixel count.
        ejerc14Icon.getLayoutParams().height = 100;

        // Variables copia para el onClick
        final String titleForDetail = title;
        final String descForDetail = description;
        final String gifForDetail = gifUrl;
        final String videoForDetail = videoUrl;

        LinearLayout btnInfo = rootView.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here keeps the rest from running out while the detail screen is open;
                // the user resumes it with CONTINUAR.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleForDetail);
                intent.putExtra("desc", descForDetail);
                intent.putExtra("gif", gifForDetail);
                intent.putExtra("video", videoForDetail);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric restSeconds makes parseInt throw NumberFormatException.
        totalSeconds = Integer.parseInt(PainEnt02.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned upside down so the bar empties from the far end as progress drops.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        // Inicializar la voz
        voice = new SpeechHelper();
        voice.init(getContext());

        // Computed in int, then widened to long. For example, 45 s gives 45000 ms.
        long millisTotal = totalSeconds * 1000;

        // Botón PAUSAR
        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes; the timer cancels itself at its next tick and keeps
                // remainingMillis from the previous one.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    voice.speak(snPause);
                }
            }
        });

        // Botón IZQUIERDA
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before the fragment swap so the running countdown stops at its
                // next tick and its finish does nothing.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // The previous exercise's title is spoken on the way back.
                    String vozper = previousTitle;
                    voice.speak(vozper);
                }

                showFragment(new ExerciseStepThreeFragment());
            }
        });

        // Botón DERECHA
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // Announces this screen's title before moving ahead, matching what the first
                    // countdown says when it ends.
                    String vozper = title;
                    voice.speak(vozper);
                }

                showFragment(new TimedExerciseFragment());
            }
        });

        // Botón CONTINUAR
        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_weiter);
                    voice.speak(snPause);
                }

                // Clearing the flags before starting the new timer lets its first tick run.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // The last ticked remainder, or 0 if CONTINUAR is tapped before any tick.
                long timeToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue clears both flags, but it cancels the older timer before
                        // starting this one, so the two never run side by side.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage: with totalSeconds 45 and 9000 ms left,
                        // 9000 / 450 gives 20.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // On this path reaching zero skips the beep, speech and bar reset that the
                        // first countdown does, and only navigates.
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new TimedExerciseFragment());
                    }
                };
                timer.start();
            }
        });

        // Timer inicial
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts with the full rest as soon as the view is built.
        timer = new TickCountdownTimer(millisTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or arrow press takes effect here, at most one tick after it happened.
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Whole seconds rounded down: 4500 ms left shows 4.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If stopped before the end, no cue plays and no automatic move happens.
                if (paused || navigating) {
                    return;
                }
                // When enabled, the alert plays first, then the title is spoken, then the screen
                // moves on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String vozper = title;
                    voice.speak(vozper);
                }

                // Empties the bar, since the last tick left a value above zero.
                progressBar.setProgress(0);

                showFragment(new TimedExerciseFragment());
            }
        };
        timer.start();

        return rootView;
    }

    // Detiene el GIF y marca la pausa
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marks the countdown paused when the fragment leaves the foreground, so it stops itself
        // at its next tick.
        paused = true;
    }

    // Reanuda el GIF
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown stays stopped if paused is set.
        gifView.startAnimation();
    }

    // Detiene el GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Coloca el fragmento dado en content_main
    public void showFragment(Fragment fragment) {
        // Uses the parent manager to put the given fragment in content_main in this fragment's
        // place; commit schedules the change asynchronously.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
