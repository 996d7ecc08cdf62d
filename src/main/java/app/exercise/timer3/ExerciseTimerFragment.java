/*
 * Runs one timed exercise screen, using the CoolEnt06 fields ending in 7, with the title ending in
 * 8 as the next exercise. onCreateView shows the title and GIF and wires the buttons, then starts
 * a countdown that ticks every 100 ms, updating the seconds text, the progress bar and
 * remainingMillis. The paused and skipping flags are the shared state between buttons, lifecycle
 * callbacks and timer callbacks: setting either makes the next tick cancel the timer and makes
 * onFinish do nothing. Continue builds a fresh timer from remainingMillis. An unpaused finish runs
 * onExerciseFinished, which alerts, speaks and swaps in ExercisePauseFragment.
 */
package app.exercise.timer3;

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

import app.pause3.ExercisePauseC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment extends Fragment {

    String title, description, gifUrl, videoUrl, nextTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full exercise length parsed from CoolEnt06.exerciseSeconds; it is also the base of every
     * progress percentage, so it must be positive.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;


    /**
     * Set by Pause, the info button, onPause and both navigation buttons; cleared only by
     * Continue. Buttons never cancel the timer themselves; the timer callbacks read this flag
     * instead.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, so a late onFinish cannot navigate a second time
     * after the fragment was already replaced.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick and used by Continue as the new duration;
     * it stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;

    private void onExerciseFinished() {

        // Sets the bar to empty whatever value the last tick left on it.
        progressBar.setProgress(0);

        // Sonido
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Voz
        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            // The pause string and the next title are joined with no separator in between.
            speaker.speak(msg + nextTitle);
        }

        // Redirección
        Fragment fragment = new app.pause3.ExercisePauseFragment();
        // Same target as the right button, so finishing and skipping forward lead to the same
        // screen.
        showFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields are read on each view creation, so the screen shows whatever CoolEnt06
        // holds at that moment.
        title       = CoolEnt06.exerciseTitle7;
        description = CoolEnt06.exerciseDesc7;
        gifUrl      = CoolEnt06.gifUrl7;
        videoUrl    = CoolEnt06.videoUrl7;
        nextTitle   = CoolEnt06.exerciseTitle8;

        // Título
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies let the anonymous listener below put the values captured here into the
        // Intent.
        final String a = title;
        final String b = description;
        final String c = gifUrl;
        final String d = videoUrl;

        // Imagen del ejercicio
        ImageView ejImg = view.findViewById(R.id.ejer7);
        ejImg.setImageResource(R.drawable.ic_tool_8);
        ejImg.getLayoutParams().height = 100;

        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details only sets the flag; on return onStart restarts the GIF but
                // not the countdown, so Continue must be tapped.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", a);
                intent.putExtra("desc", b);
                intent.putExtra("gif", c);
                intent.putExtra("video", d);
                startActivity(intent);
            }
        });

        // Must be assigned before any click or timer callback reads it; the initial timer is
        // started only at the end of this method.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(CoolEnt06.exerciseSeconds);

        // Continuar
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                paused = false;
                skipping = false;

                // If no tick has run yet, this is 0 and the new timer gets a zero duration.
                long duration = remainingMillis;

                // Each tap makes a new timer after cancelling any earlier one, so a second timer
                // never runs alongside it.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipping) {
                            cancel();
                            return;
                        }

                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));
                        // Example: durationSeconds 30 gives a divisor of 300, so 15000 ms left
                        // shows 50 and 30000 shows 100; the base stays the full length, so a
                        // resumed bar continues where it stopped.
                        int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(percent);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(msg);
                }
            }
        });

        // Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }
                // The running timer is not cancelled here; it cancels itself on its next tick, and
                // remainingMillis keeps the last counted value.
                paused = true;
            }
        });

        // Botón REGRESAR
        ImageView cor = view.findViewById(R.id.left);
        cor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set so the old timer cancels on its next tick and its onFinish
                // cannot replace the new fragment.
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Announces the current exercise's title, not the next one.
                    speaker.speak(msg + title);
                }

                // The back path goes to ExercisePauseC, unlike the finish and forward paths.
                Fragment fragment = new ExercisePauseC();
                showFragment(fragment);
            }
        });

        // Botón SIGUIENTE
        ImageView sal = view.findViewById(R.id.right);
        sal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    speaker.speak(msg + nextTitle);
                }

                Fragment fragment = new app.pause3.ExercisePauseFragment();
                showFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar runs from the opposite end, so it visibly drains as the
        // percent falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created before the timer starts, because onExerciseFinished and the buttons call speak
        // on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: 30 seconds gives 30000 ms.
        long totMillis = durationSeconds * 1000;

        // Cancels a timer left from an earlier onCreateView on this same instance; on a new
        // instance timer is null.
        if (timer != null) {
            timer.cancel();
        }
        // Same callbacks as the timer built in Continue; a change to one must be repeated in the
        // other.
        timer = new TickCountdownTimer(totMillis, 100) {

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(percent);
                remainingMillis = millisUntilFinished;
            }
        };
        // Counting starts as soon as the view is built, without waiting for Continue.
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background only sets the flag; nothing restarts the countdown
        // automatically.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until Continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of content_main in the parent fragment manager, removing this fragment;
     * the transaction is not added to the back stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
