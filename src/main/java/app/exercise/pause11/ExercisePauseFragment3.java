/*
 * Counts down a rest period before an exercise, then hands over to a neighbouring exercise
 * fragment placed in content_main. Titles, description, gif and video links and the rest length
 * are read from static PainEnt05 fields in onCreateView, which also starts a TickCountdownTimer
 * and wires all the controls. The controls and lifecycle callbacks mostly stop the countdown by
 * raising the paused and skipped flags; continue is the only one that lowers them. The time left
 * saved by each running tick lets continue start a new timer where the old one stopped. The first
 * timer alerts, speaks and clears the bar before navigating on finish; the resumed one only
 * navigates.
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

import exercise2.ExerciseTimerFragmentF;
import exercise2.ExerciseTimerFragmentE;

import com.bumptech.glide.Glide;

/**
 * Rest screen before exercise 14. Back leads to ExerciseTimerFragmentE; forward, or the end of
 * the countdown, leads to ExerciseTimerFragmentF.
 */
public class ExercisePauseFragment3 extends Fragment {

    /**
     * Speech helper created in onCreateView. All speech here depends on the "voz" preference,
     * which is true when unset.
     */
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerView;
    /**
     * Fixed rest length in seconds. Every progress value is a share of it, including in a resumed
     * timer.
     */
    private int pauseSeconds;

    /**
     * Taken from PainEnt05 at view creation. previousTitle is spoken on back, title on forward and
     * on the first timer's finish.
     */
    String title, description, gifUrl, videoUrl, previousTitle;

    /**
     * Timers check these flags on each tick and cancel themselves. continuar also cancels the
     * running timer before it starts a new one.
     */
    private boolean paused = false;
    private boolean skipped = false;
    /**
     * Time left as of the latest running tick. While it is still 0, continue creates a zero-length
     * timer.
     */
    private long remainingMillis = 0;
    /**
     * Holds only the newest timer; continue replaces the object instead of restarting it.
     */
    private TickCountdownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields are copied once, so updates made after view creation do not reach this
        // screen.
        previousTitle = PainEnt05.title13;
        title = PainEnt05.title14;
        description = PainEnt05.desc14;
        gifUrl = PainEnt05.gif14;
        videoUrl = PainEnt05.video14;

        TextView modulo = (TextView) rootView.findViewById(R.id.titulo);
        modulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        ImageView iconIv = (ImageView) rootView.findViewById(R.id.ejer14);
        iconIv.setImageResource(R.drawable.ic_ejercicios);
        iconIv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A plain pixel height of 100, not scaled for screen density.
        iconIv.getLayoutParams().height = 100;

        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;
        LinearLayout boton = (LinearLayout) rootView.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifView.stopAnimation();
                // The detail screen pauses the countdown, and it stays paused after return until
                // continue clears the flag.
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
        // parseInt throws NumberFormatException for a non-integer restSeconds, and view creation
        // fails.
        pauseSeconds = Integer.parseInt(PainEnt05.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks toward the opposite end as time runs out.
        progressBar.setRotation(180);
        timerView = (TextView) rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Example: restSeconds "45" gives a 45000 ms first timer.
        long millis = pauseSeconds * 1000;
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                // This return matters when the timer ends without a tick having cancelled it. The
                // screen has already moved on after back or forward, so finishing again must do
                // nothing.
                if (paused||skipped) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentF());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused||skipped) {
                    // The flags only signal; the timer actually stops when it cancels itself here.
                    cancel();
                } else {
                    // Whole seconds, truncated: 44999 ms shows "44".
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    // Example: pauseSeconds 45 with 22500 ms left gives 22500 / 450 = 50.
                    progressBar.setProgress(progreso);
                    // Updated only on running ticks, so after a pause this keeps the last
                    // displayed time for continue to resume from.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        ImageView botonP = (ImageView) rootView.findViewById(R.id.pausa);
        botonP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifView.stopAnimation();
                // Only raises the flag; the timer stops at its next tick.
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
                // Both flags go up before the swap, so the old timer stops at its next tick and
                // its onFinish does not navigate a second time.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentE());
            }
        });

        ImageView botonS = (ImageView) rootView.findViewById(R.id.right);
        botonS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Same as back, but speaks the upcoming title and moves forward.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentF());
            }
        });

        ImageView botonC = (ImageView) rootView.findViewById(R.id.continuar);
        botonC.setOnClickListener(new View.OnClickListener() {
            // Cancels the running timer and starts another one from the saved time.
            public void onClick(View arg0) {
                if (preferences.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(stop);
                }
                gifView.startAnimation();
                // Lowered before the new timer starts, so its ticks are not cancelled straight
                // away.
                paused = false;
                skipped = false;
                // resume the countdown from where it was stopped
                long miliseg = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // On finish this timer only navigates; the alert, speech and bar reset belong to
                // the first timer alone.
                timer = new TickCountdownTimer(miliseg, 100) {
                    @Override
                    public void onFinish() {
                        if (paused||skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentF());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused||skipped) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the whole pause length, so the bar resumes at its paused
                            // level instead of refilling.
                            int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Halts the countdown when the screen is left. It stays halted on return until continue is
        // pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment starts, without touching paused or the timer.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment in content_main through the parent fragment manager. commit queues the
     * change rather than applying it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
