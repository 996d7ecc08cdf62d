/*
 * Runs the rest pause that leads into the exercise described by M07Act's title13 group. It loads
 * that exercise's GIF and counts down M07Act.restSeconds on a progress bar and a seconds label.
 * When time runs out, or the right arrow is pressed, it moves to ExerciseTimerFragmentE; the left
 * arrow returns to ExerciseTimerFragmentD. The paused and navigating flags link the buttons to the
 * timer: either one makes the next tick cancel the timer and makes onFinish do nothing. Continue
 * clears both flags and starts a fresh timer from the saved remaining time.
 */
package app.pause14;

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

import app.exercise3.ExerciseTimerFragmentD;
import app.exercise3.ExerciseTimerFragmentE;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment2 extends Fragment {
    private SpeechHelper speech = null;
    /**
     * Shared stop signal: raised by pause, info, the arrows and onPause, and cleared only by the
     * continue button.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Written on every active tick. Continue restarts from it, so resuming costs at most the time
     * between two ticks.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private int countdownSeconds;
    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    String previousTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ct, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, ct, false);

        // previousTitle is spoken by the left arrow. The title13 group fills this screen and the
        // extras sent to the detail activity.
        previousTitle = M07Act.title12;
        title = M07Act.title13;
        description = M07Act.desc13;
        gifUrl = M07Act.gif13;
        videoUrl = M07Act.video13;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl) // Carga la imagen URL en el GifImageView
                .into(gifView);

        // Configurar la imagen de los ejercicios
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios); // Establece la imagen

// Configura el color del icono usando setColorFilter
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

// Cambiar la altura del ImageView (en píxeles)
        ejer.getLayoutParams().height = 100; // Encoger la altura a 100px


        // Configura el panel de información
        final String title13 = title;
        // Copies of the fields taken while the view is built. The info listener sends these as
        // intent extras under the keys "titulo", "desc", "gif" and "video".
        final String desc13 = description;
        final String videoUrl13 = videoUrl;
        final String gifUrl13 = gifUrl;
        LinearLayout linearLayoutinfo = view.findViewById(R.id.info);
        linearLayoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops right away, while the countdown stops on the timer's next tick
                // because paused is now set.
                gifView.stopAnimation();
                paused = true;

                // Intent para pasar datos a la actividad de detalles
                Intent iinfo = new Intent(getContext(), DetailActCls.class);
                iinfo.putExtra("titulo", title13);
                iinfo.putExtra("desc", desc13);
                iinfo.putExtra("gif", gifUrl13);
                iinfo.putExtra("video", videoUrl13);

                // Lanzar la actividad de forma estándar
                startActivity(iinfo);
            }
        });


        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Obtener las preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de descanso
        countdownSeconds = Integer.parseInt(M07Act.restSeconds);

        // Barra de progreso invertida
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // TextView para el temporizador
        timerText = view.findViewById(R.id.timer);

        // Inicializar SpeechHelper
        speech = new SpeechHelper();
        speech.init(getContext());

        // Example: a restSeconds of "45" gives 45000 ms for the main timer.
        long countDownTime = countdownSeconds * 1000;

        // Configura el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing also speaks the sn_pause string when the "voz" preference is on; that
                // preference defaults to true.
                gifView.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
            }
        });

        // Configura el botón de retroceder
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows raise both flags before replacing the fragment, so a late tick or
                // finish from this screen's timer cannot navigate a second time.
                paused = true; // Pausar el temporizador
                navigating = true; // Marcar que se está navegando
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(previousTitle);
                }
                // Luego, navegar a otro fragmento
                replaceFragment(new ExerciseTimerFragmentD());
            }
        });


        // Configura el botón de avanzar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausar el temporizador
                navigating = true; // Marcar que se está navegando
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                // Luego, navegar a otro fragmento
                replaceFragment(new ExerciseTimerFragmentE());
            }
        });


        // Configura el botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }
                gifView.startAnimation();
                // Clearing both flags before creating the timer matters: otherwise its first tick
                // would see them set and cancel it at once.
                paused = false; // Reanudar el temporizador
                navigating = false;
                long remainingTime = remainingMillis; // Usar el tiempo restante

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) { // Contador hacia atrás
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentE());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the original rest length as the scale rather than the shorter
                            // resumed length, so the bar continues from where the pause left it.
                            int progress = (int) (millisUntilFinished / (countdownSeconds * 10));
                            progressBar.setProgress(progress); // Progreso inverso
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador
                        }
                    }
                };
                timer.start();
            }
        });

        // Temporizador principal (contador hacia atrás)
        if (timer != null) {
            // The field can already hold a timer when the view is rebuilt on the same fragment
            // instance. Cancelling it keeps the old countdown from navigating.
            timer.cancel();
        }
        timer = new TickCountdownTimer(countDownTime, 100) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference (default true) gates the alert sound, and "voz" gates
                // speaking the upcoming exercise title.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(title);
                }

                // The last tick usually leaves the bar slightly above zero, so the bar is emptied
                // explicitly before the swap.
                progressBar.setProgress(0); // Vaciar la barra de progreso
                replaceFragment(new ExerciseTimerFragmentE()); // Reemplazar el fragmento
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division shows whole seconds, rounded down: 2900 ms left displays
                    // "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));  // Actualizar texto
                    // Example with 20 seconds: the divisor is 200, so 20000 ms gives 100 and 5000
                    // ms gives 25.
                    int progress = (int) (millisUntilFinished / (countdownSeconds * 10));
                    progressBar.setProgress(progress); // Actualizar progreso inverso
                    remainingMillis = millisUntilFinished;  // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador
                }
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Detener la animación
        // Unlike onStop, this also stops the countdown. Returning to the screen does not restart
        // it on its own.
        paused = true; // Pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Reanuda la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detener la animación
    }

    public void replaceFragment(Fragment someFragment) {
        // Uses the parent manager because this fragment and its replacement share the content_main
        // container.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
