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

import app.exercise.pause21.ExercisePauseOne;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment extends Fragment {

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

        title = WEnt04.title01;
        description = WEnt04.desc01;
        gifUrl = WEnt04.gif01;
        videoUrl = WEnt04.video01;
        stepSpeech = WEnt04.title02;

        TextView title_exercise = v.findViewById(R.id.titulo);
        title_exercise.setText(title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String title3 = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView Ejer1 = (ImageView) v.findViewById(R.id.ejer1);
        Ejer1.setImageResource(R.drawable.ic_tool_8);

        // Value in pixels; the second assignment sets the same field again.
        Ejer1.getLayoutParams().height = 100;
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

        // Throws NumberFormatException if the value is not an integer, and the view is never
        // created.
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

                // A new timer is built on every press, and the old one in countdown is cancelled
                // first. If continuar is pressed twice without a pause, only the newer timer runs
                // and can call onCountdownFinished.
                TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only sets a flag. The timer stops at its next tick by cancelling
                        // itself, so remainingMillis keeps the last value shown before the pause.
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

        // Agregar el botón de avanzar
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pasar a la pausa siguiente
                paused = true;
                // Setting skipping stops the running timer at its next tick, so it cannot call
                // onCountdownFinished after the screen has been replaced.
                skipping = true;
                // Verificar si la opción "voz" está activada en las preferencias

                if (prefs.getBoolean("voz", true)) {
                    String text_pause = getResources().getString(R.string.pausa);
                    // Convertir el texto en voz
                    speechHelper.speak(text_pause + stepSpeech);
                }

                showFragment(new ExercisePauseOne());
            }
        });

        // Inicializar el ProgressBar
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the other visual direction as progress falls toward zero.
        progressBar.setRotation(180);
        // Inicializar el TextView para el temporizador
        timerText = (TextView) v.findViewById(R.id.timer);
        // Inicializar el motor Text to Speech
        speechHelper = new SpeechHelper();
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
     * Runs when the timer finishes, from either the first timer or a restarted one. It replaces
     * this fragment with the pause screen.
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
        showFragment(new ExercisePauseOne());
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
        // commit() is asynchronous; calling it after the state is saved throws
        // IllegalStateException.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
