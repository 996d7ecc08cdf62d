/*
 * Runs the rest period before exercise 4. onCreateView reads that exercise's title, description,
 * GIF and video from static fields of WaEnt10, wires the buttons, and starts a countdown of
 * WaEnt10.segRest seconds that ticks every 100 ms. Each tick updates the seconds label and the
 * progress bar and saves the time left in remainingMillis. A finish that is neither paused nor
 * leaving optionally beeps and speaks the title, then swaps in ExerciseFragment4. Play rebuilds
 * the countdown from remainingMillis, and the arrows jump straight to ExerciseTimerFragment3 or
 * ExerciseFragment4.
 */
package app.exercise.pause27;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import app.exercise.timer7.ExerciseFragment4;
import app.exercise.timer7.ExerciseTimerFragment3;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Warm‑up pause screen shown before exercise 4.
 */
public class ExercisePauseFragmentA extends Fragment {

    /**
     * Warm-up pause before exercise 4. Play cancels the held countdown before starting a new one;
     * otherwise setting paused or leaving makes the running timer cancel itself on its next tick,
     * within about 100 ms.
     */
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;

    /**
     * Pause length in whole seconds, parsed once in onCreateView; every tick also uses it to scale
     * the progress value.
     */
    private int totalSeconds;
    /**
     * Raised by pause, info, the arrows and onPause; only play lowers it again.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrow buttons just before they navigate, so a later onFinish cannot
     * replace the fragment a second time.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left at the last tick that was neither paused nor leaving, and the length play
     * restarts from. It starts at 0, so pressing play before any tick builds a countdown of zero
     * length.
     */
    private long remainingMillis = 0;

    /**
     * Filled from WaEnt10 in onCreateView; prevTitle is used only as the phrase the left arrow
     * speaks.
     */
    String title, description, gifUrl, videoUrl, prevTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View roots = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // Obtención de la información del ejercicio.
        prevTitle = WaEnt10.exercise3;
        title = WaEnt10.exercise4;
        description = WaEnt10.desc4;
        gifUrl = WaEnt10.gif4;
        videoUrl = WaEnt10.video4;

        //  Titulo del ejercicio.
        TextView tituloTextView = roots.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        // GIF animado.
        gifView = roots.findViewById(R.id.gifImageView);
        // Glide loads the animation from gifUrl into gifView asynchronously; the stop and start
        // calls elsewhere act on this same view.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer = roots.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Writes the height, in pixels, into the existing layout params; it applies when the view
        // is laid out after onCreateView returns.
        ejer.getLayoutParams().height = 100;

        // The anonymous listener reads these final copies, so it sends the values as they were at
        // this point.
        final String titlen = title;
        final String descriptionn = description;
        final String gifUrln = gifUrl;
        final String videoUrln = videoUrl;

        LinearLayout botonInfo = roots.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pausing before the detail screen opens keeps the countdown from running out and
                // switching fragments in the background; it continues only through play.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titlen);
                i.putExtra("desc", descriptionn);
                i.putExtra("gif", gifUrln);
                i.putExtra("video", videoUrln);
                startActivity(i);
            }
        });

        // Texto (recuperandolo desde el archivo de valores string.xml
        TextView textPausa = roots.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Configuración del progressBar y el texto de cuenta regresiva
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos.
        totalSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = roots.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = roots.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // totalSeconds came from Integer.parseInt, which throws NumberFormatException for text
        // that is not a number. The product is taken in int and then widened, so it is exact up to
        // 2147483 seconds; for example, 30 gives 30000 ms.
        long millisInFuture = totalSeconds * 1000;

        ImageView pause = roots.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only raises the flag. The timer cancels itself on its next tick, and
                // remainingMillis keeps the last value shown.
                paused = true;
                // The voz preference defaults to true, so speech stays on unless false was stored.
                if (prefs.getBoolean("voz", true)) {
                    String sn_pausaMsg = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pausaMsg);
                }
            }
        });

        ImageView left = roots.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                // Both flags go up before navigating, so the old countdown cancels on its next
                // tick and its onFinish does not replace again.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                replaceFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView right = roots.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment4());
            }
        });

        ImageView play = roots.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String sn_pausaMsg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_pausaMsg);
                }
                gifView.startAnimation();
                // Both flags are lowered before the new timer exists, so its first tick draws
                // instead of cancelling.
                paused = false;
                leaving = false;
                // For example, pausing at 12400 ms left restarts a 12400 ms countdown rather than
                // the full pause.
                long millisInFuture2 = remainingMillis;

                // Cuenta regresiva
                if (timer != null) {
                    // This cancel is needed because paused is now false: the old timer would keep
                    // ticking next to the new one, and both would write the label, the bar and
                    // remainingMillis.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left in hundredths of the whole pause. With 30 s the divisor is
                            // 300, so 15000 ms gives 50 and 29950 ms gives 99. With totalSeconds 0
                            // the divisor is zero and the division throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        // A resumed countdown ends with no alert and no spoken title, unlike the
                        // first one.
                        replaceFragment(new ExerciseFragment4());
                    }
                };
                timer.start();
            }
        });

        // Cuenta regresiva
        if (timer != null) {
            // timer is null on a first call; this clears a timer still held from an earlier
            // onCreateView on the same instance.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // The pito preference also defaults to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Resets the bar, because the last tick can leave it up to about 100 ms above
                // empty.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment4());
            }
        };
        timer.start();

        return roots;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called by the framework when this screen comes to the background.
        gifView.stopAnimation();
        // onResume does not lower this flag, so after returning the countdown continues only when
        // play is pressed, from remainingMillis.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called by the framework when this screen returns to the foreground.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager. commit
     * schedules the change, so code after this call still runs on this fragment.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
