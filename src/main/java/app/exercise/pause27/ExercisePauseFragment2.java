/*
 * Shows a timed rest screen before one exercise of a routine, taking the title, gif, info link and
 * rest length from static fields of WaEnt10. onCreateView sets up the views and buttons, then
 * starts a countdown. Each tick updates the seconds text and progress bar and records the time
 * left, and the finish sounds the enabled cues and hands over to ExerciseTimerFragment2 through
 * replaceFragment. The flags sitio and isReposo are shared by the listeners, both timers and
 * onPause: while either is set, the next tick cancels the countdown and a finish returns without
 * navigating. The resume button clears both and builds a new countdown from the recorded time.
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

import app.exercise.timer7.ExerciseOneFragment;
import app.exercise.timer7.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment2 extends Fragment {

    /**
     * title is this exercise, spoken by the right button and at the end of the pause;
     * previousTitle is spoken by the left button; the rest go to the detail screen as extras.
     */
    String title, previousTitle, description, gifUrl, videoUrl;
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper mSpeechHelper = null;
    private SharedPreferences sharedPreferences;

    /**
     * Raised only by the left and right buttons before they replace this screen, and lowered by
     * resume; with sitio it stops ticks and finish navigation.
     */
    private boolean isReposo = false;
    /**
     * Raised by pause, the info link, onPause and both navigation buttons, lowered only by resume;
     * onStart leaves it set, so a returning user must press resume to continue.
     */
    private boolean sitio = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left as of the last unpaused tick, used as the resume starting point; 0 until
     * such a tick runs.
     */
    private long timeLeftInMillis = 0;

    public ExercisePauseFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WaEnt10.exercise1;
        title = WaEnt10.exercise2;
        description = WaEnt10.desc2;
        gifUrl = WaEnt10.gif2;
        videoUrl = WaEnt10.video2;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);

        // Obtener la referencia al GifImageView en el layout
        gifView = rootView.findViewById(R.id.gifImageView);
        // Cargar el gif desde la URL utilizando ImageLoader
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView drawableIcon = rootView.findViewById(R.id.ejer2);
        drawableIcon.setImageResource(R.drawable.ic_ejercicios); // Establecer el drawable
        int colorId = R.color.color_rojo_dark;
        drawableIcon.setColorFilter(ContextCompat.getColor(getContext(), colorId), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, so the icon gets a fixed 100 px on any screen density.
        drawableIcon.getLayoutParams().height=100; // Cambiar la altura del ImageView

        // Establecer el OnClickListener en el LinearLayout "info"
        final String titulo = title;
        // These final copies are the values the anonymous listener captures for the detail screen
        // extras.
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;


        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Iniciar actividad al hacer clic en el LinearLayout
                gifView.stopAnimation();
                // Holds the countdown from its next tick so it cannot reach its finish and
                // navigate while the detail screen is shown.
                sitio= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textTiempo = rootView.findViewById(R.id.textPausa);
        textTiempo.setText(R.string.preparate);

        // Inicializar SharedPreferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds, parsed from text; a non-numeric value throws
        // NumberFormatException here.
        pauseSeconds = Integer.parseInt(WaEnt10.segRest);

        // Inicializar views
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end as time runs out.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        mSpeechHelper = new SpeechHelper();
        mSpeechHelper.init(getContext());

        // Computed in int, then widened; for example 15 seconds gives 15000 ms.
        long timerInMillis = pauseSeconds * 1000;


        //BOTON PAUSAR
        final ImageView puas = rootView.findViewById(R.id.pausa);
        puas.setOnClickListener(v -> {
            gifView.stopAnimation();// Pausar la reproducción del gif
            // Only the flag is set; the running timer cancels itself on its next tick, leaving
            // timeLeftInMillis at the previous tick's value for resume.
            sitio=true;
            if (sharedPreferences.getBoolean("voz", true)) {
                int stringResourceId = R.string.sn_pause;
                String text = getResources().getString(stringResourceId);
                mSpeechHelper.speak(text);
            }
        });



//BOTON IZQUIERDO
        final ImageView l = rootView.findViewById(R.id.left);
        l.setOnClickListener(v -> {
            // Both flags go up first so this screen's timer stops on its next tick and its
            // onFinish cannot issue a second replace; ExerciseOneFragment then takes over after
            // previousTitle is spoken.
            sitio = true;
            isReposo = true;
            if (sharedPreferences.getBoolean("voz", true)) mSpeechHelper.speak(previousTitle);
            replaceFragment(new ExerciseOneFragment());
        });

//BOTON DERECHO
        final ImageView r = rootView.findViewById(R.id.right);
        r.setOnClickListener(v -> {
            sitio = true;
            // Leaves the rest early for this exercise's timer screen, saying its title first if
            // voice is on.
            isReposo = true;
            if (sharedPreferences.getBoolean("voz", true)) mSpeechHelper.speak(title);
            replaceFragment(new ExerciseTimerFragment2());
        });



//BOTON REANUDAR
        final ImageView c = rootView.findViewById(R.id.continuar);
        c.setOnClickListener(v -> {
            // "voz" defaults to true, so the voice stays on unless the preference was saved as
            // false.
            if (sharedPreferences.getBoolean("voz", true)) {
                int stringResourceId = R.string.sn_weiter;
                String text = getResources().getString(stringResourceId);
                mSpeechHelper.speak(text);
            }
            gifView.startAnimation(); // Reanudar la reproducción del gif
            sitio = false;
            // Must be cleared before the new timer starts, or its first tick would cancel it
            // immediately.
            isReposo = false;

            // Restaurar el temporizador con el tiempo que quedaba
            if (timer != null) {
                // Drops any countdown still attached so the views are driven by a single timer.
                timer.cancel();
            }
            // Starts from the time recorded by the last running tick, with the same second
            // argument, 100, as the first countdown.
            timer = new TickCountdownTimer(timeLeftInMillis, 100) {
                @Override
                public void onFinish() {
                    // This finish goes straight to the timer screen; it plays no alert or speech
                    // and leaves the bar as it is.
                    if (sitio || isReposo) {
                        return;
                    }
                    replaceFragment(new ExerciseTimerFragment2());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                        if (!sitio && !isReposo) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over pauseSeconds × 10 is the percentage of the pause
                            // still left. With pauseSeconds 15 and 9800 ms left, the text reads 9
                            // and progress is 9800 / 150 = 65.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            timeLeftInMillis = millisUntilFinished; // Guardar el tiempo que queda
                        } else {
                            // The countdown is stopped from here, on the first tick after any flag
                            // setter runs.
                            cancel(); // Cancelar el temporizador si se activan las variables sitio o isReposo
                        }
                    }
            };
            timer.start();
        });





//CONTADOR REGRESIVO DE LA PAUSA
        if (timer != null) {
            // The same fragment instance can get a new view from onCreateView, so any older
            // countdown is cancelled before the field is replaced.
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerInMillis, 100) {
            @Override
            public void onFinish() {
                if (sitio || isReposo) {
                    return;
                }
                // "pito" defaults to true, so the alert sounds unless that preference was saved as
                // false.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    mSpeechHelper.speak(title);
                }
                // Cleared here since the last tick may have left a small nonzero value.
                progressBar.setProgress(0); // Resetear la barra de progreso al finalizar
                replaceFragment(new ExerciseTimerFragment2());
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
        gifView.stopAnimation(); // Pausar la reproducción del gif
        // Raising sitio makes the countdown stop at its next tick when the screen is left, and
        // only resume starts it again.
        sitio=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped while sitio is set.
        gifView.startAnimation(); // Reanudar la reproducción del gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detener la reproducción del gif
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main of the parent fragment manager with the given
        // fragment, without a back stack entry; commit only schedules the transaction.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
