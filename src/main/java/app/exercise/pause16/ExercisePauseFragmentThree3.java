/*
 * Runs the rest countdown for the exercise held in M02Act's exerciseTitle9 fields, with its length
 * in seconds from M02Act.restSecs. onCreateView builds the view, attaches the button listeners and
 * starts a 100 ms TickCountdownTimer. When that timer ends, it may play an alert and speak the
 * title before it puts ExerciseTimerFragmentC2 in R.id.content_main. The pause, info, left and
 * right taps and onPause never cancel a timer themselves: they raise isPausedTimer or
 * isNavigating, and the timer cancels itself on its next tick. Continue lowers both flags and
 * counts down again from remainingTime.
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

import app.exercise33.ExerciseTimerFragmentB2;
import app.exercise33.ExerciseTimerFragmentC2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentThree3 extends Fragment  {
    /**
     * previousTitle is only used as speech for the left button; the rest describe the exercise
     * shown here.
     */
    String previousTitle, title, description, videoUrl, gifUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceHelper = null;
    private SharedPreferences prefs;
    private int durationInSeconds;
    private GifImageView gifImageView;
    /**
     * Cleared only by the continue button, so any pause, info tap or lifecycle pause stops the
     * countdown until continue is tapped.
     */
    private boolean isPausedTimer = false;
    private boolean isNavigating = false;
    /**
     * Last millisUntilFinished stored by a tick that ran unpaused; continue restarts from here.
     */
    private long remainingTime = 0;
    /**
     * Holds the current timer so that continue can cancel it before making a new one.
     */
    private TickCountdownTimer countdownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // The static fields are read once per view creation and must already be set.
        previousTitle = M02Act.exerciseTitle8;
        title = M02Act.exerciseTitle9;
        description = M02Act.exerciseDesc9;
        gifUrl = M02Act.exerciseGif9;
        videoUrl = M02Act.exerciseVideo9;

        ((TextView) v.findViewById(R.id.titulo)).setText((title));

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide binds the load to this fragment, so it is dropped when the fragment is destroyed.
        Glide.with(this).load(gifUrl).into(gifImageView);
        ImageView ejercicio = ((ImageView) v.findViewById(R.id.ejer9));
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its outline but takes the dark red color.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The value is in pixels; since no layout has happened yet, changing the params object is
        // enough.
        params.height = 100;

        // Local copies captured by the listener below, fixed at the moment the view was built.
        String tituloloco = title;
        String descripcionloco = description;
        String gifloco = gifUrl;
        String videoloco = videoUrl;
        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details only raises the pause flag; coming back resumes the GIF, but
                // the count waits for continue.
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
        // parseInt fails with NumberFormatException on text that is not a whole number; "45" gives
        // a 45000 ms rest.
        durationInSeconds = Integer.parseInt(duration);

        // Configurar la barra de progreso
        progressBar = v.findViewById(R.id.progressBar);
        // Rotar la ProgressBar 180 grados
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        //// HABLAR TEXTO /////////////////////////////////////////////////

        voiceHelper = new SpeechHelper();
        // A new helper is made and set up for each view created.
        voiceHelper.init(getContext());

        //// TEMPORIZADOR /////////////////////////////////////////////////

        long totalDuration = durationInSeconds * 1000;

        ImageView detener = ((ImageView) v.findViewById(R.id.pausa));
        detener.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The running timer keeps going until its next tick notices the flag and cancels,
                // leaving remainingTime as it was.
                gifImageView.stopAnimation(); // Pausar el gifImageView
                isPausedTimer = true; // Pausar el temporizador

                // The "voz" switch reads as true when it was never saved.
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
                // Raising both flags makes the running timer cancel itself, and its onFinish
                // returns, so it cannot navigate after this.
                isPausedTimer = true;  // Detener el temporizador
                isNavigating = true;

                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(previousTitle);
                }

                // ExerciseTimerFragmentB2 goes into the same container used by every other
                // navigation here.
                navigateTo(new ExerciseTimerFragmentB2());
            }
        });

        ImageView right = ((ImageView) v.findViewById(R.id.right));
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The destination matches the end of the countdown, but the alert is skipped.
                isPausedTimer = true; // Detener el temporizador
                isNavigating = true;

                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(title);
                }

                navigateTo(new ExerciseTimerFragmentC2());
            }
        });

        // A fresh timer is made on each tap, and any timer still running is cancelled first.
        ImageView continuar = ((ImageView) v.findViewById(R.id.continuar));
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Speech is checked on each tap, so a changed setting applies at once.
                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    String stringPreparate = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(stringPreparate);
                }

                // Reanudar el temporizador desde donde se detuvo
                gifImageView.startAnimation();
                // The flags are lowered first; a tick with either flag raised would cancel the new
                // timer at once.
                isPausedTimer = false;
                isNavigating = false;
                // Dropping the old timer stops a second countdown from writing the views or
                // navigating.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Progress still divides by the full rest, so with 30 s and 9000 ms left the bar
                // resumes at 30.
                countdownTimer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPausedTimer && !isNavigating) {
                            // Whole seconds are truncated, so 1999 ms left displays 1.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            // With 30 s the divisor is 300: 30000 ms gives 100 and 6000 ms gives
                            // 20.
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
                        // After a resume, finishing only navigates; no alert is played and the
                        // title is not spoken.
                        if (isPausedTimer || isNavigating) {
                            return;
                        }
                        // Navegar al siguiente fragmento cuando el temporizador reanudado termine
                        navigateTo(new ExerciseTimerFragmentC2());
                    }
                };
                countdownTimer.start();
            }
        });
        // The first countdown covers the whole rest; continue replaces it with a new instance.
        countdownTimer = new TickCountdownTimer(totalDuration, 100) {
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
                // A pause or a left or right tap before the end makes this return, so no second
                // replacement happens.
                if (isPausedTimer || isNavigating) {
                    return;
                }
                // Configurar preferencia de sonido
                boolean isSoundEnabled = prefs.getBoolean("pito", true);
                // The alert plays unless the "pito" setting has been saved as false.
                if (isSoundEnabled) {
                    AlertSound.playAlert(getContext());
                }
                // Configurar preferencia de voz
                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(title);
                }
                // Emptying the bar here does not depend on a final tick at zero.
                progressBar.setProgress(0);

                // Navegar al siguiente fragmento
                navigateTo(new ExerciseTimerFragmentC2());
            }
        };
        // Starting here means the count begins as soon as the view is built.
        countdownTimer.start();

        return v;
    }

    @Override
    public void onPause() {
        // Raising the flag makes the countdown stop on its next tick, and it remains stopped after
        // the fragment resumes.
        super.onPause();
        gifImageView.stopAnimation(); // Pausar el GIF al pausar el fragmento
        isPausedTimer = true; // Pausar el tiempo al pausar el fragmento
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation resumes; the countdown still needs continue.
        gifImageView.startAnimation(); // Reanudar el GIF al reanudar el fragmento
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the animation is stopped here; onPause has already raised the timer flag.
        gifImageView.stopAnimation(); // Pausar el GIF al detener el fragmento
    }

    //// METODO VOLVER A PANTALLA /////////////////////////////////////////////
    public void navigateTo(@NonNull final Fragment fragment){
        // commit() throws IllegalStateException after state is saved.
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Cambia el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // The replacement is not added to the back stack.
        transaction.commit();
    }
}
