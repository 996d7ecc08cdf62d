/*
 * Drives the timed exercise for WEnt09's entries numbered 14: it displays the title and GIF and
 * counts WEnt09.exerciseSeconds down in 100 ms ticks. When time runs out it moves to
 * PauseExerciseThreeFragment with an optional beep and spoken cue. Skip left and right lead to
 * PauseExerciseTwoFragment and PauseExerciseThreeFragment. Apart from continue, which cancels and
 * rebuilds the timer, handlers and lifecycle callbacks steer it only through the paused and
 * skipping flags, which the timer checks on each tick and in onFinish.
 */
package app.exercise10;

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

import app.exercise.pause4.PauseExerciseThreeFragment;
import app.exercise.pause4.PauseExerciseTwoFragment;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerPageF extends Fragment {
    /**
     * Seconds for the countdown; parsing fails with NumberFormatException on non-integer text, and
     * the value divides every progress update, so zero is not allowed.
     */
    private int totalSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;

    private TextView timerText; // Variable global para el TextView del temporizador
    private ProgressBar progressBar;
    /**
     * Set by info, pause, both skips and onPause; cleared solely by continue, and every tick tests
     * it.
     */
    private boolean paused = false;
    /**
     * Only the skip buttons set it; together with paused it stops the old timer from replacing the
     * fragment once more.
     */
    private boolean skipping = false;
    private app.speech.TickCountdownTimer timer;
    private GifImageView gifView;
    /**
     * Remaining milliseconds captured by the last live tick; 0 until then, and the starting length
     * for the timer continue creates.
     */
    private long remainingMillis = 0;


    /**
     * Snapshot of WEnt09 fields taken in onCreateView; ejercicio_voice comes from exerciseTitle15,
     * one past this page's title.
     */
    String ejercicio_titulo, ejercicio_desc, ejercicio_gif, ejercicio_video, ejercicio_voice;

    // Se llama al terminar la cuenta atrás sin pausa ni salto
    private void onCountdownFinished() {

        // The bar is emptied, then the beep and announcement each run only if their preference,
        // defaulting to true, allows.
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {


            AlertSound.playAlert(getContext()); // Reproducir sonido de alerta

        }

        if (prefs.getBoolean("voz", true)) {

            String voz = getResources().getString(R.string.pausa);
            voice.speak(voz + ejercicio_voice);
        }




        // Same destination as the right skip.
        PauseExerciseThreeFragment nextFragment = new PauseExerciseThreeFragment();
        replaceFragment(nextFragment);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio_titulo = WEnt09.exerciseTitle14;
        ejercicio_desc = WEnt09.exerciseDesc14;
        ejercicio_gif = WEnt09.exerciseGif14;
        ejercicio_video = WEnt09.exerciseVideo14;
        ejercicio_voice = WEnt09.exerciseTitle15;

        TextView titulo = root.findViewById(R.id.titulo);

        titulo.setText(ejercicio_titulo);

        gifView = root.findViewById(R.id.gifImageView);

        // Tying Glide to this fragment lets the GIF request follow the fragment's lifecycle.
        Glide.with(ExerciseTimerPageF.this)
            .load(ejercicio_gif)
            .into(gifView);



        final String ejercicio_titulo_d = ejercicio_titulo ;
        final String ejercicio_desc_d = ejercicio_desc ;
        final String ejercicio_gif_d = ejercicio_gif;
        final String ejercicio_video_d = ejercicio_video;


        ImageView ejercicioImageView = root.findViewById(R.id.ejer14);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        layoutParams.height = 100;



        LinearLayout info = root.findViewById(R.id.info);
        // Opening details halts the countdown via paused; it does not resume when the user
        // returns.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                paused = true;


                Intent i = new Intent(getContext(),
                        DetailActCls.class);

                i.putExtra("titulo",ejercicio_titulo_d);
                i.putExtra("desc",ejercicio_desc_d);
                i.putExtra("gif",ejercicio_gif_d);
                i.putExtra("video",ejercicio_video_d);
                startActivity(i);


            }
        });

        prefs =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        totalSeconds =  Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView intervalContinue = root.findViewById(R.id.continuar);
        // Clears both flags before starting, otherwise the new timer's first tick would cancel it;
        // the previous timer is cancelled so only one writes the views. With 4700 ms saved, the
        // new timer counts down from 4700 ms.
        intervalContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                gifView.startAnimation();

                paused = false;
                skipping = false;

                // Lógica para reanudar el temporizador desde donde se quedó
                if (timer != null) {
                    timer.cancel();
                }
                timer = new app.speech.TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!paused && !skipping) {

                            timerText.setText(String.valueOf(millis / 1000));

                            // Calcula el progreso como un valor entero directo (de 0 a 100)
                            int progress = (int) (millis / (totalSeconds * 10)); // Aquí se mantiene la escala original

                            // Percent left: totalSeconds 45 and 9000 ms give 9000 / 450 = 20.
                            progressBar.setProgress(progress);

                            remainingMillis = millis;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returns when the run was interrupted, so a skip's replace is not
                        // followed by another.
                        if (paused || skipping) {
                            return;
                        }

                        onCountdownFinished();

                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.sn_weiter);
                    voice.speak(txt);

                }


            }
        });


        ImageView intervalPause = root.findViewById(R.id.pausa);
        // Only raises paused after the spoken cue; the timer stops itself on its next tick and
        // remainingMillis keeps the last value.
        intervalPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.sn_pause);
                    voice.speak(txt);

                }
                paused = true;


            }
        });


        ImageView intervalLeft = root.findViewById(R.id.left);
        // Goes back to PauseExerciseTwoFragment, speaking this page's title; raising both flags
        // before replaceFragment silences the old timer.
        intervalLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.pausa) + ejercicio_titulo;
                    voice.speak(txt);

                }



                PauseExerciseTwoFragment nextFragment = new PauseExerciseTwoFragment();
                replaceFragment(nextFragment);


            }
        });


        ImageView intervalRight = root.findViewById(R.id.right);
        // Goes forward to PauseExerciseThreeFragment announcing ejercicio_voice, as the timer's
        // end would.
        intervalRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.pausa) + ejercicio_voice;
                    voice.speak(txt);

                }


                PauseExerciseThreeFragment nextFragment = new PauseExerciseThreeFragment();
                replaceFragment(nextFragment);

            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so it shrinks toward the far side.
        progressBar.setRotation(180);


        timerText = root.findViewById(R.id.timer);



        voice = new SpeechHelper();
        voice.init(getContext());



        // Starts last, once timerText, progressBar and voice exist, because its ticks and finish
        // use all three.
        timer = new app.speech.TickCountdownTimer(totalSeconds*1000, 100) {
            @Override
            public void onTick(long millis) {
                if (!paused && !skipping) {

                    timerText.setText(String.valueOf(millis / 1000));

                    // Calcula el progreso como un valor entero directo (de 0 a 100)
                    int progress = (int) (millis / (totalSeconds * 10)); // Aquí se mantiene la escala original

                    progressBar.setProgress(progress);

                    remainingMillis = millis;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }


        };
        timer.start();

        return root;
    }

    /**
     * Raising paused here stops the countdown and makes any later onFinish return before a
     * fragment transaction.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        paused = true;

    }

    /**
     * Also runs on first display; it restarts the GIF only, never the timer.
     */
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

    // Método para reemplazar el fragmento actual por uno nuevo
    public void replaceFragment(Fragment fragment) {
        // Puts the new fragment in R.id.content_main without a back stack entry; commit queues the
        // change for later execution.
        FragmentTransaction transition = getParentFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual por el nuevo fragmento
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }



}
