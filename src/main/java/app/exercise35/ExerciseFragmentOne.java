/*
 * Drives a timed exercise screen: onCreateView reads static WaEnt06 fields into the shared
 * exercise layout, sets up the buttons and starts a countdown of WaEnt06.exerciseSeconds seconds
 * that refreshes a seconds label and a progress bar every 100 ms. All timers, buttons and
 * lifecycle callbacks share the isPaused and isExerciseDone flags and the remaining field: once a
 * flag is set the next tick cancels the timer, and resume rebuilds the timer from remaining. Here
 * the left button only pauses, while the right button and a countdown that ends unhindered both
 * replace this fragment with ExercisePauseFragmentB.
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

import app.exercise.pause17.ExercisePauseFragmentB;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentOne extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Comes from title02, not title01, and is appended to the spoken pause cue on the right button
     * and on finish.
     */
    String spokenName;

    private GifImageView gifView;

    private TextView timerText;
    private ProgressBar progressBar ;

    /**
     * Length in seconds, read once in onCreateView; it is also the progress scale, since millis /
     * (totalSeconds * 10) equals 100 at the start.
     */
    private int totalSeconds;
    private SharedPreferences preferences;


    private SpeechHelper speaker = null;
    /**
     * Set by pause, left, right, info and onPause, and cleared only by the resume button; while it
     * is true, ticks cancel their timer instead of updating the views.
     */
    private boolean isPaused=false;
    private TickCountdownTimer timer;

    /**
     * Only the right button sets this, so a pending tick or onFinish cannot update views or
     * navigate again after the fragment has been replaced.
     */
    private boolean isExerciseDone =false;
    /**
     * Milliseconds left at the last unpaused tick; stays 0 until such a tick runs, and the resume
     * button starts its timer from it.
     */
    private long remaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title=WaEnt06.title01;
        description=WaEnt06.description01;
        gifUrl=WaEnt06.gifUrl01;
        videoUrl=WaEnt06.videoUrl01;
        spokenName=WaEnt06.title02;

        TextView titleTextView = fragmentView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = (GifImageView) fragmentView.findViewById(R.id.gifImageView);
        // Glide fetches and decodes the gif asynchronously, so the image may show up after the
        // view does.
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals are the values the info listener passes as intent extras.
        final String videoDir = videoUrl;
        final String videoDesc = description;
        final String titleDir = title;
        final String titleGif = gifUrl;


        ImageView ej1 = (ImageView) fragmentView.findViewById(R.id.ejer1);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the first layout pass, which applies it
        // without a requestLayout call.
        ej1.getLayoutParams().height = 100;
        ej1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) fragmentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set; the running timer stops at its next tick. onStart does not
                // clear isPaused, so after returning from the detail screen the countdown waits
                // for the resume button.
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
         // exerciseSeconds must parse as a decimal int, or parseInt throws NumberFormatException
         // and the view is never created.
         totalSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);


        // Con este boton continuamos el ejercicio!
        final ImageView continueBt = fragmentView.findViewById(R.id.continuar);
        // Resume: clears both flags, then starts a new timer from the saved remaining time. The
        // earlier timer is cancelled first, if its own tick has not done so. If remaining is
        // still 0, the new timer goes almost straight to onFinish.
        continueBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    gifView.startAnimation();
                    isPaused=false;
                    isExerciseDone =false;
                    // Captured before the new timer starts, because that timer's ticks overwrite
                    // remaining.
                    long value = remaining;
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(value,100){

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if(!isPaused && !isExerciseDone ) {
                                timerText.setText(String.valueOf(millisUntilFinished/1000));
                                // For example, with totalSeconds 20 the divisor is 200, so 20000
                                // ms left gives 100, 10000 gives 50, and under 200 ms it truncates
                                // to 0.
                                progressBar.setProgress((int) (millisUntilFinished/(totalSeconds*10 )));
                                remaining=millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // A timer stopped by pause or navigation must not end the exercise, so
                            // onFinish returns early while either flag is set.
                            if (isPaused || isExerciseDone) {
                                return;
                            }
                            onExerciseFinished();
                        }
                    };
                    timer.start();
                    // "voz" defaults to true, so the spoken cue plays unless the preference was
                    // stored as false.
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
                // The timer is not cancelled here; its next tick sees the flag and cancels it,
                // leaving remaining at the previous tick's value.
                isPaused=true;
            }
        });

        ImageView leftBt = fragmentView.findViewById(R.id.left);
        leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves exactly like the pause button: it stops the gif, may speak the pause cue
                // and sets isPaused, but it neither navigates nor sets isExerciseDone.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    int pauseId = R.string.sn_pause;
                    String pause = getResources().getString(pauseId);
                    speaker.speak(pause);
                }
                isPaused=true;
            }
        });

        ImageView rightBt = fragmentView.findViewById(R.id.right);
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    isPaused=true;
                    // Both flags are set before the transaction so that no tick or onFinish from
                    // this fragment's timer updates views or navigates afterwards.
                    isExerciseDone =true;
                    if (preferences.getBoolean("voz", true)) {
                        int pauseId = R.string.pausa;
                        String pause = getResources().getString(pauseId);
                        speaker.speak(pause+spokenName);
                    }
                    // Same destination as a countdown that finishes normally.
                    showFragment(new ExercisePauseFragmentB());

            }
        });


        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it empties toward the opposite end.
        progressBar.setRotation(180);
        timerText = fragmentView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The listeners call speaker, which is assigned here, before the view is returned, so no
        // click can see it null.
        speaker.init(getContext());
        // For example, 20 seconds gives a 20000 ms countdown in 100 ms ticks.
        int value = totalSeconds*1000;

        final TickCountdownTimer countDownTimer = new TickCountdownTimer(value, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isExerciseDone ) {
                    timerText.setText(String.valueOf(millisUntilFinished/1000));
                    progressBar.setProgress((int) (millisUntilFinished/(totalSeconds*10)));
                    remaining=millisUntilFinished;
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
        // timer is null on a first creation; if the view is built again, the previous view's timer
        // is cancelled first so that two timers do not write the same fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();


        return fragmentView;
    }

    /**
     * Called only from an onFinish that found both flags clear. The bar is forced to 0 because the
     * last tick can leave it above 0. The alert plays unless "pito" was stored as false.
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
        showFragment(new ExercisePauseFragmentB());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // With the flag set, the next tick cancels the countdown; it does not restart when the
        // fragment returns.
        isPaused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; isPaused is left as it is, so a countdown stopped by onPause
        // still needs the resume button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment in content_main through the parent fragment manager; commit only
     * schedules the transaction, so the swap happens after this call returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
