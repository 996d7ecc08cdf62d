package app.exercise37;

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

import app.exercise.pause18.ExercisePauseFragment1;
import app.exercise.pause18.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for WEnt03 item 5. Time-out or Next leads to ExercisePauseFragment2, and Back leads
 * to ExercisePauseFragment1.
 */
public class ExerciseFragmentTwo extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private int durationSeconds;
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    /**
     * Updated on every tick and used as the start value when Continue is pressed. It is 0 before
     * the first tick.
     */
    private long remainingMillis = 0;

    String titulo; //recibir de WEnt03
    String desc;
    String gif;
    String video;

    String ejercicio;

    private SharedPreferences preferences;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

         titulo=WEnt03.title5;
         desc=WEnt03.desc5;
         gif=WEnt03.gif5;
         video=WEnt03.video5;
        // ejercicio holds the title-6 field. It names the following exercise in the spoken prompts
        // for Next and for time-out.
        ejercicio=WEnt03.title6;
        // Set title
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        // Initialize GifImageView
        gifView = view.findViewById(R.id.gifImageView);

        // Load the GIF
        Glide.with(this)
                .load(gif)
                .into(gifView);


        ImageView gifImageView = view.findViewById(R.id.ejer5);
        int customIcon =R.drawable.ic_tool_8;
        gifImageView.setImageResource(customIcon);
        int newHeightInPixels = 100; // Specify the new height in pixels
        ViewGroup.LayoutParams layoutParams = gifImageView.getLayoutParams();
        // The new height is written into the existing LayoutParams without calling
        // setLayoutParams.
        layoutParams.height = newHeightInPixels;

        // Obtén el LinearLayout por su ID
        LinearLayout btnInfo = view.findViewById(R.id.info);
        // Effectively-final copies, so the anonymous listener can capture them.
        String finalTitulo = titulo;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Sets paused so the running timer cancels itself on its next tick while the
                // detail activity is shown.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",finalTitulo);
                i.putExtra("desc",finalDesc);
                i.putExtra("gif",finalGif);
                i.putExtra("video",finalVideo);
                startActivity(i);

            }
        });


        //preference
        // Get the user preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del ejercicio actual

        durationSeconds = Integer.parseInt(WEnt03.exerciseSeconds);

        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción al hacer clic
                    gifView.startAnimation();
                // Cleared before starting, so the new timer's first tick does not cancel it
                // immediately.
                paused = false;
                skipped= false;
                long remainingTime = remainingMillis;
                // Each press starts a new timer from remainingMillis. A second press with no pause
                // in between cancels the earlier timer first, so only one keeps ticking.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused&& !skipped) {
                            // Actualizar el progreso de la barra de progreso y el texto del temporizador
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0-100 progress. For example, with 20 s, 10000 ms / 200 = 50. A
                            // duration of 0 divides by zero.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }else {
                            // Cancel the timer if paused or skipped
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();


                //si el botó ha sido pulsado reproducir voz "next"
                //Si el método getBoolean() devuelve true,
                // significa que la opción está habilitada y
                // se reproduce el sonido seleccionado.
                if (preferences.getBoolean("voz", true)) {
                    // Speak the resume prompt
                    String exerciseName = getResources().getString(R.string.sn_weiter);
                    // By the time any click happens, speaker was created later in onCreateView, so
                    // it is set.
                    speaker.speak(exerciseName);
                }

            }
        });

        //btn boton pausa
        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción al hacer clic
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    // Speak the pause prompt
                    String exerciseName = getResources().getString(R.string.sn_pause);
                    speaker.speak(exerciseName);
                }
                // The timer stops on its next tick, not immediately.
                paused = true;
            }
        });

        //btn left nav
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción al hacer clic
                    paused = true;
                    // skipped ensures no late tick or finish from this timer runs after navigating
                    // away.
                    skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Do something if the preference is enabled
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + titulo);
                }
                // Back leads to ExercisePauseFragment1 and speaks this exercise's title, not the
                // next one.
                replaceFragment(new ExercisePauseFragment1()); // Go to previous exercise
            }
        });

        //btn rifht nav
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción al hacer clic
                    paused = true;
                    skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Do something if the preference is enabled
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + ejercicio);
                }


                replaceFragment(new ExercisePauseFragment2()); // Go to next exercise
            }
        });

        // Inicia el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Rotation of 180 degrees makes the bar shrink in the reverse direction as the progress
        // falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Start the timer
        long millisInFuture = durationSeconds * 1000;
        // Started only after progressBar, timerText and speaker are assigned, because onTick and
        // finishExercise use them.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Actualizar el progreso de la barra de progreso y el texto del temporizador
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }else {
                    // Cancel the timer if paused or skipped
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();

            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    /**
     * Time-out path. It plays the alert when "pito" is on and speaks the next title when "voz" is
     * on (both default to true), then shows ExercisePauseFragment2.
     */
    private void finishExercise() {
        // Reiniciar la barra de progreso y el contador de tiempo
        progressBar.setProgress(0);
        // Verificar si el sonido de notificación está habilitado
        if (preferences.getBoolean("pito", true)) {
            // Reproducir el sonido de notificación
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            // Speak the exercise name
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + ejercicio);
        }
        replaceFragment(new ExercisePauseFragment2()); // Go to next exercise
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused stops the countdown when the screen goes away. Only Continue restarts it.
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
     * Replaces the content of content_main with the given fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
