/*
 * Shows a timed exercise screen whose forward button is hidden, so the only ways out are the left
 * button to PauseExerciseFragmentF or the countdown finishing into FinalFragment. onCreateView
 * loads the PainEnt01 title15, desc15, gif15 and video15 values, wires the buttons and starts a
 * countdown of secsEx seconds. Two flags, paused and skipped, are checked by each tick: a set flag
 * makes the timer cancel itself and stops its finish step from navigating. Resuming builds a new
 * timer from remainingMillis, the last value a tick stored, after cancelling the one held in
 * countdown.
 */
package app.exercise8;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause3.PauseExerciseFragmentF;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class FinalExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SharedPreferences preferences;

    String imageUrl;
    String videoUrl;
    String title;
    String description;

    private SpeechHelper speaker = null;

    /**
     * Only the resume button sets this back to false. Pause, info, left navigation and onPause all
     * set it.
     */
    private boolean paused = false;
    /**
     * The latest started timer, kept so that starting another can cancel it first.
     */
    private TickCountdownTimer countdown;

    /**
     * Set only by the left button. It keeps a timer that ends after navigation from opening
     * FinalFragment on top of PauseExerciseFragmentF.
     */
    private boolean skipped= false;
    private int durationSeconds;
    /**
     * In milliseconds and updated on every unpaused tick; 0 until the first tick runs.
     */
    private long remainingMillis = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // === Inflar el layout ===
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // === Configurar título ===
        title = PainEnt01.title15;
        description = PainEnt01.desc15;
        imageUrl = PainEnt01.gif15;
        videoUrl = PainEnt01.video15;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(title);

        // === GIF ===
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(imageUrl)
                .into(gifView);


        // === Datos para vista detallada ===
        String textViewTitle = title;
        // Captured copies of the fields for the info lambda. The click sends these values, not
        // whatever the fields hold later.
        String textViewDescription = description;
        String gifImage = imageUrl;
        String videoImage = videoUrl;

        // === Ícono de herramienta ===
        ImageView toolImage = view.findViewById(R.id.ejer15);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this fixes the icon at 100 px.
        toolImage.getLayoutParams().height = 100;

        // === Botón info ===
        LinearLayout infoButton = view.findViewById(R.id.info);
        // Opening details pauses the countdown through the flag, and nothing restarts it on return
        // except the resume button. Extras are keyed titulo, desc, gif and video.
        infoButton.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", textViewTitle);
            intent.putExtra("desc", textViewDescription);
            intent.putExtra("gif", gifImage);
            intent.putExtra("video", videoImage);
            startActivity(intent);
        });

        // === Preferencias y timer ===
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt rejects a non-integer secsEx with NumberFormatException before any timer
        // exists.
        durationSeconds =  Integer.parseInt(PainEnt01.secsEx);


        // === Botón continuar ===
        ImageView resume = (ImageView) view.findViewById(R.id.continuar);
        // A new timer is created for each resume, and the previous one, held in countdown, is
        // cancelled first. Both flags are cleared before start so the new ticks are not cancelled
        // straight away.
        resume.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipped = false;
            // Picks up where the last tick left off, so a pause of any length costs at most one
            // tick interval of repeated time.
            final long duration = remainingMillis;
            // Crear y comenzar el temporizador con el tiempo restante
            TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipped) {
                        // Whole seconds, rounded down: 9999 ms shows 9.
                        long seconds = millisUntilFinished / 1000;

                        timerText.setText(String.valueOf(seconds));
                        // The result is a percentage of the full run. For a 20 s exercise the
                        // divisor is 200, so 20000 ms gives 100, 5000 gives 25 and 199 gives 0.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                        progressBar.setProgress(progress);
                        // Actualizar tiempo restante
                        remainingMillis = millisUntilFinished;
                    } else {
                        // A set flag stops this timer here, since the pause and navigation
                        // handlers never call cancel themselves.
                        cancel();
                    }
                }
                @Override
                public void onFinish() {
                    // Keeps a paused or abandoned timer from reaching the end screen.
                    if (paused || skipped) {
                        return;
                    }
                    // Acciones al finalizar el temporizador actual
                    onCountdownFinished();
                }
            };
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();
            // Speaks the continue string only when "voz" is true or absent.
            if (preferences.getBoolean("voz", true)) {
                String sn_continue = getResources().getString(R.string.sn_weiter);
                speaker.speak(sn_continue);
            }
        });

        // === Botón pausa ===
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                speaker.speak(sn_pause);
            }
            // The flag is set after the cue is queued. The countdown stops at its following tick,
            // and remainingMillis holds that tick's value.
            paused = true;
        });


        // === Navegación ===
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags before the replacement stops the old countdown at its next tick and
        // keeps its finish from firing. title is spoken after the pause string.
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String pause_cue = getResources().getString(R.string.pausa);
                speaker.speak(pause_cue + title);
            }

            showFragment(new PauseExerciseFragmentF());
        });
        ImageView right = view.findViewById(R.id.right);
        // GONE removes the forward button from the layout entirely, so no right-click handler is
        // needed here.
        right.setVisibility(View.GONE);

        // === Progress bar y contador de tiempo ===
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // === Inicializar y ejecutar temporizador principal ===
        speaker = new SpeechHelper();
        // The listeners above only read speaker when clicked, which is after this assignment.
        speaker.init(getActivity());

        // Full length of the first run, e.g. 20 s becomes 20000 ms.
        long duration = durationSeconds * 1000; // Convert seconds to milliseconds
        TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    long seconds = millisUntilFinished / 1000; // Convert milliseconds to seconds
                    timerText.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Keeps a single live timer if this instance builds its view more than once.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }

    public void showFragment(Fragment fragment) {
        // Swaps the given fragment into content_main. commit() queues the transaction instead of
        // running it immediately.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    private void onCountdownFinished() {
        // Acciones a realizar cuando el temporizador principal finaliza
        progressBar.setProgress(0);
        // Unlike the other exercise screens, the end shows the end string in the timer label and
        // stops the GIF before leaving.
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        // "pito" and "voz" both default to true; with voice on, the end string is spoken instead
        // of a next-exercise cue.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            speaker.speak(end);
        }
        showFragment(new FinalFragment());

    }


    @Override
    public void onPause() {
        super.onPause();
        // A paused flag left by onPause is not cleared by onResume, so only the resume button
        // restarts counting.
        gifView.stopAnimation();

        // Pausar el temporizador
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reanudar el GIF
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detener el GIF
    }



}
