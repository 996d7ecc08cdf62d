/*
 * Runs one timed exercise step from the static CoolEnt01 `_04` fields. onCreateView fills the
 * shared layout, wires the buttons and starts a countdown whose length comes from
 * CoolEnt01.duracionEjer. Each unpaused tick stores the seconds left, a progress value and
 * timeRemaining. The flags pausar and saltar make a running timer cancel itself on the next tick,
 * and continue lowers both flags and starts a new timer from timeRemaining. An unpaused finish or
 * a skip button may beep and speak, then showFragment swaps in a pause fragment.
 */
package app.exercise45;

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

import app.exercise.pause26.ExerciseFourPauseFragment;
import app.exercise.pause26.ExercisePauseFirstFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * A simple {@link Fragment} subclass.
 * <p>
 * A class representing the fragment to perform exercises.
 */
public class ExerciseTimerFragmentB extends Fragment {

    /**
     * Exercise length in seconds. The countdown lasts this times 1000 ms, and the progress formula
     * divides by it, so it must be above zero.
     */
    private int actual_duracion;
    private ProgressBar progressBar;
    private TextView tvTimer;

    private SharedPreferences sharedPreferences;

    private SpeechHelper speech = null;
    /**
     * Raised by pause, info, the skip buttons and onPause, and lowered only by continue. A running
     * timer checks it on each tick.
     */
    private boolean pausar = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the skip buttons, which already navigate. With pausar it keeps onFinish from
     * replacing the fragment again.
     */
    private boolean saltar = false;

    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick, and continue resumes from it. It stays 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Data for the detail screen: title, description, GIF source and video. voz is the following
     * entry's title, spoken when moving forward.
     */
    String actividad;
    String desc;
    String gif;
    String video;
    String voz;
    public ExerciseTimerFragmentB() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This step shows the `_04` entry and announces the `_05` title next.
        actividad = CoolEnt01.titulo_04;
        desc = CoolEnt01.desc_04;
        gif = CoolEnt01.gif_04;
        video = CoolEnt01.video_04;
        voz = CoolEnt01.titulo_05;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(actividad);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String variable1 = actividad;
        final String variable2 = desc;
        final String variable3 = gif;
        final String variable4 = video;

        ImageView icono = (ImageView) view.findViewById(R.id.ejer4);
        icono.setImageResource(R.drawable.ic_tool_8);
        // Changing the params before the first layout makes the 100 px height apply when the view
        // is laid out.
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Viewing details stops the GIF and raises pausar, so the timer cancels itself and
        // timeRemaining keeps the point to resume from.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                pausar=true;
                Intent detail = new Intent(getContext(), DetailActCls.class);

                detail.putExtra("titulo", variable1);
                detail.putExtra("desc", variable2);
                detail.putExtra("gif", variable3);
                detail.putExtra("video", variable4);

                startActivity(detail);
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on a duration that is not a plain integer.
        actual_duracion = Integer.parseInt(CoolEnt01.duracionEjer);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags, restarts the GIF and starts a new timer from timeRemaining, then
        // speaks sn_weiter when voice is enabled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                pausar=false;
                saltar=false;

                // Reanudar el temporizador con el tiempo restante
                long timeLeft = timeRemaining;
                // Each resume creates another timer after cancelling the current one, so repeated
                // presses leave only one timer updating the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausar || saltar) {
                            this.cancel();
                        } else {

                            tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same formula as the starting timer, so the bar resumes at the
                            // matching position.
                            int x = (int) (millisUntilFinished / (actual_duracion * 10));
                            progressBar.setProgress(x);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped timer ends silently, which avoids a second
                        // navigation after a skip.
                        if (pausar || saltar) {
                            return;
                        }
                        progressBar.setProgress(0);
                        if (sharedPreferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext()); // El medio utilizado para reproducir el sonido
                        }
                        if (sharedPreferences.getBoolean("voz", true)) {
                            String comando = getResources().getString(R.string.pausa);
                            comando += voz;
                            speech.speak(comando);
                        }
                        ExercisePauseFirstFragment nextFrag = new ExercisePauseFirstFragment();
                        showFragment(nextFrag);
                    }
                };
                timer.start();

                if(sharedPreferences.getBoolean("voz",true)){
                    String comanda = getResources().getString(R.string.sn_weiter);
                    speech.speak(comanda);
                }
            }
        });

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF, optionally speaks sn_pause, and raises pausar so the timer cancels at its
        // next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda = getResources().getString(R.string.sn_pause);
                    speech.speak(comanda);
                }
                pausar = true;

            }
        });

        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags first makes the current timer cancel and its onFinish return.
                // The message speaks this step's own title.
                pausar = true;
                saltar=true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda= getResources().getString(R.string.pausa);
                    comanda += actividad;
                    speech.speak(comanda);
                }
                // Going back shows ExerciseFourPauseFragment.
                ExerciseFourPauseFragment beforeFrag = new ExerciseFourPauseFragment() ;
                showFragment(beforeFrag);
            }
        });
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forward navigation matches the natural end, announcing voz and showing
                // ExercisePauseFirstFragment.
                pausar = true;
                saltar=true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda = getResources().getString(R.string.pausa);
                    comanda += voz;
                    speech.speak(comanda);
                }
                ExercisePauseFirstFragment nexFrag = new ExercisePauseFirstFragment();

                showFragment(nexFrag);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains from the opposite side.
        progressBar.setRotation(180);

        tvTimer = (TextView) view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // A fresh instance has no timer. If the view is built again for this fragment, the old
        // timer is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown starts as soon as the view exists, with a 100 ms tick. It relies on
        // progressBar and tvTimer being looked up above.
        timer = new TickCountdownTimer(actual_duracion * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausar || saltar) {
                    this.cancel();
                } else {
                    // Truncating division, so for example 4999 ms shows 4.
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                    // With actual_duracion 40 the divisor is 400, so 40000 ms gives 100, 10000 ms
                    // gives 25, and values near the end round down to 0.
                    int x = (int) (millisUntilFinished / (actual_duracion * 10));
                    progressBar.setProgress(x);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (pausar || saltar) {
                    return;
                }
                progressBar.setProgress(0);
                // The "pito" and "voz" preferences default to true when never set.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // El medio utilizado para reproducir el sonido
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.pausa);
                    comando += voz;
                    speech.speak(comando);
                }
                // The natural end leads to ExercisePauseFirstFragment, as the next button does.
                ExercisePauseFirstFragment nextFrag = new ExercisePauseFirstFragment();
                showFragment(nextFrag);
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
       // The timer stops on its next tick. Returning does not restart it, since onStart only
       // animates the GIF.
       pausar=true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Replaces the content of content_main in the parent fragment manager without a back-stack
     * entry. commit runs asynchronously.
     */
    public void showFragment(Fragment frag){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }
}
