/*
 * Runs a rest pause between two exercise timer screens. It fills the header from static CoolEnt06
 * fields, loads the animation with Glide, and counts CoolEnt06.restSeconds down on a
 * TickCountdownTimer that refreshes the text and progress bar every 100 ms. The shared paused and
 * navigating flags gate every timer callback, so the info, pause, back and forward controls only
 * have to set them and the next tick cancels the timer. Resume builds a new timer from
 * remainingMillis, the last value a tick recorded. An unpaused finish replaces content_main with
 * ExerciseTimerFragmentE, and back goes to ExerciseTimerFragmentD.
 */
package app.pause3;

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

import app.exercise.timer3.ExerciseTimerFragmentD;
import app.exercise.timer3.ExerciseTimerFragmentE;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * onPause also sets paused, so after the screen is left and shown again the animation restarts in
 * onStart but the countdown stays stopped until resume is pressed.
 */
public class ExercisePauseFragment1 extends Fragment {

    // --- Views ---
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;

    // --- Data ---
    private int pauseSeconds;
    /**
     * Read with default true for the keys "voz" (speech) and "pito" (alert sound), so both stay on
     * until they are stored as false.
     */
    private SharedPreferences prefs;
    private SpeechHelper voiceSpeaker = null;

    // --- Flags ---
    private boolean paused = false;
    /**
     * Setup and resume cancel the current instance before assigning a new one, so that two timers
     * do not both tick and both replace the fragment.
     */
    private TickCountdownTimer timer;
    /**
     * Set by back and forward so that a tick or finish still pending on the old timer returns
     * instead of navigating a second time.
     */
    private boolean navigating = false;

    // --- Exercise content ---
    String description;
    String title;
    String leftVoiceText;
    String gifUrl;
    String videoUrl;

    /**
     * Milliseconds left at the last unpaused tick. It is 0 until the first tick, and it sets the
     * length of the timer built on resume.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back button speaks the title from the 12 set, while this screen shows and links the
        // 13 set.
        leftVoiceText = CoolEnt06.exerciseTitle12;
        title = CoolEnt06.exerciseTitle13;
        description = CoolEnt06.exerciseDesc13;

        gifUrl = CoolEnt06.gifUrl13;
        videoUrl = CoolEnt06.videoUrl13;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicios = view.findViewById(R.id.ejer13);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // The height is in pixels, not dp. It is written into the inflated params before the first
        // layout pass.
        ejercicios.getLayoutParams().height = 100;

        // Fixed copies are captured by the listener, so the details screen gets the values as they
        // were set above.
        final String localTitle = title;
        final String localDescription = description;
        final String localGifUrl = gifUrl;
        final String localVideoUrl = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details sets paused, so the next tick cancels the countdown. It only
                // continues if resume is pressed.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", localTitle);
                intent.putExtra("desc", localDescription);
                intent.putExtra("gif", localGifUrl);
                intent.putExtra("video", localVideoUrl);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must be a decimal integer string. If it is not, parseInt throws
        // NumberFormatException before any timer exists.
        pauseSeconds = Integer.parseInt(CoolEnt06.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // The product is computed in int and then widened to long. For example, 30 s gives 30000
        // ms.
        long totalMillis = pauseSeconds * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }
            }
        });

        // Back button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the replacement so that callbacks still queued on the
                // running timer do nothing.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = leftVoiceText;
                    voiceSpeaker.speak(text);
                }

                showFragment(new ExerciseTimerFragmentD());
            }
        });

        // Forward button
        ImageView bt_right = view.findViewById(R.id.right);
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }

                showFragment(new ExerciseTimerFragmentE());
            }
        });

        // Resume button
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the main countdown, this path speaks the sn_weiter string, not a title.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }

                gifView.startAnimation();
                // Clearing both flags lets the new timer's callbacks run. Clearing navigating here
                // also reopens a countdown after back or forward if the view is still showing.
                paused = false;
                navigating = false;

                long remaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // This timer starts from the saved remaining time. When it finishes it moves to
                // ExerciseTimerFragmentE without the alert sound or title speech that the first
                // countdown plays.
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentE());
                    }

                    @Override
                    public void onTick(long tick) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(Long.toString(tick / 1000));
                            // Progress is the share of pauseSeconds still left, scaled by 100.
                            // With 30 s and 15000 ms left, 15000 / 300 = 50, and at the full 30000
                            // ms it is 100.
                            int progress = (int) (tick / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = tick;
                        }
                    }
                };
                timer.start();
            }
        });

        // --- Main countdown ---
        if (timer != null) {
            // On the first onCreateView timer is null. If the view is created again for the same
            // fragment instance, this stops the earlier countdown.
            timer.cancel();
        }
        // The main countdown runs for the full rest length and ticks every 100 ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // The alert plays only on this natural end of the first countdown. It is followed
                // by the title speech when "voz" allows it.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }

                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentE());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds shown are truncated, so 2950 ms displays 2.
                if (!paused && !navigating) {
                    timerText.setText(Long.toString(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    // A paused or navigating state ends the timer from inside its own tick, so
                    // pause needs no direct reference to it.
                    cancel();
                }
            }
        };
        timer.start();

        return view;
    }

    // --- Lifecycle management ---

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused here means any tick after the fragment pauses cancels the timer, and its
        // finish does nothing.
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

    // --- Helper to change fragments ---
    public void showFragment(Fragment myFragment) {
        // This replaces the content of content_main in the parent manager without adding a back
        // stack entry. Commit is scheduled asynchronously, so this fragment's callbacks may still
        // run briefly.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, myFragment);
        transaction.commit();
    }
}
