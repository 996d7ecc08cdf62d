/*
 * Shows a timed rest before moving on to Exercise5Fragment, displaying M03Act's title05, desc05,
 * gifUrl05 and videoId05 values. onCreateView builds the screen, wires the info, pause, arrow and
 * continue buttons, and starts a countdown of M03Act.restSeconds that ticks every 100 ms. The
 * handlers, both countdowns and onPause share only the pausado and left flags and remainingMillis.
 * A live timer cancels itself on the tick after either flag goes up, and continue starts a fresh
 * timer from remainingMillis. Only a countdown that finishes without interruption navigates on its
 * own.
 */
package app.exercise.pause19;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise38.Exercise4Fragment;
import app.exercise38.Exercise5Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFiveFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private  int totalSeconds;
    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue; while it is
     * true each tick cancels its timer and onFinish returns without navigating.
     */
    private boolean pausado = false;
    private TickCountdownTimer timer;
    private boolean left = false;
    /**
     * Last millisUntilFinished written by a live tick, used by continue as the length of the new
     * countdown; it stays 0 until the first tick has run.
     */
    private long remainingMillis =0;

    String title,previous;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previous=M03Act.title04;

        title=M03Act.title05;
        desc=M03Act.desc05;
        gif=M03Act.gifUrl05;
        video=M03Act.videoId05;


        //TITULO
        ((TextView)v.findViewById(R.id.titulo)).setText(title);

        //GIF
        gifView=v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);


        //ICONO
        ImageView img = v.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Writes 100 pixels into the existing layout params; no requestLayout is needed because
        // the view has not been laid out yet.
        img.getLayoutParams().height = 100 ;

        //DETALLE EJERCICIO
        final String sig_titulo=title;
        final String sig_desc =desc;
        final String sig_gif =gif;
        final String sig_video=video;

        v.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifView.stopAnimation();

                // Opening the detail screen stops the countdown on its next tick, and returning
                // does not restart it; only continue does.
                pausado = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",sig_titulo);
                intent.putExtra("desc",sig_desc);
                intent.putExtra("gif",sig_gif);
                intent.putExtra("video",sig_video);
                startActivity(intent);
            }
        });



        //MENSAJE
        ((TextView)v.findViewById(R.id.textPausa)).setText(R.string.preparate);


        // Obtener el valor de prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless restSeconds is a plain integer, and the
        // progress formula below needs it to be positive.
        totalSeconds = Integer.parseInt(M03Act.restSeconds);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end as the remaining share
        // drops.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        voice= new SpeechHelper();
        voice.init(getContext());


        long millisInFuture = totalSeconds*1000;


        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Pause only raises the flag: the timer sees it within one 100 ms tick and
                // cancels, leaving remainingMillis at the last value shown.
                pausado = true;
                gifView.stopAnimation();


                if (prefs.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);

                    voice.speak(string);
                }
            }
        });



        ((ImageView)v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags go up before the transaction so the running timer cancels on its next
                // tick and its onFinish cannot replace the fragment a second time.
                pausado = true;
                left = true;

                if (prefs.getBoolean("voz", true)) {

                    String string =previous;
                    voice.speak(string);
                }

                Exercise4Fragment llegada = new Exercise4Fragment();
                showFragment(llegada);


            }
        });

        ((ImageView)v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pausado = true;
                left = true;

                if (prefs.getBoolean("voz", true)) {

                    String string =title;
                    voice.speak(string);
                }

                Exercise5Fragment llegada = new Exercise5Fragment();
                showFragment(llegada);


            }
        });


        ((ImageView)v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (prefs.getBoolean("voz", true)) {

                    String string = getResources().getString(R.string.sn_weiter);

                    voice.speak(string);
                }

                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it straight away.
                pausado = false;

                left = false;


                //TIMER2
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the saved remainder with the same 100 ms interval; paused at 12400
                // ms, the new timer runs 12400 ms more.
                timer = new TickCountdownTimer(remainingMillis, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {


                        if (pausado || left)
                        {
                            cancel();

                        }else {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share on a 0 to 100 scale: with 30 seconds of rest and
                            // 15000 ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {


                        if (pausado || left) {
                            return;
                        }
                        // Unlike the first countdown's finish, this one skips the beep, the spoken
                        // title and the reset of the bar before opening Exercise5Fragment.
                        Exercise5Fragment llegada = new Exercise5Fragment();
                        showFragment(llegada);

                    }
                };
                timer.start();


            }
        });

        //TIMER1
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {


            @Override
            public void onTick(long millisUntilFinished) {

                // Each timer stops itself on its next tick once paused or left; pause and arrows
                // only set the flags.
                if (pausado || left)
                {
                    cancel();

                }else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }



            }

            @Override
            public void onFinish() {

                if (pausado || left) {
                    return;
                }
                // The beep follows the "pito" preference and the voice follows "voz"; both count
                // as on when they were never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());

                }

                if (prefs.getBoolean("voz", true)) {
                    String string =title;
                    voice.speak(string);
                }

                progressBar.setProgress(0);

                Exercise5Fragment llegada = new Exercise5Fragment();
                showFragment(llegada);
            }

        };
        timer.start();

        return v;
    }








    /**
     * Raising pausado here stops the countdown on its next tick, and a later onFinish returns
     * instead of navigating while the fragment is in the background; onStart restarts only the
     * GIF.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        pausado=true;
    }

    @Override
    public void onStart() {
        super.onStart();

        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Puts f into content_main through the parent fragment manager; commit runs asynchronously and
     * the replacement is not added to the back stack.
     */
    public void showFragment(Fragment f) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

}
