/*
 * Runs one timed exercise screen. It reads the title, description, animation, video, cue title and
 * duration from static fields of CoolEnt09, shows the animation with Glide and starts a countdown
 * that updates a number and a reversed progress bar on each tick. The paused and skipped flags are
 * shared by every listener, lifecycle callback and timer object. Buttons and onPause only set
 * them, and the running timer reads them on its next tick and cancels itself, so remainingMillis
 * keeps the last shown value. Continue clears the flags and builds a new timer from
 * remainingMillis. When the countdown ends unpaused, or the right button is pressed, an optional
 * beep and spoken cue play and ExercisePauseTwoFragment2 replaces this fragment in content_main.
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

import app.exercise.pause14.ExercisePauseTwoFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment extends Fragment {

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
     * Set only by the right button and cleared by Continue. It also stops onFinish from replacing
     * the screen a second time after a skip has already done so.
     */
    private boolean skipped   = false; // flag de "forward"

    /**
     * Milliseconds left as of the last tick that updated the display; Continue restarts from this
     * value. It stays 0 until the first such tick.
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
        title     = CoolEnt09.exerciseTitle1;
        description = CoolEnt09.exerciseDesc1;
        gifUrl    = CoolEnt09.exerciseGif1;
        videoUrl  = CoolEnt09.exerciseVideo1;
        // The cue is the title of the following entry (exerciseTitle2), which is spoken after the
        // rest announcement.
        cueText   = CoolEnt09.exerciseTitle2;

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
        // Glide loads gifUrl into the GifImageView, and onStart and onStop then start and stop its
        // animation.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // — Configuramos icono informativo y su click listener —
        ImageView ejInfo = view.findViewById(R.id.ejer1);
        ejInfo.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels through its existing layout params.
        ejInfo.getLayoutParams().height = 100;
        ejInfo.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details counts as a pause: the flag stops the countdown at its next tick.
        // Nothing clears the flag on return, so Continue is needed to resume.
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
        // Throws NumberFormatException if exerciseSeconds is not a whole number. The value sets
        // both the total time and the progress divisor.
        durationSeconds = Integer.parseInt(CoolEnt09.exerciseSeconds);

        // Botón "Continuar"
        ImageView resButton = view.findViewById(R.id.continuar);
        resButton.setOnClickListener(v -> {
            gifView.startAnimation();

            paused  = false;
            skipped = false;
            final long startMs = remainingMillis; // reanudamos desde lo que quedaba

            if (timer != null) {
                timer.cancel();
            }
            // Uses the same tick and finish logic as the first timer, and only the start time
            // differs. Progress still divides by the full duration, so the bar resumes where it
            // stopped instead of refilling.
            timer = new TickCountdownTimer(startMs, 100) {
                @Override
                public void onTick(long millisUntil) {
                    // Pause and skip only raise flags. The timer stops itself here, before
                    // remainingMillis is overwritten, so the saved value is the one last
                    // displayed.
                    if (paused || skipped) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntil / 1000));
                    // Maps the time left to 0..100. For example, with durationSeconds 30 the
                    // divisor is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                    int progress = (int) (millisUntil / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntil;
                }

                @Override
                public void onFinish() {
                    // A finish that arrives after a pause or skip is ignored, so no rest screen is
                    // shown.
                    if (paused || skipped) {
                        return;
                    }
                    onExerciseFinished();
                }
            };
            timer.start();

            // The "voz" preference is read as true when unset, and the resume cue is spoken only
            // after the new timer has started.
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
        // On this screen the left button behaves exactly like pause.
        resButton2.setOnClickListener(v -> {
            gifView.stopAnimation();

            if (preferences.getBoolean("voz", true)) {
                String aud = getResources().getString(R.string.sn_pause);
                voiceSpeaker.speak(aud);
            }
            paused = true;
        });

        ImageView resButton3 = view.findViewById(R.id.right);
        // Raises both flags so the running timer neither ticks nor finishes into navigation again.
        // It then goes straight to the rest screen with the spoken cue but no beep.
        resButton3.setOnClickListener(v -> {
            // nos saltamos el timer actual

            paused  = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String aud = getResources().getString(R.string.pausa);
                aud += cueText;
                voiceSpeaker.speak(aud);
            }
            showFragment(new ExercisePauseTwoFragment2());
        });

        // — Barra de progreso invertida (180°) —
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the opposite side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180f);

        // — Texto del contador —
        timerText = view.findViewById(R.id.timer);

        // — Voz para contador —
        voiceSpeaker = new SpeechHelper();
        // Created after the listeners are attached but before any click can run, since clicks
        // arrive only once the view is returned.
        voiceSpeaker.init(getContext());

        // — Inicializamos el timer —
        final long totalMs = durationSeconds * 1000;
        // On a new instance timer is still null. The guard matters if onCreateView runs again on
        // the same fragment, so that two countdowns never run at once.
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown covers the full duration, for example 30 seconds gives 30000 ms,
        // with a step of 100.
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
     * Leaving the screen pauses the countdown the same way the pause button does, but without the
     * spoken cue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // marcamos que ya no queremos avanzar el timer
    }

    /**
     * Only the animation restarts here. The paused flag stays set, so the countdown waits for
     * Continue.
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
        // Reached only from a timer's onFinish while neither flag is set. It zeroes the bar, beeps
        // if "pito" is on (true when unset), speaks the rest cue plus the next title if "voz" is
        // on, then swaps in the rest screen.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String aud = getResources().getString(R.string.pausa);
            aud += cueText;
            voiceSpeaker.speak(aud);
        }
        showFragment(new ExercisePauseTwoFragment2());
    }

    /**
     * Replaces whatever sits in content_main of the parent fragment manager. commit schedules the
     * swap and does not run it at once.
     */
    public void showFragment(Fragment newFragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newFragment);
        ft.commit();
    }

}
