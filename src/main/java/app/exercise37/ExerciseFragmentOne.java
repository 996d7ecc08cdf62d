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
import app.exercise.pause18.ExercisePauseThreeFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One timed exercise screen: shows the WEnt03 item 4 title and GIF and counts down WEnt03.duration
 * seconds. When the count ends it moves on to ExercisePauseFragment1.
 */
public class ExerciseFragmentOne extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private int durationSeconds;
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    /**
     * Set from each tick. Continue restarts from this value, so a resume picks up where the last
     * tick left off. It stays 0 until the first tick runs.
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

         // The item-4 fields fill this screen, while ejercicio takes the title-5 field, which is
         // spoken when leaving for the next exercise.
         titulo=WEnt03.title4;
         desc=WEnt03.desc4;
         gif=WEnt03.gif4;
         video=WEnt03.video4;
         ejercicio=WEnt03.title5;

        // Set title
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        // Initialize GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        // Load the GIF
        Glide.with(this)
                .load(gif)
                .into(gifView);

        //iv fondo
        ImageView gifImageView = view.findViewById(R.id.ejer4);
        int customIcon =R.drawable.ic_tool_8;
        gifImageView.setImageResource(customIcon);
        int newHeightInPixels = 100; // Specify the new height in pixels
        ViewGroup.LayoutParams layoutParams = gifImageView.getLayoutParams();
        // The height is changed on the existing LayoutParams object without calling
        // setLayoutParams again.
        layoutParams.height = newHeightInPixels;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        // Effectively-final copies, so the anonymous click listener can capture the current
        // values.
        String finalTitulo = titulo;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the GIF and sets paused. The running timer then
                // cancels itself on its next tick instead of counting on in the background.
                gifView.stopAnimation();
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);

            }
        });

        // Get the user preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the exercise duration
        durationSeconds = Integer.parseInt(WEnt03.exerciseSeconds);

        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción al hacer clic
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel it at once.
                paused = false;
                skipped= false;
                long remainingTime = remainingMillis;
                // A fresh timer is created for each resume. The old one, held in countdown, is
                // cancelled first, so pressing Continue twice without a pause leaves only one
                // timer running.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused&& !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to a 0-100 bar. For example, with 30 s,
                            // 15000 ms / 300 = 50. A duration of 0 makes the divisor 0 and throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }else {
                            // The timer cancels itself from inside onTick. Setting paused or
                            // skipped stops it on its next tick, up to 100 ms later.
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
                //Si el método getBoolean() devuelve true,
                // significa que la opción está habilitada y
                // se reproduce el sonido seleccionado.
                if (preferences.getBoolean("voz", true)) {
                    // Speak the resume prompt
                    String exerciseName = getResources().getString(R.string.sn_weiter);
                    // speaker is assigned further down in onCreateView. This listener only runs
                    // after that, so it is not null here.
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
                // Only the flag is set here. The countdown actually stops when the timer reaches
                // its next tick.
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
                // skipped makes the timer cancel on its next tick and its onFinish return, so a
                // late finish cannot call finishExercise and navigate a second time.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Do something if the preference is enabled
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + titulo);
                }
                // Back goes to ExercisePauseThreeFragment2, and the announcement uses this
                // exercise's own title.
                replaceFragment(new ExercisePauseThreeFragment2()); // Go to previous exercise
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
                // Forward goes to the same pause screen that finishExercise uses when the time
                // runs out.
                replaceFragment(new ExercisePauseFragment1()); // Go to next exercise
            }
        });

        // Inicia el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visually drains in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start the timer
        long millisInFuture = durationSeconds * 1000;
        // The first timer is started here, after progressBar, timerText and speaker are assigned,
        // because its ticks and finish depend on all three.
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
     * Runs when a timer reaches zero. It plays the alert if "pito" is enabled, announces the next
     * exercise if "voz" is enabled, and then navigates. Both preferences default to true when
     * unset.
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
        replaceFragment(new ExercisePauseFragment1()); // Go to next exercise
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops the GIF and sets paused, so the countdown stops while the screen is away. It does
        // not resume by itself; only Continue restarts it.
        gifView.stopAnimation();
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
     * Swaps whatever occupies content_main for the given fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
