/*
 * Runs one timed exercise screen: onCreateView reads this exercise's texts, GIF and video link
 * from static fields of M02Act, shows the GIF with Glide and counts down M02Act.exerciseSecs
 * seconds, updating a number and a progress bar every 100 ms. The click listeners, the lifecycle
 * callbacks and the timer share the paused and skipping flags; setting either makes the running
 * timer cancel itself on its next tick. Continue clears both flags and builds a fresh timer from
 * remainingMillis. An unflagged finish goes through finishExercise to ExercisePauseFragmentTwo,
 * and left and right jump to ExercisePauseFragmentOne or Two at once.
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

import app.exercise.pause16.ExercisePauseFragmentOne;
import app.exercise.pause16.ExercisePauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentD extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Full exercise length, parsed once per view. The progress divisor always uses it, even after
     * continue restarts from a shorter remainingMillis.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by left and right just before the fragment is replaced, and cleared
     * only by continue.
     */
    private boolean skipping = false;
    private SpeechHelper voicePlayer = null;
    /**
     * Last millisUntilFinished recorded by an unflagged tick. It is 0 until the first such tick,
     * and continue restarts from it.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    /**
     * Spoken after the pause phrase by the right button and by finishExercise. It holds the title
     * that ExerciseTimerFragmentE shows as its own.
     */
    String speechText;
    String gifUrl;
    String videoUrl;

    /**
     * Builds the screen, wires five click listeners and starts the first countdown from the full
     * duration.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio tomados de M02Act
        title = M02Act.exerciseTitle12;
        description = M02Act.exerciseDesc12;
        gifUrl = M02Act.exerciseGif12;
        videoUrl = M02Act.exerciseVideo12;
        speechText = M02Act.exerciseTitle13;
        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Effectively final copies captured by the info lambda, so the extras match what this view
        // showed.
        String tular = title;
        String desc = description;
        String gif = gifUrl;
        String videol = videoUrl;

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, not dp.
        ejer12.getLayoutParams().height = 100;

        // Configurar clic para mostrar detalles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            // The timer cancels on its next tick while the detail screen is open. onResume later
            // restarts only the GIF, so counting resumes through continue.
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
        // Throws NumberFormatException if exerciseSecs is null or not a plain integer, which
        // aborts creating the view.
        durationSeconds = Integer.parseInt(durationStr);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Clears both flags before the new timer starts, or its first tick would cancel it. The
        // old timer, if any, is cancelled before the new one starts.
        btnContinuar.setOnClickListener(v  -> {
            gifImageView.startAnimation();
            paused = false;
            skipping = false;
            // Until a tick has recorded a value this is 0, so an early press starts the new timer
            // with 0 ms.
            long millis = remainingMillis;

            if (timer != null) {
                timer.cancel();
            }
            // Progress still divides by the full durationSeconds. Resuming at 12000 ms of a 30 s
            // exercise shows 12000 / 300 = 40, not a full bar.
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

            // "voz" defaults to true, so speech stays on unless the preference is stored as false.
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
            // The timer keeps running until its next tick, at most 100 ms later. remainingMillis
            // keeps the last unflagged value for continue.
            paused = true;
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(v -> {
            // Both flags go up before the replace, so neither a pending tick nor onFinish of this
            // timer acts once the screen is gone. This button speaks the current title.
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.pausa);
                voicePlayer.speak(texto + title);
            }
            showFragment(new ExercisePauseFragmentOne());
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(v -> {
            // Same as left but speaks speechText and goes to ExercisePauseFragmentTwo, the same
            // target finishExercise uses.
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.pausa);
                voicePlayer.speak(texto + speechText);
            }
            showFragment(new ExercisePauseFragmentTwo());
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the shrinking bar drains from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created after the listeners are registered. They read voicePlayer only when clicked, and
        // it is set by then.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getActivity());

        // For example, 30 seconds gives 30000 ms.
        long millis = durationSeconds * 1000;

        // timer is non-null only when this same fragment instance built an earlier view. That
        // timer is cancelled so two do not count at once.
        if (timer != null) {
            timer.cancel();
        }
        // onFinish checks the flags again because a flag set after the last tick would otherwise
        // still navigate.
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
                // Integer division truncates, so 29950 ms shows 29.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Gives the remaining share of the full time, from 100 down to 0. At 30 s the
                // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. A duration of 0
                // makes the divisor 0 and throws ArithmeticException.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    /**
     * The timer is not cancelled directly, and paused stays set after onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detenemos la animación y guardamos estado
        gifImageView.stopAnimation();
        paused = true; // el contador se detiene en su siguiente tick
    }

    /**
     * Restarts only the GIF. paused is untouched, so the countdown waits for continue.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reanuda la animación del GIF
        gifImageView.startAnimation();
    }

    /**
     * Runs when a timer ends with neither flag set. Preferences "pito" and "voz" both default to
     * on.
     */
    private void finishExercise() {
        // The last tick can leave a small value, for example 100 ms of a 5 s exercise gives 100 /
        // 50 = 2, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String texto =  getResources().getString(R.string.pausa);
            voicePlayer.speak(texto + speechText);
        }
        showFragment(new ExercisePauseFragmentTwo());
    }

    /**
     * Replaces whatever is in R.id.content_main in the parent's manager. There is no
     * addToBackStack, so back does not return here. commit() applies later and throws
     * IllegalStateException once the host's state has been saved.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onStop() {
        // onPause has always run before this, so paused is already set.
        super.onStop();
        // Siempre detiene la animación cuando la actividad ya no es visible
        gifImageView.stopAnimation();
    }
}
