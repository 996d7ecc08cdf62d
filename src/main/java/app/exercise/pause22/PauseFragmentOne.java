/*
 * Shows a rest screen before the next exercise. It reads that exercise's title, description, GIF
 * and video from static fields of M04Act, plays the GIF, and counts down M04Act.restSeconds while
 * updating a seconds label and a progress bar. When the countdown ends it may beep and speak, then
 * replaces itself in content_main with ExerciseTimerFragmentD. The left and right buttons jump at
 * once to ExerciseElevenFragment or ExerciseTimerFragmentD. The flags isPaused and isNavigating
 * are shared by every click handler, lifecycle callback and timer: once either is set, the running
 * timer cancels itself on its next tick and its finish does nothing. Continue clears both flags
 * and starts a new timer from remainingTime, the last value a tick stored.
 */
package app.exercise.pause22;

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

import app.exercise.timer6.ExerciseElevenFragment;
import app.exercise.timer6.ExerciseTimerFragmentD;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentOne extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from M04Act.restSeconds; it sets the initial duration and the
     * divisor of the progress value.
     */
    private int pauseSeconds;
    private GifImageView gifImageView;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; Continue restarts the
     * countdown from this value, and it stays 0 until such a tick has run.
     */
    private long remainingTime = 0L;

    // Variables de control:
    private boolean isPaused = false;   // Se activa si el usuario pulsa "Pausa" (o navega)
    /**
     * Meant to hold the single running countdown: both the initial creation and Continue cancel
     * the previous instance before replacing it.
     */
    private TickCountdownTimer timer;
    private boolean isNavigating = false; // Se activa al presionar los botones "left" o "right"

    /**
     * Filled from M04Act in onCreateView: previousTitle is spoken by the left button; title is
     * shown and spoken by the right button and when the rest ends; all but previousTitle are
     * passed to the detail screen.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This screen takes the previous title from entry 11 and everything it shows from entry
        // 12.
        previousTitle = M04Act.exerciseTitle11;
        title = M04Act.exerciseTitle12;
        description = M04Act.exerciseDesc12;
        gifUrl = M04Act.gif12;
        videoUrl = M04Act.video12;

        TextView exer = (TextView) view.findViewById(R.id.titulo);
        exer.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);


        ImageView imageEjer = view.findViewById(R.id.ejer12);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Writes the height in pixels straight into the existing layout params; this takes effect
        // because the view has not been laid out yet.
        imageEjer.getLayoutParams().height = 100;

        // Final copies so the anonymous listener captures the values as they are now.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); //PAUSAR GIF
                // The timer cancels itself on its next tick, so the rest cannot run out and
                // navigate while the detail screen is open; only Continue restarts it.
                isPaused = true;

                // The detail screen receives the extras titulo, desc, gif and video.
                Intent detailsActivity = new Intent(getContext(), DetailActCls.class);
                detailsActivity.putExtra("titulo", detailTitle);
                detailsActivity.putExtra("desc", detailDesc);
                detailsActivity.putExtra("gif", detailGif);
                detailsActivity.putExtra("video", detailVideo);
                startActivity(detailsActivity);
            }
        });


        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not an integer string, so the view is not
        // created.
        pauseSeconds = Integer.parseInt(M04Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar so it fills from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);  //TimerText


        // Inicializar SpeechHelper
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());


        // Computed in int and widened to long: 30 seconds gives 30000 ms.
        long totalDuration = pauseSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); //PAUSAR GIF
                // Nothing is cancelled here; the timer stops itself within about 100 ms, when its
                // next tick sees the flag.
                isPaused = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pausa);
                }
            }
        });

        ImageView.OnClickListener navigateLeft = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so a finish from the still-running timer
                // returns instead of navigating a second time.
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String anterior = previousTitle;
                    voiceSpeaker.speak(anterior);
                }
                // Returns to the previous exercise screen without waiting for the countdown.
                Fragment clase = new ExerciseElevenFragment();
                navigateTo(clase);
            }
        };
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(navigateLeft);

        ImageView.OnClickListener navigateRight = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String proximo = title;
                    voiceSpeaker.speak(proximo);
                }
                // Skips the rest of the countdown and opens the same screen the timer opens when
                // it finishes.
                Fragment clase = new ExerciseTimerFragmentD();
                navigateTo(clase);
            }
        };
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(navigateRight);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(continuar);
                }
                // Reanudar el GIF
                gifImageView.startAnimation();
                // Establecer banderas para continuar la actividad
                isPaused = false;
                isNavigating = false;
                // Crear un nuevo CountDownTimer usando  el tiempo restante
                if (timer != null) {
                    // Stops an older timer that may still be running, for example when Continue is
                    // pressed twice or before the next tick has noticed a pause.
                    timer.cancel();
                }
                // Restarts from remainingTime: paused at 12340 ms left, it resumes at 12340 and
                // shows 12. Unlike the initial timer, its finish plays no alert, speaks nothing
                // and leaves the bar as it is.
                timer = new TickCountdownTimer(remainingTime, 100L) {
                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        Fragment clase = new ExerciseTimerFragmentD();
                        navigateTo(clase);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Scales the remaining time so the full rest maps to 100: with
                            // pauseSeconds 30, 15000 ms / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            // This is where the flags take effect; remainingTime keeps its last
                            // value for Continue.
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // Crear y arrancar el CountDownTimer principal
        if (timer != null) {
            // timer is null in a new instance; if the view is created again on the same instance,
            // this cancels the earlier countdown so two never run together.
            timer.cancel();
        }
        // Counts down the full rest, ticking every 100 ms.
        timer = new TickCountdownTimer(totalDuration, 100L) {
            @Override
            public void onFinish() {
                // After a pause, the detail screen or manual navigation, finishing must not move
                // to another screen.
                if (isPaused || isNavigating) {
                    return;
                }
                // The keys pito and voz default to true, so the beep and the speech happen unless
                // the preference is stored as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String siguiente = title;
                    voiceSpeaker.speak(siguiente);
                }
                // The last tick can fire with time still left, so the bar is set to 0 explicitly.
                progressBar.setProgress(0);
                Fragment clase = new ExerciseTimerFragmentD();
                navigateTo(clase);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isNavigating) {
                    // Integer division truncates: 14999 ms shows 14, and the final second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Saved only while running, so after a pause it holds the time from the last
                    // tick before the flag was set.
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return view;
    }

    /**
     * Detiene el GIF y marca el fragment como pausado.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timer stops at its next tick once the fragment leaves the foreground; onStart
        // restarts only the GIF and clears no flag, so the countdown stays stopped until Continue
        // is pressed.
        isPaused = true;
    }

    /**
     * Reanuda el GIF.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); //PAUSAR GIF
    }

    public void navigateTo(Fragment fragment) {
        // Replaces whatever fills content_main in the parent manager with the given fragment; the
        // transaction is committed without being added to the back stack.
        FragmentTransaction tr = getParentFragmentManager().beginTransaction();
        tr.replace(R.id.content_main, fragment);
        tr.commit();
    }
}
