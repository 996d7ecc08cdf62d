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
import app.exercise11.CountdownExerciseThreeFragment;
import app.exercise11.Exercise4Fragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

// Fragmento de pausa entre los ejercicios 3 y 4
public class ExercisePauseFragmentA extends Fragment {

    // Temporizador de pausa
    private TextView timerText;             // Texto del temporizador
    /**
     * The bar runs from 0 to 100, so each tick turns the remaining milliseconds into a percentage
     * of pauseSeconds.
     */
    private ProgressBar progressBar;        // Barra de progreso del temporizador
    /**
     * Read from EstMusc03.restSeconds. It is the base both for the bar percentage and for the
     * first timer's length.
     */
    private int pauseSeconds;               // Segundos totales de la pausa

    // Bandera de control
    private boolean paused = false;         // Usuario puso en pausa
    private TickCountdownTimer timer;
    /**
     * This is kept apart from paused so that leaving the screen also stops a countdown. A running
     * timer reads both flags on every tick and cancels itself when either is true.
     */
    private boolean navigating = false;     // Usuario navegó a otro fragmento

    // Preferencias y recursos
    private SharedPreferences preferences;  // Acceso a configuración del usuario
    private SpeechHelper speechHelper = null; // Texto a voz
    private GifImageView gifView;           // Vista del GIF del siguiente ejercicio
    /**
     * This is written on every tick that is not cancelled. "Continuar" resumes from this value. It
     * stays 0 until the first tick has run.
     */
    private long remainingMillis = 0L; // Tiempo restante

    // Datos del siguiente ejercicio
    String title, description, gifUrl, videoUrl;    // Ejercicio actual
    /**
     * This is only spoken when the user goes back. It is never shown on screen.
     */
    String previousTitle;                           // Ejercicio anterior

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflar el layout del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargar datos del próximo ejercicio definidos en EstMusc03
        previousTitle = EstMusc03.exerciseTitle3;
        // The title, description and media are all taken from slot 4 of EstMusc03. The layout,
        // icon and target fragments here must match that slot.
        title = EstMusc03.exerciseTitle4;
        description = EstMusc03.exerciseDesc4;
        gifUrl = EstMusc03.exerciseGif4;
        videoUrl = EstMusc03.exerciseVideo4;

        // Mostrar el título del ejercicio en pantalla
        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(title);

        // Cargar y mostrar el GIF demostrativo del siguiente ejercicio
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl).into(gifView);

        // Establecer un ícono genérico para ejercicios
        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are measured in pixels, so this is 100 px, not dp.
        imageView.getLayoutParams().height = 100;

        // Abrir detalle del ejercicio al tocar el panel de información
        String titleText = title;
        // These effectively final copies let the anonymous listener read the values as they were
        // when the view was built.
        String descriptionText = description;
        String gifUrlValue = gifUrl;
        String videoUrlValue = videoUrl;
        LinearLayout infoLayout = rootView.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused makes the active timer cancel on its next tick. The countdown
                // stays stopped while the detail screen is open, until "Continuar" is pressed.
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
        // restSeconds must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        pauseSeconds = Integer.parseInt(EstMusc03.restSeconds);

        // Configurar barra de progreso inversa
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar shrink from the opposite side as the percentage falls.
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

                // Voice is on by default: a missing "voz" key counts as true.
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
                // Both flags are set before opening the fragment. This way the countdown cancels
                // instead of reaching onFinish and opening Exercise4Fragment on top.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = previousTitle;
                    speechHelper.speak(text);
                }

                openFragment(new CountdownExerciseThreeFragment());
            }
        });

        // Botón derecho (ir al siguiente ejercicio sin reanudar)
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // The flags are set for the same reason as on the left button, so the timer's own
                // onFinish does not open a second Exercise4Fragment.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }

                openFragment(new Exercise4Fragment());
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
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it straight away.
                paused = false;
                navigating = false;
                // A fresh timer resumes from the last remainingMillis, because the cancelled one
                // cannot be restarted.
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
                            openFragment(new Exercise4Fragment());
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (paused || navigating) {
                                cancel();
                                return;
                            }
                            // Mostrar el tiempo restante en segundos
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with 30 s of rest and 15000 ms left: 15000 / 300 = 50,
                            // which is half the bar.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // This keeps the resume point current, so a further pause and continue
                            // starts from here.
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
                    // The alert sound is on by default: a missing "pito" key counts as true.
                    AlertSound.playAlert(getContext());
                }

                // Decir el título si la voz está activada
                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }

                // Reiniciar barra y abrir siguiente ejercicio
                progressBar.setProgress(0);
                openFragment(new Exercise4Fragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Actualizar texto del temporizador y barra de progreso
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // For example, with 20 s of rest and 5000 ms left: 5000 / 200 = 25%.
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
        // All fragment changes go through this method, which replaces whatever is in
        // R.id.content_main.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pausing here means the countdown stops once this callback runs, and only "Continuar"
        // restarts it.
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
