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

import app.exercise19.TimerExercise2Fragment;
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
 * Rest screen between the second and third exercises of the Est07 cool-down routine. It shows
 * exercise 3 data and leads to TimerExercise3Fragment when the rest ends.
 */
public class PauseFragmentTwo extends Fragment {

    // === CAMPOS PRINCIPALES ===
    String title, description, gifUrl, videoUrl;  // INFORMACION DEL EJERCICIO ACTUAL
    String previousTitle;  // TITULO DEL EJERCICIO ANTERIOR

    // === CONTROL DE VOZ ===
    private SpeechHelper voiceHelper = null;  // OBJETO PARA HABLAR TEXTO EN VOZ ALTA

    // === CONTROL DE ESTADO ===
    private boolean paused = false;      // ESTADO DE PAUSA DEL TIMER DE DESCANSO
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons and cleared by continuar. While it is true, every tick
     * cancels the timer instead of updating the view.
     */
    private boolean navigating = false;  // CONTROL PARA NO AVANZAR AUTOMATICO AL DETENER
    /**
     * Written only by ticks that run, so after a pause it keeps the last shown value, which
     * continuar resumes from. It is 0 if no tick ran yet.
     */
    private long remainingMillis = 0;    // TIEMPO RESTANTE DE DESCANSO (PARA REANUDAR)

    // === TIMER Y SONIDO ===
    private int seconds;  // TIEMPO DE DESCANSO SEGUN CLASE EST07
    private SharedPreferences preferences;  // PREFERENCIAS DE USUARIO (VOZ, SONIDO)

    // === CONTROL DE TIMER Y BARRA ===
    private ProgressBar progressBar;  // CIRCULO DE PROGRESO
    private TextView timerText;       // NUMERO EN PANTALLA CON LOS SEGUNDOS RESTANTES

    // === GIF DEL EJERCICIO ===
    private GifImageView gifView;  // VISTA QUE MUESTRA EL GIF DEL EJERCICIO ACTUAL

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All fields are assigned before the listeners and timers are created, since those read
        // them later when they fire.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // TITULO DEL EJERCICIO ANTERIOR (SE DICE EN VOZ AL REGRESAR)
        previousTitle = CoolEnt07.exerciseTitle02;

        // ASIGNA LA INFORMACION DEL EJERCICIO ACTUAL
        title = CoolEnt07.exerciseTitle03;
        description = CoolEnt07.exerciseDesc03;
        gifUrl = CoolEnt07.exerciseGif03;
        videoUrl = CoolEnt07.exerciseVideo03;

        // TITULO DEL EJERCICIO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // GIF DEL EJERCICIO
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // EJERCICIO 3 - ICONO DEL EJERCICIO (EN ROJO)
        ImageView imgEjer3 = view.findViewById(R.id.ejer3);
        imgEjer3.setImageResource(R.drawable.ic_ejercicios);
        imgEjer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjer3.getLayoutParams();
        // The height is in raw pixels, not dp.
        params.height = 100;

        // === VARIABLES FINALES PARA PASAR A DetailActCls ===
        final String tituloF = title;
        final String descF = description;
        final String gifF = gifUrl;
        final String videoF = videoUrl;

        // AL TOCAR AREA INFORMACION SE PAUSA Y TERMINA EL TIMER
        LinearLayout info = view.findViewById(R.id.info);
        // This pauses the timer without restarting it on return, because onResume only resumes the
        // GIF. The user resumes with continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();   // DETIENE GIF
                paused = true; // PAUSA TIMER

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);

                startActivity(intent);
            }
        });

        // TEXTO "PREPARATE"
        TextView text_pausa = view.findViewById(R.id.textPausa);
        text_pausa.setText(R.string.preparate);

        // PREFERENCIAS DE USUARIO
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // OBTENER SEGUNDOS DE DESCANSO DE CLASE
        seconds = Integer.parseInt(CoolEnt07.restSeconds);

        // CONFIGURAR BARRA DE PROGRESO CIRCULAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the ring drains from the opposite side as the count falls.
        progressBar.setRotation(180);

        // TEXTO DEL TIMER
        timerText = view.findViewById(R.id.timer);

        // INICIAR MOTOR DE VOZ
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // CALCULAR TOTAL DE MILISEGUNDOS DE DESCANSO
        final long totalMillis = seconds * 1000;

        // === BOTON PAUSAR ===
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  // DETENER GIF
                // The running timer notices this on its next tick, within about 100 ms, and
                // cancels itself.
                paused = true; // PAUSAR TIMER

                // Preference defaults are true, so speech and beep are on when the key was never
                // saved.
                if (preferences.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(textoPausa);
                }
            }
        });

        // === BOTON IR AL EJERCICIO ANTERIOR ===
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Flags are set first so the old timer cancels rather than reaching onFinish and
                // navigating again.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(previousTitle);
                }

                // VUELVE AL FRAGMENT ANTERIOR
                showFragment(new TimerExercise2Fragment());
            }
        });

        // === BOTON SIGUIENTE EJERCICIO ===
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }

                // VA AL SIGUIENTE FRAGMENT
                showFragment(new TimerExercise3Fragment());
            }
        });

        // === BOTON CONTINUAR (REANUDAR TIMER) ===
        ImageView continuar = view.findViewById(R.id.continuar);
        // The current timer is cancelled and replaced by a new one starting at remainingMillis.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(textoContinuar);
                }

                gifView.startAnimation();  // REANUDAR GIF
                paused = false;
                navigating = false;

                // CREA NUEVO TIMER A PARTIR DEL TIEMPO RESTANTE
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            long segundos = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(segundos));
                            // The remaining time as a percentage from 0 to 100. For example,
                            // seconds = 30 and 9000 ms left give 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this only navigates: no beep, no spoken title, no
                    // reset of the bar.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // AL TERMINAR, VA AL SIGUIENTE
                        showFragment(new TimerExercise3Fragment());
                    }
                };
                timer.start();
            }
        });

        // === INICIO DEL TIMER AUTOMATICO DE DESCANSO ===
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Rounds down, so 999 ms shows 0 before onFinish runs.
                    long segundos = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(segundos));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();  // SI SE PAUSA O SE NAVEGO, SE DETIENE EL TIMER
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // SONIDO AL FINALIZAR DESCANSO SI ESTA ACTIVO
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                // LEE EL NOMBRE DEL SIGUIENTE EJERCICIO SI VOZ ESTA ACTIVA
                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }

                // Clears any leftover percentage from the final tick.
                progressBar.setProgress(0);

                // AVANZA AL SIGUIENTE EJERCICIO
                showFragment(new TimerExercise3Fragment());
            }
        };
        timer.start();

        return view;
    }

    // === PAUSAR CUANDO SE MINIMIZA LA APP ===
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer cancels on its next tick and stays stopped after the app returns, until
        // continuar is pressed.
        paused = true;
    }

    // === REANUDAR GIF AL VOLVER A LA APP ===
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    // === DETENER GIF SI SALE DEL FRAGMENT ===
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // === METODO GENERAL PARA CAMBIAR DE FRAGMENT ===
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
