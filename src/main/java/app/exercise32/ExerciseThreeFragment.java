/*
 * Shows the exercise with index 03 from CoolEnt10 and counts down its length, stored once in
 * seconds. Each timer tick updates the timer text, the progress bar and remainingMillis. A tick
 * cancels its timer as soon as paused or skipped is set, and onFinish then does nothing. Pause,
 * the info screen and onPause set only paused, so continue can resume from remainingMillis. The
 * left button goes back to ExercisePauseFragment3. The right button and a normal finish both
 * announce the title with index 04 and open ExercisePauseFragment4.
 */
package app.exercise32;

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

import app.exercise29.ExercisePauseFragment4;
import app.exercise29.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseThreeFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    /**
     * Exercise length in whole seconds, used for the first timer and as the divisor in the
     * percentage formula.
     */
    private int seconds;
    /**
     * Title of the next exercise, with index 04, spoken by finishExercise and by the right button.
     */
    String resumeText;
    String title, description, gifUrl, videoUrl;

    private SpeechHelper speechHelper = null;
    private boolean paused = false; // Variable para controlar si la aplicación está en pausa
    /**
     * Only the newest timer is held, so any earlier timer is stopped only by a cancel call or by
     * its own flag check.
     */
    private TickCountdownTimer timer;
    private SharedPreferences preferences;
    private boolean skipped = false; // Variable para controlar si se saltó la cuenta regresiva
    /**
     * Called only when a timer runs out with both flags clear. It empties the bar and leaves the
     * timer text as the last tick set it. The "pito" preference gates the sound and "voz" gates
     * the speech, and both default to on.
     */
    private void finishExercise() {

        progressBar.setProgress(0);
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String next = resumeText;
            String alert = pause + next;
            speechHelper.speak(alert);
        }
        // Same destination as the right button, so finishing and skipping lead to the same screen.
        Fragment fragment = new ExercisePauseFragment4();
        showFragment(fragment);

    }
    /**
     * Holds 0 until the first tick runs; after that it holds the remainder seen at the latest
     * unpaused tick.
     */
    private long remainingMillis = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {

        // Shares its layout with the other steps; this step looks up the ejer3 view below.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, parent, false);

        // The CoolEnt10 fields with index 03 belong to this step. The field with index 04 gives
        // the spoken name of the next one.
        title = CoolEnt10.exerciseTitle03;
        description = CoolEnt10.exerciseDesc03;
        gifUrl = CoolEnt10.exerciseGif03;
        videoUrl = CoolEnt10.exerciseVideo03;

        resumeText = CoolEnt10.exerciseTitle04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(this.title);

        gifView =  view.findViewById(R.id.gifImageView);

        // Glide loads from gifUrl into the view without blocking. Starting and stopping the
        // animation is left to onStart, onStop and the buttons.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Snapshot copies for the info listener, taken after the fields above are filled.
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView tool = view.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Layout parameter sizes are in pixels, and this runs before the first layout, so no extra
        // layout request is needed.
        tool.getLayoutParams().height = 100;

        LinearLayout iconLayout = view.findViewById(R.id.info);
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The details screen opens with the countdown paused, and returning does not
                // resume it; onStart only restarts the gif.
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                Intent mostrarVideo = new Intent(getContext(), DetailActCls.class);
                mostrarVideo.putExtra("titulo", titleText);
                mostrarVideo.putExtra("desc", descText);
                mostrarVideo.putExtra("gif", gifLink);
                mostrarVideo.putExtra("video", videoLink);
                startActivity(mostrarVideo);
            }
        });

        // Fetched before any handler can run, because every alert branch reads "pito" or "voz"
        // from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The text must parse as an int, otherwise Integer.parseInt throws and onCreateView fails.
        seconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para reanudar la cuenta regresiva o ejecutar acciones necesarias
                gifView.startAnimation();
                paused = false; // Reanudar el temporizador
                skipped = false; // Reanudar el temporizador

                // The resumed timer starts from the stored remainder. Pressing continue without a
                // pause first cancels the running timer before this one starts.
                long millisTodo= remainingMillis;
                TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(millisTodo, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) { // Verificar si no está en pausa y no se saltó
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with seconds 20 and 5,000 ms left, 5000 / (20 * 10) = 25.
                            // The divisor is the full length, so the bar stays consistent across
                            // resumed timers.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                        } else {
                            cancel();
                        }
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = tickCountdownTimer;
                tickCountdownTimer.start();
                // Announced after the timer starts, so the speech does not delay the countdown.
                if(preferences.getBoolean("voz", true)){
                    String alert = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(alert);
                }
            }
        });

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String alert = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(alert);
                }
                // Only the flag is set here. The running timer notices it within one 100 ms tick
                // and cancels itself.
                paused = true;
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so no late onFinish from
                // this timer can also navigate.
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                skipped = true; // Indicar que se saltó la cuenta regresiva
                if(preferences.getBoolean("voz", true)){
                    String pauza = getResources().getString(R.string.pausa);
                    String siguiente = title;
                    // This text uses the current title, while the right button speaks resumeText.
                    // The strings are joined with no separator.
                    String alert = pauza + siguiente;
                    speechHelper.speak(alert);
                }
                Fragment fragment = new ExercisePauseFragment3();
                showFragment(fragment);

            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                // Setting skipped keeps the old timer's onFinish quiet, so it does not also call
                // finishExercise.
                skipped = true; // Indicar que se saltó la cuenta regresiva
                if(preferences.getBoolean("voz", true)){
                    String pauza = getResources().getString(R.string.pausa);
                    String siguiente = resumeText;
                    String alert = pauza + siguiente;
                    speechHelper.speak(alert);
                }
                Fragment fragment = new ExercisePauseFragment4();
                showFragment(fragment);

            }
        });


        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar appears mirrored as its value falls from 100.
        progressBar.setRotation(180);
        timerText =  view.findViewById(R.id.timer);

        // Inicializar el objeto SpeechHelper
        speechHelper = new SpeechHelper();
        // Set up before the first timer starts, since that timer's finish path speaks through it.
        speechHelper.init(getContext());
        // Crear una instancia de TickCountdownTimer con la duración y el intervalo deseados.
        long millisInicio= seconds*1000;
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(millisInicio, 100) {

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }


            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) { // Verificar si no está en pausa y no se saltó
                    // Truncating division shows whole seconds: 1,999 ms left shows 1.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                } else {
                    cancel();
                }
            }
        };
        // Comenzar el temporizador llamando al método start().
        if (timer != null) {
            // Cancels an earlier timer only when this method runs again on the same instance. On
            // first creation timer is null.
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown until the user presses continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation even while the countdown is paused.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Replaces the content of content_main and keeps nothing on the back stack. commit is
     * asynchronous, so the swap happens after this returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
