/*
 * Runs one timed exercise screen for the PainEnt02 entry exposed as exerciseTitle8, exerciseDesc8,
 * exerciseGif8 and exerciseVideo8. It counts down PainEnt02.exerciseSeconds while the GIF plays,
 * then puts PauseFragmentTwo into R.id.content_main. onCreateView sets up every control and starts
 * the first countdown. The paused and skipping flags, shared by the timers, the buttons and
 * onPause, let a running timer cancel itself from inside onTick. remainingMillis carries the last
 * tick's value to the continue button, which starts a new timer from it. The "voz" preference
 * controls speech and "pito" controls the alert sound, and both default to true.
 */
package app.exercise12;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import app.exercise.pause6.PauseFragmentOne;
import app.exercise.pause6.PauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseStepThreeFragment2 extends Fragment {
    /**
     * title (exerciseTitle8) is spoken by the left button. spokenText (exerciseTitle9) is spoken
     * by the right button and at the end of the countdown.
     */
    String spokenText, title, description, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    private SharedPreferences preferences;
    /**
     * Read once from PainEnt02.exerciseSeconds, it is both the first countdown's length and the
     * progress divisor.
     */
    private int totalSeconds;
    private SpeechHelper speechPlayer = null;

    // Control de estado
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the navigation buttons and cleared only by continue, it stops ticking and blocks
     * the move to the next screen.
     */
    private boolean skipping = false;
    /**
     * Updated on every accepted tick. It stays 0 until the first tick, and continue passes it to
     * the new timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
      /*Detail Activity*/
        title = PainEnt02.exerciseTitle8;
        description = PainEnt02.exerciseDesc8;
        gifUrl = PainEnt02.exerciseGif8;
        videoUrl = PainEnt02.exerciseVideo8;
       /*END*/

        spokenText = PainEnt02.exerciseTitle9;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Final copies for the anonymous listener. They keep the values held when onCreateView
        // ran.
        final String detailTitle = title;
        final String detailDescription = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;

        ImageView icon = view.findViewById(R.id.ejer8);

        icon.setImageResource(R.drawable.ic_tool_8); // imagen local

        icon.getLayoutParams().height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        /*DETAIL ACTIVITY*/
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while DetailActCls is shown and does not resume by itself
                // afterwards, so the user has to press continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", detailTitle);
                intent.putExtra("desc", detailDescription);
                intent.putExtra("gif", detailGif);
                intent.putExtra("video", detailVideo);
                startActivity(intent);
            }
        });
       /*END*/
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here unless exerciseSeconds is a plain integer, so no
        // view is returned.
        totalSeconds = Integer.parseInt(PainEnt02.exerciseSeconds);

        // Botón continuar
        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            // The flags must be cleared before the new timer starts, or its first tick would still
            // see paused and stop it.
            gifImageView.startAnimation();
            paused = false;
            skipping = false;
            // Each resume starts a separate timer. The previous one is cancelled first.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Flag-based stopping takes effect at the next tick, within 100 ms.
                    if (paused || skipping) {
                        cancel();
                        return;
                    }
                    // Seconds are floored, so 4999 ms left shows 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example with totalSeconds 20: the divisor is 200, so 20000 ms gives 100,
                    // 10000 gives 50 and 199 gives 0.
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // actualizar progreso
                }

                @Override
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    onTimerFinished();
                }
            };
            timer.start();
            // speechPlayer is assigned later in onCreateView, and that always happens before any
            // click can run this.
            if (preferences.getBoolean("voz", true)) {
                String instruction = getResources().getString(R.string.sn_weiter);
                speechPlayer.speak(instruction);
            }

        });
        // Botón pausa
        view.findViewById(R.id.pausa).setOnClickListener(v -> {
            // Raising paused is enough to stop the countdown, and remainingMillis keeps the last
            // ticked value for continue.
            gifImageView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String instruction = getResources().getString(R.string.sn_pause);
                speechPlayer.speak(instruction);
            }
            paused = true;
        });
        // Botones de navegación
        view.findViewById(R.id.left).setOnClickListener(v -> {
            // Both flags go up before the swap, so the leftover timer never writes to the removed
            // views or calls onTimerFinished.
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                speechPlayer.speak(pauseText + title);
            }
            // Left speaks this screen's title and opens PauseFragmentOne. Right and the natural
            // end both speak spokenText and open PauseFragmentTwo.
            replaceFragment(new PauseFragmentOne());
        });

        view.findViewById(R.id.right).setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                speechPlayer.speak(pauseText + spokenText);
            }
            replaceFragment(new PauseFragmentTwo());
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Turned 180 degrees, the bar shrinks from the opposite side as its value drops from 100
        // toward 0.
        progressBar.setRotation(180);

        // Both progressBar and timerText must exist before the initial timer starts, because each
        // tick updates them.
        timerText = view.findViewById(R.id.timer);

        // Inicializar TTS
        speechPlayer = new SpeechHelper();
        speechPlayer.init(getContext());

        // Temporizador inicial
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown runs the whole totalSeconds * 1000 ms with 100 as its tick
        // argument. Only continue builds later ones.
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If paused or skipped, reaching the end does nothing, so only an uninterrupted
                // countdown leads to the next screen.
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * The bar is set to 0 because the last tick may not have reached 0. Then, depending on "pito"
     * and "voz", the alert plays and the pause text plus spokenText is spoken, before the same
     * screen the right button opens replaces this one.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            speechPlayer.speak(pauseText + spokenText);
        }
        replaceFragment(new PauseFragmentTwo());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the resumed state pauses the countdown. onStart only restarts the GIF, so
        // continue is needed to go on.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * This swaps the fragment in R.id.content_main of the parent fragment manager for the given
     * one and commits, without a back-stack entry.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
