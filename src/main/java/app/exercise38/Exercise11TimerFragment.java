/*
 * Runs the timed screen for the eleventh exercise in the sequence, using M03Act's fields numbered
 * 11 for its own content and title12 for the next exercise. onCreateView shows the title, GIF and
 * icon, then starts a countdown of M03Act.exerciseSeconds seconds. Every timer's ticks refresh the
 * seconds text, the progress bar and remainingMillis. The pause, info and navigation handlers stop
 * a timer only by setting the shared paused and navigating flags, and play clears both flags and
 * starts a new timer from remainingMillis. A timer that ends with neither flag set calls
 * onCountdownFinished, which goes to ExercisePauseFragment12. The left arrow goes to
 * PauseFragmentTwo instead.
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

import app.exercise.pause19.ExercisePauseFragment12;
import app.exercise.pause19.PauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

/**
 * The timer field holds at most one live countdown, because each creation path cancels the
 * previous timer before starting a new one.
 */
public class Exercise11TimerFragment extends Fragment {

    /**
     * Assigned late in onCreateView, but before the first timer starts, since each tick writes to
     * these views.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Glide loads gifUrl into this view, and play, pause, info and the lifecycle callbacks start
     * and stop its animation.
     */
    private GifImageView gifView;

    /** Lector de voz (se crea de nuevo en onCreateView) */
    private SpeechHelper speechHelper = null;
    /**
     * Play is the only place that sets this back to false. Pause, info, both arrows and onPause
     * all set it to true.
     */
    private boolean paused = false;
    /**
     * Kept so the current countdown can be cancelled before play or a new view starts another one.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false; // detiene el timer al navegar

    /** Tiempo restante en ms para reanudar donde estaba */
    private long remainingMillis = 0L;

    /** Duración total de este ejercicio en segundos */
    private int durationSeconds;
    /**
     * Supplies "pito" for the beep and "voz" for speech, each treated as true when the key is
     * missing.
     */
    private SharedPreferences prefs;

    // Parámetros recibidos del Activity anterior
    String exerciseTitle, exerciseDescription, gifUrl, exerciseVideoUrl, movimientoTitle;

    /** Maneja el final de la cuenta regresiva. */
    private void onCountdownFinished() {
        // The last tick may leave the bar above 0, and onFinish never touches it, so the bar is
        // cleared here.
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        // The pause string is followed directly by title12, with no separator added here.
        if (prefs.getBoolean("voz", true)) {
            String prep = getResources().getString(R.string.pausa);
            // movimientoTitle ya representa el "nombre del siguiente ejercicio"
            speechHelper.speak(prep + movimientoTitle);
        }
        // The right arrow uses the same target, so skipping and finishing both end at
        // ExercisePauseFragment12.
        navigateTo(new ExercisePauseFragment12());
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Passing attachToRoot false returns the view unattached; the fragment manager places it
        // in container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        exerciseTitle = M03Act.title11;
        exerciseDescription = M03Act.desc11;
        gifUrl = M03Act.gifUrl11;
        exerciseVideoUrl = M03Act.videoId11;
        movimientoTitle = M03Act.title12;

        // Título
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(exerciseTitle);

        // GIF
        gifView = rootView.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously; passing this fragment ties the Glide request to the
        // fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        // These copies are captured by the info listener and sent as extras to DetailActCls.
        String title = exerciseTitle;
        String desc = exerciseDescription;
        String gif = gifUrl;
        String video = exerciseVideoUrl;

        // Ícono (recurso local)
        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The icon's existing layout params are changed in place, and only the height is set, to
        // 100 px.
        ViewGroup.LayoutParams lp1 = imageView.getLayoutParams();
        int size = 100; // px
        lp1.height = size;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity stops the GIF and sets paused, so the countdown
                // stops and can be resumed from remainingMillis with play.
                gifView.stopAnimation();
                paused = true; // pausamos el timer al abrir info
                // The four extras use the keys "titulo", "desc", "gif" and "video".
                Intent int01 = new Intent(getContext(), DetailActCls.class);
                int01.putExtra("titulo", title);
                int01.putExtra("desc",   desc);
                int01.putExtra("gif",    gif);
                int01.putExtra("video",  video);
                startActivity(int01);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The string must parse as a nonzero integer. Otherwise parseInt throws
        // NumberFormatException, or the progress division in onTick divides by zero.
        durationSeconds = Integer.parseInt(M03Act.exerciseSeconds);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags here lets the new timer tick. The old timer, if still
                // running, is cancelled before the new one starts.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Recrear el contador con el remainingMillis
                TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and navigation stop it only through these flags. The timer is
                        // cancelled inside its own tick, up to 100 ms after the flag is set.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 4,999 ms is displayed as 4.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the full duration: with
                        // durationSeconds 40 the divisor is 400, so 20,000 ms gives 50 and 39,999
                        // ms gives 99.
                        int secondaryProgress = (int) ((millisUntilFinished / (durationSeconds * 10)));
                        progressBar.setProgress(secondaryProgress);
                        remainingMillis = millisUntilFinished; // actualizar progreso
                    }
                    @Override
                    public void onFinish() {
                        // Once a flag is set, running out of time neither beeps, speaks nor
                        // navigates.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = tickCountdownTimer;
                tickCountdownTimer.start();
                if (prefs.getBoolean("voz", true)) {
                    // Announces resuming only when "voz" is on.
                    String pausar = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(pausar);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here; the flag set below stops it at its next tick.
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
                // Set both flags before navigating, so the old timer cancels itself, or its
                // onFinish returns without navigating.
                paused = true;      // detiene el timer actual
                navigating = true;

                // Voz
                if (prefs.getBoolean("voz", true)) {
                    String preparate = getResources().getString(R.string.pausa);
                    // This speaks the current exercise's title, then the screen goes back to
                    // PauseFragmentTwo.
                    speechHelper.speak(preparate + exerciseTitle);
                }
                navigateTo(new PauseFragmentTwo());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigateTo, as on the left arrow, so a timer finishing
                // afterwards skips onCountdownFinished.
                paused = true;      // detiene el timer actual
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String preparate = getResources().getString(R.string.pausa);
                    // movimientoTitle ya representa el "nombre del siguiente ejercicio"
                    speechHelper.speak(preparate + movimientoTitle);
                }
                navigateTo(new ExercisePauseFragment12());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it is drawn mirrored as its value drops toward 0.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // A new speech helper is made on each onCreateView and initialised before the first timer
        // can finish and use it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Multiplied as int before widening to long, so this holds up to 2,147,483 seconds. For
        // example, 40 s becomes 40,000 ms.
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
        // onCreateView can run again on the same instance after its view is destroyed, so any
        // earlier timer is cancelled to leave only one countdown.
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
        // Sets paused so the countdown cancels at its next tick. onResume restarts only the
        // animation, so the timer resumes through play.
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
        // Swaps the fragment in R.id.content_main. commit schedules the transaction, and
        // getFragmentManager requires the fragment to be attached.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
