/*
 * Shows the second exercise of a sequence with a countdown timer, a detail link and navigation to
 * the neighbouring pause screens. onCreateView loads the title2, desc2, gif2 and video2 texts and
 * the next exercise's name from WEnt05, wires the buttons and starts a 100 ms tick timer. The
 * buttons and onPause stop counting by setting the paused and cancelled flags, which the current
 * timer checks on each tick and in onFinish. Continue makes a fresh timer from remainingMillis.
 * Running out of time or pressing the right button announces the next exercise and replaces this
 * fragment with ExercisePause3Fragment.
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
import exercise.pause4.ExercisePause2Fragment;
import exercise.pause4.ExercisePause3Fragment;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerSecondFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds, parsed from WEnt05. It scales the progress value, so it must be
     * above zero.
     */
    private int durationSeconds;
    /**
     * Default shared preferences. The keys pito and voz, read each time with a default of true,
     * switch the alert and the speech.
     */
    private SharedPreferences preferences;

    // para intent detalle
    String title, description, gifUrl, videoUrl , spokenText;

    private SpeechHelper speaker = null;
    /**
     * True after pause, info, back, right or onPause. Only the continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the back and right buttons so that a pending onFinish does not also navigate.
     */
    private boolean cancelled = false;
    /**
     * Time left at the last tick that updated the screen. Continue resumes from here.
     */
    private long remainingMillis = 0;



    // Función para pasar a la siguiente página, previa reproducción de sonido.
    private void finishExercise() {

        // Runs only from a timer's onFinish when neither flag is set. The bar is emptied first,
        // then the alert plays, the next exercise is announced and the screen changes.
        progressBar.setProgress(0);


        // Activar el sonido de fin de tiempo.
        if (preferences.getBoolean("pito",true) == true) {
            AlertSound.playAlert(getContext());
        }

        // Voz Estado pausa
        if (preferences.getBoolean("voz",true) == true) {
            String spokenTextPausa = getResources().getString(R.string.pausa);  // Pausa
            // Announces the pause text plus the next exercise's title, not this one's.
            speaker.speak(spokenTextPausa + spokenText);// Voz + nombre ejercicio siguiente
        }

        // Same destination as the right button, so finishing on time and skipping ahead lead to
        // the same pause screen.
        navigateTo(new ExercisePause3Fragment());
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title = WEnt05.title2;
        description = WEnt05.desc2;
        gifUrl  = WEnt05.gif2;
        videoUrl  = WEnt05.video2;
        // Read from title3, the following exercise, because both the finish speech and the right
        // button announce what comes next.
        spokenText = WEnt05.title3; // Voz

        // Nombre Página
        TextView titleText = root.findViewById(R.id.titulo);
        titleText.setText(title);

        // Animación
        gifView = root.findViewById(R.id.gifImageView);
        // Glide fills gifView in the background. The animation is started and stopped later
        // through this same view.
        Glide.with(this).load(gifUrl).into(gifView);



        // Nombre Página, descripción , gif y video para Intent detalle actividad.
        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        // Imagen instrumento
        ImageView tool = root.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Sets a height of 100 pixels directly on the layout params before the first layout pass.
        tool.getLayoutParams().height = 100;

        // Descripcion  ( Link a Detail_act )
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bloqueo gif
                gifView.stopAnimation();
                // Pausing here keeps the countdown from running on while the detail screen is in
                // front.
                paused = true;

                // Passes the exercise texts to DetailActCls under the keys titulo, desc, gif and
                // video.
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
        ImageView start = root.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reanudar el temporizador
                gifView.startAnimation();
                paused = false;
                cancelled = false;
                // The new timer covers only the time that was left, not the full duration.
                long duration = remainingMillis;
                // Cancels the previous timer so that only the new one updates the views.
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
                        // Gives the percentage left. For example, with 40 s, 10000 ms gives 10000
                        // / 400 = 25.
                        progressBar.setProgress((int)(millisUntilFinished / (durationSeconds * 10)));
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();


                //voz
                if (preferences.getBoolean("voz",true) == true) {
                    // This local spokenText hides the field of the same name; the field keeps the
                    // next exercise's title.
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
                // The timer notices this flag on its next tick, cancels itself and keeps the
                // earlier remainingMillis.
                paused = true;

            }
        });

        // Botón Izquierdo
        ImageView backButton = root.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags keeps the abandoned timer from finishing and navigating after
                // this screen is gone.
                paused = true;
                cancelled = true;
                //Voz
                if (preferences.getBoolean("voz",true) == true) {
                    String spokenText = getResources().getString(R.string.pausa);
                    // Speaks the pause text plus this exercise's own title while going back to
                    // ExercisePause2Fragment.
                    speaker.speak(spokenText + title);
                }

                navigateTo(new ExercisePause2Fragment()); // ejercicio anterior.
            }
        });


        // Botón Derecho
        ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the countdown the same way the back button does before skipping forward.
                paused = true; cancelled = true;
                //Voz
                if (preferences.getBoolean("voz",true) == true) {
                    String spokenTextPausa = getResources().getString(R.string.pausa);
                    speaker.speak(spokenTextPausa + spokenText);
                }

                navigateTo(new ExercisePause3Fragment()); // ejercicio siguiente.
            }
        });



        // ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the opposite end from its default.
        progressBar.setRotation(180);

        // Temporizador
        timerText = root.findViewById(R.id.timer);

        // voz
        speaker = new SpeechHelper ();
        // Created before the timer starts, because finishExercise speaks through it.
        speaker.init(getContext());


        // Timer ---------
        long durationMillis = durationSeconds * 1000;
        // Cancels a timer from an earlier view of this fragment instance, if there is one.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown runs for the full exercise time, and each tick redraws the text and the
        // bar.
        timer = new TickCountdownTimer(durationMillis, 100/* ms */) {
            @Override
            public void onFinish() { if (paused || cancelled) { return; } finishExercise(); }
            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are read here and in onFinish; the ticks stop up to 100 ms late.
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
        // Starts immediately. The views that onTick writes to were assigned above.
        timer.start();

        return root;
    }




    // Animación al pausar, iniciar  y detener.
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();    // Parar gif

        // Nothing clears this flag when the fragment comes back, so the user resumes with the
        // continue button.
        paused = true; // Pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only. The countdown stays as onPause left it.
        gifView.startAnimation();   // Reanudar el gif
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();    // Parar gif
    }



    // Función para cambiar fragmentos
    public void navigateTo(Fragment fragment) {
        // Puts the given fragment in content_main through the parent manager. There is no
        // back-stack entry, and commit runs later on the main thread.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
