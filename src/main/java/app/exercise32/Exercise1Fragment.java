/*
 * Shows the exerciseTitle01 entry from CoolEnt10, with its GIF loaded through Glide and a detail
 * activity opened from the info panel. onCreateView wires every button before starting a 100 ms
 * TickCountdownTimer of CoolEnt10.exerciseSeconds; each tick refreshes the seconds label, the
 * progress bar and remainingMillis. Continue cancels the held timer and starts one from
 * remainingMillis. Left here only pauses. Right and a completed countdown speak the pausa cue with
 * exerciseTitle02 and replace the screen with ExercisePauseFragment2.
 */
package app.exercise32;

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

import app.exercise29.ExercisePauseFragment2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * One timed exercise screen. It counts down the shared exercise duration, then sends the user to
 * the pause screen that follows. Apart from Continue cancelling the held timer, the paused and
 * skipping flags are the only way a running countdown is stopped.
 */
public class Exercise1Fragment extends Fragment {

    /**
     * Read from CoolEnt10 in onCreateView. voiceSuffix is exerciseTitle02 and is appended to the
     * pausa string when the screen is left forward.
     */
    String title, imageUrl, videoUrl, description, voiceSuffix;

    private SpeechHelper speaker = null;
    /**
     * Read by every tick and onFinish; any button that stops the exercise sets it, and Continue
     * alone clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only Right sets this here, so after that replacement the old countdown can no longer update
     * views or navigate.
     */
    private boolean skipping = false;
    /**
     * Holds the millisUntilFinished of the latest tick, 0 before the first one; Continue turns it
     * into the next countdown's length.
     */
    private long remainingMillis = 0;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int    durationSeconds;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ── Read exercise data from the shared exercise config ──
        title        = CoolEnt10.exerciseTitle01;
        description  = CoolEnt10.exerciseDesc01;
        imageUrl     = CoolEnt10.exerciseGif01;
        videoUrl     = CoolEnt10.exerciseVideo01;
        voiceSuffix  = CoolEnt10.exerciseTitle02;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifView);

        // ── Copy to local finals so the click listener can capture them ──
        final String titleText       = title;
        final String descText        = description;
        final String gifLink         = imageUrl;
        final String videoLink       = videoUrl;

        // Exercise-specific tool icon
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The height is given in pixels on the view's layout params.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses before opening the detail activity; on return the countdown stays stopped
                // until Continue, since onStart restarts only the GIF.
                gifView.stopAnimation();
                paused = true;
                // Extras carry the exercise under the keys titulo, desc, gif and video.
                Intent d = new Intent(getContext(), DetailActCls.class);
                d.putExtra("titulo", titleText);
                d.putExtra("desc",   descText);
                d.putExtra("gif",    gifLink);
                d.putExtra("video",  videoLink);
                startActivity(d);
            }
        });

        preferences   = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException on a non-integer value. A zero
        // duration would make the progress divisor zero.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused  = false;
                skipping = false;

                // Continues from where the last tick left off: a pause at 5,300 ms resumes with a
                // 5,300 ms countdown.
                long totalMs = remainingMillis;
                // Cancelling the held timer keeps a second countdown from running if Continue is
                // pressed while one is active.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(totalMs, 100) {
                    @Override
                    public void onFinish() { if (paused || skipping) { return; } onTimerFinished(); }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A countdown checks the shared flags on each tick, so a pause takes
                        // effect within one 100 ms interval.
                        if (paused || skipping) { cancel(); return; }

                        // Truncates to whole seconds: 5,300 ms shows 5.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Time left scaled to 0 to 100 of the full duration. With 45 seconds the
                        // divisor is 450, so 45,000 ms gives 100 and 5,300 ms gives 11.
                        int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                // voz defaults to true, so cues are spoken unless the preference was turned off.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // speaker is assigned later in onCreateView; clicks only arrive after the view
                    // is returned, so it is set by then.
                    speaker.speak(text);
                }
            }
        });

        // ── Pause button ─────────────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The timer keeps running until its next tick sees the flag and cancels itself.
                paused = true;
            }
        });

        // ── Left (previous) button — only pauses, like the pause button
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because it leaves skipping false and replaces nothing, Continue afterwards
                // resumes this same exercise from remainingMillis.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        // ── Right (next) button ───────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused   = true;
                // Set together with paused so the outgoing countdown neither updates views nor
                // runs onTimerFinished after the replacement.
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + voiceSuffix;
                    speaker.speak(text);
                }
                // Same destination as a finished countdown.
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar's fill from the opposite end.
        progressBar.setRotation(180);
        timerText   = (TextView)    view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // ── Start timer ───────────────────────────────────────────────────
        if (timer != null) {
            timer.cancel();
        }
        // Full duration in milliseconds, ticking every 100 ms; 45 seconds gives 45,000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onFinish() { if (paused || skipping) { return; } onTimerFinished(); }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) { cancel(); return; }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Timer finished — navigate to next pause screen
    // ─────────────────────────────────────────────────────────────────────
    private void onTimerFinished() {
        // Zeroes the bar directly instead of keeping the last tick's value.
        progressBar.setProgress(0);
        // The pito preference gates the alert sound and counts as true when unset.
        if (preferences.getBoolean("pito", true)) {
            app.sound.AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + voiceSuffix;
            speaker.speak(text);
        }
        // Right opens this same screen, so finishing and skipping both end on
        // ExercisePauseFragment2.
        replaceFragment(new ExercisePauseFragment2());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick; it stays stopped until
        // Continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown still needs Continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Commits a replace of R.id.content_main through the parent fragment manager; no
     * addToBackStack call is made, so no back-stack entry is added.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
