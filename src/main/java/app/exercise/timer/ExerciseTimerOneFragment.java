package app.exercise.timer;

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

import app.pause.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Runs one timed exercise with a countdown, a GIF and voice cues, then replaces itself in
 * R.id.content_main with CompletionFragment.
 */
public class ExerciseTimerOneFragment extends Fragment {
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private TextView timerText;

    private int totalSeconds;

    /**
     * The running timer reads these flags on every tick and cancels itself when either is set.
     * Pausing therefore takes effect within one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;

    /**
     * Holds the last value seen by a live tick. Continuar restarts the countdown from this value.
     */
    private long remainingMillis = 0;

    private SpeechHelper speaker = null;

    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Called from onFinish of whichever countdown is running. It resets the bar, stops the GIF,
     * plays the optional alerts and moves on.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        // Detener el GIF al terminar
        gifImageView.stopAnimation();
        // The "pito" and "voz" preferences default to true, so the sound and voice play unless the
        // user turned them off.
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getActivity());
        // Si está activado, reproducir la alerta de voz
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speaker.speak(text);
        }

        // Cuando el tiempo se agotó reemplazamos este fragmento por el siguiente
        showFragment(new CompletionFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data comes from static fields on EstMusc01. Fragment One reads the set
        // numbered 15.
        title = EstMusc01.exercise15Title;
        description = EstMusc01.exercise15Desc;
        gifUrl = EstMusc01.gif15Url;
        videoUrl = EstMusc01.video15Url;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);
        // Final copies let the anonymous click listener capture the values.
        final String finalExerciseTitle = title;
        final String finalExerciseDesc = description;
        final String finalExerciseGif = gifUrl;
        final String finalExerciseVideo = videoUrl;

        ImageView ex2 = rootView.findViewById(R.id.ejer15);
        ex2.setImageResource(R.drawable.ic_tool_8); // Establecer imagen
        ViewGroup.LayoutParams params = ex2.getLayoutParams();
        // The height is in raw pixels, not dp.
        params.height = 100; // Establecer altura en píxeles


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen only pauses the countdown. Continuar is needed to
                // resume it.
                paused = true; // Pausar la cuenta regresiva al hacer clic
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", finalExerciseTitle);
                intent.putExtra("desc", finalExerciseDesc);
                intent.putExtra("gif", finalExerciseGif); // Enviar la URL del GIF
                intent.putExtra("video", finalExerciseVideo); // Enviar la URL del VIDEO
                startActivity(intent);

            }
        });
        // This must be assigned before any listener or timer callback reads preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // exerciseSeconds must parse as a nonzero integer. Otherwise parseInt throws, or the
        // progress division divides by zero.
        totalSeconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // Reanudar el estiramiento del músculo

                long millis = remainingMillis;

                // Resuming always creates a new timer from remainingMillis. The old one is
                // cancelled first, even if it has not yet seen the flags, so only one timer runs.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {

                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));
                            // This maps the remaining time onto 0 to 100. For example, with 30 s,
                            // 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante para continuar luego donde fue pausado
                        } else {

                            // The cancel happens on the first tick after the flags change, and
                            // onFinish does nothing for a paused timer.
                            cancel(); // Cancelar el contador si se pausa o se avanza de página
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting skipping stops the countdown for good, so finishExercise is not reached
                // after the fragment is replaced.
                paused = true; // Pausar la cuenta regresiva al hacer clic
                skipping = true; // Marcar que se está saltando a otro fragmento
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                showFragment(new ExercisePauseOneFragment());

            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // This is the last exercise, so there is no forward skip.
        right.setVisibility(View.GONE); // Hace que el ImageView no sea visible

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Rotar el progressBar 180 grados
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The speaker is initialised after the click listeners are registered but before the first
        // timer starts. The voice in the listeners needs it.
        speaker.init(getActivity());

        // This is int arithmetic before it is widened to long. It stays exact while totalSeconds
        // is at most about 2.1 million.
        long millis = totalSeconds * 1000;

        // The initial countdown starts as soon as the view is created, with ticks every 100 ms.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {

                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el contador si se pausa o se avanza de página
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Only the flag is set here. onResume restarts the GIF but not the countdown, so the user
        // must press continuar.
        paused = true; // Pausar el contador cuando el fragment pierde el enfoque
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();


    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
