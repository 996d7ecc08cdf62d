/*
 * Drives the exercise screen for CoolEnt10's exerciseTitle11 entry, counting down
 * CoolEnt10.exerciseSeconds in 100 ms ticks. Each tick writes the seconds label, a progress value
 * and remainingMillis, unless paused or skipping is set; then the timer cancels itself and its
 * finish is ignored. Continue rebuilds the timer from remainingMillis. Left opens
 * ExercisePauseTwoFragment; Right and a completed countdown open ExercisePauseThreeFragment. Each
 * navigation goes through replaceFragment into R.id.content_main.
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

import app.exercise29.ExercisePauseThreeFragment;
import app.exercise29.ExercisePauseTwoFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class Exercise11Fragment extends Fragment {

    /**
     * Filled from CoolEnt10 in onCreateView. voiceSuffix holds exerciseTitle12 and is spoken after
     * the pausa string when moving forward.
     */
    String title, imageUrl, videoUrl, description, voiceSuffix;

    private SpeechHelper speaker  = null;
    /**
     * Shared with every timer callback: true makes the next tick cancel the countdown and makes
     * onFinish return without navigating. Only Continue sets it back to false.
     */
    private boolean paused        = false;
    private TickCountdownTimer timer;
    /**
     * Raised by Left and Right, alongside paused, so the countdown of a replaced screen stays
     * inert.
     */
    private boolean skipping      = false;
    /**
     * Latest millisUntilFinished from a tick. It is 0 before the first tick, and Continue uses it
     * as the new countdown length.
     */
    private long remainingMillis  = 0;

    private TextView   timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int    durationSeconds;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ── Read exercise data ────────────────────────────────────────────
        title        = CoolEnt10.exerciseTitle11;
        description  = CoolEnt10.exerciseDesc11;
        imageUrl     = CoolEnt10.exerciseGif11;
        videoUrl     = CoolEnt10.exerciseVideo11;
        voiceSuffix  = CoolEnt10.exerciseTitle12;

        // The info listener captures these locals rather than the fields.
        final String titleText       = title;

        final String descText        = description;
        final String gifLink         = imageUrl;
        final String videoLink       = videoUrl;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifView);

        // Tool icon
        ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels on its existing layout params.
        ejer11.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing here means the countdown does not run while the detail activity is
                // shown; on return only Continue resumes it.
                gifView.stopAnimation();
                paused = true;
                // The extras use the keys titulo, desc, gif and video.
                Intent d = new Intent(getContext(), DetailActCls.class);
                d.putExtra("titulo", titleText);
                d.putExtra("desc",   descText);
                d.putExtra("gif",    gifLink);
                d.putExtra("video",  videoLink);
                startActivity(d);
            }
        });

        preferences     = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view; a non-integer exerciseSeconds throws NumberFormatException, and a
        // zero would make the per-tick divisor zero.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        // ── Continue button ───────────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused   = false;
                skipping = false;

                // A pause after 8,700 ms remain makes Continue start an 8,700 ms countdown.
                long totalMs = remainingMillis;
                // Cancels any timer still held so the rebuilt one is the only countdown.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(totalMs, 100) {
                    @Override
                    public void onFinish() { if (paused || skipping) { return; } onTimerFinished(); }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) { cancel(); return; }

                        // Whole seconds, truncated: 8,700 ms shows 8.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the time left to 0 to 100 of the full duration. With 20 seconds
                        // the divisor is 200, so 8,700 ms gives 43.
                        int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                // Spoken cues depend on voz, which is treated as true when the preference is
                // absent.
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // ── Pause button ─────────────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    // speaker is set further down in onCreateView and is only read here once the
                    // user clicks.
                    speaker.speak(getResources().getString(R.string.sn_pause));
                }
                // The countdown is not cancelled directly; it cancels itself at its next tick.
                paused = true;
            }
        });

        // ── Left (previous) ──────────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused   = true;
                // With skipping set, onFinish of the old countdown returns early, so the screen
                // chosen here is not overridden by the timer's own navigation.
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    // Announces this screen's own title, then goes to ExercisePauseTwoFragment.
                    speaker.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseTwoFragment());
            }
        });

        // ── Right (next) ─────────────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused   = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + voiceSuffix;
                    speaker.speak(text);
                }
                // Matches the destination of onTimerFinished.
                replaceFragment(new ExercisePauseThreeFragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar's fill from the opposite end.
        progressBar.setRotation(180);
        timerText   = (TextView)    view.findViewById(R.id.timer);

        // ── TTS init ──────────────────────────────────────────────────────
        speaker = new SpeechHelper();
        // Created before the countdown starts, so any cue spoken from onTimerFinished has an
        // initialized speaker.
        speaker.init(getContext());

        // ── Start timer ───────────────────────────────────────────────────
        if (timer != null) {
            timer.cancel();
        }
        // CoolEnt10.exerciseSeconds converted to milliseconds; 20 seconds gives 20,000 ms at 100
        // ms per tick.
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
        // Sets the bar to zero outright rather than depending on the final tick's value.
        progressBar.setProgress(0);
        // The alert sound plays unless the pito preference is false; it defaults to true.
        if (preferences.getBoolean("pito", true)) {
            app.sound.AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + voiceSuffix;
            speaker.speak(text);
        }
        // Same destination as the Right button.
        replaceFragment(new ExercisePauseThreeFragment());
    }

    /**
     * Setting paused here stops the countdown when the screen is left. onStart resumes the GIF
     * only, so the timer stays stopped until Continue.
     */
    @Override public void onPause() { super.onPause(); gifView.stopAnimation(); paused = true;  }
    @Override public void onStart() { super.onStart(); gifView.startAnimation(); }
    @Override public void onStop() { super.onStop(); gifView.stopAnimation(); }

    /**
     * Puts the given fragment into R.id.content_main with the parent fragment manager and commits
     * at once, with no back-stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
