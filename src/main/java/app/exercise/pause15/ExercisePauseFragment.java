/*
 * Runs the rest countdown between two exercises and opens the next exercise's screen when it ends.
 * onCreateView reads the texts, GIF address and rest length from static fields of WaEnt05, wires
 * the buttons and starts a timer that ticks every 100 ms. The listeners and the timers share two
 * flags, userPaused and navigating. A listener sets them, and the running timer checks them on
 * each tick and in onFinish, so a stop takes effect on the next tick rather than at once.
 * remainingMillis, which each tick writes, is the only state that continue needs to resume.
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

import app.exercise30.Exercise9Fragment;
import app.exercise30.Exercise10TimerFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

/**
 * Rest screen between two exercises. It counts down WaEnt05.restSeconds and then opens
 * Exercise10TimerFragment. The pause, info and arrow buttons stop the countdown through flags;
 * continue cancels the timer held in countdown before it starts a new one.
 */
public class ExercisePauseFragment extends Fragment {
    /**
     * Its progress is set from the remaining share of the rest time, so the bar shrinks as the
     * countdown runs.
     */
    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerText;
    /**
     * Rest length in whole seconds. It is also the divisor in the progress formula, so it must be
     * above zero once a tick runs.
     */
    private int pauseSeconds;
    String previousExerciseName;
    String exerciseTitle;
    String exerciseDesc;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speech = null;
    /**
     * Set by pause, info, the arrow buttons and onPause, and cleared only by continue. A running
     * timer that sees it true cancels itself on its next tick.
     */
    private boolean userPaused = false;
    private TickCountdownTimer countdown;
    private SharedPreferences prefs;
    /**
     * The arrow buttons set it together with userPaused, so an onFinish that is already due does
     * not replace the fragment a second time.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick, and the start value for the timer that continue builds.
     * It stays 0 until a first tick writes it, so a resume before then starts a timer of zero
     * length.
     */
    private long remainingMillis = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        previousExerciseName = WaEnt05.exerciseTitle9;
        exerciseTitle = WaEnt05.exerciseTitle10;
        exerciseDesc = WaEnt05.exerciseDesc10;
        gifUrl = WaEnt05.exerciseGif10;
        videoUrl = WaEnt05.exerciseVideo10;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(exerciseTitle);
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        ImageView img = v.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels directly on the layout params, which needs no relayout call
        // because the inflated view has not been laid out yet.
        img.getLayoutParams().height = 100;

        final String titulo = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen also stops the countdown through userPaused; continue
                // is the way to resume it.
                gifView.stopAnimation();
                userPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView s = v.findViewById(R.id.textPausa);
        s.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtén la duración de la pausa desde WaEnt05
        String pauseDurationStr = WaEnt05.restSeconds;
        // Integer.parseInt throws NumberFormatException when restSeconds is not a plain integer,
        // and the view is then never returned.
        pauseSeconds = Integer.parseInt(pauseDurationStr);
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());
        // The product is computed as an int and then widened to long, so 15 seconds gives 15000
        // ms.
        long millisInFuture = pauseSeconds * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag. The countdown keeps its remainingMillis, and the
                // next tick cancels the timer.
                gifView.stopAnimation();
                userPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speech.speak(pause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick, and its onFinish returns instead of navigating a second time.
                userPaused = true; // Detener el temporizador
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String ejercicio = previousExerciseName;

                    speech.speak(ejercicio);
                }
                navigateTo(new Exercise9Fragment());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same flag pair as the left arrow, so the countdown cannot also open
                // Exercise10TimerFragment after this click has done so.
                userPaused = true; // Detener el temporizador
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String ejercicio = exerciseTitle;
                    speech.speak(ejercicio);
                }
                navigateTo(new Exercise10TimerFragment());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Resumes from remainingMillis rather than from the full length. Both flags are cleared
        // first so that the new timer's first tick does not cancel it straight away.
        continuar.setOnClickListener(view -> {
            if (prefs.getBoolean("voz", true)) {
                final String message = getResources().getString(R.string.sn_weiter);
                speech.speak(message);
            }
            gifView.startAnimation();
            userPaused = false; // Reanudar la pausa
            navigating = false;
            long remainingTime = remainingMillis;
            // This timer's onFinish opens the next screen without the alert sound, the spoken
            // title or the progress reset that the first timer's onFinish performs.
            TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Comprobar si el usuario ha pausado o navegado
                    if (userPaused || navigating) {
                        cancel(); // Detener el temporizador
                        return;
                    }
                    // Whole seconds, truncated: 7500 ms left shows 7.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share as a percentage: with pauseSeconds 15 and 7500 ms left, 7500
                    // / 150 = 50.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante en milisegundos
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (userPaused || navigating) {
                        return;
                    }
                    Fragment fragment = new Exercise10TimerFragment();
                    navigateTo(fragment);
                }
            };

            // The old timer may still be running if continue is pressed without a pause. Without
            // this cancel, two timers would tick and both could navigate.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();

        });

        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar si el usuario ha pausado o navegado
                if (userPaused || navigating) {
                    cancel(); // Detener el temporizador
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Actualizar el tiempo restante en milisegundos
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (userPaused || navigating) {
                    return;
                }
                // "pito" turns on the alert sound and "voz" the spoken exercise name. Both default
                // to on when the key has never been stored.
                boolean sonidoActivado = prefs.getBoolean("pito", true);
                if (sonidoActivado) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String ejercicio = exerciseTitle;
                    speech.speak(ejercicio);
                }
                progressBar.setProgress(0);
                Fragment fragment = new Exercise10TimerFragment();
                navigateTo(fragment);

            }
        };

        // countdown holds a timer here only if the view is created again for the same fragment
        // instance. Cancelling it keeps a single timer ticking.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick. onStart restarts only the
        // GIF, so the rest stays paused until continue is pressed.
        userPaused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Replaces whatever is in content_main with the given fragment, without a back-stack entry.
     * commit() schedules the change rather than running it immediately.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
