/*
 * Shows and times exercise entry 14 of CoolEnt06, with its title, GIF, a seconds readout and a
 * progress bar running in reverse. When the time is up it plays the alert if enabled and moves to
 * ExercisePauseFragment3. All wiring happens in onCreateView, which also starts the first timer.
 * After that, the buttons, lifecycle callbacks and timers interact only through the paused and
 * skipped flags and remainingMillis. No code path cancels a running timer directly except a new
 * resume or a new onCreateView. Otherwise a timer notices a flag on its next tick and cancels
 * itself.
 */
package app.exercise.timer3;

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

import app.pause3.ExercisePauseFragment2;
import app.pause3.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentF extends Fragment {

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Seconds for the whole step. It stays the scale of the bar even when a resumed timer starts
     * with less time.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, nextTitle;
    private SpeechHelper speaker = null;
    /**
     * True after pause, info, either arrow or onPause. Only the resume control sets it back to
     * false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the arrows raise it. It stops a leftover timer from acting after the fragment has been
     * replaced.
     */
    private boolean skipped = false;
    /**
     * The resume control restarts from this value. It is written only by running ticks, so it is 0
     * until the first one.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View viewGroup = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current step from entry 14, next title from entry 15. The next title is used only for
        // spoken cues.
        title = CoolEnt06.exerciseTitle14;
        description = CoolEnt06.exerciseDesc14;
        gifUrl = CoolEnt06.gifUrl14;
        videoUrl = CoolEnt06.videoUrl14;
        nextTitle = CoolEnt06.exerciseTitle15;

        TextView titulo = viewGroup.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = viewGroup.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String ftitle = title;
        final String fdescription = description;
        final String fgifUrl = gifUrl;
        final String fvideoUrl = videoUrl;

        ImageView icon = viewGroup.findViewById(R.id.ejer14);
        icon.setImageResource(R.drawable.ic_tool_8);
        // Sets the height to 100 raw pixels.
        icon.getLayoutParams().height = 100;
        LinearLayout info = viewGroup.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                gifView.stopAnimation();
                // Viewing the details stops the countdown until the resume control is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ftitle);
                intent.putExtra("desc", fdescription);
                intent.putExtra("gif", fgifUrl);
                intent.putExtra("video", fvideoUrl);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException unless exerciseSeconds holds a decimal integer.
        durationSeconds = Integer.parseInt(CoolEnt06.exerciseSeconds);

        final ImageView continuar = viewGroup.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Reanudar temporizador
                if (timer != null) {
                    timer.cancel();
                }
                // Counts only the stored remainder. Pressing resume while already running restarts
                // from the last tick's value.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share of the whole step in percent. For a 45 second
                            // step the divisor is 450, and 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The old timer is not cancelled by pause or skip, so this self-cancel
                            // is what stops it.
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A finish after an arrow press would otherwise replace the newly shown
                        // fragment.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // speaker is set later in onCreateView, but this handler cannot run before
                    // that method returns.
                    speaker.speak(weiter);
                }
            }
        });

        final ImageView pausa = viewGroup.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String sp = getResources().getString(R.string.sn_pause);
                    speaker.speak(sp);
                }
                // Halting relies on the next tick seeing this flag, which also freezes
                // remainingMillis at its last value.
                paused = true;
            }
        });

        final ImageView izquierda = viewGroup.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
            // Both flags go up before the switch so the old timer cannot reach onTimerFinished.
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                // Announces this step's title and opens ExercisePauseFragment2. The right arrow
                // and the timer end announce the next title and open ExercisePauseFragment3.
                String text = getResources().getString(R.string.pausa) + title;
                speaker.speak(text);
            }
            showFragment(new ExercisePauseFragment2());  
            }
        });
        final ImageView derecha = viewGroup.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    paused = true;
                    skipped = true;				
					if (preferences.getBoolean("voz", true)) {						
						String text = getResources().getString(R.string.pausa) + nextTitle;  
						speaker.speak(text);
					}
                    showFragment(new ExercisePauseFragment3());
                }
            });   

        progressBar = (ProgressBar) viewGroup.findViewById(R.id.progressBar);
        // Turned 180 degrees so the decreasing value empties from the far end.
        progressBar.setRotation(180);
        timerView = viewGroup.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Countdown timer
        long durationMs = durationSeconds * 1000;
        // Cancels a timer left from an earlier onCreateView on this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Seconds shown are truncated, so 999 ms left displays 0.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    this.cancel();;
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Runs only when the countdown completed without any pause or skip since it
                // started.
                onTimerFinished();
            }
        };
        // Started after the views it updates are assigned.
        timer.start();

        return viewGroup;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding stops the countdown through the flag.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back; the countdown needs the resume control.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    private void onTimerFinished() {
        // Resets the bar in case the last tick left it above zero.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + nextTitle;  
            speaker.speak(text);
        }
        // Leads to the same pause fragment as the right arrow.
        showFragment(new ExercisePauseFragment3());
    }

    public void showFragment(Fragment st1) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, st1);
        // commit queues the replacement for the main thread.
        ft.commit();
    }
}
