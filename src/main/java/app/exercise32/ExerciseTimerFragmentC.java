/*
 * Handles one timed exercise page. It displays the 09 exercise from CoolEnt10 and counts
 * CoolEnt10.exerciseSeconds down in 100 ms steps. At the end it sounds the alert, voices the 10
 * title and moves on to ExercisePauseOneFragment. The click handlers, lifecycle methods and the
 * active countdown coordinate through the paused and skipping flags. Either flag makes the
 * countdown cancel on its next tick and turns its finish into a no-op. remainingMillis lets
 * continue restart timing from where it stopped.
 */
package app.exercise32;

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

import app.exercise29.ExercisePauseNextFragment;
import app.exercise29.ExercisePauseOneFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;

public class ExerciseTimerFragmentC extends Fragment {
    private TextView timerText;
    private int durationSeconds;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the skip buttons and onPause, and reset only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised with paused by a skip before navigating, so a countdown still scheduled cannot run
     * the finish path as well.
     */
    private boolean skipping = false;
    /**
     * Remaining time from the most recent unpaused tick, 0 before any tick; continue uses it as
     * the length of its countdown.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl, nextSpeechLabel;

    /**
     * Runs only from onFinish when no flag is set. The bar is set to 0 so it always ends empty,
     * whatever the final tick displayed.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // The "pito" and "voz" preferences default to true, so each cue is heard unless false is
        // stored.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + nextSpeechLabel);
        }
        navigateTo(new ExercisePauseOneFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This page takes the 09 entries, and keeps the 10 title as nextSpeechLabel for the
        // announcement on moving forward.
        title = CoolEnt10.exerciseTitle09;
        description = CoolEnt10.exerciseDesc09;
        gifUrl = CoolEnt10.exerciseGif09;
        videoUrl = CoolEnt10.exerciseVideo09;
        nextSpeechLabel = CoolEnt10.exerciseTitle10;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;
        ImageView moveInfoView = view.findViewById(R.id.ejer9);
        moveInfoView.setImageResource(R.drawable.ic_tool_8);
        moveInfoView.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Time stays stopped after the detail screen closes until continue is pressed.
                paused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleValue);
                detailIntent.putExtra("desc", descriptionValue);
                detailIntent.putExtra("gif", gifValue);
                detailIntent.putExtra("video", videoValue);
                startActivity(detailIntent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if exerciseSeconds is not an integer. It also
        // needs to be above zero, because each tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);
        ImageView continueView = view.findViewById(R.id.continuar);

        // Starts a new countdown of remainingMillis instead of resuming the old one. Stopped at
        // 41,500 ms, it runs 41,500 ms and the display shows 41 again.
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Cancels a countdown that is still live so only one ticks.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long ms) {
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(ms / 1000));
                            // Remaining time as a percentage of the full duration
                            int progress = (int) (ms / (durationSeconds * 10));
                            // For a 60 second exercise with 30,000 ms left, 30000 / 600 = 50.
                            progressBar.setProgress(progress);
                            remainingMillis = ms;
                        } else {
                            // Each timer cancels itself here. Only continue stops it from outside.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pauseView = view.findViewById(R.id.pausa);
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause just sets the flag. The countdown drops out on its next tick, leaving
                // remainingMillis at the last value displayed.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        ImageView leftView = view.findViewById(R.id.left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so the live countdown stops updating
                // views and cannot finish into another navigation. Left speaks the current title
                // and opens ExercisePauseNextFragment.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.pausa) + title);
                }
                navigateTo(new ExercisePauseNextFragment());
            }
        });

        ImageView rightView = view.findViewById(R.id.right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination and speech as natural completion, but with no alert and no
                // forced empty bar.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.pausa) + nextSpeechLabel);
                }
                navigateTo(new ExercisePauseOneFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar's fill recedes toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Initialized ahead of the countdown because onCountdownFinished uses it to speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        long totalMillis = durationSeconds * 1000;
        // The fragment's fields outlive a recreated view, so a countdown from an earlier view is
        // cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long ms) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(ms / 1000));
                    // Remaining time as a percentage of the full duration
                    int progress = (int) (ms / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = ms;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Guards against expiry arriving before any tick has seen the flag.
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the page stops the time. onStart restarts only the animation, so continue is
        // still needed to resume.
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

    public void navigateTo(Fragment fragment) {
        // Replaces what is in R.id.content_main and adds no back-stack entry. Countdowns only get
        // here while paused is false, and onPause sets it, so nothing commits after a pause.
        FragmentTransaction tx = getParentFragmentManager().beginTransaction();
        tx.replace(R.id.content_main, fragment);
        tx.commit();
    }
}
