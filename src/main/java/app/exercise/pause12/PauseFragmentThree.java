/*
 * Shows the rest countdown for one exercise of a routine, using that exercise's title,
 * description, GIF and video from static fields of CoolEnt08. The countdown length comes from
 * CoolEnt08.restSeconds. The paused and skipping flags link the buttons, onPause and the timer
 * callbacks. While either flag is set, a timer cancels itself on its next tick, and its onFinish
 * does nothing. The continue button clears both flags and starts a new timer from remainingMillis,
 * the time left at the last live tick. Leaving by an arrow or by the end of the countdown goes
 * through showFragment, which replaces the content_main container.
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

import app.exercise22.Exercise6Fragment;
import app.exercise22.ExerciseSevenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragmentThree extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * prevTitle is spoken by the left arrow. The rest describe the exercise this screen shows and
     * are passed to the detail screen.
     */
    String title ,description, gifUrl, videoUrl, prevTitle;
    private GifImageView gifView;
    /**
     * Whole seconds of rest, used both for the timer length and as the base of the progress
     * percentage.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * paused is set by pause, info, both arrows and onPause. skipping is set only by the arrows.
     * Only continue clears them.
     */
    private boolean paused = false, skipping = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. It stays 0 until such a
     * tick happens.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    /**
     * The timer is held here so continue can cancel the previous timer before it starts a new one.
     */
    private TickCountdownTimer countdown = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el diseño del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static reads, so the screen reflects CoolEnt08's values at the moment the view
        // is created.
        prevTitle = CoolEnt08.exerciseTitle06;
        title = CoolEnt08.exerciseTitle07;
        description = CoolEnt08.exerciseDesc07;
        gifUrl = CoolEnt08.exerciseGif07;
        videoUrl = CoolEnt08.exerciseVideo07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView exerciseImageView = rootView.findViewById(R.id.ejer7);
        exerciseImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with color_rojo_dark.
        exerciseImageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = exerciseImageView.getLayoutParams();
        // The height is in pixels, not dp. It is written into the view's existing params before
        // the view is first laid out.
        layoutParams.height = 100;

        // The info lambda captures these snapshots, so the detail screen gets the values from view
        // creation.
        String strTitle = title;
        String strDesc = description;
        String strGif = gifUrl;
        String strVideo = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            // The countdown stops itself on its next tick, so the rest does not expire while the
            // detail screen is in front.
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
        // The 180-degree rotation mirrors the bar, so it drains from the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Integer.parseInt above throws NumberFormatException if restSeconds is not a plain
        // integer. For example, 45 seconds gives 45000 ms.
        long millisInFuture = pauseSeconds * 1000;

        // Configurar la acción del botón

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        // Setting paused is enough to stop the timer: its next onTick cancels it and leaves
        // remainingMillis untouched.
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
            // Both flags are set so that no timer's onFinish can also replace the screen after
            // this arrow does.
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                speaker.speak(prevTitle);
            }
            showFragment(new Exercise6Fragment());
        });
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(v -> {
            paused = true;
            skipping = true;
            if (preferences.getBoolean("voz", true)) {
                speaker.speak(title);
            }
            showFragment(new ExerciseSevenFragment());
        });
        ImageView sigir = rootView.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer from the time saved at the last
        // live tick.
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
            if (countdown != null) {
                countdown.cancel();
            }
            // Example: 8600 ms left with pauseSeconds 45. The new timer shows 8 and sets progress
            // 8600 / 450 = 19.
            countdown = new TickCountdownTimer(remainingTime, 100) {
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
                    // Unlike the first timer, this path plays no alert and speaks no title before
                    // it navigates.
                    if (paused || skipping) {
                        return;
                    }
                    showFragment(new ExerciseSevenFragment());
                }
            };
            countdown.start();
        });
        // Crear el TickCountdownTimer
        countdown = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Integer division truncates, so 44990 ms shows 44.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (pauseSeconds * 10)); // Calcular el progreso actual como un porcentaje (0 a 100)
                    progressBar.setProgress(currentProgress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // remainingMillis is not written on this path, so it keeps the value a later
                    // continue resumes from.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // Order at the end of the rest: alert, spoken title, empty bar, then the next
                // screen.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                showFragment(new ExerciseSevenFragment());
            }
        };
        countdown.start();

        return rootView;
    }

    @Override
    public void onPause() {
        // Only paused is set. onStart restarts the GIF but leaves the flag alone, so the countdown
        // stays stopped until continue is pressed.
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
     * Replaces the content of content_main through the parent fragment manager. commit schedules
     * the replacement rather than running it at once.
     */
    public void showFragment(Fragment context) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, context);
        fragmentTransaction.commit();
    }
}
