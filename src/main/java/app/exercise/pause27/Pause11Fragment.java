/*
 * Runs the rest countdown that comes before the exercise stored in WaEnt10.exercise11: it shows
 * that exercise's title and GIF, then replaces itself with ExerciseElevenFragment when time runs
 * out. onCreateView sets up the controls and starts a TickCountdownTimer lasting WaEnt10.segRest
 * seconds. The click handlers and timer callbacks coordinate only through the paused and
 * navigating flags and remainingMillis. A pause makes the running timer cancel itself on its next
 * tick, and the continue button starts a new timer from the saved remainder. The lifecycle
 * callbacks toggle the GIF animation, and onPause also halts the countdown.
 */
package app.exercise.pause27;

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
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer7.ExerciseElevenFragment;
import app.exercise.timer7.ExerciseTenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Pause11Fragment extends Fragment {
    /**
     * Rest length in seconds, taken from WaEnt10.segRest. It sets both the first timer's length
     * and the progress divisor.
     */
    private int durationSeconds;
    private TextView timerText;
    private ProgressBar progressBar;

    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, details, back, forward and onPause, and cleared only by the continue button.
     * While either flag is set, ticks cancel the timer and onFinish does nothing.
     */
    private boolean paused = false, navigating = false;
    private TickCountdownTimer timer;

    /**
     * Updated on every unpaused tick so that the continue button can resume from the exact
     * remaining time.
     */
    private long remainingMillis = 0;

    //data....
    String previousTitle, title, description, gifUrl, videoUrl;

    private GifImageView gifView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 10's name is announced when the user goes back to it.
        previousTitle = WaEnt10.exercise10;
        title = WaEnt10.exercise11;
        description = WaEnt10.desc11;
        gifUrl = WaEnt10.gif11;
        videoUrl = WaEnt10.video11;

        TextView tTittle = view.findViewById(R.id.titulo);
        tTittle.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat
                .getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, because LayoutParams values are not density-scaled.
        imageView.getLayoutParams().height = 100;

        // info
        final String reallyLongTitle = title;
        final String reallyLongDesc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Leaving for the details activity pauses the countdown, and coming back does not
                // resume it on its own.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", reallyLongTitle);
                i.putExtra("desc", reallyLongDesc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // titulo e icono
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when segRest is not an integer string.
        durationSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the fill direction, so the bar drains toward the
        // opposite end.
        progressBar.setRotation(180); // carga descarga
        timerText = view.findViewById(R.id.timer);

        //---------- speech
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // botones
        // Inicializar el temporizador con la duración configurada
        long exerciseDurationMillis = durationSeconds * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The pause takes effect on the timer's next tick, within about 100 ms, and
                // remainingMillis keeps its last value.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(message);
                }
            }
        });

        ImageView bleft = view.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first keeps any late tick or finish from touching views or
                // navigating a second time.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // The back button returns to ExerciseTenFragment, the exercise before this rest.
                showFragment(new ExerciseTenFragment());
            }
        });


        ImageView bright = view.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // The forward button skips the remaining rest and opens ExerciseElevenFragment.
                showFragment(new ExerciseElevenFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para iniciar el ejercicio

                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(message);

                }
                gifView.startAnimation();

                // Clearing the flags first stops the new timer from cancelling itself on its first
                // tick.
                paused = false;
                navigating = false;

                // aqui iria una temporizador
                if (timer != null) {
                    timer.cancel();
                }
                // A new timer starts from the saved remainder. Example: pausing at 8300 ms resumes
                // with 8300 ms left.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest remaining: with 20 s the divisor is 200,
                            // so 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pausa el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends, it goes straight to the exercise, with no
                        // alert, no speech and no zeroing of the bar.
                        if (paused || navigating) {
                            return;
                        }
                        // Lógica que se ejecuta cuando el temporizador finaliza
                        showFragment(new ExerciseElevenFragment());
                    }
                };
                timer.start();
            }

        });


        // The guard matters only if the view is rebuilt on this same instance, where it stops the
        // earlier timer.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts immediately when the view is created.
        timer = new TickCountdownTimer(exerciseDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Actualiza el texto con el tiempo restante
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // Pausa el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reaching zero while paused or navigating must not trigger the next exercise.
                if (paused || navigating) {
                    return;
                }
                // Lógica que se ejecuta cuando el temporizador finaliza
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // Resets the bar that the last tick may have left slightly above zero.
                progressBar.setProgress(0);
                // aqui call the next fragment
                showFragment(new ExerciseElevenFragment());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Halts the countdown through the shared flag. It stays halted until the user presses
        // continue, because nothing clears the flag on resume.
        paused = true;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The countdown is not resumed here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }

    //************************************************************************************  Fragment navigation
    public void showFragment(Fragment fragment) {
        // Swaps content_main in the parent's manager without adding to the back stack, so back
        // navigation skips this screen.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
