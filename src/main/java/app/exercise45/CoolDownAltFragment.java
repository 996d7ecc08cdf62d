/*
 * Runs one timed cool-down exercise screen. It shows the title and GIF from the CoolEnt01 "_10"
 * fields, counts down CoolEnt01.duracionEjer seconds, then moves on to Pause11Fragment.
 * onCreateView wires the buttons and starts the first TickCountdownTimer. Pause and info only set
 * the shared paused flag, and the running timer cancels itself on its next tick when it sees that
 * flag. Continue builds a new timer from remainingMillis, the value the last unpaused tick stored.
 * The arrows set skipped as well as paused and replace this fragment at once, so a late tick or
 * finish does nothing.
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

import app.exercise.pause26.Pause10Fragment;
import app.exercise.pause26.Pause11Fragment;

import app.sound.AlertSound;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class CoolDownAltFragment extends Fragment {

    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from CoolEnt01.duracionEjer. It sets the first timer's
     * length and the divisor of the progress value. Integer.parseInt throws NumberFormatException
     * if that string is not a whole number.
     */
    private int seconds;
    private GifImageView gifView;
    /**
     * Exercise data copied from CoolEnt01. voiceText holds titulo_11, which is announced when
     * moving forward.
     */
    String title, description, gifUrl, videoUrl, voiceText;

    private SharedPreferences prefs;

    private SpeechHelper speaker = null;
    /**
     * paused stops the current timer at its next tick and blocks onFinish. skipped is set only by
     * the arrow buttons and is cleared only by continue.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Time left as of the last tick that ran while neither flag was set. Continue restarts from
     * this value.
     */
    private long remainingMillis = 0;



    /**
     * Reached from onFinish when the countdown ends with no pause or skip. It clears the bar,
     * plays the alert when "pito" is on, and announces the pause string plus voiceText when "voz"
     * is on. It then swaps in Pause11Fragment, the same target as the right arrow. Both preference
     * reads default to true, so an unset preference means sound and voice are on.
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
        replaceFragment(new Pause11Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt01.titulo_10;
        description = CoolEnt01.desc_10;
        gifUrl = CoolEnt01.gif_10;
        videoUrl = CoolEnt01.video_10;
        voiceText = CoolEnt01.titulo_11;

        TextView tv = root.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = root.findViewById(R.id.gifImageView);

        // Glide loads the GIF from gifUrl into the view in the background. onStart and onStop then
        // start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView tool1 = root.findViewById(R.id.ejer10);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;
        // These values are passed to the detail screen as the "titulo", "desc", "gif" and "video"
        // extras.
        final String titleValue = title, descValue = description, gifValue = gifUrl, videoValue = videoUrl;
        LinearLayout linla = root.findViewById(R.id.info);
        linla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Opening the details pauses the countdown silently. The user resumes it with
                // continue after coming back.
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
                // Resumes from the last recorded tick rather than from the full length. If
                // continue is pressed before any tick has run, this is still 0.
                long timeInMilliseconds = remainingMillis;
                // A new timer is created per resume. The earlier timer is cancelled first, so a
                // quick pause and resume cannot let two timers run at once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeInMilliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip take effect only here and in onFinish. Until the next
                        // tick arrives, the timer keeps running.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the time left to 0–100. With seconds = 30 the divisor is 300,
                            // so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0. A
                            // resumed timer uses the same divisor, so the bar continues from where
                            // it stopped.
                            int progress = (int) (millisUntilFinished / (seconds* 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ignores a finish that arrives after a pause or skip, so the fragment is
                        // not replaced while paused or a second time after an arrow.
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
                // Only sets the flag. The timer stops itself on its next tick, and remainingMillis
                // keeps its last value for continue.
                paused = true;
            }
        });

        final ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel and its finish do nothing. The user is
                // then sent back to Pause10Fragment, and this exercise's own title is announced.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa)
                            + title;
                    speaker.speak(txt);
                }
                replaceFragment(new Pause10Fragment());
            }
        });

        final ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like an early finish, except that the bar is not reset and no alert
                // sound plays.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa)
                            + voiceText;
                    speaker.speak(txt);
                }
                replaceFragment(new Pause11Fragment());
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite side as progress falls.
        progressBar.setRotation(180);
        timerView = root.findViewById(R.id.timer);

        // Created before the first timer starts, because advance and the buttons call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Full length in milliseconds, e.g. 30 s gives 30000. The cancel below only acts if this
        // fragment instance already holds a timer from an earlier view.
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
        // Leaving the foreground pauses the countdown. It does not restart on return, so the user
        // must press continue.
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
     * Replaces whatever fills R.id.content_main in the parent fragment manager. commit() applies
     * the change asynchronously, and no back-stack entry is added.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
