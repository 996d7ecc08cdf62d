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

import app.exercise.pause27.ExercisePauseFragment2;
import app.exercise.pause27.ExercisePauseFragment3;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Exercise screen for item 2 of WaEnt10. When its countdown ends, it announces the next movement
 * (title3) and goes to ExercisePauseFragment3. The paused and skipped flags control every
 * countdown, and each timer cancels itself on its next tick once either flag is set.
 */
public class ExerciseTimerFragment2 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;

    /**
     * Set from WaEnt10.duration in onCreateView. It is both the starting length of the countdown
     * and the divisor for progress, so it must be assigned before any timer starts.
     */
    private int durationSeconds; // duración declarada en SECONDS
    private SpeechHelper speaker = null;

    /**
     * Only continuar cancels the held timer from outside. This flag makes the running one cancel
     * itself within about one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons before the fragment is replaced, so the timer left behind
     * stops instead of updating views that are no longer shown.
     */
    private boolean skipped = false;

    // Variable para recordar cuántos milisegundos faltan cuando se pausa
    private long remainingMillis = 0L;

    // ----------------------------------------------------------
    // Método para mostrar cualquier Fragment sustituyendo al actual
    // ----------------------------------------------------------
    public void showFragment(Fragment fragment) {
        // Swaps the fragment held in content_main for the given one.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    // Se llama cuando el temporizador termina; anuncia el siguiente movimiento y pasa a la pausa
    private void onTimerFinished() {
        // The bar is forced to 0 because the last tick can arrive before the time actually reaches
        // zero.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        // The spoken text is the pausa string followed by the next exercise title, held in
        // voiceText. Both preferences default to true.
        if (preferences.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.pausa) + voiceText);
        showFragment(new ExercisePauseFragment3());
    }
    /**
     * The title of the next movement (title3), spoken when moving on.
     */
    String voiceText; // ðŸŽ¤ voz per a moviment
    String title, description, imageUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Convertimos el XML del layout del fragment a una vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These fields come from index 2 of WaEnt10. voiceText deliberately reads index 3, which
        // is the one that follows.
        title = WaEnt10.exercise2;
        description = WaEnt10.desc2;
        imageUrl = WaEnt10.gif2;
        videoUrl = WaEnt10.video2;
        // ðŸŽ¤ Voz per a aquest moviment
        voiceText = WaEnt10.exercise3;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(imageUrl)
                .into(gifView);

        // These are final copies so the anonymous listener can capture them.
        final String titleArg = title;
        final String descArg = description;
        final String imageArg = imageUrl;
        final String videoArg = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8); // esto carga un drawable por ID, no desde URL
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // This pauses the countdown while the details activity is open. It stays paused on
                // return until continuar is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The keys titulo, desc, gif and video must match what DetailActCls reads.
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
        // BotÃ³n â€œcontinuarâ€ (reanudar)
        // ---------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A new timer starts from remainingMillis. The held timer is cancelled first, so
                // pressing this while a timer is still running never leaves two timers counting at
                // once.
                gifView.startAnimation();
                paused = false;
                skipped = false;  // si habÃ­amos saltado, lo desmarcamos para que reanude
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
                            // This gives a percentage from 100 to 0. For example, with a 40 s
                            // duration and 10000 ms left, 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Guardamos cuÃ¡ntos milisegundos faltan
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
        // BotÃ³n â€œpausaâ€ (parar el temporizador)
        // ---------------------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Solo cambiamos la bandera 'paused' a true.
                // El onTick dentro de cada temporizador verÃ¡ 'paused' y se cancelarÃ¡.
                if (preferences.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                // This just raises the flag. The running timer cancels on its next tick.
                paused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Going back sets both flags first, so no countdown can reach onTimerFinished
                // after the screen changes. The announcement uses this exercise's own title.
                skipped = true;
                // Anuncio por voz al saltar
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenTitle = title;
                    speaker.speak(text + spokenTitle);
                }
                showFragment(new ExercisePauseFragment2());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Skipping forward sets the same flags, but announces voiceText and goes to the
                // same pause screen as a normal finish.
                skipped = true;
                // Anuncio por voz al saltar
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenTitle = voiceText;
                    speaker.speak(text + spokenTitle);
                }
                showFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the decreasing value drain from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // ---------------------------------
        // Inicializamos SpeechHelper para que inicie el TTS
        // ---------------------------------
        speaker = new SpeechHelper();
        // The speaker must exist before any timer or button can call speak.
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
        gifView.stopAnimation();
        // The countdown is paused on this callback as well. It is not resumed automatically and
        // waits for continuar.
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
