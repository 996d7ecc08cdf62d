/*
 * Shows the pause that leads into the exercise stored in WaEnt06's title08 fields, with its title
 * and GIF, and counts down WaEnt06.restSeconds in 100 ms ticks. Only when both paused and
 * navigating are false does a tick update the seconds text, the progress bar and remainingMillis;
 * otherwise the timer cancels itself. The pause and info buttons and onPause just set paused, and
 * continuar restarts counting from remainingMillis. navigateTo takes the left button to
 * ExerciseTimerFragment7, and the right button or an unpaused finish to ExerciseTimerFragment8.
 */
package app.exercise.pause17;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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

import app.exercise35.ExerciseTimerFragment7;
import app.exercise35.ExerciseTimerFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseStepTwoFragment extends Fragment {

    String title,description,gifUrl,videoUrl,previousTitle;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerText;
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons before they navigate, so that a late tick or finish on the
     * old timer cannot navigate again; continuar clears it.
     */
    private boolean navigating = false;
    /**
     * Remaining milliseconds from the most recent running tick, 0 before the first one.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left button speaks previousTitle. The other fields describe the exercise that
        // follows this pause, opened by the right button and by a finished countdown.
        previousTitle = WaEnt06.title07;

        title = WaEnt06.title08;
        description = WaEnt06.description08;
        gifUrl = WaEnt06.gifUrl08;
        videoUrl = WaEnt06.videoUrl08;

        ((TextView)view.findViewById(R.id.titulo)).setText(title);

        gifView= ((GifImageView) view.findViewById(R.id.gifImageView));

        Glide.with(this)
                .load(gifUrl)

                .into(gifView);

        ImageView ejer =(ImageView) view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolours every opaque pixel of the ejer8 icon with color_rojo_dark;
        // the height then set is in pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height=100;

        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        ((LinearLayout)view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                // With paused set, the running timer cancels itself while the detail activity is
                // shown, and only continuar starts counting again.
                paused = true;
                // Creamos el Intent
                Intent mostrarDetailActCls = new Intent(getContext(), DetailActCls.class);

                // Creamos la información a pasar entre actividades
                mostrarDetailActCls.putExtra("titulo", finalTitle);
                mostrarDetailActCls.putExtra("desc", finalDescription);
                mostrarDetailActCls.putExtra("gif", finalGifUrl);
                mostrarDetailActCls.putExtra("video", finalVideoUrl);

                startActivity(mostrarDetailActCls);

            }
        });


        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // restSeconds must parse as a positive decimal integer: parseInt throws
        // NumberFormatException otherwise, and zero would make the divisor pauseSeconds*10 zero.
        pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Because the multiplication is done in int before widening, values above about 2,147,483
        // seconds are not exact; 60 seconds gives 60000 ms.
        long pauseTimeInMillis = pauseSeconds * 1000;
        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                // The timer keeps running until its next tick, at most about 100 ms later, notices
                // paused and cancels itself, which leaves remainingMillis at the last value shown.
                paused = true;
                if(preferences.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }

            }
        });

        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz",true)){
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerFragment7());

            }
        });

        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz",true)){
                    speaker.speak(title);
                }
                navigateTo(new ExerciseTimerFragment8());
            }
        });

        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preferences.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_weiter);
                    speaker.speak(pause);
                }

                gifView.startAnimation();

                paused = false;
                navigating = false;
                // Tapping continuar before the first running tick resumes from 0, the initial
                // value.
                long resumeTime = remainingMillis;
                // A new timer is started from remainingMillis, because the earlier one cancelled
                // itself on its first paused tick. A tap while the old timer still runs cancels it
                // first, so no parallel timer is left.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!paused && !navigating)
                        {
                            long millis = millisUntilFinished;
                            // Whole seconds by truncation: 1999 ms shows 1.
                            long second = (millis / 1000);

                            timerText.setText(String.valueOf(second));

                            // Fraction of the pause left, scaled to 0..100. For pauseSeconds 10
                            // the divisor is 100, so 10000 ms gives 100 and 7500 ms gives 75.
                            int rest_progress = (int) (millisUntilFinished/(pauseSeconds*10)) ;
                            progressBar.setProgress(rest_progress);
                            remainingMillis = millisUntilFinished;
                        }else
                        {
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // No alert, speech or progress reset happens on this path, unlike the
                        // first timer's finish.
                        navigateTo(new ExerciseTimerFragment8());
                    }
                };
                timer.start();
            }
        });

        // When the view is rebuilt on the same instance, the previous countdown is cancelled so
        // that only the new one ticks.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseTimeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!paused && !navigating) {
                    long millis = millisUntilFinished;
                    long second = (millis / 1000);

                    timerText.setText(String.valueOf(second));

                    // remaining time as a percentage of the whole pause
                    int rest_progress = (int) (millisUntilFinished/(pauseSeconds*10)) ;
                    progressBar.setProgress(rest_progress);
                    remainingMillis = millisUntilFinished;

                }else{

                    this.cancel();

                }

            }

            @Override
            public void onFinish() {
                // Catches a finish that arrives before any tick has observed the flag.
                if (paused || navigating) {
                    return;
                }
                // Unset preferences count as true, so sound and speech are on by default.
                if(preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(getContext());
                }

                if(preferences.getBoolean("voz",true)){
                    speaker.speak(title);
                }

                progressBar.setProgress(0);

                navigateTo(new ExerciseTimerFragment8());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause(){
        super.onPause();

        gifView.stopAnimation();

        // Leaving the screen stops the count on the next tick, and onResume only restarts the GIF,
        // so the user must tap continuar.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        gifView.startAnimation();

    }
    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();

    }

    /**
     * Replaces the content_main fragment through the parent manager and records no back-stack
     * entry, so Back does not return here. The commit is carried out later, not inside this call.
     */
    public void navigateTo(Fragment newActualFragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newActualFragment);
        ft.commit();
    }
}
