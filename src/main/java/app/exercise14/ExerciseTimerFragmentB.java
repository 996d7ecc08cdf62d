/*
 * Drives one countdown-based exercise page. onCreateView reads PainEnt03's fifth entry into the
 * title, GIF and icon, connects the info, continue, pause and two navigation buttons, and finally
 * starts a TickCountdownTimer that redraws a seconds label and a progress bar every 100 ms. All
 * listeners, both timers and onPause share the paused and skipped flags, which a timer reads on
 * each tick to cancel itself. remainingMillis carries the last shown remainder so continue can
 * resume. Reaching zero plays the alert, speaks the next title and replaces the fragment through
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
import exercise.pause2.ExercisePauseFragment5;
import exercise.pause2.ExercisePauseFragment6;
import com.bumptech.glide.Glide;

/**
 * Same timer screen for the next exercise, using PainEnt03's fifth entry and title6. The left
 * button goes to ExercisePauseFragment5. The right button and the finish path go to
 * ExercisePauseFragment6.
 */
public class ExerciseTimerFragmentB extends Fragment {

    // UI
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;

    // State
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * Raised by the pause and info buttons and by onPause, and lowered only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the two navigation buttons, so a pending onFinish from a stopped timer does
     * not navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Holds 0 until a tick passes the flag check; a paused timer keeps the value of its last
     * displayed tick.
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
        title = PainEnt03.title5;
        description = PainEnt03.desc5;
        gifUrl = PainEnt03.gif5;
        videoUrl = PainEnt03.video5;
        // The following exercise's title, spoken when the right button is pressed or the countdown
        // ends; the left button speaks title.
        spokenTitle = PainEnt03.title6;

// Título
        ((TextView) root.findViewById(R.id.titulo)).setText(title);

// GIF
        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

// Datos locales para listener
        final String t = title;
        // The info listener captures these final copies rather than reading the fields.
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;

// Icono
        ImageView icon = root.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        // A pixel height assigned to the existing params before root is attached, so it applies at
        // the first layout.
        lp.height = 100; // altura del icono

        root.findViewById(R.id.info).setOnClickListener(v2 -> {
            gifView.stopAnimation();
            // The info screen leaves paused set; onStart restarts only the GIF, so after coming
            // back the countdown waits for continue.
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", t);
            intent.putExtra("desc", d);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });
        // Both "voz" and "pito" are read with a default of true, so voice and beep stay on until a
        // setting turns them off.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

// Controles
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);

        // CONTINUAR
        root.findViewById(R.id.continuar).setOnClickListener(v1 -> {
            gifView.startAnimation();
            // Both flags are cleared so the resumed timer can again reach onTimerFinished.
            paused = false;
            skipped = false;

            // The previous timer is cancelled first, so this new timer is the only one driving
            // the views. It starts from the last shown remainder.
            if (timer != null) {
                timer.cancel();
            }
            // Example: if the last tick stored 12400 ms, the new timer counts down from 12400 ms,
            // so the label continues from 12.
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long ms) {
                    if (paused || skipped) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(ms / 1000));
                    // The base stays the full duration, so with 30 s the bar resumes at 12400/300
                    // = 41 instead of refilling.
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

            // The voice cue follows start, so the countdown resumes whether or not "voz" is on.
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

            // Only the flag is set here; the timer cancels itself on its next tick, about 100 ms
            // later.
            paused = true;
        });

// ATRÁS
        root.findViewById(R.id.left).setOnClickListener(v1 -> {
            // Stops the countdown and blocks the finish path before replacing the fragment, so
            // only this button's navigation happens.
            paused = true;
            skipped = true;

            if (preferences.getBoolean("voz", true)) {
                String textoEntrenamiento = getString(R.string.pausa);
                speaker.speak(  textoEntrenamiento + title);
            }

            replaceFragment(
                    new ExercisePauseFragment5()

            );
        });

// SIGUIENTE
        root.findViewById(R.id.right).setOnClickListener(v1 -> {
            // Same pattern as the left button; its destination matches the finish path.
            paused = true;
            skipped = true;

            if (preferences.getBoolean("voz", true)) {
                String textoEntrenamiento = getString(R.string.pausa);
                speaker.speak( textoEntrenamiento + spokenTitle);
            }

            replaceFragment(
                    new ExercisePauseFragment6()
                    );
        });

        // TIMER + PROGRESS BAR
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);            // llenado invertido (derecha → izquierda)
        // Found before the timer is built, since the first tick writes to both views.
        timerText   = root.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // speaker is non-null from here on; listeners that use it cannot fire until onCreateView
        // has returned.
        speaker.init(getContext());

        long durationMs = durationSeconds * 1000;

        // Non-null only when the view is rebuilt for this same instance; the earlier countdown is
        // stopped so it does not keep writing to the views.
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

                // Truncates to whole seconds: 9990 ms shows "9".
                timerText.setText(
                        String.valueOf(millisUntilFinished / 1000)
                );

                // Scales the remainder to a percentage: 30 s gives a divisor of 300, so 30000 ms
                // gives 100 and 9000 ms gives 30.
                int progress = (int)
                        (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // After a pause or skip the finish is ignored.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return root;
    }

    // AUXILIARES
    private void onTimerFinished() {

        // Forces the bar to zero, which the last tick may not have reached.
        progressBar.setProgress(0);

        // Sonido de alerta (respeta preferencias)
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Voz de pausa con el siguiente ejercicio
        if (preferences.getBoolean("voz", true)) {
            String textoPausa = getString(R.string.pausa);
            speaker.speak(textoPausa + spokenTitle);
        }

        // SIGUIENTE FRAGMENT
        replaceFragment(new ExercisePauseFragment6());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting the flag makes the live timer cancel itself on its next tick; nothing restarts
        // it automatically.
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
        // Swaps whatever occupies R.id.content_main in the parent manager; commit applies the
        // change asynchronously.
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        t.replace(R.id.content_main, f);
        t.commit();
    }
}
