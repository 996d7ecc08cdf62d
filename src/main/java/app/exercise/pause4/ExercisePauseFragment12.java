/*
 * Shows a rest countdown before the next exercise, then opens ExerciseTimerPageD. The text, GIF,
 * video and rest length all come from static fields of WEnt09. onCreateView builds the view, wires
 * the buttons and starts a countdown whose ticks refresh the seconds label and progress bar and
 * store the remaining time in mTimeLeftInMillis. The pause, info, back and next buttons and
 * onPause stop it by setting isTextToSpeechOn and, for back and next, isBreak; each tick checks
 * these flags before the timer cancels itself. The resume button clears both flags and starts a
 * new timer from the stored time. navigateTo replaces this fragment in content_main.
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
import app.exercise10.ExerciseTimerPageD;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment12 extends Fragment {

    /**
     * leftSpeech is spoken by the back button; title is the heading and is spoken by the next
     * button and when the first countdown ends. All come from WEnt09 in onCreateView.
     */
    String leftSpeech, title, description, gifUrl, videoUrl;

    /**
     * Rest length in whole seconds from WEnt09.restSeconds; it is also the base of the progress
     * percentage.
     */
    private int pause_time;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; resume continues from
     * here. It remains 0 until such a tick runs, in which case resume builds a timer with a
     * duration of 0.
     */
    private long mTimeLeftInMillis = 0;

    private ProgressBar progressBar;
    private TextView timerCount;
    private SharedPreferences prefs;

    private SpeechHelper speech = null;

    private GifImageView exeGif12;
    /**
     * isTextToSpeechOn is set by pause, info, back, next and onPause; isBreak is set only by back
     * and next. While either is set, a running timer cancels itself on the next tick and onFinish
     * returns early; only resume clears them.
     */
    private boolean isTextToSpeechOn = false, isBreak = false;
    /**
     * Keeps just the latest timer so resume can cancel it before starting another.
     */
    private TickCountdownTimer timer;

    public ExercisePauseFragment12() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from the statics each time the view is built; later changes are not picked up.
        leftSpeech = WEnt09.exerciseTitle11;
        title = WEnt09.exerciseTitle12;
        description = WEnt09.exerciseDesc12;
        gifUrl = WEnt09.exerciseGif12;
        videoUrl = WEnt09.exerciseVideo12;

        TextView headingText = root.findViewById(R.id.titulo);
        headingText.setText(title);

        //gif
        exeGif12 = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(exeGif12);


        ImageView exeImg = root.findViewById(R.id.ejer12);
        exeImg.setImageResource(R.drawable.ic_ejercicios);
        exeImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set fixed height in pixels
        ViewGroup.LayoutParams params = exeImg.getLayoutParams();
        params.height = 100;

        // Copies that the info listener sends to the detail screen as extras.
        String finalTitle = title;
        String finalDesc = description;
        String finalGif = gifUrl;
        String finalVideo = videoUrl;

        LinearLayout infoBtn = root.findViewById(R.id.info);
        // Besides opening the detail screen, this stops the GIF and sets isTextToSpeechOn, halting
        // the countdown at its next tick until resume.
        infoBtn.setOnClickListener(view -> {
            exeGif12.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException for text that is not a decimal integer.
        pause_time = Integer.parseInt(WEnt09.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar's fill from the opposite end.
        progressBar.setRotation(180);

        timerCount = root.findViewById(R.id.timer);
        speech = new SpeechHelper();
        speech.init(getContext());

        // Multiplied in int, then widened; 20 rest seconds gives 20000.
        final long mTime = (pause_time * 1000);

        ImageView pulse = root.findViewById(R.id.pausa);
        // Pause sets only isTextToSpeechOn, so the last ticked mTimeLeftInMillis is kept for
        // resume.
        pulse.setOnClickListener(view -> {
            exeGif12.stopAnimation();
            isTextToSpeechOn = true;
            if (prefs.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_pause);
                speech.speak(message);
            }
        });

        ImageView back = root.findViewById(R.id.left);
        // Both flags are set before navigating so the old timer's ticks and onFinish stay inert
        // after the replacement.
        back.setOnClickListener(view -> {
            isTextToSpeechOn = true;
            isBreak = true;
            if (prefs.getBoolean("voz", true))
                speech.speak(leftSpeech);
            navigateTo(new ExerciseElevenTimerFragment());
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(view -> {
            isTextToSpeechOn = true;
            isBreak = true;
            if (prefs.getBoolean("voz", true))
                speech.speak(title);
            navigateTo(new ExerciseTimerPageD());
        });

        ImageView resume = root.findViewById(R.id.continuar);
        // Resume clears both flags and restarts from mTimeLeftInMillis; for example, paused at
        // 5300 ms, the new timer starts at 5300 and shows 5.
        resume.setOnClickListener(view -> {
            if (prefs.getBoolean("voz", true)) {
                String message = getResources().getString(R.string.sn_weiter);
                speech.speak(message);
            }
            exeGif12.startAnimation();
            isTextToSpeechOn = false;
            isBreak = false;

            // The previous timer is cancelled so repeated presses don't leave two countdowns
            // running.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(mTimeLeftInMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The countdown stops only through this check: the timer cancels itself once a
                    // flag is set.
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

                    // A resumed timer ends without the alert, the spoken title or the progress
                    // reset of the first timer's onFinish.
                    if (isTextToSpeechOn || isBreak) {
                        return;
                    }
                    navigateTo(new ExerciseTimerPageD());

                }
            };
            timer.start();
        });
        // timer is null on the first view creation; this only acts if onCreateView runs again on
        // the same instance.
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
                    // With pause_time 20 and 4000 ms left, 4000 / 200 = 20; the value begins at
                    // 100 and drops toward 0.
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

                navigateTo(new ExerciseTimerPageD());
            }
        };
        timer.start();
        return root;
    }

    /**
     * Moving to the background pauses the countdown via isTextToSpeechOn; onStart only restarts
     * the GIF, so the countdown resumes only through the resume button.
     */
    @Override
    public void onPause() {
        super.onPause();
        exeGif12.stopAnimation();
        isTextToSpeechOn = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        exeGif12.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        exeGif12.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main via the parent fragment manager; commit schedules the
     * transaction rather than running it immediately.
     */
    public void navigateTo(Fragment frag) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, frag);
        ft.commit();
    }
}
