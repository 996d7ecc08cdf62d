package app.exercise16;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import exercise.pause3.PauseFragmentTwo;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Screen for one timed exercise. It shows the title and animation, counts down the exercise time,
 * and then moves on to PauseFragmentTwo when the time runs out or the right button is pressed.
 */
public class ExerciseFragmentOne extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;
    private GifImageView gifView;
    private int durationSeconds;
    String title,description;
    String voiceText;
    String gifUrl,videoUrl;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Remaining milliseconds as of the last tick that ran. The continue button restarts the
     * countdown from this value.
     */
    private long tiempo = 0;



    // Reutilizable para reemplazar fragmentos
    public void replaceContent(Fragment fragment) {
        // This swaps whatever is in R.id.content_main. Each exit path replaces this fragment, so
        // the view and its timers stop driving the screen.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);




        // The title, description and media come from the first slot of WaEnt02. voiceText holds
        // the second slot's title, which is announced as the next exercise.
        title = WaEnt02.title1;
        description = WaEnt02.description1;
        gifUrl = WaEnt02.gifUrl1;
        videoUrl = WaEnt02.videoUrl1;
        voiceText = WaEnt02.title2;

        TextView text = root.findViewById(R.id.titulo);
        text.setText(title);

        gifView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These final copies are captured by the info click listener. They hold the values
        // assigned just above.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = root.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // This stops the running countdown. The next tick sees paused and cancels that
                // timer, so time spent in the detail screen is not counted.
                paused=true;
                Intent int02 = new Intent(getContext(), DetailActCls.class);

                int02.putExtra("titulo", titulo);
                int02.putExtra("desc", desc);
                int02.putExtra("gif", gif);
                int02.putExtra("video", video);
                startActivity(int02);
            }
        });




        // The "voz" and "pito" flags are read from the default preferences. Both default to true
        // when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo del ejercicio en segundos
        durationSeconds = Integer.parseInt(WaEnt02.exerciseSeconds);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {gifView.startAnimation(); paused=false; skipped = false;

                // This starts a fresh timer from the saved remaining time, because a cancelled
                // timer is not reused. The old timer is cancelled first, so it cannot keep
                // running alongside.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {
                    // Se implementa el callback onFinish el cual se ejecutará
                    // cuando se cumpla el tiempo determinado
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    // Se implementa el callback onTick el cual se ejecutará
                    // cada 100 milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip are only flags. The timer notices them on its next tick,
                        // up to 100 ms later, and cancels itself there.
                        if (!paused && !skipped) {
                            // Actualizamos el texto del TextView con los segundos
                            timerText.setText("" + millisUntilFinished / 1000);
                            // This gives the percentage of time left. For a 30 s exercise, 15000
                            // ms remaining gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);

                            // This saves the remaining time so that a later continue resumes from
                            // this point.
                            tiempo = millisUntilFinished;
                        } else {
                            this.cancel();

                        }
                    }

                };
                timer.start();
                // The resume cue plays after the new timer has started.
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(texto);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(texto);
                }
                paused = true;
            }
        });

        // The left button behaves exactly like pause here. It stops the animation, speaks the
        // pause cue and sets paused.
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(texto);
                }
                paused = true;
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped keeps the running timer from updating views once this fragment has been
                // replaced.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Reproducimos la voz del siguiente ejercicio
                    String txt = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(txt + voiceText);
                }
                replaceContent(new PauseFragmentTwo());

            }
        });

        // Barra de progreso del temporizador
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is rotated so that it shrinks from the opposite side as the percentage falls.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);

        // Generador de la sintesis de voz
        voiceSpeaker = new SpeechHelper();
        // The speaker is created before the first timer starts. Click handlers also use it, but
        // they can only run after onCreateView returns.
        voiceSpeaker.init(getContext());

        // Tiempo total en milisegundos
        long totalTimeCountInMilliseconds = durationSeconds * 1000;

        // Se ejecuta el countdown timer
        // Para el primer parámetro (totalTimeCountInMilliseconds) se pasa el tiempo total
        // en milisegundos que se desea que dure el contador para que se cumpla el
        // tiempo establecido
        //
        // Para el segundo parámetro se pasa el tiempo de intervalo
        // el cual quiere que se implementen los pasos de cuenta atrás o el onTick en este caso
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTimeCountInMilliseconds, 100) {
            // Se implementa el callback onFinish el cual se ejecutará
            // cuando se cumpla el tiempo determinado
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            // Se implementa el callback onTick el cual se ejecutará
            // cada 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Actualizamos el texto del TextView con los segundos
                    timerText.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (durationSeconds*10));
                    progressBar.setProgress(progress);

                    tiempo = millisUntilFinished;
                } else {
                    this.cancel();

                }
            }
        };
        timer.start();


        return root;
    }

    /**
     * This runs when a timer reaches zero without being cancelled. It clears the bar, plays the
     * bell if "pito" is set and announces the next exercise if "voz" is set, then moves to the
     * pause screen.
     */
    private void finishExercise() {
        progressBar .setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            // Reproducimos el sonido de timbre
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            // Reproducimos la voz del siguiente ejercicio
            String txt = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(txt + voiceText);

        }

        replaceContent(new PauseFragmentTwo());
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the fragment pauses the countdown. onResume restarts only the animation, so
        // counting resumes only through the continue button.
        paused=true;

    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }
}
