/*
 * Runs the rest countdown between exercises 05 and 06 of CoolEnt10 and then opens
 * ExerciseFragmentC. onCreateView reads the content and rest length from CoolEnt10 and starts a
 * TickCountdownTimer; its ticks refresh the seconds text and progress bar and record
 * timeLeftMillis. Pause, info, previous, next and onPause set isPaused or isNavigating instead of
 * cancelling the timer, which stops itself on the next tick and skips navigation in onFinish.
 * Continue resets both flags and starts a new timer for the remaining time.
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

import app.exercise32.ExerciseFragmentB;
import app.exercise32.ExerciseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentTwo extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences sharedPreferences;
    private SpeechHelper speechHelper = null;
    /**
     * This field holds seconds. The local variable delayMillis in onCreateView holds the
     * millisecond value.
     */
    private int delaySeconds;
    /**
     * Set by pause, info, both navigation buttons and onPause. Only the continue button resets it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the previous and next buttons ahead of openScreen, so the old timer cannot navigate
     * again afterwards.
     */
    private boolean isNavigating = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 before the first tick and is not
     * updated once a pause stops the ticks from writing it.
     */
    private long timeLeftMillis = 0;
    String titulo, descripcion, gif, video, ejercicioAnterior;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Configuracion de contenido
        ejercicioAnterior = CoolEnt10.exerciseTitle05;
        titulo = CoolEnt10.exerciseTitle06;
        descripcion = CoolEnt10.exerciseDesc06;
        gif = CoolEnt10.exerciseGif06;
        video = CoolEnt10.exerciseVideo06;

        // Asignación de textos
        TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(titulo);

        // Carga de GIF
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // Imagen de ejercicio
        ImageView imgEjercicio = v.findViewById(R.id.ejer6);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is a pixel count, so 100 is not density-scaled.
        imgEjercicio.getLayoutParams().height = 100;

        // The info listener uses these locals, so the extras hold the field values from this
        // point.
        String finalGif = gif;
        String finalDesc = descripcion;
        String finalTitle = titulo;
        String finalVideo = video;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown. onStart later restarts the GIF only, so
                // the timer waits for the continue button.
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
        // Integer.parseInt throws NumberFormatException if restSeconds is not a decimal integer.
        delaySeconds = Integer.parseInt(CoolEnt10.restSeconds);

        // Configurar progreso de cuenta regresiva
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains toward the opposite edge.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // delaySeconds in milliseconds. For example, 20 seconds gives 20000 ms.
        int delayMillis = this.delaySeconds * 1000;

        // Asignar eventos a botones después de inicializar gifView
        ImageView btnPausa = v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer keeps running until its next tick reads isPaused and cancels, which
                // leaves timeLeftMillis at the value of the tick before.
                gifView.stopAnimation();
                isPaused = true;

                // An unset "voz" counts as true, like "pito" below.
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
                // Setting both flags first makes the old timer cancel itself and its onFinish
                // return early after the replacement.
                isPaused = true;
                isNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    // Speaks entry 05, the preceding exercise, while going back to
                    // ExerciseFragmentB.
                    speechHelper.speak(ejercicioAnterior);
                }
                openScreen(new ExerciseFragmentB());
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
                openScreen(new ExerciseFragmentC());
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

                // The new timer starts from the saved remainder. Example: paused at 7000 ms left,
                // it gets 7000 ms. Before any tick, it gets 0 ms.
                long resumeDelay = timeLeftMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeDelay, 100) {

                    @Override
                    public void onFinish() {
                        // This finish opens the next screen only, with no alert, no speech and no
                        // progress reset.
                        if (isPaused || isNavigating) {
                            return;
                        }
                        openScreen(new ExerciseFragmentC());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigating) {
                            // Integer division floors, so 19990 ms shows 19.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest left. With 20 seconds the divisor is 200, so
                            // 20000 ms gives 100, 7000 ms gives 35 and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (ExercisePauseFragmentTwo.this.delaySeconds * 10));
                            progressBar.setProgress(progress);
                            timeLeftMillis = millisUntilFinished;
                        } else {
                            // A raised flag ends the countdown here, and timeLeftMillis keeps its
                            // earlier value.
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // Null on first creation. If the view is rebuilt for this fragment, the previous timer is
        // cancelled.
        if (timer != null) {
            timer.cancel();
        }
        // The full rest countdown. An uninterrupted finish plays the alert, speaks titulo when
        // enabled, empties the bar and opens ExerciseFragmentC.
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
                openScreen(new ExerciseFragmentC());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isNavigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (ExercisePauseFragmentTwo.this.delaySeconds * 10));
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
        // Pausing works through the flag alone. onStart brings back the GIF but not the countdown.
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
     * Puts miFrag into content_main through the parent fragment manager. The commit is
     * asynchronous and adds no back stack entry.
     */
    public void openScreen(Fragment miFrag) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, miFrag);
        transaction.commit();
    }
}
