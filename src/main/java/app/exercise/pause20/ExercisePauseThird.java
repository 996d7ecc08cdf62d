/*
 * Shows a timed rest screen before an exercise, with the title, description, GIF and video URLs
 * and the rest length read from WaEnt07's static fields. A 100 ms TickCountdownTimer started in
 * onCreateView refreshes a seconds label and a progress bar. Every listener, onPause and both
 * timers share the flags isPaused and isNearNext. Either flag makes a timer cancel itself on its
 * next tick and ignore its finish. The continue button builds a new countdown from leftTime.
 * openFragment replaces this fragment with the fifth or sixth exercise timer when a countdown ends
 * or an arrow is pressed.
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

import exercise3.ExerciseTimerFragment5;
import exercise3.ExerciseTimerFragment6;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * The timer, flags and leftTime are instance fields, so they persist across a recreation of this
 * fragment's view.
 */
public class ExercisePauseThird extends Fragment {

    private TextView timerTextView;
    private ProgressBar progressBar;
    /**
     * Total rest in milliseconds; both countdowns compute the progress percent against it.
     */
    private int pauseTotalMillis;
    //tts
    private SpeechHelper textToSpeech = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow buttons and by onPause; the continue button is the only
     * place that clears it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons; stops ticks and the finish action just as isPaused does.
     */
    private boolean isNearNext = false;
    private SharedPreferences sharedPreferences;
    String titulo, titulonext, descrip, urlgif, urlvideo;
    /**
     * Time left at the last active tick, 0 until one runs; the continue button restarts the
     * countdown from it.
     */
    private long leftTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // titulonext (title05) is the title the previous button speaks; titulo (title06) is shown,
        // spoken by the next button and on finish, and sent to the detail screen.
        titulonext = WaEnt07.title05;
        titulo = WaEnt07.title06;
        descrip = WaEnt07.desc06;
        urlgif = WaEnt07.gif06;
        urlvideo = WaEnt07.video06;


        TextView tvTitulo = (TextView) rootView.findViewById(R.id.titulo);
        tvTitulo.setText(titulo);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously; the rest of the code only starts and stops the
        // animation.
        Glide.with(this).load(urlgif).into(gifImageView);

        ImageView gif = (ImageView) rootView.findViewById(R.id.ejer6);
        gif.setImageResource(R.drawable.ic_ejercicios);
        gif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height written into the current layout params before the view is measured.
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
                // The countdown cancels itself on its next tick while the detail activity is
                // shown, and restarts only when the continue button is pressed.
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
        // A non-integer restSeconds makes parseInt throw NumberFormatException; "45" gives 45.
        int pauseSeconds = Integer.parseInt(pauseSecondsStr);
        // progressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses the direction it drains.
        progressBar.setRotation(180);
        timerTextView = (TextView) rootView.findViewById(R.id.timer); //circular_timer

        textToSpeech = new SpeechHelper();
        textToSpeech.init(getContext());

        //  Temporizador
        pauseTotalMillis = pauseSeconds * 1000; // to milli
        // 100 ms between ticks gives about ten label and bar updates per second.
        final long mInterval = 100;

        ImageView pausa2 = (ImageView) rootView.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Nothing is cancelled here directly; the timer stops on its next tick with
                // leftTime still holding the last shown value.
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
                // Raising both flags prevents the old countdown from opening another fragment in
                // its onFinish.
                isNearNext = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = titulonext;
                    textToSpeech.speak(ejer);
                }
                // Speaks titulonext and returns to the fifth exercise timer.
                Fragment f2 = new ExerciseTimerFragment5();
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
                // Cuts the rest short: speaks this exercise's title and opens the sixth exercise
                // timer.
                Fragment f2 = new ExerciseTimerFragment6();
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
                isPaused = false;
                // The flags must be false before the new timer runs, or its first tick would
                // cancel it.
                isNearNext = false;

                long time = leftTime;

                // resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Progress is still measured against pauseTotalMillis, so leftTime 22500 of a
                // 45000 ms rest shows about 50 at once.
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
                        // A resumed countdown that ends only opens the sixth exercise timer,
                        // without the alert, the spoken title or the progress reset.
                        if (isPaused || isNearNext) {
                            return;
                        }
                        Fragment f2 = new ExerciseTimerFragment6();
                        openFragment(f2);
                    }

                };
                timer.start();
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        // The first countdown begins immediately; the null check cancels a timer still held from
        // an earlier view of this instance.
        timer = new TickCountdownTimer(pauseTotalMillis, mInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // While active, each tick shows whole seconds left (22400 ms shows 22) and the
                // percent as the time left over a hundredth of the total, e.g. 22500 / (45000 /
                // 100) = 50. The rest must be at least one second, since 0 seconds makes that
                // integer divisor zero.
                if (!isPaused && !isNearNext) {
                    timerTextView.setText("" + millisUntilFinished / 1000);

                    // remaining time in percent
                    int percentTimeLeft = (int) (millisUntilFinished / (pauseTotalMillis / 100));
                    // Update ProgressBar
                    progressBar.setProgress(percentTimeLeft);
                    leftTime = millisUntilFinished;
                } else {
                    // Calling cancel inside onTick ends the ticks, leaving leftTime at the last
                    // active value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Early return when paused or leaving, so a late finish after onPause or an arrow
                // press commits no transaction.
                if (isPaused || isNearNext) {
                    return;
                }
                // "pito" and "voz" are treated as enabled when no value was stored.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = titulo;
                    textToSpeech.speak(ejer);
                }
                progressBar.setProgress(0);
                Fragment f2 = new ExerciseTimerFragment6();
                openFragment(f2);
            }

        };
        timer.start();

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Because the flag is raised here, the countdown stays stopped after the user comes back
        // until the continue button is pressed.
        isPaused = true;
        gifImageView.stopAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is untouched.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment in R.id.content_main through the parent manager with no back-stack
     * entry; commit takes effect asynchronously.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
