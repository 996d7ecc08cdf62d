/*
 * Runs the timed screen for the second exercise read from CoolEnt03 and keeps the third exercise's
 * title in nextName for spoken cues. It shows title and GIF, counts down CoolEnt03.exerciseSeconds
 * on a TickCountdownTimer, and reflects the time in a text view and a reversed progress bar. The
 * click handlers, onPause and both timer instances share the flags paused and skipping: either one
 * stops the countdown on its next tick and blocks onFinish from acting. remainingMillis holds the
 * last running value so continue can rebuild a timer from it. On expiry or the forward arrow the
 * fragment announces the next exercise and moves to Exercise3PauseFragment; the back arrow moves
 * to Exercise2PauseFragment.
 */
package app.exercise.timer2;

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

import app.exercise.pause.Exercise2PauseFragment;
import app.exercise.pause.Exercise3PauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseRestFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Full countdown length in seconds, parsed from CoolEnt03.exerciseSeconds. It is also the base
     * of the progress divisor, so a full countdown starts the bar at 100.
     */
    private int durationSeconds;
    private SpeechHelper voice = null;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, alongside paused, so a late timer callback after navigation
     * cannot start a second fragment replacement.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last unpaused tick, and the start value for a resumed timer. It
     * stays 0 until such a tick runs.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

    String desc;
    String titulo;
    String gifUrl;
    String videoUrl;

    /**
     * Title of the third exercise. It is appended to the spoken pause string on expiry and on the
     * forward arrow.
     */
    String nextName;
    /**
     * Called only from onFinish with both flags clear. It zeroes the bar, gives the optional beep
     * and announcement, then hands R.id.content_main to Exercise3PauseFragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // The preferences "pito" and "voz" default to true, so a missing entry means the cue
        // plays.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String translatedRelax = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            // The resource string and the next title are joined with no separator between them.
            voice.speak(translatedRelax + nextName);
        }

        replaceFragment(new Exercise3PauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static CoolEnt03 fields for slot 2, not from arguments, so
        // every instance shows the same exercise.
        titulo = CoolEnt03.exerciseTitle2;
        desc = CoolEnt03.exerciseDesc2;
        gifUrl = CoolEnt03.exerciseGif2;
        videoUrl = CoolEnt03.exerciseVideo2;

        nextName = CoolEnt03.exerciseTitle3;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info listener, fixed to the values just read.
        final String titleText = titulo;
        final String descriptionText = desc;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params =  ejer2.getLayoutParams();

        // The view has not been laid out yet, so editing the params object it already holds sets
        // its height to 100 px when layout happens.
        params.height = 100;

        LinearLayout linear = view.findViewById(R.id.info);
        // Opening the detail activity halts the countdown. Returning does not resume it, because
        // onStart only restarts the GIF.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Stop gif when info is clicked
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer.
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags, then cancels any existing timer before creating one from
        // remainingMillis, so two timers never update the same views.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation(); // Start gif when continue is clicked
                paused = false;
                skipping = false;
                // If continue is pressed while the countdown is already running, the new timer
                // restarts from the value of the last tick.
                long timeToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToResume, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            long secondsLeft = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(secondsLeft));
                            // Percentage of the full duration left. For 45 seconds the divisor is
                            // 450, so 45000 ms gives 100, 9000 ms gives 20 and anything under 450
                            // ms gives 0.
                            int progressLeft = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressLeft);
                            // Updated only while running, so a pause leaves the value from before
                            // it.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancellation also happens here, on the first tick after a flag is
                            // set.
                            cancel();
                        }
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    voice.speak(translatedText);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Stop gif when pause is clicked

                if (prefs.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    voice.speak(translatedText);
                }
                // Only the flag changes here; the running timer cancels itself on its next tick.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before replacing the fragment keeps the old timer from
                // updating views or calling onTimerFinished.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // Here the announcement names the current exercise, not nextName.
                    voice.speak(translatedText + titulo);
                }
                replaceFragment(new Exercise2PauseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward arrow leads to the same destination and announcement as an expired
                // countdown, without waiting for it.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    voice.speak(translatedText + nextName);
                }
                replaceFragment(new Exercise3PauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite side as the value
        // drops from 100 to 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        // Full duration in milliseconds; for example, 45 s gives 45000.
        long millis = durationSeconds * 1000;

        // timer is still null on first creation. If the view is created again for the same
        // instance, the older timer is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    long secondsLeft = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secondsLeft));
                    int progressLeft = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progressLeft);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return view;
    }

    /**
     * Replaces the content of R.id.content_main through the parent fragment manager; commit
     * schedules the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop gif
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every start even if the countdown is paused.
        gifView.startAnimation(); // Start gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Stop gif
    }
}
