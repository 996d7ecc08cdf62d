/*
 * Drives the timed screen for CoolEnt03's sixth exercise. onCreateView loads the sixth entries
 * into the title, GIF and icon, sets up the five controls, then starts a countdown of
 * CoolEnt03.exerciseSeconds; every live tick refreshes the seconds shown, the progress bar and
 * remainingMillis. Info, pause, back, next and onPause halt it through the shared paused and
 * leaving flags, which make it cancel itself on its next tick and ignore its end. Continue resets
 * both and starts a replacement from remainingMillis. A normal end may beep and speak, back and
 * next may speak, and each gives way to a pause fragment.
 */
package app.exercise.timer2;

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

import app.exercise.pause.SecondExercisePauseFragment;
import app.exercise.pause.ThirdExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentSix extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Seconds per exercise and the divisor base for progress; a value of 0 makes that division
     * throw.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voicePrompter = null;
    private boolean paused = false; // Para pausar el temporizador
    private TickCountdownTimer timer;
    private boolean leaving = false; //Para pausar el temporizador en caso de salir del frgamento

   /**
    * Updated only by ticks that run while both flags are false, and read by continue as the new
    * countdown length.
    */
   private long remainingMillis = 0;
String title, description,gifUrl,videoUrl,spokenName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // spokenName is entry 7, the exercise that follows, while everything shown here is entry
        // 6.
        title = CoolEnt03.exerciseTitle6;  spokenName = CoolEnt03.exerciseTitle7;  description = CoolEnt03.exerciseDesc6; gifUrl = CoolEnt03.exerciseGif6; videoUrl = CoolEnt03.exerciseVideo6;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleExtra = title, descriptionExtra = description, gifExtra = gifUrl, videoExtra = videoUrl;
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // 100 raw pixels; the value is not converted from density-independent units.
        ejer.getLayoutParams().height = (100); // px
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();// Pause
                // The countdown then halts at its next tick and stays halted after the detail
                // screen closes, because onResume restarts only the GIF.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                // Four extras under fixed keys; a renamed key must change on the reading side as
                // well.
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descriptionExtra);
                i.putExtra("gif", gifExtra);
                i.putExtra("video", videoExtra);
                startActivity(i);
            }
        });
//Initialice variables

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds);

        // Set botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Resume the timer
                paused = false;
                leaving = false;
                // Start the timer from where it was paused
                if (timer != null) {
                    // Ending the old countdown first stops repeated presses from stacking
                    // countdowns.
                    timer.cancel();
                }
                // Seeded with the last live tick's value: paused at 21300 ms, it resumes at 21300
                // and shows 21.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields percent remaining: with durationSeconds 45 the divisor is
                            // 450, so 45000 ms gives 100, 9000 gives 20, and under 450 ms gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a countdown that outlived a back or next press from replacing the
                        // fragment twice.
                        if (paused || leaving) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // "voz" counts as on until stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    voicePrompter.speak(sn);
                }
            }
        });
        // Set botón pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Only paused is raised; remainingMillis keeps the last tick, which continue resumes from.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause del gif
                gifView.stopAnimation();
                // TEXTO ppausar
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    voicePrompter.speak(sn);
                }
                // Pause the timer
                paused = true;
            }
        });
//This code continues to exercise before
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised together before leaving so the countdown ends at its next tick without
                // running onCountdownFinished.
                paused = true;
                leaving = true;
                // TEXTO pause
                if (prefs.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.pausa);
                    // Back names this exercise; next names spokenName.
                    voicePrompter.speak(sn+title);
                }
                // Back shows SecondExercisePauseFragment; next and a natural finish show
                // ThirdExercisePauseFragment.
                showFragment(new SecondExercisePauseFragment());
            }
        });
//This code continues with the exercise after
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                // TEXTO pause
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    voicePrompter.speak(sn+spokenName);
                }
                showFragment(new ThirdExercisePauseFragment());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the other end as progress drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Set before onCreateView returns, so listeners registered above never see it null.
        voicePrompter = new SpeechHelper();
        voicePrompter.init(getContext());

        // If this instance builds its view again, the previous countdown is cancelled so two never
        // update the same views.
        if (timer != null) {
            timer.cancel();
        }
        // Starts last because its ticks need timerText and progressBar, assigned just above.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    // Truncates to whole seconds: 9999 ms shows 9.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Only an end with neither flag set gets here; "pito" is treated as on unless stored false.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Play sound when the countdown finishes
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());

        // Announce the pause before the next exercise
        if (prefs.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            voicePrompter.speak(sn+spokenName);
        }

        // Replace current fragment with PauseFragment
        showFragment(new ThirdExercisePauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();// Pause the GIF when the activity is paused
        paused = true; // Stop the timer when the activity is paused
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused stays true after onPause, so only the GIF comes back; the countdown waits for
        // continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();// Pause the GIF when the activity is stopped
    }

    /**
     * content_main gets the new fragment in place of this one, with no back-stack entry; commit
     * queues the transaction.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
