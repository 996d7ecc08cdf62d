/*
 * Runs a timed exercise screen for the _13 entries of CoolEnt01. It shows the title and a
 * Glide-loaded animation, opens a detail activity on request, and counts down duracionEjer seconds
 * while updating a timer text and a rotated progress bar. Pause, info, left, right and onPause
 * never cancel the timer themselves. Instead they set paused or skipped, and the running timer
 * reads these on each tick and in onFinish. Play replaces the timer with one started from
 * remainingMillis. An unblocked finish plays an alert, speaks titulo_14 and moves to
 * ExercisePauseTwoFragment, as the right button does; left moves to ExercisePauseOneFragment.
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

import app.exercise.pause26.ExercisePauseOneFragment;
import app.exercise.pause26.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseThreeFragment extends Fragment {
    private SpeechHelper voice = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    /**
     * Shared stop flag: set by pause, info, left, right and onPause, and cleared only by play.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which leave the screen; play clears it again.
     */
    private boolean skipped = false;
    /**
     * Updated on every running tick and read only by play; it is still 0 if play is pressed before
     * any tick has run.
     */
    private long remainingMillis = 0;
    private int totalSeconds;
    String title,description,gifUrl,videoUrl,nextTitle;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;



        view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // This screen reads the _13 entries and announces titulo_14 as the next exercise.
        title = CoolEnt01.titulo_13;
        description = CoolEnt01.desc_13;
        gifUrl = CoolEnt01.gif_13;
        videoUrl = CoolEnt01.video_13;
        nextTitle = CoolEnt01.titulo_14;



        TextView tituloWodEj =  (TextView) view.findViewById(R.id.titulo);
        tituloWodEj.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imgView = (ImageView) view.findViewById(R.id.ejer13);

        // Setting Image resource and dimentions..
        imgView.setImageResource(R.drawable.ic_tool_8);
        imgView.getLayoutParams().height = 100;

        // Final snapshots taken when the view is built, read later by the click listener.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;


             //Boton Abrir Ejercicio con Detalle
        final LinearLayout btnAbrirEjercicio = (LinearLayout) view.findViewById(R.id.info);
        btnAbrirEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifView.stopAnimation();
                // The countdown stops on its next tick while the detail activity is shown; coming
                // back leaves it stopped until play is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                startActivity(intent);
            }
        });


        // Preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a positive integer string: parseInt throws NumberFormatException otherwise, and
        // the value is a divisor in the progress formula.
        totalSeconds = Integer.parseInt(CoolEnt01.duracionEjer);

        //Boton play

        final ImageView btnPlay = (ImageView) view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // A fresh timer per press. The running one is cancelled first, so pressing play
                // twice without pausing still leaves one timer on the views.
                long startTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped){
                            cancel();  // detener
                        } else {
                            // Integer division truncates, so 4999 ms left shows 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Equivalent to millis * 100 / (totalSeconds * 1000): with
                            // totalSeconds 45 and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;  // Guardar para reanudar
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Without this check, a skip landing between the last tick and the finish
                        // would still call finishExercise and replace the fragment again.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // The voz preference defaults to true when unset; the prompt is spoken after the
                // timer has started.
                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_weiter);
                    // voice is assigned later in onCreateView, but it is set before any click can
                    // be delivered.
                    voice.speak(soundText);
                }


            }
        });

        //Boton pause
        final ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifView.stopAnimation();


                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_pause);
                    voice.speak(soundText);
                }

                // Set after the spoken prompt; the timer sees it on its next tick and leaves
                // remainingMillis at the last shown value.
                paused = true;

            }
        });

        //Boton left
        final ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flags let the running timer cancel itself; this button does not cancel it.
                paused = true;              // detener timer
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.pausa) + title;
                    voice.speak(soundText);
                }

                // Left goes to ExercisePauseOneFragment; right and a normal finish go to
                // ExercisePauseTwoFragment.
                replaceFragment(new ExercisePauseOneFragment());

            }
        });

        //Boton right
        final ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;              // detener timer
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.pausa) + nextTitle;
                    voice.speak(soundText);
                }

                replaceFragment(new ExercisePauseTwoFragment());

            }
        });


        // Inicializar ProgressBar invertido
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotation by 180 degrees makes the bar shrink toward the other side as progress falls.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);


        // SpeechHelper inicializado PRIMERO
        voice = new SpeechHelper();
        voice.init(getContext());

        // Iniciar cuenta regresiva después
        long startTime = totalSeconds * 1000;
        // Only non-null when this same fragment instance has already created a view, so an old
        // timer is dropped before the new one.
        if (timer != null) {
            timer.cancel();
        }
        // The first run always spans the whole exercise, e.g. 45 seconds is 45000 ms, not
        // remainingMillis.
        timer = new TickCountdownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;  // Guardar
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marks the countdown stopped when leaving the foreground; onStart later restarts only the
        // animation, not the timer.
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

    // Este método se llama cuando el ejercicio finaliza
    private void finishExercise() {
        progressBar.setProgress(0);  // Progreso a 0 antes de continuar

        // The pito preference, default true, controls the alert; voz below controls speech
        // separately.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }


        if (prefs.getBoolean("voz", true)) {
            String soundText = getResources().getString(R.string.pausa) + nextTitle;
            voice.speak(soundText);
        }

        replaceFragment(new ExercisePauseTwoFragment());
    }




    /**
     * Replaces the content of content_main via the parent fragment manager with no back stack
     * entry; commit() is asynchronous.
     */
    public void replaceFragment(Fragment claseFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, claseFragment);
        fragmentTransaction.commit();
    }



}
