package app.exercise5;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import app.exercise.pause2.ExercisePauseFragmentOne;
import app.exercise.pause2.ExercisePauseFragmentTwo;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Same countdown screen as ExerciseOneFragment, but it shows exercise 5 and announces exercise 6
 * as the next one.
 */
public class ExerciseTwoFragment extends Fragment {

    private SharedPreferences sonido;
    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private int timerSeconds;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    private GifImageView gifImageView;
    private long remainingTime = 0;
    String title, description, gifUrl,videoUrl;
    // Título del siguiente ejercicio
    String spokenInstruction;


    /**
     * Only a timer that runs out without being paused or skipped reaches this point. It plays the
     * beep and the voice, each according to its preference, and then moves to
     * ExercisePauseFragmentTwo, the same target the next button uses.
     */
    private void onTimerFinished() {
        // Cambiar el fragmento después de que el temporizador haya terminado
        progressBar.setProgress(0);
        if (sonido.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sonido.getBoolean("voz", true)) {
            // Cargar el sonido
            String toSpeak = getResources().getString(R.string.pausa);
            speaker.speak(toSpeak +spokenInstruction);
        }
        // Cambiar al nuevo fragmento
        showFragment(new ExercisePauseFragmentTwo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Recuperar los datos del ejercicio
        title = WEnt08.exercise5Title;
        description = WEnt08.exercise5Desc;
        gifUrl = WEnt08.exercise5Gif;
        videoUrl = WEnt08.exercise5Video;
        spokenInstruction = WEnt08.exercise6Title;

        // Establecer los datos en los TextViews

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Variables para pasar en el OnClickListener
        final String finalTitulo = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        ImageView image = rootView.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el tamaño del ImageView (en píxeles)
        int heightInPixels = 100; // Alto deseado
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = heightInPixels;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear el Intent para iniciar la nueva actividad
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Añadir los datos al Intent
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);


                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        sonido = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración del temporizador en segundos
        timerSeconds = Integer.parseInt(WEnt08.exerciseSecondsText);

        // Initialize the TextView for the timer
        timerText = rootView.findViewById(R.id.timer);
        // Initialize the progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Configura la rotación de 180° para el lado izquierdo
        progressBar.setRotation(180); // Comienza desde el lado izquierdo


        final ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar o reanudar el temporizador
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // Reiniciar el temporizador con el tiempo restante
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) { // Tick cada 100 ms para mayor precisión
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each 100 ms tick and onFinish check the flags. Once a timer cancels
                        // itself it is never reused, and Continue always creates a new one.
                        if (!paused && !skipped) { // No actualizar si está pausado
                            timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar segundos restantes

                            // Actualizar la barra deslizante
                            int progress = (int) ((millisUntilFinished) / (timerSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingTime = millisUntilFinished;
                        } else {
                            cancel(); // Pausar o saltar
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();


                // Get the preference value (on/off)
                if (sonido.getBoolean("voz", true)) {
                    // Cargar el sonido.
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toSpeak);
                }

            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pausar el GIF
                gifImageView.stopAnimation();
                if (sonido.getBoolean("voz", true)) {
                    // Cargar el sonido.
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak);
                }
                // Marcar temporizador como pausado
                paused = true;

            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marcar temporizador como pausado

                paused = true;
                // skipped makes every running timer cancel on its next tick, so onTimerFinished
                // cannot also replace the fragment.
                skipped = true;



                if (sonido.getBoolean("voz", true)) {
                    // Cargar el sonido.
                    String  spokenInstruction = getResources().getString(R.string.pausa);
                    speaker.speak(spokenInstruction+title);
                }
                // Cambiar al nuevo fragmento
                showFragment(new ExercisePauseFragmentOne());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marcar temporizador como pausado
                paused = true;
                skipped = true;

                if (sonido.getBoolean("voz", true)) {
                    // Cargar el sonido.
                    String toSpeak = getResources().getString(R.string.pausa);
                    speaker.speak(toSpeak+spokenInstruction);
                }
                // Cambiar al nuevo fragmento
                showFragment(new ExercisePauseFragmentTwo());
            }
        });


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start the countdown
        long millisInFuture = timerSeconds * 1000;  // Convert to milliseconds
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) { // Tick every 100 ms for smoother progress bar
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) { // No actualizar si está pausado
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar segundos restantes

                    // Actualizar la barra deslizante
                    int progress = (int) ((millisUntilFinished) / (timerSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingTime = millisUntilFinished;
                } else {
                    cancel(); // Pausar o saltar
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener el GIF
        // Pausing the lifecycle stops the timer through paused. On resume only the GIF restarts,
        // and the timer waits for Continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Reanudar el GIF

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF
    }

    /**
     * Replaces whatever is in content_main with the given fragment.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
