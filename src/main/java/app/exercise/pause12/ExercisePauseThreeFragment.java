/*
 * Shows a rest screen before the exercise in CoolEnt08's fields numbered 12, counting down
 * CoolEnt08.restSeconds and then switching to ExerciseTimerFragment12. Every 100 ms a
 * TickCountdownTimer updates the seconds text, the progress percentage and remainingTime. Pause,
 * info, back, next and onPause set isPaused, and back and next also set skipFragment; each timer
 * callback checks these flags first and stops if either is set. Play clears the flags, cancels the
 * timer in activeTimer and starts a new one from remainingTime.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;

import app.exercise22.ExerciseFragmentC;
import app.exercise22.ExerciseTimerFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseThreeFragment extends Fragment {

    private GifImageView gifImage;
    /**
     * Filled once from CoolEnt08; title is spoken when the rest ends or next is pressed.
     */
    String title, description, gifUrl, videoUrl ;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length in seconds, also the base of the progress percentage.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * A true value makes the running timer cancel on its next tick and its onFinish do nothing.
     */
    private boolean isPaused = false;
    private SharedPreferences prefs;
    /**
     * Milliseconds left at the latest tick, which play resumes from; 0 until the first tick.
     */
    private long remainingTime = 0;
    String previousName;
    /**
     * Set only by back and next so no later timer callback navigates again.
     */
    private boolean skipFragment = false;
    /**
     * The countdown in progress, kept so play can cancel it.
     */
    private TickCountdownTimer activeTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousName is the field numbered 11, spoken by the back button.
        previousName = CoolEnt08.exerciseTitle11;
        title = CoolEnt08.exerciseTitle12;
        description = CoolEnt08.exerciseDesc12;
        gifUrl = CoolEnt08.exerciseGif12;
        videoUrl =  CoolEnt08.exerciseVideo12;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);
        gifImage=  rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImage);
        ImageView ejer = rootView.findViewById(R.id.ejer12);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints only the icon's shape in dark red, marking this exercise's slot.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Raw pixels, not dp.
        params.height = 100;
        LinearLayout infoLayout =  rootView.findViewById(R.id.info);
        final String fTitle = title;
        final String fExplain = description;
        // The "gif" extra gets gifUrl and the "video" extra gets videoUrl.
        final String fGif = gifUrl;
        final String fVideo = videoUrl;
        // Opening details stops the countdown on its next tick; after returning, play must be
        // pressed, as onStart restarts only the GIF.
        infoLayout.setOnClickListener(v -> {
            gifImage.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", fTitle);
            intent.putExtra("desc", fExplain);
            intent.putExtra("gif", fGif);
            intent.putExtra("video", fVideo);
            startActivity(intent);
        });


        TextView descripcion = rootView.findViewById(R.id.textPausa);
        descripcion.setText(R.string.preparate);

        // Cargar la preferencia de sonido
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a decimal integer string, else parseInt throws NumberFormatException during view
        // creation.
        String durationStr = CoolEnt08.restSeconds;
        durationSeconds = Integer.parseInt(durationStr);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // gira 180 grados
        timerText = rootView.findViewById(R.id.timer);
// Motor de voz
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example 45 seconds gives 45000 ms.
        long durationMillis = durationSeconds * 1000;

        ImageView pausa =  rootView.findViewById(R.id.pausa);


        // Only the flag is set here; the timer cancels itself at its next tick and remainingTime
        // keeps that tick's value.
        pausa.setOnClickListener(v -> {
            gifImage.stopAnimation();
            isPaused = true;

            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = getResources().getString(R.string.sn_pause);
                speaker.speak(textoParaVoz);
            }

        });

        ImageView atras =  rootView.findViewById(R.id.left);


        // Flags go up before navigating so the current timer cannot also finish into
        // ExerciseTimerFragment12 after moving back to ExerciseFragmentC.
        atras.setOnClickListener(v -> {
            isPaused = true;
            skipFragment = true;
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = previousName;
                speaker.speak(textoParaVoz);
            }
            navigateTo(new ExerciseFragmentC());

        });


        ImageView siguiente =  rootView.findViewById(R.id.right);
        // Ends the rest early with the same target the countdown would reach.
        siguiente.setOnClickListener(v -> {
            isPaused = true;
            skipFragment = true;
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = title;
                speaker.speak(textoParaVoz);
            }
            navigateTo(new ExerciseTimerFragment12());
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = getResources().getString(R.string.sn_weiter);
                speaker.speak(textoParaVoz);
            }
            gifImage.startAnimation();
            isPaused = false;
            skipFragment = false;


            // Paused at 20300 ms of a 45 s rest, the new timer counts down from 20300.
            long continueTime = remainingTime; // Tiempo guardado al pausar

            // The flags are already cleared here, but cancelling on this same thread runs before
            // the old timer's next tick, so only the new one keeps counting.
            if (activeTimer != null) {
                activeTimer.cancel();
            }
            // Ticks like the first timer, but its finish skips the alert sound and spoken title.
            activeTimer = new TickCountdownTimer(continueTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || skipFragment) {
                        cancel(); // Detiene el timer si se vuelve a pausar
                        return;
                    }

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left, equal to ms*100/(durationSeconds*1000): a 45 s rest at 9000
                    // ms gives 9000/450 = 20.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingTime = millisUntilFinished; // Guardar el tiempo restante
                }

                @Override
                public void onFinish() {
                    if (isPaused || skipFragment) {
                        return;
                    }
                    navigateTo(new ExerciseTimerFragment12()); // Navegar al siguiente fragmento
                }
            };
            activeTimer.start();
        });

        // Countdown over the full rest, started right after the view is built.
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag check comes first, so a pause stops this timer at the next tick.
                if (isPaused || skipFragment) {
                    cancel();
                    return; // salir del onTick si está en pausa
                }

                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));

                int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // 1000ms * durationSeconds
                progressBar.setProgress(progress);
                remainingTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Ignored after pause or navigation, so nothing sounds and the screen does not
                // change.
                if (isPaused || skipFragment) {
                    return;
                }
                // Both pito and voz default to true when never stored.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Esto es el sonido que emite
                    String textoParaVoz = title;
                    speaker.speak(textoParaVoz);
                }
                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);

                // Acción cuando terminó el fragmento Pausa
                navigateTo(new ExerciseTimerFragment12()); // <-- AQUI cambias al siguiente
            }
        };
        // Kept so the first play press can cancel it.
        activeTimer = timer;
        timer.start();






        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImage.stopAnimation(); // detiene el GIF
        // Going to the background stops the countdown at its next tick; only play resumes it.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isPaused is not cleared here, so only the GIF comes back.
        gifImage.startAnimation(); // reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // Liberar recursos si es necesario
        gifImage.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main via the parent manager; the commit runs later, so
     * callers set their flags first.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
