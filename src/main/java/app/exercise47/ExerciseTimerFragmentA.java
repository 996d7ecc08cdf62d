/*
 * Runs one timed exercise screen. It reads title12, desc12, gifUrl12, videoUrl12, title13 and
 * exerciseSeconds from static fields of M06Act, then shows the title and GIF and counts down with
 * a TickCountdownTimer that drives a seconds label and a reversed progress bar. Handlers never
 * stop a timer directly: they set isPaused or isSkipping, the running timer cancels itself on its
 * next tick, and onFinish ignores the end. Continue builds a fresh timer from remainingMillis. A
 * finished count, or the left or right button, replaces content_main with a pause fragment, with
 * optional beep and speech set by the "voz" and "pito" preferences.
 */
package app.exercise47;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise44.ExercisePauseFirst;
import app.exercise44.ExercisePauseSecond;

public class ExerciseTimerFragmentA extends Fragment {

    // Datos del ejercicio leídos desde M06Act
    String exerciseTitle, exerciseDescription, gifUrl, videoUrl, nextExerciseName;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole exercise length in seconds, parsed from M06Act.exerciseSeconds; every progress update
     * divides by it.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;

    /**
     * Set by pause, the info block, onPause and both skip buttons, and cleared only by continue;
     * each tick of a running timer checks it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with isPaused by left and right, so a timer still running after the fragment is
     * replaced neither updates views nor calls onCountdownFinished.
     */
    private boolean isSkipping = false;
    /**
     * Last millisUntilFinished stored by onTick. It stays 0 until the first tick, and continue
     * starts its new timer from it.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Leer datos compartidos desde M06Act
        exerciseTitle = M06Act.title12;
        exerciseDescription = M06Act.desc12;
        gifUrl = M06Act.gifUrl12;
        videoUrl = M06Act.videoUrl12;
        nextExerciseName = M06Act.title13;

        // Mostrar título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        // Cargar GIF de ejercicio
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Preparar detalles para mostrar al tocar
        final String tit = exerciseTitle;
        final String des = exerciseDescription;
        final String gif = gifUrl;
        final String vid = videoUrl;

        // Configurar icono de herramienta
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels, not dp, and is set before the first layout pass, so it applies
        // without another layout request.
        ejer.getLayoutParams().height = 100;

        // Detectar clic en el bloque para ir a pantalla de detalles
        LinearLayout ejerciciolayout = view.findViewById(R.id.info);
        ejerciciolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses: the count stays stopped after returning from the details screen
                // until continue is pressed, since nothing here or in onResume clears isPaused.
                gifView.stopAnimation();     // Detener GIF antes de salir
                isPaused = true; // Pausar temporizador
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Obtener preferencias de usuario (voz y pitido)
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Obtener duración del ejercicio desde M06Act
        String dura = M06Act.exerciseSeconds;
        // Throws NumberFormatException unless exerciseSeconds is an integer string; it must also
        // be positive, because onTick divides by durationSeconds * 10.
        int duracion = Integer.parseInt(dura);
        durationSeconds = duracion;

        // Botón CONTINUAR: reanudar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();  // Reanudar GIF
                isPaused = false;
                isSkipping = false;
                // Resumes from the last tick, not the full duration: if paused with 12400 ms left,
                // the new timer runs 12400 ms.
                long timerLength = remainingMillis;
                // Each press starts a new timer. The earlier one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerLength, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags set by a handler reach the timer only here, so a paused or skipped
                        // timer cancels itself on its first tick after the change.
                        if (isPaused || isSkipping) {
                            this.cancel();
                            return;
                        }
                        // Integer division truncates, so 12400 ms shows as 12.
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));
                        // Scales the remaining time so the full duration maps to 100. With
                        // durationSeconds 30 and 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        // Stored after the views update, so a later continue resumes from the time
                        // last shown.
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a cancelled or skipped count from also moving to the next screen.
                        if (isPaused || isSkipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // Spoken after the new timer starts. "voz" counts as enabled when the preference
                // has never been set.
                if (prefs.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(weiterText);
                }
            }
        });

        // Botón PAUSAR
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);
                }
                // The running timer sees this on its next tick and cancels itself; remainingMillis
                // keeps the last shown value for continue.
                isPaused = true;
            }
        });

        // Botón anterior (saltar a pausa previa sin seguir contando)
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer can neither
                // tick nor finish into onCountdownFinished.
                isPaused = true;
                isSkipping = true;
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own title, not the next
                    // one.
                    String textoSiguiente = getResources().getString(R.string.pausa) + exerciseTitle;
                    speechHelper.speak(textoSiguiente);
                }
                // Goes to ExercisePauseFirst, while right and a finished count both go to
                // ExercisePauseSecond.
                showFragment(new ExercisePauseFirst());
            }
        });

        // Botón siguiente (avanza a pausa sin seguir contando)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isSkipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String textoSiguiente = getResources().getString(R.string.pausa) + nextExerciseName;
                    speechHelper.speak(textoSiguiente);
                }
                showFragment(new ExercisePauseSecond());
            }
        });

        // Configurar barra de progreso invertida (decreciente)
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar makes the falling progress value empty it from the opposite end.
        progressBar.setRotation(180f);

        // Configurar temporizador visual (texto)
        timerText = view.findViewById(R.id.timer);

        // Inicializar motor de voz
        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());

        // Iniciar temporizador inicial
        long timerLength = durationSeconds * 1000;
        // Null on a fresh instance; if onCreateView runs again on this same instance, the old
        // timer is cancelled here first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerLength, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipping) {
                    this.cancel();
                    return;
                }
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return view;
    }

    // Al pausar el fragmento (por background)
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();    // Detener GIF
        // Backgrounding pauses the count, but onResume restarts only the GIF, so the user must
        // press continue.
        isPaused = true;
    }

    // Al reanudar el fragmento
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();    // Reanudar GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Se activa al terminar el temporizador del ejercicio
    private void onCountdownFinished() {
        // The last tick can leave a value above 0 (300 ms left of 30 s gives 1), so the bar is
        // emptied here.
        progressBar.setProgress(0);

        // Reproducir pitido si está habilitado
        if (prefs.getBoolean("pito", true)) {
            // "pito" counts as enabled when the preference has never been set.
            AlertSound.playAlert(getActivity());
        }

        // Reproducir voz de transición si está habilitada
        if (prefs.getBoolean("voz", true)) {
            String textoSiguiente = getResources().getString(R.string.pausa) + nextExerciseName;
            speechHelper.speak(textoSiguiente);
        }

        showFragment(new ExercisePauseSecond());
    }

    // Reemplazar el fragmento mostrado en content_main
    public void showFragment(Fragment fragment) {
        // This uses the manager that holds this fragment, so the replace removes this fragment
        // from content_main; commit runs asynchronously.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
