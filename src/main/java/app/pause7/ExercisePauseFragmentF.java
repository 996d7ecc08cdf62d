package app.pause7;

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

import app.exercise19.Exercise14Fragment;
import app.exercise19.TimerExercise15Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Fragmento de pausa que incluye funcionalidad de temporizador,
 * controles y otras caracteristicas
 *
 * Extiende Fragment
 */

public class ExercisePauseFragmentF extends Fragment {

    // Variables para texto a voz
    private SpeechHelper voice = null;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;

    String previousExerciseName;
    String title, description, gifUrl, videoUrl;
    private int durationSeconds; // Duraci贸n total del temporizador

    private boolean paused, skipped;
    private TickCountdownTimer timer;
    private long remainingMillis = 0;  // Variable para guardar el tiempo restante

    public ExercisePauseFragmentF() {
        // Constructor vac铆o requerido para los fragmentos
        this.paused = false;
        this.skipped = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Crear la vista del fragmento
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Preparar el boton previo botton
        previousExerciseName = CoolEnt07.exerciseTitle14;

        // Datos del siguiente ejercicio
        title = CoolEnt07.exerciseTitle15;
        description = CoolEnt07.exerciseDesc15;
        gifUrl = CoolEnt07.exerciseGif15;
        videoUrl = CoolEnt07.exerciseVideo15;

        // Configurar t铆tulo, descripci贸n y imagen
        // Establecer el titulo
        ((TextView) root.findViewById(R.id.titulo)).setText(title);

        // Cargar el gif
        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView down = root.findViewById(R.id.ejer15);
        down.setImageResource(R.drawable.ic_ejercicios);
        down.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajusta el contenido ImageView:
        int nuevoAlto = 100;  // Alto deseado
        down.getLayoutParams().height = nuevoAlto;

        //Info
        String title = this.title;
        String desc = this.description;
        String gif = this.gifUrl;
        String video = this.videoUrl;
        // Obtener una referencia al layout info
        LinearLayout layoutInfo = root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Detener el Gif
                ============================================================================*/
                gifView.stopAnimation();
                // The info screen stops the countdown through the same paused flag.
                paused = true;

                /* Llamar la activity con los params
                ============================================================================*/
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agrega par谩metros al intent si es necesario
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView tipo = root.findViewById(R.id.textPausa);
        tipo.setText(R.string.preparate);

        // Obtener las preferencias y la duracion asignada
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must be numeric and greater than zero. An empty or non-numeric value throws
        // here, and zero breaks the division in the progress update.
        durationSeconds = Integer.parseInt(CoolEnt07.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the direction in which the bar empties.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);


        // Inicialice TTS
        voice = new SpeechHelper();
        voice.init(getContext());

        // Convertir la duraci贸n a milisegundos
        long durationInMillis = durationSeconds * 1000;

        //--------------------------------------------------------------------------------
        // Bot贸n de pausa
        ImageView backButton = root.findViewById(R.id.pausa);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Detener el Gif
                =================================================================================*/
                gifView.stopAnimation();

                /* Pausar el timer
                =================================================================================*/
                paused = true;


                /* Activar voz
                =================================================================================*/
                if(preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    voice.speak(textToSpeak);
                }
            }
        });

        //--------------------------------------------------------------------------------
        // Bot贸n previo
        ImageView prevButton = root.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Marking the fragment as skipped makes the running timer cancel itself instead of
                // finishing after this replacement.
                skipped = true;

                /* Activar voz
                =================================================================================*/
                if(preferences.getBoolean("voz", true)) {
                    String textToSpeak = previousExerciseName;
                    voice.speak(textToSpeak);
                }

                replaceFragment(new Exercise14Fragment());
            }
        });

        //--------------------------------------------------------------------------------
        // Bot贸n siguiente
        ImageView nextButton = root.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // The flags are set before replaceFragment so the countdown does not navigate
                // again.
                skipped = true;

                /* Activar voz siguiente
                =================================================================================*/
                if(preferences.getBoolean("voz", true)) {
                    String textToSpeak = title;
                    voice.speak(textToSpeak);
                }

                replaceFragment(new TimerExercise15Fragment());

            }
        });

        //--------------------------------------------------------------------------------
        // Bot贸n continuar
        ImageView continueButton = root.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si la actividad est谩 pausada, reanuda el temporizador

                /* Reanudar con voz voice
                ==============================================================================*/
                if(preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    voice.speak(textToSpeak);
                }

                // Reiniciar el gif
                gifView.startAnimation();
                // Both flags are reset first, because the new timer checks them on every tick.
                paused = false;
                skipped = false;

                /* Reanudar con el timer
                ============================================================================*/

                // Crear y configurar el temporizador
                long remainingTime = remainingMillis; // Obtener el tiempo restante en milisegundos

                // A new timer is built from the saved remainder instead of restarting the
                // cancelled one. Any timer still running is cancelled first.
                TickCountdownTimer countDownTimer1 = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si la actividad est谩 pausada, cancela el temporizador
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        // Calcula el tiempo restante en segundos
                        long segundosRestantes = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(segundosRestantes));

                        // Actualiza el ProgressBar
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Guarda el tiempo restante
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // On completion after a resume, the fragment navigates without alert,
                        // speech or a progress reset.
                        replaceFragment(new TimerExercise15Fragment());
                    }
                };

                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer1;
                countDownTimer1.start();
            }
        });


        // Crear el timer
        TickCountdownTimer countDownTimer = new TickCountdownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si la actividad est谩 pausada, cancela el temporizador
                if (paused || skipped) {
                    cancel();
                    return;
                }

                // Calcula el tiempo restante en segundos
                long segundosRestantes = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(segundosRestantes));

                // Actualiza el ProgressBar
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                // Guarda el tiempo restante
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                /* Sonar alerta
                ============================================================================*/
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                /* voz voice
                ==============================================================================*/
                if(preferences.getBoolean("voz", true)) {
                    String textToSpeak = title;
                    voice.speak(textToSpeak);
                }

                //Actualiza el ProgressBar
                progressBar.setProgress(0);

                replaceFragment(new TimerExercise15Fragment());
            }

        };

        // Iniciar el temporizador
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproduccion y pausar el temporizador
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la reproducci贸n del GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detener el GIF
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // This places the given fragment in content_main and is shared by every navigation path in
        // this fragment.
        transaction.commit();
    }
}
