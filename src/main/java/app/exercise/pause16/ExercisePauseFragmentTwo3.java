/*
 * Counts down the rest for the exercise in M02Act's exerciseTitle8 fields, with the rest length in
 * seconds read from M02Act.restSecs. onCreateView prepares the view and listeners and starts a
 * TickCountdownTimer with a 100 ms step. At the end, the timer can beep and speak, then it
 * replaces the fragment in R.id.content_main with ExerciseTimerFragmentB2. The pause, info, left
 * and right buttons and onPause just set isPausedTimer or isNavigating, which makes the live timer
 * cancel itself on its next tick. Continue resets both flags and starts a new timer from the saved
 * remainingTime.
 */
package app.exercise.pause16;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise33.ExerciseTimerFragment;
import app.exercise33.ExerciseTimerFragmentB2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentTwo3 extends Fragment  {

    /**
     * The left button speaks previousTitle; the other fields fill the view and the Intent extras.
     */
    String previousTitle, title, description, videoUrl, gifUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceHelper = null;
    private SharedPreferences prefs;
    private int durationInSeconds;
    private GifImageView gifImageView;
    /**
     * Only continue sets this back to false; every other path that pauses leaves it true.
     */
    private boolean isPausedTimer = false;
    private boolean isNavigating = false;
    /**
     * Updated only by unpaused ticks, and used as the starting length of the next timer.
     */
    private long remainingTime = 0;
    /**
     * Kept so that continue can stop the old timer before it starts a new one.
     */
    private TickCountdownTimer activeTimer = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // These static values must be set before this fragment's view is created.
        previousTitle = M02Act.exerciseTitle7;
        title = M02Act.exerciseTitle8;
        description = M02Act.exerciseDesc8;
        gifUrl = M02Act.exerciseGif8;
        videoUrl = M02Act.exerciseVideo8;

        ((TextView) v.findViewById(R.id.titulo)).setText((title));

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF off the main thread and follows this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifImageView);
        ImageView ejercicio = ((ImageView) v.findViewById(R.id.ejer8));
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolors the icon dark red and keeps its alpha shape.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is in pixels; it is set before the view is laid out, so no extra layout call
        // is needed.
        params.height = 100;

        // The listener captures these values as they stood when the view was made.
        String tituloloco = title;
        String descripcionloco = description;
        String gifloco = gifUrl;
        String videoloco = videoUrl;
        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returning from the details restarts the GIF via onResume, but the timer stays
                // paused until continue.
                gifImageView.stopAnimation(); // Pausar el gifImageView
                isPausedTimer = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloloco);
                intent.putExtra("desc", descripcionloco);
                intent.putExtra("gif", gifloco);
                intent.putExtra("video", videoloco);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración en segundos de la actividad previa
        String duration = M02Act.restSecs;
        // Input such as "20" gives 20 seconds and a 20000 ms total; non-numeric text throws
        // NumberFormatException.
        durationInSeconds = Integer.parseInt(duration);

        // Configurar la barra de progreso
        progressBar = v.findViewById(R.id.progressBar);
        // Rotar la ProgressBar 180 grados
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        //// HABLAR TEXTO /////////////////////////////////////////////////

        voiceHelper = new SpeechHelper();
        // The helper is created and set up again with each view creation.
        voiceHelper.init(getContext());

        //// TEMPORIZADOR /////////////////////////////////////////////////

        long totalDuration = durationInSeconds * 1000;

        ImageView detener = ((ImageView) v.findViewById(R.id.pausa));
        detener.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is not stopped here; its next tick reads the flag and cancels, and
                // remainingTime keeps its last value.
                gifImageView.stopAnimation(); // Pausar el gifImageView
                isPausedTimer = true; // Pausar el temporizador

                // The "voz" setting counts as on when it is missing.
                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    String stringPreparate = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(stringPreparate);
                }
            }
        });

        ImageView left = ((ImageView) v.findViewById(R.id.left));
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel and its onFinish return, so it
                // cannot navigate again.
                isPausedTimer = true;  // Detener el temporizador
                isNavigating = true;

                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(previousTitle);
                }
                // This goes back to ExerciseTimerFragment, in the container that all navigation
                // here uses.
                navigateTo(new ExerciseTimerFragment());
            }
        });

        ImageView right = ((ImageView) v.findViewById(R.id.right));
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This reaches the fragment the countdown ends on, without the alert.
                isPausedTimer = true; // Detener el temporizador
                isNavigating = true;

                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(title);
                }
                navigateTo(new ExerciseTimerFragmentB2());
            }
        });

        ImageView continuar = ((ImageView) v.findViewById(R.id.continuar));
        // Every tap cancels the current timer and starts a new one from remainingTime.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The setting is read on each tap, so a change applies to the next tap.
                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    String stringPreparate = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(stringPreparate);
                }

                // Reanudar el temporizador desde donde se detuvo
                gifImageView.startAnimation();
                // Without clearing both flags first, the new timer's first tick would cancel it.
                isPausedTimer = false;
                isNavigating = false;
                // The previous timer is stopped so that only one timer can update the views or
                // navigate.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                // The bar keeps its scale because progress still uses the full rest; with 20 s and
                // 5000 ms left, 5000/200 gives 25.
                activeTimer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPausedTimer && !isNavigating) {
                            // Division drops the fraction, so 999 ms left shows 0.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            // For a 20 s rest the divisor is 200, taking the bar from 100 at 20000
                            // ms to 0.
                            int progress = (int) ((millisUntilFinished) / (durationInSeconds * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante del temporizador
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está en pausa o navegando
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that ends only navigates; the alert and the spoken title
                        // come only from the first timer.
                        if (isPausedTimer || isNavigating) {
                            return;
                        }
                        // Navegar al siguiente fragmento cuando el temporizador reanudado termine
                        navigateTo(new ExerciseTimerFragmentB2());
                    }
                };
                activeTimer.start();
            }
        });
        // The full-length first timer; each continue tap replaces it.
        activeTimer = new TickCountdownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPausedTimer && !isNavigating) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));
                    int progress = (int) ((millisUntilFinished) / (durationInSeconds * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante del temporizador
                    remainingTime = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o navegando
                }
            }

            @Override
            public void onFinish() {
                // This early return stops a timer that ends after a pause or a left or right tap
                // from replacing the fragment.
                if (isPausedTimer || isNavigating) {
                    return;
                }
                // Configurar preferencia de sonido
                boolean isSoundEnabled = prefs.getBoolean("pito", true);
                // "pito" counts as true unless it was saved as false.
                if (isSoundEnabled) {
                    AlertSound.playAlert(getContext());
                }
                // Configurar preferencia de voz
                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(title);
                }
                // The bar is emptied directly instead of waiting on a tick at zero.
                progressBar.setProgress(0);

                // Navegar al siguiente fragmento
                navigateTo(new ExerciseTimerFragmentB2());
            }
        };
        // The countdown starts as soon as the view is built.
        activeTimer.start();

        return v;
    }

    @Override
    public void onPause() {
        // The raised flag stops the countdown on its next tick, and onResume does not clear it.
        super.onPause();
        gifImageView.stopAnimation(); // Pausar el GIF al pausar el fragmento
        isPausedTimer = true; // Pausar el tiempo al pausar el fragmento
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes here; the timer resumes through continue.
        gifImageView.startAnimation(); // Reanudar el GIF al reanudar el fragmento
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the animation is stopped here; the timer is already flagged by onPause.
        gifImageView.stopAnimation(); // Pausar el GIF al detener el fragmento
    }


    //// METODO VOLVER A PANTALLA /////////////////////////////////////////////
    public void navigateTo(@NonNull final Fragment fragment){
        // commit() throws IllegalStateException once state is saved.
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Cambia el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // No back-stack entry is recorded for this replacement.
        transaction.commit();
    }
}
