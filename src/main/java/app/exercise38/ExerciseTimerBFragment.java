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

import app.exercise.pause19.ExercisePauseFragment2;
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
 * Timed exercise screen that sits between two rest screens. When time runs out, or the right arrow
 * is pressed, it announces the next title (prox) and shows ExercisePauseFragment3. The left arrow
 * shows ExercisePauseFragment2.
 */
public class ExerciseTimerBFragment extends Fragment { // Define la clase Fragment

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
     * The title of the next exercise, read from M03Act. It is appended to the pause text when the
     * screen moves forward.
     */
    String prox; // Declara la variable para el titulo del proximo fragmento

    private boolean pausar = false; // Declara la variable que indica si se ha pulsado el boton pausar
    private TickCountdownTimer timer;
    private boolean saltar = false; // Declara la variable que indica si se ha pulsado el boton saltar

    /**
     * Holds the value from the last tick, and is the starting point when the continue button
     * resumes.
     */
    private long tiempoRestante = 0; // Declara la variable para almacenar el tiempo restante del temporizador


    public void showFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction(); // Obtiene la transaccion de fragmentos
        fragmentTransaction.replace(R.id.content_main, fragment); // Coloca el fragmento especificado en el contenedor principal
        fragmentTransaction.commit(); // Confirma la transaccion

    } // Define el metodo para mostrar el fragmento especificado

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false); // Infla la vista del fragmento

        // Asigna los valores de la actividad M03Act a los campos
        titulo = M03Act.title02;
        // These static M03Act fields must already hold this exercise's data when the view is
        // created.
        desc = M03Act.desc02;
        imagen = M03Act.gifUrl02;
        video = M03Act.videoId02;
        prox = M03Act.title03;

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
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer2);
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
                // Inicia la animacion de la imagen del ejercicio
                exeImagen.startAnimation();
                // Cambia el estado de la pausa a falso
                pausar = false;
                // Both flags are cleared before the new timer starts, or it would cancel itself on
                // its first tick.
                saltar = false;
                // Obtiene el tiempo restante del temporizador
                long tiempo = tiempoRestante;
                // Crea un nuevo temporizador con el tiempo restante
                TickCountdownTimer countDownTimer2 = new TickCountdownTimer(tiempo, 100) {
                    // Metodo que se ejecuta en cada intervalo de tiempo transcurrido
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprueba si se ha pausado o saltado el temporizador
                        if (pausar || saltar) {
                            // A cancelled timer never reaches onFinish, which checks the flags too,
                            // so pausing or skipping does not trigger the forward navigation.
                            cancel();
                            return;
                        }
                        // Convierte los milisegundos restantes a segundos
                        long segundos2 = millisUntilFinished / 1000;
                        // Establece el texto del temporizador con los segundos restantes
                        temporizadorm.setText(String.valueOf(segundos2));
                        // Calcula el progreso del temporizador en relacion con el tiempo total
                        int progreso = (int) (millisUntilFinished / (temporizador * 10));
                        // Establece el progreso del temporizador en la barra de progreso
                        miProgressBar.setProgress(progreso);
                        // Almacena el tiempo restante del temporizador
                        tiempoRestante = millisUntilFinished;
                    }

                    // Metodo que se ejecuta al finalizar el temporizador
                    @Override
                    public void onFinish() {
                        if (pausar || saltar) {
                            return;
                        }
                        // Unlike the last exercise, no end text is shown here; the screen goes
                        // straight to the next rest screen.
                        miProgressBar.setProgress(0);
                        // Comprueba si se ha activado el sonido en las preferencias del usuario
                        if (prefs.getBoolean("pito", true)) {
                            // Reproduce un sonido de alerta
                            AlertSound.playAlert(getContext());
                        }
                        // Comprueba si se ha activado la voz en las preferencias del usuario
                        if (prefs.getBoolean("voz", true)) {
                            // Obtiene el texto a leer por el asistente de voz
                            String text5 = getResources().getString(R.string.pausa);
                            // The spoken text is the pause string followed by the next exercise's
                            // title.
                            String prox2 = text5 + prox;
                            hablar.speak(prox2);
                        }
                        showFragment(new ExercisePauseFragment3());
                    }
                };
                // Inicia el temporizador
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer2;
                countDownTimer2.start();
                // Comprueba si se ha activado la voz en las preferencias del usuario
                if (prefs.getBoolean("voz", true)) {
                    // Obtiene el texto de continuar y lo lee por el asistente de voz
                    String continuar = getResources().getString(R.string.sn_weiter);
                    hablar.speak(continuar);
                }

            }

        });

// Obtiene la instancia de la imagen del boton "pausa"
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
// Agrega un evento al hacer clic a la imagen del boton
        pausa.setOnClickListener(new View.OnClickListener() {
            // Metodo que se ejecuta al hacer clic al boton
            @Override
            public void onClick(View v) {
                // Detiene la animacion de la imagen del ejercicio
                exeImagen.stopAnimation();
                // Comprueba si se ha activado la voz en las preferencias del usuario
                if (prefs.getBoolean("voz", true)) {
                    // Obtiene el texto de pausa y lo lee por el asistente de voz
                    String FinOpcion = getResources().getString(R.string.sn_pause);
                    hablar.speak(FinOpcion);
                }
                // Cambia el estado de la pausa a verdadero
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
                    // This local prox hides the field, so the left arrow speaks the current
                    // exercise's title, not the next one.
                    String prox = text2 + titulo;
                    hablar.speak(prox);
                }
                Fragment fragment = new ExercisePauseFragment2();
                showFragment(fragment);
            }

        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown before the screen changes, so the old
                // timer cannot fire onFinish afterwards.
                pausar = true;
                saltar = true;
                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String prox2 = text2 + prox;
                    hablar.speak(prox2);
                }
                Fragment fragment = new ExercisePauseFragment3();
                showFragment(fragment);
            }

        });

        miProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value is shown in the reverse direction.
        miProgressBar.setRotation(180);
        temporizadorm = (TextView) view.findViewById(R.id.timer);
        hablar = new SpeechHelper();
        // Initialised before the countdown starts, because onFinish calls speak.
        hablar.init(getContext());

        long tiempo = temporizador * 1000; // define tiempo
        TickCountdownTimer countDownTimer = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (pausar || saltar) {
                    cancel();
                    return;
                }
                long segundos2 = millisUntilFinished / 1000;
                temporizadorm.setText(String.valueOf(segundos2));
                // Progress on a 0 to 100 scale: millis / (seconds * 10). For a 20 s exercise with
                // 5000 ms left, that is 5000 / 200 = 25.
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
                    // Appends the next title (prox) to the pause text, the same as the right arrow
                    // does.
                    String prox2 = text5 + prox;
                    hablar.speak(prox2);
                }
                showFragment(new ExercisePauseFragment3());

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
        // Sets pausar so the countdown cancels on its next tick. Resuming requires the continue
        // button.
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
