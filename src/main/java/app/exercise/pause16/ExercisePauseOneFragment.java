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
import app.exercise33.ExerciseTimerFragment3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Pause screen shown between two exercises. It counts down the pause length, then moves on to
 * Exercise4Fragment. Left goes back to ExerciseTimerFragment3, right skips ahead, and continue
 * resumes from the last remaining time.
 */
public class ExercisePauseOneFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    String title, description, gifUrl, videoUrl, previousTitle;
    private SharedPreferences preferences;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Texts and media for this pause come from static fields of M02Act. They are read each
        // time the view is created, so they reflect whatever M02Act holds at that moment.
        previousTitle = M02Act.exerciseTitle3;
        title = M02Act.exerciseTitle4;
        description = M02Act.exerciseDesc4;
        gifUrl = M02Act.exerciseGif4;
        videoUrl = M02Act.exerciseVideo4;

        ((TextView) vista.findViewById(R.id.titulo)).setText(title);

        // Initialize and load the GIF animation
        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Obtén el ImageView para ejercicios
        ImageView iconoEjercicios = vista.findViewById(R.id.ejer4);

        // Configura la imagen (puedes cambiarla si es necesario)
        iconoEjercicios.setImageResource(R.drawable.ic_ejercicios);

        // Cambia el color de la imagen a rojo
        iconoEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambia el tamaño del ImageView según sea necesario
        iconoEjercicios.getLayoutParams().height = 100;

        // Local copies capture the values as they were when the view was built. The detail screen
        // gets these even if the fields are reassigned later.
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
                // These extra keys are the contract with DetailActCls. Renaming one here without
                // renaming it there leaves that value unset on the detail screen.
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
        // M02Act.e1 must be a decimal integer string, or parseInt throws and the view is never
        // built. It must also be non-zero, because the progress formula divides by it.
        pauseSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = vista.findViewById(R.id.progressBar); // Obtén una referencia al ProgressBar
        // The rotation mirrors the bar, so it visibly drains from the other side as progress falls
        // from 100 toward 0.
        progressBar.setRotation(180); // Ajusta los grados según sea necesario para reflejar horizontalmente
        timerText = vista.findViewById(R.id.timer);

        // Inicializar textToSpeech
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Total pause in milliseconds. For example, 30 seconds gives 30000.
        long TEMPORIZADOR_TOTAL = pauseSeconds * 1000;

        ImageView pauseButton = vista.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(view -> {
            // Detener el GIF y pausar el temporizador
            gifView.stopAnimation();
            paused = true;
            // The "voz" preference gates every spoken prompt on this screen. It defaults to true
            // when it has never been set.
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

                // The flags are raised before navigating, so any running countdown cancels itself
                // on its next tick instead of updating views that are being replaced.
                if (preferences.getBoolean("voz", true)) {
                    // Inicia la síntesis de voz
                    speaker.speak(previousTitle);
                }

                // Reemplazar el fragment actual con el ejercicio anterior
                Fragment detailFragment = new ExerciseTimerFragment3();
                navigateTo(detailFragment);
            }
        });

        ImageView _right = vista.findViewById(R.id.right);
        _right.setOnClickListener(new View.OnClickListener() {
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
                Fragment detailFragment = new Exercise4Fragment();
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
            // Both flags must be cleared before the new timer starts. Otherwise its first tick
            // sees them and cancels it immediately.
            paused = false;
            navigating = false;

            // Resumes from the last value a tick stored. If no tick has run yet, remainingMillis
            // is still 0.
            long remainingTimerTime = remainingMillis;

            // Stop any countdown still running before starting the resumed one
            if (timer != null) {
                timer.cancel();
            }

            // Create a new TickCountdownTimer object with the remaining time
            timer = new TickCountdownTimer(remainingTimerTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Pause and navigation do not cancel timers directly. Each one polls the flags
                    // every 100 ms and stops itself, so a stop takes effect on the next tick.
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

                // The resumed timer moves on without the alert sound or spoken title that the
                // first timer plays.
                @Override
                public void onFinish() {
                    if (paused || navigating) {
                        return;
                    }
                    // Llamar a la función de navegación
                    navigateTo(new Exercise4Fragment());
                }
            };
            timer.start();
        });

        // Create a new TickCountdownTimer object with the total pause time
        timer = new TickCountdownTimer(TEMPORIZADOR_TOTAL, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same polling rule as the resumed timer. Setting paused or navigating stops this
                // countdown within one tick.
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
                navigateTo(new Exercise4Fragment());
            }
        };
        timer.start();

        return vista;
    }

    private boolean paused = false;
    private boolean navigating = false; // Flag to track navigation
    private long remainingMillis = 0;
    private TickCountdownTimer timer = null;

    /**
     * Only raises the paused flag. The countdown ends on its next tick and stays stopped until
     * continue is pressed.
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
     * Restarts the GIF but leaves paused untouched, so the countdown does not resume here.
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
     * Replaces whatever is in R.id.content_main with the given fragment. Every way out of this
     * screen goes through here.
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
