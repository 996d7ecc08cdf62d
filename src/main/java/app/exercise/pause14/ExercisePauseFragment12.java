/*
 * Runs a pause countdown between exercise 11 and exercise 12 of the CoolEnt09 set, then hands over
 * to ExerciseOneFragment. onCreateView reads the texts, GIF and rest length from static CoolEnt09
 * fields, wires five click handlers and starts the first timer. The handlers and timers share four
 * fields: stopThread and skip halt a running timer at its next tick, timeRest keeps the last
 * remaining time, and currentTimer holds the timer to cancel. Pausing only raises stopThread,
 * while continuar clears both flags and starts a new timer from timeRest.
 */
package app.exercise.pause14;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise28.ExerciseOneFragment;
import app.exercise28.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Pause screen shown before exercise 12 of the CoolEnt09 set. When its countdown ends it opens
 * ExerciseOneFragment. The left arrow returns to ExerciseTimerFragmentC and the right arrow skips
 * ahead. The timers poll stopThread and skip in onTick and onFinish, so they stop up to 100 ms
 * after a flag changes and do not navigate once a flag is set.
 */
public class ExercisePauseFragment12 extends Fragment {
    private SpeechHelper speech = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continuar. While it is true,
     * each tick cancels its timer and onFinish returns without navigating.
     */
    private boolean stopThread = false;
    /**
     * Raised by the arrows just before they navigate, so a timer that is still running cannot
     * replace the fragment a second time.
     */
    private boolean skip = false;
    String leftTxt, titulo, desc, gif, video;
    private GifImageView gifImageView;
    private TextView timerTextView;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Rest length in whole seconds, parsed from CoolEnt09.restSeconds; it also scales the progress
     * value in both onTick methods.
     */
    private int timePause;
    /**
     * Milliseconds left at the last tick that updated the screen, which is the starting point
     * continuar resumes from.
     */
    private long timeRest = 0;
    /**
     * Most recently started timer, kept so continuar can cancel it before starting another.
     */
    private TickCountdownTimer currentTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // coger variables de CoolEnt09
        leftTxt = CoolEnt09.exerciseTitle11;
        titulo = CoolEnt09.exerciseTitle12;
        desc = CoolEnt09.exerciseDesc12;
        gif = CoolEnt09.exerciseGif12;
        video = CoolEnt09.exerciseVideo12;

        // Titulo
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(titulo);

        // GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // ImageView EJERCICIO
        ImageView ImageViewejer;
        ImageViewejer = view.findViewById(R.id.ejer12);
        ImageViewejer.setImageResource(R.drawable.ic_ejercicios);
        ImageViewejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ImageViewejer.getLayoutParams().height = 100;

        // Detalles
        /// conseguir variable
        final String titulo2 = titulo;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen stops the countdown through stopThread; onStart restarts only
        // the GIF, so the timer stays stopped until continuar is pressed.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                stopThread = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //variables
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // Texto pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtiene las preferencias del usuario
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // obtiene el tiempo pausa
        String sharedTimePause = CoolEnt09.restSeconds;
        // Integer.parseInt throws NumberFormatException when restSeconds is null or not a whole
        // number, so the screen needs a numeric value here.
        timePause = Integer.parseInt(sharedTimePause);

        //progressbar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Establecer rotación de 180 grados
        timerTextView = view.findViewById(R.id.timer);

        // initialize textToSpeech
        speech = new SpeechHelper();
        speech.init(getContext());

        // inicia temporizador
        long timeCount = timePause;
        // Seconds to milliseconds: a restSeconds of 30 gives a 30000 ms countdown.
        timeCount *= 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels itself on its next tick, leaving
                // timeRest at the value continuar resumes from.
                stopThread = true;
                if (preferences.getBoolean("voz",true)) {
                    String snPause  = getResources().getString(R.string.sn_pause);
                    speech.speak(snPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the transaction, so the running timer cancels at its
                // next tick and its onFinish cannot navigate again.
                skip = true;
                stopThread = true;
                if (preferences.getBoolean("voz",true)) {
                    speech.speak(leftTxt);
                }
                replaceFragment(new ExerciseTimerFragmentC()); // Reemplazar el fragmento actual
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip = true;
                stopThread = true;
                if (preferences.getBoolean("voz",true)) {
                    speech.speak(titulo);
                }
                replaceFragment(new ExerciseOneFragment()); // Reemplazar el fragmento actual
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference key voz, defaulting to true, gates every spoken prompt on this
                // screen.
                if (preferences.getBoolean("voz",true)) {
                    String snWeiter  = getResources().getString(R.string.sn_weiter);
                    speech.speak(snWeiter);
                }
                skip = false;
                stopThread = false;
                gifImageView.startAnimation();
                // This restarts from the saved remainder after cancelling any timer still
                // running. On finish it only navigates, without an alert or speech.
                if (currentTimer != null) {
                    currentTimer.cancel();
                }
                // timeRest comes from the last tick of whichever timer ran before, e.g. 12400 ms
                // if pause was pressed at that point.
                long timeCount = timeRest;
                TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(timeCount, 100) {
                    @Override
                    public void onFinish() {
                        if (stopThread || skip) {
                            return;
                        }
                        // Al finalizar, también reemplaza el fragmento
                        replaceFragment(new ExerciseOneFragment());
                    }

                    @Override
                    public void onTick(long timeRemaining) {
                        // Actualiza el contador si no está en pausa
                        if (stopThread || skip) {
                            cancel(); // Cancela el contador
                        } else {
                            timerTextView.setText(String.valueOf(timeRemaining / 1000));
                            // Progress is the remainder divided by timePause*10: with timePause
                            // 30, 15000 ms gives 15000/300 = 50, half of the 100 shown at the
                            // start.
                            int progress = (int) (timeRemaining / (timePause * 10));
                            progressBar.setProgress(progress);
                            timeRest = timeRemaining; // Guarda el tiempo restante
                        }
                    }
                };
                currentTimer = tickCountdownTimer;
                tickCountdownTimer.start();
            }
        });

        // The first timer covers the whole rest; unlike the resumed one, its onFinish also plays
        // the alert and speaks the next title, each gated by its own preference that defaults to
        // true.
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(timeCount, 100) {
            @Override
            public void onFinish() {
                if (stopThread || skip) {
                    return;
                }
                // Alerta si el pitido está activado
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speech.speak(titulo);
                }

                // Asegurarse que la barra de progreso llegue a 0
                progressBar.setProgress(0);

                replaceFragment(new ExerciseOneFragment()); // Reemplazar el fragmento actual
            }

            @Override
            public void onTick(long timeUntilFinish) {

                if (stopThread || skip) {
                    cancel(); // Cancela el contador
                } else {
                    // Calcular el progreso
                    timerTextView.setText(String.valueOf(timeUntilFinish / 1000));
                    int progress = (int) (timeUntilFinish / (timePause * 10));
                    progressBar.setProgress(progress); // Actualizar el progreso

                    timeRest = timeUntilFinish;
                }
            }
        }; //fin tick countdown

        // Stored before start so continuar can cancel it later.
        currentTimer = tickCountdownTimer;
        tickCountdownTimer.start();

        return view;
    } // fin // Método que crea la vista.

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the countdown through stopThread, and nothing restarts it when
        // the fragment comes back.
        gifImageView.stopAnimation(); // Pausar el GIF
        stopThread = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Reanudar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the fragment in R.id.content_main of the parent manager; commit is asynchronous, so
     * the new screen appears after this call returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

} // fin
