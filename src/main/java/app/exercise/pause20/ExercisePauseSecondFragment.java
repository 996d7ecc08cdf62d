/*
 * Controls the rest screen between the exercise read from WaEnt07's "12" fields and the one read
 * from its "13" fields. The timer runs down, shows the seconds and progress, and when it ends it
 * can beep and speak before replacing content_main with ExerciseTwoFragment. The buttons never
 * cancel the timer themselves. Pause, Info, Anterior and Siguiente set the shared isPaused and
 * isNavigating flags, which the timer reads on every tick and on finish. Continuar clears the
 * flags and starts a replacement timer from remainingTime, and countdown always tracks the current
 * timer.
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
import exercise3.ExerciseOneFragment2;
import exercise3.ExerciseTwoFragment;
import com.bumptech.glide.Glide;

public class ExercisePauseSecondFragment extends Fragment {


    /**
     * Read out when going back with Anterior; forward paths speak exerciseTitle instead.
     */
    String previousVoiceText;
    String exerciseTitle;
    String exerciseDescription;
    String exerciseGifUrl;
    String exerciseVideoUrl;
    private GifImageView gifView;
    /**
     * Seconds of rest from WaEnt07.restSeconds; it is used for the starting total and for scaling
     * progress.
     */
    private int pauseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper hablar = null;
    private SharedPreferences conf;
    /**
     * True after Pause, Info or onPause, and reset only by Continuar; ticks cancel while it is
     * true, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Reference to the running timer, so a newly started one can cancel the previous one first.
     */
    private TickCountdownTimer countdown;
    /**
     * Marks that this screen is being replaced, so a timer finishing at the same moment does not
     * call showFragment again.
     */
    private boolean isNavigating = false;
    /**
     * Last remaining millis seen by an unpaused tick; this is 0 before any tick and is the
     * starting point for Continuar.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener datos
        previousVoiceText = WaEnt07.title12;
        // The screen shows the "13" exercise, while Anterior speaks the "12" title.
        exerciseTitle = WaEnt07.title13;
        exerciseDescription = WaEnt07.desc13;
        exerciseGifUrl = WaEnt07.gif13;
        exerciseVideoUrl = WaEnt07.video13;

        // Configurar vistas
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(exerciseTitle);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide from its URL, and the start and stop animation calls control
        // playback.
        Glide.with(this)
                .load(exerciseGifUrl)
                .into(gifView);

        //imagen--
        ImageView imageView7 = view.findViewById(R.id.ejer13);
        imageView7.setImageResource(R.drawable.ic_ejercicios);
        imageView7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        //cambar tamaño
        ViewGroup.LayoutParams params = imageView7.getLayoutParams();
        // The height is written into the current LayoutParams in pixels, not dp.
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
                // Marks the screen paused so the running timer cancels at its next tick; coming
                // back does not resume it automatically.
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
        // The value must parse as an integer above zero: parseInt rejects non-numeric text, and
        // zero would divide by zero in the progress calculation.
        pauseSeconds = Integer.parseInt(WaEnt07.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned upside down, so as progress drops the fill recedes toward the opposite
        // edge.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        hablar = new SpeechHelper();
        hablar.init(getContext());
        // For example, 30 seconds of rest gives 30000 ms.
        long tiempo_total = pauseSeconds * 1000;

        // Botón Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the flag is set here; the tick that follows cancels the timer, and
                // remainingTime keeps the last shown value.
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
                // Setting the flags first makes this fragment's timer stand down before
                // showFragment replaces the screen.
                isNavigating = true;

                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String voiceText = previousVoiceText;
                    hablar.speak(voiceText);
                }
                // Back to ExerciseOneFragment2.
                showFragment(new ExerciseOneFragment2());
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
                showFragment(new ExerciseTwoFragment());
            }
        });

        // Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press creates a new timer. The one held in countdown is cancelled first, so only
        // one timer can finish and swap fragments.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    hablar.speak(sn_weiter);
                }

                // The flags must be false before the new timer starts, or its first tick would
                // cancel it.
                gifView.startAnimation();
                // Restablecer la bandera de pausa
                isPaused = false;
                isNavigating = false;

                // Reanudar el temporizador desde el tiempo guardado
                long tiempo_restante = remainingTime;
                // The new timer starts from remainingTime, so the rest continues from the last
                // unpaused tick.
                TickCountdownTimer timerResume = new TickCountdownTimer(tiempo_restante, 100) {
                    @Override
                    public void onTick( long millisUntilFinished ) {
                        if (!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with pauseSeconds 30 and 12000 ms left, the progress is
                            // 12000 / 300 = 40 percent.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            remainingTime = millisUntilFinished;
                        } else {
                            // Pausing and navigating do not cancel the timer themselves. They
                            // depend on this.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // On finishing after a resume, this timer only swaps to
                        // ExerciseTwoFragment and skips the beep, speech and bar reset.
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // Acción: Siguiente fragmento
                        showFragment(new ExerciseTwoFragment());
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
                // The display changes only while both flags are false; otherwise the timer stops
                // itself.
                if (!isPaused && !isNavigating) {
                    // Integer division rounds down: 2999 ms shows "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Works out to millis * 100 / total millis, so 0 to 100. For example, 30000 ms
                    // of 30 s gives 100, and 6000 ms gives 20.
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

                // If a flag got set without a tick seeing it, this keeps the finish from beeping
                // or navigating.
                if (isPaused || isNavigating) {
                    return;
                }
                boolean pito;
                // Beep ("pito") and voice ("voz") are read on every use, and each is on when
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

                // Same destination as Siguiente and the resumed timer.
                showFragment(new ExerciseTwoFragment());
            }
        };
        // Cancels any timer left over from an earlier view of this fragment before the new one
        // becomes current.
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
        // Going to the background stops the countdown. Returning restarts the GIF in onStart but
        // not the timer.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; isPaused is left unchanged.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /* Cambiar de Fragmentos */
    public void showFragment(Fragment fragment) {
        // Swaps content_main for the given fragment through the parent fragment manager.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
