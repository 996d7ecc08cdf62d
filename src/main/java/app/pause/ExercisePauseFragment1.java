/*
 * Runs the rest countdown before the next exercise and then hands the screen to
 * ExerciseTimerFragment. It counts down EstMusc01.restSeconds while the next exercise's title and
 * animated GIF are shown. The button listeners, the two countdown callbacks and the lifecycle
 * methods all share pausedFlag, skipFlag, remainingMillis and timer. Pause, info and onPause only
 * raise pausedFlag; the running countdown sees the flag on its next tick and cancels itself, so
 * remainingMillis keeps the last shown value. Continue clears both flags and starts a fresh
 * countdown from remainingMillis, cancelling the one held in timer. The arrows raise both flags so
 * no countdown can finish afterwards, then jump straight to ExerciseTimerFragment6 or
 * ExerciseTimerFragment.
 */
package app.pause;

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

import app.exercise.timer.ExerciseTimerFragment;
import app.exercise.timer.ExerciseTimerFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment1 extends Fragment {
    private SharedPreferences prefs;
    /**
     * Passed to every TickCountdownTimer here as its tick interval, so a raised flag is noticed
     * within one tick.
     */
    private static final int TICK_INTERVAL = 100;

    // UI Components
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;

    // Timer State
    private int totalSeconds;
    /**
     * Pause, info, the arrows and onPause set this flag, and only Continue clears it. While it is
     * set, ticks cancel their own timer and onFinish does nothing, so the screen stays on the last
     * shown second.
     */
    private boolean pausedFlag = false;
    /**
     * Holds the countdown started most recently, so that starting another one cancels this one
     * first.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons just before they replace the fragment, so a late onFinish
     * returns instead of navigating a second time.
     */
    private boolean skipFlag = false;
    /**
     * Milliseconds left at the last accepted tick, and Continue restarts from this value. It stays
     * 0 until a first tick has run.
     */
    private long remainingMillis = 0;

    // Exercise Data
    String leftLabel, title, description, gifUrl, videoUrl;
    private SpeechHelper speech = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Load exercise data
        leftLabel = EstMusc01.exercise6Title;
        title = EstMusc01.exercise7Title;
        description = EstMusc01.exercise7Desc;
        gifUrl = EstMusc01.gif7Url;
        videoUrl = EstMusc01.video7Url;

        // Setup title
        TextView textView = rootView.findViewById(R.id.titulo);
        textView.setText(title);

        // Setup GIF
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide fetches and decodes the GIF in the background; the lifecycle methods and buttons
        // only start or stop its animation.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Setup exercise icon
        ImageView iv = rootView.findViewById(R.id.ejer7);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints every visible pixel in color_rojo_dark.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Changes the inflated view's own layout params in place to a height of 100 pixels. No
        // relayout call is needed because the view has not been laid out yet.
        params.height = 100;

        // Setup info button
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen freezes the countdown. onStart restarts the GIF on
                // return, but the countdown stays frozen until Continue is pressed.
                pausedFlag = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Setup pause text
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize preferences and timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a whole number, and
        // then no view is created.
        totalSeconds = Integer.parseInt(EstMusc01.restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite side as its progress drops.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        // Initialize speech
        speech = new SpeechHelper();
        speech.init(getContext());

        // Full rest length in milliseconds; for example, 30 seconds gives 30000.
        final long REST_MILLIS = totalSeconds * 1000;

        // Setup pause button
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                pausedFlag = true;
                // The "voz" preference controls every spoken message here and counts as true when
                // it has never been stored.
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speech.speak(message);
                }
            }
        });

        // Setup left navigation
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausedFlag = true;
                // Both flags go up before navigating, so the old countdown cancels on its next
                // tick and its onFinish cannot call replaceFragment again.
                skipFlag = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(leftLabel);
                }
                // Only the left arrow goes to ExerciseTimerFragment6; the right arrow and the
                // natural end of the rest both go to ExerciseTimerFragment.
                replaceFragment(new ExerciseTimerFragment6());
            }
        });

        // Setup right navigation
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausedFlag = true;
                skipFlag = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        // Setup continue button
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speech.speak(message);
                }
                gifView.startAnimation();
                pausedFlag = false;
                // The flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                skipFlag = false;

                // Resumes from remainingMillis rather than REST_MILLIS, so a 30-second rest paused
                // at 12400 ms continues from 12400 ms.
                TickCountdownTimer countdownTimer = new TickCountdownTimer(remainingMillis, TICK_INTERVAL) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (!pausedFlag && !skipFlag) {
                            // Integer division truncates, so 12400 ms shows 12 and the last 999 ms
                            // show 0.
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the rest time still left
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // Stored only on accepted ticks, so after a pause it matches the
                            // number still on screen.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Self-cancel stops this timer on pause or skip. Continue also cancels it
                            // through the timer field.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (pausedFlag || skipFlag) {
                            return;
                        }
                        // Unlike the first countdown, this finish plays no alert, speaks no title
                        // and does not zero the bar before moving on.
                        replaceFragment(new ExerciseTimerFragment());
                    }
                };

                // Cancels the countdown held in the field, so pressing Continue again, or without
                // a pause, replaces the running countdown instead of adding a second one.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countdownTimer;
                countdownTimer.start();
            }
        });

        // Start initial countdown
        TickCountdownTimer countdownTimer = new TickCountdownTimer(REST_MILLIS, TICK_INTERVAL) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Same rule as the Continue countdown: a raised flag makes this tick cancel the
                // timer, and the views and remainingMillis stay as they were.
                if (!pausedFlag && !skipFlag) {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the rest time still left
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (pausedFlag || skipFlag) {
                    return;
                }
                // The "pito" preference controls the alert sound and defaults to true. The alert,
                // the spoken title and the emptied bar all come before the swap.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                // The last tick can leave the bar above zero, for example 1 at 300 ms left of 30
                // s, so it is emptied here.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment());
            }
        };

        // On a fresh instance timer is still null. If the view is created again while the fragment
        // instance is kept, this cancels the countdown left from before.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Freezes the countdown whenever the fragment leaves the foreground, for example while
        // DetailActCls is shown.
        pausedFlag = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown remains as onPause left it.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills content_main through the parent fragment manager. The transaction is
     * not added to the back stack, and commit schedules it rather than running it at once.
     */
    public void replaceFragment(Fragment subFragment) {
        FragmentTransaction trx = getParentFragmentManager().beginTransaction();
        trx.replace(R.id.content_main, subFragment);
        trx.commit();
    }
}
