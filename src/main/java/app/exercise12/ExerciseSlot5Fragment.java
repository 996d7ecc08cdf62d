/*
 * Presents the fifth exercise: its title and GIF come from PainEnt02's exercise-5 fields, and a
 * 100 ms TickCountdownTimer counts down exerciseSeconds while drawing a seconds label and a
 * reversed progress bar. Pause, info and onPause set pausa_f1, and the left and right buttons set
 * both flags before switching screens. The running timer checks the flags on each tick and cancels
 * itself when either is set. Continue clears them and replaces the timer with one that starts from
 * remainingMillis. An unpaused end goes through onTimerFinished, which may beep and speak before
 * the switch.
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

import app.exercise.pause6.ExercisePauseFragment6;
import app.exercise.pause6.ExercisePauseFragment5;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * The fifth exercise slot. Left goes to ExercisePauseFragment5. Right and the end of the
 * countdown go to ExercisePauseFragment6.
 */
public class ExerciseSlot5Fragment extends Fragment
{
    /**
     * Initialised in onCreateView before it returns. It is used later by the click handlers and
     * onTimerFinished.
     */
    private SpeechHelper speech = null;
    private ProgressBar progressBar;
    private TextView txtCounter;
    private GifImageView imgGIF;
    /**
     * info is exercise 6's title, spoken on moving forward; title is exercise 5's, spoken on going
     * back.
     */
    String title, desc, gif, video,info;
    /**
     * Exercise length in seconds. It also divides the remaining milliseconds when computing
     * progress.
     */
    private int iCounter;
    /**
     * True while paused by the button, the info popup or onPause. It is cleared only by continue,
     * and it makes ticks cancel the timer and onFinish return.
     */
    private boolean pausa_f1=false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right handlers before they replace the fragment. An expiring timer
     * then cannot trigger onTimerFinished.
     */
    private boolean pausa_f2=false;
    /**
     * Holds the time left at the most recent unpaused tick. Continue builds its timer from this
     * value.
     */
    private long remainingMillis = 0L;
    private SharedPreferences sharedPref;
    public ExerciseSlot5Fragment()
    {
        // Required empty public constructor
    }

    /**
     * Puts frg into content_main through the parent fragment manager. Nothing is added to the back
     * stack, so Back skips this screen.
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
        // These static PainEnt02 fields must hold exercise 5's data before this fragment is
        // created. info reads the next slot's title.
        title = PainEnt02.exerciseTitle5;
        desc = PainEnt02.exerciseDesc5;
        gif = PainEnt02.exerciseGif5;
        video = PainEnt02.exerciseVideo5;
        info = PainEnt02.exerciseTitle6;
        TextView subtitulo = (TextView)v.findViewById(R.id.titulo);
        subtitulo.setText(title);

        //GIF
        imgGIF=(GifImageView)v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(imgGIF);

        // Final copies captured by the info listener below.
        final String titl= title;
        final String shortdesc= desc;
        final String g= gif;
        final String v2 = video;



        ImageView imageView = (ImageView) v.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Only ejer5 gets ic_tool_8 in this slot. The 100 is in pixels, not dp.
        imageView.getLayoutParams().height = 100;
        //Muestra Info del ejercicio (DetailActCls.class)
        LinearLayout infopopup= (LinearLayout)v.findViewById(R.id.info);
        infopopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //detener el gif
                imgGIF.stopAnimation();
                // Halts the countdown while the detail activity is shown; the user presses
                // continue to go on.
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


        // Parsing fails with NumberFormatException for a non-integer value, before the timer is
        // created.
        iCounter = Integer.parseInt(PainEnt02.exerciseSeconds);

        //Gestionar el boton continuar---------------------------------------------------------------------------
        final ImageView continuar= (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                imgGIF.startAnimation();
                pausa_f1 = false;
                pausa_f2=false;
                //reanudar el timer desde el tiempo restante
                long tiempo_restante = remainingMillis;
                // A new timer is created for each resume, since a cancelled one is not restarted.
                // A still-running old timer is cancelled before the new one starts.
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

        // Only the flag is set here. The timer cancels on its next tick, about 100 ms later, and
        // remainingMillis keeps the prior tick's value.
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

        // Backs up to ExercisePauseFragment5 and announces this exercise's title after the pause
        // string.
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
                cambiofragment(new ExercisePauseFragment5());
            }
        });

        // Jumps to ExercisePauseFragment6 as the countdown's end would, but with no alert sound
        // and no reset of the progress bar.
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
                cambiofragment(new ExercisePauseFragment6());

            }
        });
        // =========================================El Timer ==========================================================
        //El text al centro de la barra progresiva
        //Progressbar
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the decreasing value empties the bar from the opposite end.
        progressBar.setRotation(180f);
        txtCounter = (TextView)v.findViewById(R.id.timer);
        //al igual que el speechhelper primero iniciarlo solo una vez
        speech = new SpeechHelper();
        speech.init(this.getContext());

        // For example, 20 seconds gives a 20000 ms countdown.
        long millisinfuture = iCounter * 1000;
        // A timer exists here only when the view is recreated on the same instance. Cancelling it
        // avoids two countdowns running together.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisinfuture, 100) {
            @Override
            public void onFinish() {
                // A paused or already-switched screen must not advance when an old timer runs out.
                if (pausa_f1 || pausa_f2) {
                    return;
                }
                // When needed occurs, handle timer finished
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // This cancel is what actually stops the countdown when a flag is set.
                if(pausa_f1 || pausa_f2)
                {
                    cancel();
                }
                else
                {
                    // Tick code
                    txtCounter.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time out of 100. With 20 s and 5000 ms left: 5000 / 200 = 25. The
                    // label reads 5000 / 1000 = 5.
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
     * Runs only when onFinish sees both flags false. The "pito" and "voz" preferences, both true
     * by default, separately control the alert and the announcement.
     */
    private void onTimerFinished(){
        // Resets the bar to empty before the switch, whatever the last tick showed.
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
        cambiofragment(new ExercisePauseFragment6());
    }


    /**
     * Leaving the screen, for example to DetailActCls, sets pausa_f1; the countdown then halts on
     * its next tick and needs continue to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        imgGIF.stopAnimation();
        pausa_f1 = true;
    }

    /**
     * Only the GIF is restarted on becoming visible; the timer stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        imgGIF.startAnimation();
    }

    /**
     * Stops the animation while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        imgGIF.stopAnimation();
    }
}
