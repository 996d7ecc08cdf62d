/*
 * Runs a rest countdown between two exercises. onCreateView fills the screen from static fields of
 * CoolEnt08 and starts a TickCountdownTimer of restSeconds seconds. It also wires buttons that
 * pause, resume, step back, step forward or open the detail screen. The click handlers and the
 * timers share the paused and skipped flags and remainingMillis: handlers only set the flags, and
 * each timer reads them on every tick and at finish. When the first countdown runs out, or the
 * right button is pressed, ExerciseTimerFragment2 replaces this fragment; the left button goes to
 * ExerciseFragmentA.
 */
package app.exercise.pause12;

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

import app.exercise22.ExerciseFragmentA;
import app.exercise22.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseFragmentOne extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds, parsed from CoolEnt08.restSeconds; it also sets the divisor of
     * the progress percentage.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean paused = false;
    /**
     * Set only by the left and right buttons, so a timer still running after navigation neither
     * updates views nor navigates a second time.
     */
    private boolean skipped = false;
    private TickCountdownTimer timer;
    /**
     * Last millisUntilFinished a tick displayed; continue restarts the countdown from here. It
     * stays 0 until a tick has run.
     */
    private long remainingMillis = 0;
    String gifUrl;
    String videoUrl;
    String previousTitle;
    String title;
    String description;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousTitle is what the left button speaks; title, description and the two URLs
        // describe the exercise announced here and go to the detail screen.
        previousTitle = CoolEnt08.exerciseTitle01;
        title = CoolEnt08.exerciseTitle02;
        description = CoolEnt08.exerciseDesc02;
        gifUrl = CoolEnt08.exerciseGif02;
        videoUrl = CoolEnt08.exerciseVideo02;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Cargar GIF
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView exer = view.findViewById(R.id.ejer2);
        exer.setImageResource(R.drawable.ic_ejercicios);
        // Tints this screen's position marker, ejer2; the height is in pixels and is set before
        // the view is first laid out.
        exer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exer.getLayoutParams().height = 100;

        LinearLayout infoExer = view.findViewById(R.id.info);
        infoExer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details pauses the countdown like the pause button; coming back does
                // not resume it, only continue does.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSeconds must hold a positive integer: parseInt throws on any other text, and 0 would
        // make the divisor seconds * 10 in onTick zero.
        seconds = Integer.parseInt(CoolEnt08.restSeconds);
        long time = seconds * 1000;
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the fill runs from the opposite side while progress falls.
        progressBar.setRotation(180);
        timerView = view.findViewById(R.id.timer);

        // === Locutor ===
        speaker = new SpeechHelper();
        speaker.init(getContext());


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Voice prompts are on unless the voz preference is false; every check in this
                // class uses the same default.
                if (preferences.getBoolean("voz", true)) {
                    String saludo = getResources().getString(R.string.sn_pause);
                    speaker.speak(saludo);
                }

            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself on its
                // next tick and its onFinish returns early.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                replaceFragment(new ExerciseFragmentA());
            }
        });

        ImageView selec = view.findViewById(R.id.right);
        selec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the title of the exercise this screen leads into before moving on to
                    // it.
                    speaker.speak(title);
                }

                replaceFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String saludo = getResources().getString(R.string.sn_weiter);
                    speaker.speak(saludo);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Pressing continue while the countdown is still running also reaches this point
                // and restarts from the last ticked value, dropping at most one 100 ms tick.
                long time = remainingMillis;

                // A fresh timer each time; any earlier one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // Ticks the same way as the first timer, but on finishing it goes straight to
                // ExerciseTimerFragment2, with no alert, no spoken title and no reset of the bar.
                timer = new TickCountdownTimer(time, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment2());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {

                            this.cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // Timer
        timer = new TickCountdownTimer(time, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The alert sound plays unless the pito preference is false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The bar is set to 0 here rather than left at the last tick's value.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and skipping only set flags; the next tick sees them and cancels itself,
                // leaving remainingMillis at the last value shown.
                if (!paused && !skipped) {
                    // Whole seconds, rounded down: 14999 ms shows 14.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: with seconds = 30, the full 30000 ms gives 30000 / 300 =
                    // 100, and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // CANCELAR TIMER CUANDO SE PAUSA O SE SALTA
                    this.cancel();
                }
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart does not clear the flag, so the user
        // must press continue to resume.
        paused = true; // Pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on every start, whether or not the countdown is paused.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Swaps whatever is in content_main in the parent manager; commit schedules the change, so
        // code after the call still runs first.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
