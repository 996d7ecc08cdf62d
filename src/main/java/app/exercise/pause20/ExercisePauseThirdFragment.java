/*
 * Handles the countdown between the exercise from WaEnt07's "13" fields and the one from its "14"
 * fields, ending on ExerciseThreeFragment. onCreateView fills the views, then starts a timer whose
 * ticks redraw the seconds and a 0 to 100 progress value and store the millis left in
 * remainingTime. Every control that stops the rest only flips isPaused or isNavigating, and the
 * timer ends itself once it sees either flag. Continuar resets both flags and replaces the timer
 * held in countdown with a new one started from the saved millis.
 */
package app.exercise.pause20;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise3.ExerciseThreeFragment;
import exercise3.ExerciseTwoFragment;
import com.bumptech.glide.Glide;

public class ExercisePauseThirdFragment extends Fragment {


    /**
     * Anterior speaks this text; Siguiente and the normal finish speak exerciseTitle.
     */
    String previousVoiceText;
    String exerciseTitle;
    String exerciseDescription;
    String exerciseGifUrl;
    String exerciseVideoUrl;
    private GifImageView gifView;
    /**
     * Rest length in seconds from WaEnt07.restSeconds, shared by the total-time calculation and
     * the progress formula.
     */
    private int pauseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper hablar = null;
    private SharedPreferences conf;
    /**
     * Turned on by Pause, Info and onPause, and off only by Continuar; while it is on, ticks
     * cancel and finishes are ignored.
     */
    private boolean isPaused = false;
    /**
     * Holds the live timer so it can be cancelled before a new one takes its place.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by Anterior and Siguiente so no timer performs its own fragment swap after the user has
     * already navigated.
     */
    private boolean isNavigating = false;
    /**
     * Filled in by each unpaused tick and read by Continuar; it starts at 0.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener datos
        previousVoiceText = WaEnt07.title13;
        // The exercise shown is the "14" one, and the previous title spoken is "13".
        exerciseTitle = WaEnt07.title14;
        exerciseDescription = WaEnt07.desc14;
        exerciseGifUrl = WaEnt07.gif14;
        exerciseVideoUrl = WaEnt07.video14;

        // Configurar vistas
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(exerciseTitle);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF from its URL; onStart, onStop and the buttons start and stop it.
        Glide.with(this)
                .load(exerciseGifUrl)
                .into(gifView);

        //imagen--
        ImageView imageView8 = view.findViewById(R.id.ejer14);
        imageView8.setImageResource(R.drawable.ic_ejercicios);
        imageView8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        //cambar tamaño
        ViewGroup.LayoutParams params = imageView8.getLayoutParams();
        // Sets a pixel height on the view's existing layout params.
        params.height = 100;


        // Obtener los datos para la siguiente actividad
        String titulo = exerciseTitle;
        String desc = exerciseDescription;
        String gif = exerciseGifUrl;
        String video = exerciseVideoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el Gif
                gifView.stopAnimation();
                // The timer cancels at its next tick. After the detail screen closes, it waits for
                // Continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Enviar los datos a la siguiente actividad
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });
        TextView textPausaTextView = view.findViewById(R.id.textPausa);
        textPausaTextView.setText(R.string.preparate);

        conf = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must be a positive whole number: parseInt throws on other text, and 0 would
        // break the progress division.
        pauseSeconds = Integer.parseInt(WaEnt07.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half turn, so the shrinking fill moves from the far side.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        hablar = new SpeechHelper();
        hablar.init(getContext());
        // For example, 15 seconds of rest gives 15000 ms.
        long tiempo_total = pauseSeconds * 1000;

        // Botón Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The timer is stopped indirectly: its next tick sees isPaused and cancels,
                // leaving remainingTime at the last shown time.
                gifView.stopAnimation();
                // Establecer la bandera de pausa
                isPaused = true;

                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    hablar.speak(sn_pause);
                }
            }
        });

        //Anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Raised before navigating, so the countdown's tick or finish cannot trigger
                // another replace.
                isNavigating = true;

                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String voiceText = previousVoiceText;
                    hablar.speak(voiceText);
                }
                // Back to ExerciseTwoFragment.
                showFragment(new ExerciseTwoFragment());
            }
        });


        //Siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isNavigating = true;

                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String voiceText = exerciseTitle;
                    hablar.speak(voiceText);
                }
                showFragment(new ExerciseThreeFragment());
            }
        });

        // Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press starts a new timer. The one held in countdown is cancelled first.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    hablar.speak(sn_weiter);
                }

                // Clearing the flags before creating the timer lets the new timer's ticks run.
                gifView.startAnimation();
                // Restablecer la bandera de pausa
                isPaused = false;
                isNavigating = false;

                // Reanudar el temporizador desde el tiempo guardado
                long tiempo_restante = remainingTime;
                // Resumes from remainingTime rather than from the full rest.
                TickCountdownTimer timerResume = new TickCountdownTimer(tiempo_restante, 100) {
                    @Override
                    public void onTick( long millisUntilFinished ) {
                        if (!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with pauseSeconds 15 and 7500 ms left, 7500 / 150 = 50.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            remainingTime = millisUntilFinished;
                        } else {
                            // Self-cancel from inside the tick. This is how pausing and navigating
                            // stop these timers early.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer ends by only showing ExerciseThreeFragment: it does
                        // not beep, speak or zero the bar.
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // Acción: Siguiente fragmento
                        showFragment(new ExerciseThreeFragment());
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timerResume;
                timerResume.start();
            }
        });


        // Temporizador de la pausa
        TickCountdownTimer timer = new TickCountdownTimer(tiempo_total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Updates happen only when neither flag is set; otherwise the timer cancels
                // itself.
                if (!isPaused && !isNavigating) {
                    // The display rounds down to whole seconds, so 999 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Equals millis * 100 / (pauseSeconds * 1000), so for 15 seconds: 15000 ms
                    // gives 100 and 3000 ms gives 20.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Stops a finish that arrives while paused or leaving from beeping, speaking or
                // replacing the screen.
                if (isPaused || isNavigating) {
                    return;
                }
                boolean pito;
                // Each sound preference is read when it is needed and is treated as enabled if
                // missing.
                pito = conf.getBoolean("pito", true);
                if (pito) {
                    //beep
                    AlertSound.playAlert(getContext());
                }

                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String voiceText = exerciseTitle;
                    hablar.speak(voiceText);
                }
                progressBar.setProgress(0);

                // The same target as Siguiente and the resumed timer.
                showFragment(new ExerciseThreeFragment());
            }
        };
        // Any timer from an earlier view is cancelled before this one is stored and started.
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
        // The countdown halts in the background and stays halted after onStart until Continuar is
        // pressed.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the flags are left as they are.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /* Cambiar de Fragmentos */
    public void showFragment(Fragment fragment) {
        // Puts the given fragment in content_main in place of the current one, using the parent
        // fragment manager.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
