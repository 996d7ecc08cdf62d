/*
 * Runs one timed exercise step. It shows the step's title and GIF, taken from static fields of
 * CoolEnt04, and counts down the seconds parsed from CoolEnt04.timeExercise with a
 * TickCountdownTimer that ticks every 100 ms, mirroring the time left in a text view and a
 * progress bar. Every timer callback reads the shared flags paused and skipped, so buttons and
 * lifecycle callbacks stop a countdown just by setting them. Resuming builds a fresh timer from
 * remainingMillis. A countdown that ends undisturbed goes through advanceToNext to
 * ExercisePause11Fragment, and the side buttons swap in a pause fragment at once.
 */
package app.exercise9;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
import exercise.pause.ExercisePause10Fragment;
import exercise.pause.ExercisePause11Fragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerAltFragment extends Fragment {
    private  int durationSeconds;
    String title, description, gifUrl,instructionText,videoUrl;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info panel, the side buttons and onPause. While it is true, the
     * running timer cancels itself on its next tick and onFinish does nothing. Only the resume
     * button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the side buttons just before the fragment is replaced, so a
     * pending timer cannot call advanceToNext afterwards.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unpaused tick. The resume button starts its new timer from
     * this value, and it stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = CoolEnt04.title10;
        description = CoolEnt04.desc10;
        gifUrl = CoolEnt04.gifUrl10;
        videoUrl = CoolEnt04.videoUrl10;
        // instructionText holds CoolEnt04.title11, which is spoken after the pausa string whenever
        // this step moves on to ExercisePause11Fragment.
        instructionText = CoolEnt04.title11;


        // Configurar elementos de la vista
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        String exerciseTitle = title;
        String exerciseDesc = description;
        String exerciseGif = gifUrl;
        String exerciseVideo = videoUrl;


        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so the ejer10 icon gets a fixed 100 px height
        // whatever the screen density.
        ejer10.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown just as the pause button does,
                // and only the resume button restarts it.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle);
                intent.putExtra("desc", exerciseDesc);
                intent.putExtra("gif", exerciseGif);
                intent.putExtra("video", exerciseVideo);
                startActivity(intent);

            }
        });




        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeExercise is a plain integer
        // string. The value sets both the starting time and the progress divisor used on every
        // tick.
        durationSeconds =  Integer.parseInt(CoolEnt04.timeExercise);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                gifView.startAnimation();
                paused=false;
                skipped=false;


                // Reanudar con el tiempo restante
                long millis = remainingMillis;
                // This replaces the old timer, starting from the time left when it was stopped.
                // The old timer, held in timer, is cancelled here first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onFinish() {
                        // Without this check, a timer reaching zero after the user paused or left
                        // could still play the cues and replace the fragment.
                        if (paused || skipped) {
                            return;
                        }
                        advanceToNext();
                    }

                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        // Realizar acciones al avanzar el tiempo

                        if(paused || skipped) this.cancel();
                        else {
                            // Integer division floors to whole seconds, so 29950 ms left shows 29.
                            timerText.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (leftTimeInMilliseconds / (durationSeconds * 10));
                            // The divisor durationSeconds * 10 turns the time left into a
                            // percentage of the full duration. With 30 s the divisor is 300, so
                            // 15000 ms left gives 50, the full time gives 100, and the value falls
                            // toward 0.
                            progressBar.setProgress(progress);
                            remainingMillis = leftTimeInMilliseconds;
                        }


                    }
                };
                timer.start();


                if (preferences.getBoolean("voz", true)) {




                    String weiter = getResources().getString(R.string.sn_weiter);

                    speaker.speak(weiter );



                }




            }
        });































        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();



                if (preferences.getBoolean("voz", true)) {




                    String pause = getResources().getString(R.string.sn_pause);

                    speaker.speak(pause);



                }

                // No timer call is needed here. The running timer sees paused within about 100 ms,
                // cancels itself and leaves remainingMillis at the last value shown.
                paused=true;
            }
        });





        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Both flags are set before the cue and the replacement, so neither the next tick
                // nor onFinish of the running timer can act once this fragment is gone.
                paused=true;
                skipped=true;

                if (preferences.getBoolean("voz", true)) {




                    String pause = getResources().getString(R.string.pausa);

                    speaker.speak(pause + title);



                }
                // Going back leads to ExercisePause10Fragment, while the forward button and a
                // finished countdown both lead to ExercisePause11Fragment.
                replaceFragment(new ExercisePause10Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                paused=true;
                skipped=true;

                if (preferences.getBoolean("voz", true)) {




                    String pause = getResources().getString(R.string.pausa);

                    speaker.speak(pause + instructionText);



                }
                replaceFragment(new ExercisePause11Fragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value shrink it from the
        // opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        long millis = durationSeconds * 1000;
        // timer is null on a fresh instance. The check matters only if this view is built again
        // for the same fragment, when the old countdown must stop so that two do not run.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer( millis, 100){
            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                advanceToNext();
            }

            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Realizar acciones al avanzar el tiempo

                if(paused || skipped) this.cancel();
                else {
                    timerText.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (leftTimeInMilliseconds / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = leftTimeInMilliseconds;
                }


            }
        };
        timer.start();

        return view;
    }





    /**
     * commit only schedules the transaction, so the swap into R.id.content_main takes effect after
     * the current callback returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragManager = getParentFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        fragTransaction.replace(R.id.content_main, fragment);
        fragTransaction.commit();
    }

    /**
     * Called only from onFinish when neither flag is set. It empties the bar and plays the beep
     * and the voice cue, each of which defaults to on when its preference was never stored.
     */
    private void advanceToNext() {


        // Reiniciar la barra de progreso
        progressBar.setProgress(0);




        // Verificar si se debe reproducir el pito y hacerlo si es necesario
        if (preferences.getBoolean("pito", true)) {


            AlertSound.playAlert(getContext());
        }

        // Verificar si se debe reproducir una instrucción por voz y hacerlo si es necesario
        if (preferences.getBoolean("voz", true)) {




            String pause = getResources().getString(R.string.pausa);

            speaker.speak(pause + instructionText);




}
        replaceFragment(new ExercisePause11Fragment());

    }
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // Leaving the foreground pauses the countdown. onStart later restarts only the GIF, so the
        // countdown waits for the resume button.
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

}
