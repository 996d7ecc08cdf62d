/*
 * Drives a rest countdown ahead of the next exercise, reading that exercise's title, description,
 * GIF and video, the previous exercise's title and the rest length from static fields of
 * EstMusc03. A TickCountdownTimer launched in onCreateView ticks every 100 ms, updating the
 * seconds label and progress bar. When done, it may beep and speak, then brings in
 * ExerciseTimerFragment13. The paused and navigating flags are shared among click listeners,
 * lifecycle callbacks and timer callbacks: either makes the running timer cancel itself on the
 * next tick and skip its finish action. Only continuar clears them, starting a new timer from
 * remainingMillis.
 */
package app.exercise.pause5;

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

import app.exercise11.ExerciseTimerFragment13;
import app.exercise11.ExerciseTimerFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTwoPauseFragment extends Fragment {


    private ProgressBar progressBar;
    private TextView timerView;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info button, both arrows and onPause, and cleared only by
     * continuar; while true, each tick cancels its timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two arrow buttons, together with paused, immediately before they replace
     * this fragment.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last unpaused tick, which continuar resumes from; it is 0 before
     * the first tick, so continuar pressed that early starts a zero-length timer.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    /**
     * Rest length in whole seconds; it has to be above zero, as both onTick methods divide by
     * pauseSeconds * 10.
     */
    private int pauseSeconds;
    String titulo, desc, previousText;
    String gifUrl, videoUrl;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //previous exercise text for button left
        previousText = EstMusc03.exerciseTitle12;



        //data of the next exercise, also sent to button info
         titulo = EstMusc03.exerciseTitle13;
         desc = EstMusc03.exerciseDesc13;
         gifUrl = EstMusc03.exerciseGif13;
         videoUrl = EstMusc03.exerciseVideo13;

        TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(titulo);

        // gif view
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // change color image view
        final ImageView imageView = v.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        //button info click
        final String t = titulo;
        final String d = desc;
        final String g = gifUrl;
        final String v1 = videoUrl;

        // The info listener reads the t, d, g and v1 copies above, so the extras reflect the field
        // values at view creation.
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // paused stops the countdown on its next tick and this listener does not restart
                // it, so after the detail screen the user must tap continuar.
                paused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo",t);
                mainIntent.putExtra("desc",d);
                mainIntent.putExtra("gif",g);
                mainIntent.putExtra("video",v1);
                startActivity(mainIntent);
            }
        });



        // Prepárate text (lang)
        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);


        // pause time in seconds
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for restSeconds that is not plain integer
        // text, and onCreateView then fails.
        pauseSeconds = Integer.parseInt(EstMusc03.restSeconds);



        // initialize the progress bar
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);


        // initialize the timer text view
        timerView = v.findViewById(R.id.timer);


        // initialize the speech helper
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // countdown with 100ms interval
        long millisInFuture = pauseSeconds * 1000;
        long countDownInterval = 100;


        // pause button
        ImageView reset = v.findViewById(R.id.pausa);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only paused is set, so the timer cancels itself on the next tick while
                // remainingMillis keeps the last displayed time for continuar.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    // announce the pause
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }

            }
        });



        //arrow left click
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                // Raising both flags before replaceFragment stops the timer at its next tick and
                // keeps its onFinish from issuing another replacement.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // announce the previous exercise name
                    speaker.speak(previousText);
                }
                replaceFragment(new ExerciseTimerFragment12());
            }
        });


        //goto button right
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // play the exercise name announcement
                    speaker.speak(titulo);
                }
                replaceFragment(new ExerciseTimerFragment13());
            }
        });

        //continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    // announce that the countdown continues
                    String str = getResources().getString(R.string.sn_weiter);
                    speaker.speak(str);
                }

                // Clearing both flags lets the new timer's ticks run; the old timer is cancelled
                // first.
                gifView.startAnimation();
                // resume the countdown from the remaining time
                paused = false;
                navigating = false;
                if (timer != null) {
                    timer.cancel();
                }
                // The resumed timer lasts only remainingMillis; 6400 ms left at pause gives a
                // 6.4-second countdown. Its onFinish, unlike the first timer's, neither beeps,
                // speaks nor resets the bar before navigating.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment13()); // proximo ejercicio cuando se termine el temporizador
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });


        // timer is null on a first creation; if onCreateView runs again for this fragment
        // instance, the field still holds the earlier timer and it is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onFinish() {

                // Without this guard, a pause or arrow tap after the last tick would still beep,
                // speak and replace the fragment.
                if (paused || navigating) {
                    return;
                }
                // check if the beep sound is enabled in the settings
                if (preferences.getBoolean("pito", true)) {
                    //sound
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // play the exercise name announcement
                    speaker.speak(titulo);
                }

                // reset the progress bar
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment13()); // proximo ejercicio cuando se termine el temporizador
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // update the timer view and progress bar
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Turns time left into a value going from 100 down to 0: with pauseSeconds 10
                    // the divisor is 100, so 10000 ms gives 100 and 2500 ms gives 25.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused when the fragment leaves the foreground stops the countdown on its next
        // tick and keeps onFinish from replacing fragments meanwhile.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; after an onPause the countdown remains stopped until
        // continuar is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }



    /**
     * navigate to the other fragment when the button is clicked
     * @param fragment the fragment to show
     */
    public void replaceFragment(Fragment fragment){
        // The parent fragment manager puts the given fragment into R.id.content_main in place of
        // this one; commit schedules the transaction instead of running it immediately.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
