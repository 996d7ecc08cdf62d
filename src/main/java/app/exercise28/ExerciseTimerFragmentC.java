/*
 * Runs one timed exercise screen placed between two rest screens. It reads the title, description,
 * animation, video, next title and duration from static fields of CoolEnt09, shows the animation
 * with Glide and counts down, updating a number and a reversed progress bar each tick. Every
 * listener, lifecycle callback and timer shares the paused and skipped flags. Buttons and onPause
 * only set them, and the running timer cancels itself on its next tick, so remainingMillis keeps
 * the last shown value for Continue. The left button returns to ExercisePauseFragment11. The right
 * button, or a countdown that ends while unpaused, moves on to ExercisePauseFragment12.
 */
package app.exercise28;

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

import app.exercise.pause14.ExercisePauseFragment11;
import app.exercise.pause14.ExercisePauseFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentC extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by Continue.
     * The running timer checks it on every tick.
     */
    private boolean paused    = false; // flag de pausa
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons and cleared by Continue. It keeps onFinish from navigating
     * once a jump has already replaced the screen.
     */
    private boolean skipped   = false; // flag de "forward"

    /**
     * Milliseconds left as of the last tick that updated the display, used as the start of a
     * resumed countdown. It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String cueText;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio,
                container,
                false
        );

        // — Cargamos datos del ejercicio —
        title     = CoolEnt09.exerciseTitle11;
        description = CoolEnt09.exerciseDesc11;
        gifUrl    = CoolEnt09.exerciseGif11;
        videoUrl  = CoolEnt09.exerciseVideo11;
        // title is entry 11 and the cue is entry 12's title. Going back announces the first, and
        // going forward or finishing announces the second.
        cueText   = CoolEnt09.exerciseTitle12;

        // Final copies for the info click lambda to capture.
        final String titleArg = title;
        final String descArg  = description;
        final String gifArg   = gifUrl;
        final String vidArg   = videoUrl;

        // TextView con el título
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(titleArg);

        // — Configuramos el GIF —
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GifImageView, and onStart and onStop then start and stop the
        // animation.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // — Configuramos icono informativo y su click listener —
        ImageView ejInfo = view.findViewById(R.id.ejer11);
        ejInfo.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels through its existing layout params.
        ejInfo.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown through the flag, which stays set on return
        // until Continue is pressed.
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent i = new Intent(getContext(), DetailActCls.class);
            i.putExtra("titulo", titleArg);
            i.putExtra("desc",  descArg);
            i.putExtra("gif",   gifArg);
            i.putExtra("video", vidArg);
            startActivity(i);
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not a whole number. The value drives
        // both the total time and the progress divisor.
        durationSeconds = Integer.parseInt(CoolEnt09.exerciseSeconds);

        // Botón "Continuar"
        ImageView resButton = view.findViewById(R.id.continuar);
        resButton.setOnClickListener(v -> {
            gifView.startAnimation();

            paused  = false;
            skipped = false;
            // A new timer is built for the time left at the last recorded tick. The earlier timer
            // is cancelled first.
            final long startMs = remainingMillis; // reanudamos desde lo que quedaba

            if (timer != null) {
                timer.cancel();
            }
            // Uses the same tick and finish logic as the first timer. Progress is still measured
            // against the full duration, so the bar keeps its position on resume.
            timer = new TickCountdownTimer(startMs, 100) {
                @Override
                public void onTick(long millisUntil) {
                    // The timer cancels itself here, before remainingMillis changes, so the saved
                    // time equals the last displayed time.
                    if (paused || skipped) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntil / 1000));
                    // Scales the time left to 0..100. For example, with durationSeconds 45 the
                    // divisor is 450, so 9000 ms left gives 20.
                    int progress = (int) (millisUntil / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntil;
                }

                @Override
                public void onFinish() {
                    // A finish that arrives after a pause or a jump is ignored, so the screen is
                    // not replaced twice.
                    if (paused || skipped) {
                        return;
                    }
                    onExerciseFinished();
                }
            };
            timer.start();

            // "voz" is read as true when unset, and the resume cue is spoken after the new timer
            // starts.
            if (preferences.getBoolean("voz", true)) {
                String aud = getResources().getString(R.string.sn_weiter);
                voiceSpeaker.speak(aud);
            }
        });

        ImageView resButton1 = view.findViewById(R.id.pausa);
        // Stops the animation and speaks the pause cue, then raises the flag. The countdown halts
        // on its next tick.
        resButton1.setOnClickListener(v -> {
            gifView.stopAnimation();

            if (preferences.getBoolean("voz", true)) {
                String aud = getResources().getString(R.string.sn_pause);
                voiceSpeaker.speak(aud);
            }
            paused = true;
        });


        ImageView resButton2 = view.findViewById(R.id.left);
        // Going back raises both flags so the running timer stops acting, speaks this exercise's
        // own title, and shows the earlier rest screen.
        resButton2.setOnClickListener(v -> {
            // nos saltamos el timer actual

            paused  = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String aud = getResources().getString(R.string.pausa);
                aud += title;
                voiceSpeaker.speak(aud);
            }
            showFragment(new ExercisePauseFragment11());
        });

        ImageView resButton3 = view.findViewById(R.id.right);
        // Going forward raises both flags, speaks the next title, and shows the same rest screen
        // as a natural finish, without the beep.
        resButton3.setOnClickListener(v -> {
            // nos saltamos el timer actual

            paused  = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String aud = getResources().getString(R.string.pausa);
                aud += cueText;
                voiceSpeaker.speak(aud);
            }
            showFragment(new ExercisePauseFragment12());
        });

        // — Barra de progreso invertida (180°) —
        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation the bar shrinks toward the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180f);

        // — Texto del contador —
        timerText = view.findViewById(R.id.timer);

        // — Voz para contador —
        voiceSpeaker = new SpeechHelper();
        // Created before the view is returned, so it is ready before any click can reach the
        // listeners above.
        voiceSpeaker.init(getContext());

        // — Inicializamos el timer —
        final long totalMs = durationSeconds * 1000;
        // The guard applies only if onCreateView runs again on the same instance. It prevents two
        // countdowns from running together.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the whole duration in milliseconds, with a step of 100.
        timer = new TickCountdownTimer(totalMs, 100) {
            @Override
            public void onTick(long millisUntil) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntil / 1000));
                int progress = (int) (millisUntil / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntil;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Pauses the countdown the way the pause button does, but without the spoken cue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // marcamos que ya no queremos avanzar el timer
    }

    /**
     * Restarts the animation only. The paused flag stays set, so the countdown waits for Continue.
     */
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
     * Acción cuando el ejercicio termina de forma natural.
     */
    private void onExerciseFinished() {
        // Reached only from onFinish while neither flag is set. It zeroes the bar, beeps if "pito"
        // is on (true when unset), speaks the rest cue and next title if "voz" is on, then shows
        // the forward rest screen.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String aud = getResources().getString(R.string.pausa);
            aud += cueText;
            voiceSpeaker.speak(aud);
        }
        showFragment(new ExercisePauseFragment12());
    }

    /**
     * Replaces the content of content_main in the parent fragment manager. commit schedules the
     * swap and does not perform it immediately.
     */
    public void showFragment(Fragment newFragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newFragment);
        ft.commit();
    }

}
