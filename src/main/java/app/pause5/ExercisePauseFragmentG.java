/*
 * Runs the rest countdown between the first and second exercise. It reads this screen's texts and
 * media from the PainEnt04 fields ending in 2, counts down PainEnt04.restSeconds, and then shows
 * ExerciseTimerSecondFragment. The click handlers, onPause and both timers share the paused and
 * skipped flags. A handler only raises a flag, and the running timer sees it on its next 100 ms
 * tick and cancels itself. Continue lowers both flags and builds a new timer from remainingMillis,
 * and the arrow buttons navigate immediately after raising both flags.
 */
package app.pause5;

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

import app.exercise17.FirstExerciseFragment;
import app.exercise17.ExerciseTimerSecondFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentG extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set once in onCreateView; previousText holds the first exercise's title, spoken by the left
     * arrow.
     */
    String videoUrl, description, gifUrl, title, previousText;
    /**
     * Raised by pause, info, the arrows and onPause and lowered only by continue; while raised,
     * ticks cancel their timer and onFinish returns early.
     */
    private boolean paused = false;
    /**
     * Most recent countdown; onCreateView and continue cancel the one held here before storing a
     * new one.
     */
    private TickCountdownTimer timer;
    /**
     * Raised with paused by the arrow buttons so a pending onFinish cannot replace the fragment a
     * second time.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last unpaused tick, the starting point for continue; 0 until a tick has
     * run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);
        // Obtén una referencia al TextView del título en el fragmento
        previousText = PainEnt04.exerciseTitle1;
        // Fields ending in 2 describe this screen, and the one ending in 1 above gives only the
        // title for the left-arrow cue.
        title = PainEnt04.exerciseTitle2;
        description = PainEnt04.exerciseDesc2;
        videoUrl = PainEnt04.exerciseVideo2;
        gifUrl = PainEnt04.exerciseGif2;
        TextView tituloClase = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        // Cambia el título directamente en el TextView del fragmento
        tituloClase.setText(title);
        gifView = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);
        ImageView exercise = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer2);
        exercise.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        // SRC_IN recolors the icon with the dark red resource while keeping its outline.
        exercise.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixels, not dp; set before the view is attached, so the first layout applies it.
        exercise.getLayoutParams().height = 100; // Reduce el tamaño
        // Captured by the anonymous classes below; in them, title means this copy rather than the
        // field.
        final String title = this.title;
        final String description = this.description;
        final String gif = this.gifUrl;
        final String video = this.videoUrl;
        LinearLayout info = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  // <-- Detiene el GIF
                // Halts the countdown on its next tick while the detail activity is in front;
                // returning restarts the GIF but not the timer.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Textodepausa
        TextView textPausa = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
        textPausa.setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

        //Tiempo
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A null or non-numeric restSeconds makes parseInt throw NumberFormatException and
        // onCreateView fails.
        durationSeconds = Integer.parseInt(PainEnt04.restSeconds);
        progressBar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The 180 degree turn makes the bar drain toward the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());


        //Tiempo
        long durationMillis = durationSeconds * 1000;

        ImageView pausar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  // <-- Detiene el GIF
                // The timer is left running until its next tick sees the flag; the pause cue is
                // spoken only if voz is on, which is the default.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseCue = getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(pauseCue);

                }
            }
        });
        ImageView previous = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first keeps either timer from updating or navigating once the
                // fragment is being replaced.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String titleCue = previousText;
                    speaker.speak(titleCue);
                }
                // Back to FirstExerciseFragment, the step before this rest.
                showFragment(new FirstExerciseFragment());
            }
        });
        ImageView next = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String titleCue = title;
                    speaker.speak(titleCue);
                }
                // Ends the rest early with the same destination the countdown would reach.
                showFragment(new ExerciseTimerSecondFragment());
            }
        });
        ImageView continuar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String weiterCue = getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(weiterCue);
                }
                // Restarts the GIF before the flags are lowered and the countdown rebuilt.
                gifView.startAnimation();
                paused = false;  // Asegurarse de que no esté pausado
                skipped = false;

                // Without this cancel, pressing continue while a timer still runs would leave two
                // countdowns updating the same views.
                if (timer != null) {
                    timer.cancel();
                }
                // Continues from the saved time: with a 20 s rest paused at 7 400 ms, this timer
                // runs 7 400 ms. If no unpaused tick ran yet, it runs from 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // One percent of the rest is durationSeconds * 10 ms; for 20 s, 7 400
                            // / 200 = 37.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer stops itself from inside its own callback. The held reference
                            // is cancelled only by continue.
                            this.cancel();  // Si está pausado, cancelar esta instancia del Timer
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // At the end of a resumed countdown there is no alert, no spoken title and
                        // no bar reset, only the move to the next screen.
                        showFragment(new ExerciseTimerSecondFragment());
                    }
                };
                timer.start();
            }
        });
        // The initial countdown ticks every 100 ms and is stopped only when a tick sees a raised
        // flag or continue cancels it; timer is null here unless the view was created before on
        // this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The pito preference controls the alert and voz controls the spoken title, both
                // on unless set otherwise.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String titleCue = title;
                    speaker.speak(titleCue);
                }
                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerSecondFragment());
            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // Detiene el GIF cuando el fragmento pierde el foco
        // Stops the countdown on its next tick; onResume leaves the flag raised, so continue is
        // needed to carry on.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();  // Activa el GIF cuando el fragmento vuelve a ser visible
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();  // También detiene el GIF al salir completamente
    }
    public void showFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the parent manager; commit is queued, so the
        // current callback completes before the new screen appears.
        FragmentTransaction fragmentTransaction = getParentFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
