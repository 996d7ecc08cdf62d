/*
 * Drives the timed screen for PainEnt06 exercise 11, using the same layout and the same pause/skip
 * scheme as its sibling exercise fragments. onCreateView loads title, description, GIF and video
 * from PainEnt06, then starts a countdown of exerciseSecs seconds that refreshes a timer label and
 * a rotated progress bar every 100 ms. The paused and skipping flags make the live timer cancel
 * itself on its next tick and silence its onFinish; remainingMillis carries the last tick's time
 * so continue can restart from it. Running out of time or tapping right leads to
 * ExercisePauseFragment12; tapping left leads to ExercisePauseFragmentB.
 */
package app.exercise26;

import android.content.Context;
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import app.pause10.ExercisePauseFragment12;
import app.pause10.ExercisePauseFragmentB;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise11Fragment extends Fragment {

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Holds PainEnt06.title12. It is spoken after the pausa string when moving on by the right
     * button or by timeout, whereas the left button speaks title.
     */
    String voiceText;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Parsed from PainEnt06.exerciseSecs. It sets both the full timer length and the progress
     * scale, so zero cannot work here.
     */
    private int durationSeconds;
    /**
     * Read on every tick by whichever timer is running; once true, that timer cancels itself
     * instead of updating the views.
     */
    private boolean paused = false;
    /**
     * Latest timer started, so the continue handler can cancel it before replacing it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by both skip buttons so that the old timer stops instead of calling onCountdownFinished
     * after the fragment has been replaced.
     */
    private boolean skipping = false;
    private SpeechHelper speaker = null;
    /**
     * Last millisUntilFinished seen in onTick; it is 0 before the first tick and is the length of
     * any timer the continue button creates.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Content comes from PainEnt06 static fields, fetched anew on each onCreateView.
        title = PainEnt06.title11;
        description = PainEnt06.desc11;
        gifUrl = PainEnt06.gif11;
        videoUrl = PainEnt06.video11;
        voiceText = PainEnt06.title12;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView toolImageView = rootView.findViewById(R.id.ejer11);
        toolImageView.setImageResource(R.drawable.ic_tool_8); // Set the image

        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        // The height is set in pixels, not dp, on the freshly inflated params, and takes effect at
        // the first layout.
        layoutParams.height = 100; // Adjust the height


        // Attach OnClickListener to the LinearLayout
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;


        // Before DetailActCls opens, the countdown is marked paused, so it is still stopped when
        // the user comes back. The extras use the keys titulo, desc, gif and video.
        infoLayout.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", m);
            intent.putExtra("desc", n);
            intent.putExtra("gif", o);
            intent.putExtra("video", p);
            startActivity(intent);

        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSecs makes parseInt throw NumberFormatException here, before any
        // timer exists.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        // Builds a fresh timer of remainingMillis length rather than restarting the cancelled one.
        // Example: last tick at 8400 ms, so the new timer runs 8.4 s and the label shows 8.
        continueButton.setOnClickListener(v -> {

            gifView.startAnimation();
            paused = false;
            skipping = false;
            long millisInFuture = remainingMillis;
            long countDownInterval = 100; // Update interval in milliseconds

            TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Pause and skip take effect here: the timer cancels itself and leaves
                    // remainingMillis at its previous tick value.
                    if (paused || skipping) {
                        this.cancel();
                    } else {
                    // Update UI components with the remaining time
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));


                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // Progress = millis / (seconds * 10), which is the percentage of time left.
                    // Example for 20 s: the divisor is 200, so 20000 ms gives 100 and 5000 ms
                    // gives 25. Integer division truncates both this and the seconds label, so
                    // 4999 ms shows 4.
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    remainingMillis = millisUntilFinished;
                }
            }

                @Override
                public void onFinish() {
                    // Returns without navigating when paused or skipped, since a skip has already
                    // replaced the fragment.
                    if (paused || skipping) {
                        return;
                    }
                    onCountdownFinished();
                }
            };
            // Stops any timer still ticking, as happens when continue is tapped without a prior
            // pause, so only the new one drives the views and the finish.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();

            // The voz preference is treated as on unless explicitly stored false.
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_weiter);
                speaker.speak(message);
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF; the countdown halts on its next tick.
        pauseButton.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_pause);
                speaker.speak(message);
            }
            paused = true;
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        // Skips to ExercisePauseFragmentB, announcing this exercise's own title. Both flags are
        // set first, so the old timer neither ticks nor finishes.
        leftButton.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.pausa) + title;
                speaker.speak(message);
            }
            replaceFragment(new ExercisePauseFragmentB());
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        // Skips to ExercisePauseFragment12, the same target as a timeout, announcing voiceText.
        rightButton.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.pausa) + voiceText;
                speaker.speak(message);
            }
            replaceFragment(new ExercisePauseFragment12());
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the fill shrink toward the opposite end as progress
        // drops.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);


        // Created before onCreateView returns, so it exists before any click handler or finish can
        // call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full run length, e.g. 45 s becomes 45000 ms, ticking every 100 ms.
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100; // Update interval in milliseconds

        // Same callbacks as the continue button's timer; only the starting length differs.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    this.cancel();
                } else {
                // Update UI components with the remaining time
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Update the progress bar
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                // Save the remaining time
                remainingMillis = millisUntilFinished;
            }
        }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // progressBar and timerText are already assigned at this point, which onTick relies on.
        timer.start();

        return rootView;
    }

    /**
     * Reached only from onFinish with both flags clear. It zeroes the bar, plays the alert unless
     * pito is stored false, speaks voiceText when voz is on, and then navigates.
     */
    private void onCountdownFinished() {

        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            Context context = getContext();
            AlertSound.playAlert(context);
        }

        if (preferences.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa) + voiceText;
            speaker.speak(message);
        }
        replaceFragment(new ExercisePauseFragment12());

    }

    /**
     * Swaps the fragment in R.id.content_main via the parent fragment manager; commit queues the
     * transaction rather than running it immediately.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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
}
