/*
 * Runs the rest countdown between the exercises numbered 06 and 07 of CoolEnt10, after which
 * ExerciseTimerFragmentA is shown. onCreateView loads titles, GIF and rest length from CoolEnt10
 * and starts a TickCountdownTimer; each tick writes the seconds text, the progress bar and
 * timeLeftMillis. Pausing, opening the info screen, onPause and the navigation buttons raise
 * isPaused or isNavigating, and the timer cancels itself at its next tick and skips navigation in
 * onFinish. The continue button lowers both flags and builds a new timer with the remaining time.
 */
package app.exercise29;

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

import app.exercise32.ExerciseFragmentC;
import app.exercise32.ExerciseTimerFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentThree extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences sharedPreferences;
    private SpeechHelper speechHelper = null;
    /**
     * This field holds seconds. The local variable delayMillis in onCreateView holds
     * milliseconds.
     */
    private int delaySeconds;
    /**
     * Raised by the pause button, the info panel, both navigation buttons and onPause. It is
     * lowered only in the continue listener.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the previous and next buttons before they replace the fragment, so the running
     * timer cannot open a second screen.
     */
    private boolean isNavigating = false;
    /**
     * Remaining milliseconds from the latest tick that ran unpaused. It starts at 0 and keeps its
     * value once a pause makes the ticks stop writing it.
     */
    private long timeLeftMillis = 0;
    String titulo, descripcion, gif, video, ejercicioAnterior;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Configuracion de contenido
        ejercicioAnterior = CoolEnt10.exerciseTitle06;
        titulo = CoolEnt10.exerciseTitle07;
        descripcion = CoolEnt10.exerciseDesc07;
        gif = CoolEnt10.exerciseGif07;
        video = CoolEnt10.exerciseVideo07;

        // Asignación de textos
        TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(titulo);

        // Carga de GIF
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // Imagen de ejercicio
        ImageView imgEjercicio = v.findViewById(R.id.ejer7);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not density-independent units.
        imgEjercicio.getLayoutParams().height = 100;

        // Locals captured by the info listener, holding the field values as assigned above.
        String finalGif = gif;
        String finalDesc = descripcion;
        String finalTitle = titulo;
        String finalVideo = video;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info screen pauses the countdown. Coming back restarts the GIF in onStart,
                // but the timer only resumes through the continue button.
                gifView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);

            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Control de retardo entre ejercicios
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric restSeconds makes Integer.parseInt throw NumberFormatException here.
        delaySeconds = Integer.parseInt(CoolEnt10.restSeconds);

        // Configurar progreso de cuenta regresiva
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is flipped by 180 degrees, so the shrinking progress empties toward the other
        // side.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // delaySeconds in milliseconds. For example, 10 seconds gives 10000 ms.
        int delayMillis = this.delaySeconds * 1000;

        // Asignar eventos a botones después de inicializar gifView
        ImageView btnPausa = v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. The next onTick sees isPaused, cancels, and
                // leaves timeLeftMillis at its last value.
                gifView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when unset, as does "pito" below.
                if (sharedPreferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);
                }
            }
        });

        ImageView btnAnterior = v.findViewById(R.id.left);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before openScreen so the old timer neither touches the views
                // nor navigates once this fragment is gone.
                isPaused = true;
                isNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    // Speaks entry 06, the exercise before this rest, while returning to
                    // ExerciseFragmentC.
                    speechHelper.speak(ejercicioAnterior);
                }
                openScreen(new ExerciseFragmentC());
            }
        });

        ImageView btnSiguiente = v.findViewById(R.id.right);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }
                openScreen(new ExerciseTimerFragmentA());
            }
        });

        ImageView btnReanudar = v.findViewById(R.id.continuar);
        btnReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(pauseText);
                }

                gifView.startAnimation();
                isPaused = false;
                isNavigating = false;

                // A new timer replaces the old one, started from the saved remainder. Example:
                // paused with 4200 ms left, the new timer gets 4200 ms. Pressing before any tick
                // gives it 0 ms.
                long resumeDelay = timeLeftMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeDelay, 100) {

                    @Override
                    public void onFinish() {
                        // Only navigation happens here. There is no alert, no speech and no
                        // progress reset, unlike the first timer's finish.
                        if (isPaused || isNavigating) {
                            return;
                        }
                        openScreen(new ExerciseTimerFragmentA());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigating) {
                            // Seconds are floored by integer division, so 9990 ms shows 9.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest left. With 10 seconds the divisor is 100, so
                            // 10000 ms gives 100, 5000 ms gives 50 and 99 ms gives 0.
                            int progress = (int) (millisUntilFinished / (ExercisePauseFragmentThree.this.delaySeconds * 10));
                            progressBar.setProgress(progress);
                            timeLeftMillis = millisUntilFinished;
                        } else {
                            // A raised flag stops the countdown here without updating
                            // timeLeftMillis.
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // The field is null the first time. If this fragment's view is rebuilt, the earlier timer
        // is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown. An uninterrupted finish plays the alert and speaks titulo when
        // the preferences allow, empties the bar and opens ExerciseTimerFragmentA.
        timer = new TickCountdownTimer(delayMillis, 100) {
            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }

                progressBar.setProgress(0);
                openScreen(new ExerciseTimerFragmentA());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isNavigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (ExercisePauseFragmentThree.this.delaySeconds * 10));
                    progressBar.setProgress(progress);
                    timeLeftMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only the flag stops the countdown. onStart restarts just the GIF.
        isPaused = true;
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
     * Swaps miFrag into content_main through the parent fragment manager. The commit is
     * asynchronous, and no back stack entry is added.
     */
    public void openScreen(Fragment miFrag) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, miFrag);
        transaction.commit();
    }
}
