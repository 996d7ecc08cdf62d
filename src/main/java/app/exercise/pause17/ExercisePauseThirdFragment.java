package app.exercise.pause17;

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

import app.exercise35.Exercise13Fragment;
import app.exercise35.Exercise14Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Rest screen between Exercise13Fragment and Exercise14Fragment. It counts down
 * WaEnt06.restSeconds and then replaces itself with Exercise14Fragment; the arrows let the user
 * leave early in either direction.
 */
public class ExercisePauseThirdFragment extends Fragment {
    String gifUrl, videoUrl, previousTitle;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences preferences;
    // Declare TextView and ProgressBar
    private TextView timerText;
    private ProgressBar progressBar;
    String title, description;
    private SpeechHelper speechHelper = null;
    /**
     * Timers never stop on their own when this is set. They poll the flag on each 100 ms tick and
     * cancel themselves, so there is up to one tick of delay.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows and cleared only by continuar. It prevents a pending tick from
     * touching the views once leaving has begun.
     */
    private boolean skipping = false;
    /**
     * The remaining time from the last completed tick. Continuar resumes from here; it is 0 if no
     * tick has run yet.
     */
    private long remainingMillis = 0;
    //metodo onCreateView()
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el diseño para este fragmento
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousTitle is spoken on the back arrow; title is shown in the header and spoken when
        // moving forward or when the rest ends.
        previousTitle = WaEnt06.title13;
        title = WaEnt06.title14;
        description = WaEnt06.description14;
        gifUrl = WaEnt06.gifUrl14;
        videoUrl = WaEnt06.videoUrl14;

        // Configurar las vistas y listeners
        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView); // cargar dinamicamente el GIF que corresponda

        //cargar icono
        ImageView ejer14 = vista.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer14.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture them.
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;
        //Cuando se hace click en la imagen no se reanuda el GIF pero se pasa los datos de la actividad actual
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown stays stopped after returning from the detail activity until
                // continuar is pressed.
                paused = true;

                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titleText);
                detailActivity.putExtra("desc", descText);
                detailActivity.putExtra("gif", gifLink);
                detailActivity.putExtra("video", videoLink);
                startActivity(detailActivity);
            }
        });

        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds is parsed from text, so a value that is not a number throws while creating
        // the view.
        pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);
        // Inicializar TextView y ProgressBar
        progressBar = vista.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar shrink from the other side.
        progressBar.setRotation(180); // 180 grados para invertir la dirección
        timerText = vista.findViewById(R.id.timer); // TextView para mostrar segundos

        //para los sonidos
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Convertir pauseSeconds a milisegundos
        long pauseMillis = pauseSeconds * 1000;

        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // With no stored "voz" value, speech defaults to on.
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
            }
        });

        ImageView flechaIzquierda = vista.findViewById(R.id.left);
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausar el temporizador
                // Setting skipping as well as paused makes any timer still ticking cancel instead
                // of saving time or navigating again.
                skipping = true; // Indicar que estamos navegando
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // navegar al fragmento anterior
               openFragment(new Exercise13Fragment());
            }
        });

        ImageView flechaDerecha = vista.findViewById(R.id.right);
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausar el temporizador
                skipping = true; // Indicar que estamos navegando
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // navega al siguiente fragmento
                openFragment(new Exercise14Fragment());
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(weiter);
                }
                // Both flags are cleared before start(); otherwise the new timer would cancel on
                // its first tick.
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Se reanuda el contador desde los milisegundos restantes
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel(); // si es true se cancela el temporizador
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the whole rest. For example,
                            // pauseSeconds 10 gives a divisor of 100, so 7500 ms becomes 75.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress); // Update progress bar
                            remainingMillis = millisUntilFinished; // Save the remaining time
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        openFragment(new Exercise14Fragment()); // Navigate after countdown finishes
                    }
                };
                timer.start();
            }
        });


        // Construir el temporizador con intervalos de 100ms
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel(); // Detener el temporizador si está en pausa o navegando
                } else {
                    // Se actualiza el TextView con los segundos restantes
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Se actualiza la progressBar según el millisUntilFinished
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress); // Update progress bar
                    remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // With no stored "pito" value, the alert sound defaults to on. It sounds before
                // the title is spoken and before moving on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0); // Reset progress bar
                openFragment(new Exercise14Fragment()); // Navigate after countdown finishes
            }
        };
        timer.start();

        return vista;
    }

    //detiene el contador y el GIF si se abandona temporalmente el fragmento
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // Pausar el temporizador

    }
    //reanuda el GIF si vuelves al fragment
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }
    //detiene el GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of content_main with the given fragment.
     */
    public void openFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }
}
