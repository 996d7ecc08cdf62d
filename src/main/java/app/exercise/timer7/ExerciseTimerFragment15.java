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

import app.exercise.pause27.ExercisePauseFragment1;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One exercise screen in a timed sequence. It shows the item stored under index 15 in WaEnt10,
 * counts down its duration, and on completion moves to CompletionFragment. Pause, resume and skip
 * all go through the paused and skipped flags. Every countdown reads these flags on each tick.
 */
public class ExerciseTimerFragment15 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;

    /**
     * Read in onCreateView from WaEnt10.duration. It is both the starting length of the countdown
     * and the divisor of the progress percentage, so it must be set before any timer starts.
     */
    private int durationSeconds; // duración declarada en SECONDS
    private SpeechHelper speaker = null;

    /**
     * Running timers never stop on their own. They check this flag at their next tick and cancel
     * themselves, so a pause takes effect within about 100 ms.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving for the pause screen. It makes any timer still running cancel itself
     * rather than touch views of the replaced fragment.
     */
    private boolean skipped = false;

    // Variable para recordar cuántos milisegundos faltan cuando se pausa
    private long remainingMillis = 0L;

    // ----------------------------------------------------------
    // Método para mostrar cualquier Fragment sustituyendo al actual
    // ----------------------------------------------------------
    public void showFragment(Fragment fragment) {
        // Replaces whatever occupies content_main with the given fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    // Se llama cuando el temporizador termina completamente
    private void onTimerFinished() {
        // The screen resets to 0 and the end text, because the final tick may stop before reaching
        // zero.
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        // The "pito" and "voz" preferences default to true, so sound and voice stay on until the
        // user turns them off.
        if (preferences.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.end));
        showFragment(new CompletionFragment());
    }

    String title, description, imageUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Convertimos el XML del layout del fragment a una vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every field here is fixed to index 15 of WaEnt10. A screen for another exercise reads a
        // different index.
        title = WaEnt10.exercise15;
        description = WaEnt10.desc15;
        imageUrl = WaEnt10.gif15;
        videoUrl = WaEnt10.video15;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(imageUrl)
                .into(gifView);

        // These are final copies, so the anonymous click listener below can capture them.
        final String titleArg = title;
        final String descArg = description;
        final String imageArg = imageUrl;
        final String videoArg = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8); // esto carga un drawable por ID, no desde URL
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details sets paused, so the countdown cancels itself while the other
                // activity is shown. The user has to press continuar to start it again.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls reads these extra keys, so a key must not be renamed on only one
                // side.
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
                // Resuming starts a new timer from the last saved remainingMillis. The held timer
                // is cancelled first, so pressing this while a timer is still running does not
                // leave a second timer counting alongside it.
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
                            // This gives a percentage from 100 down to 0. With 30 s total and
                            // 15000 ms left, 15000 / 300 = 50.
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
                // This only sets the flag. The running timer sees it on its next tick and cancels
                // itself.
                paused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before the fragment is replaced, so the countdown cancels on
                // its next tick and never calls onTimerFinished.
                skipped = true;
                // Anuncio por voz al saltar
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenTitle = title;
                    speaker.speak(text + spokenTitle);
                }
                showFragment(new ExercisePauseFragment1());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that as the value shrinks it empties from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // ---------------------------------
        // Inicializamos SpeechHelper para que inicie el TTS
        // ---------------------------------
        speaker = new SpeechHelper();
        // The speaker is created and initialised before the first timer starts, because
        // onTimerFinished and the buttons call speak on it.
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
                    // Si se paus oÃ³ se saltÃ³, cancelamos este temporizador actual
                    cancel();
                }
            }
        };
        timer.start();

        return view; // Devolvemos la vista inflada para que Android la muestre
    }

    // ---------------------------------
    // Detener la vista caÃ­da en bucle (pausar el GIF)
    // ---------------------------------
    @Override
    public void onPause() {
        super.onPause();
        // This sets paused here too, so the countdown stops whenever this callback runs. Coming
        // back does not restart the countdown, which waits for continuar.
        gifView.stopAnimation();
        paused = true;
    }

    // ---------------------------------
    // Reanudar la animaciÃ³n (GIF) cuando la Activity/Fragment vuelve a primer plano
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
