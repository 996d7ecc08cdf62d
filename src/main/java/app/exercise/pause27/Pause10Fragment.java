/*
 * Runs the rest countdown that comes before the exercise stored in WaEnt10.exercise10: it shows
 * that exercise's title and GIF, then replaces itself with ExerciseTenFragment when the count
 * reaches zero. onCreateView sets up every control and starts a TickCountdownTimer lasting
 * WaEnt10.segRest seconds. The timer callbacks and the click handlers share the paused and
 * navigating flags and remainingMillis. Pausing only sets a flag, and the running timer cancels
 * itself on its next tick. The continue button then builds a new timer from remainingMillis. The
 * lifecycle callbacks start and stop the GIF, and onPause also halts the countdown.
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

import app.exercise.timer7.ExerciseTenFragment;
import app.exercise.timer7.ExerciseTimerFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Pause10Fragment extends Fragment {
    /**
     * Rest length in seconds, parsed from WaEnt10.segRest. It is also the base of the divisor that
     * turns remaining milliseconds into the progress value.
     */
    private int durationSeconds;
    private TextView timerText;
    private ProgressBar progressBar;

    private SharedPreferences prefs;

    //speech play----
    private SpeechHelper speechHelper = null;
    /**
     * The click handlers and the timer callbacks both read these flags. If either one is set, the
     * next onTick cancels the timer and onFinish skips navigation. Only the continue button clears
     * both.
     */
    private boolean paused = false, navigating = false;
    private TickCountdownTimer timer;

    /**
     * Holds the last remaining time recorded by a tick that was not paused. The continue button
     * restarts the countdown from this value, so each live tick must store it.
     */
    private long remainingMillis = 0;

    //data....
    String previousTitle, title, description, gifUrl, videoUrl;

    private GifImageView gifView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name is used only when the back button announces it.
        previousTitle = WaEnt10.exercise9;
        title = WaEnt10.exercise10;
        description = WaEnt10.desc10;
        gifUrl = WaEnt10.gif10;
        videoUrl = WaEnt10.video10;

        TextView tTittle = view.findViewById(R.id.titulo);
        tTittle.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat
                .getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so the icon gets 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        //info---
        final String reallyLongTitle = title;
        final String reallyLongDesc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details screen pauses the countdown. Nothing resumes it on return,
                // so the user has to press the continue button.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", reallyLongTitle);
                i.putExtra("desc", reallyLongDesc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //titulo e icono
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when segRest is not a plain integer string.
        durationSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses its direction, so the filled part shrinks
        // toward the other end as the progress value falls.
        progressBar.setRotation(180); //carga descarga
        timerText = view.findViewById(R.id.timer);

        //---------- speech
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        //botones
        // Inicializar el temporizador con la duración configurada
        long exerciseDurationMillis = durationSeconds * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Nothing stops at once. The timer sees the flag on its next tick, within about
                // 100 ms, and cancels itself, so remainingMillis keeps the last value it recorded.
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
                // Both flags are set before the fragment is replaced, so a tick or finish that
                // arrives during the transaction changes no views and starts no second navigation.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // The back button returns to ExerciseTimerFragmentThree and skips the rest of the
                // countdown.
                showFragment(new ExerciseTimerFragmentThree());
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
                // The forward button jumps straight to the exercise and announces its title.
                showFragment(new ExerciseTenFragment());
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

                // The flags have to be cleared before the new timer runs, otherwise its first tick
                // would cancel it at once.
                paused = false;
                navigating = false;

                //aqui iria una temporizador
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from where the pause left off, ticking every 100 ms. Example: a pause at
                // 12400 ms restarts a 12400 ms countdown.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is durationSeconds×10, so the result is the percentage
                            // of the full rest still left. Example: with 30 s, 15000 / 300 = 50.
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
                        // If the countdown finishes after a resume, it only navigates. It plays no
                        // alert, makes no announcement and does not reset the bar to zero, unlike
                        // the first timer.
                        if (paused || navigating) {
                            return;
                        }
                        // Lógica que se ejecuta cuando el temporizador finaliza
                        showFragment(new ExerciseTenFragment());
                    }
                };
                timer.start();
            }

        });


        // On a first creation timer is still null. If the view is built again on the same
        // instance, this cancels the earlier timer before the field is overwritten.
        if (timer != null) {
            timer.cancel();
        }
        // This first countdown starts as soon as the view is built, with no button press needed.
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
                // If the user paused or navigated away, reaching zero must not start the next
                // exercise.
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
                // The bar is cleared by hand because the last tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);
                //aqui call the next fragment
                showFragment(new ExerciseTenFragment());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting the flag makes the running timer cancel itself. No onResume counterpart clears
        // it, so the countdown stays stopped until the user presses continue.
        paused = true;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown halted by onPause stays halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }

    //************************************************************************************  Fragment navigation
    public void showFragment(Fragment fragment) {
        // Replaces whatever is in content_main inside the parent's manager. The transaction is
        // never added to the back stack, so pressing back does not return to this rest screen.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
