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

import app.exercise35.Exercise12Fragment;
import app.exercise35.ExerciseFragmentEleven;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Rest screen shown between two exercises. It counts down the rest taken from WaEnt06.restSeconds,
 * then replaces itself in content_main with Exercise12Fragment. The arrows lead back to
 * ExerciseFragmentEleven or straight on to Exercise12Fragment.
 */
public class ExercisePauseFirstFragment extends Fragment {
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
     * Timers never stop on their own when this is set. Each onTick reads the flag and cancels
     * itself, so stopping takes up to one 100 ms tick.
     */
    private boolean paused = false;
    /**
     * Set only by the arrows and cleared only by continuar. It stops a timer from overwriting
     * remainingMillis or navigating in onFinish after a navigation has been requested.
     */
    private boolean skipping = false;
    /**
     * Last remaining time saved by a running timer. Continuar restarts the countdown from this
     * value. It stays 0 until the first tick has run.
     */
    private long remainingMillis = 0;
    /** The countdown started last; cancelled before continuar starts another one. */
    private TickCountdownTimer timer = null;
    //método onCreateView()
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The texts for this screen come from static fields of WaEnt06. previousTitle is the title
        // spoken when going back; title is the upcoming exercise, which is also shown in the
        // header.
        previousTitle = WaEnt06.title11;
        title = WaEnt06.title12;
        description = WaEnt06.description12;
        gifUrl = WaEnt06.gifUrl12;
        videoUrl = WaEnt06.videoUrl12;

        // Configurar las vistas y listeners
        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView); // cargar dinamicamente el GIF que corresponda

        //cargar icono
        ImageView ejer12 = vista.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer12.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Copied to final locals so the anonymous listener below can capture them.
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        //cuando se hace click en la imagen se pasa los datos de la actividad actual y no reanuda las imagen GIF
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only stops the countdown. Coming back from the detail screen does not restart
                // it; the user has to press continuar.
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
        // The rest length is read from a string, so a non-numeric value throws here while the view
        // is being built.
        pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);
        // Initialize TextView and ProgressBar
        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks in the opposite direction as the remaining time falls.
        progressBar.setRotation(180); // 180 grados para invertir la dirección
        timerText = vista.findViewById(R.id.timer); // TextView to display seconds

        //para los sonidos
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Convert pauseSeconds to milliseconds
        long pauseMillis = pauseSeconds * 1000;

        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Voice prompts are on by default when the "voz" key has never been saved.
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
                paused = true; // Pause the timer
                // Both flags are needed: paused alone would be cleared again by continuar, while
                // skipping marks that this screen is being left.
                skipping = true; // Indicate that we're skipping
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // navegar al fragmento anterior
                openFragment(new ExerciseFragmentEleven());
            }
        });

        ImageView flechaDerecha = vista.findViewById(R.id.right);
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pause the timer
                skipping = true; // Indicate that we're skipping
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // navegar al siguiente fragmento
                openFragment(new Exercise12Fragment());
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
                // Clearing both flags before start() keeps the new timer's first tick from
                // cancelling it straight away.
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
                            // Progress is a percentage of the full rest. For example, pauseSeconds
                            // 30 gives a divisor of 300, so 30000 ms becomes 100 and 15000 ms
                            // becomes 50.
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
                        openFragment(new Exercise12Fragment()); // Navigate after countdown finishes
                    }
                };
                timer.start();
            }
        });


        // Countdown timer with 100ms intervals
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel(); // Stop the timer if paused or skipping
                } else {
                    // Update the TextView with the remaining seconds
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the ProgressBar based on the millisUntilFinished value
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
                // The alert sound is on by default when "pito" has never been saved. It plays
                // before the title is spoken and before navigating.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0); // Reset progress bar
                openFragment(new Exercise12Fragment()); // Navigate after countdown finishes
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
        paused = true; // Pause the timer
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
     * Replaces whatever is in content_main with the given fragment.
     */
    public void openFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }
}
