/*
 * Shows the first PainEnt06 exercise with a countdown, using the same layout and the same
 * pause/skip scheme as the other exercise fragments. onCreateView fills in title and GIF, wires
 * the buttons, and starts a timer of exerciseSecs seconds that updates the label and a rotated
 * progress bar every 100 ms. paused and skipping are read by the live timer: either one makes it
 * cancel itself on the next tick and makes its onFinish return early. remainingMillis stores the
 * last ticked time for the continue button. Both the pause and left buttons only pause here; right
 * or timeout goes to ExercisePauseEjer2Fragment.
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

import app.pause10.ExercisePauseEjer2Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise1Fragment extends Fragment {

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * PainEnt06.title02, spoken after the pausa string when moving on by the right button or by
     * timeout.
     */
    String voiceText;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * From PainEnt06.exerciseSecs. It is used for the timer length and as the divisor scale in
     * onTick, so it must be positive.
     */
    private int durationSeconds;
    /**
     * Set by the pause, left, info and right handlers and by onPause. A ticking timer that sees it
     * true cancels itself.
     */
    private boolean paused = false;
    /**
     * Reference to the active timer, cancelled whenever continue starts a new one.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the right button, just before the fragment is replaced; continue clears it.
     */
    private boolean skipping = false;
    private SpeechHelper speaker = null;
    /**
     * Time left at the last tick, and the length the continue button restarts with; 0 until a tick
     * has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the exercise-01 content from PainEnt06 static fields.
        title = PainEnt06.title01;
        description = PainEnt06.desc01;
        gifUrl = PainEnt06.gif01;
        videoUrl = PainEnt06.video01;
        voiceText = PainEnt06.title02;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView toolImageView = rootView.findViewById(R.id.ejer1);
        toolImageView.setImageResource(R.drawable.ic_tool_8); // Set the image

        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px regardless of density.
        layoutParams.height = 100; // Adjust the height
        toolImageView.getLayoutParams().height = 100; // Adjust the height

        // Attach OnClickListener to the LinearLayout
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Pauses the countdown, then opens DetailActCls with titulo, desc, gif and video extras.
        // The timer stays stopped after returning until continue is tapped.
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
        // Throws NumberFormatException if exerciseSecs is not an integer string.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        // Resumes by creating a new timer of remainingMillis length. Example: paused at 21700 ms,
        // so the new timer runs 21.7 s and the label reads 21.
        continueButton.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipping = false;
            long millisInFuture = remainingMillis;
            long countDownInterval = 100; // Update interval in milliseconds
            TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Self-cancelling on the next tick is the only way pause or skip stops this
                    // timer; remainingMillis keeps the previous tick's value.
                    if (paused || skipping) {
                        this.cancel();
                    } else {
                        // Update UI components with the remaining time
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update the progress bar
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // Progress is the percent of time left: millis / (seconds * 10). For 40 s
                        // the divisor is 400, so 40000 ms gives 100 and 10000 ms gives 25. Integer
                        // division also truncates the label, so 9999 ms shows 9. A durationSeconds
                        // of 0 would make this throw ArithmeticException.
                        progressBar.setProgress(progress);
                        // Save the remaining time
                        remainingMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    // After a pause or skip, finishing must not trigger onCountdownFinished.
                    if (paused || skipping) {
                        return;
                    }
                    onCountdownFinished();
                }
            };
            // Cancels a timer still running when continue is tapped without a prior pause, so only
            // one timer updates the views.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();

            // Voice output is on unless the voz preference is stored as false.
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_weiter);
                speaker.speak(message);
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Sets the flag and stops the GIF; the timer notices on its next tick.
        pauseButton.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_pause);
                speaker.speak(message);
            }
            paused = true;
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        // Behaves exactly like the pause button: it stops the GIF, speaks the pause prompt and
        // sets paused, without leaving the screen.
        leftButton.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_pause);
                speaker.speak(message);
            }
            paused = true;
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        // Skips ahead to ExercisePauseEjer2Fragment, the same target as a timeout. skipping is set
        // first, so the old timer cannot finish and navigate again.
        rightButton.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.pausa) + voiceText;
                speaker.speak(message);
            }
            replaceFragment(new ExercisePauseEjer2Fragment());
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill shrinks toward the opposite end as progress decreases.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Created before onCreateView returns, and so before any handler or finish can call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full-length first run, e.g. 60 s becomes 60000 ms, updated every 100 ms.
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100; // Update interval in milliseconds

        // Same callbacks as the continue timer, started with the full duration.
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
        // Started only after progressBar and timerText are assigned, since onTick writes to both.
        timer.start();

        return rootView;
    }

    /**
     * Called from onFinish only when neither flag is set. It empties the bar, plays the alert
     * unless pito is stored false, speaks voiceText if voz is on, and then navigates.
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
        replaceFragment(new ExercisePauseEjer2Fragment());
    }

    /**
     * Replaces the content of R.id.content_main through the parent fragment manager; commit queues
     * the change.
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
