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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise33.Exercise4Fragment;
import app.exercise33.Exercise5Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Pause screen between exercises. It counts down, then moves on to Exercise5Fragment. Left returns
 * to Exercise4Fragment, right skips ahead, and continue resumes from the last remaining time.
 */
public class ExercisePauseTwoFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    String title, description, gifUrl, videoUrl, previousTitle;
    private SharedPreferences preferences;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Fields are read from M02Act each time the view is created. This screen uses the next set
        // of entries after the previous pause.
        previousTitle = M02Act.exerciseTitle4;
        title = M02Act.exerciseTitle5;
        description = M02Act.exerciseDesc5;
        gifUrl = M02Act.exerciseGif5;
        videoUrl = M02Act.exerciseVideo5;

        ((TextView) vista.findViewById(R.id.titulo)).setText(title);

        // Initialize and load the GIF animation
        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Obtén el ImageView para ejercicios
        ImageView iconoEjercicios = vista.findViewById(R.id.ejer5);

        // Configura la imagen (puedes cambiarla si es necesario)
        iconoEjercicios.setImageResource(R.drawable.ic_ejercicios);

        // Cambia el color de la imagen a rojo
        iconoEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambia el tamaño del ImageView según sea necesario
        iconoEjercicios.getLayoutParams().height = 100;

        // Local copies capture the values at view creation. These are what the detail screen
        // receives.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String videoM = videoUrl;

        LinearLayout layoutRecuadro = vista.findViewById(R.id.info);
        layoutRecuadro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifView.stopAnimation();

                // Pausa el temporizador
                paused = true;

                // Inicia la actividad.
                Intent pantalla = new Intent(getContext(), DetailActCls.class);
                // These extra keys must match what DetailActCls reads, or the detail screen gets
                // no value for that key.
                pantalla.putExtra("titulo",titulo);
                pantalla.putExtra("desc",desc);
                pantalla.putExtra("gif",gif);
                pantalla.putExtra("video",videoM);
                startActivity(pantalla);
            }
        });

        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if M02Act.e1 is not a decimal integer. A value of zero makes the
        // progress division throw on the first tick.
        pauseSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = vista.findViewById(R.id.progressBar); // Obtén una referencia al ProgressBar
        // The rotation mirrors the bar, so it drains from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180); // Ajusta los grados según sea necesario para reflejar horizontalmente
        timerText = vista.findViewById(R.id.timer);

        // Inicializar textToSpeech
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Pause length in milliseconds. For example, 20 seconds gives 20000.
        long TEMPORIZADOR_TOTAL = pauseSeconds * 1000;

        ImageView pauseButton = vista.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(view -> {
            // Detener el GIF y pausar el temporizador
            gifView.stopAnimation();
            paused = true;
            if (preferences.getBoolean("voz", true)) {
                // Obtener la frase desde los recursos
                String sn_pause = getResources().getString(R.string.sn_pause);
                // Inicia la síntesis de voz
                speaker.speak(sn_pause);
            }
        });

        ImageView _left = vista.findViewById(R.id.left);
        _left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Set the paused flag to true
                paused = true;
                // Set the navigating flag to true
                navigating = true;

                // Speaks the previous exercise's title before going back, but only when "voz" is
                // on. It defaults to true.
                if (preferences.getBoolean("voz", true)) {
                    // Inicia la síntesis de voz
                    speaker.speak(previousTitle);
                }

                // Reemplazar el fragment actual con el ejercicio anterior
                Fragment detailFragment = new Exercise4Fragment();
                navigateTo(detailFragment);
            }
        });

        ImageView _right = vista.findViewById(R.id.right);
        _right.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before navigateTo, so a running countdown cancels on its next
            // tick rather than touching the replaced views.
            @Override
            public void onClick(View _view) {
                // Set the paused flag to true
                paused = true;
                // Set the navigating flag to true
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Inicia la síntesis de voz
                    speaker.speak(title);
                }

                // Reemplazar el fragment actual con el ejercicio siguiente
                Fragment detailFragment = new Exercise5Fragment();
                navigateTo(detailFragment);
            }
        });

        ImageView continueButton = vista.findViewById(R.id.continuar);
        continueButton.setOnClickListener(view -> {
            if (preferences.getBoolean("voz", true)) {
                // Obtener la frase desde los recursos
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                // Inicia la síntesis de voz
                speaker.speak(sn_weiter);
            }

            // Comenzar el GIF
            gifView.startAnimation();
            // Clearing both flags first lets the new timer's first tick run instead of cancelling
            // itself.
            paused = false;
            navigating = false;

            // This is the value stored by the last tick. If no tick has happened yet it is still
            // 0, and the resumed timer has no time to count.
            long remainingTimerTime = remainingMillis;

            // Stop any countdown still running before starting the resumed one
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            // Create a new TickCountdownTimer object with the remaining time
            countdownTimer = new TickCountdownTimer(remainingTimerTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Cancellation is by polling. The timer checks the flags every 100 ms, so
                    // stopping lags by up to one tick.
                    if ((paused) || (navigating)) {
                        // Cancel the timer if paused or navigating is true
                        cancel();
                        return;
                    }

                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el TextView
                    // Calcula el valor de progreso como un porcentaje del tiempo restante
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress); // Actualiza el ProgressBar

                    // Update the remaining time
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (paused || navigating) {
                        return;
                    }
                    // Llamar a la función de navegación
                    navigateTo(new Exercise5Fragment());
                }
            };
            countdownTimer.start();
        });

        // Create a new TickCountdownTimer object with the total pause time
        countdownTimer = new TickCountdownTimer(TEMPORIZADOR_TOTAL, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same flag polling as the resumed timer. Pause, navigation and the detail screen
                // all stop it this way.
                if ((paused) || (navigating)) {
                    // Cancel the timer if paused or navigating is true
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el TextView
                // Calcula el valor de progreso como un porcentaje del tiempo restante
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress); // Actualiza el ProgressBar

                // Update the remaining time
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }

                // "pito" controls the alert sound and defaults to true when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Inicia la síntesis de voz
                    speaker.speak(title);
                }

                progressBar.setProgress(0); // Actualiza el ProgressBar al terminar

                // Llamar a la función de navegación
                navigateTo(new Exercise5Fragment());
            }
        };
        countdownTimer.start();

        return vista;
    }

    private boolean paused = false;
    private boolean navigating = false; // Flag to track navigation
    private long remainingMillis = 0;
    private TickCountdownTimer countdownTimer = null;

    /**
     * Only sets paused. The countdown cancels on its next tick and restarts only through the
     * continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF
        gifView.stopAnimation();

        // Pausa el temporizador
        paused = true;
    }

    /**
     * Restarts the GIF without clearing paused, so the countdown stays stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Comenzar el GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifView.stopAnimation();
    }

    private SpeechHelper speaker = null;

    /**
     * Swaps the fragment in R.id.content_main. All exits from this pause screen use it.
     */
    public void navigateTo(Fragment fragment) {
        // Obtener una referencia al FragmentManager
        FragmentManager fragmentManager = getParentFragmentManager();

        // Comenzar una nueva transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido del contenedor con el nuevo fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
