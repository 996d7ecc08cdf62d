/*
 * Runs one timed exercise screen. It fills the shared exercise layout with the title6, desc6, gif6
 * and video6 values from PainEnt01 and starts a countdown as soon as the view is built. Each tick
 * updates the seconds label and the progress bar and records the time left. Pause, info, the
 * arrows and onPause only set the paused and skipped flags, and the next tick then cancels the
 * timer; resume builds a new timer from the recorded time. A finish that was not paused, or the
 * right arrow, speaks a cue and replaces the screen with ExercisePauseThreeFragment, while the
 * left arrow goes to ExercisePauseTwoFragment.
 */
package app.exercise8;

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

import app.exercise.pause3.ExercisePauseThreeFragment;
import app.exercise.pause3.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentOne2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String instructionText;
    private GifImageView gifView;
    private SharedPreferences prefs;

    private int durationSeconds;
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, both arrows and onPause. Only the resume button clears it, so after any
     * of those the countdown stays stopped until resume is tapped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows. Besides stopping ticks, it keeps onFinish from navigating a second
     * time after an arrow has already replaced the screen.
     */
    private boolean skipped = false;
    /**
     * Holds the last tick's millisUntilFinished and is the starting time for resume. It is still 0
     * if resume is tapped before the first tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All four values come from static fields of PainEnt01, so the text shown depends on
        // whatever those fields hold when the view is created.
        title = PainEnt01.title6;
        description = PainEnt01.desc6;
        gifUrl = PainEnt01.gif6;
        videoUrl = PainEnt01.video6;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        // title7 is spoken after the pause phrase on the right arrow and on a natural finish,
        // never the title on screen.
        instructionText = PainEnt01.title7;

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These snapshots are what the info listener sends to DetailActCls. Later changes to the
        // fields do not reach it.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        ImageView exerciseImage = rootView.findViewById(R.id.ejer6);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels. It is set while the inflated view is not yet attached, so
        // no relayout call is needed.
        exerciseImage.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. When the user comes back,
                // onStart restarts only the GIF, so the timer waits for resume.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });

        // Two boolean keys are read here, "voz" for speech and "pito" for the beep. Both default
        // to on when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if secsEx is not a plain integer. The value sets
        // both the first timer's length and the divisor in every progress calculation.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView resumeButton = rootView.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resume countdown from remaining time
                long remaining = remainingMillis;
                // Cancelling first keeps two timers from ticking and both updating
                // remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full duration still left. For example, with
                            // 30 seconds the divisor is 300, and at 15000 ms left the progress is
                            // 50. A durationSeconds of 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Stopping here lets pause and skip work by setting a flag, without
                            // calling cancel on the timer held in the field.
                            cancel();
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

                if (prefs.getBoolean("voz", true)) {
                    String sn_resume = getResources().getString(R.string.sn_weiter);
                    voice.speak(sn_resume);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    voice.speak(sn_pause);
                }
                // The running timer is not cancelled here. It stops on its next tick, and
                // remainingMillis keeps the value from the tick before.
                paused = true;
            }
        });

        ImageView leftIcon = rootView.findViewById(R.id.left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the live timer cancel itself and makes its onFinish
                // return early. The spoken cue uses this screen's own title.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String tip = title;
                    voice.speak(pauseText + tip);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        ImageView rightIcon = rootView.findViewById(R.id.right);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the same pause screen and the same spoken text as a natural finish, but
                // without the beep.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String tip = instructionText;
                    voice.speak(pauseText + tip);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so as progress falls the bar empties from the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        // This is created after the listeners are attached, but before any click can run, so the
        // resume and pause handlers always find it set.
        voice = new SpeechHelper();
        voice.init(getContext());

        // For example, 30 seconds becomes 30000 ms. The product is computed as an int and then
        // widened.
        long countdownMillis = durationSeconds * 1000;
        // timer is non-null only when this same instance builds its view again. In that case the
        // earlier countdown is stopped before the new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(countdownMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A cancelled or paused timer reaching its end must not beep, speak or navigate.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Runs only from an onFinish with neither flag set. The bar is zeroed because the last tick
     * may have left it above 0. The order is beep, then speech, then replacing the screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String tip = instructionText;
            voice.speak(pauseText + tip);
        }
        showFragment(new ExercisePauseThreeFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. paused set in onPause stays true, so no countdown resumes on
        // its own.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fills content_main in the parent manager for the given fragment. commit
     * schedules the change rather than applying it at once, and no back-stack entry is added.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
