/*
 * Runs a rest pause between two exercise timer screens. It fills the header from static CoolEnt06
 * fields, loads the animation with Glide, and counts CoolEnt06.restSeconds down on a
 * TickCountdownTimer that refreshes the text and progress bar every 100 ms. The paused and
 * navigating flags are shared by every listener and timer callback: a control only sets them, and
 * the next tick cancels the running timer. Resume builds a new timer from remainingMillis. An
 * unpaused finish replaces content_main with ExerciseTimerFragmentF, and back returns to
 * ExerciseTimerFragmentE.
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

import app.exercise.timer3.ExerciseTimerFragmentE;
import app.exercise.timer3.ExerciseTimerFragmentF;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * onPause also sets paused, so when the screen returns, onStart restarts the animation but the
 * countdown waits for the resume button.
 */
public class ExercisePauseFragment2 extends Fragment {

    // --- Views ---
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;

    // --- Flags & Data ---
    private int pauseSeconds;
    /**
     * Every tick and finish checks this flag. Once it is true, the next tick cancels the timer.
     */
    private boolean paused = false;
    /**
     * Before a new countdown is assigned, the previous one is cancelled, so only the newest timer
     * drives the display and navigation.
     */
    private TickCountdownTimer timer;
    /**
     * Set by back and forward so that a late finish on the old timer cannot start a second
     * replacement.
     */
    private boolean navigating = false;
    /**
     * Read with default true for "voz" (speech) and "pito" (alert sound).
     */
    private SharedPreferences prefs;
    private SpeechHelper voiceSpeaker = null;

    // --- Exercise content ---
    String description;
    String title;
    String leftVoiceText;
    String gifUrl;
    String videoUrl;

    /**
     * Holds the milliseconds left at the last unpaused tick, starting at 0, and is the length of
     * the timer built on resume.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back button speaks the title from the 13 set, while this screen displays and links
        // the 14 set.
        leftVoiceText = CoolEnt06.exerciseTitle13;
        title = CoolEnt06.exerciseTitle14;
        description = CoolEnt06.exerciseDesc14;

        gifUrl = CoolEnt06.gifUrl14;
        videoUrl = CoolEnt06.videoUrl14;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicios = view.findViewById(R.id.ejer14);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // The height is set in pixels directly on the inflated layout params, before the view is
        // laid out.
        ejercicios.getLayoutParams().height = 100;

        // The listener captures these fixed copies and passes them to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        final String localTitle = title;
        final String localDescription = description;
        final String localGifUrl = gifUrl;
        final String localVideoUrl = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaving for the details screen sets paused, so the countdown cancels on its next
                // tick and continues only through resume.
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
        // parseInt throws NumberFormatException unless restSeconds is a decimal integer string,
        // and that happens before any timer is created.
        pauseSeconds = Integer.parseInt(CoolEnt06.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains toward the opposite end from its default.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // The multiplication is done in int and then widened. For example, 45 s becomes 45000 ms.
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

                // Setting both flags first silences any callback still queued on the old timer
                // before the fragment is replaced.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = leftVoiceText;
                    voiceSpeaker.speak(text);
                }

                showFragment(new ExerciseTimerFragmentE());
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

                showFragment(new ExerciseTimerFragmentF());
            }
        });

        // Resume button
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Speech depends only on the "voz" preference. The alert sound is not played on
                // resume.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }

                gifView.startAnimation();
                // With both flags cleared, the new timer's ticks update the display again.
                paused = false;
                navigating = false;

                long remaining = remainingMillis;

                // The old timer is cancelled so that it does not keep ticking next to the
                // replacement.
                if (timer != null) {
                    timer.cancel();
                }
                // This timer resumes from the saved remaining time. Its finish goes straight to
                // ExerciseTimerFragmentF, with no alert or spoken title.
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentF());
                    }

                    @Override
                    public void onTick(long tick) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(Long.toString(tick / 1000));
                            // Scales the time left to a share of the rest length: with 45 s and
                            // 9000 ms left, 9000 / 450 = 20.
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
            // Only matters when the view is created again on the same fragment instance, because
            // timer starts out null.
            timer.cancel();
        }
        // The full rest countdown ticks every 100 ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // The alert and the spoken title come only at this natural end of the first
                // countdown.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }

                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentF());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // The seconds are integer-divided, so 999 ms shows 0.
                    timerText.setText(Long.toString(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    // The timer cancels itself once either flag is set.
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
        // Any later tick after the fragment pauses cancels the countdown.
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
        // This swaps content_main in the parent fragment manager without a back stack entry.
        // Commit is scheduled asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, myFragment);
        transaction.commit();
    }
}
