/*
 * Runs the rest countdown shown before the next exercise and then moves on to that exercise.
 * onCreateView copies the upcoming exercise's title, GIF, description and video from WaEnt07
 * statics, wires the buttons and starts a TickCountdownTimer that updates the seconds text and
 * progress bar every tick. The Pause, Info and navigation paths only set the shared isPaused and
 * isNavigating flags. The live timer checks those flags on each tick and cancels itself, keeping
 * the last remainingTime. Continuar clears both flags and starts a fresh timer from remainingTime,
 * and countdown holds whichever timer is live.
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
import exercise3.ExerciseElevenFragment;
import exercise3.ExerciseOneFragment2;
import com.bumptech.glide.Glide;

public class ExercisePauseFirstFragment extends Fragment {


    /**
     * Spoken only when Anterior is pressed; the other voice prompts use exerciseTitle or string
     * resources.
     */
    String previousVoiceText;
    String exerciseTitle;
    String exerciseDescription;
    String exerciseGifUrl;
    String exerciseVideoUrl;
    private GifImageView gifView;
    /**
     * Rest length in seconds, parsed from WaEnt07.restSeconds; it sets both the first timer's
     * length and the divisor in the progress formula.
     */
    private int pauseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper hablar = null;
    private SharedPreferences conf;
    /**
     * Set by Pause, Info and onPause and cleared only by Continuar; a tick that sees it true
     * cancels its timer, and onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * The single timer this fragment treats as current; a new one is stored here only after the
     * old one is cancelled.
     */
    private TickCountdownTimer countdown;
    /**
     * Set just before showFragment leaves this screen, so a finish that fires late cannot replace
     * the fragment a second time.
     */
    private boolean isNavigating = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick runs, and
     * Continuar restarts from this value.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener datos
        previousVoiceText = WaEnt07.title11;
        // The upcoming exercise is read from the "12" fields, and the text spoken on Anterior
        // comes from "11".
        exerciseTitle = WaEnt07.title12;
        exerciseDescription = WaEnt07.desc12;
        exerciseGifUrl = WaEnt07.gif12;
        exerciseVideoUrl = WaEnt07.video12;

        // Configurar vistas
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(exerciseTitle);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from exerciseGifUrl into gifView, and the lifecycle methods below
        // start and stop its animation.
        Glide.with(this)
                .load(exerciseGifUrl)
                .into(gifView);

        //imagen--
        ImageView imageView6 = view.findViewById(R.id.ejer12);
        imageView6.setImageResource(R.drawable.ic_ejercicios);
        imageView6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        //cambar tamaño
        ViewGroup.LayoutParams params = imageView6.getLayoutParams();
        // Only the existing LayoutParams object is changed; 100 is in raw pixels, not dp.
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
                // Opening the detail screen stops the countdown at its next tick, and it stays
                // stopped after returning until Continuar is pressed.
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
        // parseInt throws on non-numeric text, and a value of 0 would make the progress division
        // below divide by zero, so restSeconds must be a positive integer.
        pauseSeconds = Integer.parseInt(WaEnt07.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the fill shrink from the other end as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        hablar = new SpeechHelper();
        hablar.init(getContext());
        // Total length in milliseconds, for example 20 seconds gives 20000.
        long tiempo_total = pauseSeconds * 1000;

        // Botón Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pause does not touch countdown directly; the running timer sees isPaused on its
                // next tick and cancels itself, keeping remainingTime.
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
                // Both flags are set before showFragment, so this fragment's timer neither ticks
                // nor finishes into a second fragment swap.
                isNavigating = true;

                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String voiceText = previousVoiceText;
                    hablar.speak(voiceText);
                }
                // Moves back to ExerciseElevenFragment through showFragment, which replaces
                // content_main.
                showFragment(new ExerciseElevenFragment());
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
                showFragment(new ExerciseOneFragment2());
            }
        });

        // Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Every press starts a new timer. The one held in countdown is cancelled first, so only
        // one timer calls showFragment when it finishes.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean voz;
                voz = conf.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    hablar.speak(sn_weiter);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifView.startAnimation();
                // Restablecer la bandera de pausa
                isPaused = false;
                isNavigating = false;

                // Reanudar el temporizador desde el tiempo guardado
                long tiempo_restante = remainingTime;
                // Runs for the saved remainingTime with the same 100 argument as the first timer.
                TickCountdownTimer timerResume = new TickCountdownTimer(tiempo_restante, 100) {
                    @Override
                    public void onTick( long millisUntilFinished ) {
                        if (!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer: with pauseSeconds 20 and 9000 ms
                            // left, the progress is 9000 / 200 = 45.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            remainingTime = millisUntilFinished;
                        } else {
                            // Pausing and navigating do not cancel the timer themselves. They just
                            // set flags and leave the cancelling to the tick.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // When the rest ends after a resume, only the fragment is swapped: there
                        // is no beep, no speech and no progress reset.
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // Acción: Siguiente fragmento
                        showFragment(new ExerciseOneFragment2());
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
                // A tick updates the screen only while neither flag is set; any other tick stops
                // this timer for good.
                if (!isPaused && !isNavigating) {
                    // Whole seconds, rounded down by integer division, so 14900 ms shows "14".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives a percentage of the total rest: millis / (pauseSeconds * 10) is millis
                    // * 100 / (pauseSeconds * 1000). For example, 15000 ms left of 20 s gives 75.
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

                // This guard covers the case where the timer finishes while a flag is already set,
                // so paused or leaving screens do not beep or swap fragments.
                if (isPaused || isNavigating) {
                    return;
                }
                boolean pito;
                // Beep and voice are separate preferences, and both default to on when unset.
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

                // Moves to ExerciseOneFragment2, the same target as Siguiente.
                showFragment(new ExerciseOneFragment2());
            }
        };
        // On a fresh view countdown is normally null, but if the view is recreated, the timer from
        // the earlier view is cancelled here.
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
        // The countdown stops when the fragment pauses. onStart restarts only the GIF, so the user
        // must press Continuar to resume the timer.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation and leaves the pause flags unchanged.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /* Cambiar de Fragmentos */
    public void showFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment, using the parent fragment
        // manager.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
