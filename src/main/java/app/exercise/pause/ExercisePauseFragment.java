/*
 * Builds the pause layout from CoolEnt03's fields ending in 8, then runs a rest countdown. Its
 * ticks write the whole seconds left and a progress value to the views, and store the remaining
 * time in a field. The info control opens DetailActCls with the four exercise values as extras,
 * and pause halts the count. Left jumps to ExerciseTimerFragmentSeven and right to
 * ExerciseTimerFragmentEight. Continue builds a fresh countdown from remainingMillis, so a paused
 * rest resumes where the last tick left it, and every fragment switch goes through
 * replaceFragment.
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

import app.exercise.timer2.ExerciseTimerFragmentSeven;
import app.exercise.timer2.ExerciseTimerFragmentEight;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Rest screen shown before the eighth exercise of the CoolEnt03 set. It counts down the pause,
 * then replaces itself with ExerciseTimerFragmentEight. A running countdown is stopped through
 * the paused and navigating flags, which each tick and onFinish check, or cancelled when
 * "continue" starts a new one.
 */
public class ExercisePauseFragment extends Fragment {


    /**
     * Title field 7, spoken when the left control returns to ExerciseTimerFragmentSeven.
     */
    String previousTitle;

    String title;

    String description;

    String gifUrl;

    String videoUrl;


    private GifImageView gifImageView;

    private TextView timerText;

    private ProgressBar progressBar;


    /**
     * Rest length in seconds from CoolEnt03.restSeconds; the progress divisor is this times 10.
     */
    private int totalSeconds;

    /**
     * Written by every tick that runs; a countdown started by continue begins from this value.
     */
    private long remainingMillis = 0;

    /**
     * True after pause, info or onPause; the running timer cancels on its next tick, and onFinish
     * returns without switching.
     */
    private boolean paused = false;

    /**
     * Set with paused by left and right so a late tick or finish cannot replace the fragment a
     * second time.
     */
    private boolean navigating = false;

    private SharedPreferences preferences;

    private SpeechHelper speaker = null;

    /**
     * Holds whichever countdown started last, so continue can cancel it before starting another.
     */
    private TickCountdownTimer timer = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from static CoolEnt03 fields each time the view is created.
        previousTitle = CoolEnt03.exerciseTitle7;
        title = CoolEnt03.exerciseTitle8;
        description = CoolEnt03.exerciseDesc8;
        gifUrl = CoolEnt03.exerciseGif8;
        videoUrl = CoolEnt03.exerciseVideo8;

        TextView tituloGroup = view.findViewById(R.id.titulo);
        tituloGroup.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifImageView);
        ImageView image = view.findViewById(R.id.ejer8);

        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;



        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Passes the four exercise values under the keys titulo, desc, gif and video.
                intent.putExtra("titulo",finalTitle);
                intent.putExtra("desc",finalDescription);
                intent.putExtra("gif",finalGifUrl);
                intent.putExtra("video",finalVideoUrl);
                startActivity(intent);

            }
        });

        TextView textoPausaControl = view.findViewById(R.id.textPausa);
        textoPausaControl.setText(R.string.preparate);



        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not an integer string.
        totalSeconds = Integer.parseInt(CoolEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Draws the bar flipped, so it fills and shrinks from the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full rest in milliseconds, e.g. 20 seconds gives 20000.
        long tiempo = totalSeconds * 1000;

        ImageView pausaControl = view.findViewById(R.id.pausa);
        pausaControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer notices it on its next tick and cancels
                // itself, keeping remainingMillis at that tick's predecessor value.
                paused = true;


                if(preferences.getBoolean("voz", true)){
                    String mensaje = getResources().getString(R.string.sn_pause);
                    speaker.speak(mensaje);
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Marks navigation before replacing, so the old countdown stops instead of
                // switching to its own target.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentSeven());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Skips the rest of the pause and opens the eighth exercise's timer, the same
                // screen the countdown ends on.
                replaceFragment(new ExerciseTimerFragmentEight());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(preferences.getBoolean("voz", true)){
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    speaker.speak(mensaje);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer run; the old one is cancelled first.
                paused = false;
                navigating = false;
                if (timer != null) {
                    timer.cancel();
                }

                // This timer's onFinish switches without the alert sound or spoken title the first
                // countdown uses.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentEight());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Whole seconds, truncated: 4900 ms left shows 4.
                        int seconds = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(seconds));

                        // remaining time as a percentage of the whole pause
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;

                    }
                };
                timer.start();
            }
        });
        // First countdown over the whole rest, started as soon as the view is built.
        timer = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The pito preference, true when unset, controls the alert sound when the rest
                // ends.
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)){
                    speaker.speak(title);
                }
                // Empties the bar before leaving, as the last tick's progress value need not be 0.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentEight());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                int seconds = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(seconds));
                // With totalSeconds 20 the divisor is 200, so 10000 ms left gives 50 and 20000
                // gives 100.
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A countdown still running after the fragment pauses cancels on its next tick; onStart
        // restarts only the GIF, so counting resumes through continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    public void replaceFragment(Fragment newFragment) {
        // Swaps the fragment in content_main of the parent fragment manager; commit schedules the
        // change rather than applying it inside this call.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, newFragment);


        transaction.commit();
    }
}
