/*
 * Runs one timed exercise screen. It loads this step's title, description, animation and video
 * from static WEnt05 fields, plays the animation, and counts down the seconds parsed from
 * WEnt05.exerciseSeconds while updating a seconds label and a progress bar. The click handlers,
 * lifecycle callbacks and timer callbacks all share the paused and skipped flags. Once either flag
 * is set, a running timer cancels itself on its next tick, and continue restarts from the time
 * saved in remainingMillis. Finishing, or pressing previous or next, can speak an announcement and
 * then replaces this fragment in content_main with a pause screen.
 */
package app.exercise41;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause4.ExercisePause4Fragment;
import exercise.pause4.ExercisePauseOneFragment;

import com.bumptech.glide.Glide;

import app.sound.AlertSound;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment4 extends Fragment{

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;

    private SharedPreferences prefs;

    /**
     * Exercise length in whole seconds. It sizes both the first countdown and the progress
     * percentage, so a value of zero makes the progress division in onTick throw
     * ArithmeticException.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue. While it is
     * true, ticks cancel the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by previous and next so that a timer that is still live cannot also call finishExercise
     * and navigate a second time.
     */
    private boolean skipped = false;
    /**
     * The remaining time seen by the last live tick, in milliseconds. It stays 0 until the first
     * tick, so continue pressed before any tick starts a timer with no time left.
     */
    private long remainingMillis = 0;

    String gifUrl;
    String videoUrl;
    /**
     * Spoken after R.string.pausa on next and on a normal finish. It is filled from title5, while
     * title comes from title4.
     */
    String voiceText;
    String title,description;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read once per view creation. Later changes to them reach this
        // screen only when onCreateView runs again.
        title = WEnt05.title4;
        description = WEnt05.desc4;
        gifUrl = WEnt05.gif4;
        videoUrl = WEnt05.video4;

        voiceText = WEnt05.title5;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams sizes are in pixels, so this is 100 px at any screen density.
        layoutParams.height = 100;
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen halts the countdown. On return it stays halted until
                // continue is pressed, because nothing else clears paused.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descriptionExtra);
                i.putExtra("gif", gifExtra);
                i.putExtra("video", videoExtra);
                startActivity(i);
            }
        });

        // Cargar preferencias generales
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener segundos del ejercicio
        seconds = Integer.parseInt(WEnt05.exerciseSeconds);

        //Boton  continuar
        ImageView continua =  rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resumes from the last recorded tick. For example, pausing with 12400 ms left
                // restarts a 12400 ms timer, not the full exercise.
                long millisInFuture = remainingMillis; // tiempo que queda por continuar

                // The old timer is cancelled first so that two timers never write the same fields,
                // which would happen if continue were pressed while the countdown is still
                // running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {

                    @Override
                    public void onFinish() {
                        // A timer that ends after a pause or skip must not beep, speak and
                        // navigate away from a screen that is halted or already replaced.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long intervalRestante) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(intervalRestante / 1000));
                            // Scales the remaining fraction to 0–100. With seconds = 30, 15000 ms
                            // left gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progreso = (int) (intervalRestante / (seconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = intervalRestante;
                        }
                        else {
                            // This is how a pause takes effect: the timer cancels itself here, and
                            // remainingMillis keeps the value from the last live tick.
                            cancel();
                        }
                    }

                };
                timer.start();

                boolean switchPreference = prefs.getBoolean("voz", true);

                if (switchPreference) {
                    String textoReanudar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textoReanudar);
                }

            }
        });

        //Boton pausa
        ImageView pausa =  rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                boolean switchPreference = prefs.getBoolean("voz", true);

                // Si el switch de voz si está activado
                if (switchPreference) {
                    String textoSn = getResources().getString(R.string.sn_pause);
                    speaker.speak(textoSn);
                }

                // Pause does not cancel the timer directly. The next tick sees this flag and
                // cancels it.
                paused = true;
            }
        });

        //Boton anterior
        ImageView retroceder =  rootView.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true; // detener temporizador actual
                skipped = true; // marcar omisión

                // Si el switch de voz si está activado
                if (prefs.getBoolean("voz", true)) {
                    String textoSp = getResources().getString(R.string.pausa);
                    speaker.speak(textoSp + title);
                }

                // Previous speaks this exercise's own title and opens ExercisePause4Fragment. Next
                // and finish instead use voiceText and ExercisePauseOneFragment.
                showFragment(new ExercisePause4Fragment());

            }
        });

        //Boton siguiente
        ImageView adelantar =  rootView.findViewById(R.id.right);
        adelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // detener temporizador actual
                paused = true;

                // marcar omisión
                skipped = true;

                // Si el switch de voz si está activado
                if (prefs.getBoolean("voz", true)) {
                    String textoSp = getResources().getString(R.string.pausa);
                    speaker.speak(textoSp + voiceText);
                }
                showFragment(new ExercisePauseOneFragment());

            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer); // Obtenemos el id de timer para mostrar en un TextView los segundos restantes
        speaker = new SpeechHelper();
        // The speaker is created after the listeners are attached. This works because clicks only
        // arrive after onCreateView returns, and the timer starts below.
        speaker.init(getContext()); // Se debe de inicializar para poder usar esta clase posteriormente

        // The product is computed as an int before widening. For example, 45 seconds gives 45000
        // ms, but values above 2147483 seconds would wrap.
        long millisInFuture = seconds * 1000; // Tiempo total inicial del temporizador

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long intervalRestante) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(intervalRestante / 1000));
                    int progreso = (int) (intervalRestante / (seconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = intervalRestante;
                }
                else
                    cancel();
            }

        };
        timer.start();

        return rootView;
    }

    /**
     * Only the onFinish of a timer that was neither paused nor skipped reaches this method. The
     * "pito" and "voz" switches both default to on when unset.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        // Si el switch de pito si está activado
        if (prefs.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        // Si el switch de voz si está activado
        if (prefs.getBoolean("voz", true)) {
            String textoSp = getResources().getString(R.string.pausa);
            speaker.speak(textoSp + voiceText);
        }

        showFragment(new ExercisePauseOneFragment()); // Mostrar fragmento de pausa
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground halts the countdown at its next tick.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation. paused stays set, so after returning, the countdown
        // needs continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment nextFrag) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction(); // Comienza un FragmentTransaction
        // This replacement is not added to the back stack, and commit is carried out
        // asynchronously.
        transaction.replace(R.id.content_main, nextFrag); // Coloca el nextFrag en el contenedor content_main
        transaction.commit(); // Confirma la transacción
    }
}
