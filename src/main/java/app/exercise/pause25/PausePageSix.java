/*
 * Shows a rest countdown ahead of the exercise stored in WaEnt09's sixth slot, with that
 * exercise's title and animated GIF. onCreateView loads the exercise fields and restSeconds from
 * WaEnt09, attaches five click handlers and starts a TickCountdownTimer. Its ticks write the whole
 * seconds left, the progress bar and remainingMillis. The paused and skipped flags are shared by
 * every handler and both timers: a tick that finds either set cancels the timer, and a finish that
 * finds either set does nothing. Continue alone clears the flags and restarts from
 * remainingMillis. An unpaused finish or the right arrow opens ExerciseTimerFragmentThree, and the
 * left arrow opens ExerciseTimerFragmentTwo.
 */
package app.exercise.pause25;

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

import app.exercise43.ExerciseTimerFragmentThree;
import app.exercise43.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PausePageSix extends Fragment {
    private GifImageView gifView;

    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Taken from WaEnt09.restSeconds. It defines the first timer's length and is the divisor used
     * to scale the remaining time to progress from 0 to 100.
     */
    private int seconds; // tiempo de descanso en segundos

    private SharedPreferences prefs;

    private SpeechHelper speech = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only in the Continue
     * handler. Once set, the countdown does not move again until Continue is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two arrows, and always together with paused. Every tick and finish checks
     * both flags, so either alone halts the countdown.
     */
    private boolean skipped = false;
    /**
     * The remaining time recorded by the last unpaused tick. It is 0 before any tick, and Continue
     * restarts from it.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl, prevTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 5 supplies the title spoken by the left arrow. Slot 6 fills the screen, the info
        // activity and the right arrow's speech.
        prevTitle = WaEnt09.exerciseTitle5;
        title = WaEnt09.exerciseTitle6;
        description = WaEnt09.exerciseDesc6;
        gifUrl = WaEnt09.exerciseGif6;
        videoUrl = WaEnt09.exerciseVideo6;

        TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Marks position six by tinting its icon red. The height of 100 is in pixels and goes
        // directly into the existing layout params.
        ImageView imgEjer = v.findViewById(R.id.ejer6);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgEjer.getLayoutParams();
        layoutParams.height = 100;

        // The info listener captures these copies and forwards them as extras to DetailActCls.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        LinearLayout lnInfoEjercicio = v.findViewById(R.id.info);
        lnInfoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the details pauses the rest. On return, onStart resumes only the GIF,
                // so Continue is still needed to restart the countdown.
                gifView.stopAnimation();
                paused = true;
                Intent iExercise = new Intent(getContext(), DetailActCls.class);
                iExercise.putExtra("titulo", titulo);
                iExercise.putExtra("desc", desc);
                iExercise.putExtra("gif", gif);
                iExercise.putExtra("video", video);
                startActivity(iExercise);
            }
        });

        final TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        //tiempos
        seconds = Integer.parseInt(WaEnt09.restSeconds);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);

        //voz
        speech = new SpeechHelper();
        speech.init(getContext());

        // Length of the first countdown. For example, restSeconds "45" becomes 45000 ms.
        long secondsMillis = seconds * 1000;

        final ImageView btnPausa = v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Because the default passed is true, speech is on unless "voz" was stored as
                // false.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
            }
        });

        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Raising both flags cancels the current timer on its next tick and stops its
                // onFinish from navigating a second time.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = prevTitle;
                    speech.speak(text);
                }
                openScreen(new ExerciseTimerFragmentTwo());
            }
        });

        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speech.speak(text);
                }
                openScreen(new ExerciseTimerFragmentThree());
            }
        });

        ImageView btnFinBreak = v.findViewById(R.id.continuar);
        btnFinBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the rest: it resets both flags, then replaces the timer with a new one
                // counting down from remainingMillis.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // restaurar el tiempo guardado al reanudar
                long remMillis = remainingMillis;
                // Stops the old timer first, so only one timer updates the screen and navigates.
                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer skips the alert, the spoken title and the progress reset on
                // finish, and only opens the next screen.
                timer = new TickCountdownTimer(remMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // porcentaje restante (0-100)
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            // With seconds = 45, the value computed above starts at 45000 / 450 =
                            // 100 and is 9000 / 450 = 20 when 9000 ms remain.
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer keeps running after a flag is set until this cancel runs
                            // on the following tick. remainingMillis then holds the last unpaused
                            // value.
                            cancel(); // Detener el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returns early when the timer finishes after a pause or skip, so the
                        // screen is not replaced twice.
                        if (paused || skipped) {
                            return;
                        }
                        openScreen(new ExerciseTimerFragmentThree());
                    }
                };
                timer.start();
            }
        });

        // inicia el temporizador
        if (timer != null) {
            timer.cancel();
        }
        // The countdown begins when the view is created. timer is null on the first creation, so
        // the cancel above only acts if onCreateView runs again on this instance.
        timer = new TickCountdownTimer(secondsMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Whole seconds are shown rounded down, e.g. 44950 ms displays "44".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje restante (0-100)
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // sonido de fin de descanso
                if (prefs.getBoolean("pito", true)) {
                    // The alert plays unless "pito" is stored as false.
                    AlertSound.playAlert(getContext());
                }

                //voz
                if (prefs.getBoolean("voz", true)) { //voz activada
                    String text = title;
                    speech.speak(text);
                }

                // Forces the bar to empty, because the last tick may have left a value above zero.
                progressBar.setProgress(0);

                openScreen(new ExerciseTimerFragmentThree());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pausar el proceso
        gifView.stopAnimation();//detiene la animación
        // With paused set, a pending tick cancels the timer and onFinish exits, so no transaction
        // is committed while the fragment is paused. Nothing clears the flag on resume.
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Reanudar el proceso
        gifView.startAnimation(); // reanuda la animación

    }

    @Override
    public void onStop(){
        super.onStop();
        // Detener el proceso
        gifView.stopAnimation();//detiene la animación
    }

    public void openScreen(Fragment fragment) {
        // Swaps the given fragment into content_main of the parent fragment manager. commit queues
        // the change instead of running it immediately.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
