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
import app.exercise35.Exercise13Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Rest screen between Exercise12Fragment and Exercise13Fragment. It counts down
 * WaEnt06.restSeconds and then moves on to Exercise13Fragment; the arrows go back or skip ahead
 * without waiting.
 */
public class ExercisePauseSecondFragment extends Fragment {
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
     * Timers never stop on their own when this is set. Each onTick checks the flag and cancels
     * itself, so stopping lags by up to one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows and cleared only by continuar. It keeps a timer from firing onFinish
     * after a navigation has been requested.
     */
    private boolean skipping = false;
    /**
     * Holds the remaining time from the last tick so continuar can resume from it. It is 0 until
     * the first tick.
     */
    private long remainingMillis = 0;
    //método onCreateView()
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The header and spoken texts come from WaEnt06 statics. previousTitle is spoken when
        // going back, title when going forward or at the end of the rest.
        previousTitle = WaEnt06.title12;
        title = WaEnt06.title13;
        description = WaEnt06.description13;
        gifUrl = WaEnt06.gifUrl13;
        videoUrl = WaEnt06.videoUrl13;

        // Configurar las vistas y listeners
        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView); // cargar dinamicamente el GIF que corresponda

        //cargar icono
        ImageView ejer13 = vista.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer13.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Final copies for capture by the anonymous click listener.
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;
        //Cuando se hace click en la imagen no se reanuda pero se pasa los datos de la actividad actual
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the countdown is stopped. Returning from the detail activity leaves it
                // stopped until continuar is pressed.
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
        // A non-numeric restSeconds throws here during view creation.
        pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);
        // Initialize TextView and ProgressBar
        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction.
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
                // Speech is on by default when "voz" has not been stored.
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
                // skipping marks that this screen is being left, so a pending tick cancels instead
                // of updating views.
                skipping = true; // Indicate that we're skipping
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // navegar al fragmento anterior
                openFragment(new Exercise12Fragment());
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
                openFragment(new Exercise13Fragment());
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
                // Flags are cleared before the new timer starts; otherwise its first tick would
                // cancel it.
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
                            // Progress is a 0–100 share of the full rest. For example,
                            // pauseSeconds 20 gives a divisor of 200, so 10000 ms becomes 50.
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
                        openFragment(new Exercise13Fragment()); // Navigate after countdown finishes
                    }
                };
                timer.start();
            }
        });


        // Countdown timer with 100ms intervals
        if (timer != null) {
            timer.cancel();
        }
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
                // The alert sound is on by default when "pito" has not been stored. It plays
                // before the title is spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());

                }
                // Anunciar por voz el título
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0); // Reset progress bar
                openFragment(new Exercise13Fragment()); // Navigate after countdown finishes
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
     * Swaps the fragment shown in content_main for the given one.
     */
    public void openFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }

}
