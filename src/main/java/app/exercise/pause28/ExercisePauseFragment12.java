package app.exercise.pause28;

import app.exercise.ExerciseFragmentOne;
import app.exercise.ExerciseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Variant whose left button goes to ExerciseFragmentOne and whose right button or finished
 * countdown goes to ExerciseFragmentTwo. It reads the next CoolEnt02 fields and shares e1 for the
 * duration.
 */
public class ExercisePauseFragment12 extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    private SharedPreferences preferences;
    private GifImageView gifImage;
    String title, description, previousText, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private boolean interrupted = false; // Controla si el contador de la barra de progreso está activo
    private TickCountdownTimer timer;
    private boolean navigating = false;  // Controla si se está navegando entre fragmentos
    private long remainingMillis = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);
        previousText = CoolEnt02.title11;
        title = CoolEnt02.title12;
        description = CoolEnt02.desc12;
        gifUrl = CoolEnt02.gif12;
        videoUrl = CoolEnt02.video12;

        final TextView tituloFincionT =  rootView.findViewById(R.id.titulo);
        tituloFincionT.setText(title);

        gifImage =  rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImage);

        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),  PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        final String construyeEjercicio = title;
        final String descripcion = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                interrupted = true; // Asegúrate de interrumpir el contador
                Intent intent = new Intent( getContext(), DetailActCls .class);
                intent.putExtra("titulo",construyeEjercicio);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A parse failure throws, and a value of 0 later divides by zero in onTick.
        pauseSeconds = Integer.parseInt(CoolEnt02.secondsRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Invertir la barra

        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Inicializa el contador de la barra de progreso
        long millisInFuture = pauseSeconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                interrupted = true;  // Marca que la cuenta regresiva ha sido interrumpida
                Boolean voz = preferences.getBoolean("voz", true);
                if(voz){
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asegurarse de que las acciones de navegación no se ejecuten más de una vez
                interrupted = true;
                // Both flags are set so any timer running now, and any resumed later, cancels on
                // its next tick before navigating.
                navigating = true; // Se está navegando, no permite que el timer interfiera

                Boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    speaker.speak(previousText);
                }

                navigateTo(new ExerciseFragmentOne());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asegurarse de que las acciones de navegación no se ejecuten más de una vez
                interrupted = true;
                navigating = true; // Se está navegando, no permite que el timer interfiera

                Boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    speaker.speak(title);
                }

                navigateTo(new ExerciseFragmentTwo());
            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
                // Resumes from the last saved tick. Any running timer is cancelled first.
                gifImage.startAnimation();
                interrupted = false;
                navigating = false; // Si se retoma, no estamos navegando
                long tiempo = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {  // Cuenta hacia atrás en intervalos de 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (interrupted || navigating) {  // Si se interrumpe la cuenta, salir
                            cancel();  // Detener el contador
                            return;
                        }

                        // Calcula y muestra los segundos restantes
                        long secondsRemaining = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsRemaining));

                        // Actualiza la barra de progreso
                        int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10)); // Dividir por el tiempo total y asegurarse de usar int
                        progressBar.setProgress(progressValue);  // Actualizar con valor entre 0 y 100

                        // Guarda el tiempo restante para poder retomar desde donde se pausó
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (interrupted || navigating) {
                            return;
                        }
                        // Resumed finish navigates without the alert or the speech.
                        navigateTo(new ExerciseFragmentTwo());
                    }
                };
                timer.start();
            }
        });


        // Pulso inicial
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {  // Cuenta hacia atrás en intervalos de 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || navigating) {  // Si se interrumpe la cuenta, salir
                    cancel();  // Detener el contador
                    return;
                }

                // Calcula y muestra los segundos restantes
                long secondsRemaining = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secondsRemaining));

                // Actualiza la barra de progreso
                int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10)); // Dividir por el tiempo total y asegurarse de usar int
                progressBar.setProgress(progressValue);  // Actualizar con valor entre 0 y 100

                // Guarda el tiempo restante para poder retomar desde donde se pausó
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (interrupted || navigating) {
                    return;
                }
                Boolean gong = preferences.getBoolean("pito",true);
                if(gong){
                    AlertSound.playAlert(getContext());
                }
                Boolean voz = preferences.getBoolean("voz",true);
                if(voz){
                    speaker.speak(title);
                }
                // Cuando el timer termina, reinicia el ProgressBar
                progressBar.setProgress(0);
                navigateTo(new ExerciseFragmentTwo());
            }
        };
        timer.start();
        return rootView;
    }

    /**
     * Interrupts the countdown so no timer navigates after this lifecycle callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImage.stopAnimation();
        interrupted = true;  // Marcar que se interrumpe el contador
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImage.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImage.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main. It can be called from a timer callback.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
