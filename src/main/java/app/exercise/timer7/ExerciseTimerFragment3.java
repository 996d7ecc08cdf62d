package app.exercise.timer7;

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

import app.exercise.pause27.ExercisePauseFragment3;
import app.exercise.pause27.ExercisePauseFragmentA;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Exercise screen for item 3 of WaEnt10. At the end of its countdown it announces title4 and goes
 * to ExercisePauseFragmentA. Pausing and skipping only raise the paused and skipped flags, and the
 * active timer cancels itself on the next tick.
 */
public class ExerciseTimerFragment3 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;

    /**
     * Comes from WaEnt10.duration. It sets the starting length of the countdown and is the divisor
     * for the progress percentage, so it must be set before either timer is created.
     */
    private int durationSeconds; // duración declarada en SECONDS
    private SpeechHelper speaker = null;

    /**
     * Timers cancel themselves on their next 100 ms tick once this is true. Only continuar cancels
     * the held timer from outside.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised before the fragment is replaced, so a leftover timer stops rather than updating the
     * old views or finishing.
     */
    private boolean skipped = false;

    // Variable para recordar cuántos milisegundos faltan cuando se pausa
    private long remainingMillis = 0L;

    // ----------------------------------------------------------
    // Método para mostrar cualquier Fragment sustituyendo al actual
    // ----------------------------------------------------------
    public void showFragment(Fragment fragment) {
        // Replaces the content of content_main with the given fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    // Se llama cuando el temporizador termina; anuncia el siguiente movimiento y pasa a la pausa
    private void onTimerFinished() {
        // The bar is set to 0 explicitly because the last tick may stop short of zero.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        // Announces the pausa string plus the next exercise title. Both the "pito" and "voz"
        // preferences default to true.
        if (preferences.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.pausa) + voiceText);
        showFragment(new ExercisePauseFragmentA());
    }
    /**
     * Title of the following exercise (title4), used for the announcements when moving on.
     */
    String voiceText; // 🎤 voz per a moviment
    String title, description, imageUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Convertimos el XML del layout del fragment a una vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This screen reads index 3 of WaEnt10, while voiceText takes index 4 from the next entry.
        title = WaEnt10.exercise3;
        description = WaEnt10.desc3;
        imageUrl = WaEnt10.gif3;
        videoUrl = WaEnt10.video3;
        // 🎤 Voz per a aquest moviment
        voiceText = WaEnt10.exercise4;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(imageUrl)
                .into(gifView);

        // These are final copies, so the listener below can capture them.
        final String titleArg = title;
        final String descArg = description;
        final String imageArg = imageUrl;
        final String videoArg = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8); // esto carga un drawable por ID, no desde URL
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown pauses while the details activity is open. On return it needs
                // continuar to restart.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extra keys must match what DetailActCls reads.
                intent.putExtra("titulo", titleArg);
                intent.putExtra("desc", descArg);
                intent.putExtra("gif", imageArg);
                intent.putExtra("video", videoArg);
                startActivity(intent);
            }
        });

        // Obtenemos las preferencias compartidas para luego leer "voz" y "pito"
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Leemos la duración declarada en segundos, la convertimos a entero
        // y la guardamos en durationSeconds
        durationSeconds = Integer.parseInt(WaEnt10.segExercise);


        // ---------------------------------
        // Botón “continuar” (reanudar)
        // ---------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // This starts a fresh timer from remainingMillis. The held timer is cancelled
                // first, so pressing it while a timer is still live does not leave two timers
                // running.
                gifView.startAnimation();
                paused = false;
                skipped = false;  // si habíamos saltado, lo desmarcamos para que reanude
                // Creamos un temporizador nuevo que comience con 'remainingMillis'
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a percentage from 100 to 0. For example, with a 20 s
                            // duration and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Guardamos cuántos milisegundos faltan
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        // ---------------------------------
        // Botón “pausa” (parar el temporizador)
        // ---------------------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Solo cambiamos la bandera 'paused' a true.
                // El onTick dentro de cada temporizador verá 'paused' y se cancelará.
                if (preferences.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                // This only raises the flag. The timer cancels on its next tick.
                paused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Going back stops the countdown through the flags, announces this exercise's
                // title, and goes to ExercisePauseFragment3.
                skipped = true;
                // Anuncio por voz al saltar
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenTitle = title;
                    speaker.speak(text + spokenTitle);
                }
                showFragment(new ExercisePauseFragment3());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Skipping forward announces the next title and goes to the same pause screen that
                // a normal finish uses.
                skipped = true;
                // Anuncio por voz al saltar
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenTitle = voiceText;
                    speaker.speak(text + spokenTitle);
                }
                showFragment(new ExercisePauseFragmentA());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the shrinking value empty from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // ---------------------------------
        // Inicializamos SpeechHelper para que inicie el TTS
        // ---------------------------------
        speaker = new SpeechHelper();
        // The speaker is created before any timer or button can call speak on it.
        speaker.init(getContext());

        // ---------------------------------
        // Arrancamos por primera vez el temporizador
        // ---------------------------------
        long totalMillis = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    // Guardamos los milisegundos restantes para usarlos en caso de pausa
                    remainingMillis = millisUntilFinished;
                } else {
                    // Si se paus oó se saltó, cancelamos este temporizador actual
                    cancel();
                }
            }
        };
        timer.start();

        return view; // Devolvemos la vista inflada para que Android la muestre
    }

    // ---------------------------------
    // Detener la vista caída en bucle (pausar el GIF)
    // ---------------------------------
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown pauses on this callback too. Only continuar resumes it.
        paused = true;
    }

    // ---------------------------------
    // Reanudar la animación (GIF) cuando la Activity/Fragment vuelve a primer plano
    // ---------------------------------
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
}
