/*
 * Runs the timed exercise step for entry 13 of CoolEnt06: title, looping GIF, a seconds counter
 * and a reversed progress bar. When the countdown ends it beeps, speaks the next step's name and
 * hands control to ExercisePauseFragment2. onCreateView sets up all controls and starts the first
 * timer. The handlers, lifecycle methods and timers coordinate only through the paused and skipped
 * flags and remainingMillis. Each timer stops itself on a tick that sees a flag, and a new timer
 * is built only by the resume control, starting from the stored remaining time.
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

import app.pause3.ExercisePauseFragment1;
import app.pause3.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentE extends Fragment {

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full length of the step in seconds. Resumed timers still divide by it, so the bar keeps its
     * scale across pauses.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, nextTitle;
    private SpeechHelper speaker = null;
    /**
     * Cleared only by the resume control, and set by every other way of leaving or halting the
     * countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrow controls, so onFinish of a timer left behind does nothing.
     */
    private boolean skipped = false;
    /**
     * Updated on each running tick and read by the resume control. Before any tick it is 0, and a
     * resume then starts an empty countdown.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View viewGroup = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Step data comes from entries 13 and 14 of CoolEnt06; entry 14's title is only spoken
        // when moving on.
        title = CoolEnt06.exerciseTitle13;
        description = CoolEnt06.exerciseDesc13;
        gifUrl = CoolEnt06.gifUrl13;
        videoUrl = CoolEnt06.videoUrl13;
        nextTitle = CoolEnt06.exerciseTitle14;

        TextView titulo = viewGroup.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = viewGroup.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String ftitle = title;
        final String fdescription = description;
        final String fgifUrl = gifUrl;
        final String fvideoUrl = videoUrl;

        ImageView icon = viewGroup.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels, not density-independent units.
        icon.getLayoutParams().height = 100;
        LinearLayout info = viewGroup.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                gifView.stopAnimation();
                // The detail screen halts the countdown, and returning does not restart it.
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
        // A non-numeric exerciseSeconds makes this throw NumberFormatException and the view is
        // never returned.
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
                // Starts from remainingMillis, not the full duration, so the countdown continues
                // where it stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage of the full duration left: for a 20 second step the
                            // divisor is 200, and 8000 ms left gives 40.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pause and skip leave this timer held in the field, so it must stop
                            // itself once it notices a flag.
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A finish after a skip would replace the fragment the arrow already
                        // showed.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // speaker is created later in onCreateView, before any click can reach this
                    // handler.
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
                // The timer is not cancelled here; its next tick sees the flag and stops it,
                // keeping remainingMillis for the resume.
                paused = true;
            }
        });

        final ImageView izquierda = viewGroup.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
            // Raising both flags before the switch keeps the timer from calling onTimerFinished
            // after the fragment is replaced.
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                // Speaks the current title and opens ExercisePauseFragment1. The right arrow and
                // the end of the countdown speak the next title and open ExercisePauseFragment2.
                String text = getResources().getString(R.string.pausa) + title;
                speaker.speak(text);
            }
            showFragment(new ExercisePauseFragment1());  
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
                    showFragment(new ExercisePauseFragment2());
                }
            });   

        progressBar = (ProgressBar) viewGroup.findViewById(R.id.progressBar);
        // The 180-degree turn makes the falling percentage drain from the opposite end.
        progressBar.setRotation(180);
        timerView = viewGroup.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Countdown timer
        long durationMs = durationSeconds * 1000;
        // Guards against a second onCreateView on the same instance leaving an older timer
        // running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // The displayed seconds are truncated: 12999 ms shows 12.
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
                // Reached only when no pause or skip happened since this timer started.
                onTimerFinished();
            }
        };
        // Started after timerView and progressBar are found, because the first tick writes to
        // both.
        timer.start();

        return viewGroup;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding halts the countdown through the flag; nothing restarts it automatically.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only, while the countdown stays halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    private void onTimerFinished() {
        // The final tick may have left a sliver on the bar, so it is reset.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + nextTitle;  
            speaker.speak(text);
        }
        // Same target as the right arrow.
        showFragment(new ExercisePauseFragment2());
    }

    public void showFragment(Fragment st1) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, st1);
        // The replacement is queued by commit, not applied immediately.
        ft.commit();
    }
}
