/*
 * Runs one timed exercise screen. onCreateView fills the title, GIF and icon from PainEnt03's
 * fourth entry and wires the buttons. It then starts a countdown of PainEnt03.exerciseSeconds that
 * redraws a seconds label and a progress bar every 100 ms. The fields paused and skipped are
 * shared by every listener, both timer callbacks and onPause; a timer checks them on each tick and
 * cancels itself once either is true. remainingMillis holds the last ticked value so the continue
 * button can rebuild a timer from there. When the countdown ends, or the left or right button is
 * pressed, replaceFragment swaps in a pause screen.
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
import exercise.pause2.ExercisePauseFragment4;
import exercise.pause2.ExercisePauseFragment5;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA extends Fragment {

    // UI
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;

    // State
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * Set by the pause and info buttons and by onPause, and cleared only by the continue button,
     * so a running timer stops on its next tick and stays stopped until continue is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons before they navigate, so onFinish returns without
     * calling onTimerFinished and no second fragment replacement follows.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; it stays 0 until the first
     * such tick.
     */
    private long remainingMillis = 0;

    String title, description, gifUrl, videoUrl, spokenTitle;
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        View root =
                inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

// -----------------------------
// Datos
// -----------------------------
        title = PainEnt03.title4;
        description = PainEnt03.desc4;
        gifUrl = PainEnt03.gif4;
        videoUrl = PainEnt03.video4;
        // spokenTitle takes the fifth title, the exercise that follows, and is spoken by the right
        // button and after the countdown; the left button speaks title instead.
        spokenTitle = PainEnt03.title5;

// Título
        ((TextView) root.findViewById(R.id.titulo)).setText(title);

// -----------------------------
// GIF
// -----------------------------
        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

// -----------------------------
// Listeners
// -----------------------------
        final String t = title;
        // The info listener captures these final copies, so the extras hold the values read just
        // above.
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;

// -----------------------------
// Icono del ejercicio
// -----------------------------
        ImageView icon = root.findViewById(R.id.ejer4);

        icon.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        // The height is in pixels and is set on the existing params object; root is not attached
        // yet, so the new height applies at its first layout.
        lp.height = 100; // altura del icono

        // Opening the details stops the GIF and sets paused, so the countdown cancels itself on
        // its next tick; onStart later restarts the GIF but leaves paused set, so the countdown
        // resumes only through the continue button.
        root.findViewById(R.id.info).setOnClickListener(v2 -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", t);
            intent.putExtra("desc", d);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

// -----------------------------
// Controles
// -----------------------------
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);

        // CONTINUAR
        root.findViewById(R.id.continuar).setOnClickListener(v1 -> {
            // Clearing skipped as well as paused lets a timer resumed here reach onTimerFinished
            // again.
            gifView.startAnimation();
            paused = false;
            skipped = false;

            // Starts a new timer from remainingMillis. The earlier timer is cancelled first, so
            // only one timer updates the views. If remainingMillis is
            // still 0 (no tick yet), this timer starts with nothing left.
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
                    // Uses the same percentage formula as the first timer, with the full duration
                    // as the base, so a resumed bar continues from where it stopped instead of
                    // refilling.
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
            // The spoken cue comes after timer.start, so the countdown resumes whether or not
            // "voz" is on; the preference counts as true when unset.
            if (preferences.getBoolean("voz", true)) {

                String textoContinuar = getString(R.string.sn_weiter);
                speaker.speak(textoContinuar);

            }


        });

        // PAUSA
        root.findViewById(R.id.pausa).setOnClickListener(v1 -> {
            // Pause only sets the flag; the timer sees it on its next tick, about 100 ms later,
            // and cancels itself, leaving remainingMillis at the previous tick's value.
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {

                String textoContinuar = getString(R.string.sn_pause);
                speaker.speak(textoContinuar);

            }

            paused = true;
        });

// ATRÁS
        root.findViewById(R.id.left).setOnClickListener(v1 -> {
            // Both flags are set before replaceFragment, which stops the countdown and keeps
            // onFinish from also navigating; this button speaks the current title and returns to
            // ExercisePauseFragment4.
            paused = true;
            skipped = true;

            if (preferences.getBoolean("voz", true)) {
                String textoEntrenamiento = getString(R.string.pausa);
                speaker.speak(  textoEntrenamiento + title);
            }

            replaceFragment(
                    new ExercisePauseFragment4()

            );
        });

// SIGUIENTE
        root.findViewById(R.id.right).setOnClickListener(v1 -> {
            // Works like the left button but speaks the following exercise's title and moves to
            // ExercisePauseFragment5, the same destination as onTimerFinished.
            paused = true;
            skipped = true;

            if (preferences.getBoolean("voz", true)) {
                String textoEntrenamiento = getString(R.string.pausa);
                speaker.speak(textoEntrenamiento + spokenTitle);
            }

            replaceFragment(
                    new ExercisePauseFragment5()

            );
        });

        // -----------------------------
// TIMER + PROGRESS BAR
// -----------------------------
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);            // llenado invertido (derecha → izquierda)
        // The views are found before the timer is created because onTick writes to them from its
        // first tick.
        timerText   = root.findViewById(R.id.timer);

        // The speaker is created after the listeners are set; this works because listeners run
        // only after onCreateView returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: exerciseSeconds "30" gives 30000 ms.
        long durationMs = durationSeconds * 1000;

        // timer is null on a first creation; if the view is created again for the same instance,
        // the old countdown is cancelled first.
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

                // Integer division truncates, so 29950 ms shows "29".
                timerText.setText(
                        String.valueOf(millisUntilFinished / 1000)
                );

                // Dividing by durationSeconds*10 maps the full duration to 100: with 30 s, 29950
                // ms gives 29950/300 = 99 and 15000 ms gives 50.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A finish after pause or skip returns quietly and leaves remainingMillis
                // unchanged.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return root;
    }

    // -----------------------------
// AUXILIARES
// -----------------------------
    private void onTimerFinished() {

        // Empties the bar, since the last tick can leave it above zero.
        progressBar.setProgress(0);

        // Sonido de alerta (respeta preferencias)
        if (preferences.getBoolean("pito", true)) {
            // The beep plays only if the preference "pito" is true or unset.
            AlertSound.playAlert(getContext());
        }

        // Voz de pausa con el siguiente ejercicio
        if (preferences.getBoolean("voz", true)) {
            String textoPausa = getString(R.string.pausa);
            speaker.speak(textoPausa + spokenTitle);
        }

        // SIGUIENTE FRAGMENT
        replaceFragment(new ExercisePauseFragment5());
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag; nothing here
        // restarts it, so after returning the user must press continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF animation and not the countdown.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment f) {
        // Replaces whatever occupies R.id.content_main in the parent FragmentManager; commit
        // schedules the transaction rather than running it at once.
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        t.replace(R.id.content_main, f);
        t.commit();
    }
}
