package app.exercise.pause3;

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

import app.exercise8.ExerciseFragment;
import app.exercise8.ExerciseTimerFragmentThree2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragmento de pausa con cuenta regresiva antes del siguiente ejercicio.
 */

public class ExerciseNextPauseFragment extends Fragment {

    private int pauseSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifImageView;
    String title, description, gifUrl, previousTitle, videoUrl;
    private SpeechHelper speech = null;
    private boolean isPaused = false;  // Estado de pausa
    private TickCountdownTimer countdown;
    private boolean isNavigating = false; // Estado para manejar la navegación
    private long remainingMillis = 0; // Tiempo restante para continuar desde donde se pausó


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's title is kept only so the left button can announce it.
        previousTitle = PainEnt01.title8;
        // Exercise 9 is the one this pause leads into; title, description, GIF and video all come
        // from the same slot.
        title = PainEnt01.title9;
        description = PainEnt01.desc9;
        gifUrl = PainEnt01.gif9;
        videoUrl = PainEnt01.video9;

        // TITULO
        TextView titl = (TextView) view.findViewById(R.id.titulo);
        titl.setText(title);

        // IMAGEN
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF shown during the pause is the upcoming exercise.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        // ICONO del ejercicio
        ImageView infoIcon = (ImageView) view.findViewById(R.id.ejer9);
        int iconId = R.drawable.ic_ejercicios;
        infoIcon.setImageResource(iconId);
        int iconColor = R.color.color_rojo_dark;
        infoIcon.setColorFilter(ContextCompat.getColor(getContext(), iconColor), PorterDuff.Mode.SRC_IN); // Color del ícono
        // Height is in raw pixels, not dp.
        infoIcon.getLayoutParams().height=100;

        // ABRIR ACTIVITY PARA MOSTRAR LA INFO DEL EJERCICIO.
        String title = ExerciseNextPauseFragment.this.title;
        String descrip = ExerciseNextPauseFragment.this.description;
        String gif = gifUrl;
        String videoUrl = ExerciseNextPauseFragment.this.videoUrl;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // countdown halts while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear el Intent para iniciar la nueva actividad
                Intent detalleIntent = new Intent(getContext(), DetailActCls.class);
                // Pasar los el titulo , desc y GIF extras al Intent
                detalleIntent.putExtra("titulo", title);
                detalleIntent.putExtra("desc", descrip);
                detalleIntent.putExtra("gif", gif);
                detalleIntent.putExtra("video", videoUrl);
                // Iniciar la nueva actividad
                startActivity(detalleIntent);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Cargar las preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if pauseTime is not a plain integer string; the value is in
        // whole seconds.
        pauseSeconds = Integer.parseInt(PainEnt01.secsRest);

        // Obtener la ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Girar 180 grados
        progressBar.setRotation(180);
        // Obtener el TextView del contador de segundos
        timerText = (TextView) view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // Duración total de la pausa en milisegundos
        final long count = pauseSeconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer sees isPaused on its next tick, at most 100 ms later, and cancels
                // itself then.
                isPaused = true;  // Pausar cuando el botón de pausa es presionado
                if (preferences.getBoolean("voz", true)) {
                    String sound =  getResources().getString(R.string.sn_pause);
                    speech.speak(sound);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer, so its onFinish cannot also
                // navigate.
                isNavigating = true;  // Detener la cuenta regresiva y la lógica de navegación
                if (preferences.getBoolean("voz", true)) {
                    String sound =  ExerciseNextPauseFragment.this.previousTitle;
                    speech.speak(sound);
                }
                // Navegar al ejercicio anterior
                navigateTo(new ExerciseTimerFragmentThree2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isNavigating = true;  // Detener la cuenta regresiva y la lógica de navegación
                if (preferences.getBoolean("voz", true)) {
                    String sound =  ExerciseNextPauseFragment.this.title;
                    speech.speak(sound);
                }
                // Navegar al siguiente fragmento
                navigateTo(new ExerciseFragment());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la animación
                if (preferences.getBoolean("voz", true)) {
                    String sound =  getResources().getString(R.string.sn_weiter);
                    speech.speak(sound);
                }
                gifImageView.startAnimation();
                // Flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isNavigating = false;  // Reanudar la cuenta regresiva desde donde se quedó
                // Reanudar el temporizador desde los segundos restantes
                long leftMillis = remainingMillis; // Tiempo restante específico
                TickCountdownTimer reanudarTimerT = new TickCountdownTimer(leftMillis, 100) {
                    @Override
                    public void onTick(long millisTest) {
                        if (isPaused || isNavigating) {
                            this.cancel();
                        } else {
                            // Actualizar el número de segundos mostrado
                            timerText.setText(String.valueOf(millisTest / 1000));
                            // Actualizar el progreso de la ProgressBar
                            int progress = (int) (millisTest / (pauseSeconds * 10)); // tiempo restante en porcentaje del total
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            remainingMillis = millisTest;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // Navegar al siguiente fragmento cuando termine el temporizador
                        navigateTo(new ExerciseFragment());
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = reanudarTimerT;
                reanudarTimerT.start();
            }
        });

        // Crear el TickCountdownTimer y actualizar la ProgressBar
        TickCountdownTimer timer = new TickCountdownTimer(count, 100) {
            @Override
            public void onTick(long millis) {
                if (isPaused || isNavigating) {
                    cancel();  // Detener el timer si está en pausa o navegando
                } else {
                    // Actualizar el número de segundos mostrado
                    timerText.setText(String.valueOf(millis / 1000));
                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millis / (pauseSeconds * 10)); // tiempo restante en porcentaje del total
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    remainingMillis = millis;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                // "pito" and "voz" default to on when the user has never set them.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String sound =  ExerciseNextPauseFragment.this.title;
                    speech.speak(sound);
                }

                // Asegurarse de que la ProgressBar termine en 0
                progressBar.setProgress(0);

                // Navegar al siguiente fragmento cuando termine el temporizador
                navigateTo(new ExerciseFragment());
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();



        return view;
    }

    @Override
    public void onPause() {
        // Setting isPaused stops the countdown; it only resumes through the continue button.
        super.onPause();
        // Pausar la animación
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    // Método para realizar la navegación al siguiente fragmento
    public void navigateTo(Fragment fragment) {
        // replace removes this pause fragment from content_main and shows the given one.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
