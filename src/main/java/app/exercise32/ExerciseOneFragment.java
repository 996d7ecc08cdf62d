/*
 * Drives a single timed exercise step whose countdown can be stopped and resumed. A timer is never
 * cancelled from outside: the buttons and onPause only set paused or skipped, and each running
 * timer cancels itself on its next tick. Continue then builds a new timer from remainingMillis.
 * The right button is hidden here, so the step can only be left by finishing it or by the left
 * button.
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

import app.exercise29.ExercisePauseThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen: loads its title, texts, animation and duration from CoolEnt10, counts
 * down, and on finish moves on to CompletionFragment. Pause, info and back all stop the countdown through
 * the shared paused and skipped flags.
 */
public class ExerciseOneFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length parsed from CoolEnt10.exerciseSeconds. It is also the divisor in the
     * progress formula, so it has to be positive.
     */
    private int seconds;

    /**
     * The CoolEnt10 values with index 15, read again later by the info and left button handlers.
     */
    String title, description, gifUrl, videoUrl;

    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    private boolean paused = false; // Variable para controlar si la aplicación está en pausa
    /**
     * The timer started most recently. It is kept only so that the next start can cancel it first.
     */
    private TickCountdownTimer timer;

    private boolean skipped = false; // Variable para controlar si se saltó la cuenta regresiva

    /**
     * Milliseconds left at the last tick that ran unpaused, and the length continue restarts from.
     * It stays 0 until the first tick, so a continue press before then builds a timer of length 0.
     */
    private long remainingMillis = 0;
    /**
     * Runs only from onFinish of a timer whose flags are both clear. The sound plays only if the
     * "pito" preference is on and the speech only if "voz" is on; both count as on when unset.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)){
            String alert = getResources().getString(R.string.end);
            speechHelper.speak( alert);
        }
        // The right button is hidden, so finishing is the only forward way out of this step.
        Fragment fragment = new CompletionFragment();
        showFragment(fragment);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, parent, false);

        // Index 15 picks this step's texts and media. The screens it leads to are fixed further
        // down and do not depend on this index.
        title = CoolEnt10.exerciseTitle15;
        description = CoolEnt10.exerciseDesc15;
        gifUrl = CoolEnt10.exerciseGif15;
        videoUrl = CoolEnt10.exerciseVideo15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(this.title);

        gifView =  view.findViewById(R.id.gifImageView);

        Glide.with(ExerciseOneFragment.this)
                .load(gifUrl)
                .into(gifView);

        // Final copies taken here for the info listener, so the details screen receives the values
        // read when the view was created.
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView tool = view.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Set before the first layout pass, so the 100 pixel height is used without requesting a
        // new layout.
        tool.getLayoutParams().height = 100;

        LinearLayout iconLayout = view.findViewById(R.id.info);
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user returns from the details screen, onStart plays the gif again. The
                // countdown stays stopped until continue is pressed.
                gifView.stopAnimation();
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                Intent mostrarVideo = new Intent(getContext(), DetailActCls.class);
                mostrarVideo.putExtra("titulo", titleText);
                mostrarVideo.putExtra("desc", descText);
                mostrarVideo.putExtra("gif", gifLink);
                mostrarVideo.putExtra("video", videoLink);
                startActivity(mostrarVideo);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number,
        // and the view is then never created.
        seconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para reanudar la cuenta regresiva o ejecutar acciones necesarias
                gifView.startAnimation();
                paused = false; // Reanudar el temporizador
                skipped = false; // Reanudar el temporizador
                // Example: a pause at 12,345 ms left gives a new 12,345 ms timer, so time spent
                // paused is not counted. The tick that cancels the paused timer does not change
                // remainingMillis.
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
                        // Pausing never cancels a timer directly, so each tick checks the flags
                        // and cancels itself. A paused timer stops on its next tick, within 100
                        // ms, without touching remainingMillis.
                        if (!paused && !skipped) { // Verificar si no está en pausa y no se saltó
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full length. With seconds 30
                            // and 15,000 ms left, 15000 / 300 = 50. Dividing by the full length
                            // rather than millisTodo lets a resumed bar continue from where it
                            // stopped.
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
                // Spoken after start, so the countdown does not wait for the speech.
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


                paused = true;
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting skipped as well keeps the old timer's onFinish from calling
                // finishExercise after this fragment has been replaced.
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                skipped = true; // Indicar que se saltó la cuenta regresiva
                if(preferences.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String siguiente = title;
                    // Joined with no separator, so the pausa text is followed directly by this
                    // exercise's title.
                    String alert = pausa + siguiente;
                    speechHelper.speak(alert);
                }
                Fragment fragment = new ExercisePauseThree();
                showFragment(fragment);

            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setVisibility(View.GONE);

        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its progress falls.
        progressBar.setRotation(180);
        timerText =  view.findViewById(R.id.timer);

        // Inicializar el objeto SpeechHelper
        speechHelper = new SpeechHelper();
        // Initialised before the first timer starts, because that timer can reach finishExercise,
        // which speaks.
        speechHelper.init(getContext());
        // Crear una instancia de TickCountdownTimer con la duración y el intervalo deseados.
        long millisInicio= seconds*1000;
        // The first run covers the full length. For example, 30 seconds gives 30,000 ms with a
        // tick every 100 ms.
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
                    // Integer division truncates, so 2,900 ms left shows 2 and the final second
                    // shows 0.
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
            // timer is null on a first creation. If onCreateView runs again for the same instance,
            // the earlier countdown is cancelled here.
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
        // Pausing here stops the countdown whenever the fragment leaves the foreground. Nothing in
        // the lifecycle clears the flag again.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The paused flag is left as it was.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Replaces the content of content_main without adding to the back stack. commit schedules the
     * change instead of applying it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
