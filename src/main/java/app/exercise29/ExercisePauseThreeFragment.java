package app.exercise29;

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

import app.exercise32.Exercise11Fragment;
import app.exercise32.ExerciseTimerD;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Rest screen before exercise slot 12 of CoolEnt10. When the shared rest time ends it opens
 * ExerciseTimerD. The left arrow goes back to Exercise11Fragment and the right arrow skips
 * straight to ExerciseTimerD.
 */
public class ExercisePauseThreeFragment extends Fragment {

    private TextView texto_Tiempo;
    private int duracionPausa;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    // Cuando es true la cuenta regresiva se detiene
    private boolean isRunning = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows with isRunning to stop the current countdown while navigation replaces
     * this fragment.
     */
    private boolean isSkipping = false;
    /**
     * Written by ticks only. Continue resumes from here, and the value is 0 until the first tick.
     */
    private long timeLeftInMillis = 0;
    private SharedPreferences sharedPreferences;
    private SpeechHelper sn = null;

    String titulo;
    String desc;
    String gif;
    String video;
    String tituloAnterior;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks the previous exercise's title, taken from slot 11.
        tituloAnterior = CoolEnt10.exerciseTitle11;
        titulo = CoolEnt10.exerciseTitle12;
        desc = CoolEnt10.exerciseDesc12;
        gif = CoolEnt10.exerciseGif12;
        video = CoolEnt10.exerciseVideo12;

        // Obtener la referencia al TextView en el layout
        TextView textoTitulo = view.findViewById(R.id.titulo);

        // Establecer el texto a mostrar
        textoTitulo.setText(titulo);

        // Obtener la referencia al GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imagenIcono = view.findViewById(R.id.ejer12);
        imagenIcono.setImageResource(R.drawable.ic_ejercicios);
        imagenIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagenIcono.getLayoutParams().height = 100;

        // Establecer un listener de clic para el LinearLayout con la informacion del ejercicio -----------------------------------------------------
        LinearLayout linearInfo = view.findViewById(R.id.info);
        // Snapshots passed to the detail screen. The values come from when the view was created.
        String finalTitulo = titulo;
        String finalDesc = desc;
        String finalgif = gif;
        String finalVideo = video;
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // La función se ejecutará al hacer clic en el LinearLayout
                gifImageView.stopAnimation();
                // Going to the details pauses the rest countdown, and only Continue resumes it.
                isRunning = true;
                // Crear un Intent para iniciar la actividad DetailActCls
                Intent mIntent = new Intent(getContext(), DetailActCls.class);

                // Agregar los valores adicionales
                mIntent.putExtra("titulo", finalTitulo);
                mIntent.putExtra("desc", finalDesc);
                mIntent.putExtra("gif", finalgif);
                mIntent.putExtra("video", finalVideo);

                // Iniciar la actividad
                startActivity(mIntent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A positive integer is required. Non-numeric text throws NumberFormatException, and 0
        // causes division by zero once a tick computes progress.
        duracionPausa = Integer.parseInt(CoolEnt10.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Progress decreases from 100 to 0. The 180-degree rotation makes the bar empty toward the
        // opposite end.
        progressBar.setRotation(180);
        texto_Tiempo = view.findViewById(R.id.timer);

        //Inicio del sintetizador
        sn = new SpeechHelper();
        sn.init(getContext());

        // Inicio del Intervalo de tiempo de la clase
        long CountDown = duracionPausa * 1000;

        // Configurar el OnClickListener para la imagen -----------------------------------------------------------------------
        ImageView miImagen_Pausa = view.findViewById(R.id.pausa);
        miImagen_Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the pause only. The live timer cancels on its next tick, keeping the
                // remaining time for Continue.
                isRunning = true;
                if(sharedPreferences.getBoolean("voz", true)) {
                    // Respuesta por voz
                    String sntext = getResources().getString(R.string.sn_pause);
                    sn.speak(sntext);
                }
            }
        });


        // Configurar el OnClickListener para la imagen izquierda -----------------------------------------------------------------------
        ImageView miImagen_izquierda = view.findViewById(R.id.left);
        miImagen_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRunning = true;
                // Both flags go up before navigating so the original countdown stops instead of
                // continuing in the background.
                isSkipping = true;
                if(sharedPreferences.getBoolean("voz", true)) {
                    sn.speak(tituloAnterior);
                }
                // Reemplazar el fragmento actual por un nuevo fragmento
                navigateTo(new Exercise11Fragment());
            }
        });

        // Configurar el OnClickListener para la imagen derecha -----------------------------------------------------------------------
        ImageView miImagen_derecha = view.findViewById(R.id.right);
        miImagen_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRunning = true;
                isSkipping = true;
                if(sharedPreferences.getBoolean("voz", true)) {
                    sn.speak(titulo);
                }
                // Reemplazar el fragmento actual por un nuevo fragmento
                navigateTo(new ExerciseTimerD());
            }
        });

        // Configurar el OnClickListener para la imagen de continuar -----------------------------------------------------------------------
        ImageView miImagen = view.findViewById(R.id.continuar);
        miImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPreferences.getBoolean("voz", true)) {
                    // Respuesta por voz
                    String sntext = getResources().getString(R.string.sn_weiter);
                    sn.speak(sntext);
                }

                // Inicio del Intervalo de tiempo del descanso
                gifImageView.startAnimation();
                // The flags must be reset before starting, or the first tick of the new timer
                // would cancel it.
                isRunning = false;
                isSkipping = false;
                // Resume point from the last tick. If it is 0 because no tick occurred, the timer
                // finishes at once and navigates.
                long CoolDown = timeLeftInMillis;

                TickCountdownTimer countDownTimer = new TickCountdownTimer(CoolDown, 100L) {
                    @Override
                    public void onTick(long cd_tiempo) {
                        if (isRunning || isSkipping) {
                            cancel();
                        } else {
                            // Convertir el tiempo de milisegundos a segundos
                            long segundos = cd_tiempo / 1000;
                            // Mostrar el tiempo restante en el TextView
                            texto_Tiempo.setText(String.valueOf(segundos));
                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (cd_tiempo / (duracionPausa * 10));
                            progressBar.setProgress(progress);
                            timeLeftInMillis = cd_tiempo;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isRunning || isSkipping) {
                            return;
                        }
                        // Este código se ejecutará cuando el tiempo expire------------------------------------------------------------------------------------------
                        navigateTo(new ExerciseTimerD());
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start(); // comienza la cuenta regresiva
            }
        });


        // Inicio del Intervalo de tiempo de la clase
        TickCountdownTimer countDownTimer = new TickCountdownTimer(CountDown, 100L) {
            @Override
            public void onTick(long cd_tiempo) {
                if (isRunning || isSkipping) {
                    cancel();
                } else {
                    // Convertir el tiempo de milisegundos a segundos
                    long segundos = cd_tiempo / 1000;

                    // Mostrar el tiempo restante en el TextView
                    texto_Tiempo.setText(String.valueOf(segundos));
                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (cd_tiempo / (duracionPausa * 10));
                    progressBar.setProgress(progress);
                    timeLeftInMillis = cd_tiempo;
                }
            }

            // Runs only if ticks never cancelled the timer. Sound and voice are separate
            // preferences, both on by default.
            @Override
            public void onFinish() {
                if (isRunning || isSkipping) {
                    return;
                }
                // Este código se ejecutará cuando el tiempo expire
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    // Respuesta por voz
                    sn.speak(titulo);
                }

                // Actualizar el progreso del ProgressBar (Dir. Contraria)
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerD());
            }

        };
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start(); // comienza la cuenta regresiva



        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GIF
        gifImageView.stopAnimation();
        isRunning = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifImageView.stopAnimation();
    }

    public  void navigateTo(Fragment fragment) {

        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit(); // Acomete la transaccion
    }

}
