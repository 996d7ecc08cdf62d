package app.exercise20;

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

import app.exercise.pause9.ExercisePauseFragmentD;
import app.exercise.pause9.ExercisePauseFragmentE;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Timed screen for the exercise at suffix 13 of FlexEnt02. On finish and on the right arrow it
 * moves to ExercisePauseFragmentE. The left arrow goes to ExercisePauseFragmentD.
 */
public class ExerciseTimerFragmentB extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private int totalSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speech = null;
    private GifImageView gifImageView;
    /**
     * Timers read these flags in onTick and onFinish, so setting either one stops the running timer
     * within about 100 ms. Navigation sets both.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * This is the resume point for continuar. Time after the last tick is not counted.
     */
    private long remainingTimeMillis = 0;
    private boolean isSkipped = false;

    String title;
    String desc;
    String gif;
    String video;
    String ins;

    public void replaceFragment(Fragment f) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt02.title13;
        desc = FlexEnt02.desc13;
        gif = FlexEnt02.gif13;
        video = FlexEnt02.video13;
        // ins names the next exercise (suffix 14) for the spoken announcement.
        ins = FlexEnt02.title14;

        // Referencias a Views
        TextView tv_titulo = (TextView) view.findViewById(R.id.titulo);
        tv_titulo.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Cargar el GIF del ejercicio
        Glide.with(this).load(gif).into(gifImageView);


        ImageView ejer13 = (ImageView) view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;

        // Clic en Botón info: pausar e iniciar actividad con detalles
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Leer preferencias de usuario
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse to a positive integer. Zero would make the progress division throw
        // ArithmeticException, and a non-numeric string throws NumberFormatException.
        totalSeconds = Integer.parseInt(FlexEnt02.secsExercise);

        // Clic en Botón continuar: reanudar contador
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isSkipped = false;

                // Continuar contador regresivo desde el tiempo restante
                final long millisFuture = remainingTimeMillis;
                final long countDownInterval = 100;
                // Every tap starts a new timer. The older timer is cancelled before it starts.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisFuture, countDownInterval) {

                    // En cada intervalo mostrar el tiempo restante
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isSkipped) {
                            cancel();
                        }
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Porcentaje de tiempo restante
                            int fraction = (int) (millisUntilFinished / (totalSeconds * 10));
                            // Gives the percentage remaining. For example, 12000 ms of 60 s is
                            // 12000 / 600 = 20.
                            progressBar.setProgress(fraction);

                            // Recordar el tiempo restante
                            remainingTimeMillis = millisUntilFinished;
                        }
                    }

                    // Al terminar la cuenta regresiva se reproduce un sonido,
                    // se lee la instrucción y se pasa al siguiente ejercicio.
                    @Override
                    public void onFinish() {
                        if (isPaused || isSkipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Leer instrucción
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }
            }
        });

        // Clic en Botón pausa: detener contador regresivo
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Leer instrucción
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }

                isPaused = true;
            }
        });

        // Clic en botón izquierdo: pasar al ejercicio previo
        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags must be set before the swap so the active timer cancels instead of
                // firing onFinish.
                isPaused = true;
                isSkipped = true;

                // Leer título del ejercicio
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speech.speak(text);
                }

                Fragment fragment = new ExercisePauseFragmentD();
                replaceFragment(fragment);
            }
        });

        // Clic en botón derecho: pasar al siguiente ejercicio
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the timer first, then announces the next title and goes to the same
                // screen as a finished countdown.
                isPaused = true;
                isSkipped = true;

                // Leer título del ejercicio
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ins;
                    speech.speak(text);
                }

                Fragment fragment = new ExercisePauseFragmentE();
                replaceFragment(fragment);
            }
        });

        // Configurar barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        // Configurar texto de contador
        timerText = (TextView) view.findViewById(R.id.timer);

        // speech is assigned only here. Click handlers that call speak rely on it existing when
        // they run.
        speech = new SpeechHelper();
        speech.init(getContext());

        // Iniciar cuenta regresiva
        final long millisFuture = totalSeconds * 1000;
        final long countDownInterval = 100;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisFuture, countDownInterval) {

            // En cada intervalo mostrar el tiempo restante
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isSkipped) {
                    cancel();
                }
                else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Porcentaje de tiempo restante
                    int fraction = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(fraction);

                    // Recordar el tiempo restante
                    remainingTimeMillis = millisUntilFinished;
                }
            }

            // Al terminar la cuenta regresiva se reproduce un sonido,
            // se lee la instrucción y se pasa al siguiente ejercicio.
            @Override
            public void onFinish() {
                if (isPaused || isSkipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs once the countdown completes uncancelled. Sound and speech each default to on when the
     * preference is unset.
     */
    private void onExerciseFinished() {
        // Poner la barra de progreso a cero
        progressBar.setProgress(0);

        // Reproducir sonido de alarma
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Leer instrucción
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ins;
            speech.speak(text);
        }

        // Ir a la pantalla siguiente
        replaceFragment(new ExercisePauseFragmentE());
    }

    /**
     * Pausing here means returning to the screen needs continuar to restart the countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
}
