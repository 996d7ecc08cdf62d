/*
 * Runs one timed exercise screen. onCreateView fills the title, the animated GIF and the info link
 * from static FlexEnt01 fields, wires the Continue, Pause, left and right buttons, and starts a
 * countdown of exerciseSeconds with 100 ms ticks. Each unpaused tick shows the whole seconds left,
 * sets the progress bar and stores the remainder in remainingMillis. Pausing only raises flags,
 * and the running timer cancels itself on its next tick; Continue then builds a fresh timer from
 * remainingMillis. When time runs out, or left or right is pressed, the move is announced by
 * speech if enabled and a pause fragment replaces this one in content_main.
 */
package app.exercise15;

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

import app.pause4.ExercisePauseFragment1;
import app.pause4.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise4Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceHint;
    /**
     * Whole seconds parsed from FlexEnt01.exerciseSeconds. It sets the first timer's length and
     * the divisor that turns a remainder into a progress value.
     */
    private int durationSeconds;
    /**
     * Set by Pause, by the info link and by onPause, and cleared only by Continue. While it is
     * true, every tick cancels the running timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused when left or right leaves this screen, so the old timer cannot
     * reach onTimerFinished after the fragment has been replaced.
     */
    private boolean switching = false;
    /**
     * Last remainder seen by an unpaused tick. It stays 0 until the first tick runs, and Continue
     * restarts from it.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle04;
        description = FlexEnt01.exerciseDesc04;
        gifUrl = FlexEnt01.exerciseGif04;
        videoUrl = FlexEnt01.exerciseVideo04;
        // Read from the next-numbered title field. It is appended to the pausa string when moving
        // forward, either by the right button or when time runs out.
        voiceHint = FlexEnt01.exerciseTitle05;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF at gifUrl into gifView asynchronously; the startAnimation and
        // stopAnimation calls elsewhere only drive the animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Copied into final locals so the anonymous info listener can capture them.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The params are changed in place on a view that has not been laid out yet, so the 100
        // pixel height applies at its first layout.
        params.height = 100;

        LinearLayout aboutClick = view.findViewById(R.id.info);
        aboutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen marks the exercise paused, so the timer cancels on its
                // next tick and Continue can resume from remainingMillis afterwards.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer,
        // which stops the view from being created.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                switching = false;

                // A new timer is started from the saved remainder instead of resuming the
                // cancelled one. The held timer is cancelled first, so only this one keeps
                // ticking.
                long timerDuration = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !switching) {
                            // Integer division floors the value, so 29999 ms left shows 29 and the
                            // final second shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds at 30 the divisor is 300, so 30000 ms left
                            // gives 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Nothing else cancels the timer when pausing. This branch stops it
                            // within one 100 ms tick of a flag being set, and remainingMillis
                            // keeps its last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that was paused or left behind must not advance to the pause
                        // screen.
                        if (paused || switching) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // The voz preference, which counts as true when unset, gates every spoken cue in
                // this class.
                if (prefs.getBoolean("voz", true)) {
                    String hint = getResources().getString(R.string.sn_weiter);
                    speaker.speak(hint);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String hint = getResources().getString(R.string.sn_pause);
                    speaker.speak(hint);
                }
                // The flag is set after the cue is spoken. The timer keeps counting until its next
                // tick sees the flag.
                paused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                switching = true;
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own title, whereas the
                    // right button and onTimerFinished append voiceHint.
                    String hint = getResources().getString(R.string.pausa) + title;
                    speaker.speak(hint);
                }
                // Goes back to ExercisePauseFragment1 without playing the alert sound.
                showFragment(new ExercisePauseFragment1());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                switching = true;
                if (prefs.getBoolean("voz", true)) {
                    String hint = getResources().getString(R.string.pausa) + voiceHint;
                    speaker.speak(hint);
                }
                showFragment(new ExercisePauseFragment2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn flipped as its value falls toward 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created after the listeners are attached but before onCreateView returns, so no click
        // can reach a null speaker.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 30 seconds becomes 30000 ms, counted down in 100 ms ticks.
        long timerDuration = durationSeconds * 1000;
        // timer is null on the first creation. If this instance builds its view again, the old
        // countdown is cancelled so that two timers never update the same widgets.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !switching) {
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
                if (paused || switching) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Called only from an onFinish that found neither flag set. It forces the bar to 0, plays the
     * cues and moves to the next screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // The pito preference, also true when unset, controls the alert sound. The alert plays
        // only when time runs out, not when left or right is pressed.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String hint = getResources().getString(R.string.pausa) + voiceHint;
            speaker.speak(hint);
        }
        // Goes to the same screen as the right button.
        showFragment(new ExercisePauseFragment2());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the GIF, so the timer
        // stays stopped until Continue is pressed.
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

    public void showFragment(Fragment fragment) {
        // Replaces whatever content_main holds through the parent fragment manager. commit
        // schedules the change and does not apply it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
