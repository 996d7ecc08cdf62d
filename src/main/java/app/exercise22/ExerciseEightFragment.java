/*
 * Runs one timed exercise screen built from the eighth CoolEnt08 entry. When the countdown ends it
 * beeps, announces the ninth entry's title and swaps ExercisePauseAltFragment into content_main.
 * Each countdown is a TickCountdownTimer kept in countdown. The buttons and onPause never stop it
 * directly; they set paused or skipped, and each timer checks these on its next tick and in
 * onFinish. The continue button restarts from remainingMillis, which only unpaused ticks update.
 * The left and right buttons leave early for two different pause fragments.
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

import app.exercise.pause12.ExercisePauseAltFragment;
import app.exercise.pause12.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseEightFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Full exercise length in seconds, parsed from CoolEnt08.exerciseSeconds; it is also the base
     * for the progress percentage.
     */
    private int seconds;
    /**
     * Set by info, pausa, left, right and onPause, and cleared only by continuar; while it is
     * true, a running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    /**
     * Most recently started timer, cancelled before a new one takes its place.
     */
    private TickCountdownTimer countdown;
    /**
     * Milliseconds left as of the last unpaused tick, and the length continuar restarts from;
     * starts at 0.
     */
    private long remainingMillis = 0;
    /**
     * Set together with paused by left and right so that the old timer stays silent after the
     * screen is swapped; only continuar clears it.
     */
    private boolean skipped = false;
    private GifImageView gifView;
    /**
     * title is shown and sent to the detail screen; speech holds the following exercise's title,
     * spoken when this one ends or is skipped with right.
     */
    String title, description, gifUrl, videoUrl, speech;
    private SharedPreferences prefs;

    private SpeechHelper speaker = null;

    /**
     * Called only from a timer's onFinish when neither flag is set; a missing preference key reads
     * as true, so the beep and voice are on by default.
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

        // The swap comes last, after the beep and speech calls have been issued.
        Fragment newFragment = new ExercisePauseAltFragment();
        replaceContent(newFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // speech takes the title of entry 09 so the hand-off can announce what comes next.
        this.title = CoolEnt08.exerciseTitle08;
        this.description = CoolEnt08.exerciseDesc08;
        this.gifUrl = CoolEnt08.exerciseGif08;
        this.videoUrl = CoolEnt08.exerciseVideo08;
        this.speech = CoolEnt08.exerciseTitle09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Copied into locals so the anonymous info listener can capture them; the extras carry the
        // values as they are here.
        String titleText = this.title;
        String descText = this.description;
        String gifLink = this.gifUrl;
        String videoLink = this.videoUrl;

        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels, set directly on the layout params.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the details pauses the countdown without speaking. On return, onStart restarts
        // the gif, but paused stays set, so time resumes only through continuar.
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

        // prefs must be set before any listener or timer callback reads it; the first timer starts
        // further down, after this.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the shared string is not a plain integer.
        seconds = Integer.parseInt(CoolEnt08.exerciseSeconds);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // A new timer is made on each press and any timer still running is cancelled, so
                // two cannot run at once even if the screen was not paused.
                long millisInFuture = remainingMillis;

                // With a 100 ms interval, a flag set by a button is seen at the next tick, about a
                // tenth of a second later.
                TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 2999 ms shows 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full length still left, as a percentage: with seconds =
                            // 30 and 15000 ms left, 15000 / 300 = 50.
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
                        // Gated by the flags too: a pause set after the last tick also stops the
                        // hand-off.
                        onTimerFinished();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The spoken cue is queued after the timer has started.
                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets paused; the timer cancels itself on its next tick, and remainingMillis keeps
        // the last unpaused value for continuar.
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
        // Both flags are set before the swap, so the running timer neither updates the views nor
        // calls onTimerFinished; this button announces the current title and goes to
        // ExercisePauseFragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause_s = getResources().getString(R.string.pausa);
                    speaker.speak(pause_s + title);
                }

                Fragment newFragment = new ExercisePauseFragment();
                replaceContent(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Does what onTimerFinished does, minus the beep and bar reset: it announces the next
        // title and swaps in ExercisePauseAltFragment.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause_s = getResources().getString(R.string.pausa);
                    speaker.speak(pause_s + speech);
                }
                Fragment newFragment = new ExercisePauseAltFragment();
                replaceContent(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn flipped.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click or tick can call
        // speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first countdown runs the full length, e.g. 30 s gives 30000 ms.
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
        // countdown is null on a new instance, so this only cancels something if onCreateView runs
        // again for the same fragment.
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
        // Setting paused here means a timer that finishes while the fragment is paused skips
        // onTimerFinished and its fragment transaction.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif on every start, even while paused is still set.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main through the parent fragment manager; commit schedules
     * the change instead of applying it at once.
     */
    public void replaceContent(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
