/*
 * Shows a rest countdown between exercises. It fills the title, animation and detail card from
 * CoolEnt02 fields and counts down CoolEnt02.secondsRest seconds before replacing itself with
 * ExerciseFragment. Every timer and button handler shares the paused and navigating flags: the
 * pause button, the info card and onPause set paused, the arrow buttons set both, and a running
 * timer cancels itself on its next tick once either flag is up. Resume clears both flags and
 * starts a new timer from remainingMillis, which each live tick keeps current. Every screen change
 * goes through showFragment.
 */
package app.exercise.pause28;

import app.exercise.CoolDownTimerFragmentC;
import app.exercise.ExerciseFragment;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseAltFragment extends Fragment {

    /**
     * Package-private copies of the exercise data read in onCreateView. title is both the shown
     * heading and the text spoken when moving on; leftLabel is spoken only by the left button.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String leftLabel;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;

    /**
     * Set by the pause button, the info card and onPause, and cleared only by the resume button;
     * the tick handlers read it to stop counting.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, before showFragment runs, so a late onFinish returns instead
     * of replacing the fragment a second time.
     */
    private boolean navigating = false;

    /**
     * Rest length in whole seconds. Integer.parseInt throws NumberFormatException if secondsRest
     * is not numeric. It is also the base of the progress divisor.
     */
    private int duration;
    /**
     * Time left as of the last live tick. Resume starts its new timer from this value, so it is
     * still 0 if resume is pressed before any tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftLabel = CoolEnt02.title08;
        title = CoolEnt02.title09;
        description = CoolEnt02.desc09;
        gifUrl = CoolEnt02.gif09;
        videoUrl = CoolEnt02.video09;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Effectively final copies for the lambda; the card hands them to DetailActCls as the
        // extras titulo, desc, gif and video.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout clickableCard = view.findViewById(R.id.info);
        clickableCard.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            // Opening the details only sets paused, so after returning the countdown stays stopped
            // until resume is pressed.
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitle);
            intent.putExtra("desc", finalDescription);
            intent.putExtra("gif", finalGifUrl);
            intent.putExtra("video", finalVideoUrl);
            startActivity(intent);
        });

        TextView pauseTitle = view.findViewById(R.id.textPausa);
        pauseTitle.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(CoolEnt02.secondsRest);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar shrinks from the opposite side as its progress falls.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // The first countdown in milliseconds, e.g. 30 seconds gives 30000.
        long initialTime = duration * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            paused = true;
            // The "voz" preference defaults to true, so speech stays on unless it is stored as
            // false.
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                voiceSpeaker.speak(text);
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(v -> {
            // Both flags go up before the transaction, so the running timer cancels itself on its
            // next tick and its onFinish does nothing.
            paused = true;
            navigating = true;
            if (preferences.getBoolean("voz", true)) {
                voiceSpeaker.speak(leftLabel);
            }
            showFragment(new CoolDownTimerFragmentC());
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(v -> {
            paused = true;
            navigating = true;
            if (preferences.getBoolean("voz", true)) {
                voiceSpeaker.speak(title);
            }
            showFragment(new ExerciseFragment());
        });

        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(v -> {
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                voiceSpeaker.speak(text);
            }

            gifImageView.startAnimation();
            paused = false;
            navigating = false;

            // The held timer is cancelled before it is replaced, so pressing resume twice leaves
            // only the newest countdown in this field running.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || navigating) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full rest still left: with duration 30 and 15000 ms
                        // remaining, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    if (paused || navigating) {
                        return;
                    }
                    // Unlike the first countdown, this finish path plays no alert, speaks nothing
                    // and leaves the bar as it is before switching.
                    showFragment(new ExerciseFragment());
                }
            };
            timer.start();
        });

        // onCreateView can run again on the same instance when the view is rebuilt, so a timer
        // from the earlier view is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every stop path except resume sets one of these flags; resume cancels the held
                // timer and builds a fresh one.
                if (paused || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference controls the alert sound and defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                progressBar.setProgress(0);
                showFragment(new ExerciseFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here lets the next tick cancel the countdown while the screen is hidden.
        // Coming back does not restart it; only the resume button does.
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown still waits for the resume button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever fills content_main with the given fragment. The transaction is not added
     * to the back stack, and commit applies it asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
