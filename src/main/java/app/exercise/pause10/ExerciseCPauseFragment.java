/*
 * Handles the rest before exercise 14, taking the previous and next exercise texts, media links
 * and rest seconds from static WaEnt03 fields. The screen starts a 100 ms TickCountdownTimer at
 * once; each tick that runs with neither flag set refreshes the seconds label, the rotated
 * progress bar and remainingTime. Pause, info and onPause raise pausado, the arrows raise both
 * flags, and a timer that sees a flag cancels itself. Continue clears the flags and replaces
 * activeTimer with a new timer for remainingTime. An undisturbed first countdown may beep and
 * speak the title, then shows ExerciseCountdownFragmentC.
 */
package app.exercise.pause10;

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

import app.exercise.timer4.ExerciseCountdownFragmentB;
import app.exercise.timer4.ExerciseCountdownFragmentC;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

@SuppressWarnings("ALL")
public class ExerciseCPauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * Exercise 14 values, except previousTitle, which comes from exercise 13 and is spoken by the
     * back arrow.
     */
    String title, description, gifUrl, videoUrl, previousTitle;

    private SharedPreferences preferences;

    private int pauseSeconds;

    private SpeechHelper voice = null;
    /**
     * These flags are checked in onTick and onFinish. The countdown cancels itself on the tick after
     * either one becomes true.
     */
    private boolean pausado = false, saltar = false;
    /**
     * Only written by ticks that ran while running, so it holds the time shown when the countdown
     * halted.
     */
    private long remainingTime = 0;
    /**
     * Kept so continue can cancel the previous timer before starting its replacement.
     */
    private TickCountdownTimer activeTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Read once; the screen does not follow later changes to these static fields.
        previousTitle = WaEnt03.exerciseTitle13;
        title = WaEnt03.exerciseTitle14;
        description = WaEnt03.exerciseDesc14;
        gifUrl =  WaEnt03.exerciseGifUrl14;
        videoUrl =  WaEnt03.exerciseVideoUrl14;


        ((TextView) vista.findViewById(R.id.titulo)).setText(title);


        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Red tint and a height of 100 pixels, which applies when the icon is laid out.
        ImageView imageView = (ImageView) vista.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams parameters = imageView.getLayoutParams();
        parameters.height = 100;
        // Copies fixed at the values above, for the info listener.
        final String finalTitle = title, finalDescription = description, finalGifUrl = gifUrl, finalVideoUrl = videoUrl;
        LinearLayout infoLayout = (LinearLayout) vista.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Showing the details pauses the countdown too, so the rest cannot finish behind
                // the details activity.
                pausado = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                Bundle bundle = new Bundle();
                // The details activity gets the values under titulo, desc, gif and video.
                bundle.putString("titulo", finalTitle);
                bundle.putString("desc", finalDescription);
                bundle.putString("gif", finalGifUrl);
                bundle.putString("video", finalVideoUrl);

                intent.putExtras(bundle);

                startActivity(intent);

            }
        });


        ((TextView) vista.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric restSeconds makes Integer.parseInt throw NumberFormatException here,
        // before any timer is made.
        pauseSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite side as progress drops.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());


        long countDownInterval = 100;

        // For instance, 20 rest seconds become 20000 ms in 100 ms steps.
        long timerLength = pauseSeconds * 1000;

        ((ImageView) vista.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The flag alone stops the countdown: the running timer cancels itself on its next
                // tick.
                pausado = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ((ImageView) vista.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                // Raising both flags first keeps the old timer from ticking again and makes its
                // onFinish return instead of navigating a second time.
                saltar = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = previousTitle;
                    voice.speak(text);
                }

                // Returns to ExerciseCountdownFragmentB, spoken as the previous exercise's title.
                showFragment(new ExerciseCountdownFragmentB());
            }
        });

        ((ImageView) vista.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                saltar = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }

                // Ends the rest early and opens the same screen the natural end leads to.
                showFragment(new ExerciseCountdownFragmentC());
            }
        });

        ((ImageView) vista.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }

                gifView.startAnimation();
                pausado = false;
                // With the flags cleared, an older timer still running would tick again, which is
                // why it is cancelled below.
                saltar = false;

                // Covers only the time left, e.g. 9800 ms if that was the last value shown before
                // the pause.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onFinish() {
                        // No alert or speech at this end; it only opens
                        // ExerciseCountdownFragmentC.
                        if (pausado || saltar) {
                            return;
                        }
                        showFragment(new ExerciseCountdownFragmentC());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!pausado && !saltar) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress stays relative to the whole rest: with 20 seconds the
                            // divisor is 200, so 9800 gives 49.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                // The old timer is cancelled before the new one starts, so only one updates the UI
                // and reaches onFinish.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                activeTimer = timer;
                timer.start();
            }
        });

        // The first timer covers the full rest and starts as soon as the view is ready.
        TickCountdownTimer timer = new TickCountdownTimer(timerLength, countDownInterval) {
            @Override
            public void onFinish() {
                if (pausado || saltar) {
                    return;
                }
                // The "pito" preference turns the alert on or off, and "voz" does the same for
                // speech; both default to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }

                // Clears the bar, since the last tick usually leaves it just above zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseCountdownFragmentC());
            }

            @Override
            public void onTick(long millisUntilFinished) {


                if (!pausado && !saltar) {
                    // Whole seconds rounded down, so 19950 ms shows 19.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }


            }
        };


        activeTimer = timer;
        timer.start();


        return vista;
    }


    @Override
    public void onPause(){

        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen halts the countdown; onStart only restarts the GIF, so the timer
        // waits for the continue button.
        pausado = true;

    }

    @Override
    public void onStart(){

        super.onStart();
        gifView.startAnimation();

    }

    @Override
    public void onStop(){

        super.onStop();
        gifView.stopAnimation();

    }

    public void showFragment(Fragment fragment){

        // Replaces content_main via the parent fragment manager; commit schedules the change for
        // later rather than applying it immediately.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }



}
