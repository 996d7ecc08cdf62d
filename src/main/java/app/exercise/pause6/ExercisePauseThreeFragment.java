/*
 * Shows the rest countdown placed before the last exercise of a sequence. It takes the upcoming
 * exercise's title, description, image and video plus the rest length from static fields of
 * PainEnt02, and shows them in the shared pause layout. A countdown drives a seconds label and a
 * progress bar, and cancels itself on the tick after paused or navigating turns true. CONTINUAR
 * restarts counting from remainingMillis with a new timer. The left arrow opens
 * TimedExerciseFragment, and the right arrow or the end of the countdown opens
 * FinalExerciseFragment. Speech and the alert sound are switched by the "voz" and "pito"
 * preferences.
 */
package app.exercise.pause6;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise12.FinalExerciseFragment;
import app.exercise12.TimedExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * The timer field refers to the countdown currently running, and CONTINUAR replaces it after
 * cancelling the old one.
 */
public class ExercisePauseThreeFragment extends Fragment {

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds; it is also the divisor behind the progress percentage, so zero or a
     * non-number input cannot be used.
     */
    private int totalSeconds;
    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    /**
     * Raised by info, PAUSAR, the arrows and onPause, and lowered only by CONTINUAR.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, so late timer callbacks after the replace do nothing.
     */
    private boolean navigating = false;
    /**
     * Stays 0 until the first tick, after which it trails the countdown by at most one tick.
     */
    private long remainingMillis = 0; // recuerda el tiempo restante

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Title of the exercise slot before this one, spoken when going back.
     */
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt02.exerciseTitle14;

        // Recuperar datos del ejercicio
        title = PainEnt02.exerciseTitle15;
        description = PainEnt02.exerciseDesc15;
        gifUrl = PainEnt02.exerciseGif15;
        videoUrl = PainEnt02.exerciseVideo15;

        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // The animation controls used by the listeners and lifecycle methods all act on this view
        // after Glide fills it.
        Glide.with(this).load(gifUrl).into(gifView);

        // Cargar ícono y aplicar color
        ImageView ejerc15Icon = rootView.findViewById(R.id.ejer15);
        ejerc15Icon.setImageResource(R.drawable.ic_ejercicios);
        ejerc15Icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is given in raw pixels, not dp.
        ejerc15Icon.getLayoutParams().height = 100;

        // Variables copia para el onClick
        final String titleForDetail = title;
        final String descForDetail = description;
        final String gifForDetail = gifUrl;
        final String videoForDetail = videoUrl;

        LinearLayout btnInfo = rootView.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the screen paused before launching the detail activity. Coming back
                // through onStart restarts the animation but not the countdown.
                gifView.stopAnimation();
                paused = true;

                // The detail activity gets four extras: "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleForDetail);
                intent.putExtra("desc", descForDetail);
                intent.putExtra("gif", gifForDetail);
                intent.putExtra("video", videoForDetail);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not an integer string.
        totalSeconds = Integer.parseInt(PainEnt02.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the other side as time runs out.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        // Inicializar la voz
        voice = new SpeechHelper();
        voice.init(getContext());

        // Multiplied in int before widening. For example, 20 seconds gives 20000 ms.
        long millisTotal = totalSeconds * 1000;

        // Botón PAUSAR
        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not cancelled here; it stops itself at its next tick once it
                // sees paused.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    voice.speak(snPause);
                }
            }
        });

        // Botón IZQUIERDA
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up first so neither countdown callback can act after this fragment
                // is replaced.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // Speaks the earlier exercise's title before going back.
                    String vozper = previousTitle;
                    voice.speak(vozper);
                }

                showFragment(new TimedExerciseFragment());
            }
        });

        // Botón DERECHA
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // Speaks this screen's title while moving ahead to FinalExerciseFragment.
                    String vozper = title;
                    voice.speak(vozper);
                }

                showFragment(new FinalExerciseFragment());
            }
        });

        // Botón CONTINUAR
        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_weiter);
                    voice.speak(snPause);
                }

                // The animation resumes and both flags are cleared before the new timer starts, so
                // its first tick is not cancelled.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Copied before the old timer is cancelled, so the new countdown starts from the
                // last ticked value, or from 0 if nothing has ticked.
                long timeToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // CONTINUAR clears the flags, but it cancels any earlier timer first, so
                        // only this one drives the views.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage. With totalSeconds 20 and 5000 ms left,
                        // 5000 / 200 gives 25.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // On this path, reaching zero goes straight to FinalExerciseFragment
                        // without the alert, speech or bar reset used by the first countdown.
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new FinalExerciseFragment());
                    }
                };
                timer.start();
            }
        });

        // Timer inicial
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the whole rest and starts as soon as the view is built.
        timer = new TickCountdownTimer(millisTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A control setting paused or navigating stops the countdown here, within 100 ms;
                // CONTINUAR also cancels it before starting a new one.
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Whole seconds rounded down, so 1999 ms shows 1.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A stopped countdown neither signals nor navigates when it ends.
                if (paused || navigating) {
                    return;
                }
                // The beep plays first, then the title is spoken, then the bar is emptied and the
                // screen changes.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String vozper = title;
                    voice.speak(vozper);
                }

                // Empties the bar, since the last tick left it above zero.
                progressBar.setProgress(0);

                showFragment(new FinalExerciseFragment());
            }
        };
        timer.start();

        return rootView;
    }

    // Detiene el GIF y marca la pausa
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Sets paused so the countdown stops at its next tick while the screen is not in front.
        paused = true;
    }

    // Reanuda el GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; paused keeps the countdown halted until CONTINUAR.
        gifView.startAnimation();
    }

    // Detiene el GIF
    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifView.stopAnimation();
    }

    // Coloca el fragmento dado en content_main
    public void showFragment(Fragment fragment) {
        // Replaces this fragment in content_main using the parent fragment manager. The commit
        // runs later, not inside this call.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
