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

import app.exercise19.ExerciseTimerFragmentA;
import app.exercise19.TimerExercise3Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest screen between the third and fourth exercises of the Est07 cool-down routine. It shows
 * exercise 4 data and moves on to ExerciseTimerFragmentA.
 */
public class PauseFragmentThree extends Fragment {

    // === CAMPOS PRINCIPALES ===
    String title, description, gifUrl, videoUrl;  // INFORMACION DEL EJERCICIO ACTUAL
    String previousTitle; // TITULO DEL EJERCICIO ANTERIOR

    // === CONTROL DE VOZ ===
    private SpeechHelper voiceHelper = null; // HABLADOR TEXTO A VOZ

    // === CONTROL DE ESTADO DE PAUSA ===
    private boolean paused = false;          // DETECTA SI EL TIMER ESTA PAUSADO
    private TickCountdownTimer timer;
    /**
     * True after left or right is pressed and reset by continuar. Any tick that sees it cancels
     * the timer.
     */
    private boolean navigating = false;      // DETECTA SI SE NAVEGA A OTRO FRAGMENT
    /**
     * Holds the value from the last tick that ran and is what continuar resumes from. It is 0 if
     * the timer was stopped before its first tick.
     */
    private long remainingMillis = 0;        // TIEMPO RESTANTE EN MILISEGUNDOS PARA CONTINUAR

    // === TIMER Y SONIDO ===
    private int seconds;   // TIEMPO TOTAL DEL DESCANSO EN SEGUNDOS
    private SharedPreferences preferences; // PREFERENCIAS DEL USUARIO

    // === CONTROL DE TIMER Y BARRA ===
    private ProgressBar progressBar; // BARRA DE PROGRESO PARA VISUALIZAR EL TIEMPO
    private TextView timerText;      // TEXTO DEL TIMER EN PANTALLA

    // === GIF DEL EJERCICIO ===
    private GifImageView gifView;  // IMAGEN ANIMADA QUE MUESTRA EL EJERCICIO ACTUAL

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are filled before the listeners are built, because the callbacks read them
        // when they fire.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // GUARDAR TITULO DEL EJERCICIO ANTERIOR (SE DICE EN VOZ AL REGRESAR)
        previousTitle = CoolEnt07.exerciseTitle03;

        // ASIGNAR INFORMACION DE EJERCICIO ACTUAL
        title = CoolEnt07.exerciseTitle04;
        description = CoolEnt07.exerciseDesc04;
        gifUrl = CoolEnt07.exerciseGif04;
        videoUrl = CoolEnt07.exerciseVideo04;

        // MOSTRAR EL TITULO EN PANTALLA
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // CARGAR EL GIF DEL EJERCICIO EN LA VISTA CORRESPONDIENTE
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // CONFIGURAR EL ICONO DEL EJERCICIO EN LA SECCION EJERCICIO 4
        ImageView imgEjer4 = view.findViewById(R.id.ejer4);
        imgEjer4.setImageResource(R.drawable.ic_ejercicios);
        imgEjer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjer4.getLayoutParams();
        // This is a pixel value, so the size varies with screen density.
        params.height = 100;

        // VARIABLES FINALES PARA ENVIAR AL DETALLE ACTIVITY
        final String tituloF = title;
        final String descF = description;
        final String gifF = gifUrl;
        final String videoF = videoUrl;

        // ABRIR PANTALLA DE DETALLE SI SE TOCA EL AREA DE INFORMACION DEL EJERCICIO
        LinearLayout info = view.findViewById(R.id.info);
        // The timer is paused but is not restarted on return from the detail screen, since
        // onResume touches only the GIF.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation(); // PAUSAR GIF
                paused = true; // PAUSAR TIMER

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);

                startActivity(intent);
            }
        });

        // MOSTRAR MENSAJE DE DESCANSO
        TextView text_pausa = view.findViewById(R.id.textPausa);
        text_pausa.setText(R.string.preparate);

        // CARGAR PREFERENCIAS DEL USUARIO (SONIDO, VOZ)
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // OBTENER TIEMPO DE DESCANSO DE LA CLASE EST07
        seconds = Integer.parseInt(CoolEnt07.restSeconds);

        // CONFIGURAR LA BARRA DE PROGRESO CIRCULAR
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the ring drains from the other side.
        progressBar.setRotation(180);

        // TEXTO PARA MOSTRAR SEGUNDOS RESTANTES
        timerText = view.findViewById(R.id.timer);

        // INICIAR MOTOR DE VOZ
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // CALCULAR TIEMPO TOTAL DEL TIMER EN MILISEGUNDOS
        final long totalMillis = seconds * 1000;

        // BOTON DE PAUSAR
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer cancels on its next tick, within about 100 ms.
                paused = true;

                // A missing key counts as true, so voice is on by default.
                if (preferences.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(textoPausa);
                }
            }
        });

        // BOTON IR AL EJERCICIO ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before the switch so the old timer cancels instead of calling
                // onFinish and replacing the fragment again.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(previousTitle);
                }

                // CAMBIAR A FRAGMENT ANTERIOR
                showFragment(new TimerExercise3Fragment());
            }
        });

        // BOTON IR AL SIGUIENTE EJERCICIO
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }

                // IR AL SIGUIENTE FRAGMENT
                showFragment(new ExerciseTimerFragmentA());
            }
        });

        // BOTON CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is started from remainingMillis. Any timer still running is cancelled
        // first.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(textoContinuar);
                }

                gifView.startAnimation(); // REANUDAR GIF
                paused = false;
                navigating = false;

                // REANUDAR EL TIMER DESDE DONDE QUEDE
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            long segundos = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(segundos));
                            // A 0 to 100 percentage. For example, seconds = 40 and 20000 ms give
                            // 20000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Only navigates, with no beep, speech or bar reset.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // CAMBIAR A SIGUIENTE FRAGMENT SI SE COMPLETA
                        showFragment(new ExerciseTimerFragmentA());
                    }
                };
                timer.start();
            }
        });

        // TIMER PRINCIPAL DE DESCANSO
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    long segundos = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(segundos));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }

                // Clears the bar after the last tick before the switch.
                progressBar.setProgress(0);

                // CAMBIAR AL SIGUIENTE FRAGMENT
                showFragment(new ExerciseTimerFragmentA());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // PAUSAR GIF
        // The timer then stays cancelled until continuar is pressed, even after the app comes
        // back.
        paused = true; // PAUSAR TIMER
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation(); // REANUDAR GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // DETENER GIF
    }

    // METODO PARA CAMBIAR A OTRO FRAGMENT
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
