/*
 * Shows a timed exercise using PainEnt03's sixth entry. onCreateView sets the title, GIF and icon,
 * binds the buttons, then starts a 100 ms tick countdown of exerciseSeconds that updates a seconds
 * label and a progress bar. The buttons and onPause write the flags paused and skipped, and each
 * timer callback reads them and cancels itself when either is set. remainingMillis stores the last
 * displayed remainder so continue can start a replacement timer from it. When the countdown ends,
 * onTimerFinished beeps, speaks the next title and hands off to the next pause screen via
 * replaceFragment.
 */
package app.exercise14;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import zalvalin.backpainreliefexercises.straightposture.R;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise.pause2.ExercisePauseFragment6;
import exercise.pause2.PauseExerciseSevenFragment;
import com.bumptech.glide.Glide;

/**
 * Timer screen for the exercise that uses PainEnt03's sixth entry and title7. The left button
 * goes to ExercisePauseFragment6. The right button and the end of the countdown go to
 * PauseExerciseSevenFragment.
 */
public class ExerciseTimerFragmentC extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;


    private SharedPreferences preferences;

    private SpeechHelper speaker = null;

    private int durationSeconds;
    /**
     * Set by the pause and info buttons and by onPause; only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, so an onFinish after navigation does nothing.
     */
    private boolean skipped = false;
    /**
     * Updated only by ticks that pass the flag check; it is zero before the first one.
     */
    private long remainingMillis = 0;

    String title, description, gifUrl, videoUrl, spokenTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root =
                inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

// Datos
        title = PainEnt03.title6;
        description = PainEnt03.desc6;
        gifUrl = PainEnt03.gif6;
        videoUrl = PainEnt03.video6;
        // The next exercise's title; the right button and the finish path speak it, while the left
        // button speaks title.
        spokenTitle = PainEnt03.title7;

// Título
        ((TextView) root.findViewById(R.id.titulo)).setText(title);

// GIF
        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

// Listeners locales
        final String t = title;
        // The info listener captures these copies in place of the fields.
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;

// Icono
        ImageView icon = root.findViewById(R.id.ejer6);
        icon.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        // Pixels, set on the params object itself and applied when root is first laid out.
        lp.height = 100; // altura del icono

        root.findViewById(R.id.info).setOnClickListener(v2 -> {
            gifView.stopAnimation();
            // paused stays set after returning from the info screen; onStart restarts only the
            // GIF, so continue must be pressed to resume.
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", t);
            intent.putExtra("desc", d);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });
        // Every button reads "voz" from these preferences; they are loaded before onCreateView
        // returns, so they are set before any click is handled.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

// Controles
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);

        // CONTINUAR
        root.findViewById(R.id.continuar).setOnClickListener(v1 -> {
            gifView.startAnimation();
            // Clearing skipped too means a resumed countdown can again end in onTimerFinished.
            paused = false;
            skipped = false;

            // A fresh timer resumes from remainingMillis. The earlier one is cancelled first.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long ms) {
                    if (paused || skipped) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(ms / 1000));
                    // The full duration stays the base, so a resumed bar continues from its paused
                    // length.
                    progressBar.setProgress((int) (ms / (durationSeconds * 10)));
                    remainingMillis = ms;
                }

                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    onTimerFinished();
                }
            };
            timer.start();
            // Speaking after start keeps the resume independent of the voice setting.
            if (preferences.getBoolean("voz", true)) {

                String textoContinuar = getString(R.string.sn_weiter);
                speaker.speak(textoContinuar);

            }

        });

        // PAUSA
        root.findViewById(R.id.pausa).setOnClickListener(v1 -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {

                String textoContinuar = getString(R.string.sn_pause);
                speaker.speak(textoContinuar);

            }

            // The flag takes effect on the next tick, which cancels the timer; remainingMillis
            // keeps the previous tick's value.
            paused = true;
        });

// ATRÁS
        root.findViewById(R.id.left).setOnClickListener(v1 -> {
            // Both flags go up before navigating, so the countdown stops and its finish cannot
            // trigger a second replacement.
            paused = true;
            skipped = true;

        if (preferences.getBoolean("voz", true)) {
                String textoEntrenamiento = getString(R.string.pausa);
                speaker.speak(  textoEntrenamiento + title);
            }

            replaceFragment(
                    new ExercisePauseFragment6()

            );
        });

// SIGUIENTE
        root.findViewById(R.id.right).setOnClickListener(v1 -> {
            paused = true;
            skipped = true;

            if (preferences.getBoolean("voz", true)) {
                String textoEntrenamiento = getString(R.string.pausa);
                speaker.speak(textoEntrenamiento + spokenTitle);
            }

            replaceFragment(
                    new PauseExerciseSevenFragment()
            );
        });

        // TIMER + PROGRESS
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);            // llenado invertido (derecha → izquierda)
        // The views are assigned before the timer starts, since onTick writes to them.
        timerText   = root.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Created after the listeners, which works because clicks are handled only after this
        // method returns.
        speaker.init(getContext());

        // Example: exerciseSeconds "45" gives 45000 ms.
        long durationMs = durationSeconds * 1000;

        // Non-null only if the view is recreated for this instance; the old countdown is cancelled
        // first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMs, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                    return;
                }

                // Whole seconds by truncation: 44900 ms shows "44".
                timerText.setText(
                        String.valueOf(millisUntilFinished / 1000)
                );

                // The divisor durationSeconds*10 maps the full time to 100: with 45 s, 22500 ms
                // gives 22500/450 = 50.
                progressBar.setProgress(
                        (int) (millisUntilFinished / (durationSeconds * 10))
                );

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A stopped countdown finishes silently.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return root;
    }


    private void onTimerFinished() {

        // Clears the bar, which the last tick can leave above zero.
        progressBar.setProgress(0);

        // Sonido de alerta (respeta preferencias)
        if (preferences.getBoolean("pito", true)) {
            // The beep plays only when "pito" is true or absent.
            AlertSound.playAlert(getContext());
        }

        // Voz de pausa con el siguiente ejercicio
        if (preferences.getBoolean("voz", true)) {
            String textoPausa = getString(R.string.pausa);
            speaker.speak(textoPausa + spokenTitle);
        }

        // SIGUIENTE FRAGMENT
        replaceFragment(new PauseExerciseSevenFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pausing the fragment stops the countdown at its next tick, and it is not resumed
        // automatically.
        paused = true;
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

    public void replaceFragment(Fragment f) {
        // Replaces the content of R.id.content_main in the parent manager; the commit is applied
        // asynchronously.
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        t.replace(R.id.content_main, f);
        t.commit();
    }
}
