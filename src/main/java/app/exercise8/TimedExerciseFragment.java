/*
 * Drives a timed exercise screen whose content comes from PainEnt01's title14, desc14, gif14 and
 * video14 fields, with title15 kept as the cue for what follows. onCreateView wires info, resume,
 * pause and the two navigation buttons, then starts a countdown of secsEx seconds. Each tick
 * either redraws the seconds label and the progress bar and stores remainingMillis, or cancels
 * itself if paused or skipped is set. An unflagged finish alerts, speaks and replaces this screen
 * with PauseExerciseFragmentF. The left button goes to PauseExerciseFragmentE, and the right
 * button also goes to PauseExerciseFragmentF.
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

import app.exercise.pause3.PauseExerciseFragmentE;
import app.exercise.pause3.PauseExerciseFragmentF;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class TimedExerciseFragment extends Fragment {

    private TextView timerText;

    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;

    private SharedPreferences preferences;

    String imageUrl;
    String videoUrl;
    String title;
    String description;
    /**
     * Spoken with the pause prefix on the right button and at finish; it is loaded from
     * PainEnt01.title15.
     */
    String voiceCue;

    private SpeechHelper speaker = null;

    /**
     * Read by each tick and each finish. Only the resume listener resets it.
     */
    private boolean paused = false;
    /**
     * Refers to whichever timer was started last, so resume can cancel it before starting the next
     * one.
     */
    private TickCountdownTimer countdown;

    /**
     * Raised by either navigation button, so the abandoned timer neither ticks on nor navigates
     * when it ends.
     */
    private boolean skipped = false;

    /**
     * Updated by each running tick and used as the length of the timer built on resume. It is 0
     * before any tick.
     */
    private long remainingMillis = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // === Inflar el layout ===
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // === Configurar título ===

        title = PainEnt01.title14;
        description = PainEnt01.desc14;
        imageUrl = PainEnt01.gif14;
        videoUrl = PainEnt01.video14;
        voiceCue = PainEnt01.title15;


        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(title);

        // === GIF ===
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(imageUrl)
                .into(gifView);


        // === Datos para vista detallada ===
        String textViewTitle = title;
        // The info lambda uses these copies taken at creation time.
        String textViewDescription = description;
        String gifImage = imageUrl;
        String videoImage = videoUrl;

        // === Ícono de herramienta ===
        ImageView toolImage = view.findViewById(R.id.ejer14);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // The icon height is forced to 100 px through its layout params.
        toolImage.getLayoutParams().height = 100;

        // === Botón info ===
        LinearLayout infoButton = view.findViewById(R.id.info);
        // Sets paused so the countdown halts at its next tick while the detail activity is open;
        // only the resume button starts it again.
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
        // The same secsEx value sets the length here and the progress divisor below.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        // === Botón continuar ===
        ImageView resume = view.findViewById(R.id.continuar);
        // The timer being replaced is cancelled just before the new start. Both flags are cleared
        // first, or the new timer's first tick would cancel it.
        resume.setOnClickListener(v -> {

            gifView.startAnimation();
            paused = false;
            skipped = false;
            // A resumed run is as long as the time left at the last stored tick.
            final long duration = remainingMillis;

            TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipped) {
                        long seconds = millisUntilFinished / 1000; // Convert milliseconds to seconds
                        timerText.setText(String.valueOf(seconds));
                        // Progress in percent of durationSeconds. For 45 s the divisor is 450, so
                        // 45000 ms gives 100, 22500 gives 50 and 449 gives 0.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    } else {
                        // Stopping happens here, not in the buttons: they only raise the flags.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Blocks the alert, the speech and the transition for a timer that ended after
                    // being paused or abandoned.
                    if (paused || skipped) {
                        return;
                    }
                    onCountdownFinished();
                }
            };
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();
            if (preferences.getBoolean("voz", true)) {
                String sn_continue = getResources().getString(R.string.sn_weiter);
                speaker.speak(sn_continue);
            }
        });

        // === Botón pausa ===
        ImageView pause = view.findViewById(R.id.pausa);
        // The GIF stops at once, but the countdown stops at its next tick.
        pause.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                speaker.speak(sn_pause);
            }
            paused = true;
        });


        // === Navegación ===
        ImageView left = view.findViewById(R.id.left);
        // Flags go up before the transaction, so the old timer cancels on its next tick and never
        // fires onCountdownFinished once this fragment is gone.
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String pause_cue = getResources().getString(R.string.pausa);
                speaker.speak(pause_cue + title);
            }
            showFragment(new PauseExerciseFragmentE());
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String pause_cue = getResources().getString(R.string.pausa);
                speaker.speak(pause_cue + voiceCue);
            }

            showFragment(new PauseExerciseFragmentF());
        });

        // === Progress bar y contador de tiempo ===
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward its opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // === Inicializar y ejecutar temporizador principal ===
        speaker = new SpeechHelper();
        // Created after the listeners are attached, which works because clicks arrive only after
        // onCreateView returns.
        speaker.init(getActivity());

        // 45 s becomes 45000 ms for the first run.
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
        // Guards against two timers writing to the same views if the view is built again.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }

     public void showFragment(Fragment fragment) {
        // Puts the given fragment into content_main in place of this one; commit() schedules
        // rather than executes it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    private void onCountdownFinished() {
        // Zeroes the bar, since the final tick may stop above zero. The finish then alerts if
        // "pito" is on, speaks the pause string plus voiceCue if "voz" is on, and moves to
        // PauseExerciseFragmentF.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String pause_cue = getResources().getString(R.string.pausa);
            speaker.speak(pause_cue + voiceCue);
        }

        showFragment(new PauseExerciseFragmentF());

    }


    @Override
    public void onPause() {
        super.onPause();
        // onResume brings back only the GIF. The paused flag set here keeps the countdown stopped
        // until the resume button is pressed.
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
