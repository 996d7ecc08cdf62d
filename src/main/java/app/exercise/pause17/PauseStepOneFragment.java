/*
 * Runs the rest countdown between two exercises. It shows the upcoming exercise's title and GIF
 * from WaEnt06 statics and counts down WaEnt06.restSeconds in 100 ms ticks. While neither paused
 * nor navigating is set, each tick updates the seconds text, the progress bar and remainingMillis;
 * once either flag is set, the timer cancels itself on its next tick. The pause and info buttons
 * and onPause only set paused, and continuar builds a fresh timer from remainingMillis. The left
 * and right buttons, and a countdown that finishes unpaused, replace this fragment through
 * navigateTo.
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

import app.exercise35.ExerciseTimerFragmentC;
import app.exercise35.ExerciseTimerFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseStepOneFragment extends Fragment {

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
     * Set only by the left and right buttons, before navigateTo, so that a tick or onFinish still
     * pending on the old timer does nothing instead of navigating a second time.
     */
    private boolean navigating = false;
    /**
     * Last remaining time seen by a running tick, in milliseconds; it stays 0 until the first such
     * tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle is spoken by the left button. The fields below describe the exercise this
        // pause leads into, which the right button and a finished countdown open.
        previousTitle = WaEnt06.title06;

        title = WaEnt06.title07;
        description = WaEnt06.description07;
        gifUrl = WaEnt06.gifUrl07;
        videoUrl = WaEnt06.videoUrl07;

        ((TextView)view.findViewById(R.id.titulo)).setText(title);

        gifView= ((GifImageView) view.findViewById(R.id.gifImageView));

        Glide.with(this)
                .load(gifUrl)

                .into(gifView);

        ImageView ejer =(ImageView) view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape from its alpha and paints all of it in color_rojo_dark;
        // the height set next is in pixels.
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

                // While the detail screen is open, the countdown cancels itself on its next tick.
                // Returning does not restart it, since onResume only restarts the GIF.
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


        // restSeconds must hold a decimal integer, or parseInt throws NumberFormatException. It
        // must also be positive, because each tick divides by pauseSeconds*10.
        pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is taken in int before it is widened to long, so it is exact only up to
        // about 2,147,483 seconds; 30 seconds gives 30000 ms.
        long pauseTimeInMillis = pauseSeconds * 1000;
        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                // The timer is not cancelled here. Its next tick, within about 100 ms, sees paused
                // and cancels itself, so remainingMillis keeps the value from the last tick before
                // the tap.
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
                navigateTo(new ExerciseTimerFragmentC());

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
                navigateTo(new ExerciseTimerFragment7());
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
                // If continuar is tapped before any running tick, remainingMillis is still 0 and
                // the resumed countdown starts from zero.
                long resumeTime = remainingMillis;
                // A fresh timer is started from the last recorded remaining time. The old one is
                // cancelled first, so a tap while it is still running does not leave a second
                // timer alongside it.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!paused && !navigating)
                        {
                            long millis = millisUntilFinished;
                            // Integer division truncates, so 2999 ms shows as 2.
                            long second = (millis / 1000);

                            timerText.setText(String.valueOf(second));

                            // Scales the remaining time to 0..100 of the whole pause. With
                            // pauseSeconds 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50.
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
                        // Unlike the first timer's finish, this one moves on to
                        // ExerciseTimerFragment7 without the alert, the speech or the progress
                        // reset.
                        navigateTo(new ExerciseTimerFragment7());
                    }
                };
                timer.start();
            }
        });

        // onCreateView can run again on the same instance when its view is recreated; cancelling
        // first leaves only one countdown ticking.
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
                // Guards against a finish that arrives before any tick has seen the flag.
                if (paused || navigating) {
                    return;
                }
                // "pito" and "voz" both default to true when unset.
                if(preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(getContext());
                }

                if(preferences.getBoolean("voz",true)){
                    speaker.speak(title);
                }

                progressBar.setProgress(0);

                navigateTo(new ExerciseTimerFragment7());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause(){
        super.onPause();

        gifView.stopAnimation();

        // Leaving the screen halts the countdown the same way the pause button does. onResume
        // restarts only the GIF, so the count waits for continuar.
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
     * Replaces the fragment in content_main through the parent manager without a back-stack entry,
     * so Back does not return to this pause. commit schedules the change rather than applying it
     * at once.
     */
    public void navigateTo(Fragment newActualFragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newActualFragment);
        ft.commit();
    }
}
