package app.exercise.pause5;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise11.Exercise4Fragment;
import app.exercise11.Exercise5Fragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

// Fragmento de pausa entre los ejercicios 4 y 5
public class ExercisePauseFragmentB extends Fragment {

    // Temporizador de pausa
    private TextView timerText;             // Texto del temporizador
    /**
     * The bar runs from 0 to 100, so each tick turns the remaining milliseconds into a percentage
     * of pauseSeconds.
     */
    private ProgressBar progressBar;        // Barra de progreso del temporizador
    private int pauseSeconds;               // Segundos totales de la pausa

    // Bandera de control
    private boolean paused = false;         // Usuario puso en pausa
    private TickCountdownTimer timer;
    /**
     * This is kept apart from paused so that leaving the screen also stops a countdown. Timers
     * check both flags on every tick and cancel themselves.
     */
    private boolean navigating = false;     // Usuario navegó a otro fragmento

    // Preferencias y recursos
    private SharedPreferences preferences;  // Acceso a configuración del usuario
    private SpeechHelper speechHelper = null; // Texto a voz
    private GifImageView gifView;           // Vista del GIF del siguiente ejercicio
    /**
     * This is updated by each tick that is not cancelled. "Continuar" resumes from it. It is 0
     * before any tick.
     */
    private long remainingMillis = 0L; // Tiempo restante

    // Datos del siguiente ejercicio
    String title, description, gifUrl, videoUrl;    // Ejercicio actual
    String previousTitle;                           // Ejercicio anterior

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflar el layout del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargar datos del próximo ejercicio definidos en EstMusc03
        previousTitle = EstMusc03.exerciseTitle4;
        // The title, description and media come from slot 5 of EstMusc03. The icon id and target
        // fragments must match that slot.
        title = EstMusc03.exerciseTitle5;
        description = EstMusc03.exerciseDesc5;
        gifUrl = EstMusc03.exerciseGif5;
        videoUrl = EstMusc03.exerciseVideo5;

        // Mostrar el título del ejercicio en pantalla
        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(title);

        // Cargar y mostrar el GIF demostrativo del siguiente ejercicio
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl).into(gifView);

        // Establecer un ícono genérico para ejercicios
        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px.
        imageView.getLayoutParams().height = 100;

        // Abrir detalle del ejercicio al tocar el panel de información
        String titleText = title;
        // These effectively final copies are what the anonymous listener captures.
        String descriptionText = description;
        String gifUrlValue = gifUrl;
        String videoUrlValue = videoUrl;
        LinearLayout infoLayout = rootView.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The running timer cancels on its next tick and stays stopped until "Continuar"
                // is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlValue);
                intent.putExtra("video", videoUrlValue);
                startActivity(intent);
            }
        });

        // Mostrar texto "Preparate" en pantalla
        TextView pauseText = rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        // Obtener segundos de descanso configurados
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must parse as an integer, because parseInt throws NumberFormatException
        // otherwise.
        pauseSeconds = Integer.parseInt(EstMusc03.restSeconds);

        // Configurar barra de progreso inversa
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink from the opposite end as the percentage drops.
        progressBar.setRotation(180);

        // Referencia al texto del temporizador
        timerText = rootView.findViewById(R.id.timer);

        // Iniciar voz
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Duración de la pausa en milisegundos
        long millisInFuture = pauseSeconds * 1000;

        // Botón de pausa
        ImageView btnPause = rootView.findViewById(R.id.pausa);

        // Al presionar "Pausa"
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
            }
        });

        // Botón izquierdo (volver al ejercicio anterior)
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set first, so the countdown cancels rather than finishing and
                // opening Exercise5Fragment.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = previousTitle;
                    speechHelper.speak(text);
                }

                openFragment(new Exercise4Fragment());
            }
        });

        // Botón derecho (ir al siguiente ejercicio sin reanudar)
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // This stops the timer, so its onFinish does not open a second Exercise5Fragment.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }

                openFragment(new Exercise5Fragment());
            }
        });

        // Botón "Continuar" (reanuda cuenta regresiva)
        ImageView btnContinue = rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }

                gifView.startAnimation();
                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                paused = false;
                navigating = false;
                // A new timer continues from the saved remainder, because a cancelled one cannot
                // be resumed.
                long tiempo = remainingMillis;

                // Reiniciar temporizador con el tiempo restante
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new Exercise5Fragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Mostrar el tiempo restante en segundos
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with 40 s of rest and 10000 ms left: 10000 / 400 = 25%.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();
            }
        });

        // Iniciar temporizador general
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Reproducir sonido de cierre si está activado
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                // Decir el título si la voz está activada
                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }

                // Reiniciar barra y abrir siguiente ejercicio
                progressBar.setProgress(0);
                openFragment(new Exercise5Fragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Actualizar texto del temporizador y barra de progreso
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // For example, with 30 s of rest and 30000 ms left: 30000 / 300 = 100, a full bar.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Guardar tiempo restante
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return rootView;
    }

    // Método para abrir fragmentos manualmente
    public void openFragment(Fragment fragment) {
        // This replaces the contents of R.id.content_main with the given fragment.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // This stops the countdown once this callback runs. Only "Continuar" restarts it.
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
}
