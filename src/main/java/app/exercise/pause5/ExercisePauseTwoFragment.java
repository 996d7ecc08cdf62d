/*
 * Handles the rest period before the exercise described by EstMusc03's eighth set of fields. It
 * shows that exercise's title, animated image and tinted icon while counting down the configured
 * rest seconds. If nothing interrupts the countdown, it plays an alert, speaks the title and
 * replaces itself with ExerciseTimerFragment2. Pause, continue, the two arrows and the lifecycle
 * callbacks coordinate through flag (paused) and flag2 (navigating away); either one makes a
 * running timer cancel itself at its next tick and skip its finish action. timeLeft stores the
 * remaining time so that continue can build a new timer from where the last one stopped.
 */
package app.exercise.pause5;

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

import app.exercise11.ExerciseTimerFragment;
import app.exercise11.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Pause screen 2
 */

public class ExercisePauseTwoFragment extends Fragment {
    /**
     * Queried for "voz", which gates speech, and "pito", which gates the alert sound; both count
     * as on when unset.
     */
    private SharedPreferences prefs = null;
    private ProgressBar progressBar = null;
    private TextView timeView = null;
    private GifImageView gifView = null;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;

    /**
     * Comes from Integer.parseInt(EstMusc03.restSeconds), which throws NumberFormatException on a
     * non-numeric value. It sets the total rest and is the divisor in the progress formula.
     */
    private int lengthSec = 0;
    /**
     * Set by pause, by the info row and by onPause; reset only by continue.
     */
    private boolean flag = false;
    /**
     * The current countdown; continue cancels it before assigning a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set alongside flag by both arrow buttons so that a timer still pending cannot navigate from
     * onFinish as well.
     */
    private boolean flag2 = false;

    private SpeechHelper speechPlayer = null;

    /**
     * Remaining ms from the last unflagged tick; 0 until a tick runs.
     */
    private long timeLeft = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the back arrow uses previousTitle; the other values belong to the exercise after
        // this rest.
        previousTitle = EstMusc03.exerciseTitle7;
        title = EstMusc03.exerciseTitle8;
        description = EstMusc03.exerciseDesc8;
        gifUrl = EstMusc03.exerciseGif8;
        videoUrl = EstMusc03.exerciseVideo8;

        TextView headline = (TextView) rootView.findViewById(R.id.titulo);
        headline.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // loading gif with image loader
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView iconView = (ImageView) rootView.findViewById(R.id.ejer8);
        iconView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the icon's colours with the tint while keeping its shape.
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixels, applied at the next layout pass.
        iconView.getLayoutParams().height = 100;

        // Final copies captured by the listeners and timers below.
        final String t = this.title;
        final String d = this.description;
        final String g = this.gifUrl;
        final String v = this.videoUrl;

        LinearLayout titulo = rootView.findViewById(R.id.info);
        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gif stoppen
                gifView.stopAnimation();
                // gif stoppen Flag
                flag = true;
                // Passes the next exercise to DetailActCls under titulo, desc, gif and video. The
                // countdown stops through flag at its next tick, and onPause raises flag too while
                // the activity is on top.
                Intent detailActIntent = new Intent(getContext(), DetailActCls.class);
                detailActIntent.putExtra("titulo", t);
                detailActIntent.putExtra("desc", d);
                detailActIntent.putExtra("gif", g);
                detailActIntent.putExtra("video", v);
                startActivity(detailActIntent);
            }
        });

        TextView speech = (TextView) rootView.findViewById(R.id.textPausa);
        speech.setText(R.string.preparate);

        // Shared prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Anzeige sekunden
        lengthSec = Integer.parseInt(EstMusc03.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end.
        progressBar.setRotation(180f);
        timeView = (TextView) rootView.findViewById(R.id.timer);

        // init speechPlayer
        speechPlayer = new SpeechHelper();
        // Precedes every speak call, which all come from clicks and timer callbacks.
        speechPlayer.init(getContext());

        // E.g. restSeconds "20" yields 20000 ms.
        long msPause = 1000 * lengthSec;

        ImageView pause= (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            // Pause just raises flag. The timer cancels on its next tick, and timeLeft keeps the
            // value that continue restarts from.
            @Override
            public void onClick(View v) {
                // gif stoppen
                gifView.stopAnimation();
                // gif stoppen Flag
                flag = true;
                // pause wird gesprochen
                if (prefs.getBoolean("voz", true)) {
                    String sp = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(sp);
                }
            }
        });

        ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags keeps the old timer from updating views or navigating again
                // in onFinish.
                flag = true;
                flag2 = true;
                // Anzeige wird gesprochen wenn voz aktiv
                if (prefs.getBoolean("voz", true)) {
                    speechPlayer.speak(previousTitle);
                }
                // Back opens ExerciseTimerFragment and speaks the previous title.
                navigateTo(new ExerciseTimerFragment());
            }
        });

        ImageView overview = (ImageView) rootView.findViewById(R.id.right);
        overview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
                flag2 = true;
                // Anzeige wird gesprochen wenn voz aktiv
                if (prefs.getBoolean("voz", true)) {
                    speechPlayer.speak(t);
                }
                // Forward leaves early for ExerciseTimerFragment2, the same screen the countdown
                // ends on.
                navigateTo(new ExerciseTimerFragment2());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // weiter wird gesprochen
                if (prefs.getBoolean("voz", true)) {
                    String sp = getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(sp);
                }
                // gif fortsetzten bei Pause
                gifView.startAnimation();
                // gif fortsetzten bei Pause Flag
                flag = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                flag2 = false;
                // Progress startet ab der Position an dem der User gestoppt hat
                if (timer != null) {
                    // Stops any timer still pending from a double tap or from a pause whose
                    // cancelling tick has not yet run, so only one timer drives the views.
                    timer.cancel();
                }
                // Starts timeLeft ms afresh, e.g. 8700 ms left gives an 8700 ms countdown at 100
                // ms steps. On finishing it only navigates, with no alert or speech.
                timer = new TickCountdownTimer(timeLeft, 100L) {
                    @Override
                    public void onFinish() {
                        if (flag || flag2) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment2());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Prüfen ob Flag aktiv ist und Cancel bei aktiv
                        if (!(flag || flag2)) {
                            // Text und Progress Bar updaten
                            timeView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With lengthSec 20 and 8700 ms left: 8700 / 200 = 43; at the full
                            // 20000 ms, 100.
                            int progress = (int) (millisUntilFinished / (lengthSec *10));
                            progressBar.setProgress(progress);
                            // Position des Progress zum speichern
                            timeLeft = millisUntilFinished;
                        }
                        else {
                            // The only way a raised flag stops this timer.
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // Countdown der Pause
        if (timer != null) {
            // Non-null only if this instance recreates its view; the older countdown is stopped
            // before it is replaced.
            timer.cancel();
        }
        timer = new TickCountdownTimer(msPause, 100L) {
            @Override
            public void onFinish() {
                // Guards against a flag raised after the last tick, which no later tick would
                // catch.
                if (flag || flag2) {
                    return;
                }
                // starte Alarm Ton bei aktiv
                if (prefs.getBoolean("pito", true)) {
                    // The alert and the spoken title are switched separately, each on by default.
                    AlertSound.playAlert(getContext());
                }
                // Anzeige wird gesprochen wenn voz aktiv
                if (prefs.getBoolean("voz", true)) {
                    speechPlayer.speak(t);
                }
                // Progress Bar auf Standard setzen
                progressBar.setProgress(0);
                // nächste Übung starten
                navigateTo(new ExerciseTimerFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Prüfen ob Flag aktiv ist und Cancel bei aktiv
                if (!(flag || flag2)) {
                    // Text und Progress Bar updaten
                    timeView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (lengthSec *10));
                    progressBar.setProgress(progress);
                    // Updated on every unflagged tick so that a pause can resume from the latest
                    // value.
                    timeLeft = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }
        };
        // Counting begins while the view is still being created.
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // gif stoppen
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown, and only the continue button restarts it.
        flag = true;
    }

    @Override
    public void onStart() {
        // Resumes the animation on every return, even while the countdown is still paused.
        super.onStart();
        // gif resume
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // gif stoppen
        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment held by content_main. commit schedules the change, and this fragment
     * then gets onPause and onStop.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
