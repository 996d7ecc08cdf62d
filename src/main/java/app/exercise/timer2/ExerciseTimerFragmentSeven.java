/*
 * Runs the timed screen for CoolEnt03's seventh exercise. onCreateView shows its title, GIF and
 * icon, hooks up info, continue, pause, back and next, and finally starts a countdown of
 * CoolEnt03.exerciseSeconds; each live tick updates the seconds text, the progress bar and
 * remainingMillis. Info, pause, back, next and onPause never cancel it themselves: they set paused
 * or leaving, and the countdown then cancels itself and skips its finish step. Continue clears
 * both flags before starting a new countdown from remainingMillis. A normal finish can beep and
 * speak, back and next can speak, and each then replaces this fragment with a pause fragment.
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

import app.exercise.pause.ExercisePauseFragment;
import app.exercise.pause.ThirdExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentSeven extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds, also the scale for every progress value; it must be non-zero or
     * that division throws.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voicePrompter = null;
    private boolean paused = false; // Para pausar el temporizador
    private TickCountdownTimer timer;
    private boolean leaving = false; //Para pausar el temporizador en caso de salir del frgamento

   /**
    * Holds the time left at the last live tick, which continue uses as its new starting point.
    */
   private long remainingMillis = 0;
String title, description,gifUrl,videoUrl,spokenName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // title and the detail fields use entry 7, but spokenName uses entry 8, the exercise
        // announced when moving forward.
        title = CoolEnt03.exerciseTitle7;  spokenName = CoolEnt03.exerciseTitle8;  description = CoolEnt03.exerciseDesc7; gifUrl = CoolEnt03.exerciseGif7; videoUrl = CoolEnt03.exerciseVideo7;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleExtra = title, descriptionExtra = description, gifExtra = gifUrl, videoExtra = videoUrl;
        // The ejer7 view gets the ic_tool_8 drawable at a raw 100 pixels, unscaled for density.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = (100); // px
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();// Pause the GIF
                // Stops the countdown on its next tick; since onResume restarts only the GIF, the
                // countdown waits for continue after the detail screen closes.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descriptionExtra);
                i.putExtra("gif", gifExtra);
                i.putExtra("video", videoExtra);
                startActivity(i);
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException unless exerciseSeconds is a plain
        // integer string.
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds);

        // Set botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();// Resume the GIF
                // Resume the timer
                paused = false;
                leaving = false;
                // Start the timer from where it was paused
                if (timer != null) {
                    // Drops the previous countdown so a second press cannot leave two running.
                    timer.cancel();
                }
                // Starts where the last live tick left off: remainingMillis 8600 resumes at 8600
                // ms and shows 8.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The paused and leaving flags are checked on each 100 ms tick, so
                        // cancelling waits until the next tick.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent of time left: durationSeconds 20 makes the divisor
                            // 200, so 20000 ms shows 100, 10000 shows 50, and below 200 ms it
                            // truncates to 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown ending after back or next has already navigated must not
                        // navigate again.
                        if (paused || leaving) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Speech follows the "voz" setting, which counts as on when never stored.
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    voicePrompter.speak(sn);
                }
            }
        });

        // Set botón pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause leaves leaving false and remainingMillis untouched, so continue picks up from the
        // last tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the GIF animation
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

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Set together before navigating, so the countdown stops at its next tick and
                // never reaches onCountdownFinished.
                leaving = true;
                // TEXTO pause
                if (prefs.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.pausa);
                    // Going back names this exercise's title; going forward names spokenName.
                    voicePrompter.speak(sn+title);
                }
                // Back opens ThirdExercisePauseFragment; next and a natural finish open
                // ExercisePauseFragment.
                showFragment(new ThirdExercisePauseFragment());
            }
        });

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
                showFragment(new ExercisePauseFragment());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the far end as the value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Exists before onCreateView returns, so no listener above can run before it is set.
        voicePrompter = new SpeechHelper();
        voicePrompter.init(getContext());

        // Cancels any countdown left from an earlier onCreateView on this instance, so only one
        // writes to the views.
        if (timer != null) {
            timer.cancel();
        }
        // Created after timerText and progressBar are assigned, since its ticks write to both.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    // Seconds are truncated: 5900 ms shows 5.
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
     * Reached only when a countdown ends with neither flag set; "pito" and "voz" each default to
     * true.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Play sound when the countdown finishes
        if (prefs.getBoolean("pito", true))  AlertSound.playAlert(getContext());

        // Announce the pause before the next exercise
        if (prefs.getBoolean("voz", true)){
            String sn = getResources().getString(R.string.pausa);
            voicePrompter.speak(sn+spokenName);}
        // Replace current fragment with PauseFragment
        showFragment(new ExercisePauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // Stop the timer when the activity is paused
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes; paused stays true after onPause, so the countdown needs the
        // continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment into content_main with no back-stack entry; commit queues the change
     * instead of applying it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
