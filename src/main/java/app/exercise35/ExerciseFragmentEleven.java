/*
 * Runs one timed exercise screen: onCreateView fills the shared exercise layout from static
 * WaEnt06 fields, wires the buttons and starts a countdown of WaEnt06.exerciseSeconds seconds that
 * refreshes a seconds label and a progress bar every 100 ms. The timers, the buttons and the
 * lifecycle callbacks share the isPaused and isExerciseDone flags and the remaining field. Once
 * either flag is set, the next tick cancels the timer, and resume rebuilds the timer from
 * remaining. When the countdown ends unhindered, or the right button is pressed,
 * ExercisePauseFirstFragment replaces this one; the left button opens ExercisePauseFragmentTwo
 * instead.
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

import app.exercise.pause17.ExercisePauseFirstFragment;
import app.exercise.pause17.ExercisePauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentEleven extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Comes from title12, not title11, and is appended to the spoken pause cue on the right button
     * and on finish.
     */
    String spokenName;

    private GifImageView gifView;
    private TextView timerText;

    /**
     * Full length in seconds, parsed once in onCreateView; it also scales the progress bar, since
     * millis / (totalSeconds * 10) gives 100 at the very start.
     */
    private int totalSeconds;

    private ProgressBar progressBar;

    private SharedPreferences preferences;

    private SpeechHelper speaker = null;

    /**
     * Set by pause, info, both navigation buttons and onPause, and cleared only by the resume
     * button; while true, every tick cancels its timer instead of updating the views.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the navigation buttons, so that a tick or an onFinish still pending cannot
     * refresh views or navigate a second time.
     */
    private boolean isExerciseDone = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; stays 0 until such a tick happens, and
     * it is the starting value the resume button uses.
     */
    private long remaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = WaEnt06.title11;
        description = WaEnt06.description11;
        gifUrl = WaEnt06.gifUrl11;
        videoUrl = WaEnt06.videoUrl11;
        spokenName = WaEnt06.title12;

        TextView titleTextView = fragmentView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = (GifImageView) fragmentView.findViewById(R.id.gifImageView);
        // Glide loads the gif from its URL asynchronously, so the image may appear after the view
        // is shown.
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals are the values the info listener puts into the intent extras.
        final String videoDir = videoUrl;
        final String videoDesc = description;
        final String titleDir = title;
        final String titleGif = gifUrl;




        ImageView ej1 = (ImageView) fragmentView.findViewById(R.id.ejer11);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the first layout pass, so that pass picks it
        // up without a requestLayout call.
        ej1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) fragmentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set here; the running timer stops at its next tick. onStart
                // does not clear isPaused, so after the detail screen closes the countdown stays
                // frozen until the resume button is pressed.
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


        //           BOTON CONTINUAR
        final ImageView continueBt = fragmentView.findViewById(R.id.continuar);
        // Resume builds a new timer from remaining, after cancelling the previous one. A value of
        // 0 ends almost immediately through onFinish.
        continueBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                isPaused = false;
                isExerciseDone = false;
                // The value is read before the new timer starts, since that timer's ticks
                // overwrite remaining from then on.
                long value = remaining;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(value, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isExerciseDone) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With totalSeconds 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 gives 50, and anything under 300 ms truncates to 0.
                            progressBar.setProgress((int) (millisUntilFinished / (totalSeconds * 10)));
                            remaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer stopped by a pause or a navigation must not end the exercise, so
                        // onFinish does nothing when either flag is set.
                        if (isPaused || isExerciseDone) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();
                // The "voz" preference defaults to true, so speech stays on when the key has never
                // been saved.
                if (preferences.getBoolean("voz", true)) {
                    int pauseId = R.string.sn_weiter;
                    String pause = getResources().getString(pauseId);
                    speaker.speak(pause);
                }
            }
        });

        //           BOTON PAUSA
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
                // The timer is left running; its next tick sees the flag and cancels it, and
                // remaining keeps the value from the tick before.
                isPaused=true;
            }
        });

        // Con este boton vemos el anteiror ejercicio
        ImageView leftBt = fragmentView.findViewById(R.id.left);
        leftBt.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          isPaused=true;
                                          // Both flags are set before navigating so that no tick
                                          // or onFinish of this fragment's timer updates the views
                                          // or navigates again.
                                          isExerciseDone =true;
                                          if (preferences.getBoolean("voz", true)) {
                                              int pauseId = R.string.pausa;
                                              String pause = getResources().getString(pauseId);
                                              // Announces this exercise's own title, whereas the
                                              // right button announces spokenName.
                                              speaker.speak(pause+title);
                                          }
                                          showFragment(new ExercisePauseFragmentTwo());

                                      }
                                  });

        //           BOTON DERECHA
        ImageView rightBt = fragmentView.findViewById(R.id.right);
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isExerciseDone =true;
                if (preferences.getBoolean("voz", true)) {
                    int pauseId = R.string.pausa;
                    String pause = getResources().getString(pauseId);
                    speaker.speak(pause+spokenName);
                }
                showFragment(new ExercisePauseFirstFragment());

            }
        });

        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains toward the opposite end from the
        // default.
        progressBar.setRotation(180);
        timerText = fragmentView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The listeners above call speaker, which is created here, before the view is returned, so
        // no click can find it still null.
        speaker.init(getContext());
        // For example, 30 seconds becomes 30000 ms, counted down in 100 ms ticks.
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
        // timer is still null on a first creation; if the view is created again, a timer left from
        // the previous view is cancelled here so that two timers do not update the same fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();


        return fragmentView;
    }

    /**
     * Reached only from an onFinish that found both flags clear. The bar is set to 0 because the
     * last tick can leave it at 1 or more. "pito" defaults to true, so the alert sound plays
     * unless it has been turned off.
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
        // Goes to the same screen as the right button, with the same spoken cue.
        showFragment(new ExercisePauseFirstFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting the flag lets the next tick cancel the countdown while the fragment is not in
        // the foreground; the countdown does not resume by itself afterwards.
        isPaused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused keeps its value, so a countdown frozen by onPause
        // still waits for the resume button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fragment sits in content_main of the parent fragment manager; commit
     * schedules the transaction, so the swap takes place after this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
