/*
 * Runs one timed exercise screen, filled from the title10…/title11-numbered set of WaEnt07 static
 * fields (title11, desc11, gif11, video11) and counting down WaEnt07.exerciseSeconds. onCreateView
 * wires the buttons and starts a TickCountdownTimer whose ticks update the seconds text, the
 * progress bar and remainingTime. The shared paused and skipped flags make any running timer
 * cancel itself on its next tick and keep its onFinish from acting. Continue builds a fresh timer
 * from remainingTime. Back and next announce a title and swap in a pause fragment, and a timer
 * that runs out calls finishExercise, which beeps, announces the next title and moves on.
 */
package exercise3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.exercise.pause20.ExercisePauseFirstFragment;
import app.exercise.pause20.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExerciseElevenFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Set by pause, the info panel, back, next and onPause. Every timer checks it on each tick and
     * in onFinish, so setting it stops the countdown at the next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by back and next so that a timer still running after the fragment is replaced neither
     * updates views nor calls finishExercise. Continue clears it.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continue restarts from this value, so time
     * spent paused is not counted.
     */
    private long remainingTime = 0;
    private SpeechHelper speaker = null;
    private int durationSeconds;
    private GifImageView gifView;
    private SharedPreferences sharedPrefs;
    /**
     * title1 holds the following entry (title12) and is announced when moving forward. Back
     * announces title instead.
     */
    String title, desc, gif, video, title1;


    /**
     * Replaces whatever fills R.id.content_main in the parent fragment manager. Commit schedules
     * the change, so callers set their flags before calling this.
     */
    public void showFragment(final Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = WaEnt07.title11;
        desc = WaEnt07.desc11;
        gif = WaEnt07.gif11;
        video = WaEnt07.video11;
        title1 = WaEnt07.title12;


        TextView textView = (TextView) v.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifView);

        // Final copies for the anonymous info listener, which passes them as extras to the detail
        // activity.
        final String tit = title;
        final String des = desc;
        final String g = gif;
        final String vid = video;

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout layoutCompat = (LinearLayout) v.findViewById(R.id.info);
        layoutCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and it stays paused after return until
                // continue is pressed.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });


        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-integer string. A zero would make the
        // progress division in onTick throw ArithmeticException.
        durationSeconds = Integer.parseInt(WaEnt07.exerciseSeconds);
        // Multiplied as int, then widened: 20 seconds gives 20000.
        long millis = durationSeconds * 1000;

        //  ---------------  boton continuar
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped=false;

                // resume the countdown from the remaining time
                if (timer != null) {
                    // The old timer is cancelled so two timers never update the views or reach
                    // onFinish together.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime,100){
                    @Override
                    public void onFinish() {
                        // A timer that runs out after pause, back or next must not navigate again.
                        if (paused || skipped) {
                            return;
                        }
                        //si ya termino el timer enviamos finishExercise()

                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full duration left, as a percentage:
                            // with durationSeconds 20 and millisUntilFinished 16000, 16000 / 200 = 80.
                            int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progreso);

                            remainingTime = millisUntilFinished;
                        }else {
                            // The first tick after pausing stops this timer. remainingTime keeps
                            // its value from the last unpaused tick.
                            this.cancel();
                            return;
                        }
                    }
                };
                timer.start();


                // Announcements happen only when the "voz" preference is true, which is also its
                // default when unset.
                if (sharedPrefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_pause);
                }


            }
        });

        //  ---------------  boton pausar
        ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v){
                gifView.stopAnimation();

                if (sharedPrefs.getBoolean("voz", true)) {
                    String seg = getResources().getString(R.string.sn_pause);
                    speaker.speak(seg);
                }
                // Only the flag is set. The running timer sees it and cancels itself on its next
                // tick.
                paused = true;
            }
        });


        //  --------------- boton back
        ImageView back = (ImageView) v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the transaction so the old timer stops and its
                // onFinish does nothing.
                paused = true;
                skipped = true;

                if (sharedPrefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    speaker.speak(sn_pause + title);
                }
                // Back leads to ExercisePauseTwoFragment, while next and finishExercise lead to
                // ExercisePauseFirstFragment.
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        //  --------------- boton next
        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (sharedPrefs.getBoolean("voz", true)) {
                    String seg = getResources().getString(R.string.pausa);
                    speaker.speak(seg + title1);
                }

                showFragment(new ExercisePauseFirstFragment());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the bar empties the other way as progress falls from 100 to 0.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);

        // Created in onCreateView, before any click or tick can reach speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // timer is null the first time. If the view is created again for this instance, the
        // earlier timer is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                //si ya termino el timer enviamos finishExercise()

                finishExercise();

            }

            @Override
            public void onTick(long millisUntilFinished) {

                if(paused || skipped) {
                    this.cancel();
                    return;
                }

                // Integer division shows whole seconds: 15999 ms displays as 15.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // At the start, with durationSeconds 20 and 20000 ms left, 20000 / 200 = 100, a
                // full bar.
                int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progreso);

                remainingTime = millisUntilFinished;
            }

        };
        timer.start();

        return v;

    }

    /**
     * Reached only from onFinish with neither flag set. It empties the bar, plays the alert if
     * "pito" is true (default true), announces title1 and shows the next pause screen.
     */
    private void finishExercise () {
        progressBar.setProgress(0);

        if (sharedPrefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sharedPrefs.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            speaker.speak(sn_pause + title1);
        }

        showFragment(new ExercisePauseFirstFragment());
    }
    @Override
    public void onPause () {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick, and only continue resumes
        // it.
        paused=true;
    }

    @Override
    public void onStart () {
        super.onStart();

        // Restarts only the animation. paused is left unchanged, so the countdown does not resume
        // here.
        gifView.startAnimation();
    }

    @Override
    public void onStop () {
        super.onStop();
        gifView.stopAnimation();
    }

}
