/*
 * Runs one timed exercise screen: it shows the fourth exercise's title and GIF from the static
 * fields of EstMusc02 and counts exerciseSeconds down in 100 ms steps on a label and a progress
 * bar. When the count ends it may beep, may speak the next exercise's title, and swaps in
 * PauseExerciseFragmentB. The buttons never cancel a timer directly. They set the shared flags
 * pausar and saltar, and the running timer reads them on each tick and cancels itself.
 * tiempoRestante carries the time left at the last tick over to the fresh timer that the continue
 * button builds. Speech and the beep are switched by the voz and pito preferences, both defaulting
 * to true.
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

import app.pause2.PauseExerciseFragmentA;
import app.pause2.PauseExerciseFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Holds the view references and countdown state that the click handlers, both timers and the
 * lifecycle callbacks share; onCreateView sets all of it up.
 */
public class Exercise4Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed once and used both as the starting time and as the
     * progress divisor.
     */
    private int duracion;
    private SharedPreferences pref;
    String titulo;
    String desc;
    /**
     * Stays null until onCreateView creates it, which happens before any button handler can run.
     */
    private SpeechHelper tts = null;
    /**
     * Set by the pause, info and skip buttons and by onPause, and cleared by the continue button;
     * a running timer sees it on its next tick and cancels itself.
     */
    private boolean pausar = false;
    /**
     * The timer currently counting, kept so that starting another one can cancel it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only when skipping to a neighbouring screen; with pausar it stops a late onFinish from
     * navigating after this screen was left.
     */
    private boolean saltar = false;
    /**
     * Milliseconds left as of the latest tick; starts at 0 and becomes the starting time of the
     * timer built by the continue button.
     */
    private long tiempoRestante = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // instru holds the following exercise's title, which is what gets announced on the forward
        // paths.
        titulo = EstMusc02.title04;
        desc = EstMusc02.desc04;
        gifUrl = EstMusc02.gifUrl04;
        videoUrl = EstMusc02.videoUrl04;
        instru = EstMusc02.title05;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Snapshots of the values loaded above, captured by the info listener and sent to the
        // detail activity.
        final String titulo1 = titulo;
        final String desc1 = desc;
        final String gif1 = gifUrl;
        final String video1 = videoUrl;
        // Marks this exercise's slot icon (ejer4) and sets its height to 100 pixels before the
        // first layout pass.
        ImageView inf = rootView.findViewById(R.id.ejer4);
        inf.setImageResource(R.drawable.ic_tool_8);
        inf.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Setting pausar stops the countdown at its next tick while the detail activity is
                // open; it resumes only when continue is pressed. The extras use the keys titulo,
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

        // voz gates every spoken cue and pito gates the end-of-exercise beep.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain decimal
        // integer, which aborts creating the view.
        duracion = Integer.parseInt(EstMusc02.exerciseSeconds);

        //Continuar el ejercicio
        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                gifImageView.startAnimation();
                pausar = false;
                saltar = false;
                // Resumes from the last time saved by a tick rather than restarting. A fresh timer
                // is built on every press, and one that is already running is cancelled first,
                // so only one counts at a time.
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
                        // Remaining time as a percentage of duracion. With duracion 30 the divisor
                        // is 300, so 30000 ms left gives 100 and 15000 ms gives 50; integer
                        // division truncates, so 14950 ms gives 49.
                        int progress = (int) (millisUntilFinished / (duracion * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so that a later continue picks up from here.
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
                // Pause only raises the flag; the timer cancels on its next tick, and
                // tiempoRestante keeps the last value shown.
                pausar = true;
            }
        });

        //Ir al fragment anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment is replaced, so the old timer neither
                // keeps counting nor runs onCountdownFinished once this screen is gone.
                pausar = true;
                saltar = true;
                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own title, while the forward paths
                    // announce instru.
                    sal = sal+titulo;
                    tts.speak(sal);
                }
                PauseExerciseFragmentA fragment = new PauseExerciseFragmentA();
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
                // Same destination as a finished countdown, but without the beep.
                PauseExerciseFragmentB fragment = new PauseExerciseFragmentB();
                replaceFragment(fragment);
            }
        });

        // progressBar and timerText must be assigned before timer.start() below, because every
        // tick writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn puts the fill at the opposite end, so the bar drains toward that side as
        // progress falls.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // The listeners above only reach tts when clicked, after this method has returned and tts
        // has been initialised.
        tts = new SpeechHelper();
        tts.init(getActivity());

        // The first run counts the full exercise, e.g. duracion 30 gives 30000 ms ticking every
        // 100 ms.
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
                // Whole seconds left, truncated: 2900 ms shows 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duracion * 10));
                progressBar.setProgress(progress);
                tiempoRestante = millisUntilFinished;
            }
        };
        // Cancels a timer left by an earlier view of this same fragment instance; on first
        // creation countdown is null.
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
        // Leaving the screen raises pausar, so the timer cancels itself on its next tick.
        pausar = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts here; the countdown stays stopped until the continue button
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Reached from onFinish only when neither flag is set. It empties the bar, beeps if pito is
     * on, and speaks the pausa text plus instru if voz is on. It then moves to
     * PauseExerciseFragmentB.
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
        PauseExerciseFragmentB fragment = new PauseExerciseFragmentB();
        replaceFragment(fragment);
    }

    /**
     * Title of the following exercise, appended to the pausa string when moving forward.
     */
    String instru;
    String gifUrl;
    String videoUrl;
    /**
     * Puts the given fragment in place of whatever is in the content_main container; the
     * transaction is committed without a back-stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
