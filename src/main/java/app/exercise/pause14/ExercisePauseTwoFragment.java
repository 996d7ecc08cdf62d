/*
 * Rest screen before exercise slot 14 of CoolEnt09. It leads to ExerciseThreeFragment when the
 * restSeconds countdown ends or right is tapped, and back to ExerciseTwoFragment on left.
 * onCreateView fills in the title, GIF and icon, wires the info, pause, left, right and continue
 * buttons, then starts countdown. Its onTick keeps the timer text, a 0 to 100 progress value and
 * timeRemaining current. The info, pause, left and right buttons and onPause reach the timer only
 * by setting isPaused or skipCountdown, which it checks on each tick and in onFinish. Continue
 * clears the flags and replaces countdown with a new timer started from timeRemaining.
 */
package app.exercise.pause14;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise28.ExerciseThreeFragment;
import app.exercise28.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseTwoFragment extends Fragment {

    String title, description, gifUrl, videoUrl, previousTitle;
    private int durationSeconds;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;

    /**
     * Cleared only by continue; onPause and the info, pause, left and right buttons set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons.
     */
    private boolean skipCountdown = false;
    private SpeechHelper speaker = null;
    /**
     * Remainder saved by the latest unpaused tick and used as the resume point; 0 before any tick
     * has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer; continue cancels it before reassigning, so the previous countdown
     * stops.
     */
    private TickCountdownTimer countdown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargar datos del ejercicio
        previousTitle = CoolEnt09.exerciseTitle13;
        // Slot 13 is the preceding exercise; only its title is used, for the spoken cue on left.
        title = CoolEnt09.exerciseTitle14;
        description = CoolEnt09.exerciseDesc14;
        gifUrl = CoolEnt09.exerciseGif14;
        videoUrl = CoolEnt09.exerciseVideo14;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imagen = view.findViewById(R.id.ejer14);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height set before the view is attached, so the first layout pass uses it.
        imagen.getLayoutParams().height = 100;

        // Fixed copies of the slot data, carried by the detail intent.
        final String tituloFinal = title;
        final String descFinal = description;
        final String gifFinal = gifUrl;
        final String videoFinal = videoUrl;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown stays stopped after DetailActCls closes: onStart restarts only the
                // GIF, so continue is needed to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        TextView textoPreparate = view.findViewById(R.id.textPausa);
        textoPreparate.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a positive int string: parseInt throws otherwise, and 0 would make the progress
        // divisor zero.
        durationSeconds = Integer.parseInt(CoolEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees reverses the direction in which the bar fills as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // int multiplication widened to long, e.g. 25 s gives 25000 ms.
        long countdownMillis = durationSeconds * 1000;

        ImageView pausaIcon = view.findViewById(R.id.pausa);
        pausaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer checks this flag on its next 100 ms tick and cancels itself there.
                isPaused = true;

                if (preferences.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    speaker.speak(mensaje);
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Makes the live timer cancel itself on its next tick, and its onFinish return
                // rather than navigate again.
                skipCountdown = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // Replaces this fragment at once, while the timer stops on its own through the
                // flags.
                navigateTo(new ExerciseTwoFragment());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                skipCountdown = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Skips the rest period to the next exercise without the alert sound that the
                // finished countdown plays.
                navigateTo(new ExerciseThreeFragment());
            }
        });

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    speaker.speak(mensaje);
                }

                gifView.startAnimation();
                isPaused = false;
                skipCountdown = false;

                // Stops the old timer so that only the new one writes the views and timeRemaining.
                if (countdown != null) {
                    countdown.cancel();
                }
                // Continues from the saved remainder at the same 100 ms interval; its onFinish
                // navigates without the beep or spoken title.
                countdown = new TickCountdownTimer(timeRemaining, 100) {
                    @Override
                    public void onFinish() {
                        if (isPaused || skipCountdown) {
                            return;
                        }
                        navigateTo(new ExerciseThreeFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipCountdown) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left of the full rest: with 10 s the divisor is 100, so
                            // 10000 ms gives 100, 4250 ms gives 42, and anything under 100 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                };
                countdown.start();
            }
        });

        // Rest countdown; when it ends, beeps, announces the exercise and moves on.
        countdown = new TickCountdownTimer(countdownMillis, 100) {
            @Override
            public void onFinish() {
                if (isPaused || skipCountdown) {
                    return;
                }
                // Plays the alert only when "pito" is on; like "voz", it defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Zeroes the bar, since the last tick can leave a small positive value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseThreeFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || skipCountdown) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
        };
        countdown.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown through its next tick while the fragment is paused; it resumes only
        // through continue.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF but not the countdown.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the contents of R.id.content_main using the parent fragment manager; the
     * transaction is committed without a back-stack entry.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
