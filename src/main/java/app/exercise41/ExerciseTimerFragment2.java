/*
 * Runs one timed exercise screen: onCreateView reads the title, description, gif, video and
 * duration from WEnt05, shows them, and starts a countdown that ticks every 100 ms. Each tick
 * updates the seconds text, the progress bar and remainingMillis. The pause, info and back buttons
 * and onPause only set the paused or cancelled flags; the next tick sees them and cancels the
 * timer, and onFinish skips its work while either flag is set. The continue button clears both
 * flags and builds a new timer from remainingMillis. When a countdown runs out, finishExercise
 * plays the alert and speech that the preferences allow, then replaces this fragment with
 * EndFragment.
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
import exercise.pause4.ExercisePauseThree;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole exercise length in seconds. It is also the base of the progress divisor, so it must be
     * above zero.
     */
    private int durationSeconds;
    /**
     * Default shared preferences. The boolean keys pito and voz are read at each use and switch
     * the alert sound and the speech.
     */
    private SharedPreferences preferences;   // Sonido
    String title, description, gifUrl, videoUrl;   // para intent detalle

    private SpeechHelper speaker = null;   //voz
    /**
     * Set by the pause, info and back buttons and by onPause, and cleared only by the continue
     * button. A running timer reads it on every tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the back button, together with paused. Continue clears it again.
     */
    private boolean cancelled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts the
     * countdown from this value.
     */
    private long remainingMillis = 0;




    // Finalización del tiempo
    private void finishExercise() {
        // Called only from a timer's onFinish when neither flag is set. It empties the bar and
        // shows the end text before the sound, the speech and the screen change.
        progressBar.setProgress(0);
        timerText.setText(R.string.end);

        gifView.stopAnimation();    // Parar el Gif
        // Activar el sonido de fin de tiempo.
        if (preferences.getBoolean("pito",true) == true) {
            AlertSound.playAlert(getContext());     //sonido desde clase propia.
        }
        // Voz Estado Final
        if (preferences.getBoolean("voz",true) == true) {
            String spokenText = getResources().getString(R.string.end);
            speaker.speak(spokenText);
        }
        // Leaves the exercise; EndFragment takes this fragment's place in content_main.
        navigateTo(new EndFragment());
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The title15, desc15, gif15 and video15 entries of WEnt05 feed the page title, the
        // animation and the detail extras.
        title = WEnt05.title15;
        description = WEnt05.desc15;
        gifUrl  = WEnt05.gif15;
        videoUrl  = WEnt05.video15;


        // Nombre Página
        TextView titleText = root.findViewById(R.id.titulo);
        titleText.setText(title);

        // Animación
        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into gifView asynchronously. The start and stop animation calls
        // elsewhere act on this same view.
        Glide.with(this).load(gifUrl).into(gifView);

        // Nombre Página, descripción , gif y video para Intent detalle actividad.
        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        // Imagen instrumento
        ImageView tool = root.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Writes a height of 100 pixels straight into the layout params, before the view is first
        // laid out.
        tool.getLayoutParams().height = 100;

        // Descripcion  ( Link a Detail_act )
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bloqueo gif
                gifView.stopAnimation();
                // Marks the countdown paused before the detail screen opens, so the timer stops
                // while that screen is shown. Counting resumes only through the continue button.
                paused = true;

                // DetailActCls receives the texts under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titleValue ); // Ejercicio  Título
                intent.putExtra("desc", descriptionValue);
                intent.putExtra("gif",  gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }

        });

        // Activar o desactivar Sonido antes de comenzar la actividad.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext()); // Sonido on off

        // Tiempo Ejercicio.
        durationSeconds =  Integer.parseInt( WEnt05.exerciseSeconds );


        // Button Timer Continue
        ImageView btnTimer = root.findViewById(R.id.continuar);
        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gif
                gifView.startAnimation();
                paused = false;
                cancelled = false;


                // Restarts from the time left at the last accepted tick, not from the full
                // duration.
                long duration = remainingMillis;
                // Stops any timer still running, so an older countdown does not keep writing to
                // the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onFinish() { if (paused || cancelled) { return; } finishExercise(); }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause, back and detail all stop a countdown this way, one tick later.
                        if (paused || cancelled) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the percentage left. For example, with 30 s, 15000 ms gives
                        // 15000 / (30 * 10) = 50, and a full 30000 ms gives 100.
                        progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();


                //voz
                if (preferences.getBoolean("voz",true) == true) {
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
                // Only the flag is set here. The timer runs until its next tick cancels it, and
                // that tick returns before updating remainingMillis, so the earlier value is kept.
                paused = true;
            }
        });



        // Botón Izquierdo
        ImageView backButton = root.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set, so the old timer's onFinish cannot call finishExercise after
                // this screen is left.
                paused = true;
                cancelled = true;
                //Voz Pausa
                if (preferences.getBoolean("voz",true) == true) {
                    String spokenText = getResources().getString(R.string.pausa);
                    // Speaks the pause text followed by this exercise's own title.
                    speaker.speak(spokenText + title);
                }

                navigateTo(new ExercisePauseThree()); // ejercicio anterior.
            }
        });



        // Botón Derecho
        ImageView rightButton = root.findViewById(R.id.right);
        // This screen has no next-exercise button; the end of the countdown leads to EndFragment
        // instead.
        rightButton.setVisibility(View.GONE);     // Oculto


        // ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so it drains toward the opposite end from its default fill
        // direction.
        progressBar.setRotation(180);

        // Temporizador
        timerText = root.findViewById(R.id.timer);

        // voz
        speaker = new SpeechHelper ();
        // The speaker is ready before the timer starts, because finishExercise and the buttons
        // call speak on it.
        speaker.init(getContext());

        // Timer ---------
        long durationMillis = durationSeconds * 1000;
        // Cancels a timer left over from an earlier view of this same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        // The 100 ms interval refreshes the seconds text and the bar ten times a second.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() { if (paused || cancelled) { return; } finishExercise(); }   // Finalización del Timer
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
        // Counting starts as soon as the view is built. timerText and progressBar are assigned
        // above because every tick writes to them.
        timer.start();

        return root;
    }




    // Animación al pausar, iniciar  y detener.
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();    // Parar gif

        // The flag stays set when the fragment resumes. onStart restarts only the gif, so counting
        // waits for the continue button.
        paused = true; // Pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown is not touched.
        gifView.startAnimation();   // Reanudar el gif
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();    // Parar gif
    }



    // Función para cambiar fragmentos
    public void navigateTo(Fragment fragment) {
        // Replaces whatever is in content_main through the parent fragment manager. No back-stack
        // entry is added, and commit schedules the change instead of running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
