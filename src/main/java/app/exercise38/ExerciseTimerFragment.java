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

import app.exercise.pause19.ExercisePauseFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Screen for one timed exercise. The countdown stops through the pausar and saltar flags, which
 * are checked on the next tick. It resumes by starting a new timer from tiempoRestante. When time
 * runs out, the screen moves to EndFragment.
 */
public class ExerciseTimerFragment extends Fragment { // Clase principal (Fragmento)

    private TextView temporizadorm; // Declaración de un objeto TextView que mostrará el temporizador
    private ProgressBar miProgressBar; // Declaración de un objeto ProgressBar que mostrará el progreso del temporizador
    private GifImageView exeImagen; // Declaración de un objeto GifImageView que mostrará la imagen GIF
    private SpeechHelper hablar = null; // Declaración de un objeto SpeechHelper que se utilizará para hablar
    private int temporizador; // Declaración de una variable entera que almacenará el tiempo del temporizador
    private SharedPreferences prefs; // Declaración de un objeto SharedPreferences con las preferencias del usuario
    String titulo; // Declaración de una variable String que contendrá el título
    String desc; // Declaración de una variable String que contendrá la descripción
    String imagen; // Declaración de una variable String que contendrá la imagen
    String video; // Declaración de una variable String que contendrá el video
    /**
     * Set by the pause button, the detail panel and the left arrow. It is cleared only by the
     * continue button.
     */
    private boolean pausar = false; // Declaración de un booleano que indica si se pausó el temporizador
    private TickCountdownTimer timer;
    /**
     * Set only by the left arrow. Once set, the running timer cancels itself on its next tick.
     */
    private boolean saltar = false; // Declaración de un booleano que indica si se saltó al siguiente fragmento
    /**
     * Updated on every tick, so it holds the value from the last tick (at most 100 ms stale). The
     * continue button restarts the countdown from this value.
     */
    private long tiempoRestante = 0; // Declaración de una variable long que contendrá el tiempo restante del temporizador

    // Metodo para mostrar un nuevo fragmento
    public void showFragment(Fragment fragment) {

        // Each call builds a fresh transaction that puts the given fragment in R.id.content_main,
        // replacing this screen.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();  // Crear una nueva transaccion de fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);  // Colocar el fragmento especificado en el contenedor principal
        fragmentTransaction.commit();  // Confirmar la transaccion
    }

    // Metodo para manejar el evento cuando la vista es creada
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The exercise data comes from static fields of M03Act, so it must be set before this view
        // is created.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Inflar el diseño de la vista de la clase
        titulo = M03Act.title15;
        // Obtener el título del ejercicio de la actividad M03Act
        desc = M03Act.desc15;
        // Obtener la descripcion del ejercicio de la actividad M03Act
        imagen = M03Act.gifUrl15;
        // Obtener la imagen del ejercicio de la actividad M03Act
        video = M03Act.videoId15;
        // Obtener el video vinculado al ejercicio de la actividad M03Act

        TextView mi_titulo = (TextView) view.findViewById(R.id.titulo);
        // Buscar el TextView que muestra el título en la vista de la clase
        mi_titulo.setText(titulo);
        // Mostrar el título del ejercicio
        exeImagen = (GifImageView) view.findViewById(R.id.gifImageView);
        // Buscar el GifImageView que muestra la imagen del ejercicio en la vista de la clase
        Glide.with(this).load(imagen).into(exeImagen);
        // Cargar y mostrar la imagen del ejercicio

        final String titleEx2 = titulo;
        // Declarar una variable final que contendrá el título del ejercicio
        final String descEx2 = desc;
        // Declarar una variable final que contendrá la descripcion del ejercicio
        final String imgEx2 = imagen;
        // Declarar una variable final que contendrá la imagen del ejercicio
        final String videoEx2 = video;
        // Declarar una variable final que contendrá el video vinculado al ejercicio

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer15);
        // Buscar el ImageView que muestra el ejercicio en la vista de la clase
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // Establecer la imagen del ImageView como una herramienta de icono
        ejercicio.getLayoutParams().height = 100;
        // Establecer la altura del ImageView en 100 pixeles

        LinearLayout detail = (LinearLayout) view.findViewById(R.id.info);
        // Buscar el LinearLayout que contendrá los detalles del ejercicio en la vista de la clase
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details sets pausar, so the countdown stops within one 100 ms tick. It
                // does not restart when the detail screen closes; only the continue button resumes
                // it.
                exeImagen.stopAnimation();
                // Detener la animación del GifImageView de la imagen del ejercicio
                pausar = true;
                // Establecer pausar como verdadero para indicar que se pausara la animación del temporizador
                Intent intencion68 = new Intent(getContext(), DetailActCls.class);
                // Crear una nueva intención para abrir la ventana de detalles del ejercicio
                intencion68.putExtra("titulo", titleEx2);
                // Enviar el título del ejercicio a la ventana de detalles
                intencion68.putExtra("desc", descEx2);
                // Enviar la descripcion del ejercicio a la ventana de detalles
                intencion68.putExtra("gif", imgEx2);
                // Enviar la imagen del ejercicio a la ventana de detalles
                intencion68.putExtra("video", videoEx2);
                // Enviar el video vinculado al ejercicio a la ventana de detalles
                startActivity(intencion68);
                // Abrir la ventana de detalles del ejercicio
            }
        });

        // Obtiene las preferencias del usuario
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Convierte el texto en el tiempo del temporizador a un número entero
        temporizador = Integer.parseInt(M03Act.exerciseSeconds);
        // Si se pulsa el botón de continuar
        ImageView continueButton = (ImageView) view.findViewById(R.id.continuar);
        // Resuming cancels the earlier timer and starts a new TickCountdownTimer from
        // tiempoRestante.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exeImagen.startAnimation();
                // Inicia el gif
                pausar = false;
                // Both flags are cleared, otherwise the new timer would cancel itself on its first
                // tick.
                saltar = false;
                // Define tiempo restante
                long tiempo = tiempoRestante;
                // Inicializa el temporizador nuevamente con el tiempo restante
                TickCountdownTimer countDownTimer2 = new TickCountdownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si se ha pulsado el botón de pausa o de saltar, cancela el temporizador
                        if (pausar || saltar) {
                            cancel();
                            return;
                        }
                        // Muestra el tiempo restante en el TextView
                        long segundos2 = millisUntilFinished / 1000;
                        temporizadorm.setText(String.valueOf(segundos2));
                        // Progress is on a 0 to 100 scale: millis / (seconds * 10). For a 30 s
                        // exercise with 15000 ms left, that is 15000 / 300 = 50.
                        int progreso = (int) (millisUntilFinished / (temporizador * 10));
                        miProgressBar.setProgress(progreso);
                        // Guarda el tiempo restante
                        tiempoRestante = millisUntilFinished;
                    }
                    // Muestra un cartel y reproduce un sonido cuando el temporizador llega a cero
                    @Override
                    public void onFinish() {
                        if (pausar || saltar) {
                            return;
                        }
                        miProgressBar.setProgress(0);
                        temporizadorm.setText(R.string.end);
                        exeImagen.stopAnimation();
                        // Comprueba si se ha activado el botón de sonido en las preferencias
                        if (prefs.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }
                        if (prefs.getBoolean("voz", true)) {
                            String text5 = getResources().getString(R.string.end);
                            hablar.speak(text5);
                        }
                        // The resumed timer ends the same way as onTimerFinished: it resets the
                        // progress, shows the end text, plays the beep and voice, then shows
                        // EndFragment.
                        showFragment(new EndFragment());

                    }
                };
                // Comienza el temporizador
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer2;
                countDownTimer2.start();
                // Comprueba si se ha activado el botón de voz en las preferencias
                if (prefs.getBoolean("voz", true)) {
                    // Anuncia la continuación usando la voz
                    String continuar = getResources().getString(R.string.sn_weiter);
                    hablar.speak(continuar);
                }

            }

        });
        // Pausing only sets the flag. The timer cancels itself on its next tick, and
        // tiempoRestante keeps the last tick's value.
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() { // Agrega un evento al hacer clic en la pausa
            @Override
            public void onClick(View v) { // Si se hace clic
                exeImagen.stopAnimation(); // Detiene la imagen animada

                // Comprueba si se ha activado el botón de voz en las preferencias
                if (prefs.getBoolean("voz", true)) {
                    // Comienza el audio usando la voz
                    String FinOpcion = getResources().getString(R.string.sn_pause); // obtiene la cadena de pausa
                    hablar.speak(FinOpcion); // la reproduce usando la voz
                }
                pausar = true; // Ajusta la variable de pausa a true
            }
        });

// Agrega un evento al hacer clic en la flecha izquierda
        ImageView opcion = (ImageView) view.findViewById(R.id.left);
        // The left arrow sets both flags so the timer stops, then leaves for the rest screen.
        opcion.setOnClickListener(new View.OnClickListener() { // Agrega un evento al hacer clic
            @Override
            public void onClick(View v) { // Si se hace clic
                pausar = true; // Ajusta la variable de pausa a true
                saltar = true; // Ajusta la variable de salto a true

                // Comprueba si se ha activado el botón de voz en las preferencias
                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa); // obtiene la cadena de pausa
                    String prox = text2 + titulo; // Concatena el texto de pausa con el titulo del ejercicio
                    hablar.speak(prox); // Reproduce el audio usando la voz
                }

                Fragment fragment = new ExercisePauseFragment15(); // Crea un nuevo fragmento de descanso
                showFragment(fragment); // Muestra el fragmento de descanso
            }

        });

// Oculta la flecha derecha
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        // This is the last exercise in the sequence, so the forward arrow is hidden.
        derecha.setVisibility(View.GONE); // Oculta la flecha derecha

        // The progress bar and timer text are looked up before the countdown starts, because
        // onTick writes to both.
        miProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value is shown in the reverse direction.
        miProgressBar.setRotation(180); // Gira la barra de progreso 180 grados
        temporizadorm = (TextView) view.findViewById(R.id.timer);

        // Inicializa la voz
        hablar = new SpeechHelper();
        // The speech helper is created before any timer starts, because onFinish and the button
        // handlers call speak on it.
        hablar.init(getContext());

        // Define el tiempo
        long tiempo = temporizador * 1000; // define tiempo en milisegundos
        // Comenzar cuenta regresiva
        TickCountdownTimer countDownTimer = new TickCountdownTimer(tiempo, 100) {

            @Override
            public void onTick(long millisUntilFinished) { // Método que se llama cada vez que el temporizador se actualiza
                // Si el ejercicio es pausado o saltado
                if (pausar || saltar) {
                    cancel(); // Cancela el temporizador
                    return; // Sale del método
                }
                long segundos2 = millisUntilFinished / 1000; // Convierte milisegundos en segundos
                temporizadorm.setText(String.valueOf(segundos2)); // Actualiza el texto del temporizador con los segundos restantes
                // Same 0 to 100 scale as in the resumed timer. For example, 10 s gives a divisor
                // of 100, so 4000 ms left gives 40.
                int progreso = (int) (millisUntilFinished / (temporizador * 10)); // Calcula el porcentaje de progreso del temporizador
                miProgressBar.setProgress(progreso); // Actualiza el progreso del temporizador
                tiempoRestante = millisUntilFinished; // Actualiza el tiempo restante
            }

            @Override
            public void onFinish() { // Método que se llama cuando el temporizador termina
                if (pausar || saltar) {
                    return;
                }
                onTimerFinished(); // Llama al método onTimerFinished()
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        return view;
    }

    /**
     * Runs only when the first countdown reaches zero uninterrupted. After a resume, the inline
     * onFinish does the same steps.
     */
    private void onTimerFinished() {
        // Al finalizar el temporizador
        miProgressBar.setProgress(0); // Actualizar el progreso a 0
        temporizadorm.setText(R.string.end); // Mostrar el texto de fin en el temporizador
        exeImagen.stopAnimation(); // Detener la animación del GIF

        // Verificar si el usuario ha habilitado la opcion de sonido o voz
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Reproducir un sonido de alerta
        }
        if (prefs.getBoolean("voz", true)) {
            String text5 = getResources().getString(R.string.end); // Obtener el texto de fin
            hablar.speak(text5); // Reproducir el texto utilizando la voz
        }
        showFragment(new EndFragment()); // Mostrar el fragmento final
    }

    @Override
    public void onPause() {
        super.onPause(); // Llamamos al método del padre
        exeImagen.stopAnimation(); // Detenemos el GifImageView
        // Setting pausar here means the countdown cancels on its next tick. It has to be resumed
        // with the continue button.
        pausar = true; // Definimos una variable booleana "pausar" como true para pausar la cuenta regresiva
    }

    @Override
    public void onStart() {
        super.onStart(); // Llamamos al método del padre
        exeImagen.startAnimation(); // Iniciamos el GifImageView
    }

    @Override
    public void onStop() {
        super.onStop(); // Llamamos al método del padre
        exeImagen.stopAnimation(); // Detenemos el GifImageView
    }

}
