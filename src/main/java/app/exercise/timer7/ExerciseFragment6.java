/*
 * Controls one timed exercise screen. onCreateView reads the exercise text, GIF and video address
 * from WaEnt10, sets up the info, play, pause, previous and next controls, and starts a countdown
 * of WaEnt10.segExercise seconds, built with a 100 ms interval, that drives a seconds label and a
 * progress bar. The paused and skipped flags are shared by every timer made here; each timer reads
 * them per tick and cancels itself when either is true. A countdown that finishes with both flags
 * false calls onExerciseFinished, which beeps and speaks according to "pito" and "voz" and shows
 * ExercisePauseFragment7. The previous and next buttons go straight to ExercisePauseFragmentC or
 * ExercisePauseFragment7.
 */
package app.exercise.timer7;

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

import app.exercise.pause27.ExercisePauseFragment7;
import app.exercise.pause27.ExercisePauseFragmentC;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragment6 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * True after the pause button, the info panel, either navigation button or onPause, and false
     * again only after a play press; the active timer cancels itself on its next tick once it is
     * true.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    private int durationSeconds;
    /**
     * Copy of the latest millisUntilFinished from onTick, used as the length of each play-button
     * timer; its initial 0 means a play press before the first tick yields a 0 ms timer.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;

    /**
     * title, description, gifUrl and videoUrl take WaEnt10's exercise6, desc6, gif6 and video6,
     * while spokenText takes exercise7 and follows the pause string in forward announcements.
     */
    String title,description,gifUrl,videoUrl,spokenText;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = WaEnt10.exercise6;
        description = WaEnt10.desc6;
        gifUrl = WaEnt10.gif6;
        videoUrl = WaEnt10.video6;

        spokenText = WaEnt10.exercise7;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Freezes the GIF and the countdown before DetailActCls opens; the timer is not
                // resumed on return, so play has to be pressed.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        // Preferences for sound and voice
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(WaEnt10.segExercise);

        // Play/resume button
        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipped = false;

            // Each press builds a new timer from remainingMillis. The previous one is cancelled
            // before the new one starts.
            TickCountdownTimer timer1 = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) {
                        cancel(); return;
                    }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the full duration in percent, since durationSeconds * 10
                    // is the full ms over 100: for 20 s the divisor is 200, so 5000 ms left gives
                    // 25 and 20000 gives 100; a duration of 0 sets the divisor to 0, and the
                    // division throws ArithmeticException.
                    int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);


                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Stops a timer that ends after a pause or skip from beeping, speaking and
                    // swapping the fragment.
                    if (paused || skipped) {
                        return;
                    }
                    onExerciseFinished();
                }
            };
            // Cancels the old timer while countdown still refers to it; once countdown is
            // reassigned, the old timer is out of reach.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer1;
            timer1.start();

            if (preferences.getBoolean("voz", true)) {
                String msg1 = getResources().getString(R.string.sn_weiter);
                speaker.speak(msg1);
            }
        });

        // Pause button
        ImageView pauseButton = view.findViewById(R.id.pausa);
        // Only sets the flag; the countdown stops on the following tick, and remainingMillis keeps
        // its last value for the next play press.
        pauseButton.setOnClickListener(v -> {
            gifView.stopAnimation();

            if (preferences.getBoolean("voz", true)) {
                String msg = getResources().getString(R.string.sn_pause);
                speaker.speak(msg);
            }
            paused = true;
        });

        // Skip/navigation buttons
        ImageView prevButton = view.findViewById(R.id.left);
        // Setting both flags first makes the running timer cancel itself and keeps its onFinish
        // from navigating again; the announcement uses the current title.
        prevButton.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            ExercisePauseFragmentC ejercicio1Fragment = new ExercisePauseFragmentC();
            if (preferences.getBoolean("voz", true)) {
                String msg1 = getResources().getString(R.string.pausa);
                String msg2 = title;
                speaker.speak(msg1 + msg2);
            }
            replaceFragment(ejercicio1Fragment);
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            app.exercise.pause27.ExercisePauseFragment7 ejercicio1Fragment = new app.exercise.pause27.ExercisePauseFragment7();
            if (preferences.getBoolean("voz", true)) {
                String msg1 = getResources().getString(R.string.pausa);
                String msg2 = spokenText;
                speaker.speak(msg1 + msg2);
            }
            replaceFragment(ejercicio1Fragment);
        });



        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker=new SpeechHelper();
        speaker.init(getContext());


        // Timer logic
        long millisInFuture = durationSeconds * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused|| skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Called only from an onFinish where both flags are false; missing "pito" and "voz" entries
     * count as true, and the target is the same as the next button's.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String msg1 = getResources().getString(R.string.pausa);
            String msg2 = spokenText;
            speaker.speak(msg1+msg2);
        }

        replaceFragment(new app.exercise.pause27.ExercisePauseFragment7());

    }

    @Override
    public void onPause() { super.onPause();

        // Setting paused stops the countdown when the screen goes to the background; onStart
        // restarts just the GIF, so timing continues only after a play press.
        gifView.stopAnimation();
        paused = true;}
    @Override
    public void onStart() {
        super.onStart();

        gifView.startAnimation();    }

    @Override
    public void onStop() {
        super.onStop();


        gifView.stopAnimation();
    }
    /**
     * Replaces the fragment in R.id.content_main through the parent fragment manager, without
     * adding to the back stack; commit() schedules the change rather than running it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction  transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
