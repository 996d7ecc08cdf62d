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
import app.exercise.pause2.PauseFragmentThree;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Countdown screen for one exercise: it shows the title and GIF, runs a rest-length timer, and
 * replaces itself in content_main with a pause fragment when the timer ends or when the user skips
 * back or forward.
 */
public class ExerciseOneFragment extends Fragment {

    private SharedPreferences sonido;
    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private int timerSeconds;
    private boolean pausa = false;
    private TickCountdownTimer timer;
    private boolean salto = false;
    private GifImageView gifImageView;
    private long continuar = 0;
    String titulo, desc, gif,video;
    // Título del siguiente ejercicio
    String toSpeak;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Recuperar los datos del ejercicio
        titulo = WEnt08.exercise4Title;
        desc = WEnt08.exercise4Desc;
        gif = WEnt08.exercise4Gif;
        video = WEnt08.exercise4Video;
        toSpeak = WEnt08.exercise5Title;

        // Establecer los datos en los TextViews

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(titulo);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView
        Glide.with(this).load(gif).into(gifImageView);
        // Variables para pasar en el OnClickListener
        final String finalTitulo = titulo;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView image = rootView.findViewById(R.id.ejer4);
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
                pausa = true;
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


        final ImageView continueButton = rootView.findViewById(R.id.continuar);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar o reanudar el temporizador
                gifImageView.startAnimation();
                pausa = false;
                salto = false;
                // Reiniciar el temporizador con el tiempo restante
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(continuar, 100) { // Tick cada 100 ms para mayor precisión
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A started timer never checks pausa again until its next tick, so pausing
                        // can take up to 100 ms to stop it. Any tick that sees either flag set
                        // cancels that timer for good.
                        if (!pausa && !salto) { // No actualizar si está pausado
                            timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar segundos restantes

                            // Actualizar la barra deslizante
                            int progress = (int) ((millisUntilFinished) / (timerSeconds * 10));
                            progressBar.setProgress(progress);

                            // Each tick saves the remaining time, so a paused timer can be
                            // restarted from the same point.
                            continuar = millisUntilFinished;
                        } else {
                            cancel(); // Pausar o saltar
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (pausa || salto) {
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
                    // speaker is only created near the end of onCreateView, but it is set before
                    // any click can reach this line.
                    speaker.speak(toSpeak);
                }

            }
        });
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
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
                pausa = true;

            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marcar temporizador como pausado

                pausa = true;
                // With salto set, every live timer cancels on its next tick and never calls
                // onTimerFinished, so it cannot trigger a second fragment switch.
                salto = true;

                if (sonido.getBoolean("voz", true)) {
                    // Cargar el sonido.
                    String toSpeak = getResources().getString(R.string.pausa);
                    // The back button speaks this exercise's title, while next and timer end speak
                    // the following exercise's title (toSpeak).
                    speaker.speak(toSpeak+titulo);
                }

                // Cambiar al nuevo fragmento
                showFragment(new PauseFragmentThree());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marcar temporizador como pausado
                pausa = true;
                salto = true;



                if (sonido.getBoolean("voz", true)) {
                    // Cargar el sonido.
                    String pauseText = getResources().getString(R.string.pausa);
                    speaker.speak(pauseText+toSpeak);
                }
                // Cambiar al nuevo fragmento
                showFragment(new ExercisePauseFragmentOne());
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
                if (!pausa && !salto) { // No actualizar si está pausado
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar segundos restantes

                    // Actualizar la barra deslizante
                    int progress = (int) ((millisUntilFinished) / (timerSeconds * 10));
                    progressBar.setProgress(progress);

                    continuar = millisUntilFinished;
                } else {
                    cancel(); // Pausar o saltar
                }
            }

            @Override
            public void onFinish() {
                if (pausa || salto) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return rootView;
    }
    /**
     * Only a timer that runs out without being paused or skipped reaches this point. The beep and
     * the voice each depend on their own preference, and both default to on.
     */
    private void onTimerFinished() {
        // Cambiar el fragmento después de que el temporizador haya terminado
        progressBar.setProgress(0);
        if (sonido.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sonido.getBoolean("voz", true)) {
            // Cargar el sonido
            String pauseText = getResources().getString(R.string.pausa);
            speaker.speak(pauseText+toSpeak);
        }
        // Cambiar al nuevo fragmento
        showFragment(new ExercisePauseFragmentOne());
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener el GIF
        // Leaving the screen sets pausa, which stops the countdown on its next tick. Coming back
        // restarts only the GIF, so the user has to press Continue to resume the timer.
        pausa = true;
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
     * Swaps the given fragment into content_main. The next fragment is chosen by the caller.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
