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

import app.exercise.pause9.ExercisePauseFragmentE;
import app.exercise.pause9.ExercisePauseFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Timed screen for the exercise at suffix 14 of FlexEnt02. On finish and on the right arrow it
 * moves to ExercisePauseFragment15. The left arrow returns to ExercisePauseFragmentE.
 */
public class ExerciseTimerFragmentC extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private int totalSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speech = null;
    private GifImageView gifImageView;
    /**
     * Both flags are polled in onTick and onFinish, so a timer stops at its next tick after one is
     * set. isSkipped stays true until continuar clears it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Continuar restarts from here. It is updated only on ticks that are not cancelled.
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

        title = FlexEnt02.title14;
        desc = FlexEnt02.desc14;
        gif = FlexEnt02.gif14;
        video = FlexEnt02.video14;
        // ins is the next exercise's title (suffix 15). It is used in the finish and right-arrow
        // announcements.
        ins = FlexEnt02.title15;

        // Referencias a Views
        TextView tv_titulo = (TextView) view.findViewById(R.id.titulo);
        tv_titulo.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Cargar el GIF del ejercicio
        Glide.with(this).load(gif).into(gifImageView);


        ImageView ejer14 = (ImageView) view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ejer14.getLayoutParams().height = 100;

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
        // Must be a positive integer string. A value of 0 makes the progress division throw.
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
                // A new timer per tap. Repeated taps cancel the held timer first to retire
                // earlier ones.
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
                            // Gives the percentage remaining. For example, 9000 ms of 20 s is 9000
                            // / 200 = 45, truncated.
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
                // Flags go first so the current timer cancels on its next tick rather than calling
                // onExerciseFinished after the swap.
                isPaused = true;
                isSkipped = true;

                // Leer título del ejercicio
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speech.speak(text);
                }

                Fragment fragment = new ExercisePauseFragmentE();
                replaceFragment(fragment);
            }
        });

        // Clic en botón derecho: pasar al siguiente ejercicio
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the left arrow. Skipping forward lands where a finished countdown
                // would.
                isPaused = true;
                isSkipped = true;

                // Leer título del ejercicio
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ins;
                    speech.speak(text);
                }

                Fragment fragment = new ExercisePauseFragment15();
                replaceFragment(fragment);
            }
        });

        // Configurar barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so that the shrinking percentage empties the bar from the opposite side.
        progressBar.setRotation(180);

        // Configurar texto de contador
        timerText = (TextView) view.findViewById(R.id.timer);

        // speech is set only here, so handlers calling speak depend on this line having run.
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
     * Order is bar to zero, optional alert ("pito"), optional speech ("voz"), then the screen
     * swap. Both preferences default to true.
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
        replaceFragment(new ExercisePauseFragment15());
    }

    /**
     * Marks the countdown paused so it cancels itself. Only continuar restarts it.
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
