/*
 * Runs the rest countdown shown before the exercise held in WaEnt02's title8, description8,
 * gifUrl8 and videoUrl8, with title7 as the previous one. onCreateView fills the screen, wires the
 * buttons and starts a countdown of restSeconds seconds that ticks every 100 ms. Each tick writes
 * the seconds and a percentage to the views and saves remainingMillis. The buttons and onPause set
 * the interrupted and navigating flags, which every tick and onFinish read; only the continue
 * button clears them and starts a new timer from remainingMillis. Finishing or the right button
 * opens ExerciseFragmentTwo, and the left button opens ExerciseFragmentOne2.
 */
package exercise.pause3;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise16.ExerciseFragmentOne2;
import app.exercise16.ExerciseFragmentTwo;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentTwo extends Fragment {

    /**
     * Filled from WaEnt02 in onCreateView; title is the upcoming exercise, spoken when moving on,
     * and previousTitle is spoken when going back.
     */
    String title;
    String description;
    String gifUrl;
    String previousTitle;
    String videoUrl;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Rest length in seconds; also the base of the progress divisor.
     */
    private int pauseSeconds;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue;
     * while true, ticks cancel the timer and onFinish does nothing.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which replace the fragment, so a leftover timer
     * cannot navigate a second time.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last unhindered tick, the starting point for continue; stays 0
     * until the first tick.
     */
    private long remainingMillis = 0;
    // Declare GifImageView
    private GifImageView gifView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The view is returned with the countdown already running.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WaEnt02.title7;
        title = WaEnt02.title8;
        description = WaEnt02.description8;
        gifUrl = WaEnt02.gifUrl8;
        videoUrl = WaEnt02.videoUrl8;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // The animation of this GIF is later stopped and started by the pause, info and continue
        // handlers and by the lifecycle methods.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // The ejer8 icon gets the ic_ejercicios drawable, a color_rojo_dark tint in SRC_IN mode
        // and a layout height of 100 pixels.
        ImageView ejercicio8 = view.findViewById(R.id.ejer8);
        ejercicio8.setImageResource(R.drawable.ic_ejercicios);
        ejercicio8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio8.getLayoutParams().height = 100;

        // Local copies for the info listener, fixed at the values the fields had when the view was
        // built.
        String titulo2 = title;
        String desc2 = description;
        String ima = gifUrl;
        String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and the countdown, and the user must
                // press continue to resume it afterwards.
                gifView.stopAnimation();
                interrupted = true; // Señal para detener el timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", ima);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Inicializar SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless restSeconds is a plain decimal
        // integer, which would abort view creation.
        pauseSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rota 180 grados, cambiando la direccion de la animacion
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full pause in milliseconds; for example, 30 seconds gives 30000.
        long segundosRest = pauseSeconds*1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a flag is raised: the running timer sees it on its next tick, about 100 ms
                // later, and cancels itself, leaving remainingMillis at the last shown value.
                gifView.stopAnimation();
                interrupted = true; // Señal para detener el timer
                if(preferences.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
            }
        });

        // Vuelve al ejercicio anterior
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before replacing the fragment so the old timer neither
                // updates views nor navigates afterwards.
                interrupted = true; // Señal para detener el timer
                navigating = true;
                if(preferences.getBoolean("voz", true))
                {
                    String nombre = previousTitle;
                    speaker.speak(nombre);
                }
                replaceFragment(new ExerciseFragmentOne2());
            }
        });

        // Salta la pausa y pasa al siguiente ejercicio
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the upcoming title, the same one the finished countdown announces.
                interrupted = true; // Señal para detener el timer
                navigating = true;
                if(preferences.getBoolean("voz", true))
                {
                    String nombre = title;
                    speaker.speak(nombre);
                }
                replaceFragment(new ExerciseFragmentTwo());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(preferences.getBoolean("voz", true))
                {
                    String playing = getResources().getString(R.string.sn_weiter);
                    speaker.speak(playing);
                }

                // The flags must be cleared before the new timer runs, or it would cancel itself
                // on its first tick.
                gifView.startAnimation();
                interrupted = false;
                navigating = false;

                long missingTime = remainingMillis;

                // A timer still running, as when continue is pressed without a pause, is cancelled
                // so only one countdown updates the views.
                if (timer != null) {
                    timer.cancel();
                }
                // Unlike the first timer, this one plays no alert when it finishes, speaks nothing
                // and leaves the progress bar as it was.
                timer = new TickCountdownTimer(missingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!interrupted &! navigating) // Verificar la señal de interrupción en cada tick
                        {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full pause, so the bar continues from
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Detener el timer inmediatamente
                        }

                    }
                    @Override
                    public void onFinish() {
                        if (interrupted || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentTwo());
                    }
                };
                timer.start();
            }
        });

        // On a fresh instance timer is null; if the view is built again for the same instance, the
        // older countdown is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(segundosRest, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The non-short-circuit & gives the same result as &&: views update only while
                // neither flag is set.
                if (!interrupted &! navigating) // Verificar la señal de interrupción en cada tick
                {
                    // Integer division truncates, so 4999 ms shows 4 and the last second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause left: millis / (pauseSeconds * 1000) * 100 reduces
                    // to millis / (pauseSeconds * 10); with 30 seconds, 15000 ms gives 15000 / 300
                    // = 50.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Detener el timer inmediatamente
                }

            }
            @Override
            public void onFinish() {

                // Because onPause sets interrupted, a countdown ending while paused returns here
                // instead of committing a fragment transaction.
                if (interrupted || navigating) {
                    return;
                }
                // Reproduce el pito si está habilitado en las preferencias
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if(preferences.getBoolean("voz", true))
                {
                    String nombre = title;
                    speaker.speak(nombre);
                }

                // The last tick may have left the bar slightly above zero.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragmentTwo());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el fragmento se pausa
        gifView.stopAnimation();
        // onResume restarts only the GIF, not the countdown, so the timer stays stopped until
        // continue is pressed.
        interrupted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reanudar el GIF cuando el fragmento vuelve a ser visible
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Asegurarse de detener el GIF cuando el fragmento se detiene
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main without addToBackStack, so Back does not return to
     * this pause; commit schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
