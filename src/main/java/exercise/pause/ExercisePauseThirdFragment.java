/*
 * Drives the rest countdown before the exercise taken from CoolEnt04's 07 fields, then moves on to
 * ExerciseTimerFragment7. onCreateView sets up the views, parses timeRest as seconds and starts a
 * TickCountdownTimer ticking every 100 ms. Every unpaused tick refreshes the seconds label and the
 * progress bar and keeps the remainder in tiempo. The pause button, the info button and onPause
 * raise paused, and the timer then cancels itself on its next tick. Continuar restarts from
 * tiempo; left and right raise dejar and jump to ExerciseTimerFragment6 or ExerciseTimerFragment7.
 */
package exercise.pause;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise9.ExerciseTimerFragment6;
import app.exercise9.ExerciseTimerFragment7;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseThirdFragment extends Fragment {
    /**
     * titulo is the next exercise, spoken when the count ends or on right; previousTitulo is
     * spoken on left.
     */
    String titulo;
    String previousTitulo;
    String desc;
    String gif;
    String video;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds of rest from CoolEnt04.timeRest; it must be a positive number, since it is parsed
     * and then used in the progress divisor.
     */
    private int countdownTimer;
    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;


    /**
     * Any source of pause sets this; the running timer checks it on each tick and cancels itself,
     * and onFinish returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks a left or right jump already made, so onFinish never navigates a second time.
     */
    private boolean dejar = false;
    /**
     * Remainder in milliseconds from the last running tick; continuar always resumes from it, and
     * it is 0 until the first tick.
     */
    private long tiempo = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

      // Captured once per view: entry 06 is the exercise before the rest, entry 07 the one it
      // leads into.
      previousTitulo = CoolEnt04.title06;
        titulo = CoolEnt04.title07;
        desc = CoolEnt04.desc07;
        gif = CoolEnt04.gifUrl07;
        video = CoolEnt04.videoUrl07;
        //Titulo
        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);

        //imagen
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif address asynchronously and ties the request to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //icono rojo
        ImageView icono = (ImageView) view.findViewById(R.id.ejer7);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints every visible pixel of the icon with the dark red colour.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsIcono = icono.getLayoutParams();
        // Pixels, not dp, so this looks different on screens of different density.
        paramsIcono.height = 100;

        //Info click go detail
        final String info_titulo = titulo;
        // These locals, with info_titulo, are what the info listener passes as the extras titulo,
        // desc, gif and video.
        final String info_desc = desc;
        final String info_gif = gif;
        final String info_video = video;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paramos el gif y el contador
                gifImageView.stopAnimation();
                // The count stops at its next tick and remains stopped after coming back from the
                // detail screen, until continuar.
                paused = true;
                Intent intent = (new Intent(getContext(), DetailActCls.class));
                intent.putExtra("titulo", info_titulo);
                intent.putExtra("desc", info_desc);
                intent.putExtra("gif", info_gif);
                intent.putExtra("video", info_video);
                startActivity(intent);
            }
        });

        //Textos PAUSA
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The voz and pito switches read from here control speech and the end alert, and both are
        // on by default.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Numeros cuenta atras
        countdownTimer = Integer.parseInt(CoolEnt04.timeRest);
        //progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped half a turn so the bar shrinks toward the other end as time passes.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        // Speech is ready before any click or timer callback can ask it to speak.
        speechHelper.init(getContext());
        // Iniciar el contador
        long timerTotal = countdownTimer * 1000;


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the gif and flags the pause; tiempo keeps its last value for continuar.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String comenzar = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(comenzar);
                }
            }
        });
        // Going back announces the previous exercise before reopening its timer.
        final String retrsiguiente = previousTitulo;
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are raised so the old timer stops on its next tick and its onFinish
                // won't navigate over this jump.
                dejar = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(retrsiguiente);
                }
                navigateTo(new ExerciseTimerFragment6());
            }
        });
        // Going forward announces the exercise this rest leads into and opens its timer at once.
        final String prxsiguiente = titulo;
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                dejar = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(prxsiguiente);
                }
                navigateTo(new ExerciseTimerFragment7());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String comenzar = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(comenzar);
                }
                // Each continuar click replaces any running timer with a new one.
                gifImageView.startAnimation();
                paused = false;
                dejar = false;
                // For instance, a pause at 4700 ms left makes continuar start a 4700 ms timer.
                long milliseconds = tiempo;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused == false && dejar == false) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with timeRest 10, 2500 ms gives 2500 / 100 = 25, and
                            // 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (countdownTimer * 10));
                            progressBar.setProgress(progress);
                            tiempo = millisUntilFinished;
                        } else {
                            // Cancela el contador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If paused or left early, nothing happens; otherwise it navigates without
                        // the alert or spoken title that the first timer gives.
                        if (paused || dejar) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment7());
                    }
                };
                timer.start();

            }
        });


        // timer is still null for a new instance; the cancel only applies if the view is rebuilt
        // for this same fragment.
        if (timer != null) {
            timer.cancel();
        }
        // timerTotal comes from an int product, so timeRest "10" gives a 10000 ms timer with a
        // tick every 100 ms.
        timer = new TickCountdownTimer(timerTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView con el tiempo restante
                if (paused == false && dejar == false) {
                    // Division drops the fraction, so 9900 ms shows 9.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (countdownTimer * 10));
                    progressBar.setProgress(progress);
                    // Only running ticks store this, so the value at pause time is kept for
                    // continuar.
                    tiempo = millisUntilFinished;
                } else {
                    // Cancela el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || dejar) {
                    return;
                }
                // Acción a realizar cuando el contador llegue a cero
                if (preferences.getBoolean("pito", true)) {
                    // The alert and the spoken title play only when this first count reaches zero
                    // without a pause or jump.
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }

                // Sets the bar to empty, as the final tick can leave a small value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment7());
            }
        };
        timer.start();
        return view;
    }
    public void navigateTo(Fragment fragment) {
        // Puts the given fragment in content_main through the parent's manager; nothing is pushed
        // on the back stack.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the host stops the count; onStart only restarts the gif, so the user must press
        // continuar.
        paused = true;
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


}
