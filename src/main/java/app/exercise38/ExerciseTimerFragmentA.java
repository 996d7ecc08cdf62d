/*
 * Runs one timed exercise screen. onCreateView reads this exercise's title, description, GIF and
 * video, plus the next exercise's title, from static fields of M03Act, builds the view and starts
 * a countdown of M03Act.exerciseSeconds seconds. The click handlers, the lifecycle callbacks and
 * every timer's callbacks share the isPaused and isSkipping flags. Setting either flag makes the
 * running timer cancel itself at its next tick, and timeLeftInMillis keeps the remaining time so
 * the resume button can start a new timer from there. A countdown that runs out unpaused goes
 * through onCountdownFinished to ExercisePauseFragment13, and the arrows jump to
 * ExercisePauseFragment12 or 13.
 */
package app.exercise38;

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

import app.exercise.pause19.ExercisePauseFragment12;
import app.exercise.pause19.ExercisePauseFragment13;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Funcion: Permite definir la funcionalidad de todas las actividades de tipo ejercicio
 * y definir el progreso y gestion del control de tiempo (Cronometro)
 */
public class ExerciseTimerFragmentA extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImage;
    /**
     * Full length in seconds, set once in onCreateView. Every progress value is computed against
     * it, so it must be a nonzero integer.
     */
    private int exerciseDuration;  //segundos
    private SharedPreferences prefs;

    private SpeechHelper ttsHelper = null;

    /**
     * Set by the pause button, the info panel, both arrows and onPause. Only the resume button
     * clears it, so that button is the only way counting starts again.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows just before they leave this screen. Like isPaused, it stops the timer
     * at its next tick, and it also makes onFinish return without opening a pause screen.
     */
    private boolean isSkipping = false;
    /**
     * Remaining milliseconds as of the last tick that ran unpaused. The resume button restarts
     * from this value, which stays 0 until such a tick has run.
     */
    private long timeLeftInMillis = 0;

    String titulo;
    String desc;
    String gif;
    String video;
    String nextExercise;


    /**
     * Reached only from a timer's onFinish when neither flag is set. It plays the alert if the
     * "pito" preference is true and announces the pausa string plus the next title if "voz" is
     * true; both default to true when unset.
     */
    private void onCountdownFinished() {
        // Actualiza la barra de progreso inmediatamente cuando el temporizador finaliza
        progressBar.setProgress(0);

        if(prefs.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }//if

        if (prefs.getBoolean("voz",true))
        {
            String text = getResources().getString(R.string.pausa);
            ttsHelper.speak(text + nextExercise);
        }//if

        ExercisePauseFragment13 pausaEjercicio = new ExercisePauseFragment13();
        replaceFragment(pausaEjercicio);
    }//onCountdownFinished()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields on M03Act, so they must already be filled when this fragment is
        // created. The title12 group describes this screen, and title13 is only spoken.
        titulo    = M03Act.title12;
        desc      = M03Act.desc12;
        gif       = M03Act.gifUrl12;
        video     = M03Act.videoId12;
        nextExercise = M03Act.title13;

        TextView titulos = view.findViewById(R.id.titulo);
        titulos.setText(titulo);


        //Se carga el gif del ejercicio
        gifImage = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle. Playback is controlled
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImage);

        //Se carga la imagen de la herramienta a utilizar si es el caso
        String tltArg = titulo;
        String dscArg = desc;
        String gifArg = gif;
        String vidArg = video;

        ImageView herramientas  = view.findViewById(R.id.ejer12);
        herramientas.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = herramientas.getLayoutParams();
        // LayoutParams height is in pixels, so the tool icon is 100 px tall on any screen density.
        lp.height = 100 ;

        LinearLayout trans = view.findViewById(R.id.info);
        // Opening the detail screen pauses the exercise. The flag makes the timer cancel at its
        // next tick while keeping timeLeftInMillis for the resume button.
        trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tltArg);
                intent.putExtra("desc", dscArg);
                intent.putExtra("gif", gifArg);
                intent.putExtra("video", vidArg);
                startActivity(intent);
            }//onClick
        });//OnClickListener

        // Safe to assign after the listeners are attached, because they read prefs only when
        // clicked. It must still come before the timer starts, since onFinish reads it.
        // Integer.parseInt just below throws NumberFormatException if exerciseSeconds is not a
        // plain integer.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        //Se captura el tiempo
        exerciseDuration = Integer.parseInt(M03Act.exerciseSeconds);

        ImageView reanudar  = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer exists, because its onTick cancels
                // itself while either is set. The old timer is cancelled first so that only one
                // timer updates the views. The restart begins at the last saved time: paused with
                // 12,400 ms left, the screen shows 12 and counting resumes from 12,400.
                gifImage.startAnimation();
                isPaused = false;
                isSkipping = false;
                long durazioneCorrente = timeLeftInMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // The progress divisor below still uses the full exerciseDuration, so the bar
                // continues from where it stopped instead of refilling.
                timer = new TickCountdownTimer(durazioneCorrente, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isSkipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration, because ms / (s
                            // * 10) equals ms * 100 / (s * 1000). With 30 s the divisor is 300, so
                            // 15,000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (exerciseDuration * 10));
                            progressBar.setProgress(progress);
                            timeLeftInMillis = millisUntilFinished;
                        }else{
                            cancel();
                        }//if_else
                    }

                    @Override
                    public void onFinish() {
                        // A run that was paused or skipped ends here without opening the pause
                        // screen.
                        if (isPaused || isSkipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz",true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsHelper.speak(text);

                }//if


            }//onClick
        });//OnClickListener

        ImageView pausar  = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The timer keeps going until its next tick, requested
                // every 100 ms, sees isPaused and cancels, so timeLeftInMillis holds the last
                // unpaused value.
                gifImage.stopAnimation();
                if (prefs.getBoolean("voz",true))
                {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsHelper.speak(text);
                }//if
                isPaused = true;
            }//onClick
        });//OnClickListener

        ImageView izquierda  = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the old timer cancels at
                // its next tick and its onFinish cannot also open ExercisePauseFragment13. This
                // handler announces the pausa string with this exercise's own title.
                isPaused = true;
                isSkipping = true;

                if (prefs.getBoolean("voz",true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsHelper.speak(pausa + titulo);
                }//if

                ExercisePauseFragment12 pausaEjercicio = new ExercisePauseFragment12();
                replaceFragment(pausaEjercicio);
            }//onClick
        });//OnClickListener
        ImageView derecha  = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips ahead without waiting for the countdown. The flags are handled as for the
                // left arrow, and it opens the same ExercisePauseFragment13 that a finished
                // countdown opens.
                isPaused = true;
                isSkipping = true;

                if (prefs.getBoolean("voz",true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsHelper.speak(pausa + nextExercise );
                }//if

                ExercisePauseFragment13 pausaEjercicio = new ExercisePauseFragment13();
                replaceFragment(pausaEjercicio);
            }//onClick
        });//OnClickListener

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is drawn from the opposite end. Progress starts at 100,
        // since exerciseDuration*1000 / (exerciseDuration*10) = 100, and falls toward 0.
        progressBar.setRotation(180);
        timerText   = view.findViewById(R.id.timer);

        // Servicio de Voz
        ttsHelper = new SpeechHelper();
        // Initialised before the timer starts because onCountdownFinished and the handlers call
        // speak on it.
        ttsHelper.init(getContext());

        // On a first creation timer is still null. On a later onCreateView of the same instance,
        // this cancels the timer left from the earlier view.
        if (timer != null) {
            timer.cancel();
        }
        // The full duration in milliseconds with a 100 ms tick: 30 s gives 30,000 ms. The text
        // shows whole seconds, truncated, so 2,999 ms shows 2.
        timer = new TickCountdownTimer((exerciseDuration*1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isSkipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (exerciseDuration * 10));
                    progressBar.setProgress(progress);
                    timeLeftInMillis = millisUntilFinished;
                }else{
                    cancel();
                }//if_else
            }//onTick

            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                onCountdownFinished();
            }//onFinish
        };
        timer.start();

        return view;

    }//onCreateView

    /**
     * Maneja las interrupciones durante la ejecucion
     */
    @Override
    public void onPause() {
        // Leaving the screen pauses the exercise. onStart restarts only the GIF, so counting
        // resumes only through the resume button.
        super.onPause();
        gifImage.stopAnimation();
        isPaused = true;
    }//U0()

    @Override
    public void onStart() {
        // Restarts the GIF each time the fragment starts, whether or not isPaused is set.
        super.onStart();
        gifImage.startAnimation();
    }//b1

    @Override
    public void onStop() {
        super.onStop();
        gifImage.stopAnimation();
    }//c1


    /**
     * Replaces whatever fragment fills content_main, using the parent fragment manager. No
     * back-stack entry is added, and commit() schedules the change rather than applying it at
     * once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }//replaceFragment
}//ExerciseTimerFragmentA
