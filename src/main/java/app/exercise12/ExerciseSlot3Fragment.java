/*
 * Runs the timed screen for the third exercise slot. It shows the title and GIF taken from static
 * fields of PainEnt02 and counts down PainEnt02.exerciseSeconds with a TickCountdownTimer that
 * ticks every 100 ms, updating a reversed progress bar and a seconds label. Pause, the info popup
 * and onPause set only pausa_f1; the running timer sees the flag on its next tick and cancels
 * itself, and continue starts a new timer from remainingMillis. Left, right and an unpaused end of
 * the countdown set the flags as needed and replace the fragment in content_main.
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

import app.exercise.pause6.ExercisePauseFragmentThree;
import app.exercise.pause6.ExercisePauseFragmentTwo;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseSlot3Fragment extends Fragment
{
    /**
     * Created and initialised near the end of onCreateView. It is used by the button handlers and
     * onTimerFinished, which can only run after onCreateView has returned.
     */
    private SpeechHelper speech = null;
    private ProgressBar progressBar;
    private TextView txtCounter;
    private GifImageView imgGIF;
    /**
     * info holds the title of the following exercise (exerciseTitle4). It is spoken when moving
     * forward, while title is spoken when going back.
     */
    String title, desc, gif, video,info;
    /**
     * Exercise length in whole seconds. It sets the first timer's duration and also scales every
     * progress value.
     */
    private int iCounter;
    /**
     * Set by pause, the info popup and onPause, and cleared by continue. Either flag being true
     * makes the next tick cancel the timer and makes onFinish do nothing.
     */
    private boolean pausa_f1=false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, just before they switch fragments. This keeps a
     * timer still in flight from switching a second time.
     */
    private boolean pausa_f2=false;
    /**
     * Updated on every unpaused tick, so it holds the time left at the last tick. Continue
     * restarts from this value.
     */
    private long remainingMillis = 0L;
    private SharedPreferences sharedPref;
    public ExerciseSlot3Fragment()
    {
    }

    /**
     * Replaces whatever is in content_main with frg through the parent fragment manager. No
     * back-stack entry is added, so Back does not return to this screen.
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

        // The exercise data come from static fields, so they must be filled before this fragment
        // is created. info takes the next slot's title.
        title = PainEnt02.exerciseTitle3;
        desc = PainEnt02.exerciseDesc3;
        gif = PainEnt02.exerciseGif3;
        video = PainEnt02.exerciseVideo3;
        info = PainEnt02.exerciseTitle4;
        TextView subtitulo = (TextView)v.findViewById(R.id.titulo);
        subtitulo.setText(title);

        //GIF
        imgGIF=(GifImageView)v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(imgGIF);

        // These final copies let the anonymous click listener below read the values.
        final String titl= title;
        final String shortdesc= desc;
        final String g= gif;
        final String v2 = video;



        ImageView imageView = (ImageView) v.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Only this slot's ejer3 view gets the ic_tool_8 icon. Layout-param heights are in pixels,
        // so this is 100 px, not 100 dp.
        imageView.getLayoutParams().height = 100;
        //Muestra Info del ejercicio (DetailActCls.class)
        LinearLayout infopopup= (LinearLayout)v.findViewById(R.id.info);
        infopopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //detener el gif
                imgGIF.stopAnimation();
                // Stops the countdown while the detail screen is open; the user resumes it with
                // continue.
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


        // Throws NumberFormatException if exerciseSeconds is not a plain integer, before the timer
        // or the speech helper is set up.
        iCounter = Integer.parseInt(PainEnt02.exerciseSeconds);

        //Gestionar el boton continuar---------------------------------------------------------------------------
        final ImageView continuar= (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the GIF and clears both flags before the new timer is built, so its
                // first tick is not cancelled straight away.
                imgGIF.startAnimation();
                pausa_f1 = false;
                pausa_f2=false;
                //reanudar el timer desde el tiempo restante
                long tiempo_restante = remainingMillis;
                // A fresh timer is started from the remaining time, since a cancelled one is not
                // reused. Any earlier timer is cancelled first, so only one runs.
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
                            remainingMillis=millisUntilFinished;
                        }
                    }
                };
                timer.start();

                //decirle Continuar
                if (sharedPref.getBoolean("voz", true))
                    speech.speak(getResources().getString(R.string.sn_weiter));

            }
        });

        // Pause does not cancel the timer directly. With pausa_f1 set, the next tick (within about
        // 100 ms) calls cancel, and remainingMillis keeps the value from the tick before it.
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

        // Goes back to ExercisePauseFragmentTwo and announces this exercise's own title.
        final ImageView mleft= (ImageView)v.findViewById(R.id.left);
        mleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausa_f1=true;
                // Both flags are set before the switch, so the timer cancels itself or its
                // onFinish returns, and it cannot switch a second time.
                pausa_f2=true;

                //::decirlei:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                if (sharedPref.getBoolean("voz", true))
                    speech.speak(getResources().getString(R.string.pausa)+title);


                //cambiar al fragmento de la pausa
                cambiofragment(new ExercisePauseFragmentTwo());
            }
        });

        // Skips ahead to the same pause screen as a finished countdown, but without the alert
        // sound and without zeroing the progress bar.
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
                cambiofragment(new ExercisePauseFragmentThree());

            }
        });
        // =========================================El Timer ==========================================================
         //El text al centro de la barra progresiva
        //Progressbar
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the falling value drain from the opposite end.
        progressBar.setRotation(180f);
        txtCounter = (TextView)v.findViewById(R.id.timer);
        //al igual que el speechhelper primero iniciarlo solo una vez
        speech = new SpeechHelper();
        speech.init(this.getContext());

        // For example, an exerciseSeconds of 30 gives 30000 ms.
        long millisinfuture = iCounter * 1000;
        // timer is non-null here only if onCreateView runs again on the same instance. Cancelling
        // it keeps two countdowns from running at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisinfuture, 100) {
            @Override
            public void onFinish() {
                // A timer that ran out after a pause, a skip or a lifecycle pause must not move to
                // the next screen.
                if (pausa_f1 || pausa_f2) {
                    return;
                }
                // When needed occurs, handle timer finished
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is the only way the pause flags stop the
                // countdown.
                if(pausa_f1 || pausa_f2)
                {
                    cancel();
                }
                else
                {
                    // Tick code
                    txtCounter.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining share of the time out of 100. With 30 s and 12000 ms
                    // left: 12000 / 300 = 40. The label shows 12000 / 1000 = 12, and 12999 ms
                    // would also show 12.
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
     * Called when a timer that was never cancelled runs out with neither flag set. The beep and
     * the voice each follow their own preference, both on by default.
     */
    private void onTimerFinished(){
        // Clears the bar so it does not keep whatever value the last tick left.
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
        cambiofragment(new ExercisePauseFragmentThree());
    }


    /**
     * Leaving the screen (for example, when DetailActCls opens) sets pausa_f1, so the timer stops
     * on its next tick and stays paused until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        imgGIF.stopAnimation();
        pausa_f1 = true;
    }

    /**
     * Restarts only the GIF when the fragment becomes visible; the countdown still waits for
     * continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        imgGIF.startAnimation();
    }

    /**
     * Stops the GIF animation once the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        imgGIF.stopAnimation();
    }
}
