/*
 * Runs one timed exercise screen, reading the exercise in slot 12 from M01Act's static fields.
 * onCreateView shows the title and GIF, wires the buttons and starts a countdown of
 * M01Act.workSeconds seconds. Two flags, paused and navigating, are shared by every handler and
 * timer: a running timer cancels itself on its next tick once either is set, and a late finish is
 * ignored. Continuing builds a fresh timer from remainingMillis, the last value a tick recorded.
 * When the countdown ends, or the right button is pressed, the screen is replaced with
 * ExercisePauseTwo; the left button goes to ExercisePauseOne.
 */
package app.exercise.timer5;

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

import app.exercise25.ExercisePauseOne;
import app.exercise25.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseOneFragment2 extends Fragment {
 
    private SpeechHelper speechPlayer = null;
    /**
     * Set by the pause and info buttons, by left/right navigation and by onPause; only the
     * continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, so a timer that finishes after the screen has been
     * replaced does not run onTimerFinished a second time.
     */
    private boolean navigating = false;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * Last remaining time a tick recorded; stays 0 until the first tick stores a value, and is the
     * start length of the timer the continue button builds.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    /**
     * voiceText is the title of the next slot (13) and is spoken when moving forward; title is
     * spoken when going back.
     */
    String title ,description ,gifUrl ,videoUrl ,voiceText ;

    /**
     * Reached only from a timer's onFinish when neither flag is set; resets the bar, plays the
     * alert and speech if the "pito" and "voz" preferences allow (both default to true), then
     * moves to the next pause screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            speechPlayer.speak(getResources().getString(R.string.pausa) + voiceText);
        }

        showFragment(new ExercisePauseTwo());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot-12 fields supply the content; the next slot's title becomes voiceText.
        title = M01Act.title12;
        description = M01Act.desc12;
        gifUrl = M01Act.gifUrl12;
        videoUrl = M01Act.videoUrl12;
        voiceText= M01Act.title13;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Mostrar herramientas
        String toolName = title;
        String toolDesc = description;
        // Local copies shadow the fields so the click listener captures the values as they are
        // now; the anonymous class needs effectively final locals.
        String gifUrl = this.gifUrl;
        String videoUrl = this.videoUrl;

        ImageView toolImage = view.findViewById(R.id.ejer12);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels; the view is not laid out yet, so editing the params in place takes
        // effect at the first layout.
        toolImage.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused makes the running timer cancel itself on its next tick while the
                // detail screen is shown; the user resumes with the continue button.
                paused = true;
                Intent intent = new Intent(ExerciseOneFragment2.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", toolName);
                intent.putExtra("desc", toolDesc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                ExerciseOneFragment2.this.startActivity(intent);
            }
        });

        // Loaded before the timer starts below, since its finish path reads these preferences. The
        // next line needs M01Act.workSeconds to hold a decimal integer, or parseInt throws
        // NumberFormatException.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo desde la actividad principal
        durationSeconds = Integer.parseInt(M01Act.workSeconds);

        // Continuar
        ((ImageView) view.findViewById(R.id.continuar))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifView.startAnimation();
                        paused = false;
                        navigating = false;
                        if (timer != null) {
                            // The old timer is cancelled first so two timers never update the same
                            // views.
                            timer.cancel();
                        }
                        timer = new TickCountdownTimer(remainingMillis, 100) {
                            @Override
                            public void onTick(long l) {
                                if (!paused && !navigating) {
                                    timerText.setText(String.valueOf(l / 1000));
                                    // Percent remaining: with durationSeconds 30 and l 15000,
                                    // 15000 / 300 gives 50; at the start l is 30000, giving 100.
                                    // durationSeconds must be non-zero, as it is the divisor.
                                    int progress = (int) (l / (durationSeconds * 10));
                                    progressBar.setProgress(progress);
                                    remainingMillis = l;
                                 } else {
                                     // A stopped state is only noticed here, so the timer halts on
                                     // its next tick rather than the instant a flag is set.
                                     this.cancel();
                                 }
                             }

                            @Override
                            public void onFinish() {
                                if (paused || navigating) {
                                    return;
                                }
                                onTimerFinished();
                            }
                        };
                        timer.start();

                        if (preferences.getBoolean("voz", true)) {
                            speechPlayer.speak(getResources().getString(R.string.sn_weiter));
                         }
                     }
                });

        // Pausa
        ((ImageView) view.findViewById(R.id.pausa))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.stopAnimation();

                         if (preferences.getBoolean("voz", true)) {
                             speechPlayer.speak(getResources().getString(R.string.sn_pause));
                         }

                         // Only the flag is set; the timer cancels itself on its next tick and
                         // remainingMillis keeps the last shown value for resuming.
                         paused = true;
                     }
                });

        // Salto a Excercise Pause
        ((ImageView) view.findViewById(R.id.left))
                .setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         paused = true;
                         // Both flags are set before the replace so neither timer callback touches
                         // this screen afterwards.
                         navigating = true;
                         if (preferences.getBoolean("voz", true)) {
                             speechPlayer.speak(getResources().getString(R.string.pausa) + title);
                         }
                         showFragment(new ExercisePauseOne());
                     }
                 });

        ((ImageView) view.findViewById(R.id.right))
                 .setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        paused = true;
                        navigating = true;
                        if (preferences.getBoolean("voz", true)) {
                            speechPlayer.speak(getResources().getString(R.string.pausa) + voiceText);
                        }
                         showFragment(new ExercisePauseTwo());
                     }
                });

        
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part is anchored at the opposite end as the value
        // falls.
        progressBar.setRotation(180);

        // Timer del Ejercicio
        timerText = view.findViewById(R.id.timer);

        speechPlayer = new SpeechHelper();
        // Created before the timer starts, because onTimerFinished speaks through it.
        speechPlayer.init(getContext());

        // onCreateView can run again on the same instance; cancelling keeps an earlier timer from
        // running alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long l) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = l;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();

            }

        };
        // Started last, once every field the callbacks use has been assigned.
        timer.start();

        return view;

    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown; it does not resume on its own.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown waits for the continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content_main container without adding to the back stack; commit schedules the
     * change rather than applying it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
