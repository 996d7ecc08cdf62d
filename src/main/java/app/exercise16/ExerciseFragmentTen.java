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
import exercise.pause3.ExercisePauseFragment;
import exercise.pause3.SecondExercisePauseFragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed exercise screen for slot 10 of WaEnt02. The left button goes back to
 * ExercisePauseFragment. The right button and the end of the countdown go forward to
 * SecondExercisePauseFragment.
 */
public class ExerciseFragmentTen extends Fragment {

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
     * Remaining milliseconds as of the last processed tick. The continue button restarts the
     * countdown from this value.
     */
    private long tiempo = 0;






    // Reutilizable para reemplazar fragmentos
    public void replaceContent(Fragment fragment) {
        // This replaces the content of R.id.content_main. Every navigation path here goes through
        // it.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);




        // Slot 10 supplies this screen's content. Slot 11's title is used as the upcoming exercise
        // in the voice cues.
        title = WaEnt02.title10;
        description = WaEnt02.description10;
        gifUrl = WaEnt02.gifUrl10;
        videoUrl = WaEnt02.videoUrl10;
        voiceText = WaEnt02.title11;

        TextView text = root.findViewById(R.id.titulo);
        text.setText(title);

        gifView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These final copies are captured by the info click listener.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = root.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown. The running timer cancels itself
                // on its next tick.
                paused=true;
                Intent int02 = new Intent(getContext(), DetailActCls.class);

                int02.putExtra("titulo", titulo);
                int02.putExtra("desc", desc);
                int02.putExtra("gif", gif);
                int02.putExtra("video", video);
                startActivity(int02);
            }
        });



        // The "voz" and "pito" flags both default to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo del ejercicio en segundos
        durationSeconds = Integer.parseInt(WaEnt02.exerciseSeconds);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {gifView.startAnimation(); paused=false; skipped = false;

                // A new timer is started from the saved remaining time, and the previous timer is
                // cancelled first.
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
                        // The pause and skip flags take effect on the next tick, up to 100 ms
                        // later, when the timer cancels itself.
                        if (!paused && !skipped) {
                            // Actualizamos el texto del TextView con los segundos
                            timerText.setText("" + millisUntilFinished / 1000);
                            // This gives the percentage of time left. For a 20 s exercise, 5000 ms
                            // remaining gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);

                            // This saves the remaining time for a later resume.
                            tiempo = millisUntilFinished;
                        } else {
                            this.cancel();

                        }
                    }

                };
                timer.start();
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

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so that the running timer stops updating
                // views.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Reproducimos la voz del siguiente ejercicio
                    String txt = getResources().getString(R.string.pausa);
                    // Going back announces this screen's own title rather than the next one.
                    voiceSpeaker.speak(txt + title);
                }
                replaceContent(new ExercisePauseFragment());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Reproducimos la voz del siguiente ejercicio
                    String txt = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(txt + voiceText);
                }
                replaceContent(new SecondExercisePauseFragment());

            }
        });

        // Barra de progreso del temporizador
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is rotated so that it drains from the opposite side.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);

        // Generador de la sintesis de voz
        voiceSpeaker = new SpeechHelper();
        // The speaker is set up before the first countdown starts. Click handlers rely on it
        // afterwards.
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
     * This is reached only when a timer runs to zero uncancelled. It resets the bar, optionally
     * rings the bell and announces slot 11, then moves to SecondExercisePauseFragment.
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

        replaceContent(new SecondExercisePauseFragment());
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the fragment pauses counting. onResume restarts only the animation, so the user
        // must press continue to resume the countdown.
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
