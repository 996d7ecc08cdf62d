/*
 * Provides the pause that comes before the exercise taken from WEnt08: it counts the rest time
 * down and, when it ends, puts ExerciseTimerFragmentC in its place. The active TickCountdownTimer
 * is kept in countdown and fires every 100 ms; its ticks consult the pausado and seleccionado
 * flags that the buttons and onPause set, and record the time left in tiempoRestante so continue
 * can rebuild the timer from that point. The arrows leave at once, left to ExerciseTimerFragmentB
 * and right to ExerciseTimerFragmentC.
 */
package app.exercise.pause2;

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

import app.exercise5.ExerciseTimerFragmentB;
import app.exercise5.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseTwoFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest, from Integer.parseInt over WEnt08.restDurationText; text that is not a
     * whole number makes onCreateView throw NumberFormatException.
     */
    private int duracion;
    private SharedPreferences preferences;
    private TextView timer;
    /**
     * The pause button, the info panel, both arrows and onPause set it, only continue clears it,
     * and a running timer cancels itself on the first tick that sees it.
     */
    private boolean pausado = false;
    private TickCountdownTimer countdown;
    private boolean seleccionado = false;
    /**
     * Filled only by ticks; if continue is tapped before any tick has run, the new timer gets 0
     * ms.
     */
    private long tiempoRestante = 0; // Variable para almacenar el tiempo restante
    String imagenURL, titulo, titulo2, desc, video;
    private SpeechHelper reproductor = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener datos del ejercicio desde WEnt08
        titulo2= WEnt08.exercise10Title;
        titulo = WEnt08.exercise11Title;
        desc = WEnt08.exercise11Desc;
        imagenURL = WEnt08.exercise11Gif;
        video = WEnt08.exercise11Video;

        // Configurar el título del ejercicio
        TextView textView = rootView.findViewById(R.id.titulo);
        textView.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(imagenURL).into(gifImageView);
        ImageView iconoEjercicio;
        iconoEjercicio = (ImageView) rootView.findViewById(R.id.ejer11);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconoEjercicio.setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // A raw pixel height, not dp, assigned to the icon's existing LayoutParams while the view
        // is not yet laid out.
        int nuevaAlturaEnPixeles = 100;
        ViewGroup.LayoutParams layoutParams = iconoEjercicio.getLayoutParams();
        layoutParams.height = nuevaAlturaEnPixeles;

        // Iniciar la actividad de detalle cuando se toca el panel de información
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            // Nothing clears this when the detail screen closes, since onResume only restarts the
            // animation, so the countdown waits for continue.
            pausado = true;
            // Iniciar la actividad
            Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", imagenURL);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        // Configurar el título del texto de pausa
        TextView pauseTextView = rootView.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        // Obtener las preferencias predeterminadas
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Obtener la duración de la pausa en segundos
        duracion = Integer.parseInt(WEnt08.restDurationText);

        // Configurar la barra de progreso
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timer = rootView.findViewById(R.id.timer);

        reproductor = new SpeechHelper();
        reproductor.init(getActivity());

        // Duración del contador regresivo en milisegundos
        long millisInFuture = duracion * 1000;

        ImageView StartButton = rootView.findViewById(R.id.pausa);
        StartButton.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            // Only the flag changes here: the timer cancels on its next tick with tiempoRestante
            // at the last shown value, and an onFinish reached first returns early.
            pausado = true;
            if(preferences.getBoolean("voz", true)) {
                String textoAEscribir = getResources().getString(R.string.sn_pause);

                // Iniciar el reproductor de voz con el resultado
                reproductor.speak(textoAEscribir);

            }
        });

        ImageView idAItem = rootView.findViewById(R.id.left);
        // seleccionado as well as pausado stops the countdown, so its onFinish cannot replace the
        // fragment a second time after this jump.
        idAItem.setOnClickListener(view -> {
            pausado = true;
            seleccionado = true;
            if(preferences.getBoolean("voz", true)) {
                reproductor.speak(titulo2);

            }
            replaceFragment(new ExerciseTimerFragmentB());
        });

        ImageView idADosItem = rootView.findViewById(R.id.right);
        idADosItem.setOnClickListener(view -> {
            pausado = true;
            seleccionado = true;
            if(preferences.getBoolean("voz", true)) {
                reproductor.speak(titulo);

            }
            replaceFragment(new ExerciseTimerFragmentC());
        });

        ImageView StartTimerBtn = rootView.findViewById(R.id.continuar);
        StartTimerBtn.setOnClickListener(view -> {
            if(preferences.getBoolean("voz", true)) {
                String textoAEscribir = getResources().getString(R.string.sn_weiter);

                // Iniciar el reproductor de voz con el resultado
                reproductor.speak(textoAEscribir);

            }
            gifImageView.startAnimation();
            pausado = false;
            seleccionado = false;
            // Crear un nuevo temporizador con el tiempo restante
            if (countdown != null) {
                // Continue can be tapped while the previous timer is still counting; cancelling it
                // stops two timers from writing the display and tiempoRestante.
                countdown.cancel();
            }
            // Continues from the saved value: paused at 45200 ms of a 60 s rest, it shows 45 and
            // progress 45200 / 600 = 75.
            countdown = new TickCountdownTimer(tiempoRestante, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!pausado && !seleccionado) {
                        int segundosRestantes = (int) (millisUntilFinished / 1000);
                        timer.setText(String.valueOf(segundosRestantes));

                        int progreso = (int) (millisUntilFinished / (duracion * 10));
                        progressBar.setProgress(progreso);

                        // Almacenar el tiempo restante en la variable
                        tiempoRestante = millisUntilFinished;
                    } else {
                        // Si está pausado o se eligió otro ejercicio, cancelar el temporizador
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (pausado || seleccionado) {
                        return;
                    }
                    // No beep, no spoken title and no bar reset here, unlike the first timer's
                    // onFinish.
                    replaceFragment(new ExerciseTimerFragmentC());

                }
            };
            countdown.start();
        });

        // Crear el temporizador
        TickCountdownTimer countDown = new TickCountdownTimer(millisInFuture, 100) {
            // Este método se llamará cada 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!pausado && !seleccionado) {
                    // Truncating division: 5999 ms left shows 5.
                    int segundosRestantes = (int) (millisUntilFinished / 1000);
                    timer.setText(String.valueOf(segundosRestantes));

                    // duracion * 10 equals the rest in milliseconds over 100, so the quotient is
                    // the percent remaining: a 60 s rest divides by 600, giving 100 at 60000 ms
                    // and 50 at 30000 ms.
                    int progreso = (int) (millisUntilFinished / (duracion * 10));
                    progressBar.setProgress(progreso);

                    // Almacenar el tiempo restante en la variable
                    tiempoRestante = millisUntilFinished;
                } else {
                    // Si está pausado o se eligió otro ejercicio, cancelar el temporizador
                    cancel();
                }
            }

            // Este método se llamará cuando termine el contador regresivo
            @Override
            public void onFinish() {
                // Covers a timer whose end comes before a tick has seen the flag, so a paused or
                // redirected screen stays silent and does not change fragment.
                if (pausado || seleccionado) {
                    return;
                }
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }
                if(preferences.getBoolean("voz", true)) {
                    reproductor.speak(titulo);

                }
                // With ticks 100 ms apart the final one may leave a small value, e.g. 1 at 600 ms
                // of a 60 s rest, so the bar is zeroed first.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentC());
            }
        };

        // Iniciar el contador regresivo
        if (countdown != null) {
            // Null on a first creation; if this instance builds its view again, the older timer is
            // cancelled so one timer alone reacts to the shared flags.
            countdown.cancel();
        }
        countdown = countDown;
        countDown.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick and keeps both onFinish methods from committing a
        // transaction; it stays set after onResume until continue is tapped.
        pausado = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the fragment in content_main through the parent fragment manager and adds no
     * back-stack entry, so popping the back stack does not lead to this rest screen again.
     */
    public void replaceFragment(Fragment fragment) {
        // Reemplazar el fragmento actual del contenedor
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
