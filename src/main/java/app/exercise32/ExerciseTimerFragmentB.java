/*
 * Runs a single timed exercise view. It loads the 08 exercise from CoolEnt10 and ticks a countdown
 * of CoolEnt10.exerciseSeconds every 100 ms. At zero it plays the alert, speaks the 09 title and
 * swaps in ExercisePauseNextFragment. Buttons, lifecycle callbacks and whichever countdown is live
 * all read the shared paused and skipping flags. Once either flag is set, the countdown cancels
 * itself on its next tick and its finish does nothing. remainingMillis carries the stopped time
 * into the countdown that continue creates.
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
import app.exercise29.ExercisePauseNextFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;

public class ExerciseTimerFragmentB extends Fragment {
    private TextView timerText;
    private int durationSeconds;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, both skip buttons and onPause; continue is the only place that lowers
     * it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set alongside paused before a skip navigates, so a countdown that finishes later cannot
     * replace the screen again.
     */
    private boolean skipping = false;
    /**
     * Holds the remaining time of the last running tick, starting at 0; continue sizes its new
     * countdown from it.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl, nextSpeechLabel;

    /**
     * Called from onFinish only when neither flag is set. Zeroing the bar makes it end empty
     * regardless of the last tick's value.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // The "pito" and "voz" preferences default to true, so the cues are on unless false has
        // been stored.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + nextSpeechLabel);
        }
        navigateTo(new ExercisePauseNextFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The 08 entries fill this screen, and the 09 title is kept in nextSpeechLabel for the
        // forward announcement.
        title = CoolEnt10.exerciseTitle08;
        description = CoolEnt10.exerciseDesc08;
        gifUrl = CoolEnt10.exerciseGif08;
        videoUrl = CoolEnt10.exerciseVideo08;
        nextSpeechLabel = CoolEnt10.exerciseTitle09;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;
        ImageView moveInfoView = view.findViewById(R.id.ejer8);
        moveInfoView.setImageResource(R.drawable.ic_tool_8);
        moveInfoView.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Returning from details does not restart the time; the user must press continue.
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
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException. The value must
        // also be positive, because progress divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);
        ImageView continueView = view.findViewById(R.id.continuar);

        // Creates a fresh countdown sized by remainingMillis. Stopped at 8,760 ms, it runs 8,760
        // ms and the display shows 8 again.
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Any countdown still live is cancelled so two cannot update the views at once.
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
                            // A 20 second exercise with 5,000 ms left gives 5000 / 200 = 25.
                            progressBar.setProgress(progress);
                            remainingMillis = ms;
                        } else {
                            // Besides continue's cancel of the held timer, a timer stops here, on
                            // the first tick after either flag is set.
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
                // Pausing only sets the flag. The countdown cancels itself on its next tick, which
                // keeps remainingMillis at the last value shown.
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
                // Setting both flags first makes the running countdown stop updating and keeps its
                // finish from navigating. Left speaks this exercise's title and opens
                // ExercisePauseFragment5.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.pausa) + title);
                }
                navigateTo(new ExercisePauseFragment5());
            }
        });

        ImageView rightView = view.findViewById(R.id.right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the destination and speech of natural completion, minus the alert and
                // the zeroed bar.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.pausa) + nextSpeechLabel);
                }
                navigateTo(new ExercisePauseNextFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees reverses it, so the fill drains toward the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Must exist before the countdown starts, as onCountdownFinished speaks through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        long totalMillis = durationSeconds * 1000;
        // Fragment fields survive a view being recreated, so a countdown from an earlier view is
        // cancelled before it is replaced.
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
                // Handles expiry that happens before a tick has noticed the flag.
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
        // Leaving the screen holds the time. onStart restarts only the GIF, so the countdown stays
        // stopped until continue.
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
        // Replaces the content of R.id.content_main and adds no back-stack entry. Countdown paths
        // arrive only while paused is false, and onPause sets it, so no commit follows a pause.
        FragmentTransaction tx = getParentFragmentManager().beginTransaction();
        tx.replace(R.id.content_main, fragment);
        tx.commit();
    }
}
