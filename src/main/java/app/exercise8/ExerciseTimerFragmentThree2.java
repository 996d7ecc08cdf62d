/*
 * Runs one timed exercise screen with the title8, desc8, gif8 and video8 values from PainEnt01,
 * and starts its countdown as soon as the view is built. Each tick writes the seconds left, a
 * percentage to the progress bar and the remaining milliseconds. Pause, info, the arrows and
 * onPause only raise the paused or skipped flags, and the next tick then cancels the timer; resume
 * starts a fresh timer from the saved milliseconds. A finish that was not paused, or the right
 * arrow, speaks title9 and replaces the screen with ExerciseNextPauseFragment, while the left
 * arrow leads to ExercisePauseFragment.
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

import app.exercise.pause3.ExerciseNextPauseFragment;
import app.exercise.pause3.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentThree2 extends Fragment {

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
     * Raised by pause, info, both arrows and onPause, and lowered only by resume. The countdown
     * therefore stays stopped until resume is tapped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows. It also stops onFinish from navigating again after an arrow has
     * already swapped the screen.
     */
    private boolean skipped = false;
    /**
     * The last tick's time left, which resume uses as its starting length. It is 0 if resume is
     * tapped before any tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Content comes from static PainEnt01 fields, read once each time the view is created.
        title = PainEnt01.title8;
        description = PainEnt01.desc8;
        gifUrl = PainEnt01.gif8;
        videoUrl = PainEnt01.video8;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        // title9 is appended to the pause phrase on the right arrow and on a natural finish.
        instructionText = PainEnt01.title9;

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener sends these captured values as extras, so later field changes do not
        // reach it.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        ImageView exerciseImage = rootView.findViewById(R.id.ejer8);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);
        // The 100 is in pixels. The view is not attached yet, so the new height takes effect at
        // first layout.
        exerciseImage.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown. Returning restarts the GIF
                // in onStart but not the timer.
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

        // "voz" switches speech and "pito" switches the end beep, and both count as on when
        // missing.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown if secsEx is not an integer. The value fixes the first
        // timer's length and the progress divisor.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView resumeButton = rootView.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long remaining = remainingMillis;
                // Stopping any existing timer first avoids two timers both writing
                // remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the duration left. For example, with 20 seconds
                            // the divisor is 200, and at 5000 ms the progress is 25. A
                            // durationSeconds of 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pause and navigation stop the timer only through the flags; the
                            // timer field is cancelled only before a new one is started.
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
                // The live timer notices this flag on its next tick and cancels itself there, and
                // remainingMillis keeps the value from the tick before.
                paused = true;
            }
        });

        ImageView leftIcon = rootView.findViewById(R.id.left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are needed so the timer stops ticking and its onFinish does nothing.
                // The spoken text uses this screen's own title.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String tip = title;
                    voice.speak(pauseText + tip);
                }
                showFragment(new ExercisePauseFragment());
            }
        });

        ImageView rightIcon = rootView.findViewById(R.id.right);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the same destination and the same speech as a natural finish, but
                // without the beep.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String tip = instructionText;
                    voice.speak(pauseText + tip);
                }
                showFragment(new ExerciseNextPauseFragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        // Built before any click can be delivered, so the speaking handlers never meet a null
        // voice.
        voice = new SpeechHelper();
        voice.init(getContext());

        // For example, 45 seconds gives 45000 ms. The product is computed as an int before
        // widening.
        long countdownMillis = durationSeconds * 1000;
        // Only set if this instance recreates its view. The old countdown is cancelled so it
        // cannot keep ticking alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // A fresh timer is started on every view creation, with no check of saved state.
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
                // Without this guard, a skipped or paused timer that ran out would navigate or
                // speak.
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
     * Called only by an unflagged onFinish. The bar is zeroed because the last tick may not reach
     * 0. The order is beep, then speech, then the swap.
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
        showFragment(new ExerciseNextPauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // paused stays set after onStart, so the user must press resume to continue.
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

    /**
     * Replaces the content of content_main through the parent fragment manager. commit runs later,
     * and no back-stack entry is added.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
