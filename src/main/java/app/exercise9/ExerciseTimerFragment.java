/*
 * Runs one timed exercise step, using the 01 fields of CoolEnt04 for its title, GIF and video and
 * parsing its seconds from CoolEnt04.timeExercise. A TickCountdownTimer ticking every 100 ms
 * updates a seconds label and a progress bar and records remainingMillis. The flags paused and
 * skipped, shared by the buttons, onPause and every timer callback, make a running timer cancel
 * itself and keep onFinish from advancing. The resume button restarts from remainingMillis. Only
 * the forward button and an undisturbed finish leave the step, both to ExercisePauseFragment1.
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
import exercise.pause.ExercisePauseFragment1;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment extends Fragment {
    private int durationSeconds;
    String title,description, gifUrl,instructionText,videoUrl;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause and left buttons, the info panel, the forward button and onPause, and
     * cleared only by the resume button. While it is true, ticks cancel the timer and onFinish
     * returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the forward button, right before the fragment is replaced, so the old timer
     * cannot advance a second time.
     */
    private boolean skipped = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener datos del ejercicio actual

        title = CoolEnt04.title01;
        description = CoolEnt04.desc01;
        gifUrl = CoolEnt04.gifUrl01;
        videoUrl = CoolEnt04.videoUrl01;
        // instructionText holds CoolEnt04.title02 and is spoken after the pausa string when this
        // step moves on to ExercisePauseFragment1.
        instructionText = CoolEnt04.title02;

        // Configurar elementos de la vista
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        String exerciseTitle = title;
        String exerciseDesc = description;
        String exerciseGif = gifUrl;
        String exerciseVideo = videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon gets a fixed 100 px; the repeated
        // assignment below sets the same value.
        ejer1.getLayoutParams().height = 100;

        ejer1.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown, and returning does not restart
                // it; only the resume button does.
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

        // Integer.parseInt throws NumberFormatException unless timeExercise is a plain integer.
        // The same value sets the start time and the progress divisor.
        durationSeconds = Integer.parseInt(CoolEnt04.timeExercise); // Duración del ejercicio (en segundos)
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused=false;
                skipped=false;


                // Reanudar con el tiempo restante
                long millis = remainingMillis;
                // Resuming starts a new timer from the last remainingMillis. The old timer, held
                // in timer, is cancelled here first, so two timers never run at once; a paused
                // one has usually already cancelled itself on its next tick.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onFinish() {
                        // A timer that reaches zero after a pause or skip must not play cues or
                        // replace the fragment.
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
                            // Integer division floors the label to whole seconds, so 9999 ms shows
                            // 9.
                            timerText.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (leftTimeInMilliseconds / (durationSeconds * 10));
                            // The time left is divided by durationSeconds * 10, giving a
                            // percentage of the full time. For 20 s the divisor is 200, so 5000 ms
                            // left gives 25.
                            progressBar.setProgress(progress);
                            remainingMillis = leftTimeInMilliseconds;
                        }


                    }
                };
                timer.start();




                // Voice cues are on by default when the "voz" preference was never stored.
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

                // The running timer sees this flag within about 100 ms, cancels itself, and keeps
                // remainingMillis at the last value shown.
                paused=true;
            }
        });




        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the forward button, this one does not leave the step. It pauses exactly
                // like the pause button, and the user resumes with the resume button.
                gifView.stopAnimation();



                if (preferences.getBoolean("voz", true)) {




                    String pause = getResources().getString(R.string.sn_pause);

                    speaker.speak(pause);



                }

                paused=true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Both flags go up before navigating, so the running timer neither keeps ticking
                // nor calls advanceToNext from its onFinish.
                paused=true;
                skipped=true;

                if (preferences.getBoolean("voz", true)) {




                    String pause = getResources().getString(R.string.pausa);

                    speaker.speak(pause + instructionText);



                }
                replaceFragment(new ExercisePauseFragment1());
            }
        });













        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks from the opposite end as the progress value falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        // Built after the listeners above, which is enough because none of them can fire before
        // this method returns the view.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The product is computed in int and then widened, so 45 s becomes 45000 ms.
        long millis = durationSeconds * 1000;
        // On a fresh instance timer is null. When the view is rebuilt for the same fragment, this
        // stops the earlier countdown so that only one runs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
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
     * commit schedules the replacement of R.id.content_main, so the new fragment appears after the
     * current callback returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragManager = getParentFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        fragTransaction.replace(R.id.content_main, fragment);
        fragTransaction.commit();
    }
    /**
     * Reached only from an undisturbed onFinish. It clears the bar, plays the beep when "pito" is
     * on (default on) and the spoken cue when "voz" is on, then moves on.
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
        replaceFragment(new ExercisePauseFragment1());

    }
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // The countdown stops when the fragment leaves the foreground, and onStart restarts only
        // the GIF, not the timer.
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
