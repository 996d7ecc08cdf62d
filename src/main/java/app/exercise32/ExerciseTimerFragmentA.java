/*
 * Drives one timed exercise screen. It shows the 07 exercise from CoolEnt10 and counts down
 * CoolEnt10.exerciseSeconds in 100 ms ticks. When time runs out it beeps, announces the 08 title
 * and replaces itself with ExercisePauseFragment5. Listeners, lifecycle callbacks and the live
 * countdown share the paused and skipping flags; either flag makes the countdown cancel on its
 * next tick and blocks its finish. remainingMillis lets continue start a fresh countdown where
 * time stopped.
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

import app.exercise29.ExercisePauseFragment5;
import app.exercise29.ExercisePauseFragmentThree;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;

public class ExerciseTimerFragmentA extends Fragment {
    private TextView timerText;
    private int durationSeconds;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the skip buttons and onPause; only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised together with paused by the skip buttons, so a countdown that is still scheduled
     * cannot navigate a second time.
     */
    private boolean skipping = false;
    /**
     * Time left at the last unpaused tick, and 0 before the first tick; continue starts its
     * countdown from this value.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl, nextSpeechLabel;

    /**
     * Reached only from onFinish while neither flag is set. The bar is forced to 0 so it ends
     * empty whatever the last tick showed.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Both "pito" and "voz" default to true, so each cue plays unless a stored false turns it
        // off.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + nextSpeechLabel);
        }
        navigateTo(new ExercisePauseFragment5());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This screen uses the 07 entries; nextSpeechLabel takes the 08 title for the forward
        // announcement.
        title = CoolEnt10.exerciseTitle07;
        description = CoolEnt10.exerciseDesc07;
        gifUrl = CoolEnt10.exerciseGif07;
        videoUrl = CoolEnt10.exerciseVideo07;
        nextSpeechLabel = CoolEnt10.exerciseTitle08;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;
        ImageView moveInfoView = view.findViewById(R.id.ejer7);
        moveInfoView.setImageResource(R.drawable.ic_tool_8);
        moveInfoView.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Nothing resumes the countdown on return from the detail screen; only continue
                // restarts the time.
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
        // parseInt throws NumberFormatException unless exerciseSeconds is a plain integer. The
        // value must also be above zero, because each tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);
        ImageView continueView = view.findViewById(R.id.continuar);

        // Builds a new countdown of remainingMillis rather than resuming the old one. Paused at
        // 12,340 ms left, it runs 12,340 ms and the display shows 12 again.
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Stops a countdown that is still live, so two never tick together.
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
                            // For a 30 second exercise with 15,000 ms left, 15000 / 300 gives 50.
                            progressBar.setProgress(progress);
                            remainingMillis = ms;
                        } else {
                            // Apart from continue's cancel, each timer stops itself here once
                            // paused or skipping is set.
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
                // Only the flag is raised here. The countdown cancels on its next tick, so
                // remainingMillis stays at the last value shown.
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
                // Both flags go up before the transaction, so the live countdown stops updating
                // and cannot finish into a second navigation. Left speaks the current title and
                // opens ExercisePauseFragmentThree.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.pausa) + title);
                }
                navigateTo(new ExercisePauseFragmentThree());
            }
        });

        ImageView rightView = view.findViewById(R.id.right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination and speech as natural completion, but without the alert or the
                // forced empty bar.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.pausa) + nextSpeechLabel);
                }
                navigateTo(new ExercisePauseFragment5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the bar, so its fill shrinks toward the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Created before the countdown starts, since onCountdownFinished speaks through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        long totalMillis = durationSeconds * 1000;
        // A fragment can recreate its view while keeping its fields, so a countdown left over from
        // an earlier view is stopped first.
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
                // Covers a countdown that expires before any tick has seen the flag and cancelled
                // it.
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
        // Freezes the time when the screen is left. onStart restarts only the animation, so the
        // countdown waits for continue.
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
        // Replaces R.id.content_main without adding a back-stack entry. Countdowns reach here only
        // while paused is false, and onPause sets it, so none commits after the fragment has
        // paused.
        FragmentTransaction tx = getParentFragmentManager().beginTransaction();
        tx.replace(R.id.content_main, fragment);
        tx.commit();
    }
}
