/*
 * Runs one timed exercise step. Its title, description, GIF, video and the next step's title come
 * from static fields of WEnt03, and it counts down WEnt03.exerciseSeconds while the GIF plays. Two
 * shared flags steer every countdown: paused stops ticking without leaving the screen, and skipped
 * marks that the user has navigated away. Each timer cancels itself on its first tick that sees
 * either flag. remainingMillis is saved on each live tick, so Continue can build a fresh timer
 * from where the last one stopped. When a timer ends unpaused, finishExercise alerts, speaks and
 * swaps in ExercisePauseFragment3, the same target as the right arrow.
 */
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

import app.exercise.pause18.ExercisePauseFragment2;
import app.exercise.pause18.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentThree extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by Continue. Setting it does
     * not stop the timer at once; the running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    /**
     * The one live timer. Each new timer cancels the one held here before taking its place.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrow buttons. Together with paused, it keeps a late onFinish from calling
     * finishExercise after the user has already left.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last live tick. Continue restarts from this value, and it stays
     * 0 until the first tick that runs unpaused.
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

        // These are read once per view creation, so a change to WEnt03 shows only when the view is
        // rebuilt. ejercicio takes the following step's title, which is spoken when moving
        // forward.
        titulo=WEnt03.title6;
        desc=WEnt03.desc6;
        gif=WEnt03.gif6;
        video=WEnt03.video6;
        ejercicio=WEnt03.title7;
        // Set title
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        // Initialize GifImageView
        gifView = view.findViewById(R.id.gifImageView);

        // Load the GIF
        Glide.with(this)
                .load(gif)
                .into(gifView);

        // The height is written into the icon's own layout params object. It is raw pixels, not
        // dp, so its size on screen varies with screen density.
        int newHeightInPixels = 100; // Specify the new height in pixels
        // Obtén un ImageView por su ID
        ImageView gifImageView = view.findViewById(R.id.ejer6);
        int customIcon =R.drawable.ic_tool_8;
        gifImageView.setImageResource(customIcon);
        ViewGroup.LayoutParams layoutParams = gifImageView.getLayoutParams();
        layoutParams.height = newHeightInPixels;

        // Obtén el LinearLayout por su ID
        LinearLayout btnInfo = view.findViewById(R.id.info);
        String finalTitulo = titulo;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pausing before opening DetailActCls lets the running timer cancel itself, so the
                // step does not finish while the details are shown. Continue is needed afterwards.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del ejercicio actual
        durationSeconds = Integer.parseInt(WEnt03.exerciseSeconds);

        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            gifView.startAnimation();
                paused = false;
                skipped = false;
                // If Continue is pressed before any live tick, remainingMillis is still 0 and the
                // new timer is given 0 ms.
                long remainingTime = remainingMillis;
                // A new timer is built for each press. The one held in countdown is cancelled
                // first, so only one timer runs.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Actualizar el progreso de la barra de progreso y el texto del temporizador
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100: for 30 s with 15000 ms left, 15000 /
                            // (30 * 10) = 50. The text above uses integer division, so 14900 ms
                            // shows as 14.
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

                // The resume prompt is spoken after the timer starts. The "voz" preference counts
                // as true when it has never been set.
                if (preferences.getBoolean("voz", true)) {
                    // Speak the resume prompt
                    String exerciseName = getResources().getString(R.string.sn_weiter);
                    speaker.speak(exerciseName);
                }

            }
        });

        //btn pausa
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

                // The flag is set after the prompt is queued. The timer notices it on its next
                // tick and cancels, leaving remainingMillis at the last value shown.
                paused = true;
            }
        });

        //btn left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción al hacer clic

                paused = true;
                // skipped makes any late onFinish return, so finishExercise cannot replace the
                // fragment a second time after this navigation.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Do something if the preference is enabled
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back announces this step's own title, not the previous step's.
                    speaker.speak(pausa + titulo);
                }

                replaceFragment(new ExercisePauseFragment2()); // Go to previous exercise
            }
        });

        //btn right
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
                replaceFragment(new ExercisePauseFragment3()); // Go to next exercise
            }
        });

        // Inicia el temporizador
        progressBar= view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so its fill drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        // The speaker is created after the listeners are registered but before any of them can
        // run, and before the first timer starts, so every later use of it sees an initialized
        // helper.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Start the timer
        long millisInFuture = durationSeconds*1000;
        // The first countdown covers the full duration: 30 s gives 30000 ms.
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
                // A timer that reaches its end after a pause or navigation does nothing, so only
                // an uninterrupted run advances to the next step.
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
     * Plays the alert when "pito" is on and speaks the pause string plus the next title when "voz"
     * is on; both default to true. It then moves to ExercisePauseFragment3, exactly as the right
     * arrow does.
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
        replaceFragment(new ExercisePauseFragment3()); // Go to next exercise
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onPause only sets the flag, and the timer cancels on its next tick. onStart does not
        // clear it, so the user must press Continue to resume after returning.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each start, even when paused is still set from onPause and the
        // countdown stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Swaps the given fragment into content_main of the parent manager. commit is queued to run
     * later on the main thread, so code after the call still runs in this fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
