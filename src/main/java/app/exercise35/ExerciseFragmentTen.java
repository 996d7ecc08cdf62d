/*
 * Shows one timed exercise: onCreateView fills the shared exercise layout from static WaEnt06
 * fields, hooks up the buttons and runs a countdown of WaEnt06.exerciseSeconds seconds that
 * refreshes a seconds label and a progress bar every 100 ms. Every timer, button and lifecycle
 * callback shares the isPaused and isExerciseDone flags and the remaining field: a set flag makes
 * the next tick cancel the timer, and resume builds a new timer from remaining. The left button
 * leads to ExercisePauseFragmentOne, while the right button and an unhindered finish both lead to
 * ExercisePauseFragmentTwo.
 */
package app.exercise35;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause17.ExercisePauseFragmentOne;
import app.exercise.pause17.ExercisePauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentTen extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Taken from title11, not title10, and appended to the spoken pause cue on the right button
     * and on finish.
     */
    String spokenName;

    private GifImageView gifView;
    private TextView timerText;

    /**
     * Length in seconds, parsed once; it also scales the bar, since millis / (totalSeconds * 10)
     * is 100 at the start.
     */
    private int totalSeconds;

    private ProgressBar progressBar;


   private SharedPreferences preferences;


    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, both navigation buttons and onPause, and cleared only by the resume
     * button; while it is true, ticks cancel their timer instead of drawing.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;

    /**
     * Set only by the navigation buttons, so that no pending tick or onFinish acts after the
     * fragment has been replaced.
     */
    private boolean isExerciseDone = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; 0 until such a tick happens, and the
     * resume button starts its timer from it.
     */
    private long remaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        final View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = WaEnt06.title10;
        description = WaEnt06.description10;
        gifUrl = WaEnt06.gifUrl10;
        videoUrl = WaEnt06.videoUrl10;
        spokenName = WaEnt06.title11;

        TextView titleTextView = fragmentView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = (GifImageView) fragmentView.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously, so it can appear after the rest of the view.
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals are what the info listener sends as intent extras.
        final String videoDir = videoUrl;
        final String videoDesc = description;
        final String titleDir = title;
        final String titleGif = gifUrl;


        ImageView ej1 = (ImageView) fragmentView.findViewById(R.id.ejer10);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the first layout pass, so it takes effect
        // without requestLayout.
        ej1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) fragmentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set; the timer stops at its next tick. Because onStart does not
                // clear isPaused, the countdown stays frozen after the detail screen closes until
                // the resume button is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleDir);
                intent.putExtra("desc", videoDesc);
                intent.putExtra("gif", titleGif);
                intent.putExtra("video", videoDir);
                startActivity(intent);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // exerciseSeconds must be a decimal integer string, or parseInt throws
        // NumberFormatException and the view is never created.
        totalSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);

// Con este boton doy a continuar!
final ImageView continueBt = fragmentView.findViewById(R.id.continuar);
// Resume: clears both flags, cancels the old timer if it still runs, and starts a fresh one from
// remaining. A remaining of 0 means onFinish follows almost at once.
continueBt.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
       gifView.startAnimation();
        isPaused = false;
        isExerciseDone = false;
        // Read before the new timer starts, because that timer's ticks overwrite remaining.
        long value = remaining;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(value, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isExerciseDone) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, with totalSeconds 40 the divisor is 400: 40000 ms left gives
                    // 100, 20000 gives 50, and under 400 ms it truncates to 0.
                    progressBar.setProgress((int) (millisUntilFinished / (totalSeconds * 10)));
                    remaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by pause or navigation must not end the exercise, so onFinish
                // does nothing while a flag is set.
                if (isPaused || isExerciseDone) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();
        // "voz" defaults to true, so speech plays unless the preference was saved as false.
        if (preferences.getBoolean("voz", true)) {
            int pauseId = R.string.sn_weiter;
            String pause = getResources().getString(pauseId);
            speaker.speak(pause);
        }
    }
});


// Con este boton pausamos el ejercicio!
ImageView pauseBt = fragmentView.findViewById(R.id.pausa);
        pauseBt.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        gifView.stopAnimation();
        if (preferences.getBoolean("voz", true)) {
        int pauseId = R.string.sn_pause;
        String pause = getResources().getString(pauseId);
        speaker.speak(pause);
        }
        // The timer keeps running until its next tick sees this flag and cancels it; remaining
        // keeps the value from the tick before.
        isPaused=true;
        }
        });

// Con este boton vemos el anteiror ejercicio
        ImageView leftBt = fragmentView.findViewById(R.id.left);
        leftBt.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          isPaused=true;
                                          // Both flags are set before navigating so that the timer
                                          // cannot update views or navigate after the replacement.
                                          isExerciseDone =true;
                                          if (preferences.getBoolean("voz", true)) {
                                              int pauseId = R.string.pausa;
                                              String pause = getResources().getString(pauseId);
                                              // Announces this exercise's own title, whereas the
                                              // right button announces spokenName.
                                              speaker.speak(pause+title);
                                          }
                                          showFragment(new ExercisePauseFragmentOne());

                                      }
                                  });

// Con este boton vemos el siguiente ejercicio
        ImageView rightBt = fragmentView.findViewById(R.id.right);
        rightBt.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        isPaused=true;
        // Setting isExerciseDone as well keeps a late onFinish from running the finish path after
        // this navigation.
        isExerciseDone =true;
        if (preferences.getBoolean("voz", true)) {
        int pauseId = R.string.pausa;
        String pause = getResources().getString(pauseId);
        speaker.speak(pause+spokenName);
        }
        showFragment(new ExercisePauseFragmentTwo());

        }
        });

// Timer
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains toward the opposite side.
        progressBar.setRotation(180);
        timerText = fragmentView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // Assigned before the view is returned, so no listener above can call speak on a null
        // speaker.
        speaker.init(getContext());
        // For example, 40 seconds gives a 40000 ms countdown in 100 ms ticks.
        int value = totalSeconds * 1000;

        final TickCountdownTimer countDownTimer = new TickCountdownTimer(value, 100) {
    @Override
    public void onTick(long millisUntilFinished) {
        if (!isPaused && !isExerciseDone) {
            timerText.setText(String.valueOf(millisUntilFinished / 1000));
            progressBar.setProgress((int) (millisUntilFinished / (totalSeconds * 10)));
            remaining = millisUntilFinished;
        } else {
            cancel();
        }
    }

    @Override
    public void onFinish() {
        if (isPaused || isExerciseDone) {
            return;
        }
        onExerciseFinished();
    }
};
        // timer is null on a first creation; if the view is recreated, the old timer is cancelled
        // so that two timers do not update the same fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();


        return fragmentView;
    }

    /**
     * Runs only from an onFinish that saw both flags clear. The bar is set to 0 because the last
     * tick can leave it above 0, and the alert plays unless "pito" was saved as false.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            int pauseId = R.string.pausa;
            String pause = getResources().getString(pauseId);
            speaker.speak(pause+spokenName);
        }
        // Same destination and spoken cue as the right button.
        showFragment(new ExercisePauseFragmentTwo());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The flag lets the next tick cancel the countdown; nothing restarts it when the fragment
        // comes back.
        isPaused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; isPaused stays set, so a countdown stopped in onPause waits for
        // the resume button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main through the parent fragment manager; commit schedules the
     * transaction, so the change happens after this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
