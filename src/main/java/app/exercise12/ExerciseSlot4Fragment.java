/*
 * Drives the fourth exercise screen. It loads exercise 4's title, description, GIF and video from
 * PainEnt02, starts a countdown of exerciseSeconds right away, and redraws a label and an inverted
 * progress bar every 100 ms. Two flags control the timer: pausa_f1 (pause, info, onPause) makes
 * the next tick cancel it, and pausa_f2 (left and right) marks that the screen is being left. A
 * resume always makes a fresh timer from the last recorded remainingMillis. onTimerFinished runs
 * only when the countdown ends with both flags clear.
 */
package app.exercise12;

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

import app.exercise.pause6.ExercisePauseFragment5;
import app.exercise.pause6.ExercisePauseFragmentThree;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * The fourth exercise slot. Left goes to ExercisePauseFragmentThree. Right and the end of the
 * countdown go to ExercisePauseFragment5.
 */
public class ExerciseSlot4Fragment extends Fragment
{
    /**
     * Built and initialised in onCreateView after the listeners are attached. Those listeners fire
     * only later, so it is set by then.
     */
    private SpeechHelper speech = null;
    private ProgressBar progressBar;
    private TextView txtCounter;
    private GifImageView imgGIF;
    /**
     * title and desc describe exercise 4, and info is exercise 5's title, which is announced when
     * moving forward.
     */
    String title, desc, gif, video,info;
    /**
     * Seconds parsed from PainEnt02.exerciseSeconds. They give the starting duration and the
     * divisor for the progress value.
     */
    private int iCounter;
    /**
     * Raised by pause, the info popup and onPause, and lowered only by continue. While it is true,
     * ticks cancel the timer and onFinish returns early.
     */
    private boolean pausa_f1=false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right handlers. It keeps a timer that is finishing from calling
     * onTimerFinished after a manual switch.
     */
    private boolean pausa_f2=false;
    /**
     * Copy of millisUntilFinished from the latest unpaused tick. It is the starting point for
     * continue.
     */
    private long remainingMillis = 0L;
    private SharedPreferences sharedPref;
    public ExerciseSlot4Fragment()
    {
        // Required empty public constructor
    }

    /**
     * Swaps content_main to frg in the parent fragment manager and commits without a back-stack
     * entry, so this screen is not kept for Back.
     */
    public void cambiofragment(Fragment frg)
    {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, frg);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Everything is read from static fields on PainEnt02, which must already hold exercise 4's
        // values. info looks one slot ahead.
        title = PainEnt02.exerciseTitle4;
        desc = PainEnt02.exerciseDesc4;
        gif = PainEnt02.exerciseGif4;
        video = PainEnt02.exerciseVideo4;
        info = PainEnt02.exerciseTitle5;

        TextView subtitulo = (TextView)v.findViewById(R.id.titulo);
        subtitulo.setText(title);

        //GIF
        imgGIF=(GifImageView)v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(imgGIF);

        // The anonymous info listener needs effectively final copies of these values.
        final String titl= title;
        final String shortdesc= desc;
        final String g= gif;
        final String v2 = video;



        ImageView imageView = (ImageView) v.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Only the ejer4 indicator gets ic_tool_8 here. The height of 100 is in raw pixels.
        imageView.getLayoutParams().height = 100;
        //Muestra Info del ejercicio (DetailActCls.class)
        LinearLayout infopopup= (LinearLayout)v.findViewById(R.id.info);
        infopopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //detener el gif
                imgGIF.stopAnimation();
                // Pauses the countdown while DetailActCls is shown. Continue is needed to resume
                // afterwards.
                pausa_f1 = true;

                Intent intento = new Intent(getContext(), DetailActCls.class);
                intento.putExtra("titulo", titl);
                intento.putExtra("desc", shortdesc);
                intento.putExtra("gif",g);
                intento.putExtra("video",v2);

                startActivity(intento);
            }
        });

        //obtener configuracion de las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());


        // A value that is not an integer throws NumberFormatException here, before the timer
        // starts.
        iCounter = Integer.parseInt(PainEnt02.exerciseSeconds);

        //Gestionar el boton continuar---------------------------------------------------------------------------
        final ImageView continuar= (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the replacement timer starts, so it is not
                // cancelled on its first tick.
                imgGIF.startAnimation();
                pausa_f1 = false;
                //reanudar el timer desde el tiempo restante
                long tiempo_restante = remainingMillis;
                pausa_f2 = false;

                // Each resume builds a new timer from remainingMillis. The older timer is cancelled
                // before the new one starts.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo_restante , 100) {
                    @Override
                    public void onFinish() {
                        if (pausa_f1 || pausa_f2) {
                            return;
                        }
                        // When needed occurs, handle timer finished
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(pausa_f1 || pausa_f2)
                        {
                            cancel();
                        }
                        else
                        {
                            // Tick code
                            txtCounter.setText(String.valueOf(millisUntilFinished / 1000));
                            int i = (int) (millisUntilFinished / (iCounter * 10));
                            progressBar.setProgress(i);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
                //decirle Continuar
                if (sharedPref.getBoolean("voz", true))
                    speech.speak(getResources().getString(R.string.sn_weiter));

            }
        });

        // Setting pausa_f1 is enough: the timer cancels itself on the following tick, and
        // remainingMillis keeps the last unpaused value.
        final ImageView pausar= (ImageView)v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //detener el gif
                imgGIF.stopAnimation();

                //::decirle Pause ::::::::::::::::::::::::::::
                if (sharedPref.getBoolean("voz", true))
                    speech.speak(getResources().getString(R.string.sn_pause));
                pausa_f1=true;
            }
        });

        // Returns to ExercisePauseFragmentThree and speaks the pause string followed by this
        // exercise's title.
        final ImageView mleft= (ImageView)v.findViewById(R.id.left);
        mleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausa_f1=true;
                pausa_f2=true;

                //::decirlei:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                if (sharedPref.getBoolean("voz", true))
                    speech.speak(getResources().getString(R.string.pausa)+title);

                //cambiar al fragmento de la pausa
                cambiofragment(new ExercisePauseFragmentThree());
            }
        });

        // Moves on to ExercisePauseFragment5 like a finished countdown, but skips the alert sound
        // and the progress reset.
        final ImageView mright = (ImageView)v.findViewById(R.id.right);
        mright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausa_f1=true;
                pausa_f2=true;
                //::decirlei:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                if (sharedPref.getBoolean("voz", true))
                    speech.speak(getResources().getString(R.string.pausa)+info);

                //cambiar al fragmento de la pausa
                cambiofragment(new ExercisePauseFragment5());

            }
        });
        // =========================================El Timer ==========================================================
        //El text al centro de la barra progresiva
        //Progressbar
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink from the opposite side as its value falls.
        progressBar.setRotation(180f);
        txtCounter = (TextView)v.findViewById(R.id.timer);
        //al igual que el speechhelper primero iniciarlo solo una vez
        speech = new SpeechHelper();
        speech.init(this.getContext());

        // For example, 45 seconds becomes 45000 ms for the first countdown.
        long millisinfuture = iCounter * 1000;
        // Only a second onCreateView on the same instance finds an old timer here. Cancelling it
        // leaves just one running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisinfuture, 100) {
            @Override
            public void onFinish() {
                // After a pause or a manual switch, an expiring timer must not advance again.
                if (pausa_f1 || pausa_f2) {
                    return;
                }
                // When needed occurs, handle timer finished
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags cannot stop the countdown by themselves; this cancel is what stops it.
                if(pausa_f1 || pausa_f2)
                {
                    cancel();
                }
                else
                {
                    // Tick code
                    txtCounter.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time scaled to 0–100. With 45 s and 9000 ms left: 9000 / 450 = 20.
                    // The label shows 9000 / 1000 = 9.
                    int i = (int) (millisUntilFinished / (iCounter * 10));
                    progressBar.setProgress(i);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return v;
    }

    /**
     * Reached only from onFinish with both flags false. The "pito" and "voz" preferences
     * independently enable the alert and the spoken title, and both default to true.
     */
    private void onTimerFinished(){
        // Empties the bar before moving on, whatever the last tick set it to.
        progressBar.setProgress(0);

        //::pito ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        if (sharedPref.getBoolean("pito", true)){
            //sonido pito
            AlertSound.playAlert(this.getContext());
        }

        //:::decirlei::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        if (sharedPref.getBoolean("voz", true))
            speech.speak(getResources().getString(R.string.pausa)+info);

        //cambiar al fragmento de la pausa
        cambiofragment(new ExercisePauseFragment5());
    }


    /**
     * Pausing the host, including when DetailActCls opens, sets pausa_f1, so the countdown stops
     * until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        imgGIF.stopAnimation();
        pausa_f1 = true;
    }

    /**
     * Resumes only the animation; the countdown is not restarted here.
     */
    @Override
    public void onStart() {
        super.onStart();
        imgGIF.startAnimation();
    }

    /**
     * Halts the GIF once the fragment stops being visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        imgGIF.stopAnimation();
    }
}
