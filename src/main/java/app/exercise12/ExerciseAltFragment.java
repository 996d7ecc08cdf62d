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

import app.exercise.pause6.ExercisePauseFragment10;
import app.exercise.pause6.ExercisePauseFragment11;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

/**
 * Variant for exercise 10: the left arrow jumps to the pause screen before exercise 10, the right
 * arrow to the pause screen before exercise 11, and finishing also leads to the exercise 11 pause.
 */
public class ExerciseAltFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    String exerciseTitle;
    String exerciseDescription;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speaker = null;
    String voiceText;
    private int durationSeconds;
    private SharedPreferences preferences;
    private boolean isPaused = false;
    private TickCountdownTimer countdown;
    private boolean isSkipping = false;
    private long remainingMillis = 0;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //TITULO
        exerciseTitle = PainEnt02.exerciseTitle10;
        exerciseDescription = PainEnt02.exerciseDesc10;
        gifUrl = PainEnt02.exerciseGif10;
        videoUrl = PainEnt02.exerciseVideo10;
        // The pause after this exercise announces exercise 11, so voiceText holds the next
        // exercise's title.
        voiceText = PainEnt02.exerciseTitle11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        //boton info ejercicio//
        String Vtitle = exerciseTitle;
        String Vdesc = exerciseDescription;
        String Vgif= gifUrl;
        String Vvideo= videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer10);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100; // Alto deseado
        LinearLayout infoE1 = view.findViewById(R.id.info);
        infoE1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details screen pauses the countdown; only Continue resumes it.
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

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //reactivar boton continuar
                gifView.startAnimation();
                isPaused = false;
                isSkipping = false;
                // Reiniciar el temporizador con un nuevo tiempo
                long tiempoPendiente = remainingMillis;
                // Every Continue press starts a new timer from remainingMillis. The timer that is
                // already held is cancelled first, so pressing Continue twice without pausing
                // does not leave two timers running.
                TickCountdownTimer timer =new TickCountdownTimer(tiempoPendiente, 100) {
                    @Override
                    public void onTick(long tiempoRestante) {
                        if (!isPaused &&!isSkipping) {
                            timerText.setText(String.valueOf(tiempoRestante / 1000));
                            // Milliseconds left divided by (seconds × 10) gives a 0–100 value. For
                            // example, with 30 s configured and 15 000 ms left, 15000 / 300 = 50.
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
                    speaker.speak(textoAleman);
                }
            }
        });

        ImageView buttonRead = view.findViewById(R.id.pausa);
        buttonRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PAUSA
                gifView.stopAnimation();
                //VOICEEE PAUSE
                if (preferences.getBoolean("voz", true)) {

                    String textoAleman = getResources().getString(R.string.sn_pause); //PAUSA
                    speaker.speak(textoAleman);
                }
                // The flag alone stops the countdown; the current timer cancels itself on its next
                // 100 ms tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself and cannot call
                // finishExercise after the screen has changed.
                isPaused = true;
                isSkipping = true;

                //AUDIO//OFF
                if (preferences.getBoolean("voz", true)) {

                    String textoAleman = getResources().getString(R.string.pausa); //PAUSA
                    // Going back announces this exercise's own title, because the previous pause
                    // screen leads into exercise 10 again.
                    textoAleman += exerciseTitle;
                    speaker.speak(textoAleman);
                }
                Fragment fragmentOne = new ExercisePauseFragment10();
                showFragment(fragmentOne);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isSkipping = true;

                //AUDIO//OFF
                if (preferences.getBoolean("voz", true)) {

                    String textoAleman = getResources().getString(R.string.pausa); //PAUSA
                    textoAleman+=voiceText;
                    speaker.speak(textoAleman);
                }

                Fragment fragmentOne = new ExercisePauseFragment11();
                showFragment(fragmentOne);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it drains in the reverse direction as the progress value
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper(); //VOICE
        speaker.init(getContext());

        // The first countdown runs for the full configured duration, ticking every 100 ms.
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
    public void onPause()
    {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        gifView.startAnimation();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * The progress bar is reset, an optional beep and the spoken next title play, and then the
     * exercise 11 pause screen replaces this one.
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

        Fragment fragmentOne = new ExercisePauseFragment11();
        showFragment(fragmentOne);
    }
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }

}
