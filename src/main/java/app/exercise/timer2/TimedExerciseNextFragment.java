/*
 * Runs a timed exercise screen for the ...10 entries of CoolEnt03, counting exerciseSeconds
 * seconds down in 100 ms ticks. It shows the remaining seconds and a bar, and when time runs out
 * it alerts, speaks and moves to ExerciseTwoPauseFragment. Button handlers and tick callbacks
 * coordinate only through the fields pause, skip and leftTime. A set flag makes the next tick
 * cancel the timer with leftTime frozen, and continue starts a new timer from leftTime. The left
 * and right buttons abandon the countdown and leave for ExerciseOnePauseFragment or
 * ExerciseTwoPauseFragment. The "pito" and "voz" preferences, true by default, control the alert
 * sound and speech.
 */
package app.exercise.timer2;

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

import app.exercise.pause.ExerciseOnePauseFragment;
import app.exercise.pause.ExerciseTwoPauseFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class TimedExerciseNextFragment extends Fragment {
    private TextView textView_Timer;
    private ProgressBar progresBar;
    String titulo;
    String desc;
    String gif;
    String video;
    String comentario;
    private GifImageView gif10;
    private SpeechHelper speechh = null;
    private int tiempo;
    private SharedPreferences pref;
    private boolean pause = false;
    private TickCountdownTimer timer;
    private boolean skip = false;
    private long leftTime = 0;


    /**
     * Called only from onFinish once neither flag is set. It announces the R.string.pausa text
     * followed by comentario, which holds CoolEnt03.exerciseTitle11.
     */
    private void next() {
        progresBar.setProgress(0);
        if (pref.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

            if (pref.getBoolean("voz", true)) {
                String p = getResources().getString(R.string.pausa);
                speechh.speak(p + comentario);
            }


            replaceFragment(new ExerciseTwoPauseFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  vista= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The shown title, GIF, description and video come from the ...10 fields; exerciseTitle11
        // is kept as comentario for announcements only.
        titulo= CoolEnt03.exerciseTitle10;
        desc=CoolEnt03.exerciseDesc10;
        gif=CoolEnt03.exerciseGif10;
        video=CoolEnt03.exerciseVideo10;
        comentario=CoolEnt03.exerciseTitle11;
        TextView textView_Titulo = (TextView) vista.findViewById(R.id.titulo);
                textView_Titulo.setText(titulo);
        gif10 = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gif10);
        final String t = titulo;
        final String d = desc;
        final String g = gif;
        final String v = video;
        ImageView img10 = (ImageView) vista.findViewById(R.id.ejer10);
        img10.setImageResource(R.drawable.ic_tool_8);
        img10.getLayoutParams().height = 100;
        LinearLayout info10 = (LinearLayout) vista.findViewById(R.id.info);
        info10.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Opening the detail activity sets pause, which cancels the timer on its next
                // tick. Coming back does not resume it; only the continue button does.
                gif10.stopAnimation();
                pause = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", t);
                i.putExtra("desc", d);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as a nonzero integer: parseInt throws on other text, and ticks divide by
        // tiempo * 10.
        tiempo= Integer.parseInt(CoolEnt03.exerciseSeconds);

        ImageView cont10 = (ImageView) vista.findViewById(R.id.continuar);
        cont10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gif10.startAnimation();
                pause = false;
                skip = false;
                // Resumes from leftTime. Each press cancels the running timer first.
                if (timer != null) {
                    timer.cancel();
                }
                // If no tick has run yet, leftTime is still 0, and this timer starts with zero
                // length.
                timer = new TickCountdownTimer(leftTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!pause && !skip) {
                            textView_Timer.setText(String.valueOf(millisUntilFinished / 1000));
                            // With tiempo 40, the total is 40000 ms, so 10000 ms left gives 10000
                            // / 400 = 25. The bar therefore shows the remaining share in percent,
                            // from 100 down to 0.
                            int v = (int) (millisUntilFinished / (tiempo * 10));
                            progresBar.setProgress(v);
                            leftTime = millisUntilFinished;


                        } else

                            cancel();


                    }

                    public void onFinish() {

                        // Stops a timer that was paused or skipped from calling next() and leaving
                        // the screen a second time.
                        if (pause || skip) {
                            return;
                        }
                        next();
                    }

                };
                timer.start();

                if (pref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.sn_weiter);
                    speechh.speak(ok);


                }


            }
        });
        ImageView pausa10 = (ImageView) vista.findViewById(R.id.pausa);
        pausa10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gif10.stopAnimation();
                if (pref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.sn_pause);
                    speechh.speak(ok);


                }
                // Only the flag is set; the running timer cancels itself on the next tick, keeping
                // leftTime for continue.
                pause = true;

            }
        });
        ImageView left10 = (ImageView) vista.findViewById(R.id.left);
        left10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike right, this speaks titulo, the current exercise's title, and goes to
                // ExerciseOnePauseFragment rather than ExerciseTwoPauseFragment.
                pause = true;
                skip = true;


                if (pref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    speechh.speak(p + titulo);


                }
                replaceFragment(new ExerciseOnePauseFragment());

            }
        });
        ImageView right10 = (ImageView) vista.findViewById(R.id.right);
        right10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before leaving, so the running timer's ticks and finish
                // become no-ops.
                pause = true;
                skip = true;


                if (pref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    speechh.speak(p + comentario);


                }
                replaceFragment(new ExerciseTwoPauseFragment());

            }
        });



        progresBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar empty toward the other end as its value falls.
        progresBar.setRotation(180);
        textView_Timer = (TextView) vista.findViewById(R.id.timer);

        // speechh starts as null and is set here, before the first timer starts; every handler and
        // next() that speaks runs after this point.
        speechh = new SpeechHelper();
        speechh.init(getContext());

        // Only a view built earlier by this same instance leaves a timer here. It is cancelled so
        // two countdowns never update the same views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run uses the full duration, tiempo seconds converted to milliseconds.
        timer = new TickCountdownTimer(tiempo * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!pause && !skip) {
                    textView_Timer.setText(String.valueOf(millisUntilFinished / 1000));
                    int p = (int) (millisUntilFinished / (tiempo * 10));
                    progresBar.setProgress(p);
                    leftTime = millisUntilFinished;

                } else
                    cancel();


            }

            public void onFinish() {
                if (pause || skip) {
                    return;
                }
                next();
            }

        };
        timer.start();



        return vista;
    }

    @Override
    public void onPause() {
        super.onPause();
        gif10.stopAnimation();
        // Leaving the screen halts the countdown at its next tick. onStart restarts only the
        // animation, so the timer waits for the continue button.
        pause = true;
    }

    @Override
    public void onStart() {

        super.onStart();
        gif10.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();


        gif10.stopAnimation();
    }

    public void replaceFragment(Fragment ff) {
        // Replaces the content of R.id.content_main through the parent manager; commit queues the
        // change to run later.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, ff);
        fragmentTransaction.commit();
    }

}
