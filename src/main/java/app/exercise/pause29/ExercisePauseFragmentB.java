/*
 * Runs the rest countdown ahead of the exercise held in the 03 entries of WEnt07 and hands over to
 * ExerciseTimerFragment3 when time runs out. onCreateView loads the title, GIF and rest length,
 * wires the buttons and starts a TickCountdownTimer. Every running tick refreshes the seconds text
 * and the bar and records the time left in remainingMillis. The paused and skipped flags link all
 * the listeners and timers: either flag stops the current timer on its next tick and turns its
 * onFinish into a no-op. Continue clears both and starts a new timer from remainingMillis, while
 * Left and Right replace the fragment immediately.
 */
package app.exercise.pause29;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise2.ExerciseTimerFragment2;
import app.exercise2.ExerciseTimerFragment3;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import app.sound.AlertSound;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentB extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Pause, Info, Left, Right and onPause set this flag, and only Continue clears it, so a halted
     * countdown resumes only through Continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that Left or Right has already left the screen, so a late tick or finish from the
     * timer does not touch the views or switch fragments again.
     */
    private boolean skipped = false;
    /**
     * Stores the time left from the last tick that ran unhalted. It stays 0 until the first such
     * tick, and Continue resumes from it.
     */
    private long remainingMillis = 0;
    /**
     * Holds the full rest length, which also scales the time left into the progress value.
     */
    private int pauseSeconds;

    String previousTitle;
    String exerciseTitle;
    String exerciseDescription;
    String gifUrl;
    String videoUrl;

    public ExercisePauseFragmentB() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 title is what Left speaks, and the 03 entries are the exercise that comes after
        // this rest.
        previousTitle = WEnt07.exerciseTitle02;
        exerciseTitle = WEnt07.exerciseTitle03;
        exerciseDescription = WEnt07.exerciseDesc03;
        gifUrl = WEnt07.exerciseGif03;
        videoUrl = WEnt07.exerciseVideo03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);

        // The Glide request is bound to this fragment's lifecycle and fills the GIF view
        // asynchronously.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView mCheckedImageView3 = (ImageView)view.findViewById(R.id.ejer3);
        mCheckedImageView3.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its outline and takes the tint colour, which highlights the
        // ejer3 indicator.
        mCheckedImageView3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params3 = mCheckedImageView3.getLayoutParams();
        // The value is in pixels and is written straight into the view's layout params.
        params3.height = 100;

        // These final locals are what the anonymous click listener captures.
        final String title = exerciseTitle;
        final String description = exerciseDescription;
        final String gif = gifUrl;
        final String video = videoUrl;
        final LinearLayout tres = view.findViewById(R.id.info);
        tres.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pauses the animation and the countdown before the detail activity starts. The
                // data goes under the keys titulo, desc, gif and video.
                gifView.stopAnimation();
                paused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A restSeconds value that is not a plain integer string makes parseInt throw
        // NumberFormatException.
        pauseSeconds = Integer.parseInt(WEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the other end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Inicializamos SpeechHelper
        speaker = new SpeechHelper();
        // This initialisation must come before the speak calls made by the listeners and timers.
        speaker.init(getContext());

        // Example: a restSeconds of "20" gives 20000 ms.
        long pauseMillis = pauseSeconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                // The voz preference gates all speech and is treated as true when it has never
                // been stored.
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto);
                }
            }

        });


        ImageView restart = (ImageView) view.findViewById(R.id.left);
        restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags first makes the running timer cancel on its next tick, and
                // its onFinish will not replace the fragment a second time.
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = previousTitle;
                    speaker.speak(texto);
                }
                // Left returns to ExerciseTimerFragment2 after speaking the previous exercise's
                // title.
                replaceFragment(new ExerciseTimerFragment2());
            }

        });

        ImageView skip = (ImageView) view.findViewById(R.id.right);

        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused=true;
                skipped=true;

                if (preferences.getBoolean("voz", true)) {
                    String texto = exerciseTitle;
                    speaker.speak(texto);
                }
                // Right jumps ahead to ExerciseTimerFragment3 without waiting for the rest to end.
                replaceFragment(new ExerciseTimerFragment3());
            }

        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto);
                }

                gifView.startAnimation();

                // Both flags are cleared before the timer is built, or its first tick would cancel
                // it.
                paused = false;
                skipped = false;

                // resume the countdown from the time left when it was stopped
                long millis = remainingMillis;

                // A fresh timer is made from the saved remainder. Any earlier timer is
                // cancelled first.
                TickCountdownTimer pauseTimer = new TickCountdownTimer(millis,100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!paused && !skipped){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with pauseSeconds 20, the divisor is 200, so 20000 ms gives
                            // 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (10 * pauseSeconds));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only switches fragments. It has no alert, no speech and no
                        // bar reset, unlike the first timer.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment3());
                    }
                };

                // Cancelling the held timer keeps a single countdown running when Continue is
                // pressed several times.
                if (timer != null) {
                    timer.cancel();
                }
                timer = pauseTimer;
                pauseTimer.start();
            }

        });

        // The initial countdown spans the whole rest and ticks every 100 ms.
        TickCountdownTimer pauseTimer = new TickCountdownTimer(pauseMillis,100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !skipped){
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (10 * pauseSeconds));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }else{
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                // The alert sound depends on the pito preference, which defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String texto = exerciseTitle;
                    speaker.speak(texto);
                }

                // The bar is cleared before moving on to the next exercise.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerFragment3());
            }

        };
        // If this instance builds a new view, the timer tied to the earlier view is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = pauseTimer;
        pauseTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Halting here means a return to the screen shows the GIF running again through onStart,
        // while the countdown waits for Continue.
        gifView.stopAnimation();
        paused=true;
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

    public void replaceFragment(Fragment fragment){
        // Swaps the content of content_main through the parent fragment manager. commit queues the
        // transaction.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
