/*
 * Reads one exercise slot's title, description, GIF and video URLs and its duration from the
 * static fields of WEnt07, then builds the exercise view. A TickCountdownTimer writes the whole
 * seconds left and a percentage into the view on each tick. The buttons and the lifecycle
 * callbacks reach a running timer only through the paused and skipped flags, which the timer
 * checks on each callback. Continue builds a fresh timer from remainingMillis, the value stored by
 * the last tick. A finished countdown or the right button leads to PauseFragment13, and the left
 * button leads to PauseScreenC, both through replaceContent.
 */
package app.exercise2;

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

import pause.PauseFragment13;
import app.exercise.pause29.PauseScreenC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen. It counts down the shared duration, lets the user pause, resume, open
 * details or skip, and moves on to PauseFragment13 when the time runs out.
 */
public class ExerciseTimerFragmentD extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Parsed from WEnt07.exerciseSeconds in onCreateView, before either timer exists, because the
     * percentage formula in onTick divides by it.
     */
    private int durationSeconds;

    /**
     * Set to true by the pause and info buttons, both skip buttons and onPause. Only the continue
     * button sets it back to false, so after onPause and onResume the countdown stays stopped
     * until continue is pressed.
     */
    private boolean paused = false;      // bandera de pausa
    private TickCountdownTimer timer;
    /**
     * Set together with paused by both skip buttons, so a timer that fires after the fragment has
     * been replaced neither updates the views nor navigates a second time.
     */
    private boolean skipped = false;     // bandera para saltar
    /**
     * Written only in onTick, so pressing continue before the first tick hands 0 to the new timer.
     */
    private long remainingMillis = 0;    // guardar tiempo restante para reanudar

    private SharedPreferences preferences;

    String title, description, gifUrl, videoUrl, spokenTitle;

    /**
     * Reached only from onFinish, and only when neither flag is set. Both preferences default to
     * true when unset, so the alert and the speech play unless they were turned off. The speech
     * joins the pausa string with spokenTitle, which holds the slot-13 title rather than the one
     * shown on screen.
     */
    private void goToNextScreen() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String titulo = spokenTitle;
            speaker.speak(pausa + titulo);
        }
        replaceContent(new PauseFragment13());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The displayed texts come from slot 12. spokenTitle is read from slot 13 and is used
        // wherever the pause announcement is made.
        title = WEnt07.exerciseTitle12;
        description = WEnt07.exerciseDesc12;
        gifUrl = WEnt07.exerciseGif12;
        videoUrl = WEnt07.exerciseVideo12;
        spokenTitle = WEnt07.exerciseTitle13;

        // Configurar interfaz
        ((TextView)vista.findViewById(R.id.titulo)).setText(title);
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView img12 = vista.findViewById(R.id.ejer12);
        img12.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, and this one is set before the view is attached, so
        // the first layout pass already uses it.
        img12.getLayoutParams().height = 100;

        // These final copies are captured by the listener when it is created, so the extras keep
        // these values even if the fields change later.
        final String tit = title;
        final String des = description;
        final String gif  = gifUrl;
        final String vid  = videoUrl;
        ((LinearLayout)vista.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen only raises the flag; the running timer cancels
                // itself on its next tick, and the user must press continue after coming back.
                gifImageView.stopAnimation();
                paused = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo", tit);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException when the string is not a plain integer,
        // which aborts onCreateView.
        durationSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        // --- BOTÓN CONTINUAR ---
        ((ImageView)vista.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a fresh timer. The old one is cancelled before it starts, so
                // only one timer drives the UI at a time.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                long startTime = remainingMillis; // continuar desde donde se pausó

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick that sees either flag cancels this timer instead of drawing, so
                        // the views freeze on the last shown values.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Example: with durationSeconds 30 and 15000 ms left, 15000 / 300 gives
                        // 50; at the full 30000 ms it gives 100. Integer division drops any
                        // fraction.
                        int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(percent);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Guards against navigating after a skip has already replaced this
                        // fragment, or while the user has paused.
                        if (paused || skipped) {
                            return;
                        }
                        goToNextScreen();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.sn_weiter);
                    speaker.speak(titulo);
                }
            }
        });

        // --- BOTÓN PAUSA ---
        ((ImageView)vista.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it stops at its next onTick, and
                // remainingMillis keeps that last tick's value for continue.
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.sn_pause);
                    speaker.speak(titulo);
                }
                paused = true;
            }
        });

        // --- BOTÓN IZQUIERDA ---
        ((ImageView)vista.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement, so callbacks from the old timer do
                // nothing. This announcement uses title, while the right button and a normal
                // finish use spokenTitle.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = title;
                    speaker.speak(pausa + titulo);
                }
                replaceContent(new PauseScreenC());
            }
        });

        // --- BOTÓN DERECHA ---
        ((ImageView)vista.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the same screen as a finished countdown, but without the alert sound or
                // the progress reset.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = spokenTitle;
                    speaker.speak(pausa + titulo);
                }
                replaceContent(new PauseFragment13());
            }
        });

        // Configurar progreso y timer
        progressBar = vista.findViewById(R.id.progressBar);
        // The bar is flipped so that its value, which falls as time runs out, shrinks toward the
        // opposite end.
        progressBar.setRotation(180);
        // Both views must be found before timer.start() below, because onTick writes to them.
        timerText = vista.findViewById(R.id.timer);

        // Inicializar voz
        speaker = new SpeechHelper();
        // The listeners registered above touch speaker only when clicked, and goToNextScreen only
        // on finish, so creating it here is soon enough.
        speaker.init(getActivity());

        // Iniciar temporizador principal
        long totalDuration = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(percent);
                // This is the value the continue button resumes from.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                goToNextScreen();
            }
        };
        timer.start();

        return vista;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Raising paused here makes the timer stop on its next tick while the fragment is not in
        // front.
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; the countdown waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceContent(Fragment fragment) {
        // The replacement is not added to the back stack, so Back does not return to this
        // exercise. commit() schedules the transaction instead of running it at once.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
