/*
 * Runs one timed exercise screen for the PainEnt02 entry exposed as exerciseTitle6, exerciseDesc6,
 * exerciseGif6 and exerciseVideo6. It counts down PainEnt02.exerciseSeconds while the GIF plays,
 * then puts ExercisePauseFragment7 into R.id.content_main. onCreateView wires every control and
 * starts the first countdown. The timers, the button handlers and onPause share two flags, paused
 * and skipping, which a running timer checks on each tick to cancel itself. They also share
 * remainingMillis, which the continue button uses to restart from the last tick. Speech and the
 * alert sound depend on the "voz" and "pito" default preferences, and both are on when unset.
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

import app.exercise.pause6.ExercisePauseFragment6;
import app.exercise.pause6.ExercisePauseFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseStepOneFragment2 extends Fragment {
    /**
     * spokenText holds exerciseTitle7 and is spoken after the pause string by the right button and
     * when the countdown ends. title is spoken by the left button.
     */
    String spokenText, title, description, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    private SharedPreferences preferences;
    /**
     * Parsed once from PainEnt02.exerciseSeconds, it sets the length of the first countdown and
     * the divisor used for progress.
     */
    private int totalSeconds;
    private SpeechHelper speechPlayer = null;

    // Control de estado
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the two navigation buttons set this, and only continue clears it. With paused, it stops
     * onTick and keeps onFinish from moving on.
     */
    private boolean skipping = false;
    /**
     * Holds the last millisUntilFinished a tick saw. It is 0 until the first tick, and the
     * continue button's new timer starts from it.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
      /*Detail Activity*/
        title = PainEnt02.exerciseTitle6;
        description = PainEnt02.exerciseDesc6;
        gifUrl = PainEnt02.exerciseGif6;
        videoUrl = PainEnt02.exerciseVideo6;
       /*END*/

        spokenText = PainEnt02.exerciseTitle7;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // The anonymous listener captures these final copies, so the detail screen gets the values
        // held when onCreateView ran.
        final String detailTitle = title;
        final String detailDescription = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;

        ImageView icon = view.findViewById(R.id.ejer6);

        icon.setImageResource(R.drawable.ic_tool_8); // imagen local

        icon.getLayoutParams().height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        /*DETAIL ACTIVITY*/
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running countdown cancels itself on its next tick while the detail activity
                // covers this screen. Coming back does not restart it, because the user must press
                // continue.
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

        // parseInt throws NumberFormatException unless exerciseSeconds is a plain integer, and
        // then the view is never returned.
        totalSeconds = Integer.parseInt(PainEnt02.exerciseSeconds);

        // Botón continuar
        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            // Both flags are cleared before the timer is built. Otherwise its first tick would
            // still see paused and cancel at once.
            gifImageView.startAnimation();
            paused = false;
            skipping = false;
            // Each press builds a new timer from remainingMillis. The earlier timer is
            // cancelled here first, so only one countdown runs at a time.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipping) {
                        cancel();
                        return;
                    }
                    // Integer division floors the display, so 29999 ms left shows 29.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example with totalSeconds 30: the divisor is 300, so 30000 ms left gives
                    // 100, 15000 gives 50 and 299 gives 0.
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
            // speechPlayer is assigned further down in onCreateView, but a click can only arrive
            // after that method has returned.
            if (preferences.getBoolean("voz", true)) {
                String instruction = getResources().getString(R.string.sn_weiter);
                speechPlayer.speak(instruction);
            }

        });
        // Botón pausa
        view.findViewById(R.id.pausa).setOnClickListener(v -> {
            // Pause only raises the flag. remainingMillis keeps the last ticked value, so continue
            // resumes close to where the bar stopped.
            gifImageView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String instruction = getResources().getString(R.string.sn_pause);
                speechPlayer.speak(instruction);
            }
            paused = true;
        });

        // Botones de navegación
        view.findViewById(R.id.left).setOnClickListener(v -> {
            // Both flags are raised before the swap, so the old timer stops touching these views
            // and never calls onTimerFinished after the screen is gone.
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                speechPlayer.speak(pauseText + title);
            }

            // Left speaks this screen's own title and opens ExercisePauseFragment6. Right and the
            // natural end both speak spokenText and open ExercisePauseFragment7.
            replaceFragment(new ExercisePauseFragment6());
        });

        view.findViewById(R.id.right).setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                speechPlayer.speak(pauseText + spokenText);
            }
            replaceFragment(new ExercisePauseFragment7());
        });

        progressBar = view.findViewById(R.id.progressBar);

        // The bar value falls from 100 toward 0, and turning the bar 180 degrees makes it shrink
        // from the opposite side.
        progressBar.setRotation(180);

        // progressBar and timerText must be set before the initial timer starts, because every
        // onTick writes to both.
        timerText = view.findViewById(R.id.timer);

        // Inicializar TTS
        speechPlayer = new SpeechHelper();
        speechPlayer.init(getContext());

        // Temporizador inicial
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the full totalSeconds * 1000 ms with 100 as its tick
        // argument. Later countdowns come only from continue.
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
                // A countdown that ends after a pause or skip does nothing here, so only an
                // uninterrupted run moves on.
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
     * The bar is set to 0 because the last tick may have left it above 0. Then the alert plays if
     * "pito" is on, the pause text plus spokenText is spoken if "voz" is on, and the same pause
     * screen as the right button is shown.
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
        replaceFragment(new ExercisePauseFragment7());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting paused stops the countdown whenever the fragment leaves the resumed state.
        // onStart restarts only the GIF, so the timer waits for continue.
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
     * This replaces whatever sits in R.id.content_main in the parent fragment manager and commits.
     * Nothing is added to the back stack.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
