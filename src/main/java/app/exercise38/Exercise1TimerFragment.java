/*
 * Runs the timed screen for the first exercise in the sequence, reading M03Act's fields numbered
 * 01 for its own content and title02 for the next exercise. onCreateView fills the views, wires
 * the buttons, and starts a countdown of M03Act.exerciseSeconds seconds whose ticks update the
 * text, the bar and remainingMillis. The handlers and the timers share the paused and navigating
 * flags: a tick cancels its own timer once either flag is set, and play clears both flags and
 * builds a new timer from remainingMillis. The left arrow here acts as a second pause button. Only
 * the right arrow and an unflagged finish leave the screen, both to ExercisePauseFragment2.
 */
package app.exercise38;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause19.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

/**
 * Each path that creates a countdown cancels the one in timer first, so only one is live at a
 * time.
 */
public class Exercise1TimerFragment extends Fragment {

    /**
     * Assigned before the first timer starts in onCreateView, because every tick writes to these
     * views.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * The Glide target for gifUrl. Its animation follows play, pause, the left arrow, info and the
     * lifecycle callbacks.
     */
    private GifImageView gifView;

    /** Lector de voz (se crea de nuevo en onCreateView) */
    private SpeechHelper speechHelper = null;
    /**
     * Only play resets this to false. Pause, the left arrow, info and onPause all set it to true.
     */
    private boolean paused = false;
    /**
     * The countdown most recently started, kept so it can be cancelled before a replacement
     * starts.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false; // detiene el timer al navegar

    /** Tiempo restante en ms para reanudar donde estaba */
    private long remainingMillis = 0L;

    /** Duración total de este ejercicio en segundos */
    private int durationSeconds;
    /**
     * Holds the "voz" and "pito" switches, both read with true as the default.
     */
    private SharedPreferences prefs;

    // Parámetros recibidos del Activity anterior
    String exerciseTitle, exerciseDescription, gifUrl, exerciseVideoUrl, movimientoTitle;

    /** Maneja el final de la cuenta regresiva. */
    private void onCountdownFinished() {
        // Runs only when a timer ends with neither flag set. onFinish does not update the bar, so
        // it is zeroed here.
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        // Speaks the pause string joined directly to title02.
        if (prefs.getBoolean("voz", true)) {
            String prep = getResources().getString(R.string.pausa);
            // movimientoTitle ya representa el "nombre del siguiente ejercicio"
            speechHelper.speak(prep + movimientoTitle);
        }
        // The right arrow shares this destination, ExercisePauseFragment2.
        navigateTo(new ExercisePauseFragment2());
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The view is inflated unattached; the fragment manager attaches the returned view to
        // container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fields numbered 01 describe this exercise, and title02 names the one after it.
        exerciseTitle = M03Act.title01;
        exerciseDescription = M03Act.desc01;
        gifUrl = M03Act.gifUrl01;
        exerciseVideoUrl = M03Act.videoId01;
        movimientoTitle = M03Act.title02;

        // Título
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(exerciseTitle);

        // GIF
        gifView = rootView.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously, and its Glide request follows this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        // These copies are captured by the info listener and become the detail screen's extras.
        String title = exerciseTitle;
        String desc = exerciseDescription;
        String gif = gifUrl;
        String video = exerciseVideoUrl;

        // Ícono (recurso local)
        ImageView imageView = rootView.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp1 = imageView.getLayoutParams();
        // Only the height of the icon's current layout params is changed, to 100 px.
        int size = 100; // px
        lp1.height = size;
        lp1.height = size;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and sets paused; play later resumes the
                // countdown from remainingMillis.
                gifView.stopAnimation();
                paused = true; // pausamos el timer al abrir info
                // The extras are keyed "titulo", "desc", "gif" and "video".
                Intent int01 = new Intent(getContext(), DetailActCls.class);
                int01.putExtra("titulo", title);
                int01.putExtra("desc",   desc);
                int01.putExtra("gif",    gif);
                int01.putExtra("video",  video);
                startActivity(int01);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a non-integer string, and a value of 0 would
        // make the division in onTick throw ArithmeticException.
        durationSeconds = Integer.parseInt(M03Act.exerciseSeconds);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared and a fresh timer is built, because a cancelled timer is
                // never restarted.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Recrear el contador con el remainingMillis
                TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Truncated whole seconds, so 999 ms shows as 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the whole: with durationSeconds 20 the
                        // divisor is 200, so 10,000 ms gives 50. After a resume the base is still
                        // the full duration, so the bar picks up where it stopped.
                        int secondaryProgress = (int) ((millisUntilFinished / (durationSeconds * 10)));
                        progressBar.setProgress(secondaryProgress);
                        remainingMillis = millisUntilFinished; // actualizar progreso
                    }
                    @Override
                    public void onFinish() {
                        // A paused or departing screen lets the timer run out without a beep,
                        // speech or navigation.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // Cancels a timer that may still be running, for example when play is pressed
                // without pausing first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = tickCountdownTimer;
                tickCountdownTimer.start();
                if (prefs.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(pausar);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausar);
                }
                paused = true; // flag que detiene el onTick
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Identical to the pause button: stops the GIF, speaks the pause string when "voz"
                // is on, and sets paused. It does not set navigating or navigate.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausar);
                }
                paused = true;
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set both flags before navigating, so the running timer cancels itself, or its
                // onFinish returns, instead of navigating a second time.
                paused = true;      // detiene el timer actual
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String preparate = getResources().getString(R.string.pausa);
                    // movimientoTitle ya representa el "nombre del siguiente ejercicio"
                    speechHelper.speak(preparate + movimientoTitle);
                }
                // Same target as onCountdownFinished.
                navigateTo(new ExercisePauseFragment2());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it is drawn mirrored while its value falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // A new helper is created on every onCreateView and initialised before any timer can
        // finish and speak.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The int product is widened afterwards, so this holds up to 2,147,483 seconds. For
        // example, 20 s gives 20,000 ms.
        long durationMs = durationSeconds * 1000;

        // Iniciar la cuenta regresiva
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int secondaryProgress = (int) ((millisUntilFinished / (durationSeconds * 10)));
                progressBar.setProgress(secondaryProgress);
                remainingMillis = millisUntilFinished; // actualizar progreso
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Covers a repeated onCreateView on the same instance, so the timer from an earlier view
        // does not keep running.
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return rootView;
    }
    @Override
    public void onPause(){
        super.onPause();
        // Backgrounding sets paused, so the countdown cancels at its next tick. onResume only
        // restarts the GIF, and the timer waits for play.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    /** Navega a otro Fragment reemplazando el contenedor principal */
    public void navigateTo(Fragment fragment) {
        // Replaces the content of R.id.content_main. commit schedules the change, and
        // getFragmentManager requires the fragment to be attached.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
