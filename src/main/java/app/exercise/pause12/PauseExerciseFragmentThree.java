/*
 * Runs the rest countdown that follows the third exercise and announces the fourth. onCreateView
 * loads text and media from static fields of CoolEnt08 and starts a TickCountdownTimer of
 * restSeconds seconds. It also wires buttons that pause, resume, go back, go forward or open the
 * detail screen. Handlers never touch the timer directly except continue: they set the shared
 * paused and skipped flags, and the timers check these on every tick and at finish. A finished
 * first countdown, or the right button, leads to Exercise4Fragment; the left button goes to
 * ExerciseTimerFragment3.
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

import app.exercise22.Exercise4Fragment;
import app.exercise22.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseFragmentThree extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds from CoolEnt08.restSeconds; seconds * 10 is the divisor that
     * turns remaining milliseconds into a percentage.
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
     * Set only when leaving through the left or right button, so callbacks of the old timer do
     * nothing afterwards.
     */
    private boolean skipped = false;
    /**
     * Last remaining time a tick displayed, 0 until the first tick; continue builds its new timer
     * from it.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer timer;
    String gifUrl;
    String videoUrl;
    String previousTitle;
    String title;
    String description;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Uses the third and fourth entries of CoolEnt08: the left button speaks the third title,
        // while the fourth exercise fills the screen and the detail screen.
        previousTitle = CoolEnt08.exerciseTitle03;
        title = CoolEnt08.exerciseTitle04;
        description = CoolEnt08.exerciseDesc04;
        gifUrl = CoolEnt08.exerciseGif04;
        videoUrl = CoolEnt08.exerciseVideo04;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Cargar GIF
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView exer = view.findViewById(R.id.ejer4);
        exer.setImageResource(R.drawable.ic_ejercicios);
        // Highlights marker ejer4; the height of 100 is in pixels and is applied before the first
        // layout.
        exer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exer.getLayoutParams().height = 100;

        LinearLayout infoExer = view.findViewById(R.id.info);
        infoExer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Showing the details pauses the countdown; returning from there leaves it paused
                // until continue is pressed.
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

        // restSeconds must parse to a positive integer: other text makes parseInt throw, and 0
        // leaves the progress divisor at zero.
        seconds = Integer.parseInt(CoolEnt08.restSeconds);
        long time = seconds * 1000;
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half round so the fill shrinks from the opposite side.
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
                // Speech is on unless the voz preference is false, the default used by every check
                // here.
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
                // Setting both flags first makes the running timer cancel itself on its next tick
                // and keeps its onFinish from navigating as well.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView selec = view.findViewById(R.id.right);
        selec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Announces the fourth exercise before moving on to it.
                    speaker.speak(title);
                }

                replaceFragment(new Exercise4Fragment());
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

                // Pressing continue while already counting also restarts from the last displayed
                // value, losing at most one 100 ms tick.
                long time = remainingMillis;

                // New countdown; any earlier one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // Behaves like the first timer on each tick, but its onFinish only navigates to
                // Exercise4Fragment: no alert, no spoken title, no bar reset.
                timer = new TickCountdownTimer(time, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new Exercise4Fragment());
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
                // The alert plays unless the pito preference is false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The bar is forced to 0 here instead of being left at the last tick's value.
                progressBar.setProgress(0);

                replaceFragment(new Exercise4Fragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and skipping only set flags; the next tick sees them and cancels this
                // timer, so remainingMillis keeps the last value shown.
                if (!paused && !skipped) {
                    // Whole seconds, rounded down: 9999 ms shows 9.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With seconds = 20, the full 20000 ms gives 20000 / 200 = 100, and 5000 ms
                    // gives 25.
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
        // Leaving the screen pauses the countdown; onStart leaves the flag set, so only continue
        // resumes it.
        paused = true; // Pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every start, regardless of the paused flag.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces the content of content_main in the parent manager; commit schedules the
        // transaction rather than running it at once.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
