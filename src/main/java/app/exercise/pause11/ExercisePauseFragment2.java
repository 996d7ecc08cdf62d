/*
 * Shows a timed rest before the next exercise, with its title and gif, and on finishing or on a
 * button moves to a neighbouring exercise fragment in content_main. onCreateView reads the titles,
 * media links and rest length from static PainEnt05 fields and starts a TickCountdownTimer. It
 * wires buttons that mostly communicate with that timer through two shared flags. Each tick that
 * finds the flags clear updates the seconds label and progress bar and saves the time left. The
 * continue button uses that saved time to build a replacement timer. Only the first timer may
 * sound the alert and speak when it finishes; the replacement timer only navigates.
 */
package app.exercise.pause11;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise2.ExerciseTimerFragmentE;
import exercise2.ExerciseTimerFragmentD;

import com.bumptech.glide.Glide;

/**
 * Rest screen before exercise 13. Back leads to ExerciseTimerFragmentD; forward, or the end of the
 * countdown, leads to ExerciseTimerFragmentE.
 */
public class ExercisePauseFragment2 extends Fragment {

    /**
     * Created in onCreateView. Every speech call is gated by the "voz" preference, which defaults
     * to true.
     */
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerView;
    /**
     * Rest length in whole seconds. Both timers divide by it, so progress is always a share of the
     * full pause.
     */
    private int pauseSeconds;

    /**
     * Read from PainEnt05 when the view is created. previousTitle is announced on back, title on
     * forward or on the first timer's finish.
     */
    String title, description, gifUrl, videoUrl, previousTitle;

    /**
     * The running timer checks paused and skipped at each tick and cancels itself if either is
     * set. Its onFinish also returns early when either is set. Pause, info and onPause set only
     * paused; back and forward set both.
     */
    private boolean paused = false;
    private boolean skipped = false;
    /**
     * Starts at 0 and is written only by ticks that run. If continue is pressed before the first
     * tick, the new timer has zero length.
     */
    private long remainingMillis = 0;
    /**
     * Set before any listener can run, so it is non-null when continue cancels it.
     */
    private TickCountdownTimer countdown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static values are captured once here; a later change to PainEnt05 appears only after the
        // view is created again.
        previousTitle = PainEnt05.title12;
        title = PainEnt05.title13;
        description = PainEnt05.desc13;
        gifUrl = PainEnt05.gif13;
        videoUrl = PainEnt05.video13;

        TextView modulo = (TextView) rootView.findViewById(R.id.titulo);
        modulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        ImageView iconIv = (ImageView) rootView.findViewById(R.id.ejer13);
        iconIv.setImageResource(R.drawable.ic_ejercicios);
        iconIv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is given in pixels, not density-independent units.
        iconIv.getLayoutParams().height = 100;

        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;
        LinearLayout boton = (LinearLayout) rootView.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifView.stopAnimation();
                // The detail activity covers the screen, so the countdown is paused first. It
                // resumes only when continue is pressed.
                paused = true;
                Intent fullActivity = new Intent(getContext(), DetailActCls.class);
                fullActivity.putExtra("titulo", titulo);
                fullActivity.putExtra("desc", desc);
                fullActivity.putExtra("gif", gif);
                fullActivity.putExtra("video", video);
                startActivity(fullActivity);
            }
        });

        TextView alerta = (TextView) rootView.findViewById(R.id.textPausa);
        alerta.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException from parseInt ends view creation if restSeconds holds anything but
        // an integer.
        pauseSeconds = Integer.parseInt(PainEnt05.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so as progress falls it empties from the other
        // side.
        progressBar.setRotation(180);
        timerView = (TextView) rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Example: a rest of "20" seconds makes a 20000 ms first timer.
        long millis = pauseSeconds * 1000;
        countdown = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                // If the timer ends with a flag set and no tick has cancelled it, this return
                // stops a second fragment replacement after back or forward.
                if (paused || skipped) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentE());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused||skipped) {
                    // Setting a flag cannot stop the timer directly, so the tick cancels it here.
                    cancel();
                } else {
                    // The label shows whole seconds, rounded down: 9500 ms shows "9".
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    // Example: pauseSeconds 20 and 10000 ms left give 10000 / 200 = 50.
                    progressBar.setProgress(progreso);
                    // Saved only while running, so a pause leaves here the last time shown, and
                    // continue resumes from it.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        countdown.start();

        ImageView botonP = (ImageView) rootView.findViewById(R.id.pausa);
        botonP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifView.stopAnimation();
                // The countdown stops at the timer's next tick, not immediately.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(stop);
                }
            }
        });

        ImageView botonA = (ImageView) rootView.findViewById(R.id.left);
        botonA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Setting both flags before the replacement makes sure the old timer neither keeps
                // ticking nor navigates again from onFinish.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentD());
            }
        });

        ImageView botonS = (ImageView) rootView.findViewById(R.id.right);
        botonS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Mirrors back, but announces the coming exercise and goes forward.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentE());
            }
        });

        ImageView botonC = (ImageView) rootView.findViewById(R.id.continuar);
        botonC.setOnClickListener(new View.OnClickListener() {
            // Each press starts a fresh timer from remainingMillis. A press while one is still
            // running cancels that one first.
            public void onClick(View arg0) {
                if (preferences.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(stop);
                }
                gifView.startAnimation();
                // Both flags are cleared first; otherwise the new timer's first tick would cancel
                // it.
                paused = false;
                skipped = false;
                // resume the countdown from where it was stopped
                long miliseg = remainingMillis;
                // Stops a timer that may still be running, so two timers never update the view or
                // navigate together.
                countdown.cancel();
                // This replacement's finish goes straight to the next fragment, without the alert,
                // speech or bar reset of the first timer.
                countdown = new TickCountdownTimer(miliseg, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentE());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused||skipped) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the whole pause, so the bar continues from its
                            // paused level.
                            int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                countdown.start();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown is paused on leaving the screen and stays paused until continue is
        // pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif animation each time the fragment starts. It leaves paused and the
        // countdown as they are.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment in place of the one in content_main through the parent fragment
     * manager. commit queues the transaction to run later.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
