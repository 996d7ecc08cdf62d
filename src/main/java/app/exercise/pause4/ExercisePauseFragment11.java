/*
 * Shows a rest countdown before the next exercise, then opens ExerciseElevenTimerFragment. The
 * text, GIF, video and rest length all come from static fields of WEnt09. onCreateView builds the
 * view, wires the buttons and starts a countdown whose ticks update the seconds label and progress
 * bar and save the remaining time in mTimeLeftInMillis. The pause, info, back and next buttons and
 * onPause stop it through two shared flags, isTextToSpeechOn and isBreak, which each tick checks
 * before the timer cancels itself. The resume button clears both flags and starts a new timer from
 * the saved time. navigateTo replaces this fragment in content_main.
 */
package app.exercise.pause4;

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

import app.exercise10.ExerciseElevenTimerFragment;
import app.exercise10.ExerciseTenFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment11 extends Fragment {

    /**
     * leftSpeech is spoken by the back button; title is the heading and is spoken by the next
     * button and at the end of the first countdown. All are read from WEnt09 in onCreateView.
     */
    String leftSpeech, title, description, gifUrl, videoUrl;

    /**
     * Rest length in whole seconds from WEnt09.restSeconds; it also sets the divisor for the
     * progress percentage.
     */
    private int pause_time;
    /**
     * Remaining milliseconds recorded by the last tick that ran with both flags clear; resume
     * restarts from this value. If no such tick has run it is still 0, and resume then builds a
     * timer with a duration of 0.
     */
    private long mTimeLeftInMillis = 0;

    private ProgressBar progressBar;
    private TextView timerCount;
    private SharedPreferences prefs;

    private SpeechHelper speech = null;

    private GifImageView exeGif11;
    /**
     * isTextToSpeechOn is set by pause, info, back, next and onPause; isBreak is set only by back
     * and next. Either flag makes a running timer cancel itself on its next tick and makes
     * onFinish return early; only resume clears them.
     */
    private boolean isTextToSpeechOn = false, isBreak = false;
    /**
     * Only the most recent timer is referenced, so resume can cancel it before creating another.
     */
    private TickCountdownTimer timer;

    public ExercisePauseFragment11() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These statics are read each time the view is created; values changed afterwards do not
        // reach this view.
        leftSpeech = WEnt09.exerciseTitle10;
        title = WEnt09.exerciseTitle11;
        description = WEnt09.exerciseDesc11;
        gifUrl = WEnt09.exerciseGif11;
        videoUrl = WEnt09.exerciseVideo11;

        TextView headingText = root.findViewById(R.id.titulo);
        headingText.setText(title);

        //gif
        exeGif11 = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(exeGif11);


        ImageView exeImg = root.findViewById(R.id.ejer11);
        exeImg.setImageResource(R.drawable.ic_ejercicios);
        exeImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set fixed height in pixels
        ViewGroup.LayoutParams params = exeImg.getLayoutParams();
        params.height = 100;

        // Snapshots that the info click listener sends to the detail screen as extras.
        String finalTitle = title;
        String finalDesc = description;
        String finalGif = gifUrl;
        String finalVideo = videoUrl;

        LinearLayout infoBtn = root.findViewById(R.id.info);
        // Showing the detail screen also stops the GIF and sets isTextToSpeechOn, so the countdown
        // cancels on its next tick until resume is pressed.
        infoBtn.setOnClickListener(view -> {
            exeGif11.stopAnimation();
            isTextToSpeechOn = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitle);
            intent.putExtra("desc", finalDesc);
            intent.putExtra("gif", finalGif);
            intent.putExtra("video", finalVideo);
            startActivity(intent);
        });

        TextView tv_pause = root.findViewById(R.id.textPausa);
        tv_pause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown if restSeconds is not a decimal integer.
        pause_time = Integer.parseInt(WEnt09.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar draw its fill from the opposite end.
        progressBar.setRotation(180);

        timerCount = root.findViewById(R.id.timer);
        speech = new SpeechHelper();
        speech.init(getContext());

        // Computed in int and then widened; 45 rest seconds gives 45000.
        final long mTime = (pause_time * 1000);

        ImageView pulse = root.findViewById(R.id.pausa);
        // Pause sets only isTextToSpeechOn, leaving mTimeLeftInMillis at the last ticked value for
        // resume.
        pulse.setOnClickListener(view -> {
            exeGif11.stopAnimation();
            isTextToSpeechOn = true;
            if (prefs.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_pause);
                speech.speak(message);
            }
        });

        ImageView back = root.findViewById(R.id.left);
        // Back and next set both flags first, so ticks and onFinish of the running timer do
        // nothing once the fragment is replaced.
        back.setOnClickListener(view -> {
            isTextToSpeechOn = true;
            isBreak = true;
            if (prefs.getBoolean("voz", true))
                speech.speak(leftSpeech);
            navigateTo(new ExerciseTenFragment());
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(view -> {
            isTextToSpeechOn = true;
            isBreak = true;
            if (prefs.getBoolean("voz", true))
                speech.speak(title);
            navigateTo(new ExerciseElevenTimerFragment());
        });

        ImageView resume = root.findViewById(R.id.continuar);
        // Resume clears both flags and continues from mTimeLeftInMillis; for example, paused at
        // 8700 ms, the new timer starts at 8700 and the label reads 8.
        resume.setOnClickListener(view -> {
            if (prefs.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_weiter);
                speech.speak(message);
            }
            exeGif11.startAnimation();
            isTextToSpeechOn = false;
            isBreak = false;

            // Cancelling the previous timer keeps repeated presses from running two countdowns at
            // once.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(mTimeLeftInMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The flag check inside each tick is what actually stops the countdown; the
                    // buttons never cancel the timer directly.
                    if (isTextToSpeechOn || isBreak) {
                        this.cancel();
                    } else {
                        timerCount.setText(String.valueOf(millisUntilFinished / 1000));
                        // remaining time as a percentage of the pause
                        long millis = millisUntilFinished / (pause_time * 10);
                        int progress = (int) millis;
                        progressBar.setProgress(progress);
                        mTimeLeftInMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {

                    // This resumed timer finishes without the alert, the spoken title or the
                    // progress reset that the first timer's onFinish performs.
                    if (isTextToSpeechOn || isBreak) {
                        return;
                    }
                    navigateTo(new ExerciseElevenTimerFragment());

                }
            };
            timer.start();
        });
        // On the first view creation timer is null; the cancel only matters if onCreateView runs
        // again on this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(mTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isTextToSpeechOn || isBreak) {
                    this.cancel();
                } else {
                    timerCount.setText(String.valueOf(millisUntilFinished / 1000));
                    // With pause_time 45 and 9000 ms left, 9000 / 450 = 20; the value starts at
                    // 100 and falls toward 0.
                    long millis = millisUntilFinished / (pause_time * 10);
                    int progress = (int) millis;
                    progressBar.setProgress(progress);
                    mTimeLeftInMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isTextToSpeechOn || isBreak) {
                    return;
                }
                // The "pito" and "voz" preferences, both true by default, gate the alert sound and
                // the spoken title.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz", true))
                    speech.speak(title);
                progressBar.setProgress(0);

                navigateTo(new ExerciseElevenTimerFragment());
            }
        };
        timer.start();
        return root;
    }

    /**
     * Going to the background pauses the countdown through isTextToSpeechOn; onStart only restarts
     * the GIF, so the user must press resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        exeGif11.stopAnimation();
        isTextToSpeechOn = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        exeGif11.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        exeGif11.stopAnimation();
    }

    /**
     * Replaces the fragment in content_main using the parent fragment manager; commit schedules
     * the transaction rather than running it immediately.
     */
    public void navigateTo(Fragment frag) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, frag);
        ft.commit();
    }
}
