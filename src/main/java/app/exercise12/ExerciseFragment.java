package app.exercise12;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause6.ExercisePauseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

/**
 * Timed screen for one exercise: it counts down the configured seconds, then goes to the generic
 * pause screen. The right arrow skips to that pause, and the left arrow only pauses.
 */
public class ExerciseFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    String exerciseTitle;
    String exerciseDescription;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speaker = null;
    String voiceText;
    private SharedPreferences preferences;
    /**
     * Apart from Continue cancelling the held timer, isPaused and isSkipping are the only way to
     * stop a running timer: the next tick sees either flag set and cancels that timer.
     */
    private boolean isPaused = false;
    private TickCountdownTimer countdown;
    private boolean isSkipping = false;
    /**
     * Milliseconds still left when the timer last ticked while active; Continue restarts the
     * countdown from this value.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //TITULO
        exerciseTitle = PainEnt02.exerciseTitle1; //ESTA PRIMERO
        exerciseDescription = PainEnt02.exerciseDesc1;
        gifUrl = PainEnt02.exerciseGif1;
        videoUrl = PainEnt02.exerciseVideo1;
        // The spoken text on the pause screen names the next exercise, so voiceText holds exercise
        // 2's title instead of this exercise's.
        voiceText = PainEnt02.exerciseTitle2; //EL AUDIO DE LA PAUSA ES EL SIGUIENTE EJERCICIO

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        //boton info ejercicio//
        String Vtitle = exerciseTitle;
        String Vdesc = exerciseDescription;
        String Vgif = gifUrl;
        String Vvideo = videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8); //ICONO PROGRE
        // The height is assigned directly on the existing layout params, with no request for a new
        // layout pass.
        ejer1.getLayoutParams().height = 100; // Alto deseado
        ejer1.getLayoutParams().height = 100;

        LinearLayout infoE1 = view.findViewById(R.id.info);
        infoE1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Opening the details screen also pauses the countdown; only Continue resumes it.
                isPaused = true;

                Intent intento = new Intent(getContext(), DetailActCls.class);
                intento.putExtra("titulo", Vtitle);
                intento.putExtra("desc", Vdesc);
                intento.putExtra("gif", Vgif);
                intento.putExtra("video", Vvideo);
                startActivity(intento);
            }
        });

        // secuencia de ejercicios
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the configured seconds value is not a plain integer.
        durationSeconds = Integer.parseInt(PainEnt02.exerciseSeconds);

        ImageView buttonContinuar = view.findViewById(R.id.continuar); //BOTON CONTINUAR
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //reactivar boton continuar
                gifView.startAnimation();
                isPaused = false;
                isSkipping = false;
                // Reiniciar el temporizador con un nuevo tiempo
                long tiempoPendiente = remainingMillis;
                // A new timer is created on every Continue press. The earlier timer is cancelled
                // first, so pressing Continue twice without pausing does not leave two timers
                // ticking.
                TickCountdownTimer timer = new TickCountdownTimer(tiempoPendiente, 100) {
                    @Override
                    public void onTick(long tiempoRestante) {
                        if (!isPaused && !isSkipping) {
                            timerText.setText(String.valueOf(tiempoRestante / 1000));
                            // The progress value is milliseconds left divided by (seconds × 10).
                            // For 30 s with 15 000 ms left, 15000 / 300 = 50, which places the bar
                            // on a 0–100 scale.
                            int progreso = (int) (tiempoRestante / (durationSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = tiempoRestante; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isSkipping) {
                            return;
                        }
                        finishExercise();//FINAL DEL EJERCICIO
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                if (preferences.getBoolean("voz", true)) { //VOICE
                    String textoAleman = getResources().getString(R.string.sn_weiter); //CONTINUAR
                    // speaker is assigned further down in onCreateView. It is already set when
                    // this click runs, because clicks only happen after the view is returned.
                    speaker.speak(textoAleman);
                }
            }
        });

        ImageView buttonRead = view.findViewById(R.id.pausa); //PAUSAR
        buttonRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PAUSA
                gifView.stopAnimation(); //STOP GIF
                //VOICEEE PAUSE
                if (preferences.getBoolean("voz", true)) {

                    String textoAleman = getResources().getString(R.string.sn_pause); //PAUSA
                    speaker.speak(textoAleman);
                }
                // Pause only sets the flag; the running timer stops itself on its next tick,
                // within about 100 ms.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PAUSA
                gifView.stopAnimation(); //STOP GIF
                //SOUND
                if (preferences.getBoolean("voz", true)) {

                    String textoAleman = getResources().getString(R.string.sn_pause); //PAUSA
                    speaker.speak(textoAleman);
                }
                isPaused = true;

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // saltar al descanso sin terminar el ejercicio
                isPaused = true;
                // Both flags are set before the screen is replaced so the running timer cancels
                // itself on its next tick and never reaches onFinish, which would open the pause
                // screen a second time.
                isSkipping = true;

                if (preferences.getBoolean("voz", true)) {

                    String textoAleman = getResources().getString(R.string.pausa); //PAUSA
                    textoAleman += voiceText;
                    speaker.speak(textoAleman);
                }
                Fragment fragmentOne = new ExercisePauseFragmentOne();
                showFragment(fragmentOne);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180° so that it empties in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper(); //VOICE
        speaker.init(getContext());

        // The first run is started directly, with no Continue press; durationSeconds × 1000 uses
        // int arithmetic, which is fine for realistic durations.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long milisegRestantes) {
                if (!isPaused && !isSkipping) {
                    timerText.setText(String.valueOf(milisegRestantes / 1000));
                    int progreso = (int) (milisegRestantes / (durationSeconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = milisegRestantes;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                finishExercise();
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
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * The progress bar is reset, an optional beep and the optional spoken next title play, and
     * then the pause screen replaces this fragment. The "pito" and "voz" settings both default to
     * on.
     */
    private void finishExercise() {
        // Reiniciar la ProgressBar a su estado inicial
        progressBar.setProgress(0);

        //SOUND
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // AUDIO//ON
        if (preferences.getBoolean("voz", true)) {

            String textoAleman = getResources().getString(R.string.pausa); //PAUSA
            textoAleman += voiceText;
            speaker.speak(textoAleman);
        }

        Fragment fragmentOne = new ExercisePauseFragmentOne(); //AQUI TERMINA Y INICIA PAUSA GENERICA
        showFragment(fragmentOne);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
