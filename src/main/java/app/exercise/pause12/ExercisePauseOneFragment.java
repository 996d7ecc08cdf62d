/*
 * Shows a rest screen before the exercise stored in CoolEnt08's fields numbered 10, counting down
 * the seconds in CoolEnt08.restSeconds and then switching to ExerciseFragmentB. A
 * TickCountdownTimer ticking every 100 ms writes whole seconds to timerText, a percentage to
 * progressBar and the time left to remainingTime. The isPaused and skipFragment flags are the
 * shared stop signal: pause, info, back, next and onPause set them, and every timer callback
 * checks them before doing anything. Play clears them and starts a new timer from remainingTime,
 * first cancelling the one held in activeTimer.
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

import app.exercise22.ExerciseFragmentB;
import app.exercise22.ExerciseNineFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseOneFragment extends Fragment {

    private GifImageView gifImage;
    /**
     * Copied once from CoolEnt08 in onCreateView; title is also spoken when the rest ends or next
     * is pressed.
     */
    String title, description, gifUrl, videoUrl ;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length in seconds; it is also the base of the progress percentage in both timers.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * When true, a timer cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    private SharedPreferences prefs;
    /**
     * Milliseconds left at the latest tick, which play resumes from; it stays 0 until a first tick
     * has run.
     */
    private long remainingTime = 0;
    String previousName;
    /**
     * Set only by back and next, so late timer callbacks cannot navigate a second time.
     */
    private boolean skipFragment = false;
    /**
     * The countdown currently running, kept so play can cancel it before starting a replacement.
     */
    private TickCountdownTimer activeTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousName comes from the field numbered 09 and is spoken by the back button.
        previousName = CoolEnt08.exerciseTitle09;
        title = CoolEnt08.exerciseTitle10;
        description = CoolEnt08.exerciseDesc10;
        gifUrl = CoolEnt08.exerciseGif10;
        videoUrl =  CoolEnt08.exerciseVideo10;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);
        gifImage=  rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImage);
        ImageView ejer = rootView.findViewById(R.id.ejer10);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red, marking this
        // exercise's slot.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Height is given in raw pixels, not dp.
        params.height = 100;
        LinearLayout infoLayout =  rootView.findViewById(R.id.info);
        final String fTitle = title;
        final String fExplain = description;
        // The "gif" extra carries gifUrl and the "video" extra carries videoUrl.
        final String fGif = gifUrl;
        final String fVideo = videoUrl;
        // Opening details pauses the countdown; on return the user must press play, since onStart
        // restarts only the GIF.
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
        // restSeconds must hold a decimal integer, or parseInt throws NumberFormatException while
        // the view is built.
        String durationStr = CoolEnt08.restSeconds;
        durationSeconds = Integer.parseInt(durationStr);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // gira 180 grados
        timerText = rootView.findViewById(R.id.timer);
// Motor de voz
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Total rest in milliseconds, for example 30 seconds gives 30000.
        long durationMillis = durationSeconds * 1000;

        ImageView pausa =  rootView.findViewById(R.id.pausa);


        // Pausing only sets the flag; the running timer notices on its next tick and cancels,
        // leaving remainingTime at that tick's value.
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


        // Both flags are set before navigating so the running timer neither ticks nor finishes
        // into ExerciseFragmentB after the move to ExerciseNineFragment.
        atras.setOnClickListener(v -> {
            isPaused = true;
            skipFragment = true;
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
               String textoParaVoz = previousName;
                speaker.speak(textoParaVoz);
            }
            navigateTo(new ExerciseNineFragment());

        });


        ImageView siguiente =  rootView.findViewById(R.id.right);
        // Skips the rest straight to ExerciseFragmentB, the same target the countdown reaches on
        // its own.
        siguiente.setOnClickListener(v -> {
            isPaused = true;
            skipFragment = true;
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = title;
                speaker.speak(textoParaVoz);
            }
            navigateTo(new ExerciseFragmentB());
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(v -> {
            // Cancelling first stops the old timer before the flags are cleared, so only the new
            // timer passes the flag check.
            if (activeTimer != null) {
                activeTimer.cancel();
            }
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = getResources().getString(R.string.sn_weiter);
                speaker.speak(textoParaVoz);
            }
            gifImage.startAnimation();
            isPaused = false;
            skipFragment = false;


            // With a 30 s rest paused at 12400 ms left, the new timer counts down from 12400.
            long continueTime = remainingTime; // Tiempo guardado al pausar

            // Same tick logic as the first timer, but its finish goes straight to
            // ExerciseFragmentB without the alert sound or the spoken title.
            activeTimer = new TickCountdownTimer(continueTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || skipFragment) {
                        cancel(); // Detiene el timer si se vuelve a pausar
                        return;
                    }

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Equals ms*100/(durationSeconds*1000), the percentage left: a 30 s rest at
                    // 15000 ms gives 15000/300 = 50.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingTime = millisUntilFinished; // Guardar el tiempo restante
                }

                @Override
                public void onFinish() {
                    if (isPaused || skipFragment) {
                        return;
                    }
                    navigateTo(new ExerciseFragmentB()); // Navegar al siguiente fragmento
                }
            };
            activeTimer.start();
        });

        // First countdown over the whole rest, started as soon as the view is created.
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags first makes stopping lazy: a pause takes effect on the next
                // tick.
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
                // A finish after a pause or navigation must not beep, speak or replace the screen.
                if (isPaused || skipFragment) {
                    return;
                }
                // The pito and voz preferences default to true, so alert and speech play unless
                // switched off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Esto es el sonido que emite
                    String textoParaVoz = title;
                    speaker.speak(textoParaVoz);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                // Acción cuando terminó el fragmento Pausa
                navigateTo(new ExerciseFragmentB()); // <-- AQUI cambias al siguiente
            }
        };
        // Stored so the first play press cancels this timer.
        activeTimer = timer;
        timer.start();






        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImage.stopAnimation(); // detiene el GIF
        // Leaving the foreground stops the countdown at its next tick; resuming needs the play
        // button.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused is left as set, so a countdown stopped by onPause stays
        // stopped.
        gifImage.startAnimation(); // reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // Liberar recursos si es necesario
        gifImage.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main through the parent manager; commit is queued rather
     * than immediate, which is why callers set their flags before calling.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
