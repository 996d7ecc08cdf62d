/*
 * Shows the rest countdown that leads into the exercise held in CoolEnt04's 06 fields, then opens
 * ExerciseTimerFragment6. The view is built in onCreateView, where timeRest is parsed as seconds
 * and a TickCountdownTimer is started with a 100 ms tick. Each unpaused tick updates the seconds
 * label and the progress bar and stores the remainder in tiempo. Pause, info and onPause raise
 * paused, and the timer cancels itself on the next tick. Continuar restarts from tiempo; left and
 * right raise dejar and navigate straight to ExerciseTimerFragment5 or ExerciseTimerFragment6.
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

import app.exercise9.ExerciseTimerFragment5;
import app.exercise9.ExerciseTimerFragment6;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseSecondFragment extends Fragment {
    /**
     * titulo is the upcoming exercise, spoken at the end of the count and on right; previousTitulo
     * is spoken on left.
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
     * Whole seconds from CoolEnt04.timeRest; a non-numeric string makes parseInt throw, and 0
     * would make the progress divisor zero.
     */
    private int countdownTimer;
    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;


    /**
     * Raised by pause, info, left, right and onPause; it makes the current timer cancel itself on
     * its next tick and makes onFinish return at once.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only when leaving by left or right, so onFinish cannot navigate after those buttons
     * already have.
     */
    private boolean dejar = false;
    /**
     * Milliseconds left at the last running tick; it is 0 until the first tick, and continuar
     * always starts its timer from this value.
     */
    private long tiempo = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

      // Read once per view: entry 05 is the exercise before this rest and entry 06 the one after
      // it.
      previousTitulo = CoolEnt04.title05;
        titulo = CoolEnt04.title06;
        desc = CoolEnt04.desc06;
        gif = CoolEnt04.gifUrl06;
        video = CoolEnt04.videoUrl06;
        //Titulo
        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);

        //imagen
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fetches the gif address off the main thread and stops with this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //icono rojo
        ImageView icono = (ImageView) view.findViewById(R.id.ejer6);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills the icon's opaque area entirely with the dark red colour.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsIcono = icono.getLayoutParams();
        // This value is in pixels, not density-independent units.
        paramsIcono.height = 100;

        //Info click go detail
        final String info_titulo = titulo;
        // Local copies captured by the info listener, sent with the keys titulo, desc, gif and
        // video.
        final String info_desc = desc;
        final String info_gif = gif;
        final String info_video = video;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paramos el gif y el contador
                gifImageView.stopAnimation();
                // Setting paused halts the countdown on its next tick, and it stays halted after
                // the detail screen closes until continuar.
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

        // The voz and pito switches read from here gate speech and the end alert, and each
        // defaults to on.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Numeros cuenta atras
        countdownTimer = Integer.parseInt(CoolEnt04.timeRest);
        //progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end as time runs out.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        // Initialised before the listeners and the timer, which all may call speak.
        speechHelper.init(getContext());
        // Iniciar el contador
        long timerTotal = countdownTimer * 1000;


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the gif and the flag change; the saved tiempo is left for continuar to
                // resume from.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String comenzar = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(comenzar);
                }
            }
        });
        // Going back announces the previous exercise and reopens its timer.
        final String retrsiguiente = previousTitulo;
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // With both flags set, the old timer cancels on its next tick and its onFinish
                // returns early instead of navigating again.
                dejar = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(retrsiguiente);
                }
                navigateTo(new ExerciseTimerFragment5());
            }
        });
        // Going forward announces the coming exercise and opens its timer at once.
        final String prxsiguiente = titulo;
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                dejar = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(prxsiguiente);
                }
                navigateTo(new ExerciseTimerFragment6());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String comenzar = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(comenzar);
                }
                // Repeated continuar clicks replace the running timer instead of adding one.
                gifImageView.startAnimation();
                paused = false;
                dejar = false;
                // For example, if the count was paused with 8300 ms left, continuar starts an 8300
                // ms timer.
                long milliseconds = tiempo;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused == false && dejar == false) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining percentage: with timeRest 20, 5000 ms left gives
                            // 5000 / 200 = 25.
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
                        // A stopped or abandoned count ends silently; a normal end navigates but,
                        // unlike the first timer, plays no alert and speaks no title.
                        if (paused || dejar) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment6());
                    }
                };
                timer.start();

            }
        });


        // timer is null on a new instance; this cancel only takes effect if the view is built
        // again for the same fragment.
        if (timer != null) {
            timer.cancel();
        }
        // countdownTimer * 1000 is an int product, so a timeRest of "20" gives a 20000 ms timer
        // with 100 ms ticks.
        timer = new TickCountdownTimer(timerTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView con el tiempo restante
                if (paused == false && dejar == false) {
                    // Whole seconds, truncated: 19999 ms shows 19.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (countdownTimer * 10));
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so it holds the remainder from the moment of
                    // the pause.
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
                    // The alert and the spoken title come only when this first count runs out
                    // uninterrupted.
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }

                // Forces the bar to empty, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment6());
            }
        };
        timer.start();
        return view;
    }
    public void navigateTo(Fragment fragment) {
        // Swaps this fragment out of content_main through the parent's manager; no back-stack
        // entry is added.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses the count; onStart restarts the gif only, so continuar is needed to
        // resume.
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
