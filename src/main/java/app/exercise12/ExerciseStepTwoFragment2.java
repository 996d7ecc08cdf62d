/*
 * Runs one timed exercise screen for the PainEnt02 entry exposed as exerciseTitle7, exerciseDesc7,
 * exerciseGif7 and exerciseVideo7. It counts down PainEnt02.exerciseSeconds with its GIF playing
 * and then puts PauseFragmentOne into R.id.content_main. onCreateView builds all the controls and
 * starts the first countdown. The timers, button handlers and onPause share the paused and
 * skipping flags, and every tick checks them so a timer can cancel itself. remainingMillis records
 * the last tick so continue can start a new timer from there. Spoken lines need the "voz"
 * preference and the alert needs "pito", and both are on by default.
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

import app.exercise.pause6.ExercisePauseFragment7;
import app.exercise.pause6.PauseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseStepTwoFragment2 extends Fragment {
    /**
     * spokenText holds exerciseTitle8 and is used by the right button and the countdown's end.
     * title is used by the left button.
     */
    String spokenText, title, description, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    private SharedPreferences preferences;
    /**
     * Taken once from PainEnt02.exerciseSeconds, it is the first countdown's length and the
     * progress divisor.
     */
    private int totalSeconds;
    private SpeechHelper speechPlayer = null;

    // Control de estado
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the left and right buttons raise it and only continue lowers it. While it is up, no
     * tick or finish acts.
     */
    private boolean skipping = false;
    /**
     * The most recent millisUntilFinished. It is 0 before the first tick, and continue's timer
     * starts from it.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
      /*Detail Activity*/
        title = PainEnt02.exerciseTitle7;
        description = PainEnt02.exerciseDesc7;
        gifUrl = PainEnt02.exerciseGif7;
        videoUrl = PainEnt02.exerciseVideo7;
       /*END*/

        spokenText = PainEnt02.exerciseTitle8;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // These final values are what the anonymous click listener captures for the detail screen.
        final String detailTitle = title;
        final String detailDescription = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;

        ImageView icon = view.findViewById(R.id.ejer7);

        icon.setImageResource(R.drawable.ic_tool_8); // imagen local

        icon.getLayoutParams().height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        /*DETAIL ACTIVITY*/
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raising paused stops the countdown while the detail activity is open. Coming
                // back leaves it stopped until continue is pressed.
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

        // A non-integer exerciseSeconds makes parseInt throw NumberFormatException, and
        // onCreateView then never returns a view.
        totalSeconds = Integer.parseInt(PainEnt02.exerciseSeconds);

        // Botón continuar
        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            // Clearing the flags first matters, because a still-set paused would make the new
            // timer cancel on its first tick.
            gifImageView.startAnimation();
            paused = false;
            skipping = false;
            // A fresh timer from remainingMillis. Any older timer is cancelled first.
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
                    // The display floors to whole seconds, so 9999 ms left shows 9.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example with totalSeconds 45: the divisor is 450, so 45000 ms gives 100,
                    // 22500 gives 50 and 449 gives 0.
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
            // speechPlayer is created further down in onCreateView, which finishes before any
            // click can fire.
            if (preferences.getBoolean("voz", true)) {
                String instruction = getResources().getString(R.string.sn_weiter);
                speechPlayer.speak(instruction);
            }

        });
        // Botón pausa
        view.findViewById(R.id.pausa).setOnClickListener(v -> {
            // Pause only raises the flag, and remainingMillis keeps the value continue will resume
            // from.
            gifImageView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String instruction = getResources().getString(R.string.sn_pause);
                speechPlayer.speak(instruction);
            }
            paused = true;
        });

        // Botones de navegación
        view.findViewById(R.id.left).setOnClickListener(v -> {
            // Raising both flags before swapping keeps the old timer from updating the removed
            // views or reaching onTimerFinished.
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                speechPlayer.speak(pauseText + title);
            }

            // Left speaks this screen's title and shows ExercisePauseFragment7. Right and the
            // natural end speak spokenText and show PauseFragmentOne.
            replaceFragment(new ExercisePauseFragment7());
        });

        view.findViewById(R.id.right).setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.pausa);
                speechPlayer.speak(pauseText + spokenText);
            }
            replaceFragment(new PauseFragmentOne());
        });

        progressBar = view.findViewById(R.id.progressBar);

        // As the value drops from 100 toward 0, the 180-degree turn makes the bar empty from the
        // other side.
        progressBar.setRotation(180);

        // Every onTick writes to timerText and progressBar, so both must be set before the initial
        // timer starts.
        timerText = view.findViewById(R.id.timer);

        // Inicializar TTS
        speechPlayer = new SpeechHelper();
        speechPlayer.init(getContext());

        // Temporizador inicial
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown lasts totalSeconds * 1000 ms with 100 as its tick argument. Later
        // ones are started only by continue.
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
                // A run that was paused or skipped ends silently, so navigation happens only after
                // an uninterrupted countdown.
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
     * The bar is zeroed in case the last tick left it above 0. Then the alert plays ("pito") and
     * the pause text plus spokenText is spoken ("voz"), and PauseFragmentOne, the right button's
     * target, takes over.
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
        replaceFragment(new PauseFragmentOne());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown stops once the fragment is no longer resumed. onStart restarts only the
        // GIF, so continue must be pressed to go on.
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
     * This replaces the fragment in R.id.content_main of the parent fragment manager and commits,
     * with no back-stack entry.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
