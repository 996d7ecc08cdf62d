package app.exercise24;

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

import app.pause9.ExercisePauseThreeFragment;
import app.pause9.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One exercise screen for entry 13 of WaEnt04. Countdowns stop themselves on their next tick once
 * paused or skipping is set.
 */
public class ExerciseTimerFragmentE extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SpeechHelper voiceSpeaker = null;
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipping = false;
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    String spokenText;

    private GifImageView gifView;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The layout is shared, so only these WaEnt04 fields identify the exercise.
        title = WaEnt04.exerciseTitle13;
        description = WaEnt04.exerciseDesc13;
        gifUrl = WaEnt04.exerciseGif13;
        videoUrl = WaEnt04.exerciseVideo13;


        // This is the next exercise's title, appended to the pause announcement.
        spokenText = WaEnt04.exerciseTitle14;

        // Ejercicio title
        TextView titleView = (TextView) view.findViewById(R.id.titulo);

        titleView.setText(title);
        // Find the GifImageView
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Set an image to the GifImageView by URL
        Glide.with(this).load(gifUrl).into(gifView);

        // Copias para el listener de la info
        final String m = title;
        // Final copies are captured by the info listener as they are at this point.
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        // Icono de la información del ejercicio
        ImageView tInfoIcon = (ImageView) view.findViewById(R.id.ejer13);
        tInfoIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is given in raw pixels, not dp.
        tInfoIcon.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF animation
                gifView.stopAnimation();

                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These keys must match what DetailActCls reads.
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);

            }
        });

        // Ready before any click, since listeners run only after onCreateView returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración en segundos definida en WaEnt04
        durationSeconds = Integer.parseInt(WaEnt04.exerciseSeconds);
        // Boton "continuar". Reanuda el timer y AUDIO: "continuar - weiter geht´s"
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuar el GIF animation cuando pulsas sobre el boton de "continuar"
                gifView.startAnimation();
                // Quita la pausa (es decir que ya no está en pausa)
                paused = false;
                // Both flags are shared with the new timer. Left set, it would cancel on its first
                // tick.
                skipping = false; // Importante resetear
                // Define el nuevo tiempo "hasta terminar", partiendo del tiempo restante del ultimo Timer
                long milliseconds = remainingMillis;

                // Crea un nuevo Timer con el tiempo restante
                TickCountdownTimer timer = new TickCountdownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Si está en pausa o cancelado, se detiene el timer
                        if (paused || skipping) {
                            cancel();
                        }  else {
                            // Whole seconds are truncated, so 9999 ms shows as 9.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Divisor para que la barra vaya de 100 a 0
                            int multiplier = durationSeconds * 10;

                            //Actualiza el progressBar en el método onTick()
                            int progress = (int) (millisUntilFinished / multiplier);
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante para el siguiente Timer después de "play"/"weiter geht´s"
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // Después de terminar el Timer NUEVO:
                        onTimerFinished();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // Voice prompts are on unless "voz" has been stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String sayText = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(sayText);
                }
            }
        });

        // Boton "pausa". Pausa el timer y AUDIO: "pausa"
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el GIF animation cuando se activa el boton "pausa"
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String sayText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(sayText);
                }
                // El timer se detiene en el siguiente onTick()
                paused = true;
            }
        });


        // Boton de la izquierda: vuelve a la pausa antes de este ejercicio
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Stops the running timer on its next tick so it does not reach onFinish after
                // this navigation.
                skipping = true; // Cancela el timer actual
                if (preferences.getBoolean("voz", true)) {
                    String sayText1 = getResources().getString(R.string.pausa);
                    // There is no separator between the pausa text and the title.
                    String sayText = sayText1 + title;
                    voiceSpeaker.speak(sayText);
                }
                // This is the pause screen that comes before this exercise.
                navigateTo(new ExercisePauseTwoFragment());
            }
        });

        // Boton de la derecha: va a la pausa antes del siguiente ejercicio
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true; // Cancela el timer actual
                if (preferences.getBoolean("voz", true)) {
                    String sayText1 = getResources().getString(R.string.pausa);
                    String sayText = sayText1 + spokenText;
                    voiceSpeaker.speak(sayText);
                }
                // This is the same destination as a normal finish.
                navigateTo(new ExercisePauseThreeFragment());
            }
        });

            // Configura la barra de progreso
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Rotated so the bar empties toward the other end as the value drops from 100 to 0.
            progressBar.setRotation(180);
            timerText = (TextView) view.findViewById(R.id.timer);
            // AUDIO ansage = Inicializa el Speechhelper
            voiceSpeaker = new SpeechHelper();
            voiceSpeaker.init(getContext());

            // This is int multiplication, widened to long afterwards.
            long milliseconds = durationSeconds * 1000;
            // Timer inicial con la duración completa del ejercicio
            TickCountdownTimer timer = new TickCountdownTimer(milliseconds, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Si está en pausa o cancelado, se detiene el timer
                    if (paused || skipping) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Divisor para que la barra vaya de 100 a 0
                        int multiplier = durationSeconds * 10;

                        //Aktualisiert den ProgressBar innerhalb der Timer-Methode "onTick()"
                        int progress = (int) (millisUntilFinished / multiplier);
                        progressBar.setProgress(progress);

                        // speichert die Restzeit für den nächsten Timer nach "play/weiter_geht´s"-Button
                        remainingMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    // AUSFÜHRUNG einer Methode nach dem Ende des Timers
                    onTimerFinished();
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
        // Pause GIF animation
        gifView.stopAnimation();
        // Stops the countdown. Only the continue button starts a new one.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reactualiza el GIF animation
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause GIF animation
        gifView.stopAnimation();
    }

    /**
     * Called when a timer ends uncancelled: it clears the bar, plays the optional sound and voice,
     * then moves to the next pause.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // Sound is on unless "pito" has been stored as false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String sayText1 = getResources().getString(R.string.pausa);
            String sayText = sayText1 + spokenText;
            voiceSpeaker.speak(sayText);
        }
        navigateTo(new ExercisePauseThreeFragment());

    }


    /**
     * Replaces the content of content_main with the given fragment.
     */
    public void navigateTo(Fragment fragment) {
        final FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
