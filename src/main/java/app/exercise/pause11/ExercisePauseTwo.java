/*
 * Counts down a rest period ahead of the second exercise. onCreateView loads title02, desc02,
 * gif02 and video02 from PainEnt05 static fields, shows them, and starts a countdown of
 * PainEnt05.restSeconds seconds. Accepted ticks refresh the seconds text, the progress bar and
 * remainingMillis, and at the end ExerciseTimerSecondFragment replaces this screen after an
 * optional alert and spoken title. paused and navigating are the shared state between the controls
 * and the countdown: the buttons and onPause raise them, the countdown cancels itself when it next
 * ticks, and continue clears them and starts a new countdown from remainingMillis.
 */
package app.exercise.pause11;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise2.ExerciseFragmentOne;
import exercise2.ExerciseTimerSecondFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseTwo extends Fragment {

    /**
     * Rest length in seconds from PainEnt05.restSeconds. It sets the countdown length and also
     * divides the time left to give progress.
     */
    private int pauseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;

    /**
     * Any tick that finds this set cancels its countdown, so the clock stops one tick after the
     * flag is raised.
     */
    private boolean paused = false;

    private SpeechHelper tts = null;
    String previousTitle, title, gifUrl, videoUrl, description;
    private GifImageView gifView;
    /**
     * Raised by the arrow buttons only. It blocks ticks and onFinish so that the arrow's fragment
     * change is not followed by a second replacement.
     */
    private boolean navigating = false;

    /**
     * Last time left that a tick accepted, and the restart point for continue. It stays 0 before
     * any tick.
     */
    private long remainingMillis = 0;

    /**
     * Latest countdown. Continue cancels it before assigning a new one, so only one countdown
     * updates the views at a time.
     */
    private TickCountdownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // title01 is used only as the spoken name when going back. The other four fields describe
        // the exercise this rest precedes.
        previousTitle = PainEnt05.title01;
        title = PainEnt05.title02;
        description = PainEnt05.desc02;
        gifUrl = PainEnt05.gif02;
        videoUrl = PainEnt05.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejerIcon = view.findViewById(R.id.ejer2);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height put into the existing params before the view is laid out.
        ejerIcon.getLayoutParams().height = 100;

        // Captured by the info listener. The title local shadows the field here and is also what
        // onFinish speaks.
        final String title = this.title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // The countdown halts at its next tick and stays halted after the detail screen
                // closes, until continue is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not a plain decimal integer.
        pauseSeconds = Integer.parseInt(PainEnt05.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar shrinks toward the opposite end as progress drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

       tts = new SpeechHelper();
       tts.init(getContext());

        // Example: restSeconds "45" gives 45000 ms. The product is an int that is widened to long
        // afterwards.
        long tiempoPausa = pauseSeconds*1000;

        ImageView reiniciar = view.findViewById(R.id.pausa);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // Only the flag is set. The countdown ends itself at the next tick, and
                // remainingMillis holds the time to resume from.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String restart = getResources().getString(R.string.sn_pause);
                    tts.speak(restart);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Set ahead of the transaction, so callbacks that arrive before the view goes away
                // do nothing.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String left = previousTitle;
                    tts.speak(left);
                }

                replaceFragment(new ExerciseFragmentOne());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String right = title;
                    tts.speak(right);
                }

                // Jumps ahead to the fragment the countdown would open when it finished.
                replaceFragment(new ExerciseTimerSecondFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    tts.speak(continuar);
                }


                gifView.startAnimation();

                // Must be cleared before the new countdown, or its first tick would cancel it
                // again.
                paused = false;
                navigating = false;

                // Resume the countdown from the time left when it was stopped
                long tiempoRestante = remainingMillis;

                // A countdown may still be running, for example after continue is pressed twice,
                // so it is cancelled to keep one writer of the views and remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }

                timer = new TickCountdownTimer(tiempoRestante, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with pauseSeconds 45: the divisor is 450, and 9000 ms left
                            // gives 20. Values fall from 100 to 0 with integer division.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    // This path goes straight to the next fragment, without the alert, speech or
                    // progress reset of the first countdown's finish.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerSecondFragment());
                    }
                };
                timer.start();
            }
        });

        // The initial countdown starts when the view is created and ticks the same way as the
        // resumed one.
        timer = new TickCountdownTimer(tiempoPausa, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || navigating) {
                    cancel();
                } else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag raised between the final tick and the finish still has to stop the
                // transition, so it is checked here too.
                if (paused || navigating) {
                    return;
                }

                // pito and voz count as true when no value has been saved.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String data = title;
                    tts.speak(data);
                }

                // Empties the bar, because the last tick can come with some time still left.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerSecondFragment());
            }

        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding stops the countdown at its next tick, and continue is needed to restart
        // it.
        paused = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only. The countdown still depends on paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main using the parent fragment manager. commit()
     * schedules rather than runs the change, so the flags keep this screen's timers quiet until it
     * applies.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
