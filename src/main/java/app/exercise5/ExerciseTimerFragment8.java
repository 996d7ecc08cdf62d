/*
 * Runs one timed exercise screen for WEnt08's exercise 8. onCreateView loads its title and GIF
 * into the shared layout, parses the duration text into seconds and starts a TickCountdownTimer
 * that drives the counter text and the progress bar. The button listeners, the lifecycle callbacks
 * and each timer's callbacks share the paused and skipCurrentLoop flags. A timer that sees either
 * flag on a tick cancels itself, and play later rebuilds one from the saved timeLeft. When the
 * countdown ends unpaused, onExerciseFinished beeps, speaks and replaces this fragment with
 * ExercisePauseAltFragment via showFragment.
 */
package app.exercise5;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause2.ExercisePauseAltFragment;
import app.exercise.pause2.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragment8 extends Fragment {


    /**
     * Seconds parsed once from WEnt08.exerciseSecondsText; it feeds both the first timer's length
     * and the percentage divisor.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    private SharedPreferences prefs;



    private TextView tvCounter;
    private ProgressBar progressBar;




    /**
     * Exercise 8 texts from WEnt08. titulo, desc, gf and vd are passed to the detail screen, and
     * db holds exercise9Title, spoken when leaving right or finishing.
     */
    String titulo, desc, gf, vd, db;

    /**
     * Last remaining time seen by a tick, in milliseconds; play restarts from it, and it is 0
     * before the first tick.
     */
    private long timeLeft = 0; // segundo faltante



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //texto de ejercicio
        titulo = WEnt08.exercise8Title;
        desc = WEnt08.exercise8Desc;
        gf = WEnt08.exercise8Gif;
        vd = WEnt08.exercise8Video;
        db = WEnt08.exercise9Title;

        //cargar texto
        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(titulo);


        //cargar gif
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gf).into(gifView);



        //boton de ejercicicio

        ImageView elejer = view.findViewById(R.id.ejer8);

        elejer.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels on the existing layout params object.
        elejer.getLayoutParams().height = 100;



        //info
        LinearLayout cargar = view.findViewById(R.id.info);



        cargar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // stop the gif animation
                gifView.stopAnimation();
                // Pauses via the flag only, so the running timer cancels on its next tick and the
                // countdown needs play to continue.
                paused=true;
                Intent cargar_ejer = new Intent(getContext(), DetailActCls.class);
                cargar_ejer.putExtra("titulo", titulo);
                cargar_ejer.putExtra("desc", desc);
                cargar_ejer.putExtra("gif", gf);
                cargar_ejer.putExtra("video", vd);
                startActivity(cargar_ejer);


            }

        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        //tiempo
        String dur = WEnt08.exerciseSecondsText;


        durationSeconds = Integer.parseInt(dur);    // texto de duracion de ejercicio

        //play
        ImageView play = view.findViewById(R.id.continuar);

        //pausa
        ImageView paus = view.findViewById(R.id.pausa);

        //izquierda
        ImageView izquierda = view.findViewById(R.id.left);

        //derecha
        ImageView derecha = view.findViewById(R.id.right);



        //play
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start the gif animation
                gifView.startAnimation();

                // Clearing skipCurrentLoop as well lets the rebuilt timer run after a left or
                // right press had set it.
                paused=false;
                skipCurrentLoop=false;
                // start AGAIN timer


                if (timer != null) {
                    timer.cancel();
                }
                // Counts from the saved timeLeft: stopped with 8,300 ms left, the restart runs
                // 8,300 ms, not the full duration.
                timer = new TickCountdownTimer(timeLeft, 100) {

                    @Override
                    public void onFinish() {
                        // Reaching zero while paused changes nothing; the screen stays until a
                        // button is used.
                        if (paused) {
                            return;
                        }
                        onExerciseFinished();

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(paused)
                        {
                            // The timer stops itself here, leaving timeLeft at the previous tick's
                            // value.
                            cancel();

                        }
                        else if (skipCurrentLoop)
                        {
                            cancel();
                        }
                        else {
                            tvCounter.setText("" + (millisUntilFinished / 1000));

                            // Percent remaining is ms / (seconds × 10): for a 20 s exercise with
                            // 8,000 ms left, 8,000 / 200 = 40.
                            int progressPct = (int)
                                    (millisUntilFinished /
                                            (durationSeconds * 10)
                                    );

                            progressBar.setProgress(progressPct);

                            // save current time for pause
                            timeLeft = millisUntilFinished;
                        }

                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String Start = getResources().getString(R.string.sn_weiter);
                    speaker.speak(Start);
                }
            }
        });

        //pausa
        paus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }


                // The timer is not cancelled here; its next tick sees paused and cancels itself.
                paused = true;

            }
        });

        //izquierda
        izquierda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting both flags ensures the old timer neither ticks on nor finishes after
                // this screen is replaced.
                paused=true;
                skipCurrentLoop=true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String x = pausa + titulo;
                    speaker.speak(x);
                }

                // Left opens ExercisePauseFragment, while right and normal finishing open
                // ExercisePauseAltFragment.
                showFragment(new ExercisePauseFragment());
            }
        });

        //derecha
        derecha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                paused=true;
                skipCurrentLoop=true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String x = pausa + db;
                    speaker.speak(x);
                }

                showFragment(new ExercisePauseAltFragment());
            }
        });





        //Progress Bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, the bar empties from the other side as the percentage falls.
        progressBar.setRotation(180);



        // Assigned before the timer starts because every tick writes the counter text.
        tvCounter = view.findViewById(R.id.timer);

        //Text to Speech
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The int product is widened to long; 20 s gives 20,000 ms.
        long totalTime = durationSeconds * 1000;

        // Start Timer

        if (timer != null) {
            // On the first view creation timer is null; a later one cancels the existing countdown
            // first.
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {

            @Override
            public void onFinish() {
                if (paused) {
                    return;
                }
                onExerciseFinished();

            }

            @Override
            public void onTick(long millisUntilFinished) {

                if(paused)
                {


                    cancel();

                }
                else if (skipCurrentLoop)
                {
                    cancel();
                }
                else {
                    tvCounter.setText("" + (millisUntilFinished / 1000));

                    int progressPct = (int)
                            (millisUntilFinished /
                                    (durationSeconds * 10)
                            );

                    progressBar.setProgress(progressPct);

                    // save current time for pause
                    timeLeft = millisUntilFinished;
                }

            }
        };
        // Counting begins as soon as the view is built, without a press of play.
        timer.start();


        return view;
    }

    private void onExerciseFinished()
    {

        // Clears the bar, since the final tick can leave a small nonzero percentage.
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }


        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String x = pausa + db;
            speaker.speak(x);
        }




        showFragment(new ExercisePauseAltFragment());
    }

    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by left and right before the screen is replaced, and cleared only by play.
     */
    private boolean skipCurrentLoop = false;


    @Override
    public void onPause() {

        super.onPause();
        gifView.stopAnimation();
        // Going to the background pauses the countdown; returning restarts the GIF in onStart but
        // not the timer.
        paused = true;
    }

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


    // Replace the main content with the given fragment
    public void showFragment(Fragment fragmentObj) {

        FragmentManager fmaManager = getParentFragmentManager();
        FragmentTransaction Obj_FragmentTransaction = fmaManager.beginTransaction();
        Obj_FragmentTransaction.replace(R.id.content_main, fragmentObj);
        // commit schedules the replacement; it does not run it at once.
        Obj_FragmentTransaction.commit();

    }





}
