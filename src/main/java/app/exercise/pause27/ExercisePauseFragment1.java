/*
 * Shows a timed rest screen before one exercise of a routine, filling the title, gif, info link
 * and rest length from static fields of WaEnt10. onCreateView wires the buttons and starts a
 * countdown. Each tick updates the seconds text and progress bar and stores the remaining time,
 * and the finish plays the enabled cues and swaps in ExerciseTimerFragment15 through
 * replaceFragment. The listeners, both timers and onPause share the flags sitio and isReposo:
 * setting either one makes the next tick cancel the countdown and makes a finish return without
 * navigating. Only the resume button clears them and builds a fresh countdown from the saved
 * remaining time.
 */
package app.exercise.pause27;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer7.ExerciseStepFragmentF;
import app.exercise.timer7.ExerciseTimerFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment1 extends Fragment {

    /**
     * title is this exercise and is spoken by the right button and on finish; previousTitle is
     * spoken by the left button; the other three are handed to the detail screen.
     */
    String title, previousTitle, gifUrl, videoUrl, description;
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper mSpeechHelper = null;
    private SharedPreferences sharedPreferences;

    /**
     * Set only by the left and right buttons, which leave this screen, and cleared by resume;
     * either this or sitio halts ticks and blocks finish navigation.
     */
    private boolean isReposo = false;
    /**
     * Set whenever the countdown must hold: pause button, info click, onPause and both navigation
     * buttons. onStart does not clear it, so after coming back to the screen the countdown stays
     * stopped until resume is pressed.
     */
    private boolean sitio = false;
    private TickCountdownTimer timer;
    /**
     * Remaining milliseconds as of the last tick that ran unpaused, which is where resume
     * restarts. Until such a tick runs it stays 0.
     */
    private long timeLeftInMillis = 0;

    public ExercisePauseFragment1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WaEnt10.exercise14;
        title = WaEnt10.exercise15;
        description = WaEnt10.desc15;
        gifUrl = WaEnt10.gif15;
        videoUrl = WaEnt10.video15;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);

        // Obtener la referencia al GifImageView en el layout
        gifView = rootView.findViewById(R.id.gifImageView);
        // Cargar el gif desde la URL utilizando ImageLoader
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView drawableIcon = rootView.findViewById(R.id.ejer15);
        drawableIcon.setImageResource(R.drawable.ic_ejercicios); // Establecer el drawable
        int colorId = R.color.color_rojo_dark;
        drawableIcon.setColorFilter(ContextCompat.getColor(getContext(), colorId), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this is a fixed 100 px regardless of screen
        // density.
        drawableIcon.getLayoutParams().height=100; // Cambiar la altura del ImageView

        // Establecer el OnClickListener en el LinearLayout "info"
        final String titulo = title;
        // Final copies taken now are what the anonymous listener below captures and sends as
        // extras.
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Iniciar actividad al hacer clic en el LinearLayout
                gifView.stopAnimation();
                // Holds the countdown at its next tick so it does not run on and navigate away
                // while the detail screen is open.
                sitio = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos al Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Iniciar la nueva actividad pasando el Intent creado
                startActivity(intent);
            }
        });

        TextView textTiempo = rootView.findViewById(R.id.textPausa);
        textTiempo.setText(R.string.preparate);

        // Inicializar SharedPreferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // segRest holds the rest length in whole seconds as text; a non-numeric value makes
        // parseInt throw NumberFormatException before the view is returned.
        pauseSeconds = Integer.parseInt(WaEnt10.segRest);

        // Inicializar views
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as the pause runs down.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        mSpeechHelper = new SpeechHelper();
        mSpeechHelper.init(getContext());

        // Multiplied as int and then widened to long; for example 30 seconds gives 30000 ms.
        long timerInMillis = pauseSeconds * 1000;


        //BOTON PAUSAR
        final ImageView puas = rootView.findViewById(R.id.pausa);
        puas.setOnClickListener(v -> {
            gifView.stopAnimation();// Pausar la reproducción del gif
            // The flag alone stops the countdown: the running timer cancels itself on its next
            // tick, and timeLeftInMillis keeps the value from the tick before so resume can
            // continue from there.
            sitio = true;
            if (sharedPreferences.getBoolean("voz", true)) {
                // Obtener el recurso de cadena basado en el identificador de cadena
                int stringResourceId = R.string.sn_pause;
                String text = getResources().getString(stringResourceId);
                mSpeechHelper.speak(text);
            }
        });



//BOTON IZQUIERDO
        final ImageView l = rootView.findViewById(R.id.left);
        l.setOnClickListener(v -> {
            // Both flags are set before the replace so this screen's timer cancels on its next
            // tick and its onFinish cannot start a second replace. The voice then announces
            // previousTitle and ExerciseStepFragmentF takes over.
            sitio = true;
            isReposo = true;
            if (sharedPreferences.getBoolean("voz", true)) mSpeechHelper.speak(previousTitle);
            replaceFragment(new ExerciseStepFragmentF());
        });

//BOTON DERECHO
        final ImageView r = rootView.findViewById(R.id.right);
        r.setOnClickListener(v -> {
            sitio = true;
            isReposo = true;
            // Skips the rest of the pause and opens this exercise's timer screen, announcing its
            // title first when voice is on.
            if (sharedPreferences.getBoolean("voz", true)) mSpeechHelper.speak(title);
            replaceFragment(new ExerciseTimerFragment15());
        });



//BOTON REANUDAR
        final ImageView c = rootView.findViewById(R.id.continuar);
        c.setOnClickListener(v -> {
            // The "voz" preference defaults to true, so speech stays on unless it was saved as
            // false.
            if (sharedPreferences.getBoolean("voz", true)) {
                // Obtener el recurso de cadena basado en el identificador de cadena
                int stringResourceId = R.string.sn_weiter;
                String text = getResources().getString(stringResourceId);
                mSpeechHelper.speak(text);
            }
            gifView.startAnimation(); // Reanudar la reproducción del gif
            // Both flags must be cleared before the new timer starts, or its first tick would
            // cancel it at once.
            sitio = false;
            isReposo = false;

            // Restaurar el temporizador con el tiempo que quedaba
            if (timer != null) {
                // Drops any countdown still attached so only one timer writes to the views.
                timer.cancel();
            }
            // Built with the remaining time saved by the last running tick and the same second
            // argument, 100, as the first countdown.
            timer = new TickCountdownTimer(timeLeftInMillis, 100) {
                @Override
                public void onFinish() {
                    // Unlike the first countdown's finish, this one goes straight to the timer
                    // screen without the alert, speech or clearing the bar.
                    if (sitio || isReposo) {
                        return;
                    }
                    replaceFragment(new ExerciseTimerFragment15());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                        if (!sitio && !isReposo) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by pauseSeconds × 10 gives the percentage of
                            // the full pause still left. With pauseSeconds 20 and 12345 ms left,
                            // the text shows 12 and progress is 12345 / 200 = 61.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            timeLeftInMillis = millisUntilFinished; // Guardar el tiempo que queda
                        } else {
                            // Cancelling from inside the tick is how the pause button and the
                            // other flag setters actually stop this countdown.
                            cancel(); // Cancelar el temporizador si se activan las variables sitio o isReposo
                        }
                    }
            };
            timer.start();
        });





//CONTADOR REGRESIVO DE LA PAUSA

        if (timer != null) {
            // onCreateView can run again on the same fragment instance when its view is recreated,
            // so an older countdown is cancelled before the field is overwritten.
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerInMillis, 100) {
            @Override
            public void onFinish() {
                if (sitio || isReposo) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless that preference was saved as
                // false.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    mSpeechHelper.speak(title);
                }
                // Set explicitly because the last tick seen may have left a small nonzero value on
                // the bar.
                progressBar.setProgress(0); // Resetear la barra de progreso al finalizar
                replaceFragment(new ExerciseTimerFragment15());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!sitio && !isReposo) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    timeLeftInMillis = millisUntilFinished; // Guardar el tiempo que queda
                } else {
                    cancel(); // Cancelar el temporizador si se activan las variables sitio o isReposo
                }
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting sitio here means leaving the screen stops the countdown at its next tick; only
        // the resume button restarts it.
        gifView.stopAnimation(); // Pausar la reproducción del gif
        sitio=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown stays held while sitio is true.
        gifView.startAnimation(); // Reanudar la reproducción del gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detener la reproducción del gif
    }

    /**
     * Swaps the given fragment into R.id.content_main of the parent fragment manager without
     * adding a back stack entry; commit schedules the change instead of running it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
