/*
 * Counts down one timed exercise. onCreateView fills the screen from CoolEnt03's eighth entries,
 * wires the buttons, then starts a countdown of CoolEnt03.exerciseSeconds whose ticks show whole
 * seconds left, shrink the progress bar and save remainingMillis. Info, pause, back, next and
 * onPause halt it only by setting paused or leaving, which it checks on each tick and before
 * finishing. Continue clears both flags and replaces it with a countdown from remainingMillis. A
 * finish with both flags false, and the back and next buttons, may speak a prompt and then swap in
 * a pause fragment; only the finish can also beep.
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

import app.exercise.pause.ExercisePauseAltFragment;
import app.exercise.pause.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentEight extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole exercise length; it also scales every progress value, so zero would make that division
     * throw.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voicePrompter = null;
    private boolean paused = false; // Para pausar el temporizador
    private TickCountdownTimer timer;
    private boolean leaving = false; //Para pausar el temporizador en caso de salir del frgamento

   /**
    * Last value written by an unpaused tick; continue restarts from it, so paused time is not
    * counted.
    */
   private long remainingMillis = 0;
String title, description,gifUrl,videoUrl,spokenName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // spokenName takes entry 9 while the rest take entry 8, so moving forward announces the
        // following exercise.
        title = CoolEnt03.exerciseTitle8;  spokenName = CoolEnt03.exerciseTitle9;  description = CoolEnt03.exerciseDesc8; gifUrl = CoolEnt03.exerciseGif8; videoUrl = CoolEnt03.exerciseVideo8;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleExtra = title, descriptionExtra = description, gifExtra = gifUrl, videoExtra = videoUrl;
        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // A raw 100 pixels, not scaled for screen density.
        ejer.getLayoutParams().height = (100); // px
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();// Pause
                // The countdown halts at its next tick; onResume restarts only the GIF, so after
                // returning the user must press continue.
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
        // Throws NumberFormatException if exerciseSeconds is not a plain integer string.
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
                    // Cancelling first keeps repeated presses from leaving two countdowns on the
                    // same views.
                    timer.cancel();
                }
                // Same logic as the first countdown, seeded from remainingMillis: paused with
                // 12400 ms left, it resumes there and shows 12.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with durationSeconds 30 the divisor is 300, so
                            // 15000 ms gives 50 and 30000 gives 100; anything under 300 ms
                            // truncates to 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a countdown that ends after back or next already swapped the
                        // fragment from navigating a second time.
                        if (paused || leaving) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // "voz" defaults to true, so prompts play unless it is stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    voicePrompter.speak(sn);
                }
            }
        });
        // Set botón pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Sets only paused and keeps remainingMillis, so continue resumes from the last tick.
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
// This code allows to go to the presiuos exercise
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before navigating stops the countdown at its next tick and
                // voids its finish step.
                paused = true;
                leaving = true;
                // TEXTO pause
                if (prefs.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    // Back names this exercise's title, while next names spokenName.
                    voicePrompter.speak(sn+title);
                }
                // Back leads to ExercisePauseFragment; next and a natural finish lead to
                // ExercisePauseAltFragment.
                showFragment(new ExercisePauseFragment());
            }
        });

        // This code allows to go to the next exercise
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
                showFragment(new ExercisePauseAltFragment());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the opposite end as the value falls toward 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Assigned before onCreateView returns, so every click listener above already finds it
        // set.
        voicePrompter = new SpeechHelper();
        voicePrompter.init(getContext());

        // Guards against two countdowns if onCreateView runs again on this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 14900 ms shows 14.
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
     * Runs only when a countdown ends with both flags false; "pito" defaults to true like "voz".
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Play sound when the countdown finishes
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            voicePrompter.speak(sn+spokenName);}
        showFragment(new ExercisePauseAltFragment());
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
        // paused keeps the value onPause set, so the countdown stays stopped until continue is
        // pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();// Pause the GIF when the activity is stopped
    }

    /**
     * Replaces the current fragment in content_main without adding to the back stack; commit
     * schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
