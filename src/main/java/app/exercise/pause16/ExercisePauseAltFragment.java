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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise33.ExerciseTimerFragmentB;
import app.exercise33.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseAltFragment extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;
    private boolean wasPaused = false;  // Flag to track pause state

    private boolean navigating = false; // Flag para indicar la navegación
    private long remainingMillis = 0;
    private TickCountdownTimer countdownTimer = null;
    String exerciseTitle;
    String exerciseDescription;
    String gifUrl;
    String videoUrl;
    String prevExerciseName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // EXTRACIÓN DE DATOS BBDD
        // EXtraigo los datos de la clase M02Act
        prevExerciseName = M02Act.exerciseTitle10;
        exerciseTitle = M02Act.exerciseTitle11;
        exerciseDescription = M02Act.exerciseDesc11;
        gifUrl = M02Act.exerciseGif11;
        videoUrl = M02Act.exerciseVideo11;

        // Asigna los valores a los TextView y ImageView en tu layout del Fragment
        ((TextView) view.findViewById(R.id.titulo)).setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView); // cargo el GIF

        ImageView exerciseImage = view.findViewById(R.id.ejer11);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios); // Asigna la imagen

        // Asigna el color rojo
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajusta la altura deseada (en píxeles)
        int desiredHeight = 100; // Cambia el valor según tus necesidades

        // Obtener los parámetros de diseño actuales de la imagen
        ViewGroup.LayoutParams layoutParams = exerciseImage.getLayoutParams();
        layoutParams.height = desiredHeight; // Establecer la nueva altura

        // Al pulsar en INFO el ejercicio se pausa y se abre un Intent a una nueva ventana
        String title = exerciseTitle;
        String desc = exerciseDescription;
        String gif = gifUrl;
        String video = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation(); // Pause the GIF
                wasPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });
        // Inicializar la configuración del temporizador
        // TEXTO PAUSA
        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        // SONIDO y SPEECH
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Preferencia de duración de la pausa
        pauseSeconds = Integer.parseInt(M02Act.restSecs); // Conversion del string a un int

        // BARRA progressbar y su temporizador
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rota la barra 180 grados
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        final long pauseTimeMillis = pauseSeconds * 1000;
        // Botón de pausa
        // boton PAUSA //
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Pause the GIF
                wasPaused = true;  // Set the flag to indicate that the timer is paused
                // Anunciar la pausa por voz
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
            }
        });

        // boton LEFT //
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasPaused = true;  // Set the flag to indicate that the timer is paused
                navigating = true; // Indicar que estamos navegando

                String prevExercise = prevExerciseName;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(prevExercise);
                }
                navigateTo(new ExerciseTimerFragmentB());
            }
        });

        // boton RIGTH //
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasPaused = true;  // Set the flag to indicate that the timer is paused
                navigating = true; // Indicar que estamos navegando

                String nextExercise = exerciseTitle;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(nextExercise);
                }
                navigateTo(new ExerciseTimerFragmentC());
            }
        });


        // boton CONTINUAR //
        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(weiter);
                }

                gifView.startAnimation(); // Reanudar el gif
                wasPaused = false;  // Reset the flag to indicate that the timer is running
                navigating = false;
                // Calcula el tiempo restante del temporizador
                long remainingTimeMillis = remainingMillis;

                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }

                // Actualiza el tiempo de cuenta regresiva con el tiempo restante
                countdownTimer = new TickCountdownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!wasPaused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // Actualiza remainingMillis para guardar el tiempo restante
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador si se está pausando o navegando
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (wasPaused || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentC());
                    }
                };
                countdownTimer.start();
            }
        });

        // AUDIO DE PREPARACION y LEER EL NOMBRE DEL EJERCICIO
        countdownTimer = new TickCountdownTimer(pauseTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!wasPaused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    // Actualiza remainingMillis para guardar el tiempo restante
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si se está pausando o navegando
                }
            }
            @Override
            public void onFinish() {
                if (wasPaused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(exerciseTitle);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentC());
            }
        };
        countdownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pausar el GIF
        wasPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Reanudar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Pausar el GIF
    }

    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
