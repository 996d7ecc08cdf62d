/*
 * Drives a timed exercise screen that sits between two pause screens. onCreateView loads this
 * exercise from M07Act's static fields, sets up the buttons and starts a countdown of
 * M07Act.exerciseSeconds that updates a seconds label and a progress bar. The paused and skipped
 * flags tie the listeners to the running timer: setting either makes the timer cancel itself on
 * its next tick, and continuar clears both and restarts from remainingMillis. An unflagged finish
 * and the right button both announce M07Act.title3 and open ExercisePauseFragmentC; the left
 * button announces this title and opens ExercisePauseFragmentB.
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

import app.pause14.ExercisePauseFragmentB;
import app.pause14.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    private SharedPreferences preferences;
    /**
     * extraText is read from M07Act.title3 and is the name spoken when leaving forward, either by
     * the countdown ending or by the right button; title is the one spoken when going back.
     */
    String title, description, gifUrl, videoUrl, extraText;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;  // Flag to indicate if skip button is pressed
    private long remainingMillis = 0;  // Variable to store the remaining time

    /**
     * Called only from an onFinish that found neither flag set. It zeroes the bar but leaves the
     * label at the last tick's text and the GIF running, then speaks pausa followed by extraText
     * and replaces this fragment with ExercisePauseFragmentC, the same destination as the right
     * button.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);


        // The pito and voz keys both default to true, so the alert and speech happen unless false
        // has been stored.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String finalText = pause+extraText;
            speaker.speak(finalText);
        }

        replaceFragment(new ExercisePauseFragmentC());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M07Act.title2;
        description = M07Act.desc2;
        gifUrl = M07Act.gif2;
        videoUrl = M07Act.video2;
        extraText = M07Act.title3;
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        ImageView infoButton = view.findViewById(R.id.ejer2);
        infoButton.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = infoButton.getLayoutParams();

        // Establecer el alto en píxeles
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Opening the details screen stops the countdown at its next tick, and nothing
                // restarts it on return except continuar, since onResume leaves the flag set.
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
        // The parsed value is the divisor base for every progress update, so it must parse as an
        // integer and must not be 0.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Each press cancels the held timer before starting a new one, so pressing this while
        // one is already running leaves one timer, and onTimerFinished fires at most once.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the timer from where it left off
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // The restart length is the value saved by the last unflagged tick. The tick that
                // sees the pause returns without saving, so the user regains up to one tick of
                // time, and remainingMillis is 0 if no tick has run yet.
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
                            // Whole seconds by truncation: 4500 ms shows 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the full length still left: for 20 seconds the divisor is
                            // 200, so 20000 ms gives 100, 10000 gives 50 and under 200 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guarded apart from onTick so an end reached while flagged never
                        // navigates, even when no tick ran after the flag was set.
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
                // Only the flag changes; the timer keeps going until its next tick cancels it,
                // leaving remainingMillis as the resume point.
                paused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;  // Pause the timer
                skipped = true; // Flag to indicate that the skip button was pressed

                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    String finalPauseMessage = pauseMessage+title;
                    speaker.speak(finalPauseMessage);
                }
                replaceFragment(new ExercisePauseFragmentB());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting skipped as well as paused keeps the replaced timer's remaining callbacks
                // from navigating a second time; the timer itself stops at its next tick.
                paused = true;  // Pause the timer
                skipped = true; // Flag to indicate that the skip button was pressed

                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    String finalPauseMessage = pauseMessage+extraText;
                    speaker.speak(finalPauseMessage);
                }
                replaceFragment(new ExercisePauseFragmentC());  // Navigate to the next fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Initialize the timer
        long millisInFuture = durationSeconds * 1000;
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
        // The countdown begins as soon as the view is built; continuar is needed only after
        // something sets a flag.
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Stop the GIF when the app is paused
        // With the flag set, a countdown running in the background is cancelled at its next tick
        // and its onFinish returns early, so the timer commits no fragment transaction while
        // paused.
        paused = true;     // Pause the timer
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts only the animation; the countdown stays stopped until continuar clears
        // paused.
        gifImageView.startAnimation();  // Resume the GIF when the app is resumed
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Stop the GIF when the app is stopped
    }

    /**
     * Replaces whatever occupies content_main with fragment and commits without a back-stack
     * entry, so back does not return to this screen. getFragmentManager() returns null when
     * detached, so this must run while attached.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
