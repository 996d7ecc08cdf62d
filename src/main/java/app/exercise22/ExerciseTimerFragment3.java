package app.exercise22;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause12.PauseExerciseFragmentThree;
import app.exercise.pause12.PauseExerciseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Timer screen for the third exercise. Left opens PauseExerciseFragmentTwo, right and normal
 * completion open PauseExerciseFragmentThree, and it announces the fourth exercise's title as the
 * next one.
 */
public class ExerciseTimerFragment3 extends Fragment {

    private TextView timerText; // TextView para mostrar el temporizador
    private ProgressBar progressBar; // ProgressBar para mostrar el progreso
    private GifImageView gifView; // ImageView para mostrar el GIF
    private SharedPreferences preferences; // Preferencias compartidas
    private int durationSeconds; // Duración del ejercicio en segundos
    private SpeechHelper speaker = null; // SpeechHelper para sintetizar voz
    private boolean paused = false; // Indicador de pausa
    private TickCountdownTimer timer;
    private boolean skipped = false; // Indicador de salto
    private long remainingMillis = 0; // Milisegundos restantes en el temporizador

    // Datos del ejercicio actual
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Recibir datos del CoolEnt08
        title = CoolEnt08.exerciseTitle03;
        description = CoolEnt08.exerciseDesc03;
        gifUrl = CoolEnt08.exerciseGif03;
        videoUrl = CoolEnt08.exerciseVideo03;
        // The name of the following exercise, spoken on a right skip and when the timer finishes.
        nextName = CoolEnt08.exerciseTitle04;

        // Establecer el título del ejercicio
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        // Cargar el GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(ExerciseTimerFragment3.this).load(gifUrl).into(gifView);

        // Configurar el botón de información
        LinearLayout infoLayout = view.findViewById(R.id.info);
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Ajustar tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        final String titleText = title;
        final String descriptionText = description;
        final String gifUrlText = gifUrl;
        final String videoUrlText = videoUrl;

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        // Obtener preferencias compartidas
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del ejercicio
        durationSeconds = Integer.parseInt(CoolEnt08.exerciseSeconds);

        // Configurar el botón para continuar el ejercicio
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Continuar el temporizador desde el tiempo restante
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer stops itself here, on a tick, when either flag is set. Continue
                        // also cancels an older instance before it starts a new one.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with 45 s the divisor is 450, so 9000 ms left gives 20.
                            // durationSeconds must not be 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si está en pausa o salto
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // Reproducir mensaje de voz
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        // Configurar el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Detener la animación del GIF
                // Reproducir mensaje de voz
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
                // Pausar el temporizador
                paused = true;
            }
        });

        // Configurar el botón para saltar al ejercicio anterior
        ImageView saltarAtras = view.findViewById(R.id.left);
        saltarAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before replacing the fragment so a live timer cancels instead
                // of later calling finishExercise from a detached screen.
                paused = true;
                skipped = true;
                // Reproducir mensaje de voz
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // This speaks this screen's own title, not the previous exercise's name.
                    speaker.speak(pause+title);
                }
                // Abrir el fragmento de pausa anterior
                openFragment(new PauseExerciseFragmentTwo());
            }
        });

        // Configurar el botón para saltar al siguiente ejercicio
        ImageView saltarSiguiente = view.findViewById(R.id.right);
        saltarSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Reproducir mensaje de voz
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause+nextName);
                }
                // Abrir el fragmento de pausa siguiente
                openFragment(new PauseExerciseFragmentThree());
            }
        });

        // Inicializar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // With the 180 degree rotation, a falling progress value shows as a bar emptying from the
        // other side.
        progressBar.setRotation(180);
        // Inicializar el texto del temporizador
        timerText = view.findViewById(R.id.timer);

        // Inicializar el SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Inicializar el temporizador
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Actualizar el texto del temporizador
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador si está en pausa o salto
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise(); // Método para finalizar el ejercicio
            }
        };
        timer.start();

        return view;
    }

    // Método para finalizar el ejercicio
    private void finishExercise() {
        // Establecer la barra de progreso en 0
        progressBar.setProgress(0);

        // Reproducir sonido de alerta al finalizar
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Sintetizar voz para indicar el siguiente ejercicio
        if (preferences.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            speaker.speak(next + nextName);
        }
        // Abrir el siguiente fragmento
        PauseExerciseFragmentThree newFragment = new PauseExerciseFragmentThree();
        openFragment(newFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Detener la animación del GIF
        paused = true; // Pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detener la animación del GIF
    }

    // MÉTODO PARA ABRIR LOS FRAGMENT EN EL CONTENEDOR
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
