/*
 * Drives the timed screen for exercise 09: it shows the title and GIF, counts
 * FlexEnt01.exerciseSeconds down on a label and a progress bar, and on completion moves to
 * ExercisePauseFragment. onCreateView registers the click handlers and starts the initial
 * countdown. Ticks, buttons and lifecycle callbacks share state through two flags, the
 * remaining-time field tSobrante and the current timer. A pause only raises a flag, the running
 * timer cancels itself on its next tick, and the continue button starts a new timer from the saved
 * remainder.
 */
package app.exercise15;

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

import app.pause4.ExercisePauseFragment;
import app.pause4.ExercisePauseThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragmentThree extends Fragment {

    /**
     * True after pause, info, left, right or onPause; the next tick then cancels the timer, and
     * the finish callback returns without acting. Cleared only by continue.
     */
    private boolean pausado = false;
    /**
     * Most recent countdown, cancelled before a replacement starts so only one drives the display.
     */
    private TickCountdownTimer timer;
    /**
     * Raised together with pausado by the two navigation buttons; every check tests the two flags
     * the same way.
     */
    private boolean esquivando = false;

    String titulo;
    String desc;
    String gif;
    String video;
    String nextTitle;

    /**
     * Last remaining time seen by an unpaused tick; continue counts down from it. It is 0 until
     * the first tick writes it.
     */
    private long tSobrante = 0;

    private TextView temp;
    private ProgressBar mProgress;
    private SharedPreferences pref;
    /**
     * Whole seconds per exercise, used for the initial length and as the scale of the bar's
     * percentage.
     */
    private int tSegundos;
    private GifImageView gifImageView;
    private SpeechHelper tts = null;


    /**
     * Runs when the countdown completes. The defaults of true mean a missing preference still
     * gives the beep and the voice cue. The voice cue names nextTitle, and then ExercisePauseFragment
     * is shown.
     */
    private void nextSec(){

        // Clears the bar, which otherwise keeps the small value from the final tick.
        mProgress.setProgress(0);   // Main Progress

        if(pref.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if(pref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            tts.speak(str + nextTitle);
        }

        replaceFragment(new ExercisePauseFragment());
    }

    /**
     * Inflates the layout, wires the handlers and starts the countdown. The timer is started last,
     * after mProgress, temp, tts, pref and tSegundos exist, because its callbacks and nextSec use
     * all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 09 is shown here. nextTitle holds title 10 because it is announced as the following
        // exercise.
        titulo = FlexEnt01.exerciseTitle09;
        desc = FlexEnt01.exerciseDesc09;
        gif = FlexEnt01.exerciseGif09;
        video = FlexEnt01.exerciseVideo09;
        nextTitle = FlexEnt01.exerciseTitle10;

        TextView labelTitulo = (TextView) v.findViewById(R.id.titulo);
        labelTitulo.setText(titulo);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF in the background; keeping the view in a field lets the buttons and
        // lifecycle methods stop and start the animation.
        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous listener below captures these effectively final locals and passes them as
        // extras.
        String name=titulo;
        String desName=desc;
        String iniName=gif;
        String vidName=video;

        ImageView img = (ImageView) v.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_tool_8);
        // Set before the view is laid out, so the 100 px height applies on first measure.
        img.getLayoutParams().height = 100;

        // CLICK PARA ACUDIR AL GIF DE PREPARACION
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        // Shows the exercise details in DetailActCls. pausado makes the running timer cancel
        // itself on its next tick, so the countdown waits for continue after the user comes back.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();  // pausa
                pausado=true;

                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",name);
                intent.putExtra("desc",desName);
                intent.putExtra("gif",iniName);
                intent.putExtra("video",vidName);
                startActivity(intent);

            }
        });


        pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric exerciseSeconds makes Integer.parseInt throw NumberFormatException here,
        // before any timer exists.
        tSegundos = Integer.parseInt(FlexEnt01.exerciseSeconds);

        // CONTINUA/REANUDA
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Starts a replacement timer from tSobrante. Example: 8600 ms saved and tSegundos 20: a
        // tick at 8600 ms shows 8 and a bar of 8600 / 200 = 43.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();  // play
                // The flags must be false before start, or the first tick would cancel the new
                // timer straight away.
                pausado=false;
                esquivando=false;

                long tMili = tSobrante;
                TickCountdownTimer mCountDownTimer=new TickCountdownTimer(tMili, 100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!pausado && !esquivando) {
                            temp.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: ms / (seconds * 10) is ms * 100 / (seconds * 1000).
                            // For tSegundos 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (tSegundos * 10));
                            mProgress.setProgress(progress);
                            tSobrante = millisUntilFinished;
                        } else {
                            // The flag set by a button takes effect here, when the timer cancels
                            // itself.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a paused or skipped screen from calling nextSec and replacing the
                        // fragment a second time.
                        if (pausado || esquivando) {
                            return;
                        }
                        nextSec();
                    }

                };
                // If continue is tapped while a timer still runs, the old one is cancelled so the
                // two do not race.
                if (timer != null) {
                    timer.cancel();
                }
                timer = mCountDownTimer;
                mCountDownTimer.start();

                if(pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    tts.speak(str);
                }

            }
        });

        // CLICK PAUSA
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // The GIF stops immediately; the timer runs on until its next tick sees pausado, and
        // tSobrante keeps the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // pausa

                if(pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    tts.speak(str);
                }
                pausado=true;
            }
        });


        // CLICK IZQUIERDA - ATRAS
        ImageView index = (ImageView) v.findViewById(R.id.left);
        // Moves to ExercisePauseThirdFragment and speaks the current title, not the next one.
        // Setting both flags beforehand stops the live timer from touching views or calling
        // nextSec.
        index.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pausado=true;
                esquivando=true;

                if(pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    tts.speak(str + titulo);
                }
                replaceFragment(new ExercisePauseThirdFragment());
            }
        });

        // CLICK DERECHA - ADELANTE
        ImageView back = (ImageView) v.findViewById(R.id.right);
        // Same destination and spoken title as nextSec, without the alert sound or the progress
        // reset.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pausado=true;
                esquivando=true;

                if(pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    tts.speak(str + nextTitle);
                }
                replaceFragment(new ExercisePauseFragment());
            }
        });

        mProgress =  (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so it empties toward the opposite side.
        mProgress.setRotation(180);
        temp = (TextView)v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        tts.init(getContext());

        // Example: tSegundos 45 gives 45000 ms to count down.
        long tMilisegundos = tSegundos * 1000;
        TickCountdownTimer mCountDownTimer = new TickCountdownTimer(tMilisegundos, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if(!pausado && !esquivando) {
                    // Whole seconds by truncation: 44999 ms reads 44.
                    temp.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (tSegundos * 10));
                    mProgress.setProgress(progress);
                    tSobrante = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (pausado || esquivando) {
                    return;
                }
                nextSec();
            }

        };
        // The timer field survives a recreated view of the same fragment, so any earlier countdown
        // is cancelled before this one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = mCountDownTimer;
        mCountDownTimer.start();

        return v;
    }

    @Override
    public void onPause() {
        // Raises pausado so the countdown halts while the screen is covered; onStart only restarts
        // the GIF, and the timer restarts through continue.
        super.onPause();
        gifImageView.stopAnimation();
        pausado=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the animation once the fragment is no longer visible; onPause handles the flag.
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Replaces whatever fills R.id.content_main in the parent manager. The commit is scheduled
     * rather than immediate, and without a back-stack entry the back button does not reopen this
     * screen.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
