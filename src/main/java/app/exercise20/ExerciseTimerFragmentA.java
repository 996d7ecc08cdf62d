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

import app.exercise.pause9.ExercisePauseFragmentC;
import app.exercise.pause9.ExercisePauseFragmentD;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Timed screen for one exercise. It reads the exercise's text and media from the static FlexEnt02
 * fields at the 12 suffix. It counts down FlexEnt02.exerciseSeconds and then moves to
 * ExercisePauseFragmentD. The left arrow goes to ExercisePauseFragmentC.
 */
public class ExerciseTimerFragmentA extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private int totalSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speech = null;
    private GifImageView gifImageView;
    /**
     * Timers never check these flags outside onTick, so a running timer stops itself within one
     * 100 ms tick after either flag is set. Pause only sets isPaused. Navigation sets both, so a
     * stopped timer stays stopped.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Holds the last ticked remaining time. Continuar restarts from this value, so time that
     * passed after the last tick is not counted.
     */
    private long remainingTimeMillis = 0;
    private boolean isSkipped = false;

    String title;
    String desc;
    String gif;
    String video;
    String ins;

    /**
     * Swaps the whole content_main container for the given fragment, so this screen is replaced
     * rather than stacked.
     */
    public void replaceFragment(Fragment f) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt02.title12;
        desc = FlexEnt02.desc12;
        gif = FlexEnt02.gif12;
        video = FlexEnt02.video12;
        // ins is the title of the exercise that follows (suffix 13). It is spoken on finish and on
        // the right arrow.
        ins = FlexEnt02.title13;

        // Referencias a Views
        TextView tv_titulo = (TextView) view.findViewById(R.id.titulo);
        tv_titulo.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Cargar el GIF del ejercicio
        Glide.with(this).load(gif).into(gifImageView);


        ImageView ejer12 = (ImageView) view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ejer12.getLayoutParams().height = 100;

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
        // Throws NumberFormatException if exerciseSeconds is not an integer string. It must also
        // be positive, because the progress math below divides by totalSeconds * 10.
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
                // A fresh timer is started on each continuar tap. The held older timer is
                // cancelled first, so it cannot tick alongside the new one.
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
                            // Whole seconds are truncated, so 29950 ms shows 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Porcentaje de tiempo restante
                            int fraction = (int) (millisUntilFinished / (totalSeconds * 10));
                            // This is the remaining time as a percentage. For example, 30 s gives
                            // 15000 / 300 = 50. The integer division truncates.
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
                // Both flags are set before the fragment swap, so the running timer cancels on its
                // next tick instead of reaching onFinish.
                isPaused = true;
                isSkipped = true;

                // Leer título del ejercicio
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speech.speak(text);
                }

                Fragment fragment = new ExercisePauseFragmentC();
                replaceFragment(fragment);
            }
        });

        // Clic en botón derecho: pasar al siguiente ejercicio
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cancel-before-swap order as the left arrow. The destination matches the one
                // onExerciseFinished uses.
                isPaused = true;
                isSkipped = true;

                // Leer título del ejercicio
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ins;
                    speech.speak(text);
                }

                Fragment fragment = new ExercisePauseFragmentD();
                replaceFragment(fragment);
            }
        });

        // Configurar barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // With the bar rotated, the falling percentage empties it from the opposite side.
        progressBar.setRotation(180);

        // Configurar texto de contador
        timerText = (TextView) view.findViewById(R.id.timer);

        // speech is only created here, after the listeners are attached. Handlers that reach
        // speech.speak depend on it being set by the time they run.
        speech = new SpeechHelper();
        speech.init(getContext());

        // Iniciar cuenta regresiva
        final long millisFuture = totalSeconds * 1000;
        final long countDownInterval = 100;
        // The int product is widened after multiplying, for example 30 → 30000 ms. Interval is 100
        // ms.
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
     * Order: zero the bar, optional alert sound ("pito", on by default), optional speech ("voz",
     * on by default), then replace the screen.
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
        replaceFragment(new ExercisePauseFragmentD());
    }

    /**
     * Sets isPaused here so the countdown stops itself while the fragment is not active. It only
     * resumes through continuar.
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
