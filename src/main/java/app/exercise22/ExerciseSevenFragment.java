/*
 * Shows the seventh CoolEnt08 entry and, on finishing or on the right button, speaks entry 08's
 * title before opening ExercisePauseFragment. The left button instead announces the current title
 * and opens PauseFragmentThree. Timer callbacks, the buttons and the lifecycle methods communicate
 * only through the paused and skipped flags, remainingMillis and countdown. The "pito" and "voz"
 * preferences switch the beep and the spoken cues, and both count as on when unset.
 */
package app.exercise22;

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

import app.exercise.pause12.ExercisePauseFragment;
import app.exercise.pause12.PauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * One timed exercise screen: counts down from the shared exercise length, then speaks the next
 * exercise's title and swaps in ExercisePauseFragment. The last timer is kept in countdown and
 * cancelled before another starts; timers also stop themselves on their next tick once paused or
 * skipped is set.
 */
public class ExerciseSevenFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Whole-exercise length in seconds from CoolEnt08.exerciseSeconds, used for the first timer
     * and for every progress percentage.
     */
    private int seconds;
    /**
     * Written by info, pausa, left, right and onPause; cleared only in continuar.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Updated only by unpaused ticks, so after a pause it still holds the time left when the
     * countdown stopped; continuar starts from it.
     */
    private long remainingMillis = 0;
    /**
     * Raised with paused when the user leaves by left or right; continuar is the only place that
     * lowers it.
     */
    private boolean skipped = false;
    private GifImageView gifView;
    /**
     * speech is the next exercise's title; title is this one's, spoken by the left button.
     */
    String title, description, gifUrl, videoUrl, speech;
    private SharedPreferences prefs;

    private SpeechHelper speaker = null;

    /**
     * Runs from onFinish only when both flags are false: it zeroes the bar, plays the optional
     * beep and speech, then replaces the fragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pause_s = getResources().getString(R.string.pausa);
            speaker.speak(pause_s + speech);
        }

        Fragment newFragment = new ExercisePauseFragment();
        replaceContent(newFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Screen content uses entry 07, while speech looks one entry ahead to 08.
        this.title = CoolEnt08.exerciseTitle07;
        this.description = CoolEnt08.exerciseDesc07;
        this.gifUrl = CoolEnt08.exerciseGif07;
        this.videoUrl = CoolEnt08.exerciseVideo07;
        this.speech = CoolEnt08.exerciseTitle08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from gifUrl asynchronously into gifView.
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured by the info listener as locals; the extras carry these values as they stood
        // here.
        String titleText = this.title;
        String descText = this.description;
        String gifLink = this.gifUrl;
        String videoLink = this.videoUrl;

        ImageView ejercicio = view.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // The icon's height is forced to 100 pixels through its layout params.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Sets paused and stops the gif, then opens the detail screen; returning restarts the gif
        // in onStart, but time resumes only after continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Must be assigned before the first timer starts below, because its callbacks read prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a plain integer makes parseInt throw NumberFormatException.
        seconds = Integer.parseInt(CoolEnt08.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Each press starts a new timer after cancelling any that is still running, so
                // pressing continuar while not paused leaves one timer to update the bar and
                // finish.
                long millisInFuture = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Seconds shown rounded down: 1999 ms displays 1.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full length left: with seconds = 20 and 5000 ms left,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Runs only if neither flag is set, since the check above returns first.
                        onTimerFinished();
                    }
                };

                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The spoken cue follows the start of the new timer.
                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only stops the gif, speaks and sets paused; the countdown halts at its next tick,
        // keeping remainingMillis for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        // Flags go up before the swap, so the old timer neither touches the views nor calls
        // onTimerFinished; PauseFragmentThree is the target only here.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause_s = getResources().getString(R.string.pausa);
                    speaker.speak(pause_s + title);
                }

                Fragment newFragment = new PauseFragmentThree();
                replaceContent(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        // Jumps forward: this speaks the next title and opens ExercisePauseFragment, the same
        // target as onTimerFinished, but without the beep or bar reset.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause_s = getResources().getString(R.string.pausa);
                    speaker.speak(pause_s + speech);
                }
                Fragment newFragment = new ExercisePauseFragment();
                replaceContent(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn flipped.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Set up inside onCreateView, so speak has an instance before any click or timer callback
        // can run.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first timer covers the full length, e.g. 20 s gives 20000 ms.
        long millisInFuture = seconds * 1000;

        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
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

        // A new instance has no timer here; if the view is created again for the same fragment,
        // the earlier one is cancelled.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // With paused set, a timer that reaches its end while the fragment is paused returns early
        // and makes no fragment transaction.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment starts, independent of paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment in content_main through the parent manager; commit schedules it
     * instead of running it immediately.
     */
    public void replaceContent(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
