/*
 * Drives one timed exercise screen whose title, description, GIF and video come from the fields
 * numbered 5 of EstMusc03, with its length from EstMusc03.exerciseSeconds. onCreateView fills the
 * layout and starts a countdown ticking every 100 ms, and each tick refreshes the seconds text,
 * the progress bar and remainingMillis. The paused and skipped flags, shared by the buttons,
 * onPause and the timer callbacks, stop the countdown at its next tick, and continuar starts a new
 * timer from remainingMillis. An unpaused finish or the right button replaces this fragment with
 * ExercisePauseFragmentC, while the left button goes to ExercisePauseFragmentB.
 */
package app.exercise11;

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

import app.exercise.pause5.ExercisePauseFragmentB;
import app.exercise.pause5.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise5Fragment extends Fragment {

    // spokenText holds the title of the following exercise, announced before the pause
    String title, description, gifUrl, videoUrl, spokenText;
    /**
     * Displays the whole seconds remaining, updated every tick.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds from EstMusc03.exerciseSeconds. It is both the first countdown's
     * length and the divisor for the progress value.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    /**
     * Raised by pause, info, the skip buttons and onPause, and lowered only by continuar. Each
     * timer callback reads it, so a running countdown cancels itself at its next tick.
     */
    private boolean paused = false;
    /**
     * The single live countdown. Before continuar or onCreateView assign a new one, the old one is
     * cancelled.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the left and right buttons so that a countdown still pending cannot run
     * onExerciseFinished once the fragment has been replaced.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the most recent tick, which continuar uses as the new length. For
     * example, a tick at 8,200 ms followed by a pause resumes an 8,200 ms countdown.
     */
    private long remainingMillis = 0;

    /**
     * Runs when a countdown ends unpaused. It clears the bar, plays the beep and announces the next
     * exercise, each only if its preference is on. Both preferences default to on when unset.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pausa = this.getResources().getString(R.string.pausa);
            voice.speak(pausa + spokenText);
        }
        showFragment(new ExercisePauseFragmentC());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static values are read on each view creation. spokenText holds the title numbered 6,
        // spoken by the finish path and the right button.
        this.title = EstMusc03.exerciseTitle5;
        this.description = EstMusc03.exerciseDesc5;
        this.gifUrl = EstMusc03.exerciseGif5;
        this.videoUrl = EstMusc03.exerciseVideo5;
        this.spokenText = EstMusc03.exerciseTitle6;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(this.gifUrl).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets 100 raw pixels, not density-independent units, on the layout params before the
        // first layout pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Effectively final copies of the fields, captured by the anonymous listener with the
        // values just read.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details halts the countdown. Nothing resumes it on return except
                // continuar, which alone clears paused.
                gifImageView.stopAnimation();
                paused = true;
                // The exercise is passed to the detail activity under the extra keys titulo, desc,
                // gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDescription);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);
                startActivity(i);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a value that is not a decimal integer.
        // The value must be positive, since each tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared first; otherwise the new timer would cancel itself on its
                // first tick.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                long countDownInterval = 100;

                // Pausing only sets the flag, so a continuar before the next tick would let the
                // old timer run on with paused cleared. Two timers would then both redraw the
                // display and both finish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, countDownInterval) {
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
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left: with durationSeconds 20 and 5,000 ms left, 5,000 /
                        // 200 = 25, and at the start 20,000 / 200 = 100.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();
                // Spoken after the timer starts, only if the voz preference is on or unset.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    voice.speak(sn_pause);
                }
                // The flag is checked in onTick and onFinish, so the countdown stops at the next
                // tick rather than at once.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the fragment is replaced, so the running timer
                // neither ticks again nor finishes into a second navigation.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // This announces the current title rather than spokenText, then opens
                    // ExercisePauseFragmentB.
                    voice.speak(pausa + title);
                }
                showFragment(new ExercisePauseFragmentB());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    voice.speak(pausa + spokenText);
                }
                showFragment(new ExercisePauseFragmentC());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn draws the bar mirrored, so it drains from the opposite side as the
        // value falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Assigned after the listeners that call it. That is enough because they fire only on
        // clicks or timer events, after onCreateView returns.
        this.voice = new SpeechHelper();
        voice.init(getContext());

        // The first countdown is the full length. For example, 20 seconds gives 20,000 ms, ticking
        // every 100 ms.
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100;

        // Because timer is a field, a second view creation on the same instance cancels the
        // previous countdown before replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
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
                    this.cancel();
                    return;
                }
                // Integer division truncates, so 8,999 ms shows as 8.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick. onStart restarts only the GIF,
        // so the countdown stays stopped until continuar.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    /**
     * Replaces the contents of content_main with the given fragment through the parent fragment
     * manager. commit schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
