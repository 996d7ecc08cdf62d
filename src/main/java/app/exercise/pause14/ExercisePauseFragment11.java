package app.exercise.pause14;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise28.ExerciseTimerFragmentB;
import app.exercise28.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Pause screen shown before exercise 11 of the CoolEnt09 set. It counts down the pause, then opens
 * ExerciseTimerFragmentC. The left arrow returns to ExerciseTimerFragmentB and the right arrow
 * skips ahead. stopThread and skip are checked in onTick and onFinish, so a timer ends at its next
 * tick, up to 100 ms after a flag is set, and does not navigate once a flag is set.
 */
public class ExercisePauseFragment11 extends Fragment {
    private SpeechHelper speech = null;
    private boolean stopThread = false;
    private boolean skip = false;
    String leftTxt, titulo, desc, gif, video;
    private GifImageView gifImageView;
    private TextView timerTextView;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private int timePause;
    /**
     * Milliseconds remaining at the last uncancelled tick. The resume button counts down from this
     * value, which is still 0 if no tick has run.
     */
    private long timeRest = 0;
    private TickCountdownTimer countdownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // coger variables de CoolEnt09
        leftTxt = CoolEnt09.exerciseTitle10;
        titulo = CoolEnt09.exerciseTitle11;
        desc = CoolEnt09.exerciseDesc11;
        gif = CoolEnt09.exerciseGif11;
        video = CoolEnt09.exerciseVideo11;

        // Titulo
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(titulo);

        // GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // ImageView EJERCICIO
        ImageView ImageViewejer;
        ImageViewejer = view.findViewById(R.id.ejer11);
        ImageViewejer.setImageResource(R.drawable.ic_ejercicios);
        ImageViewejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ImageViewejer.getLayoutParams().height = 100;

        // Detalles
        /// conseguir variable
        final String titulo2 = titulo;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                stopThread = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //variables
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // Texto pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtiene las preferencias del usuario
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // obtiene el tiempo pausa
        String sharedTimePause = CoolEnt09.restSeconds;
        // A null or non-numeric pauseTime throws NumberFormatException. Zero leads to
        // ArithmeticException in the progress division on the first tick.
        timePause = Integer.parseInt(sharedTimePause);

        //progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Progress decreases over time, and the 180° rotation drains the bar from the other end.
        progressBar.setRotation(180); // Establecer rotación de 180 grados
        timerTextView = view.findViewById(R.id.timer);

        // initialize textToSpeech
        speech = new SpeechHelper();
        speech.init(getContext());

        // inicia temporizador
        long timeCount = timePause;
        timeCount *= 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                stopThread = true;
                if (preferences.getBoolean("voz",true)) {
                    String snPause  = getResources().getString(R.string.sn_pause);
                    speech.speak(snPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip = true;
                stopThread = true;
                if (preferences.getBoolean("voz",true)) {
                    speech.speak(leftTxt);
                }
                // The flags are set before navigating so the old timer cancels on its next tick
                // rather than also reaching onFinish.
                replaceFragment(new ExerciseTimerFragmentB()); // Reemplazar el fragmento actual
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip = true;
                stopThread = true;
                if (preferences.getBoolean("voz",true)) {
                    speech.speak(titulo);
                }
                replaceFragment(new ExerciseTimerFragmentC()); // Reemplazar el fragmento actual
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz",true)) {
                    String snWeiter  = getResources().getString(R.string.sn_weiter);
                    speech.speak(snWeiter);
                }
                skip = false;
                stopThread = false;
                gifImageView.startAnimation();
                // A new timer starts from the saved remainder. Any previous timer is cancelled
                // first, so only one runs. Its onFinish only navigates, with no alert and no voice.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                long timeCount = timeRest;
                TickCountdownTimer tickCountdownTimer = countdownTimer = new TickCountdownTimer(timeCount, 100) {
                    @Override
                    public void onFinish() {
                        if (stopThread || skip) {
                            return;
                        }
                        // Al finalizar, también reemplaza el fragmento
                        replaceFragment(new ExerciseTimerFragmentC());
                    }

                    @Override
                    public void onTick(long timeRemaining) {
                        // Actualiza el contador si no está en pausa
                        if (stopThread || skip) {
                            cancel(); // Cancela el contador
                        } else {
                            timerTextView.setText(String.valueOf(timeRemaining / 1000));
                            // Maps ms to 0–100. For example, with timePause 45, 45000 / 450 = 100
                            // and 9000 / 450 = 20.
                            int progress = (int) (timeRemaining / (timePause * 10));
                            progressBar.setProgress(progress);
                            timeRest = timeRemaining; // Guarda el tiempo restante
                        }
                    }
                };
                tickCountdownTimer.start();
            }
        });

        TickCountdownTimer tickCountdownTimer = countdownTimer = new TickCountdownTimer(timeCount, 100) {
            @Override
            public void onFinish() {
                if (stopThread || skip) {
                    return;
                }
                // Alerta si el pitido está activado
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speech.speak(titulo);
                }

                // Asegurarse que la barra de progreso llegue a 0
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerFragmentC()); // Reemplazar el fragmento actual
            }

            @Override
            public void onTick(long timeUntilFinish) {

                if (stopThread || skip) {
                    cancel(); // Cancela el contador
                } else {
                    // Calcular el progreso
                    timerTextView.setText(String.valueOf(timeUntilFinish / 1000));
                    // Integer division truncates both values. For example, 44999 ms displays "44"
                    // and gives progress 99 when timePause is 45.
                    int progress = (int) (timeUntilFinish / (timePause * 10));
                    progressBar.setProgress(progress); // Actualizar el progreso

                    timeRest = timeUntilFinish;
                }
            }
        }; //fin tick countdown

        tickCountdownTimer.start();

        return view;
    } // fin // Método que crea la vista.

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar el GIF
        // After this flag is set the countdown cancels on its next tick, and it does not restart
        // until resume is clicked.
        stopThread = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Reanudar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces everything in content_main with the given fragment, which removes this pause
     * screen.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

} // fin
