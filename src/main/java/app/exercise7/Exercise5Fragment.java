/*
 * Drives the fifth exercise screen: it loads that exercise's title and GIF from EstMusc02 and runs
 * a countdown of exerciseSeconds with 100 ms ticks that update a seconds label and a progress bar.
 * When the time runs out it may beep, may speak the sixth exercise's title, and replaces itself
 * with PauseExerciseFragmentC. Going back leads to PauseExerciseFragmentB. Stopping works through
 * two shared flags, pausar and saltar: handlers set them, and whichever timer is running cancels
 * itself on its next tick. tiempoRestante carries the remaining time from that tick to the new
 * timer the continue button creates.
 */
package app.exercise7;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause2.PauseExerciseFragmentB;
import app.pause2.PauseExerciseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * All state here is shared between the click handlers, the two anonymous timers and the lifecycle
 * methods, and is initialised in onCreateView.
 */
public class Exercise5Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise; sets the first timer's length and divides the remaining milliseconds
     * into a percentage.
     */
    private int duracion;
    private SharedPreferences pref;
    String titulo;
    String desc;
    /**
     * Null until onCreateView builds it; handlers that speak can only fire after that.
     */
    private SpeechHelper tts = null;
    /**
     * Raised by pause, info, the skip arrows and onPause, and lowered by continue; the active
     * timer checks it each tick and cancels itself when it is set.
     */
    private boolean pausar = false;
    /**
     * Reference to the timer now running, so the next one started can cancel it.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised only by the skip arrows; with pausar it keeps onFinish from navigating once this
     * screen has been left.
     */
    private boolean saltar = false;
    /**
     * Remaining milliseconds at the last tick, 0 before any tick; the continue button starts its
     * timer from this value.
     */
    private long tiempoRestante = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        titulo = EstMusc02.title05;
        desc = EstMusc02.desc05;
        gifUrl = EstMusc02.gifUrl05;
        videoUrl = EstMusc02.videoUrl05;
        // instru is the next exercise's title, spoken when moving forward.
        instru = EstMusc02.title06;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Current values copied for the info listener so the detail screen gets exactly what this
        // view loaded.
        final String titulo1 = titulo;
        final String desc1 = desc;
        final String gif1 = gifUrl;
        final String video1 = videoUrl;
        // Sets the drawable of this exercise's slot icon (ejer5) and fixes its height at 100
        // pixels before layout.
        ImageView inf = rootView.findViewById(R.id.ejer5);
        inf.setImageResource(R.drawable.ic_tool_8);
        inf.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown stops at its next tick while the detail activity is shown and
                // restarts only through continue; the detail activity gets the extras titulo,
                // desc, gif and video.
                pausar = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);

                // Pasar datos a la actividad Detail
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        // voz switches every spoken cue and pito switches the closing beep; both read as true when
        // unset.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // NumberFormatException from parseInt if exerciseSeconds is not a decimal integer; the
        // view is then never returned.
        duracion = Integer.parseInt(EstMusc02.exerciseSeconds);

        //Continuar el ejercicio
        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                pausar = false;
                // Both flags have to be false before start, otherwise the new timer's first tick
                // would cancel it.
                saltar=false;
                // Restarts from the saved remaining time. Each press creates a new timer after
                // cancelling the held one, so pressing twice still runs one timer.
                long millisInFuture = tiempoRestante;
                long countDownInterval =  100;
                TickCountdownTimer continuartimer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onFinish() {
                        if (pausar || saltar) {
                            return;
                        }
                        //fragment pausa ejercicio
                        onCountdownFinished();
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausar || saltar) {
                            // El conteo regresivo se ha pausado, salir del bloque onTick
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of duracion still left: for duracion 20 the divisor is 200, so
                        // 20000 ms gives 100, 10000 ms gives 50, and 9990 ms truncates to 49.
                        int progress = (int) (millisUntilFinished / (duracion * 10));
                        progressBar.setProgress(progress);
                        // Updated each tick so that pausing and continuing resumes from the last
                        // shown time.
                        tiempoRestante = millisUntilFinished;
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = continuartimer;
                continuartimer.start();

                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.sn_weiter);
                    tts.speak(sal);
                }

            }
        });

        //Pausar el ejercicio
        ImageView pau = rootView.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.sn_pause);
                    tts.speak(sal);
                }
                // The timer is not cancelled here; its next tick sees pausar and stops, and
                // tiempoRestante holds the time last shown.
                pausar = true;
            }
        });

        //Ir al fragment anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the replacement so the old timer stops ticking and cannot
                // trigger onCountdownFinished after the screen is left.
                pausar = true;
                saltar = true;
                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.pausa);
                    // Backward moves speak this exercise's title; forward moves speak instru.
                    sal = sal+titulo;
                    tts.speak(sal);
                }
                PauseExerciseFragmentB fragment = new PauseExerciseFragmentB();
                replaceFragment(fragment);
            }
        });

        //Ir al siguiente fragment
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausar = true;
                saltar = true;
                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.pausa);
                    sal = sal+instru;
                    tts.speak(sal);
                }
                // Same target as when the time runs out, without the beep.
                PauseExerciseFragmentC fragment = new PauseExerciseFragmentC();
                replaceFragment(fragment);
            }
        });

        // The timer callbacks write to progressBar and timerText, so both are bound before
        // timer.start() below.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half around so the fill is anchored at the far end and shrinks toward it.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Built after the listeners are attached; they use it only on clicks, which come after
        // this method returns.
        tts = new SpeechHelper();
        tts.init(getActivity());

        // Full length on first run: duracion 20 means 20000 ms in 100 ms steps.
        long millisInFuture = duracion*1000;
        long countDownInterval = 100;
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                if (pausar || saltar) {
                    return;
                }
                //fragment pausa ejercicio
                onCountdownFinished();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausar || saltar) {
                    // El conteo regresivo se ha pausado, salir del bloque onTick
                    cancel();
                    return;
                }
                // Seconds shown are truncated, so 1999 ms shows 1.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duracion * 10));
                progressBar.setProgress(progress);
                tiempoRestante = millisUntilFinished;
            }
        };
        // Stops a timer from an earlier view of this same instance; countdown is null the first
        // time.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Raising pausar makes the running timer cancel itself on its next tick.
        pausar = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts just the GIF; the countdown waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Called from onFinish only when both flags are false. It clears the bar, beeps if pito is on,
     * and announces pausa plus instru if voz is on. It then opens PauseExerciseFragmentC.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        boolean pit = pref.getBoolean("pito",true);
        if (pit) {
            AlertSound.playAlert(getActivity());
        }
        boolean voz = pref.getBoolean("voz",true);
        if (voz) {
            String sal = getResources().getString(R.string.pausa);
            sal = sal+instru;
            tts.speak(sal);
        }
        PauseExerciseFragmentC fragment = new PauseExerciseFragmentC();
        replaceFragment(fragment);
    }

    /**
     * Next exercise's title, used in forward announcements.
     */
    String instru;
    /**
     * Replaces the content of the content_main container with the given fragment and commits
     * without a back-stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    String gifUrl;
    String videoUrl;
}
