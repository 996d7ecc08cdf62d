/*
 * Runs the countdown screen for the third exercise described by EstMusc01: it shows that
 * exercise's title and GIF, then counts down EstMusc01.exerciseSeconds while updating a number and
 * a rotated progress bar. The click handlers, the lifecycle callbacks and both timer callbacks
 * share the paused and skipping flags: setting either one makes the live timer cancel itself on
 * its next tick. remainingMillis lets the continue button start a new timer from where the old one
 * stopped. When time runs out, or right is pressed, the screen is replaced by
 * ExercisePauseFragment4, and left leads to ExercisePauseThreeFragment.
 */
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

import app.pause.ExercisePauseFragment4;
import app.pause.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerThreeFragment extends Fragment {
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private TextView timerText;

    private int totalSeconds;

    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by the
     * continue button, so a paused countdown never resumes without that click.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only left and right set this, alongside paused, just before replacing the fragment; onFinish
     * checks it so a timer that is still running cannot call finishExercise afterwards.
     */
    private boolean skipping = false;

    /**
     * Holds the last value seen on an unpaused tick and is 0 until the first one arrives; the
     * continue button builds its new timer from this value.
     */
    private long remainingMillis = 0;

    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    String title;
    String description;
    String nextTitle;
    String gifUrl;
    String videoUrl;

    /**
     * Reached only from onFinish when neither flag is set. Both preference keys default to true,
     * so when "pito" or "voz" is absent the alert plays and the next exercise's title is spoken
     * before the screen is replaced.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getActivity());
        // Si está activado, reproducir la alerta de voz
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + nextTitle);
        }

        // Cuando el tiempo se agotó reemplazamos el TimerFragment por el de la pausa del ejercicio
        showFragment(new ExercisePauseFragment4());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from static fields of EstMusc01 each time the view is built; the next exercise's
        // title is kept for the announcements made when moving on.
        title = EstMusc01.exercise3Title;
        description = EstMusc01.exercise3Desc;
        gifUrl = EstMusc01.gif3Url;
        videoUrl = EstMusc01.video3Url;
        nextTitle = EstMusc01.exercise4Title; // título del siguiente ejercicio


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);
        // These final locals are the values captured by the info listener below.
        final String finalExerciseTitle = title;
        final String finalExerciseDesc = description;
        final String finalExerciseGif = gifUrl;
        final String finalExerciseVideo = videoUrl;

        ImageView ex2 = rootView.findViewById(R.id.ejer3);
        ex2.setImageResource(R.drawable.ic_tool_8); // Establecer imagen
        ViewGroup.LayoutParams params = ex2.getLayoutParams();
        params.height = 100; // Establecer altura en píxeles


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);;

        // Stops the GIF, marks the countdown paused and opens DetailActCls with the four extras;
        // after returning, the countdown stays paused until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                paused = true; // Pausar la cuenta regresiva al hacer clic
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", finalExerciseTitle);
                intent.putExtra("desc", finalExerciseDesc);
                intent.putExtra("gif", finalExerciseGif); // Enviar la URL del GIF
                intent.putExtra("video", finalExerciseVideo); // Enviar la URL del VIDEO
                startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer,
        // which happens before any timer exists.
        totalSeconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is built; otherwise its first tick
                // would see them and cancel it at once.
                paused = false;
                skipping = false;
                // Reanudar el estiramiento del músculo

                long millis = remainingMillis;

                // A new countdown starts from remainingMillis each time. The previous one is
                // cancelled first, so only one timer runs.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {

                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));
                            // Gives the share of the full duration still left: with totalSeconds
                            // 30 and 15000 ms remaining, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante para continuar luego donde fue pausado
                        } else {

                            cancel(); // Cancelar el contador si se pausa o se avanza de página
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that was paused or left behind must not finish the exercise.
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
                // The flag alone does not stop the countdown; the timer cancels itself on its next
                // tick, and remainingMillis keeps the value from the last tick before the pause.
                paused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement so the timer, still live, cancels on
                // its next tick and its onFinish returns early.
                paused = true; // Pausar la cuenta regresiva al hacer clic
                skipping = true; // Marcar que se está saltando a otro fragmento
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the current title here, while right announces nextTitle.
                    speaker.speak(text + title);
                }

                showFragment(new ExercisePauseThreeFragment());

            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Goes to the same pause screen that finishExercise opens, but without the alert
                // sound.
                paused = true; // Pausar la cuenta regresiva al hacer clic
                skipping = true; // Marcar que se está saltando al siguiente fragmento
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + nextTitle);
                }

                showFragment(new ExercisePauseFragment4());

            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Rotar el progressBar 180 grados
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        // The speaker has to exist before the first timer starts, because finishExercise and every
        // handler call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // For example, 30 seconds gives 30000 ms.
        long millis = totalSeconds * 1000;

        // timer is null on the first build of the view; when onCreateView runs again on the same
        // instance, this stops the timer from the earlier view.
        if (timer != null) {
            timer.cancel();
        }
        // Same callbacks as the timer built by the continue button, with 100 passed as the tick
        // interval.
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
        // Leaving the screen pauses the countdown, and onResume does not undo this.
        paused = true; // Pausar el contador cuando el fragment pierde el enfoque

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts here; the countdown waits for the continue button.
        gifImageView.startAnimation();


    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Replaces whatever fragment R.id.content_main holds in the parent fragment manager; commit
     * schedules the transaction rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
