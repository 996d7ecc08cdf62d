/*
 * Runs the third exercise of a sequence as a countdown screen with a detail link and moves to the
 * pause screens on either side. onCreateView takes title3, desc3, gif3 and video3 plus the next
 * exercise's title4 from WEnt05, wires the buttons and starts a timer that ticks every 100 ms. The
 * pause, info, back and right buttons and onPause set the paused and cancelled flags, and the
 * active timer cancels itself on its next tick and skips onFinish while they are set. Continue
 * rebuilds the timer from remainingMillis. When time runs out or the right button is pressed, the
 * next exercise is announced and ExercisePause4Fragment replaces this one.
 */
package app.exercise41;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import exercise.pause4.ExercisePause3Fragment;
import exercise.pause4.ExercisePause4Fragment;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerThirdFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Seconds for this exercise. They form the progress divisor durationSeconds * 10, so the value
     * must be above zero.
     */
    private int durationSeconds;
    /**
     * Default shared preferences, queried on each use for pito (alert sound) and voz (speech),
     * both defaulting to true.
     */
    private SharedPreferences preferences;


    // para intent detalle
    String title, description, gifUrl, videoUrl , spokenText;


    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, back, right and onPause, and lowered only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised with paused by the back and right buttons, so that onFinish cannot navigate a second
     * time.
     */
    private boolean cancelled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; continue starts from here.
     */
    private long remainingMillis = 0;




    // Función para pasar a la siguiente página, previa reproducción de sonido.
    private void finishExercise() {

        // Reached only through a timer's onFinish with both flags clear. It resets the bar, then
        // plays the alert, speaks and navigates.
        progressBar.setProgress(0);


        // Activar el sonido de fin de tiempo.
        if (preferences.getBoolean("pito",true) == true) {
            AlertSound.playAlert(getContext());
        }


        // Voz Estado pausa
        if (preferences.getBoolean("voz",true) == true) {
            String spokenTextPausa = getResources().getString(R.string.pausa);  // Pausa
            // Joins the pause text with the next exercise's name, taken from title4.
            speaker.speak(spokenTextPausa + spokenText);// Voz + nombre ejercicio siguiente
        }


        // The right button leads to the same pause screen.
        navigateTo(new ExercisePause4Fragment());
    }







    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title = WEnt05.title3;
        description = WEnt05.desc3;
        gifUrl  = WEnt05.gif3;
        videoUrl  = WEnt05.video3;
        // title4 belongs to the exercise after this one and is what the forward speech announces.
        spokenText = WEnt05.title4; // Voz

        // Nombre Página
        TextView titleText = root.findViewById(R.id.titulo);
        titleText.setText(title);

        // Animación
        gifView = root.findViewById(R.id.gifImageView);
        // Glide decodes into gifView off the main thread. Later start and stop calls control that
        // view's animation.
        Glide.with(this).load(gifUrl).into(gifView);



        // Nombre Página, descripción , gif y video para Intent detalle actividad.
        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        // Imagen instrumento
        ImageView tool = root.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        // A height of 100 pixels is written into the layout params before layout.
        tool.getLayoutParams().height = 100;

        // Descripcion  ( Link a Detail_act )
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bloqueo gif
                gifView.stopAnimation();
                // The countdown halts while the detail screen is open and waits for continue
                // afterwards.
                paused = true;

                // DetailActCls reads titulo, desc, gif and video from these extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue ); // Ejercicio  Título
                intent.putExtra("desc", descriptionValue);
                intent.putExtra("gif",  gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);

            }

        });


        // Activar o desactivar Sonido antes de comenzar la actividad.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext()); // Sonido on off

        // Tiempo Ejercicio.
        durationSeconds =  Integer.parseInt( WEnt05.exerciseSeconds);


        // Button Timer Continue
        ImageView btnTimer = root.findViewById(R.id.continuar);
        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar temporizador
                gifView.startAnimation();
                paused = false;
                cancelled = false;
                // Only the remaining time is scheduled, so the bar and text continue from where
                // they stopped.
                long duration = remainingMillis;
                // Stops the earlier timer so two countdowns never share the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onFinish() { if (paused || cancelled) { return; } finishExercise(); }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || cancelled) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage left. For example, with 20 s and 5000 ms remaining, 5000 /
                        // 200 = 25.
                        progressBar.setProgress((int)(millisUntilFinished / (durationSeconds * 10)));
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();


                //voz
                if (preferences.getBoolean("voz",true) == true) {
                    // This spokenText is local and hides the field, which still holds title4.
                    String spokenText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(spokenText);
                }
            }
        });


        // Button Pausa
        ImageView btnPausa = root.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bloqueo gif
                gifView.stopAnimation();

                // Voz Pausa
                if (preferences.getBoolean("voz",true) == true) {
                    String spokenText = getResources().getString(R.string.sn_pause);
                    speaker.speak(spokenText);
                }
                // The timer halts on its next tick, which returns before updating remainingMillis.
                paused = true;

            }
        });

        // Botón Izquierdo
        ImageView backButton = root.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the left-behind timer stays silent after the screen
                // changes.
                paused = true;
                cancelled = true;
                //Voz
                if (preferences.getBoolean("voz",true) == true) {
                    String spokenText = getResources().getString(R.string.pausa);
                    // Announces the pause text with this exercise's own title on the way back to
                    // ExercisePause3Fragment.
                    speaker.speak(spokenText + title);
                }

                navigateTo(new ExercisePause3Fragment()); // ejercicio anterior.
            }
        });


        // Botón Derecho
        ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Halts the countdown before jumping ahead, like the back button.
                paused = true; cancelled = true;
                //Voz
                if (preferences.getBoolean("voz",true) == true) {
                    String spokenTextPausa = getResources().getString(R.string.pausa);
                    speaker.speak(spokenTextPausa + spokenText);
                }

                navigateTo(new ExercisePause4Fragment()); // ejercicio siguiente.
            }
        });


        // ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the other end.
        progressBar.setRotation(180);

        // Temporizador
        timerText = root.findViewById(R.id.timer);

        // voz
        speaker = new SpeechHelper ();
        // Ready before the timer starts, since finishExercise speaks through it.
        speaker.init(getContext());



        // Timer ---------
        long durationMillis = durationSeconds * 1000;
        // Drops a timer from an earlier view of the same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        // The full-length countdown redraws the text and bar on each 100 ms tick.
        timer = new TickCountdownTimer(durationMillis, 100/* ms */) {
            @Override
            public void onFinish() { if (paused || cancelled) { return; } finishExercise(); }
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || cancelled) {
                    cancel();
                    return; // Dejamos de actualizar UI si está pausado o cancelado
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                progressBar.setProgress((int)(millisUntilFinished / (durationSeconds * 10)));

                // Time left in milliseconds
                remainingMillis = millisUntilFinished;
            }
        };
        // Counting begins at once. timerText and progressBar were looked up above because every
        // tick writes to them.
        timer.start();

        return root;
    }




    // Animación al pausar, iniciar  y detener.
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();    // Parar gif

        // The flag is not cleared on return, so after an interruption the user must press
        // continue.
        paused = true; // Pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the timer is left as it was.
        gifView.startAnimation();    // Reanudar el gif
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();    // Parar gif
    }



    // Función para cambiar fragmentos
    public void navigateTo(Fragment fragment) {
        // Swaps the given fragment into content_main without a back-stack entry. The commit is
        // carried out later rather than immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
