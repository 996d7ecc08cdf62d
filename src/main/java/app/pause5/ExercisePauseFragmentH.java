/*
 * Handles the rest screen between the second and third exercise. Its texts and media come from the
 * PainEnt04 fields ending in 3, it counts down PainEnt04.restSeconds, and when the countdown ends
 * it moves on to ExerciseTimerThirdFragment. The paused and skipped flags link the buttons,
 * onPause and the timers. Handlers raise them, and the active timer cancels itself when its next
 * tick sees one. Continue lowers both and starts a fresh timer from remainingMillis, while the
 * arrows raise both and navigate right away, so a leftover onFinish does nothing.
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

import app.exercise17.ExerciseTimerSecondFragment;
import app.exercise17.ExerciseTimerThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentH extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Read once in onCreateView; previousText is the second exercise's title, spoken by the left
     * arrow.
     */
    String videoUrl, description, gifUrl, title, previousText;
    /**
     * Raised by pause, info, both arrows and onPause, lowered only by continue; ticks then cancel
     * their timer and onFinish returns early.
     */
    private boolean paused = false;
    /**
     * Current countdown, cancelled through this field by continue and by a repeated onCreateView
     * before it is replaced.
     */
    private TickCountdownTimer timer;
    /**
     * Raised alongside paused by the arrows so no queued onFinish navigates after the replacement.
     */
    private boolean skipped = false;
    /**
     * Remaining time saved by each unpaused tick, used by continue to resume; 0 before the first
     * tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);
        // Obtén una referencia al TextView del título en el fragmento
        previousText = PainEnt04.exerciseTitle2;
        // Fields ending in 3 fill this screen, and the field ending in 2 above supplies only the
        // left-arrow title.
        title = PainEnt04.exerciseTitle3;
        description = PainEnt04.exerciseDesc3;
        videoUrl = PainEnt04.exerciseVideo3;
        gifUrl = PainEnt04.exerciseGif3;
        TextView tituloClase = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        // Cambia el título directamente en el TextView del fragmento
        tituloClase.setText(title);
        gifView = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);
        ImageView exercise = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer3);
        exercise.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        // SRC_IN paints the icon in the dark red color resource while keeping its shape.
        exercise.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Value in pixels, not dp; applied by the first layout because the view is not attached
        // yet.
        exercise.getLayoutParams().height = 100; // Reduce el tamaño
        // Local copies that the listeners and timers capture; in them, title refers to this copy.
        final String title = this.title;
        final String description = this.description;
        final String gif = this.gifUrl;
        final String video = this.videoUrl;
        LinearLayout info = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  // <-- Detiene el GIF
                // The countdown stops on its next tick while the detail screen shows; onResume
                // restarts only the GIF.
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
        // parseInt throws NumberFormatException if restSeconds is null or not an integer, which
        // breaks the view creation.
        durationSeconds = Integer.parseInt(PainEnt04.restSeconds);
        progressBar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Rotated half a turn, the bar drains toward the other end.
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
                // The timer keeps its schedule until the next tick cancels it; the pause cue
                // depends on voz, which defaults to on.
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
                // Both flags go up first so neither timer touches the views or navigates after the
                // replacement.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String titleCue = previousText;
                    speaker.speak(titleCue);
                }
                // Returns to ExerciseTimerSecondFragment, the exercise just before this rest.
                showFragment(new ExerciseTimerSecondFragment());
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
                // Jumps ahead to the target the finished countdown would also show.
                showFragment(new ExerciseTimerThirdFragment());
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
                // The GIF resumes before the flags are cleared and a new countdown starts.
                gifView.startAnimation();
                paused = false;  // Asegurarse de que no esté pausado
                skipped = false;

                // Ensures only one countdown runs if continue is pressed while a timer is still
                // ticking.
                if (timer != null) {
                    timer.cancel();
                }
                // Picks up from the saved time: with a 45 s rest paused at 21 900 ms, this timer
                // runs 21 900 ms; before any unpaused tick, remainingMillis is 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // durationSeconds * 10 ms is one percent; for 45 s, 21 900 / 450 = 48
                            // after integer division.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer stops itself from its own callback. The held reference is
                            // cancelled only by continue.
                            this.cancel();  // Si está pausado, cancelar esta instancia del Timer
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // A resumed countdown ends with navigation only, without the alert, the
                        // title cue or the bar reset.
                        showFragment(new ExerciseTimerThirdFragment());
                    }
                };
                timer.start();
            }
        });
        // First countdown, ticking every 100 ms. The flag check in each tick is the only way the
        // pause, info and arrow buttons and onPause can stop it; continue cancels it directly.
        if (timer != null) {
            // Null on a new fragment; a second onCreateView on the same instance cancels the
            // earlier countdown here.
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
                // Alert under pito and spoken title under voz, each on by default.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String titleCue = title;
                    speaker.speak(titleCue);
                }
                // Resets the bar, since the final tick may stop short of zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerThirdFragment());
            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // Detiene el GIF cuando el fragmento pierde el foco
        // The countdown halts on its next tick and stays halted after onResume until continue is
        // pressed.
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
        // Replaces the fragment in content_main of the parent manager; the commit is queued, so
        // the caller returns before the switch.
        FragmentTransaction fragmentTransaction = getParentFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
