/*
 * Shows a timed rest screen before an exercise, using the title, description, GIF and video URLs
 * and the rest length taken from WaEnt07's static fields. onCreateView starts a 100 ms
 * TickCountdownTimer that refreshes a seconds label and a progress bar. The flags isPaused and
 * isNearNext are shared by every listener, onPause and both timers. When either flag is set, a
 * timer cancels itself on its next tick and skips its finish action. The continue button starts a
 * fresh countdown from leftTime. openFragment swaps this fragment for the fourth or fifth exercise
 * timer on finish or on the arrow buttons.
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
import exercise3.ExerciseTimerFragment5;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * State lives on the fragment instance rather than its view, so the timer, flags and leftTime
 * survive if the view is recreated.
 */
public class ExercisePauseSecond extends Fragment {

    private TextView timerTextView;
    private ProgressBar progressBar;
    /**
     * Rest length in milliseconds, used as the base of the progress percent in both countdowns.
     */
    private int pauseTotalMillis;
    //tts
    private SpeechHelper textToSpeech = null;
    private GifImageView gifImageView;
    /**
     * Raised by the pause, info and arrow buttons and by onPause; cleared only by the continue
     * button.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrow buttons; blocks ticks and the finish action the same way isPaused
     * does.
     */
    private boolean isNearNext = false;
    private SharedPreferences sharedPreferences;
    String titulo, titulonext, descrip, urlgif, urlvideo;
    /**
     * Milliseconds still left at the last active tick; 0 before any tick, and the start value of
     * the resumed countdown.
     */
    private long leftTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // titulonext (title04) is spoken by the previous button; titulo (title05) is displayed,
        // spoken by the next button and on finish, and passed to the detail screen.
        titulonext = WaEnt07.title04;
        titulo = WaEnt07.title05;
        descrip = WaEnt07.desc05;
        urlgif = WaEnt07.gif05;
        urlvideo = WaEnt07.video05;


        TextView tvTitulo = (TextView) rootView.findViewById(R.id.titulo);
        tvTitulo.setText(titulo);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously through Glide; later code only starts or stops its
        // animation.
        Glide.with(this).load(urlgif).into(gifImageView);
        ImageView gif = (ImageView) rootView.findViewById(R.id.ejer5);
        gif.setImageResource(R.drawable.ic_ejercicios);
        gif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is written into the layout params before the first layout
        // pass.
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
                // Flags the pause so the countdown cancels itself on its next tick while the
                // detail activity is in front; only the continue button restarts it.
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
        // parseInt throws NumberFormatException for anything but a plain integer, e.g. "20" gives
        // 20.
        int pauseSeconds = Integer.parseInt(pauseSecondsStr);

        // progressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain in the opposite direction.
        progressBar.setRotation(180);
        timerTextView = (TextView) rootView.findViewById(R.id.timer); //circular_timer
        textToSpeech = new SpeechHelper();
        textToSpeech.init(getContext());


        //  Temporizador
        pauseTotalMillis = pauseSeconds * 1000; // to milli
        // Ticks every 100 ms, so the display updates about ten times a second.
        final long mInterval = 100;


        ImageView pausa2 = (ImageView) rootView.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is left to stop itself on its next tick; leftTime keeps the last value
                // it showed.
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
                // Both flags are raised so the abandoned countdown cannot open another fragment
                // from onFinish after this one is replaced.
                isNearNext = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = titulonext;
                    textToSpeech.speak(ejer);
                }
                // Announces titulonext and goes back to the fourth exercise timer.
                Fragment f2 = new ExerciseTimerFragment4();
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
                // Ends the rest early: speaks this exercise's title and opens the fifth exercise
                // timer.
                Fragment f2 = new ExerciseTimerFragment5();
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
                // Clearing both flags first is required; otherwise the new timer would cancel
                // itself on its first tick.
                isNearNext = false;

                long time = leftTime;

                // resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Percent is still taken against pauseTotalMillis, so leftTime 10000 of a 20000 ms
                // rest shows about 50 right away.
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
                        // When this resumed countdown ends it only opens the fifth exercise timer;
                        // there is no alert, no speech and no progress reset.
                        if (isPaused || isNearNext) {
                            return;
                        }
                        Fragment f2 = new ExerciseTimerFragment5();
                        openFragment(f2);
                    }

                };
                timer.start();
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        // Starts the first countdown right away; the null check stops a timer left from an earlier
        // view of the same instance.
        timer = new TickCountdownTimer(pauseTotalMillis, mInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // An active tick shows whole seconds left (9900 ms shows 9), and the percent is
                // the time left over a hundredth of the total, e.g. 10000 / (20000 / 100) = 50. A
                // rest of 0 seconds would make that integer divisor zero, so the rest length must
                // be positive.
                if (!isPaused && !isNearNext) {
                    timerTextView.setText("" + millisUntilFinished / 1000);

                    // remaining time in percent
                    int percentTimeLeft = (int) (millisUntilFinished / (pauseTotalMillis / 100));
                    // Update ProgressBar
                    progressBar.setProgress(percentTimeLeft);
                    leftTime = millisUntilFinished;
                } else {
                    // Cancelling inside onTick ends further ticks, and leftTime stays at the last
                    // active value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skips the finish action when paused or navigating away, so no fragment
                // transaction runs after onPause or after an arrow button.
                if (isPaused || isNearNext) {
                    return;
                }
                // Both "pito" and "voz" count as enabled when never stored.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = titulo;
                    textToSpeech.speak(ejer);
                }
                progressBar.setProgress(0);
                Fragment f2 = new ExerciseTimerFragment5();
                openFragment(f2);
            }

        };
        timer.start();

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // With the flag set here, the countdown remains stopped after the user returns until the
        // continue button is pressed.
        isPaused = true;
        gifImageView.stopAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown does not restart here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the fragment in R.id.content_main of the parent manager without adding a back-stack
     * entry; commit is applied asynchronously.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
