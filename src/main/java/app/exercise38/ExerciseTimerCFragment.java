package app.exercise38;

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

import app.exercise.pause19.ExercisePauseFourFragment;
import app.exercise.pause19.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed exercise screen that moves on to ExercisePauseFourFragment, either when time runs out or
 * via the right arrow. The left arrow goes back to ExercisePauseFragment3.
 */
public class ExerciseTimerCFragment extends Fragment {

    private TextView temporizadorm; // Declara la vista del temporizador
    private ProgressBar miProgressBar; // Declara la vista de la barra de progreso
    private GifImageView exeImagen; // Declara la vista de la imagen del gif del ejercicio
    private SpeechHelper hablar = null; // Declara el objeto para realizar la locucion

    private int temporizador; // Declara la variable del temporizador

    private SharedPreferences prefs; // Declara el objeto para acceder a las preferencias

    String titulo; // Declara la variable para el titulo del ejercicio
    String desc; // Declara la variable para la descripcion del ejercicio
    String imagen; // Declara la variable para la ruta de la imagen del ejercicio
    String video; // Declara la variable para la ruta del video del ejercicio
    /**
     * The next exercise's title, appended to the pause text when moving forward.
     */
    String prox; // Declara la variable para el titulo del proximo fragmento

    private boolean pausar = false; // Declara la variable que indica si se ha pulsado el boton pausar
    private TickCountdownTimer timer;
    private boolean saltar = false; // Declara la variable que indica si se ha pulsado el boton saltar

    /**
     * The value from the last tick; the continue button restarts from it.
     */
    private long tiempoRestante = 0; // Declara la variable para almacenar el tiempo restante del temporizador

    public void showFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction(); // Obtiene la transaccion de fragmentos
        fragmentTransaction.replace(R.id.content_main, fragment); // Coloca el fragmento especificado en el contenedor principal
        fragmentTransaction.commit(); // Confirma la transaccion

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false); // Infla la vista del fragmento

        // Asigna los valores de la actividad M03Act a los campos
        titulo = M03Act.title03;
        // Reads this exercise's data from static M03Act fields, which must be set before the view
        // is created.
        desc = M03Act.desc03;
        imagen = M03Act.gifUrl03;
        video = M03Act.videoId03;
        prox = M03Act.title04;

        TextView mi_titulo = (TextView) view.findViewById(R.id.titulo); // Obtiene la referencia a la vista de titulo
        mi_titulo.setText(titulo); // Establece el texto del titulo
        exeImagen = (GifImageView) view.findViewById(R.id.gifImageView); // Obtiene la referencia a la vista de la imagen del gif del ejercicio
        Glide.with(this).load(imagen).into(exeImagen); // Carga la imagen del gif del ejercicio

// Las variables con el sufijo "Ex2" son copias de los campos de esta clase
// Estas se declararon como "final" para indicar que su valor no puede cambiar una vez asignado
        final String titleEx2 = titulo;
        final String descEx2 = desc;
        final String imgEx2 = imagen;
        final String videoEx2 = video;

// El widget "ejercicio" es un ImageView que muestra una herramienta/icono de ejercicio
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_tool_8); // Establece la imagen para la herramienta/icono de ejercicio
        ejercicio.getLayoutParams().height = 100; // Establece la altura del ImageView en 100 pixeles

// El widget "detail" es un LinearLayout que contiene los detalles del ejercicio
        LinearLayout detail = (LinearLayout) view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() { // Agrega un listener al LinearLayout para manejar los clics
            @Override
            public void onClick(View v) { // Metodo que se ejecuta al hacer clic en el LinearLayout
                exeImagen.stopAnimation(); // Detiene la animacion del GIF
                pausar = true; // Establece la variable "pausar" en true
                // Crea una nueva intencion para abrir una actividad diferente
                Intent intencion68 = new Intent(getContext(), DetailActCls.class);
                // Agrega los datos del ejercicio a la intencion
                intencion68.putExtra("titulo", titleEx2);
                intencion68.putExtra("desc", descEx2);
                intencion68.putExtra("gif", imgEx2);
                intencion68.putExtra("video", videoEx2);
                startActivity(intencion68); // Inicia la nueva actividad
            }
        });

        // Obtiene la instancia de las preferencias de usuario
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtiene el tiempo del temporizador desde la actividad M03Act
        temporizador = Integer.parseInt(M03Act.exerciseSeconds);

        // Obtiene la instancia de la imagen del boton "continuar"
        ImageView continueButton = (ImageView) view.findViewById(R.id.continuar);
        // Agrega un evento al hacer clic a la imagen del boton
        continueButton.setOnClickListener(new View.OnClickListener() {
            // Metodo que se ejecuta al hacer clic al boton
            @Override
            public void onClick(View v) {
                exeImagen.startAnimation();
                // Cambia el estado de la pausa a falso
                pausar = false;
                // Both flags are cleared first, or the new timer would cancel on its first tick.
                saltar = false;

                long tiempo = tiempoRestante;
                TickCountdownTimer countDownTimer2 = new TickCountdownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausar || saltar) {
                            cancel();
                            return;
                        }
                        long segundos2 = millisUntilFinished / 1000;
                        temporizadorm.setText(String.valueOf(segundos2));
                        // Progress on a 0 to 100 scale: for 40 s with 10000 ms left, 10000 / 400 =
                        // 25.
                        int progreso = (int) (millisUntilFinished / (temporizador * 10));
                        miProgressBar.setProgress(progreso);
                        tiempoRestante = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (pausar || saltar) {
                            return;
                        }
                        miProgressBar.setProgress(0);
                        if (prefs.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }
                        if (prefs.getBoolean("voz", true)) {
                            String text5 = getResources().getString(R.string.pausa);
                            String prox2 = text5 + prox;
                            hablar.speak(prox2);
                        }
                        // Ends at the same rest screen as the first timer and the right arrow.
                        showFragment(new ExercisePauseFourFragment());
                    }
                };

                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer2;
                countDownTimer2.start();
                if (prefs.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    hablar.speak(continuar);
                }

            }

        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exeImagen.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String FinOpcion = getResources().getString(R.string.sn_pause);
                    hablar.speak(FinOpcion);
                }
                pausar = true;
            }

        });

        ImageView opcion = (ImageView) view.findViewById(R.id.left);
        opcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausar = true;
                saltar = true;

                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    // The local prox hides the field, so the current exercise's title is spoken
                    // here.
                    String prox = text2 + titulo;
                    hablar.speak(prox);
                }

                Fragment fragment = new ExercisePauseFragment3();
                showFragment(fragment);
            }

        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that, after the screen changes, the running timer cancels
                // on its next tick or its onFinish returns without acting.
                pausar = true;
                saltar = true;

                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String prox2 = text2 + prox;
                    hablar.speak(prox2);
                }

                Fragment fragment = new ExercisePauseFourFragment();
                showFragment(fragment);
            }

        });

        miProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value is shown in the reverse direction.
        miProgressBar.setRotation(180);
        temporizadorm = (TextView) view.findViewById(R.id.timer);
        hablar = new SpeechHelper();
        // Set up before the countdown starts, because onFinish speaks.
        hablar.init(getContext());

        long tiempo = temporizador * 1000;
        TickCountdownTimer countDownTimer = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (pausar || saltar) {
                    cancel();
                    return;
                }
                long segundos2 = millisUntilFinished / 1000;
                temporizadorm.setText(String.valueOf(segundos2));
                int progreso = (int) (millisUntilFinished / (temporizador * 10));
                miProgressBar.setProgress(progreso);
                tiempoRestante = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (pausar || saltar) {
                    return;
                }
                miProgressBar.setProgress(0);

                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    //iniciar voz fragmento nuevo
                    String text5 = getResources().getString(R.string.pausa);
                    String prox2 = text5 + prox;
                    hablar.speak(prox2);
                }
                showFragment(new ExercisePauseFourFragment());

            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        exeImagen.stopAnimation();
        // Sets pausar so the countdown cancels on its next tick; only the continue button resumes
        // it.
        pausar = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        exeImagen.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        exeImagen.stopAnimation();
    }

}
