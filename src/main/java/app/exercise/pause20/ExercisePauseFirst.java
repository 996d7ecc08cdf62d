/*
 * Shows a timed rest screen before an exercise, using the exercise title, description, GIF and
 * video URLs and the rest length read from WaEnt07's static fields. onCreateView starts a 100 ms
 * TickCountdownTimer that updates a seconds label and a progress bar. The flags isPaused and
 * isNearNext are shared by the button listeners, onPause and the timers. Once either flag is true,
 * a timer cancels itself on its next tick and its onFinish does nothing. The continue button
 * rebuilds the countdown from leftTime. When a countdown ends, or the previous or next button is
 * pressed, openFragment replaces this fragment with another timer fragment.
 */
package app.exercise.pause20;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise3.ExerciseTimerFragment4;
import exercise3.ExerciseTimerPrevNextFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Fields belong to the fragment instance, not to its view, so timer, flags and leftTime persist if
 * onCreateView runs again on the same instance.
 */
public class ExercisePauseFirst extends Fragment {

    private TextView timerTextView;
    private ProgressBar progressBar;
    /**
     * Full rest length in milliseconds; both countdowns divide by it when they compute the
     * progress percent.
     */
    private int pauseTotalMillis;
    //tts
    private SpeechHelper textToSpeech = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, previous and next buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving for another fragment; like isPaused it stops ticks and makes onFinish
     * return early.
     */
    private boolean isNearNext = false;
    private SharedPreferences sharedPreferences;
    String titulo, titulonext, descrip, urlgif, urlvideo;
    /**
     * Remaining milliseconds recorded by the last active tick; stays 0 until a tick runs, and the
     * continue button starts its new countdown from this value.
     */
    private long leftTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // titulonext (title03) is what the previous button speaks; titulo (title04) is shown,
        // spoken on finish and by the next button, and sent to the detail screen.
        titulonext = WaEnt07.title03;
        titulo = WaEnt07.title04;
        descrip = WaEnt07.desc04;
        urlgif = WaEnt07.gif04;
        urlvideo = WaEnt07.video04;


        TextView tvTitulo = (TextView) rootView.findViewById(R.id.titulo);
        tvTitulo.setText(titulo);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL asynchronously into the view; onStart, onStop and the buttons
        // only toggle its animation.
        Glide.with(this).load(urlgif).into(gifImageView);

        ImageView gif = (ImageView) rootView.findViewById(R.id.ejer4);
        gif.setImageResource(R.drawable.ic_ejercicios);
        gif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels on the existing layout params before the view is first laid
        // out.
        gif.getLayoutParams().height = 100;
        //info
        final String tit = titulo;
        final String dec = descrip;
        final String gi = urlgif;
        final String vi = urlvideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The running countdown sees this flag and cancels itself on its next tick while
                // the detail activity is open; the rest resumes only through the continue button.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", tit);
                i.putExtra("desc", dec);
                i.putExtra("gif", gi);
                i.putExtra("video", vi);

                startActivity(i);
            }
        });


        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        //sound
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        //sounds timer
        String pauseSecondsStr = WaEnt07.restSeconds;
        // parseInt throws NumberFormatException unless restSeconds is a plain integer string, e.g.
        // "30" gives 30.
        int pauseSeconds = Integer.parseInt(pauseSecondsStr);
        // progressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which it drains as the progress
        // value falls.
        progressBar.setRotation(180);
        timerTextView = (TextView) rootView.findViewById(R.id.timer); //circular_timer

        textToSpeech = new SpeechHelper();
        textToSpeech.init(getContext());

        //  Temporizador
        pauseTotalMillis = pauseSeconds * 1000; // to milli
        // With 100 ms ticks the label and the bar refresh about ten times a second.
        final long mInterval = 100;

        ImageView pausa2 = (ImageView) rootView.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer is not cancelled here but stops itself on its
                // next tick, so leftTime keeps the last value that was shown.
                isPaused = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String tiempo = getResources().getString(R.string.sn_pause);
                    textToSpeech.speak(tiempo);
                }
            }
        });

        ImageView previous = (ImageView) rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags keeps the abandoned countdown from replacing fragments again
                // from its onFinish.
                isNearNext = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = titulonext;
                    textToSpeech.speak(ejer);
                }
                // Announces titulonext, then opens the prev/next timer fragment rather than an
                // exercise timer.
                Fragment f2 = new ExerciseTimerPrevNextFragment();
                openFragment(f2);
            }
        });
        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isNearNext = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = titulo;
                    textToSpeech.speak(ejer);
                }
                // Skips the rest of the pause: announces this exercise's title and opens the
                // fourth exercise timer at once.
                Fragment f2 = new ExerciseTimerFragment4();
                openFragment(f2);
            }
        });
        ImageView iniciar = (ImageView) rootView.findViewById(R.id.continuar);
        iniciar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("voz", true)) {
                    String tiempo = getResources().getString(R.string.sn_weiter);
                    textToSpeech.speak(tiempo);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isNearNext = false;

                long time = leftTime;

                // resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // The percent still divides by pauseTotalMillis, so resuming with leftTime 15000
                // out of 30000 shows about 50 on the first tick.
                timer = new TickCountdownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNearNext) {
                            timerTextView.setText("" + millisUntilFinished / 1000);

                            // remaining time in percent
                            int percentTimeLeft = (int) (millisUntilFinished / (pauseTotalMillis / 100));
                            // Update ProgressBar
                            progressBar.setProgress(percentTimeLeft);
                            leftTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one that ends opens the next
                        // exercise with no alert, no spoken title and no progress reset.
                        if (isPaused || isNearNext) {
                            return;
                        }
                        Fragment f2 = new ExerciseTimerFragment4();
                        openFragment(f2);
                    }

                };
                timer.start();
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts as soon as the view is built; the null check cancels a timer
        // left from an earlier view of this fragment instance.
        timer = new TickCountdownTimer(pauseTotalMillis, mInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // On each active tick the whole seconds left are shown (14900 ms shows 14), and
                // the percent is the time left divided by a hundredth of the total, e.g. 15000 /
                // (30000 / 100) = 50. This needs a positive rest length, since a 0-second rest
                // makes the integer divisor zero.
                if (!isPaused && !isNearNext) {
                    timerTextView.setText("" + millisUntilFinished / 1000);

                    // remaining time in percent
                    int percentTimeLeft = (int) (millisUntilFinished / (pauseTotalMillis / 100));
                    // Update ProgressBar
                    progressBar.setProgress(percentTimeLeft);
                    leftTime = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick stops any further ticks; leftTime keeps the
                    // last active value for the continue button.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early when paused or leaving, so a countdown ending after onPause or
                // navigation does not commit a fragment change.
                if (isPaused || isNearNext) {
                    return;
                }
                // The "pito" and "voz" settings count as on when they were never stored.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = titulo;
                    textToSpeech.speak(ejer);
                }
                progressBar.setProgress(0);
                Fragment f2 = new ExerciseTimerFragment4();
                openFragment(f2);
            }

        };
        timer.start();

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Because this raises the pause flag, returning to the screen leaves the countdown stopped
        // until the continue button is pressed.
        isPaused = true;
        gifImageView.stopAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown is not restarted here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main in the parent fragment manager; no back-stack
     * entry is added, and commit applies the change asynchronously.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
