/*
 * Shows the rest countdown for one exercise of a routine. It loads that exercise's title,
 * description, GIF and video from static fields of CoolEnt08, and loads the GIF with Glide. It
 * then counts down the number of seconds in CoolEnt08.restSeconds. The paused and skipping flags
 * are shared by the click handlers, the lifecycle callbacks and the countdown callbacks. Setting
 * either flag makes the running timer cancel itself on its next tick and stops its onFinish from
 * navigating. remainingMillis records the time left at each live tick, so the continue button can
 * start a new timer from that point.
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
import app.exercise22.Exercise5Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragmentOne extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * prevTitle is what the left arrow speaks. The other four describe the exercise this screen
     * shows, and the right arrow speaks title.
     */
    String title ,description, gifUrl, videoUrl, prevTitle;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds. It also sets the divisor that turns milliseconds left into a
     * 0–100 progress value.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * paused is set by the pause button, the info panel, both arrows and onPause. skipping is set
     * only by the arrows. Only the continue button clears them.
     */
    private boolean paused = false, skipping = false;
    /**
     * The timer is held here so that each new timer can cancel the previous one before it starts.
     */
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. It stays 0 until such a
     * tick happens.
     */
    private long remainingMillis = 0;

    private SpeechHelper speaker = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el diseño del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static reads, so the screen shows whatever CoolEnt08 holds at the moment the
        // view is created.
        prevTitle = CoolEnt08.exerciseTitle04;
        title = CoolEnt08.exerciseTitle05;
        description = CoolEnt08.exerciseDesc05;
        gifUrl = CoolEnt08.exerciseGif05;
        videoUrl = CoolEnt08.exerciseVideo05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView exerciseImageView = rootView.findViewById(R.id.ejer5);
        exerciseImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with color_rojo_dark.
        exerciseImageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = exerciseImageView.getLayoutParams();
        // The height is in pixels, not dp. It is written into the params the view already holds,
        // and the view has not been laid out yet.
        layoutParams.height = 100;

        // The info lambda captures these local snapshots, so the detail screen gets the values
        // from when the view was built.
        String strTitle = title;
        String strDesc = description;
        String strGif = gifUrl;
        String strVideo = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            // Setting paused makes the countdown cancel itself on its next tick, so the rest does
            // not run out while the detail screen is open.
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
        // The "voz" key (default true) turns the spoken prompts on or off. The "pito" key (default
        // true) turns the end-of-rest alert sound on or off.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        pauseSeconds = Integer.parseInt(CoolEnt08.restSeconds);


        // Obtener referencias a las vistas del diseño

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and drains from the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // pauseSeconds comes from Integer.parseInt, which throws NumberFormatException if
        // restSeconds is not a plain integer. For example, 30 gives 30000 ms.
        long millisInFuture = pauseSeconds * 1000;

        // Configurar la acción del botón

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        // The timer is not cancelled here directly. Its next onTick sees paused, cancels it, and
        // leaves remainingMillis at the last live value.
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
            // skipping is set together with paused, so neither timer's onFinish can navigate a
            // second time after this replacement.
            paused = true;
            skipping = true;

            if (preferences.getBoolean("voz", true)) {
                speaker.speak(prevTitle);
            }
            showFragment(new Exercise4Fragment());
        });
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                speaker.speak(title);
            }
            showFragment(new Exercise5Fragment());
        });

        ImageView sigir = rootView.findViewById(R.id.continuar);
        // Resumes the rest by clearing both flags and replacing the stopped timer with one that
        // starts from remainingMillis.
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
            // Example: paused at 12400 ms left with pauseSeconds 30. The new timer shows 12 and
            // sets progress 12400 / 300 = 41.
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
                    // Unlike the first timer, this onFinish plays no alert and speaks nothing
                    // before it moves on.
                    if (paused || skipping) {
                        return;
                    }
                    showFragment(new Exercise5Fragment());
                }
            };
            timer.start();
        });
        // Crear el TickCountdownTimer
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the full rest and starts as soon as the view is created.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Integer division truncates, so 29950 ms shows 29.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (pauseSeconds * 10)); // Calcular el progreso actual como un porcentaje (0 a 100)
                    progressBar.setProgress(currentProgress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // On this path remainingMillis is not written, so it keeps the value a later
                    // continue will start from.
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
                showFragment(new Exercise5Fragment());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        // Only paused is set here. onStart restarts the GIF but does not clear the flag, so after
        // returning the countdown stays stopped until continue is pressed.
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
     * Replaces whatever fills content_main in the parent fragment manager. commit schedules the
     * change rather than running it at once.
     */
    public void showFragment(Fragment context) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, context);
        fragmentTransaction.commit();
    }
}
