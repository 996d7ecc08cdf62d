/*
 * Presents the exercise stored in M02Act's fields numbered 14, with a GIF, a detail link and a
 * countdown of M02Act.exerciseSecs seconds ticking every 100 ms. Buttons and onPause communicate
 * with the running timer only through the paused and skipping flags, checked on every tick and in
 * onFinish. Continue resets both flags and starts a new timer from the last recorded
 * remainingMillis. Completion and the right button lead to ExercisePauseFragmentOne2, and left
 * leads to ExercisePauseFragmentThree.
 */
package app.exercise33;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause16.ExercisePauseFragmentOne2;
import app.exercise.pause16.ExercisePauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentF extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Fixed for the view's life and used as the progress base by every timer, including ones
     * continue creates from a shorter remainder.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    /**
     * Turned on by pause, info, left, right and onPause, and turned off only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Turned on with paused by left and right just before replacing the fragment, and turned off
     * only by continue.
     */
    private boolean skipping = false;
    private SpeechHelper voicePlayer = null;
    /**
     * Holds the last unflagged tick's value, starting at 0, and seeds the timer continue builds.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    /**
     * Title field numbered 15, spoken after the pause phrase by right and by finishExercise.
     */
    String speechText;
    String gifUrl;
    String videoUrl;

    /**
     * Sets up the views and listeners and launches a countdown of the whole duration.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio tomados de M02Act
        title = M02Act.exerciseTitle14;
        description = M02Act.exerciseDesc14;
        gifUrl = M02Act.exerciseGif14;
        videoUrl = M02Act.exerciseVideo14;
        speechText = M02Act.exerciseTitle15;

        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Fixed copies for the info lambda, so the detail screen receives what this view
        // displayed.
        String tular = title;
        String desc = description;
        String gif = gifUrl;
        String videol = videoUrl;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // Pixel units, not dp.
        ejer14.getLayoutParams().height = 100;


        // Configurar clic para mostrar detalles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            // The timer stops itself on its next tick while the detail activity is up. onResume
            // does not restart it, so continue is needed.
            paused  = true;
            Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", tular);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", videol);
            startActivity(intent);
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String durationStr = M02Act.exerciseSecs;
        // NumberFormatException is thrown here when exerciseSecs is null or not an integer.
        durationSeconds = Integer.parseInt(durationStr);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Flags are cleared first, otherwise the fresh timer's first tick would cancel it. The
        // previous timer is cancelled so they never run side by side.
        btnContinuar.setOnClickListener(v  -> {
            gifImageView.startAnimation();
            paused = false;
            skipping = false;
            // Still 0 when no unflagged tick has run, giving a 0 ms timer.
            long millis = remainingMillis;

            if (timer != null) {
                timer.cancel();
            }
            // Its progress uses the full duration. Resuming at 6000 ms of a 20 s exercise gives
            // 6000 / 200 = 30.
            timer = new TickCountdownTimer(millis, 100) {
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    finishExercise();
                }
                public void onTick(long millisUntilFinished) {
                    if (paused || skipping) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            };
            timer.start();

            // Speech is on by default, because "voz" falls back to true.
            if (preferences.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.sn_weiter);
                voicePlayer.speak(texto);
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa); // referencia al botón existente
        btnPausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String textopause = getResources().getString(R.string.sn_pause);
                voicePlayer.speak(textopause);
            }
            // The running timer notices this within one 100 ms tick, and remainingMillis keeps the
            // last value shown.
            paused = true;
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(v -> {
            // Setting both flags before the replace keeps the old timer from ticking or finishing
            // into a second navigation. This speaks the current exercise's title.
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.pausa);
                voicePlayer.speak(texto + title);
            }
            showFragment(new ExercisePauseFragmentThree());
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(v -> {
            // Like left, but speaks speechText and goes to ExercisePauseFragmentOne2, where
            // finishExercise also goes.
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.pausa);
                voicePlayer.speak(texto + speechText);
            }
            showFragment(new ExercisePauseFragmentOne2());
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the other end as time drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Assigned before any listener can run, since they only touch it on click.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getActivity());

        // For example, 20 seconds gives 20000 ms.
        long millis = durationSeconds * 1000;

        // Non-null only when this instance already created a view, whose timer is stopped here.
        if (timer != null) {
            timer.cancel();
        }
        // onFinish checks the flags too, covering a pause or skip that lands after the last tick.
        timer = new TickCountdownTimer(millis, 100) {
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }

            public void onTick(long millisUntilFinished) {
                // Besides continue cancelling the held timer, these flags are the only way to stop it.
                if (paused || skipping) { // si se pausó, detenemos el contador
                    cancel();
                    return;
                }
                // Whole seconds by truncation, so 7999 ms shows 7.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // The remaining percentage: 20 s gives a divisor of 200, so 20000 ms shows 100 and
                // 5000 ms shows 25. A 0 duration divides by zero and throws ArithmeticException.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    /**
     * Counting halts through the flag on the next tick, and the flag survives onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detenemos la animación y guardamos estado
        gifImageView.stopAnimation();
        paused = true; // el contador se detiene en su siguiente tick
    }

    /**
     * Resumes the GIF only, and the countdown stays stopped until continue.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reanuda la animación del GIF
        gifImageView.startAnimation();
    }

    /**
     * Reached only from an unflagged onFinish. It beeps if "pito" is on and speaks if "voz" is on,
     * both true by default, then moves to the next screen.
     */
    private void finishExercise() {
        // A last tick near 100 ms can leave a small value, for example 100 / 50 = 2 for a 5 s
        // exercise, so the bar is reset to 0.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String texto =  getResources().getString(R.string.pausa);
            voicePlayer.speak(texto + speechText);
        }
        showFragment(new ExercisePauseFragmentOne2());
    }

    /**
     * Replaces the content of R.id.content_main with no back stack entry, so back skips this
     * screen. commit() is applied later and throws IllegalStateException after the host's state is
     * saved.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onStop() {
        // By now onPause has set paused, so no timer keeps counting.
        super.onStop();
        // Siempre detiene la animación cuando la actividad ya no es visible
        gifImageView.stopAnimation();
    }
}
