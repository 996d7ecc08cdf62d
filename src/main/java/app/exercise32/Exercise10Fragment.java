/*
 * Runs one timed exercise screen. onCreateView reads the exerciseTitle10 entry's title,
 * description, GIF and video from CoolEnt10, loads the GIF with Glide, and starts a 100 ms
 * TickCountdownTimer for CoolEnt10.exerciseSeconds. Each tick shows whole seconds, sets the
 * progress bar and stores remainingMillis. The paused and skipping fields are shared by the timer
 * and every button: set, they stop a running countdown at its next tick and block its finish.
 * Pause, the info panel and onPause set paused; Continue builds a fresh timer from
 * remainingMillis; Left, Right or a finished countdown swap in a pause fragment through
 * replaceFragment.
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

import app.exercise29.ExercisePauseOneFragment;
import app.exercise29.ExercisePauseTwoFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class Exercise10Fragment extends Fragment {

    /**
     * Set once in onCreateView from CoolEnt10. voiceSuffix comes from exerciseTitle11, the field
     * Exercise11Fragment shows as its title, and is appended to the spoken cue when moving
     * forward.
     */
    String title, imageUrl, videoUrl, description, voiceSuffix;

    private SpeechHelper speaker  = null;
    /**
     * When true, a running countdown cancels itself at its next tick and onFinish does not
     * navigate. Pause, the info panel, Left, Right and onPause set it; only Continue clears it.
     */
    private boolean paused        = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by Left and Right, so a countdown still alive after the fragment is
     * replaced neither touches views nor runs onTimerFinished. Continue clears it.
     */
    private boolean skipping      = false;
    /**
     * Milliseconds left as of the latest tick. Continue restarts from this value, so a resumed
     * exercise carries on where the display stopped. Stays 0 until the first tick arrives.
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
        title        = CoolEnt10.exerciseTitle10;          // name
        description  = CoolEnt10.exerciseDesc10;    // description
        imageUrl     = CoolEnt10.exerciseGif10;            // GIF / image
        videoUrl     = CoolEnt10.exerciseVideo10;          // video
        voiceSuffix  = CoolEnt10.exerciseTitle11;          // voice suffix

        // Local finals let the info panel's listener capture the exercise values.
        final String titleText       = title;
        final String descText        = description;
        final String gifLink         = imageUrl;
        final String videoLink       = videoUrl;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifView);

        // Tool icon
        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon is fixed at 100 px whatever the layout
        // declares.
        ejer10.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise. The countdown stops at its next
                // tick, and only Continue restarts it, since onStart restarts just the GIF.
                gifView.stopAnimation();
                paused = true;
                // The detail activity gets the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent d = new Intent(getContext(), DetailActCls.class);
                d.putExtra("titulo", titleText);
                d.putExtra("desc",   descText);
                d.putExtra("gif",    gifLink);
                d.putExtra("video",  videoLink);
                startActivity(d);
            }
        });

        preferences     = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not an integer. The
        // value must also be nonzero, because each tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        // ── Continue button ───────────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused   = false;
                skipping = false;

                // Resumes from the time left rather than the full duration; a pause at 12,400 ms
                // resumes with a 12,400 ms countdown.
                long totalMs = remainingMillis;
                // Cancelling first keeps two countdowns from running at once if Continue is
                // pressed while a timer is still active.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(totalMs, 100) {
                    @Override
                    public void onFinish() { if (paused || skipping) { return; } onTimerFinished(); }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checking these flags within one 100 ms tick prevents a stale timer from
                        // updating views.
                        if (paused || skipping) { cancel(); return; }

                        // Integer division truncates, so 12,400 ms shows 12.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Time left as a share of the full duration on a 0 to 100 scale. With 30
                        // seconds the divisor is 300, so 30,000 ms gives 100 and 12,400 ms gives
                        // 41.
                        int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                // The voz preference gates every spoken cue and defaults to true when unset.
                if (preferences.getBoolean("voz", true)) {
                    // speaker is created further down in onCreateView. It is read only when a
                    // button is clicked, which is after the view has been returned.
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
                    speaker.speak(getResources().getString(R.string.sn_pause));
                }
                // Only the flag changes; the timer stops itself at its next tick, leaving
                // remainingMillis at the last value shown.
                paused = true;
            }
        });

        // ── Left (previous) ──────────────────────────────────────────────
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused   = true;
                // skipping is set as well as paused, so the old countdown can never reach
                // onTimerFinished and navigate again after this replacement.
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the pausa string plus this screen's own title, then shows
                    // ExercisePauseOneFragment.
                    speaker.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseOneFragment());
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
                // Same destination as a finished countdown.
                replaceFragment(new ExercisePauseTwoFragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so its fill is drawn from the opposite end.
        progressBar.setRotation(180);
        timerText   = (TextView)    view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // ── Start timer ───────────────────────────────────────────────────
        if (timer != null) {
            timer.cancel();
        }
        // Full duration in milliseconds with a tick every 100 ms; 30 seconds gives 30,000.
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
        // Clears the bar explicitly instead of relying on whatever the last tick left.
        progressBar.setProgress(0);
        // pito gates the alert sound and defaults to true when unset.
        if (preferences.getBoolean("pito", true)) {
            app.sound.AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + voiceSuffix;
            speaker.speak(text);
        }
        // Right opens the same screen, so both finishing and skipping lead to
        // ExercisePauseTwoFragment.
        replaceFragment(new ExercisePauseTwoFragment());
    }

    /**
     * Leaving the screen sets paused, so the countdown stops at its next tick and waits for
     * Continue. onStart below restarts only the GIF animation.
     */
    @Override public void onPause() { super.onPause(); gifView.stopAnimation(); paused = true; }
    @Override public void onStart() { super.onStart(); gifView.startAnimation(); }
    @Override public void onStop() { super.onStop(); gifView.stopAnimation(); }

    /**
     * Replaces whatever is in R.id.content_main through the parent fragment manager. No
     * addToBackStack call is made, so the transaction adds no back-stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
