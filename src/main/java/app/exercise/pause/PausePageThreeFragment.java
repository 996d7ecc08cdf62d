/*
 * Counts down the rest before exercise 15 of the CoolEnt03 routine, showing that exercise's title
 * and GIF while whole seconds and a progress bar drain. onCreateView builds the view, wires the
 * info, pause, previous, next and Continue buttons, and starts the first TickCountdownTimer. Apart
 * from Continue, handlers and lifecycle callbacks stop the count only by setting the shared paused
 * and skipped flags, which the timer checks on every tick. remainingMillis carries the count from
 * a stopped timer to the one Continue starts. A finished count with neither flag set, or the next
 * button, leads to ExerciseEndFragment, and the previous button leads to ExerciseTimerFragment.
 */
package app.exercise.pause;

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

import app.exercise.timer2.ExerciseEndFragment;
import app.exercise.timer2.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest countdown shown before exercise 15 of CoolEnt03, the last one here. The running
 * TickCountdownTimer is held in activeTimer so Continue can cancel it before starting another.
 * Otherwise it is stopped through the paused and skipped flags.
 */
public class PausePageThreeFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from CoolEnt03.restSeconds; it sets the full count and
     * the progress divisor.
     */
    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Texts and media locations of exercise 15, copied from CoolEnt03 statics at view creation;
     * previousTitle holds exercise 14's title and is spoken on the jump back.
     */
    String title;
    String previousTitle;
    String description;
    String gifUrl;
    String videoUrl;
    private SharedPreferences preferences;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by Continue; while true,
     * ticks cancel their timer and onFinish returns at once.
     */
    private boolean paused = false;
    /**
     * Set only on the previous and next jumps, so a timer left over after the page is replaced
     * stays silent.
     */
    private boolean skipped = false;
    /**
     * Last live tick value; 0 until the first tick, so a Continue pressed before then starts an
     * empty count.
     */
    private long remainingMillis = 0;
    /**
     * Holds the first timer and then each timer Continue starts, so the next Continue has one to
     * cancel.
     */
    private TickCountdownTimer activeTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myview=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt03.exerciseTitle14;
        title = CoolEnt03.exerciseTitle15;
        description = CoolEnt03.exerciseDesc15;
        gifUrl = CoolEnt03.exerciseGif15;
        videoUrl = CoolEnt03.exerciseVideo15;

        TextView tit = myview.findViewById(R.id.titulo);
        tit.setText(title);



        gifImageView = myview.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Marks this page's exercise marker (ejer15) with the red-tinted icon; the height of 100
        // is raw pixels.
        ImageView eje = myview.findViewById(R.id.ejer15);

        eje.setImageResource(R.drawable.ic_ejercicios);

        eje.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsig = eje.getLayoutParams();
        paramsig.height = 100;

        // Locals fix the values handed to the detail screen by the info listener.
        String finalGifUrl = gifUrl;

        String finalVideoUrl = videoUrl;


        String finalTitle = title;
        String finalDescription = description;
        LinearLayout info = myview.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count stops while the detail screen is shown; coming back runs onStart,
                // which restarts only the GIF, so Continue is needed to resume.
                gifImageView.stopAnimation();
                paused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", finalTitle);
                myIntent.putExtra("desc", finalDescription);
                myIntent.putExtra("gif", finalGifUrl);
                myIntent.putExtra("video", finalVideoUrl);

                startActivity(myIntent);


            }
        });



        // Set message
        TextView paus = myview.findViewById(R.id.textPausa);
        paus.setText(R.string.preparate);

        // Initialize preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A restSeconds that is not a whole number makes parseInt throw NumberFormatException
        // here.
        pauseSeconds = Integer.parseInt(CoolEnt03.restSeconds);



        // Initialize progress bar
        progressBar = myview.findViewById(R.id.progressBar);
        // Drawn rotated 180 degrees, so the falling value empties the bar toward the opposite end.
        progressBar.setRotation(180);

        // Initialize timer text
        timerText = myview.findViewById(R.id.timer);

        // Text to speech
        voiceSpeaker = new SpeechHelper();
        // One helper serves all handlers and timers; speech is gated on the voz preference,
        // default true.
        voiceSpeaker.init(getContext());

        // For example, 20 seconds of rest gives 20000 ms.
        long timerMillis = pauseSeconds * 1000;



        ImageView pausa = myview.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels itself on its next tick, leaving
                // remainingMillis at the last shown value.
                paused = true;

                boolean voiceOn = preferences.getBoolean("voz", true);
                if (voiceOn) {
                    String sText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(sText);
                }
            }
        });

        // Jump to previous
        ImageView left = myview.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick and skip
                // onFinish, so it cannot navigate after this replace.
                paused = true;
                skipped = true;

                boolean voiceOn = preferences.getBoolean("voz", true);
                if (voiceOn) {
                    voiceSpeaker.speak(previousTitle);
                }

                ExerciseTimerFragment fragment = new ExerciseTimerFragment();
                navigateTo(fragment);
            }
        });

        // Jump to next
        ImageView right = myview.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                boolean voiceOn = preferences.getBoolean("voz", true);
                if (voiceOn) {
                    voiceSpeaker.speak(title);
                }

                // The next button, like a finished count, ends the sequence on
                // ExerciseEndFragment.
                ExerciseEndFragment fragment = new ExerciseEndFragment();
                navigateTo(fragment);
            }
        });

        // Continue
        ImageView weiter = myview.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voiceOn = preferences.getBoolean("voz", true);
                if (voiceOn) {
                    String sText = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(sText);
                }

                gifImageView.startAnimation();
                // The flags are cleared first, or the new timer's first tick would cancel it.
                paused = false;
                skipped = false;

                // A fresh timer starts from remainingMillis. The earlier one, if any, is cancelled
                // before this one starts, so only one timer runs.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            // Whole seconds by truncation: 4200 ms shows 4, and under 1000 ms
                            // shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the rest left: with 20 s the divisor is 200, so 10000 ms
                            // gives 50.
                            int newProgress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(newProgress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish skips the alert, the voice and the bar reset that the first
                        // timer's finish performs.
                        if (paused || skipped) {
                            return;
                        }
                        ExerciseEndFragment fragment = new ExerciseEndFragment();
                        navigateTo(fragment);
                    }
                };

                // Cancelling after the new timer is built but before it starts still leaves one
                // running timer.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                activeTimer = timer;
                timer.start();
            }
        });

        // Initialize timer
        TickCountdownTimer timer = new TickCountdownTimer(timerMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags here stops either timer early, besides Continue cancelling it.
                if (paused || skipped) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int newProgress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(newProgress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }

                // The pito preference, default true, gates the alert tone; the voice then names
                // exercise 15.
                boolean pitoOn = preferences.getBoolean("pito", true);
                if (pitoOn) {
                    AlertSound.playAlert(getContext());
                }

                boolean voiceOn = preferences.getBoolean("voz", true);
                if (voiceOn) {
                    voiceSpeaker.speak(title);
                }

                // The bar is set to zero explicitly, since the last tick may leave a small value.
                progressBar.setProgress(0);

                ExerciseEndFragment fragment = new ExerciseEndFragment();
                navigateTo(fragment);
            }
        };

        // Stored before starting so Continue always finds the running timer.
        activeTimer = timer;
        timer.start();

        return myview;
    }

    // Pausar GIF y detener el contador
    @Override
    public void onPause() {
        // Setting paused stops the count at its next tick and blocks a pending onFinish while the
        // page is not resumed; only Continue clears it.
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    // Reanudar GIF
    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF alone; the count stays stopped while paused is set.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Swaps the given page into content_main through the parent fragment manager; commit runs the
     * change later, not inside this call.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment );
        transaction.commit();
    }
}
