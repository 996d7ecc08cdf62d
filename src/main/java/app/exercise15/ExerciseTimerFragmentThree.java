package app.exercise15;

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

import app.pause4.ExercisePauseFragmentThree;
import app.pause4.ExercisePauseFragment1;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for exercise 03. When the time runs out, it announces exercise 04 (restText) and
 * goes to the rest screen ExercisePauseFragment1.
 */
public class ExerciseTimerFragmentThree extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;

    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, restText;

    // Declarar variable de tipo SpeechHelper
    private SpeechHelper speechHelper = null;

    // Declarar una bandera para saber si el temporizador está en pausa
    private boolean paused = false;
    private TickCountdownTimer timer;
    // Crear una variable para guardar el tiempo restante al pausar
    private long remainingMillis = 0;
    /**
     * Set together with paused when leaving through either arrow. Only the continue button clears
     * both.
     */
    private boolean skipped = false; // Bandera para evitar que siga contando

    /**
     * Runs from the timer's onFinish. It speaks the rest prompt followed by the next exercise's
     * title, then leaves this screen.
     */
    private void showFinished() {
        progressBar.setProgress(0);

    // REPRODUCIR UN PITO
    // Obtener valor del ajuste que indica si se debe emitir un pitido
    boolean emitirPitido = preferences.getBoolean("pito", true);
        if (emitirPitido) {
        AlertSound.playAlert(getContext());
    }

    boolean emitirVoz = preferences.getBoolean("voz", true);
        if (emitirVoz) {
        String text = getResources().getString(R.string.pausa);
        // The two strings are joined with no separator.
        String textToSpeak = text  + restText;
        speechHelper.speak(textToSpeak); // speechHelper es una instancia de tu clase de conversión de texto a voz
    }

    // Same destination as the right arrow, so finishing and skipping lead to the same rest screen.
    navigateTo(new ExercisePauseFragment1());
}
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Datos del ejercicio
        title = FlexEnt01.exerciseTitle03;
        description = FlexEnt01.exerciseDesc03;
        gifUrl = FlexEnt01.exerciseGif03;
        videoUrl = FlexEnt01.exerciseVideo03;
        // Title of the following exercise. It is spoken on finish and on skip.
        restText = FlexEnt01.exerciseTitle04;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Loads the animation from the URL named in FlexEnt01 into the view found just above.
        Glide.with(this).load(gifUrl).into(gifView);

        // info
        String finaltitle = title;
        String finaldescription = description;
        String finalgifUrl = gifUrl;
        String finalvideoUrl = videoUrl;

        ImageView ejer1 = (ImageView) v.findViewById(R.id.ejer3);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height is in raw pixels, not dp.
        ejer1.getLayoutParams().height = 100;

        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen also stops the countdown on its next tick. The user
                // must press continue to resume.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finaltitle);
                intent.putExtra("desc", finaldescription);
                intent.putExtra("gif", finalgifUrl);
                intent.putExtra("video", finalvideoUrl);
                startActivity(intent);
            }
        });

        // Preferencias del usuario
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración del ejercicio en segundos
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView buttonStart = v.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false; // Restaurar el estado de pausa a "play"
                skipped = false; // Reiniciar la bandera de salto
                // Reanudar el temporizador a partir del tiempo restante
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause works only through these flags. A running timer is cancelled on
                        // its next tick, at most about 100 ms later.
                        if (paused || skipped) {
                            cancel(); // Cancelar el contador si está en pausa o se ha saltado
                        } else {
                            // Cálculos y actualización de la interfaz
                            long seconds = millisUntilFinished / 1000;
                            // Percentage left, from 0 to 100. Example: 30 s duration and 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            timerText.setText(String.valueOf(seconds));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }
                };
                timer.start();
                // Leer la preferencia de voz
                boolean emitirVoz = preferences.getBoolean("voz", true);
                if (emitirVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text); // speechHelper es una instancia de tu clase de conversión de texto a voz
                }
            }
        });

        // btn pausa
        ImageView buttonPausa = v.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not cancel the timer itself. Setting paused makes the running timer cancel
                // on its next tick.
                gifView.stopAnimation();
                // PAUSAR -> guardar en pause una var, que al estar true, detiene el timer
                // Leer la preferencia de voz
                boolean emitirVoz = preferences.getBoolean("voz", true);
                if (emitirVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text); // speechHelper es una instancia de tu clase de conversión de texto a voz
                }
                paused = true;
            }
        });

        // pause izquierda para volver a la pause
        ImageView buttonLeft = v.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener el temporizador actual
                paused = true;
                // Also setting skipped keeps the timer stopped even if paused were cleared
                // somewhere else before the next tick.
                skipped = true;
                // Leer la preferencia de voz
                boolean emitirVoz = preferences.getBoolean("voz", true);
                if (emitirVoz) {
                    String text = getResources().getString(R.string.pausa);
                    // Left arrow: announces the current title and returns to the rest screen
                    // before this exercise.
                    String textToSpeak = text + title;
                    speechHelper.speak(textToSpeak); // speechHelper es una instancia de tu clase de conversión de texto a voz
                }

                navigateTo(new ExercisePauseFragmentThree());
            }
        });

        ImageView buttonRight = v.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener el temporizador actual
                paused = true;
                // Both flags are set before navigating, so the old timer cannot reach onFinish and
                // navigate a second time.
                skipped = true;
                // Leer la preferencia de voz
                boolean emitirVoz = preferences.getBoolean("voz", true);
                if (emitirVoz) {
                    String text = getResources().getString(R.string.pausa);
                    String textToSpeak = text + restText;
                    speechHelper.speak(textToSpeak); // speechHelper es una instancia de tu clase de conversión de texto a voz
                }
                navigateTo(new ExercisePauseFragment1());
            }
        });

        // Iniciar la barra de progreso y el contador
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flips the bar so it empties from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);

        // Inicializar el módulo de conversión de texto a voz
        speechHelper = new SpeechHelper();
        // Must run before the timer starts, because showFinished speaks through this helper.
        speechHelper.init(getContext());


        // Segundos a milisegundos
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100;

        // Iniciar el temporizador
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                showFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel(); // Cancelar el contador si está en pausa o se ha saltado
                } else {
                    // Cálculos y actualización de la interfaz
                    long seconds = millisUntilFinished / 1000;
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    timerText.setText(String.valueOf(seconds));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar el tiempo restante
                }
            }
        };
        timer.start();

        return  v;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown on its next tick. The user resumes it with the continue button.
        paused = true;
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
     * Swaps the fragment shown in content_main for the given one.
     */
    public void navigateTo (androidx.fragment.app.Fragment fragment){
        FragmentTransaction fr = getParentFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();

    }

}
