/*
 * Shows one exercise, taking its title, description, GIF and video from static fields of
 * EstMusc01, and speaks cues through SpeechHelper while the "voz" preference is on or unset. The
 * screen can be left in three ways: the left arrow, the right arrow, or the countdown reaching its
 * end. The end plays an alert when "pito" is on, then opens the same pause screen as the right
 * arrow. Every exit goes through showFragment. The click listeners, both countdown subclasses and
 * onPause all share the fields timer, remainingTime, isPaused and isMovingToAnotherFragment.
 */
package app.exercise.timer;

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
import androidx.fragment.app.FragmentTransaction;

import app.pause.ExercisePauseOne;
import app.pause.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One exercise step screen that shows item 12 of EstMusc01, runs a countdown for
 * EstMusc01.duration seconds, and then moves to a pause screen. The two flags isPaused and
 * isMovingToAnotherFragment stop a running timer: each tick checks them and cancels itself. The
 * continue button also cancels the held timer before starting a new one.
 */
public class ExerciseStepFragmentD extends Fragment {

    /**
     * Filled from EstMusc01 in onCreateView. voiceText holds the title of exercise 13, which the
     * right arrow and the countdown's end announce.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    /**
     * Null until onCreateView creates and initialises it. That happens after the listeners are set
     * but before the view is returned, so no click can reach it while it is null.
     */
    private SpeechHelper speaker = null;

    /**
     * Set by the pause button, the info card, both arrows and onPause. Only the continue button
     * clears it. Running countdowns read it on every tick.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with isPaused only by the two arrows, and cleared by continue. onPause and the
     * info card leave it unchanged.
     */
    private boolean isMovingToAnotherFragment = false;

    /**
     * Milliseconds left at the last tick that ran with neither flag set. The continue button
     * builds its new countdown from this value. It stays 0 until the first such tick, so pressing
     * continue earlier passes 0 as the length.
     */
    private long remainingTime = 0;
    /**
     * Whole seconds parsed from EstMusc01.exerciseSeconds. It gives the full countdown length and
     * scales the progress bar. It must not be 0, because onTick divides by it in integer
     * arithmetic.
     */
    private int durationSeconds;

    private ProgressBar progressBar;
    private TextView timerTextView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPreferences;

    public ExerciseStepFragmentD() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc01.exercise12Title;
        description = EstMusc01.exercise12Desc;
        gifUrl = EstMusc01.gif12Url;
        videoUrl = EstMusc01.video12Url;
        voiceText = EstMusc01.exercise13Title;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Final locals so the anonymous info listener can capture them. They keep the values as
        // they were when the view was built.
        final String tituloCopy = title;
        final String descripcionCopy = description;
        final String gifUrlCopy = gifUrl;
        final String videoUrlCopy = videoUrl;

        ImageView iv = (ImageView) view.findViewById(R.id.ejer12);
        iv.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written straight into the existing params. The view has
        // not been laid out yet, so its first layout uses this value.
        iv.getLayoutParams().height=100;

        LinearLayout infoCard = view.findViewById(R.id.info);

        infoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Opening the detail screen pauses the countdown through isPaused. Nothing resumes
                // it on return, because onStart only restarts the animation, so the user must
                // press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // Title, description, GIF and video are passed under the keys titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloCopy);
                intent.putExtra("desc", descripcionCopy);
                intent.putExtra("gif", gifUrlCopy);
                intent.putExtra("video", videoUrlCopy);
                startActivity(intent);
            }
        });

        // The preferences are read at each click rather than cached, so a changed voz or pito
        // setting applies at once.
        sharedPreferences =   PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not an integer string. This happens
        // before any countdown is built.
        durationSeconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Configuración del botón "Continuar" para reanudar el temporizador desde donde se pausó
        continuarButton.setOnClickListener(new View.OnClickListener()
                                           {
                                               @Override
                                               public void onClick(View v)
                                               {
                                                   gifImageView.startAnimation();
                                                   // Both flags must be cleared before the new
                                                   // countdown starts. Otherwise its first tick would
                                                   // see them and cancel it.
                                                   isPaused = false;
                                                   isMovingToAnotherFragment = false;

                                                   // Reanudar temporizador desde el tiempo restante
                                                   if (timer != null) {
                                                       // Cancels whatever countdown the field holds before
                                                       // replacing it, so the new one is the only countdown
                                                       // the field tracks.
                                                       timer.cancel();
                                                   }
                                                   // Same tick and finish logic as the countdown built
                                                   // in onCreateView, but it starts from remainingTime
                                                   // instead of the full duration.
                                                   timer = new TickCountdownTimer(remainingTime, 100)
                                                   {
                                                       @Override
                                                       public void onTick(long millisUntilFinished) {
                                                           if (!isPaused && !isMovingToAnotherFragment)
                                                           {
                                                               // Shows whole seconds left, rounded down: 14999 ms
                                                               // displays 14.
                                                               timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                                                               // Progress is the remaining share in hundredths of
                                                               // the full duration. With 30 seconds and 15000 ms
                                                               // left, 15000 / (30 * 10) = 50.
                                                               int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                                                               progressBar.setProgress(progress);
                                                               remainingTime = millisUntilFinished;
                                                           } else {
                                                               // Pausing never stops the timer object directly. It
                                                               // is cancelled here, on the first tick after a
                                                               // flag is set.
                                                               cancel();
                                                           }
                                                       }

                                                       @Override
                                                       public void onFinish()
                                                       {
                                                           // A countdown that ends while either flag is set
                                                           // does nothing, so a paused or abandoned screen
                                                           // never navigates on its own.
                                                           if (isPaused || isMovingToAnotherFragment) {
                                                               return;
                                                           }
                                                           onTimerFinished();
                                                       }
                                                   };
                                                   timer.start();

                                                   // Spoken after the timer starts. The local voiceText
                                                   // shadows the field, which keeps the next exercise's
                                                   // title.
                                                   if (sharedPreferences.getBoolean("voz", true)) {
                                                       // Utilizar el método de voz existente
                                                       String voiceText = getResources().getString(R.string.sn_weiter);
                                                       speaker.speak(voiceText);
                                                   }
                                               }
                                           }
        );

        // Configuración del botón "Pausar" para detener el temporizador
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                // Pause stops the animation and speaks, then sets isPaused. remainingTime keeps
                // the value from the last unpaused tick, ready for continue.
                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {

                    // Utilizar el método de voz existente
                    String voiceText = getResources().getString(R.string.sn_pause);
                    speaker.speak(voiceText);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isMovingToAnotherFragment keeps the old timer from ticking on, and from
                // navigating in onFinish, after this fragment has been replaced.
                isMovingToAnotherFragment = true;

                // Hablar el título del ejercicio actual cuando se hace clic en leftButton
                if (sharedPreferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.pausa);
                    // Announces the current exercise's title, prefixed by the pausa string.
                    speaker.speak( titulo + title);
                }
                // Agregar instancia de ExercisePauseOne al container en caso de leftButton
                Fragment exercisePauseOneFragment = new ExercisePauseOne();
                showFragment(exercisePauseOneFragment);
            }
        });

        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flag settings as the left arrow, so the old countdown neither ticks on nor
                // navigates after the replace.
                isMovingToAnotherFragment = true;

                // Hablar el título del siguiente ejercicio cuando se hace clic en rightButton
                if (sharedPreferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.pausa);
                    // Announces the next exercise's title before opening ExercisePauseTwo, the
                    // same screen the countdown's end opens.
                    speaker.speak(titulo + voiceText);
                }
                // Agregar directamente la instancia de ExercisePauseTwo al container en caso de rightButton
                Fragment exercisePauseTwoFragment = new ExercisePauseTwo();
                showFragment(exercisePauseTwoFragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as progress falls.
        progressBar.setRotation(180);

        timerTextView = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();

        // Inicializar el objeto de voz
        speaker.init(getContext());


        // Configuración del temporizador
        long duracionEnMilisegundos = durationSeconds * 1000;
        // onCreateView can run again on the same instance when its view is recreated. Cancelling
        // the held countdown stops it from updating views of the old layout.
        if (timer != null) {
            timer.cancel();
        }
        // durationSeconds * 1000 is computed in int before being widened to long, so it must fit
        // in an int. For example, 30 seconds gives 30000 ms.
        timer = new TickCountdownTimer(duracionEnMilisegundos, 100)
        {



            @Override
            public void onTick(long millisUntilFinished)
            {

                // Ticks write remainingTime only while neither flag is set, so it holds the time
                // left at the last unpaused tick.
                if (!isPaused && !isMovingToAnotherFragment) {
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish()
            {

                if (isPaused || isMovingToAnotherFragment) {
                    return;
                }
                // Reached only when the countdown ends with both flags clear.
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    // Método para manejar la finalización del temporizador.

    private void onTimerFinished()
    {

        // Empties the bar, since the last tick can leave a small nonzero value such as 1.
        progressBar.setProgress(0);

        // Sonido de aviso al finalizar el temporizador
        if (sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        // Both cues default to on when their keys are missing. The alert is started before the
        // speech, and navigation comes last.
        if (sharedPreferences.getBoolean("voz", true))
        {

            String pausa = getResources().getString(R.string.pausa);

            speaker.speak(pausa + voiceText);


        }



        // Reemplazar el fragmento actual con ExercisePauseTwo
        Fragment exercisePauseTwoFragment = new ExercisePauseTwo();
        // Same destination as the right arrow, but the flags are not set here.
        showFragment(exercisePauseTwoFragment);
    }

    /**
     * Replaces the contents of content_main with obj through the parent fragment manager. No
     * back-stack entry is added, so Back does not return to this step.
     */
    public void showFragment(Fragment obj) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, obj);
        fragmentTransaction.commit();
    }

    // Detiene la animación y pausa el temporizador.

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();

        // The countdown cancels itself on its next tick. Only the continue button clears this
        // flag, so the user must resume by hand.
        isPaused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the GIF each time the fragment starts, even while the countdown stays paused.
        gifImageView.startAnimation();


    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops only the GIF. By this point onPause has already run and set isPaused for the
        // countdown.
        gifImageView.stopAnimation();


    }

}
