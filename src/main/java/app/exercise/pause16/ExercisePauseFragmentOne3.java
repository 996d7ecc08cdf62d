/*
 * Runs a rest countdown for the exercise held in M02Act's exerciseTitle7 and related static
 * fields, with the rest length taken from M02Act.restSecs. onCreateView fills the screen, wires
 * the buttons and starts a TickCountdownTimer that ticks every 100 ms. When that timer runs out it
 * may beep and speak, then swaps ExerciseTimerFragment into R.id.content_main. Pause, info, left,
 * right and onPause only set isPausedTimer or isNavigating; the running timer then cancels itself
 * on its next tick, and remainingTime keeps its last value. Continue clears both flags and starts
 * a fresh timer from remainingTime.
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

import app.exercise33.Exercise6Fragment;
import app.exercise33.ExerciseTimerFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentOne3 extends Fragment  {

    /**
     * previousTitle is only spoken when going left; the other four strings fill the screen and the
     * extras of the info Intent.
     */
    String previousTitle, title, description, videoUrl, gifUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceHelper = null;
    private SharedPreferences prefs;
    private int durationInSeconds;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue, so once set the
     * countdown stays stopped until continue is tapped.
     */
    private boolean isPausedTimer = false;
    private boolean isNavigating = false;
    /**
     * Resume point in milliseconds, written only by a tick that runs while neither flag is set.
     */
    private long remainingTime = 0;
    /**
     * Reference to the timer that is counting, kept so that continue can cancel it before starting
     * another.
     */
    private TickCountdownTimer activeTimer = null;

    /**
     * Every field the listeners and timers read is assigned here, so the callbacks depend on this
     * method having run.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // These static fields are read each time the view is created, so they must be filled
        // before this fragment is shown.
        previousTitle = M02Act.exerciseTitle6;
        title = M02Act.exerciseTitle7;
        description = M02Act.exerciseDesc7;
        gifUrl = M02Act.exerciseGif7;
        videoUrl = M02Act.exerciseVideo7;

        ((TextView) v.findViewById(R.id.titulo)).setText((title));

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF in the background and ties the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifImageView);
        ImageView ejercicio = ((ImageView) v.findViewById(R.id.ejer7));
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its pixels with the dark red color.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is in pixels and is changed before the first layout pass, so it takes effect
        // without calling setLayoutParams.
        params.height = 100;

        // The listener captures these locals, so the extras carry the values that were read when
        // the view was created.
        String tituloloco = title;
        String descripcionloco = description;
        String gifloco = gifUrl;
        String videoloco = videoUrl;
        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the flag is set here; on return, onResume restarts the GIF but not the
                // countdown, which waits for continue.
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

        // This is the app-wide default preference file, read on each tap for the "voz" and "pito"
        // switches.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración en segundos de la actividad previa
        String duration = M02Act.restSecs;
        // A non-numeric restSecs makes parseInt throw NumberFormatException; "30" gives 30, and
        // the total duration becomes 30000 ms.
        durationInSeconds = Integer.parseInt(duration);

        // Configurar la barra de progreso
        progressBar = v.findViewById(R.id.progressBar);
        // Rotar la ProgressBar 180 grados
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        //// HABLAR TEXTO /////////////////////////////////////////////////

        voiceHelper = new SpeechHelper();
        // Created per view, so speech is set up again whenever the fragment's view is rebuilt.
        voiceHelper.init(getContext());

        //// TEMPORIZADOR /////////////////////////////////////////////////

        long totalDuration = durationInSeconds * 1000;

        ImageView detener = ((ImageView) v.findViewById(R.id.pausa));
        detener.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick, at most about 100 ms later, sees
                // the flag and cancels itself.
                gifImageView.stopAnimation(); // Pausar el gifImageView
                isPausedTimer = true; // Pausar el temporizador

                // An unset "voz" key reads as true, so speech is on by default.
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
                isPausedTimer = true;  // Detener el temporizador
                // Setting both flags makes any running timer cancel on its next tick, and its
                // onFinish returns on them, so it cannot navigate a second time after this replace.
                isNavigating = true;

                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(previousTitle);
                }

                // Exercise6Fragment replaces this fragment in the same container that the forward
                // paths use.
                navigateTo(new Exercise6Fragment());
            }
        });

        ImageView right = ((ImageView) v.findViewById(R.id.right));
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This goes to the same fragment as a finished countdown, but without the alert
                // sound.
                isPausedTimer = true; // Detener el temporizador
                isNavigating = true;

                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(title);
                }

                navigateTo(new ExerciseTimerFragment());
            }
        });

        ImageView continuar = ((ImageView) v.findViewById(R.id.continuar));
        // Each tap starts a new timer from remainingTime. Any timer still running is cancelled
        // first, so only one timer is left to navigate.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    String stringPreparate = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(stringPreparate);
                }

                // Reanudar el temporizador desde donde se detuvo
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see a flag and cancel it.
                isPausedTimer = false;
                isNavigating = false;
                // Cancelling the old instance stops two timers from updating the same views and
                // navigating twice.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                // The progress formula still divides by the full rest, so the bar resumes where it
                // stopped; with 30 s and 12000 ms left it shows 40.
                activeTimer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPausedTimer && !isNavigating) {
                            // Integer division truncates toward zero, so 2999 ms left shows 2.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            // The divisor is one hundredth of the full rest in ms; with 30 s,
                            // 30000/300 gives 100 at the start and 15000/300 gives 50 halfway.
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
                        // A resumed timer that finishes only navigates; the alert and the spoken
                        // title belong to the first timer alone.
                        if (isPausedTimer || isNavigating) {
                            return;
                        }
                        // Navegar al siguiente fragmento cuando el temporizador reanudado termine
                        navigateTo(new ExerciseTimerFragment());
                    }
                };
                activeTimer.start();
            }
        });
        // This first timer counts the full rest and is replaced by each continue tap.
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
                // The guard stops a timer that ends during a pause or after left or right from
                // replacing the fragment again.
                if (isPausedTimer || isNavigating) {
                    return;
                }
                // Configurar preferencia de sonido
                boolean isSoundEnabled = prefs.getBoolean("pito", true);
                // "pito" defaults to true, so the alert plays unless it is switched off.
                if (isSoundEnabled) {
                    AlertSound.playAlert(getContext());
                }
                // Configurar preferencia de voz
                boolean isEnglishChecked = prefs.getBoolean("voz", true);
                if (isEnglishChecked) {
                    voiceHelper.speak(title);
                }
                // The bar is emptied here rather than relying on a last tick that reaches zero.
                progressBar.setProgress(0);

                // Navegar al siguiente fragmento
                navigateTo(new ExerciseTimerFragment());
            }
        };
        activeTimer.start();

        return v;
    }

    @Override
    public void onPause() {
        // The flag stops the countdown on its next tick, and it stays stopped after the fragment
        // resumes.
        super.onPause();
        gifImageView.stopAnimation(); // Pausar el GIF al pausar el fragmento
        isPausedTimer = true; // Pausar el tiempo al pausar el fragmento
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; isPausedTimer is left as onPause set it.
        gifImageView.startAnimation(); // Reanudar el GIF al reanudar el fragmento
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar el GIF al detener el fragmento
    }


    //// METODO VOLVER A PANTALLA /////////////////////////////////////////////
    public void navigateTo(@NonNull final Fragment fragment){
        // commit() throws IllegalStateException if it runs after the state is saved.
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Cambia el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // No addToBackStack call is made, so this replacement is not recorded for reversal.
        transaction.commit();
    }
}
