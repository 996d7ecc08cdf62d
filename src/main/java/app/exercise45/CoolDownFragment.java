/*
 * Runs one timed cool-down exercise screen. It shows the title and GIF from the CoolEnt01 "_01"
 * fields, counts down CoolEnt01.duracionEjer seconds, then moves on to ExerciseTwoPauseFragment.
 * onCreateView wires the buttons and starts the first TickCountdownTimer. Pause, the left arrow
 * and info only set the shared paused flag, and the running timer cancels itself on its next tick
 * when it sees that flag. Continue builds a new timer from remainingMillis, the value the last
 * unpaused tick stored. The right arrow sets skipped as well and replaces the fragment at once.
 */
package app.exercise45;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import app.exercise.pause26.ExerciseTwoPauseFragment;

import app.sound.AlertSound;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class CoolDownFragment extends Fragment {

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds from CoolEnt01.duracionEjer. It is used both for the first
     * timer's length and as the progress divisor. A non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private int seconds;
    /**
     * voiceText is titulo_02, which is announced together with the pause string when moving
     * forward.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private SharedPreferences prefs;


    private SpeechHelper speaker = null;
    /**
     * paused halts the active timer at its next tick and blocks onFinish. skipped is set only by
     * the right arrow and cleared only by continue.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the last unpaused tick. Continue starts its new timer from this value.
     */
    private long remainingMillis = 0;


    /**
     * Runs when the countdown finishes with neither flag set. It resets the bar, plays the alert
     * if "pito" is on, and speaks the pause string plus voiceText if "voz" is on. It then swaps in
     * ExerciseTwoPauseFragment, the same target as the right arrow. Both preference reads default
     * to true when unset.
     */
    private void advance() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa)
                    + voiceText;
            speaker.speak(txt);
        }
        replaceFragment(new ExerciseTwoPauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt01.titulo_01;
        description = CoolEnt01.desc_01;
        gifUrl = CoolEnt01.gif_01;
        videoUrl = CoolEnt01.video_01;
        voiceText = CoolEnt01.titulo_02;

        TextView tv = root.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = root.findViewById(R.id.gifImageView);

        // Glide fills the GifImageView with the GIF from gifUrl in the background. Animation is
        // started in onStart and stopped in onStop and on pause.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView tool1 = root.findViewById(R.id.ejer1);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;
        tool1.getLayoutParams().height = 100;

        // Sent to the detail screen as the "titulo", "desc", "gif" and "video" extras.
        final String titleValue = title, descValue = description, gifValue = gifUrl, videoValue = videoUrl;

        LinearLayout linla = root.findViewById(R.id.info);
        linla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Opening the details pauses the countdown without speaking. The user resumes with
                // continue after returning.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);

            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        seconds = Integer.parseInt(CoolEnt01.duracionEjer);


        ImageView next = root.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Continues from the last recorded tick. Before any tick has run, remainingMillis
                // is still 0.
                long timeInMilliseconds = remainingMillis;
                // Each resume starts a fresh timer from remainingMillis. The old one is cancelled
                // first, so clearing paused before the old one has ticked cannot leave two timers
                // running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeInMilliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The only places the flags are read are here and in onFinish, so a pause
                        // or skip stops the timer on the next tick, not immediately.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the time left to 0–100. With seconds = 20 the divisor is 200,
                            // so 20000 ms gives 100, 10000 ms gives 50 and 199 ms gives 0. Resumed
                            // timers keep the same divisor, so the bar carries on from its last
                            // value.
                            int progress = (int) (millisUntilFinished / (seconds* 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish after pause or skip is ignored, so the fragment is neither
                        // replaced while paused nor replaced twice after the right arrow.
                        if (paused || skipped) {
                            return;
                        }
                        advance();
                    }
                };
                timer.start();
                if (prefs.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speaker.speak(txt);
                }
            }
        });

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
                // Only the flag changes here. The timer cancels itself on its next tick, and
                // remainingMillis keeps the value continue will use.
                paused = true;
            }
        });

        final ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
                // The left arrow does exactly what the pause button does and does not leave this
                // screen.
                paused = true;
            }
        });

        final ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel and its finish do nothing. The user
                // then moves forward as advance would, but without the alert or the bar reset.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa)
                            + voiceText;
                    speaker.speak(txt);
                }
                replaceFragment(new ExerciseTwoPauseFragment());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar shrinks toward the opposite side as progress
        // drops.
        progressBar.setRotation(180);
        timerView = root.findViewById(R.id.timer);

        // Must exist before the timer below starts, because advance and the buttons speak through
        // it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Full length in milliseconds, e.g. 20 s gives 20000. The cancel only acts when this
        // instance still holds a timer from an earlier view.
        long timeInMilliseconds = 1000 * seconds;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (seconds* 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                advance();
            }
        };
        timer.start();


        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown. Nothing restarts it automatically, so the
        // user has to press continue.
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
     * Swaps the fragment in R.id.content_main of the parent manager. commit() applies it
     * asynchronously, and no back-stack entry is added.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
