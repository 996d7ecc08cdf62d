/*
 * Shows the rest countdown for one exercise of a routine. The exercise's title, description, GIF
 * and video come from static fields of CoolEnt08, and the GIF is loaded with Glide. Rest length
 * comes from CoolEnt08.restSeconds. The click handlers, onPause and both timers communicate
 * through the paused and skipping flags. When either flag is set, the running timer cancels itself
 * on its next tick and its onFinish returns early. remainingMillis is updated on every live tick
 * so that the continue button can start a new timer where the old one stopped. Moving to another
 * exercise screen goes through showFragment.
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

import app.exercise22.Exercise5Fragment;
import app.exercise22.Exercise6Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragmentTwo extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * The left arrow speaks prevTitle. The other fields describe the exercise shown here and are
     * sent to the detail screen.
     */
    String title ,description, gifUrl, videoUrl, prevTitle;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds. It sets the timer length and, multiplied by 10, the divisor
     * for the 0–100 progress value.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * paused comes from pause, info, the arrows and onPause. skipping comes only from the arrows.
     * Both are cleared only by continue.
     */
    private boolean paused = false, skipping = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. It stays 0 until such a
     * tick happens.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    /**
     * Holds the current timer so continue can cancel it before creating the next one.
     */
    private TickCountdownTimer timer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el diseño del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static reads, so the screen shows CoolEnt08's values as they are when the view
        // is created.
        prevTitle = CoolEnt08.exerciseTitle05;
        title = CoolEnt08.exerciseTitle06;
        description = CoolEnt08.exerciseDesc06;
        gifUrl = CoolEnt08.exerciseGif06;
        videoUrl = CoolEnt08.exerciseVideo06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView exerciseImageView = rootView.findViewById(R.id.ejer6);
        exerciseImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with color_rojo_dark.
        exerciseImageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = exerciseImageView.getLayoutParams();
        // The height is in pixels, not dp. It is set on the view's existing params before its
        // first layout.
        layoutParams.height = 100;

        // These snapshots are captured by the info lambda and sent to the detail screen as extras.
        String strTitle = title;
        String strDesc = description;
        String strGif = gifUrl;
        String strVideo = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            // Pausing here keeps the rest from running out while the detail screen is open. Only
            // continue restarts it.
            paused = true;
            Intent detalle = new Intent(getContext(), DetailActCls.class);
            detalle.putExtra("titulo", strTitle);
            detalle.putExtra("desc", strDesc);
            detalle.putExtra("gif", strGif);
            detalle.putExtra("video", strVideo);
            startActivity(detalle);
        });
        // Configura el texto de la pausa
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // The "voz" key (default true) controls the spoken prompts, and the "pito" key (default
        // true) controls the end alert sound.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        pauseSeconds = Integer.parseInt(CoolEnt08.restSeconds);
        // Obtener referencias a las vistas del diseño

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the mirrored side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The Integer.parseInt call above throws NumberFormatException on a non-integer
        // restSeconds. For example, 20 seconds gives 20000 ms.
        long millisInFuture = pauseSeconds * 1000;

        // Configurar la acción del botón

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        // The timer stops on its next tick, when onTick sees paused and cancels. remainingMillis
        // keeps the last live value.
        btnPause.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            if (preferences.getBoolean("voz", true)) {
                String sn = getResources().getString(R.string.sn_pause);
                speaker.speak(sn);
            }
        });
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(v -> {
            paused = true;
            // skipping is set as well, so neither timer's onFinish can navigate after this arrow
            // has replaced the screen.
            skipping = true;

            if (preferences.getBoolean("voz", true)) {
                speaker.speak(prevTitle);
            }
            showFragment(new Exercise5Fragment());
        });
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                speaker.speak(title);
            }
            showFragment(new Exercise6Fragment());
        });
        ImageView sigir = rootView.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer from remainingMillis.
        sigir.setOnClickListener(v -> {
            if (preferences.getBoolean("voz", true)) {
                String sn = getResources().getString(R.string.sn_weiter);
                speaker.speak(sn);
            }
            gifView.startAnimation();
            paused = false;
            skipping = false;

            long remainingTime = remainingMillis;

            // Crear el TickCountdownTimer con el tiempo restante
            if (timer != null) {
                timer.cancel();
            }
            // Example: 5300 ms left with pauseSeconds 20. The new timer shows 5 and sets progress
            // 5300 / 200 = 26.
            timer = new TickCountdownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipping) {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int currentProgress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(currentProgress);
                        remainingMillis = millisUntilFinished; // Actualizar el tiempo restante
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Unlike the first timer, this one navigates with no alert sound and no spoken
                    // title.
                    if (paused || skipping) {
                        return;
                    }
                    showFragment(new Exercise6Fragment());
                }
            };
            timer.start();
        });
        // Crear el TickCountdownTimer
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Integer division truncates, so 19990 ms shows 19.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (pauseSeconds * 10)); // Calcular el progreso actual como un porcentaje (0 a 100)
                    progressBar.setProgress(currentProgress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // remainingMillis is not written here, so a later continue starts from the
                    // last live value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // Order at the end of the rest: alert sound, spoken title, empty bar, then the
                // next screen.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                showFragment(new Exercise6Fragment());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        // Only paused is set here. onStart restarts the GIF but does not clear the flag, so the
        // countdown waits for continue.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container's fragment through the parent fragment manager. commit
     * schedules the replacement asynchronously.
     */
    public void showFragment(Fragment context) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, context);
        fragmentTransaction.commit();
    }
}
