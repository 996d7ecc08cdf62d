package app.exercise39;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause21.ExercisePauseFirstFragment;
import app.exercise.pause21.ExercisePauseSecondFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class AlternateExerciseTimerFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;

    private int seconds;
    private GifImageView gifView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String stepSpeech;
    private SharedPreferences prefs;

    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipping = false;
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt04.title10;
        description = WEnt04.desc10;
        gifUrl = WEnt04.gif10;
        videoUrl = WEnt04.video10;
        stepSpeech = WEnt04.title11;

        TextView title_exercise = v.findViewById(R.id.titulo);
        title_exercise.setText(title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String title3 = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView Ejer1 = (ImageView) v.findViewById(R.id.ejer10);
        Ejer1.setImageResource(R.drawable.ic_tool_8);

        Ejer1.getLayoutParams().height = 100;

        LinearLayout info1 = v.findViewById(R.id.info);

        info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true; // Pausar el temporizador

                // Iniciar la actividad de detalle con los datos del ejercicio
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Throws NumberFormatException if the value is not an integer.
        seconds = Integer.parseInt(WEnt04.exerciseSeconds);

        // Agregar el botón de continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iniciar GIF si se detuvo previamente
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Reiniciar el temporizador con el tiempo restante...
                long millisInFuture = remainingMillis;

                // Same as the main timer, but each press first cancels the earlier timer held in
                // countdown. Two presses without a pause still give one finish callback.
                TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause, back, forward and info all stop the timer through these flags at
                        // the next tick. remainingMillis keeps the last value shown.
                        if (!paused && !skipping) {
                            // Actualiza la cuenta atrás
                            // Mostar el tiempo restante
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso a mostrar en el ProgressBar
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            // Establecer el progreso del ProgressBar
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };

                // Iniciar el temporizador
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // Verificar si la opción "voz" está activada en las preferencias

                if (prefs.getBoolean("voz", true)) {
                    String text_weiter = getResources().getString(R.string.sn_weiter);
                    // Convertir el texto en voz
                    speechHelper.speak(text_weiter);
                }
            }
        });

        // Agregar el botón de pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF si lo está reproduciendo
                gifView.stopAnimation();

                // Verificar si la opción "voz" está activada en las preferencias

                if (prefs.getBoolean("voz", true)) {
                    String text_pause = getResources().getString(R.string.sn_pause);
                    // Convertir el texto en voz
                    speechHelper.speak(text_pause);
                }
                // Pausar el temporizador
                paused = true;
            }
        });

        // Agregar el botón de regresar
        ImageView regresar = v.findViewById(R.id.left);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regresar al fragmento anterior
                paused = true;
                // Here back leaves for the earlier pause screen and does not just pause. skipping
                // stops the timer so it does not also move forward.
                skipping = true;
                // Verificar si la opción "voz" está activada en las preferencias

                if (prefs.getBoolean("voz", true)) {
                    String text_pause = getResources().getString(R.string.pausa);
                    // Convertir el texto en voz
                    speechHelper.speak(text_pause + title);
                }

                showFragment(new ExercisePauseFirstFragment());
            }
        });

        // Agregar el botón de avanzar
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pasar a la pausa siguiente
                paused = true;
                skipping = true;
                // Verificar si la opción "voz" está activada en las preferencias

                if (prefs.getBoolean("voz", true)) {
                    String text_pause = getResources().getString(R.string.pausa);
                    // Convertir el texto en voz
                    speechHelper.speak(text_pause + stepSpeech);
                }

                // Goes to the same screen that a normal finish opens.
                showFragment(new ExercisePauseSecondFragment());
            }
        });

        // Inicializar el ProgressBar
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the other visual direction.
        progressBar.setRotation(180);
        // Inicializar el TextView para el temporizador
        timerText = (TextView) v.findViewById(R.id.timer);
        // Inicializar el motor Text to Speech
        speechHelper = new SpeechHelper();
        // Engine initialization is asynchronous; until it finishes, speak calls only log.
        speechHelper.init(getActivity());
        // Calcular el tiempo en milisegundos para la cuenta regresiva
        long millisInFuture = seconds * 1000;
        // Inicializar y configurar el temporizador
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Actualiza la cuenta atrás
                    // Mostar el tiempo restante
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso a mostrar en el ProgressBar
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    // Establecer el progreso del ProgressBar
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Iniciar el temporizador
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // Devolver la vista inflada del fragmento
        return v;
    }

    /**
     * Called by whichever timer finishes; it opens the second pause screen.
     */
    private void onCountdownFinished() {
        // Restablecer el valor del ProgressBar
        progressBar.setProgress(0);

        // Verificar si la opción "pito" está activada en las preferencias

        if (prefs.getBoolean("pito", true)) {
            // Reproducir el sonido de aviso
            AlertSound.playAlert(getActivity());
        }

        if (prefs.getBoolean("voz", true)) {
            String text_pause = getResources().getString(R.string.pausa);
            // Convertir el texto en voz
            speechHelper.speak(text_pause + stepSpeech);
        }

        // Mostrar el fragmento de pausa implicita cuando termine el temporizador
        showFragment(new ExercisePauseSecondFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GIF
        gifView.stopAnimation();
        // Pausar el temporizador
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reanudar el GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF
        gifView.stopAnimation();
    }

    /**
     * Método para mostrar un fragmento
     */
    public void showFragment(Fragment fragment) {
        // commit() is asynchronous and throws IllegalStateException if the state has already been
        // saved.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
