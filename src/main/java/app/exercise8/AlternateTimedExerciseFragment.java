/*
 * Runs one timed exercise screen. onCreateView reads the title, description, GIF link and video
 * link from PainEnt01 fields, wires the buttons, then starts a countdown of PainEnt01.secsEx
 * seconds that redraws a seconds label and a progress bar. The paused and skipped flags are shared
 * by every handler and both timers: they make a running timer cancel itself at its next tick and
 * block its finish step. remainingMillis carries the last ticked time, so the resume button can
 * build a fresh timer from it. An undisturbed finish plays an alert, speaks a cue and swaps in
 * ExerciseTimerFragmentB, while the left and right buttons swap in ExerciseTimerFragmentA or B at
 * once.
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

import app.exercise.pause3.ExerciseTimerFragmentA;
import app.exercise.pause3.ExerciseTimerFragmentB;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class AlternateTimedExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;

    String imageUrl;
    String videoUrl;
    String title;
    String description;
    String voiceCue;

    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by the resume button; timers
     * read it on each tick instead of being cancelled directly.
     */
    private boolean paused = false;
    /**
     * Holds the timer started last, so a new one can cancel it first and at most one keeps writing
     * to the views.
     */
    private TickCountdownTimer countdown;

    /**
     * Set only by the left and right buttons; like paused, it makes the running timer cancel
     * itself and skip onFinish, so a replaced fragment does not navigate a second time.
     */
    private boolean skipped = false;

    /**
     * The millisUntilFinished of the latest tick. It starts at 0 and is what the resume button
     * counts down from.
     */
    private long remainingMillis = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // === Inflar el layout ===
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // === Configurar título ===
        title = PainEnt01.title2;
        description = PainEnt01.desc2;
        imageUrl = PainEnt01.gif2;
        videoUrl = PainEnt01.video2;
        // voiceCue is spoken after the pause string by the right button and at finish, while the
        // left button speaks title instead.
        voiceCue = PainEnt01.title3;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(title);

        // === GIF ===
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(imageUrl)
                .into(gifView);


        // === Datos para vista detallada ===
        String textViewTitle = title;
        // These locals, with textViewTitle above, keep the values read at this point and are what
        // the info click sends.
        String textViewDescription = description;
        String gifImage = imageUrl;
        String videoImage = videoUrl;

        // === Ícono de herramienta ===
        ImageView toolImage = view.findViewById(R.id.ejer2);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // The height is written straight into the existing layout params, in pixels, so the icon
        // is 100 px tall whatever the layout declares.
        toolImage.getLayoutParams().height = 100;

        // === Botón info ===
        LinearLayout infoButton = view.findViewById(R.id.info);
        // Stops the GIF and sets paused, so the countdown cancels on its next tick while the
        // detail screen is shown. Returning does not restart it: only the resume button does. Data
        // goes out under the keys titulo, desc, gif and video.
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
        // Integer.parseInt throws NumberFormatException if secsEx is not a plain integer string.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        // === Botón continuar ===
        ImageView resume = view.findViewById(R.id.continuar);
        // The earlier timer is cancelled and a new one is built from remainingMillis. The flags
        // must be cleared before start, or its first tick would cancel it.
        resume.setOnClickListener(v -> {


            gifView.startAnimation();
            paused = false;
            skipped = false;

            // Counting resumes from the last tick's value, so up to one tick interval of time is
            // counted again.
            final long duration = remainingMillis;

            TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipped) {
                        // Integer division floors the value, so 2999 ms shows as 2.
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));
                        // durationSeconds * 10 is the number of milliseconds in one percent. With
                        // 30 s the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299
                        // gives 0.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    } else {
                        // Cancelling from inside the tick is how pause and navigation actually
                        // stop this timer.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // A timer that reaches zero after a pause or a navigation must not run the
                    // finish step, because that would replace the fragment again.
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
            // "voz" defaults to true, so the spoken cue plays unless the preference is stored as
            // false.
            if (preferences.getBoolean("voz", true)) {
                String sn_continue = getResources().getString(R.string.sn_weiter);
                speaker.speak(sn_continue);
            }
        });

        // === Botón pausa ===
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                speaker.speak(sn_pause);
            }
            // The timer keeps running until its next tick sees this flag. remainingMillis keeps
            // that tick's value for resume.
            paused = true;
        });


        // === Navegación ===
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the transaction, so the running timer cancels on its next tick
        // and never calls onCountdownFinished after this fragment is gone.
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String pause_cue = getResources().getString(R.string.pausa);
                speaker.speak(pause_cue + title);
            }
            showFragment(new ExerciseTimerFragmentA());
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String pause_cue = getResources().getString(R.string.pausa);
                speaker.speak(pause_cue + voiceCue);
            }

            showFragment(new ExerciseTimerFragmentB());
        });

        // === Progress bar y contador de tiempo ===
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it from the opposite end, so it drains toward that
        // end as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // === Inicializar y ejecutar temporizador principal ===
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // The first run counts the full duration: for example, 30 s becomes 30000 ms. Its tick and
        // finish logic match the resume timer's.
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
        // If onCreateView runs again on this instance, the older timer is cancelled, so only one
        // updates the views.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever is in the content_main container with the given fragment; commit()
        // schedules the change rather than running it at once.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    private void onCountdownFinished() {
        // Clears the bar, which the last tick may have left above zero. The "pito" alert and the
        // "voz" cue both default to on and come before the move to ExerciseTimerFragmentB.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String pause_cue = getResources().getString(R.string.pausa);
            speaker.speak(pause_cue + voiceCue);
        }

        showFragment(new ExerciseTimerFragmentB());

    }


    @Override
    public void onPause() {
        super.onPause();
        // Setting paused makes the timer cancel itself on its next tick. onResume restarts only
        // the GIF, so the countdown stays stopped until the resume button is pressed.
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
