/*
 * Runs the rest period before exercise 6. onCreateView copies exercise 6's data out of static
 * WaEnt10 fields, sets up the buttons, and starts a countdown of WaEnt10.segRest seconds with 100
 * ms ticks. The ticks refresh the seconds label and the progress bar and record the time left in
 * remainingMillis. An uninterrupted finish may beep and speak the title before switching to
 * ExerciseFragment6. The paused and leaving flags, shared by all handlers, are how pause, info,
 * navigation and onPause stop that countdown, and play resumes it from remainingMillis.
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

import app.exercise.timer7.ExerciseFragment5;
import app.exercise.timer7.ExerciseFragment6;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Warm‑up pause screen shown before exercise 6.
 */
public class ExercisePauseFragmentC extends Fragment {

    /**
     * Warm-up pause before exercise 6. Only play cancels the countdown directly. Setting paused or
     * leaving makes it cancel itself at its next 100 ms tick.
     */
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;

    /**
     * Whole seconds from WaEnt10.segRest, also the base that scales progress on each tick.
     */
    private int totalSeconds;
    /**
     * Lowered only by play; pause, info, both arrows and onPause raise it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows right before they navigate, which keeps onFinish from replacing
     * the fragment again.
     */
    private boolean leaving = false;
    /**
     * Time left as of the last live tick, and the length play starts over from. It is 0 before the
     * first tick, so an early play gives an empty countdown.
     */
    private long remainingMillis = 0;

    /**
     * prevTitle is exercise 5's name and is used only as the left arrow's spoken text.
     */
    String title, description, gifUrl, videoUrl, prevTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);
        // Obtención de la información del ejercicio.
        prevTitle = WaEnt10.exercise5;
        title = WaEnt10.exercise6;
        description = WaEnt10.desc6;
        gifUrl = WaEnt10.gif6;
        videoUrl = WaEnt10.video6;

        //  Titulo del ejercicio.
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        // GIF animado.
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer = rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is written into the existing params, so it applies at the
        // next layout.
        ejer.getLayoutParams().height = 100;

        // The listener captures these final copies, so it carries the values current at this
        // point.
        final String titlen = title;
        final String descriptionn = description;
        final String gifUrln = gifUrl;
        final String videoUrln = videoUrl;


        LinearLayout botonInfo = rootView.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Holds the countdown while the detail screen is shown, so it cannot finish and
                // switch fragments behind it.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titlen);
                i.putExtra("desc", descriptionn);
                i.putExtra("gif", gifUrln);
                i.putExtra("video", videoUrln);
                startActivity(i);
            }
        });

        // Texto (recuperandolo desde el archivo de
        // valores string.xml
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Configuración del progressBar y el
        // texto de cuenta regresiva
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos.

        totalSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Integer.parseInt throws NumberFormatException for text that is not a number. The product
        // is computed in int and widened afterwards, so it is exact up to 2147483 seconds; for
        // example, 20 gives 20000 ms.
        long millisInFuture = totalSeconds * 1000;


        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Just raises the flag. The countdown cancels on its next tick, and
                // remainingMillis keeps the value last shown.
                paused = true;
                // voz is true by default, so speech plays unless false was saved.
                if (prefs.getBoolean("voz", true)) {
                    String sn_pausaMsg = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pausaMsg);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                // Raising both flags first makes the old countdown cancel on its next tick and
                // stops its onFinish from navigating a second time.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                replaceFragment(new ExerciseFragment5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment6());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String sn_pausaMsg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_pausaMsg);
                }
                gifView.startAnimation();
                // Cleared before the new timer exists, so its ticks update the screen.
                paused = false;
                leaving = false;
                // For example, pausing with 8600 ms left resumes with an 8600 ms countdown, not
                // the full pause.
                long millisInFuture2 = remainingMillis;

                // Cuenta regresiva
                if (timer != null) {
                    // Needed because paused is already false: otherwise the old timer would tick
                    // alongside the new one, and both would update the label, the bar and
                    // remainingMillis.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            // Truncating division, so 4999 ms shows as 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the pause left, in hundredths: 20 s gives a divisor of
                            // 200, so 10000 ms gives 50. With totalSeconds 0 the divisor is zero
                            // and the division throws ArithmeticException.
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
                        // After a resume, finishing moves on without the alert or the spoken
                        // title.
                        replaceFragment(new ExerciseFragment6());
                    }
                };
                timer.start();
            }
        });

        // cuenta regresiva con la taza de refresco deseada.
        if (timer != null) {
            // Null on the first run; this stops a timer still held if onCreateView runs again on
            // this instance.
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
                if (prefs.getBoolean("pito", true)) {
                    // The pito preference defaults to true.
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Zeroes the bar, which the last tick can leave slightly above empty.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment6());
            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called by the framework when this screen comes to the background.
        gifView.stopAnimation();
        // Nothing lowers this in onResume, so after returning only play restarts the countdown
        // from remainingMillis.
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
     * Puts the given fragment in R.id.content_main using the parent fragment manager. The commit
     * is scheduled, not immediate, so code after the call still runs here.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
