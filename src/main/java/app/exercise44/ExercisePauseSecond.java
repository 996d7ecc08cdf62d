/*
 * Shows a rest countdown before the exercise in M06Act's slot 13, with its title and animated GIF,
 * then puts ExerciseTimerFragmentB in the content_main container. onCreateView reads the exercise
 * data and the rest length from M06Act's static fields, wires the buttons and starts the first
 * TickCountdownTimer. The isPaused and isSkipped flags are shared by every listener, lifecycle
 * callback and timer. Pausing only sets a flag, and the running timer cancels itself on its next
 * tick. Continue builds a fresh timer from remainingTime, cancelling the one held in timer first.
 * Voice and beep cues follow the "voz" and "pito" preferences, which both default to on.
 */
package app.exercise44;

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

import app.exercise47.ExerciseTimerFragmentB;
import app.exercise47.ExerciseTimerFragmentA;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Pause screen shown before the exercise in M06Act's slot 13. It counts down pauseSeconds, then
 * opens ExerciseTimerFragmentB. Left and right step back to slot 12 or forward to slot 13.
 */
public class ExercisePauseSecond extends Fragment {

    /**
     * Slot-13 exercise data copied from M06Act in onCreateView; title is also spoken on a right
     * skip and when the countdown ends.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from M06Act.restSeconds; it sets both the first timer's
     * length and the divisor of the progress formula.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper;
    /**
     * Set by pause, info, skip and onPause. Once this or isSkipped is true, a running timer
     * cancels itself on its next tick, so setting the flag is enough to stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * The timer started most recently; it is kept so that starting another one cancels it first
     * and two countdowns do not drive the same views.
     */
    private TickCountdownTimer timer;
    private boolean isSkipped = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last unpaused tick; Continue restarts from this value. It stays
     * 0 until the first tick stores one.
     */
    private long remainingTime = 0;

    /**
     * Title of the slot-12 exercise, spoken when the left button goes back to its timer.
     */
    String titleleft;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All values come from static fields on M06Act, so they must already be filled when this
        // view is inflated.
        titleleft = M06Act.title12;
        title = M06Act.title13;
        description = M06Act.desc13;

        gifUrl = M06Act.gifUrl13;
        videoUrl = M06Act.videoUrl13;

        TextView tituloEjercicio = rootView.findViewById(R.id.titulo);

        tituloEjercicio.setText(title);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into the GifImageView; the pause, info and lifecycle
        // code then starts and stops its animation.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView icon = rootView.findViewById(R.id.ejer13);


        // Highlights the slot-13 icon: ic_ejercicios tinted color_rojo_dark with SRC_IN, and a
        // layout height of 100 pixels.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Copies read by the info listener, so the extras carry the values as they were when the
        // view was created.
        final String titleFinal = title;
        final String descFinal = description;
        final String gifUrlFinal = gifUrl;
        final String videoUrlFinal = videoUrl;

        LinearLayout linearInfo = rootView.findViewById(R.id.info);

        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and flags a pause before opening DetailActCls, so the countdown
                // halts on its next tick and does not run out while the details are shown; after
                // returning, it stays halted until Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);

                startActivity(intent);
            }
        });

        TextView mensajepausa = rootView.findViewById(R.id.textPausa);
        mensajepausa.setText(R.string.preparate);


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSeconds is not a plain integer string; for
        // example, "30" gives 30 seconds.
        seconds = Integer.parseInt(M06Act.restSeconds); // Tiempo total en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls as time runs out, empties in the
        // opposite direction.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // init runs here, before any listener or timer can call speak.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Convertir segundos a milisegundos
        long millisInFuture = seconds * 1000;


        ImageView boton_pausa = rootView.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause: the GIF stops now, while the timer cancels on its next
                // tick and remainingTime keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);

                }
            }
        });

        ImageView btnIzquierda = rootView.findViewById(R.id.left);
        btnIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isSkipped as well stops a late tick or onFinish of the old timer from
                // redrawing the views or opening the exercise after this fragment is gone.
                isPaused = true;
                isSkipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(titleleft);

                }
                // Goes back to the slot-12 exercise by opening ExerciseTimerFragmentA directly,
                // without its pause.
                replaceFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageView btnDerecha = rootView.findViewById(R.id.right);
        btnDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isSkipped = true;

                if (prefs.getBoolean("voz", true)) {

                    // Speaks this pause's exercise title, then opens its timer at once instead of
                    // waiting for the countdown.
                    speechHelper.speak(title);
                }

                replaceFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView boton_continuar = rootView.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(continueText);
                }
                gifImageView.startAnimation();


                // Clearing both flags lets the new timer's ticks update the views; the old timer,
                // if it is still alive, is cancelled below.
                isPaused = false; // Reanudar el temporizador
                isSkipped = false; // Reanudar el temporizador

                // Reanudar el temporizador desde el tiempo restante
                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isSkipped) {
                            // Calcular el tiempo restante en segundos
                            long secondsLeft = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(secondsLeft));

                            // Calcular el progreso en valor de 0 a 100
                            int progress = (int) (millisUntilFinished / (seconds * 10)); // Progreso porcentual
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador si está pausado o saltado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no alert and speaks
                        // nothing before opening ExerciseTimerFragmentB.
                        if (isPaused || isSkipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentB());
                    }
                };
                // The previous timer may still be running if Continue is pressed without a pause,
                // so it is cancelled and only the new one updates the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
            }
        });

        // Crear y configurar el temporizador
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks do work only while neither flag is set; otherwise the timer cancels
                // itself, which is how the pause, info and skip actions stop it.
                if (!isPaused && !isSkipped) {
                    // Calcular el tiempo restante en segundos
                    long secondsLeft = millisUntilFinished / 1000;
                    // Integer division truncates: with 2950 ms left the text shows 2, and it reads
                    // 0 during the last second.
                    timerText.setText(String.valueOf(secondsLeft));

                    // Calcular el progreso en valor de 0 a 100
                    int progress = (int) (millisUntilFinished / (seconds * 10)); // Progreso porcentual
                    // Maps the remaining time to 0..100 of the full rest: with seconds = 30, 30000
                    // ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    remainingTime = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si está pausado o saltado
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or skip is ignored, so a skipped screen does
                // not replace the fragment a second time.
                if (isPaused || isSkipped) {
                    return;
                }
                // The beep and the spoken title are each left out when the matching preference,
                // "pito" or "voz", is false.
                if (prefs.getBoolean("pito", true)) {
                AlertSound.playAlert(getContext());
            }

            if (prefs.getBoolean("voz", true)) {

                speechHelper.speak(title);}

                // Resets the bar, which the last tick may have left above 0, before handing over
                // to the exercise timer.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentB());
            }
        };
        // Here timer is non-null only if this instance creates its view again, and the older
        // countdown is then stopped.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown; coming back does not resume it, because onStart
        // restarts only the GIF.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * The GIF restarts on every start, even while isPaused is true, so the animation can run while
     * the countdown stays halted.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Reanudar el GIF si estaba pausado
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop(); // Siempre llamar al super
        gifImageView.stopAnimation();
    }


    /**
     * Replaces whatever is in content_main through the parent FragmentManager. No back-stack entry
     * is added, so Back does not return to this pause, and commit applies the change after the
     * current callback returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
