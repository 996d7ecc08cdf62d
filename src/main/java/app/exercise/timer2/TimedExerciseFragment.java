/*
 * Runs one timed exercise screen, showing a title and GIF taken from static fields of CoolEnt03
 * and counting down exerciseSeconds seconds in 100 ms ticks. When the count reaches zero it plays
 * an alert, speaks a pause announcement and replaces itself with Exercise2PauseFragment. The tick
 * callbacks share the fields pause, skip and leftTime with the button handlers. A handler that
 * sets pause or skip makes the next tick cancel the timer, which leaves leftTime holding the
 * remaining milliseconds, and the continue button builds a fresh timer from leftTime. The
 * preferences "pito" and "voz", both defaulting to true, gate the alert sound and the speech.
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

import app.exercise.pause.Exercise2PauseFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class TimedExerciseFragment extends Fragment {
    private TextView textView_Timer;
    private ProgressBar progressBar;
    String titulo;
    String desc;
    String gif;
    String video;
    String comentario;
    private GifImageView gif1;
    private SpeechHelper speech;
    private int time;
    private SharedPreferences pref;
    private boolean pause = false;
    private TickCountdownTimer timer;
    private boolean skip = false;
    private long leftTime = 0;


    /**
     * Reached only from a timer's onFinish, and only when neither pause nor skip is set. The
     * spoken text is the R.string.pausa string with comentario, CoolEnt03.exerciseTitle2,
     * appended.
     */
    private void next() {
        progressBar.setProgress(0);
        if (pref.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
            if (pref.getBoolean("voz", true)) {
                String p = getResources().getString(R.string.pausa);
                speech.speak(p + comentario);
            }


            replaceFragment(new Exercise2PauseFragment());


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
                View  vista= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every value shown comes from CoolEnt03's ...1 fields. exerciseTitle2 is kept as
        // comentario and used only in spoken announcements.
        titulo=CoolEnt03.exerciseTitle1;
        desc=CoolEnt03.exerciseDesc1;
        gif=CoolEnt03.exerciseGif1;
        video=CoolEnt03.exerciseVideo1;
        comentario=CoolEnt03.exerciseTitle2;
        TextView textView_Titulo = (TextView) vista.findViewById(R.id.titulo);
                textView_Titulo.setText(titulo);
        gif1 = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gif1);
        final String t = titulo;
        final String d = desc;
        final String g = gif;
        final String v = video;
        ImageView img1 = (ImageView) vista.findViewById(R.id.ejer1);
        img1.setImageResource(R.drawable.ic_tool_8);
        img1.getLayoutParams().height = 100;
        img1.getLayoutParams().height = 100;
        LinearLayout info1 = (LinearLayout) vista.findViewById(R.id.info);
        info1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Opening details sets pause, so the countdown cancels itself on its next tick.
                // Nothing restarts it on return; the user resumes with the continue button.
                gif1.stopAnimation();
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

        // exerciseSeconds must parse as an integer, or parseInt throws NumberFormatException. It
        // must also be nonzero, because the tick code divides by time * 10.
        time= Integer.parseInt(CoolEnt03.exerciseSeconds); //Define the timer

        ImageView cont1 = (ImageView) vista.findViewById(R.id.continuar);
        cont1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gif1.startAnimation();
                pause = false;
                skip = false;
                // Each press cancels the running timer and builds a new one from leftTime.
                if (timer != null) {
                    timer.cancel();
                }
                // leftTime is written only by ticks, so pressing continue before any tick has run
                // starts a timer of zero length.
                timer = new TickCountdownTimer(leftTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        // A set pause or skip cancels the timer from inside its own tick, so the
                        // text, bar and leftTime keep the last values written before it.
                        if (!pause && !skip) {
                            textView_Timer.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the total, e.g. time 30 means 30000 ms in all,
                            // and 15000 ms left gives 15000 / 300 = 50. The value falls from 100
                            // toward 0, matching a ProgressBar's default maximum of 100.
                            int v = (int) (millisUntilFinished / (time * 10));
                            progressBar.setProgress(v);
                            leftTime = millisUntilFinished;


                        } else

                            cancel();


                    }

                    public void onFinish() {
                        // Keeps a paused or skipped timer from reaching next(), which would
                        // announce and replace the fragment again.
                        if (pause || skip) {
                            return;
                        }
                        next();
                    }

                };
                timer.start();

                if (pref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.sn_weiter);
                    speech.speak(ok);


                }


            }
        });
        ImageView pausa1 = (ImageView) vista.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing only stops the GIF, speaks and sets the flag; the running timer stops at
                // its next tick, and leftTime keeps the remaining time.
                gif1.stopAnimation();
                if (pref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.sn_pause);
                    speech.speak(ok);


                }
                pause = true;

            }
        });
        ImageView left1 = (ImageView) vista.findViewById(R.id.left);
        left1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // On this screen the left button behaves exactly like pause.
                gif1.stopAnimation();
                if (pref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.sn_pause);
                    speech.speak(ok);


                }
                pause = true;

            }
        });
        ImageView right1 = (ImageView) vista.findViewById(R.id.right);
        right1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so any later tick or finish
                // of the running timer does nothing.
                pause = true;
                skip = true;


                if (pref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    speech.speak(p + comentario);


                }
                replaceFragment(new Exercise2PauseFragment());

            }
        });


        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains from the opposite side as the value drops.
        progressBar.setRotation(180);
        textView_Timer = (TextView) vista.findViewById(R.id.timer);




        // The views and the speech helper are assigned before the first timer starts, since its
        // ticks and next() use them. The button handlers can only fire after this view is
        // returned, so they also find speech set.
        speech = new SpeechHelper();
        speech.init(getContext());


        // timer is non-null here only if this fragment instance already built a view before.
        // Cancelling it keeps the old countdown from running beside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // time * 1000 converts seconds to milliseconds for the first full-length run.
        timer = new TickCountdownTimer(time * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!pause && !skip) {
                    textView_Timer.setText(String.valueOf(millisUntilFinished / 1000));
                    int p = (int) (millisUntilFinished / (time * 10));
                    progressBar.setProgress(p);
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
        gif1.stopAnimation();
        // Setting pause stops the countdown at its next tick. onStart restarts only the GIF, so
        // the timer stays halted until continue is pressed.
        pause = true;
    }

    @Override
    public void onStart() {

        super.onStart();


        gif1.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();


        gif1.stopAnimation();
    }

    public void replaceFragment(Fragment ff) {
        // Uses the parent manager to swap whatever fills R.id.content_main; commit schedules the
        // transaction rather than running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, ff);
        fragmentTransaction.commit();
    }




}
