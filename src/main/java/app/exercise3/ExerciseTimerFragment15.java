/*
 * Runs one timed exercise screen. onCreateView reads this exercise's texts and links from M07Act's
 * static fields, wires the buttons, and starts a countdown of M07Act.exerciseSeconds whose ticks
 * refresh a seconds label and a progress bar. The paused and skipped flags are the shared state:
 * buttons and onPause set them, the running timer checks them on every tick and cancels itself,
 * and continuar clears them and starts a fresh timer from remainingMillis. An unflagged end goes
 * through onTimerFinished to CompletionFragment, while the left button leads to
 * ExercisePauseFragmentA.
 */
package app.exercise3;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause14.ExercisePauseFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment15 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and left buttons and by onPause, and cleared only by continuar. A
     * tick that sees it cancels the timer, and onFinish ignores the end while it is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;  // Flag to indicate if skip button is pressed
    private long remainingMillis = 0;  // Variable to store the remaining time

    /**
     * Reached only from a timer's onFinish with neither flag set. It replaces the last tick's bar
     * and label with 0 and the end text, stops the GIF, then sounds and speaks as the preferences
     * allow before swapping in CompletionFragment. Both keys default to true when nothing is
     * stored.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifImageView.stopAnimation();

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            speaker.speak(end);
        }

        replaceFragment(new CompletionFragment());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M07Act.title15;
        description = M07Act.desc15;
        gifUrl = M07Act.gif15;
        videoUrl = M07Act.video15;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        ImageView infoButton = view.findViewById(R.id.ejer15);
        infoButton.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = infoButton.getLayoutParams();

        // Establecer el alto en píxeles
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The flag halts the countdown at its next tick, and onResume does not clear it,
                // so after returning from DetailActCls the timer stays stopped until continuar is
                // pressed, even though the GIF restarts.
                paused = true;
                Intent detailsAct = new Intent(getContext(), DetailActCls.class);
                detailsAct.putExtra("titulo", finalTitle);
                detailsAct.putExtra("desc", finalDescription);
                detailsAct.putExtra("gif", finalGifUrl);
                detailsAct.putExtra("video", finalVideoUrl);
                startActivity(detailsAct);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless exerciseSeconds is a plain integer string,
        // and the result must be nonzero because each tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Every press starts another timer and clears paused and skipped. Pressing this while a
        // timer is already running cancels that timer first, so only the new one will call
        // onTimerFinished.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the timer from where it left off
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // This is what the last unflagged tick saved; the tick that notices a pause
                // cancels without saving, so a restart can hand back up to one tick's worth of
                // time. Before any tick has run it is still 0.
                long millis = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();  // Stop the timer if paused or skipped
                        } else {
                            // Integer division truncates, so 2999 ms shows 2 and the final second
                            // shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // durationSeconds * 10 is the full length in milliseconds divided by
                            // 100, so progress is the percentage still left: for 30 seconds the
                            // divisor is 300, 30000 ms gives 100, 15000 gives 50 and anything
                            // under 300 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish has its own check, so a countdown that ends while paused or
                        // skipped, before a tick could cancel it, never reaches onTimerFinished.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String mark = getResources().getString(R.string.sn_weiter);
                    speaker.speak(mark);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String mark = getResources().getString(R.string.sn_pause);
                    speaker.speak(mark);
                }
                paused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, any tick or onFinish the current timer still delivers does
                // nothing, and the timer is only stopped by that next tick, not cancelled here.
                paused = true;  // Pause the timer
                skipped = true; // Flag to indicate that the skip button was pressed

                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    String finalPauseMessage = pauseMessage+title;
                    speaker.speak(finalPauseMessage);
                }
                replaceFragment(new ExercisePauseFragmentA());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Initialize the timer
        long millisInFuture = durationSeconds * 1000;
        // onCreateView can run again on the same fragment instance when its view is rebuilt, so a
        // timer left from an earlier view is cancelled before this field is overwritten.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();  // Stop the timer if paused or skipped
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Stop the GIF when the app is paused
        // A countdown left going in the background is then cancelled at its next tick and its
        // onFinish returns early, so the timer commits no fragment transaction while this fragment
        // is paused.
        paused = true;     // Pause the timer
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes; paused stays set from onPause, so the countdown waits for
        // continuar while the animation already plays.
        gifImageView.startAnimation();  // Resume the GIF when the app is resumed
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Stop the GIF when the app is stopped
    }

    /**
     * Puts fragment in content_main in place of the current one without adding to the back stack,
     * so back does not return here. getFragmentManager() is null while detached, so callers must
     * run while attached.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
