/*
 * Shows a rest screen before an exercise and counts it down. The header, GIF and info button are
 * filled from static FlexEnt02 fields for entry 15, and a TickCountdownTimer runs for
 * FlexEnt02.secsRest seconds, updating a text view and a progress bar every 100 ms. Every click
 * handler and both timer bodies share the paused and navigating flags; a tick that finds either
 * flag set cancels its own timer and leaves remainingMillis at the last shown value. The continue
 * button clears both flags and builds a new timer from remainingMillis. An unpaused finish, or the
 * right arrow, swaps in ExerciseTimerFragmentA2; the left arrow swaps in ExerciseTimerFragmentC.
 */
package app.exercise.pause9;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise20.ExerciseTimerFragmentA2;
import app.exercise20.ExerciseTimerFragmentC;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment15 extends Fragment {

    String videoUrl;
    String title;
    String description;
    String gifUrl;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerView;
    private SharedPreferences preferences;
    private int totalSeconds;
    /**
     * Set by the pause and info buttons, the arrows and onPause. Only the continue button clears
     * it, so the countdown stays stopped after the user leaves the screen and comes back.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private SpeechHelper speaker = null;
    /**
     * Set just before an arrow swaps fragments, so that a tick or onFinish arriving after the
     * click makes no further change.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last unpaused tick. The continue button restarts from this value,
     * and it stays 0 until a tick has run.
     */
    private long remainingMillis = 0;
    String previousText;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);
        // previousText takes entry 14's title, which the left arrow speaks; the other four values
        // all come from entry 15.
        previousText = FlexEnt02.title14;
        title = FlexEnt02.title15;
        description = FlexEnt02.desc15;
        gifUrl = FlexEnt02.gif15;
        videoUrl = FlexEnt02.video15;

        TextView mAppBarTitle = inflate.findViewById(R.id.titulo);
        mAppBarTitle.setText(title);
        gifView = inflate.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imageView = inflate.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the height in pixels on the view's existing LayoutParams object.
        layoutParams.height = 100;
        // The info lambda captures these locals, so it sends the values as they stand at this
        // point.
        String mTitle = title;
        String mDescription = description;
        String mImage = gifUrl;
        String mVideo = videoUrl;
        LinearLayout infoButton = inflate.findViewById(R.id.info);
        // Opening the detail screen also sets paused, so the countdown stops at its next tick and
        // does not restart on return until continue is pressed.
        infoButton.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent call = new Intent(getContext(), DetailActCls.class);
            call.putExtra("titulo", mTitle);
            call.putExtra("desc", mDescription);
            call.putExtra("gif", mImage);
            call.putExtra("video", mVideo);
            startActivity(call);
        });

        TextView pausaText = inflate.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if secsRest is not a decimal integer. The
        // parsed value sets both the duration and the progress divisor.
        totalSeconds = Integer.parseInt(FlexEnt02.secsRest);
        progressBar = inflate.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        timerView = inflate.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Converts seconds to milliseconds; for example, a 30 s rest gives 30000.
        long durationMillis = totalSeconds * 1000;
        ImageView pause = inflate.findViewById(R.id.pausa);
        ImageView left = inflate.findViewById(R.id.left);
        ImageView right = inflate.findViewById(R.id.right);
        ImageView next = inflate.findViewById(R.id.continuar);

        // Pause only raises the flag. The running timer sees it on its next tick, within about 100
        // ms, and cancels itself.
        pause.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            if (preferences.getBoolean("voz", true)) {
                String text_pause = getResources().getString(R.string.sn_pause);
                speaker.speak(text_pause);
            }
        });

        // Goes back to ExerciseTimerFragmentC. Both flags are set first, so any tick or onFinish
        // still pending does nothing.
        left.setOnClickListener(v -> {
            paused = true;
            navigating = true;
            if (preferences.getBoolean("voz", true)) {
                speaker.speak(previousText);
            }
            openFragment(new ExerciseTimerFragmentC());
        });

        // Skips the rest of the pause and opens ExerciseTimerFragmentA2 at once, the same screen
        // the countdown opens when it ends.
        right.setOnClickListener(v -> {
            paused = true;
            navigating = true;
            if (preferences.getBoolean("voz", true)) {
                speaker.speak(title);
            }
            openFragment(new ExerciseTimerFragmentA2());
        });

        // Acts as resume: it clears both flags and replaces any existing timer with a fresh one.
        next.setOnClickListener(v -> {
            if (preferences.getBoolean("voz", true)) {
                String text_resume = getResources().getString(R.string.sn_weiter);
                speaker.speak(text_resume);
            }
            gifView.startAnimation();
            paused = false;
            navigating = false;
            // Resume the countdown from where it was stopped
            long startFrom = remainingMillis;
            if (timer != null) {
                timer.cancel();
            }
            // This timer has the same tick display, but when it finishes it opens
            // ExerciseTimerFragmentA2 without the alert sound or the spoken title.
            timer = new TickCountdownTimer(startFrom, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !navigating) {
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives 100 at the full duration and falls toward 0. For example, with
                        // totalSeconds = 30 and 15000 ms left, 15000 / 300 = 50.
                        int progressValue = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (paused || navigating) {
                        return;
                    }
                    openFragment(new ExerciseTimerFragmentA2());
                }

            };
            timer.start();
        });

        // Ticks every 100 ms; stops as soon as the user pauses or leaves the screen
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When either flag is set, the tick skips the display update and calls cancel(),
                // which leaves remainingMillis at its last value for the continue button.
                if (!paused && !navigating) {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time scaled to 100. With 20 s of rest, 20000 ms gives 20000 / 200
                    // = 100, and 5000 ms gives 25.
                    int progressValue = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progressValue);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early when paused or navigating, so a finish that arrives after an arrow
                // click does not swap fragments a second time.
                if (paused || navigating) {
                    return;
                }
                // Both the pito and voz preferences default to true when they have never been set.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Sets the bar to 0 directly rather than relying on the last tick's value.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragmentA2());
            }

        };
        timer.start();

        return inflate;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Raising paused here stops the countdown at its next tick. onStart only restarts the GIF,
        // so the user has to press continue to resume.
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

    /**
     * Replaces whatever is in content_main through the parent fragment manager. commit() schedules
     * the swap rather than running it immediately.
     */
    public void openFragment(Fragment setImage) {
        FragmentTransaction ftransaction = getParentFragmentManager().beginTransaction();
        ftransaction.replace(R.id.content_main, setImage);
        ftransaction.commit();
    }
}
