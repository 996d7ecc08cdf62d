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

import app.exercise19.ExerciseOneFragment;
import app.exercise19.TimerExercise2Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest screen shown between the second exercise and the previous one in the Est07 cool-down
 * routine. All exercise data and the rest length are read from static fields of CoolEnt07 when the
 * view is created.
 */
public class PauseFragmentOne extends Fragment {

    // === CAMPOS PRINCIPALES ===
    String title, description, gifUrl, videoUrl;  // DATOS DEL EJERCICIO ACTUAL
    String previousTitle; // TITULO DEL EJERCICIO ANTERIOR

    // === CONTROL DE VOZ ===
    private SpeechHelper voiceHelper = null;  // VOZ PARA TEXTO HABLADO

    // === CONTROL DE ESTADO ===
    private boolean paused = false;      // INDICA SI EL TIMER DE DESCANSO ESTA EN PAUSA
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons and cleared by continuar. Either flag makes the
     * running timer cancel itself on its next tick.
     */
    private boolean navigating = false;  // SE ACTIVA AL IR A OTRO FRAGMENT (EVITA TIMER ACTIVO EN FONDO)
    /**
     * Updated only while the timer runs, so after a pause it holds the last value shown. Continuar
     * starts from it. If continuar is pressed before any tick has run, it stays 0.
     */
    private long remainingMillis = 0;    // ALMACENA EL TIEMPO RESTANTE DEL TIMER (PARA CONTINUAR DESPUES)

    // === TIMER Y SONIDO ===
    private int seconds;  // TIEMPO DEL DESCANSO (CARGADO DESDE LA CLASE EST07)
    private SharedPreferences preferences;  // ADMINISTRAR PREFERENCIAS DE USUARIO

    // === CONTROL DE TIMER Y BARRA ===
    private ProgressBar progressBar;  // BARRA CIRCULAR DEL TIEMPO RESTANTE
    private TextView timerText;       // NUMERO EN PANTALLA DEL TIEMPO RESTANTE

    // === GIF DEL EJERCICIO ===
    private GifImageView gifView;  // VISTA DE IMAGEN PARA GIF ANIMADO DEL EJERCICIO ACTUAL

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Field assignments below come before any listener is built, because the listeners and
        // timers read title, previousTitle and seconds when they fire.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // TOMA EL TITULO DEL EJERCICIO ANTERIOR, QUE SE DICE EN VOZ AL PRESIONAR REGRESAR
        previousTitle = CoolEnt07.exerciseTitle01;

        // ASIGNA LOS DATOS DEL EJERCICIO ACTUAL QUE SE MOSTRARA EN ESTE FRAGMENT
        title = CoolEnt07.exerciseTitle02;
        description = CoolEnt07.exerciseDesc02;
        gifUrl = CoolEnt07.exerciseGif02;
        videoUrl = CoolEnt07.exerciseVideo02;

        // MUESTRA EL TITULO DEL EJERCICIO EN PANTALLA
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // CARGA Y MUESTRA EL GIF DEL EJERCICIO ACTUAL
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // EJERCICIO 2 - ICONO DEL EJERCICIO (SE PINTA EN ROJO)
        ImageView imgEjer2 = view.findViewById(R.id.ejer2);
        imgEjer2.setImageResource(R.drawable.ic_ejercicios);
        imgEjer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjer2.getLayoutParams();
        // LayoutParams height is in pixels, so 100 gives a different physical size on screens with
        // different density.
        params.height = 100;

        // === VARIABLES FINALES PARA PASAR A DetailActCls ===
        final String tituloF = title;
        final String descF = description;
        final String gifF = gifUrl;
        final String videoF = videoUrl;

        // AL TOCAR EL AREA DE INFORMACION DEL EJERCICIO SE DETIENE EL TIMER
        // Y SE ABRE LA PANTALLA DE DETALLE
        LinearLayout info = view.findViewById(R.id.info);
        // Only pauses the timer. Coming back from the detail screen does not restart it, because
        // onResume resumes only the GIF, so the user has to press continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();   // DETIENE LA ANIMACION DEL GIF
                paused = true; // PAUSA EL TIMER DE DESCANSO

                // CREA UN INTENT Y LE PASA TODOS LOS DATOS AL ACTIVITY
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);

                // ABRE LA ACTIVITY NUEVA
                startActivity(intent);
            }
        });

        // MUESTRA EL TEXTO "PREPARATE" DEL DESCANSO
        TextView text_pausa = view.findViewById(R.id.textPausa);
        text_pausa.setText(R.string.preparate);

        // CARGA LAS PREFERENCIAS PARA DECIDIR SI VOZ O PITO SE ACTIVAN
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // TOMA TIEMPO DE DESCANSO CARGADO DESDE LA CLASE DE RUTINA Est07
        seconds = Integer.parseInt(CoolEnt07.restSeconds);

        // CONFIGURACION DE LA BARRA DE PROGRESO CIRCULAR
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the circle empties from the other side as progress counts down.
        progressBar.setRotation(180);

        // TEXTO QUE MUESTRA EL NUMERO DE SEGUNDOS RESTANTES
        timerText = view.findViewById(R.id.timer);

        // INICIALIZA EL OBJETO PARA HABLAR TEXTO EN VOZ
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // CALCULA EL TIEMPO TOTAL DEL TIMER EN MILISEGUNDOS
        final long totalMillis = seconds * 1000;

        // === BOTON DE PAUSAR EL TIMER DE DESCANSO ===
        ImageView pausa = view.findViewById(R.id.pausa);
        // Setting the flag does not stop the timer at once. The timer cancels itself on its next
        // tick, at most about 100 ms later, and remainingMillis keeps the value from the last tick
        // that ran.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  // DETIENE LA ANIMACION DEL GIF
                paused = true; // PAUSA EL TIMER

                // Absent preference keys default to true, so voice and beep stay on until the user
                // turns them off.
                if (preferences.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(textoPausa);
                }
            }
        });

        // === BOTON PARA IR AL EJERCICIO ANTERIOR ===
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before showFragment so the running timer cancels on its next
                // tick instead of firing onFinish and replacing the fragment a second time.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(previousTitle);
                }

                showFragment(new ExerciseOneFragment());
            }
        });

        // === BOTON PARA IR AL SIGUIENTE EJERCICIO ===
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }

                showFragment(new TimerExercise2Fragment());
            }
        });

        // === BOTON PARA CONTINUAR DESCANSO CUANDO SE HA PAUSADO ===
        ImageView continuar = view.findViewById(R.id.continuar);
        // The cancelled timer cannot be restarted, so a new one is built from remainingMillis. Any
        // timer still running is cancelled first, so only one updates the views.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(textoContinuar);
                }

                gifView.startAnimation();  // CONTINUA LA ANIMACION DEL GIF
                paused = false;
                navigating = false;

                // CREA EL TIMER DE DESCANSO SIN REINICIARLO, AVANZA DE DONDE SE DEJO
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            long segundos = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(segundos));
                            // Percentage remaining in the range 0 to 100. For example, with
                            // seconds = 30, 15000 / 300 = 50.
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
                        // The resumed timer only switches fragment. It plays no beep, speaks no
                        // title and does not zero the bar, unlike the first timer.
                        showFragment(new TimerExercise2Fragment());
                    }
                };
                timer.start();
            }
        });

        // === INICIO DEL TIMER DE DESCANSO AUTOMATICO ===
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division rounds down. For example, 2900 ms shows 2.
                    long segundos = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(segundos));
                    // For example, seconds = 20 and 10000 ms left give 10000 / 200 = 50 percent.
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
                    AlertSound.playAlert(getContext());  // SONIDO AL TERMINAR EL DESCANSO
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);  // DICE EL NOMBRE DEL SIGUIENTE EJERCICIO
                }

                // The last tick can leave a small value on the bar, so it is cleared to 0 before
                // the switch.
                progressBar.setProgress(0);

                showFragment(new TimerExercise2Fragment());  // PASA AL SIGUIENTE FRAGMENT
            }
        };
        timer.start();

        return view;
    }

    // === CUANDO SE MINIMIZA LA APP SE PAUSA TODO ===
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer is left cancelled after this. Returning to the app does not resume the
        // countdown by itself.
        paused = true;
    }

    // === CUANDO REGRESA LA APP SE REANUDA EL GIF ===
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    // === CUANDO SE CIERRA EL FRAGMENT TAMBIEN SE DETIENE EL GIF ===
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // === FUNCION COMUN PARA CAMBIAR DE FRAGMENT ===
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
