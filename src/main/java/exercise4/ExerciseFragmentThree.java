/*
 * Drives one timed exercise screen: it displays the exercise title and an animated GIF, counts the
 * work time down on a label and a progress bar, and moves to another screen when the time runs out
 * or the user navigates. onCreateView copies the exercise strings and duration from static fields
 * of M05Act, attaches the button handlers and starts the first countdown. The countdowns and
 * buttons share the paused and skipped flags and remainingMillis. Handlers set the flags, the
 * active countdown checks them on every tick, and resuming starts a fresh countdown from the saved
 * time. The right and left buttons lead to different pause screens, and both announce their move
 * when voice is on.
 */
package exercise4;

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

import app.exercise.pause24.ExercisePauseOne;
import app.exercise.pause24.PauseNextFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentThree extends Fragment {


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Taken from M05Act.exercise12Title and spoken after the pause string when the countdown ends
     * or the right button is pressed.
     */
    String spokenDescription;

    private GifImageView gifView;
    private TextView timerView;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Comes from M05Act.workSeconds; it gives the first countdown its length and divides each
     * tick's remaining time to produce the progress value.
     */
    private int durationSeconds;

    // Both flags stop the running countdown on its next tick
    private boolean paused = false;
    /**
     * The countdown currently owned by this fragment; every start cancels the one stored here
     * before storing the new one.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Written on each tick and read by the continue button. It can lag the real stopping point by
     * up to one 100 ms interval.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewExercise = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied from static fields of M05Act at view creation, so later changes to those fields
        // do not reach this screen.
        title = M05Act.exercise11Title;
        description = M05Act.exercise11Desc;
        gifUrl = M05Act.exercise11Gif;
        videoUrl = M05Act.exercise11Video;
        spokenDescription = M05Act.exercise12Title;

        TextView tvTitle = viewExercise.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = viewExercise.findViewById(R.id.gifImageView);
        // Glide fetches the GIF from gifUrl in the background and sets it on the GifImageView when
        // it has loaded.
        Glide.with(this).load(gifUrl).into(gifView);

        // Fixed copies for the info listener, so the extras match the values at view creation.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;


        ImageView bandena1 = viewExercise.findViewById(R.id.ejer11);
        bandena1.setImageResource(R.drawable.ic_tool_8);
        // Gives the icon a layout height of 100 pixels before it is first laid out.
        bandena1.getLayoutParams().height = 100;


        LinearLayout info = viewExercise.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the detail screen stops the GIF and sets paused, so the countdown
                // cancels itself on its next tick until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", detailTitle);
                i.putExtra("desc", detailDesc);
                i.putExtra("gif", detailGif);
                i.putExtra("video", detailVideo);
                startActivity(i);
            }
        });


        // "voz" enables the spoken cues and "pito" the end beep; a missing key counts as enabled.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A workSeconds value that is not a plain integer makes parseInt throw
        // NumberFormatException here, and the view is not created.
        durationSeconds = Integer.parseInt(M05Act.workSeconds);

        ImageView continuar = viewExercise.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be cleared before the new countdown starts, or its first tick
                // would cancel it again.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Continues from the value saved on the last tick instead of restarting the full
                // work time.
                long millisInFuture = remainingMillis;
                TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 9800 ms left shows 9.
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the full duration. For example, with
                        // 20 s and 5000 ms left, 5000 / 200 = 25. A resumed countdown is still
                        // scaled to the full duration.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                // Without this cancel, repeated continue taps would leave several countdowns
                // updating the same views and each could reach onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();

                // Speaks the resume phrase unless "voz" is false.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });

        ImageView pausa = viewExercise.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // The countdown is not cancelled here directly; it stops itself when its next tick
                // finds paused set.
                paused = true;
            }
        });

        ImageView next = viewExercise.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the screen is replaced, so the countdown still running
                // cannot call onExerciseFinished and trigger a second announcement and navigation.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += spokenDescription;
                    speechHelper.speak(text);
                }
                // Skipping forward opens ExercisePauseOne, the same screen the end of the
                // countdown opens.
                showFragment(new ExercisePauseOne());
            }
        });

        ImageView prev = viewExercise.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back also sets both flags so the abandoned countdown neither draws nor
                // finishes.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The backward announcement uses this exercise's own title, not
                    // spokenDescription.
                    text += title;
                    speechHelper.speak(text);
                }
                // Going back opens PauseNextFragment instead of the forward pause screen.
                showFragment(new PauseNextFragment());
            }
        });

        // Assigned before the countdown starts because each tick writes to both views; the
        // listeners above only touch them later.
        progressBar = viewExercise.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so its fill shrinks toward the opposite side as the
        // percentage drops.
        progressBar.setRotation(180);
        timerView = viewExercise.findViewById(R.id.timer);

        // The helper is created after the handlers that use it; they call it only on click, after
        // this line has run.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // The first countdown uses the full work time, for example 45 s becomes 45000 ms, ticking
        // every 100 ms.
        long millisInFuture = durationSeconds * 1000;
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or skip makes this countdown cancel itself rather than update the views.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        // Non-null only when this same instance already started a countdown; that one is cancelled
        // before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        return viewExercise;
    }


    /**
     * Reached only from a countdown that ends with neither flag set. It zeroes the bar, plays the
     * optional beep and announcement, and opens the pause screen.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        // The beep is played unless "pito" is false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        // Speak the text when the timer reaches 0
        if (preferences.getBoolean("voz", true)) {
            // The spoken text is the pause string with spokenDescription appended directly.
            String text = getResources().getString(R.string.pausa);
            text += spokenDescription;
            speechHelper.speak(text);
        }
        showFragment(new ExercisePauseOne());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused stops the countdown on its next tick and keeps remainingMillis. onStart
        // only restarts the GIF, so the time resumes through continue.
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

    // Replaces the main content area with the given fragment
    public void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main through the parent fragment manager.
        // commit queues the change rather than applying it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
