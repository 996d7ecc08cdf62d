package app.exercise9;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause.ExercisePause10Fragment;
import exercise.pause.ExercisePauseNextFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseFragment extends Fragment {

    String title;
    String description;
    String imageUrl;
    String videoUrl;
    String instruction;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false; // Nuevo estado para saltar
    private long remainingMillis = 0; // Estado para el tiempo restante


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt04.title09;
        description = CoolEnt04.desc09;
        imageUrl = CoolEnt04.gifUrl09;
        videoUrl = CoolEnt04.videoUrl09;

        // The instruction is the next exercise's title. It is spoken when moving forward.
        instruction = CoolEnt04.title10;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        // GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifView);

        // These copies are read by the info click listener, so the title and media passed to the
        // detail screen are the ones loaded here.
        String tittle = title;
        String desc = description;
        final String gif = imageUrl;
        final String video = videoUrl;

        ImageView imageViewInfo = view.findViewById(R.id.ejer9);
        imageViewInfo.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewInfo.getLayoutParams();
        params.height = 100; // Nuevo alto en píxeles

        LinearLayout txtButton = view.findViewById(R.id.info);
        txtButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.stopAnimation();
                // Opening the detail screen stops the animation and marks the timer as paused.
                // Continue must be pressed to resume.
                paused = true;

                Intent actividad2 = new Intent(getContext(), DetailActCls.class);
                actividad2.putExtra("titulo",tittle);
                actividad2.putExtra("desc",desc);
                actividad2.putExtra("gif", gif);
                actividad2.putExtra("video",video);
                startActivity(actividad2);
            }
        });

        // Configuración de sonido y timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        seconds = Integer.parseInt(CoolEnt04.timeExercise);

        // Botón continue
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Reanudar animación
                gifView.startAnimation();

                paused = false;
                skipped = false;

                // Continuar el temporizador desde el tiempo restante
                long millisToCountDown = remainingMillis;
                // This timer starts from remainingMillis, the value the last tick saved, so
                // resuming goes on from where the pause left off rather than from the full
                // duration.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisToCountDown, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer that sees paused or skipped cancels itself on its next tick
                        // instead of only skipping the update. Continue clears both flags first,
                        // so a new timer can start and the stopped one never fires onFinish.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is remaining time as a percent of the full duration: with
                            // seconds = 30, 15000 ms left gives 15000 / 300 = 50. If seconds is 0,
                            // this divides by zero.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // Voice prompts are on by default. They are only skipped when the "voz" preference
                // has been set to false.
                if (prefs.getBoolean("voz", true)) {
                    String nextText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(nextText);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String nextPag = getResources().getString(R.string.sn_pause);
                    speaker.speak(nextPag);
                }

                paused = true;
            }
        });

        // Botón para saltar hacia atrás (left)
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick. Because of
                // that, onTimerFinished does not also replace the fragment after this manual move.
                paused = true;
                skipped = true; // Establecer que se ha saltado

                if (prefs.getBoolean("voz", true)) {
                    String nextText = getResources().getString(R.string.pausa) + title;
                    speaker.speak(nextText);
                }
                // Left leads to the pause screen before the next exercise, and right leads to the
                // pause screen for exercise 10. The voice line names this exercise's title or the
                // next instruction to match.
                replaceFragment(new ExercisePauseNextFragment());
            }
        });

        // Botón para saltar hacia adelante (right)
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true; // Establecer que se ha saltado

                if (prefs.getBoolean("voz", true)) {
                    String nextText = getResources().getString(R.string.pausa) + instruction;
                    speaker.speak(nextText);
                }
                replaceFragment(new ExercisePause10Fragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling percent visibly drain in the opposite
        // direction.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Inicializar el TTS
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed in int before widening to long. This matches the parsed seconds
        // value, which must be a whole number or parseInt throws while the view is built.
        long millisInFuture = seconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula as the resumed timer. Both must stay in step or the bar
                    // jumps on resume.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs when a timer finishes without being cancelled. It clears the bar, plays the beep if
     * "pito" allows it, announces the next exercise, then moves to the pause screen for exercise
     * 10.
     */
    private void onTimerFinished() {

        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String nextPag = getResources().getString(R.string.pausa) + instruction;
            speaker.speak(nextPag);
        }

        replaceFragment(new ExercisePause10Fragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();

        // Leaving the fragment marks the timer as paused, so it cancels on its next tick and does
        // not navigate away in the background.
        paused = true;
    }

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

    /**
     * Replaces the main content area without adding to the back stack, so Back does not return to
     * this exercise.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
