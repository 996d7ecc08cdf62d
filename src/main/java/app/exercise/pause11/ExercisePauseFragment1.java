/*
 * Runs a rest countdown between two exercises, then moves on by putting another fragment into
 * content_main. The titles, gif, video and rest length come from static PainEnt05 fields.
 * onCreateView starts one TickCountdownTimer and wires the pause, back, forward, info and continue
 * controls. Most controls steer that timer only through the shared paused and skipped flags. A
 * tick that sees neither flag stores the time left in remainingMillis, and continue builds a new
 * timer from that value. The first timer's finish may play an alert and speak the next title
 * before it navigates; the resumed timer's finish only navigates.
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

import exercise2.ExerciseFragmentEleven;
import exercise2.ExerciseTimerFragmentD;

import com.bumptech.glide.Glide;

/**
 * Rest screen shown before the exercise whose title, gif and video come from the PainEnt05 fields
 * numbered 12. Back leads to ExerciseFragmentEleven; forward, or the countdown running out, leads
 * to ExerciseTimerFragmentD.
 */
public class ExercisePauseFragment1 extends Fragment {

    /**
     * Built and initialised in onCreateView. It speaks only when the "voz" preference is true, and
     * that preference counts as true when it is unset.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Default shared preferences. They are read again at every cue, so a change to "pito" or "voz"
     * applies from the next cue.
     */
    private SharedPreferences preferences;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerView;
    /**
     * Full rest length in seconds, parsed from PainEnt05.restSeconds. It never changes, so the
     * progress percentage is always measured against the whole pause, even in a resumed timer.
     */
    private int pauseSeconds;

    /**
     * Set from PainEnt05 in onCreateView. previousTitle is spoken on back; title is spoken on
     * forward and when the first timer finishes.
     */
    String title, description, gifUrl, videoUrl, previousTitle;

    /**
     * The running timer polls paused and skipped on every tick and cancels itself when either is
     * set, so pausing or skipping means setting one of these flags; onFinish checks them too.
     */
    private boolean paused = false;
    private boolean skipped = false;
    /**
     * The continue button replaces this instance instead of restarting it, so the field only ever
     * holds the latest timer.
     */
    private TickCountdownTimer timer;
    /**
     * Last time left that a running tick saw. It stays 0 until the first tick, so pressing
     * continue before any tick starts a zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read once for each created view, so later changes to them are
        // not seen until the view is built again.
        previousTitle = PainEnt05.title11;
        title = PainEnt05.title12;
        description = PainEnt05.desc12;
        gifUrl = PainEnt05.gif12;
        videoUrl = PainEnt05.video12;

        TextView modulo = (TextView) rootView.findViewById(R.id.titulo);
        modulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        ImageView iconIv = (ImageView) rootView.findViewById(R.id.ejer12);
        iconIv.setImageResource(R.drawable.ic_ejercicios);
        iconIv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams.height is in raw pixels, so 100 here is not scaled for screen density.
        iconIv.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they were at view
        // creation.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;
        LinearLayout boton = (LinearLayout) rootView.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown. It stays paused after return,
                // because only the continue button clears paused.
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
        // Integer.parseInt throws NumberFormatException if restSeconds is not a whole number, and
        // view creation fails with it.
        pauseSeconds = Integer.parseInt(PainEnt05.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end, so the falling value
        // drains the other way.
        progressBar.setRotation(180);
        timerView = (TextView) rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Example: restSeconds "30" gives pauseSeconds 30 and a first timer of 30000 ms.
        long millis = pauseSeconds * 1000;
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                // Covers a timer that ends before any tick has seen the flags. Back and forward
                // have already replaced the fragment by then, so this avoids a second replacement
                // and a stale cue.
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
                replaceFragment(new ExerciseTimerFragmentD());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused||skipped) {
                    // Pause, back, forward, info and onPause only set flags, so this cancel is how
                    // the running timer stops for them.
                    cancel();
                } else {
                    // Integer division truncates, so 14999 ms shows "14".
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    // Example: pauseSeconds 30 with 15000 ms left gives 15000 / 300 = 50.
                    progressBar.setProgress(progreso);
                    // Stored only while the timer is running, so after a pause this holds the last
                    // value shown, and continue resumes from it.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        ImageView botonP = (ImageView) rootView.findViewById(R.id.pausa);
        botonP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifView.stopAnimation();
                // Only sets the flag. The timer cancels itself at its next tick, and
                // remainingMillis keeps the value from the tick before.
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
                // Both flags are set before navigating. The old timer then cancels at its next
                // tick, and its onFinish returns early instead of replacing the fragment again.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseFragmentEleven());
            }
        });

        ImageView botonS = (ImageView) rootView.findViewById(R.id.right);
        botonS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Same flag handling as back, but it speaks the upcoming title and moves forward.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentD());
            }
        });

        ImageView botonC = (ImageView) rootView.findViewById(R.id.continuar);
        botonC.setOnClickListener(new View.OnClickListener() {
            // Starts a new timer instead of reusing the old one, which cancelled itself. Pressing
            // this while a timer is still running cancels that one first.
            public void onClick(View arg0) {
                if (preferences.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(stop);
                }
                gifView.startAnimation();
                // The flags must be clear before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                skipped = false;
                // resume the countdown from where it was stopped
                long miliseg = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // This timer's onFinish goes straight to the next fragment, with no alert, no
                // speech and no bar reset.
                timer = new TickCountdownTimer(miliseg, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentD());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused||skipped) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full pause length, so the bar carries on from
                            // where it stopped instead of refilling.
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
        // Leaving the screen pauses the countdown. Nothing in this class resumes it on return;
        // only continue does.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment starts. It does not change paused or the timer.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fragment is in content_main for the given one, using the parent fragment
     * manager. commit schedules the swap; it does not run at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
