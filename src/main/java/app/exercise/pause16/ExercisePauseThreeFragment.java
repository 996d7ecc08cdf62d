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

import app.exercise33.Exercise5Fragment;
import app.exercise33.Exercise6Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Pause screen between exercises. It counts down, then moves on to Exercise6Fragment. Left returns
 * to Exercise5Fragment, right skips ahead, and continue resumes from the last remaining time.
 */
public class ExercisePauseThreeFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    String title, description, gifUrl, videoUrl, previousTitle;
    private SharedPreferences preferences;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Texts and media are taken from M02Act fields each time the view is created. This screen
        // uses the set following the second pause.
        previousTitle = M02Act.exerciseTitle5;
        title = M02Act.exerciseTitle6;
        description = M02Act.exerciseDesc6;
        gifUrl = M02Act.exerciseGif6;
        videoUrl = M02Act.exerciseVideo6;

        ((TextView) vista.findViewById(R.id.titulo)).setText(title);

        // Initialize and load the GIF animation
        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Obtén el ImageView para ejercicios
        ImageView iconoEjercicios = vista.findViewById(R.id.ejer6);

        // Configura la imagen (puedes cambiarla si es necesario)
        iconoEjercicios.setImageResource(R.drawable.ic_ejercicios);

        // Cambia el color de la imagen a rojo
        iconoEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambia el tamaño del ImageView según sea necesario
        iconoEjercicios.getLayoutParams().height = 100;

        // Local copies capture the values at view creation. These are what the detail screen is
        // given.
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
                // These key names are shared with DetailActCls. Both sides must change together.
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
        // Must parse as a non-zero integer. A non-numeric value throws here, and zero makes the
        // progress division throw on the first tick.
        pauseSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = vista.findViewById(R.id.progressBar); // Obtén una referencia al ProgressBar
        // The rotation mirrors the bar so it empties from the other side as progress drops.
        progressBar.setRotation(180); // Ajusta los grados según sea necesario para reflejar horizontalmente
        timerText = vista.findViewById(R.id.timer);

        // Inicializar textToSpeech
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Pause length in milliseconds. For example, 45 seconds gives 45000.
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

                // The previous title is spoken only when "voz" is on, which is the default.
                if (preferences.getBoolean("voz", true)) {
                    // Inicia la síntesis de voz
                    speaker.speak(previousTitle);
                }

                // Reemplazar el fragment actual con el ejercicio anterior
                Fragment detailFragment = new Exercise5Fragment();
                navigateTo(detailFragment);
            }
        });

        ImageView _right = vista.findViewById(R.id.right);
        _right.setOnClickListener(new View.OnClickListener() {
            // Raising the flags before navigateTo makes any running countdown cancel on its next
            // tick instead of updating replaced views.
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
                Fragment detailFragment = new Exercise6Fragment();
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
            // Both flags must be false before the timer starts, or its first tick cancels it.
            paused = false;
            navigating = false;

            // Resumes from the last stored tick value. If no tick has run yet, this is still 0.
            long remainingTimerTime = remainingMillis;

            // Only one countdown may run at a time
            if (countdown != null) {
                countdown.cancel();
            }

            // Create a new TickCountdownTimer object with the remaining time
            countdown = new TickCountdownTimer(remainingTimerTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The timer stops itself by checking the flags every 100 ms. It is also
                    // cancelled when continue starts a new countdown.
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
                    navigateTo(new Exercise6Fragment());
                }
            };
            countdown.start();
        });

        // Create a new TickCountdownTimer object with the total pause time
        countdown = new TickCountdownTimer(TEMPORIZADOR_TOTAL, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same flag polling as the resumed timer. A stop takes effect within one 100 ms
                // tick.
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

                // "pito" gates the alert sound and defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Inicia la síntesis de voz
                    speaker.speak(title);
                }

                progressBar.setProgress(0); // Actualiza el ProgressBar al terminar

                // Llamar a la función de navegación
                navigateTo(new Exercise6Fragment());
            }
        };
        countdown.start();

        return vista;
    }

    private boolean paused = false;
    private boolean navigating = false; // Flag to track navigation
    private long remainingMillis = 0;
    private TickCountdownTimer countdown = null;

    /**
     * Only sets paused. The countdown ends on its next tick and resumes only through continue.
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
     * Restarts the GIF but leaves paused set, so the countdown stays stopped.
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
     * Replaces the content of R.id.content_main. Every exit from this screen routes through here.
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
