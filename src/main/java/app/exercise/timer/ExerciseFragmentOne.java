/*
 * Runs the first timed exercise screen: it shows the exercise title and GIF, counts a fixed number
 * of seconds down in a text view and a progress bar, and then moves to a pause fragment. The timer
 * callbacks, the buttons and onPause coordinate through the isPaused and isSkipped flags and
 * through remainingTimeInMillis. A pause takes effect on the next tick, when the timer cancels
 * itself. The continue button replaces it with a new timer that starts from the last recorded
 * remaining time. The left button only pauses here, while finishing or pressing right replaces
 * this fragment with ExercisePauseTwoFragment.
 */
package app.exercise.timer;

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

import app.pause.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * onTick and onCountdownFinished read the progress bar, timer text, preferences and speaker, so
 * all of these are assigned in onCreateView before the timer starts.
 */
public class ExerciseFragmentOne extends Fragment {

    // Declarar variables globales
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String stepVoice;

    private TextView timerTextView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationInSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;

    /**
     * Raised by pause, left, info, skip and onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the right button so that the abandoned timer neither updates views nor
     * replaces the fragment again.
     */
    private boolean isSkipped = false;
    /**
     * Updated on every live tick; for example, a pause at 12400 ms left makes continue start a new
     * timer of 12400 ms.
     */
    private long remainingTimeInMillis = 0;

    // Método reutilizable para manejar el final del temporizador
    private void onCountdownFinished() {
        // Only reached when the timer ends with both flags clear, so the bar is emptied just
        // before navigating.
        progressBar.setProgress(0);

        // Reproducir sonido de alerta si está habilitado
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Leer mensaje de voz si está habilitado
        if (preferences.getBoolean("voz", true)){
            String pausa = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            // The pause phrase is followed by stepVoice, the second exercise's title, to announce
            // the next step.
            speaker.speak(pausa + stepVoice);
        }

        replaceContent(new ExercisePauseTwoFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener referencias de los datos del ejercicio
        title = EstMusc01.exercise1Title;
        description = EstMusc01.exercise1Desc;
        gifUrl = EstMusc01.gif1Url;
        videoUrl = EstMusc01.video1Url;
        // Names the following exercise and is spoken at the end of the countdown or when skipping
        // right.
        stepVoice = EstMusc01.exercise2Title;

        // Configurar el título del ejercicio
        TextView titleTextView =  root.findViewById(R.id.titulo);
        titleTextView.setText(title);

        // Configurar la imagen del ejercicio
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Obtener datos del ejercicio
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        // Configurar imagen de la herramienta
        ImageView toolImageView = root.findViewById(R.id.ejer1);
        toolImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = toolImageView.getLayoutParams();
        // The pixel height goes into the view's existing layout params before it is laid out.
        params.height = 100;
        toolImageView.getLayoutParams().height = 100;

        // Configurar clic en el botón de información detallada
         LinearLayout btnInfo = root.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Showing details pauses the countdown, and no callback here resumes it on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent explicacionEntren = new Intent(getContext(), DetailActCls.class);
                explicacionEntren.putExtra("titulo", titulo);
                explicacionEntren.putExtra("desc", desc);
                explicacionEntren.putExtra("gif", gif);
                explicacionEntren.putExtra("video", video);
                startActivity(explicacionEntren);
            }
        });

        // Inicializar preferencias compartidas
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener duración y convertir a milisegundos
        String durationString = EstMusc01.exerciseSeconds;
        // A non-numeric string makes parseInt throw; "45" gives 45 seconds, or 45000 ms.
        durationInSeconds = Integer.parseInt(durationString);
        int durationInMillis = durationInSeconds * 1000;


        // Botón continuar
        ImageView continueButton = root.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isSkipped = false;

                // Crear y agregar el temporizador
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the remaining time of the last tick, not from the full duration.
                timer = new TickCountdownTimer(remainingTimeInMillis, 100) {
                    @Override
                    public void onFinish() {
                        // Stops a paused or skipped timer from running the finish sequence.
                        if (isPaused || isSkipped) {
                            return;
                        }
                        onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing cancels here, on the tick after the flag is raised, leaving
                        // remainingTimeInMillis at its previous value.
                        if (isPaused || isSkipped) {
                            cancel();
                        } else {
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Produces a percentage: with 45 seconds the divisor is 450, so 22500
                            // ms left gives 50.
                            int progressValue = (int) (millisUntilFinished / (durationInSeconds * 10));
                            progressBar.setProgress(progressValue);
                            remainingTimeInMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // Mostrar mensaje de continuar si la voz está activada
                if (preferences.getBoolean("voz", true)){
                    String continuar = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(continuar);
                }
            }
        });
        // Botón de pausa
        ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (preferences.getBoolean("voz", true)){
                    String pausar = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(pausar);
                }

                isPaused = true;
            }
        });
        // Botón izquierdo (pausa)
        ImageView leftButton = root.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the right button, this one only pauses and keeps the fragment in place,
                // so continue can still resume it.
                gifImageView.stopAnimation();

                if (preferences.getBoolean("voz", true)){
                    String pausar = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(pausar);
                }

                isPaused = true;
            }
        });
        // Botón derecho (saltar)
        ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags before replacing the fragment keeps the old timer from
                // finishing into another transaction.
                isPaused = true;
                isSkipped = true;

                if (preferences.getBoolean("voz", true)){
                    String pausa = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    speaker.speak(pausa + stepVoice);
                }
                replaceContent(new ExercisePauseTwoFragment());
            }
        });

        // Barra de progreso
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar appears mirrored and drains toward the other end.
        progressBar.setRotation(180);

        // Texto del temporizador
        timerTextView = root.findViewById(R.id.timer);

        // Inicializar speaker (acceso a salida de voz)
        speaker = new SpeechHelper();
        // Initialised before the timer starts because the finish path and the buttons speak
        // through it.
        speaker.init(getContext());


        // Crear y iniciar la cuenta regresiva
        if (timer != null) {
            timer.cancel();
        }
        // The first run uses the whole duration; any later runs come from the continue button.
        timer = new TickCountdownTimer(durationInMillis, 100) {
            @Override
            public void onFinish() {
                if (isPaused || isSkipped) {
                    return;
                }
                onCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipped) {
                    cancel();
                } else {
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progressValue = (int) (millisUntilFinished / (durationInSeconds * 10));
                    progressBar.setProgress(progressValue);
                    remainingTimeInMillis = millisUntilFinished;
                }
            }
        };
        timer.start(); //fin de nueva cuenta

        return  root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timer cancels on its next tick, and because onStart only restarts the GIF, the
        // countdown stays paused after returning.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF animation each time the fragment becomes visible.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Reemplazar fragmentos
    public void replaceContent(Fragment fragment){
        // Replaces whatever occupies content_main in the parent manager; the commit is scheduled,
        // not executed immediately.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();

    }
}
