/*
 * Shows the ninth timed exercise: onCreateView takes title, description, GIF and video for
 * exercise 9 and the title of exercise 10 from static fields of M05Act, displays them and starts a
 * countdown of M05Act.workSeconds seconds. Ticks every 100 ms update a whole-seconds label, a
 * percent progress bar and remainingMillis. The shared paused and skipping flags halt the
 * countdown at its next tick; continue clears them and builds a fresh timer from remainingMillis.
 * The left button shows PauseFragmentThree, and the right button and a natural finish show
 * PauseFragment, with voice cues under "voz" and a beep under "pito".
 */
package exercise4;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause24.PauseFragment;
import app.exercise.pause24.PauseFragmentThree;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class TimedExerciseFragment9 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SpeechHelper speaker  = null;

    private SharedPreferences preferences;

    /**
     * Exercise length in seconds; × 1000 gives the first timer's total ms and × 10 the divisor
     * that turns ms left into percent.
     */
    private int durationSeconds;
    // variables para pasar datos al DetailAct
    String     title, description, gifUrl, videoUrl, nextExerciseTitle;


    /**
     * Only continue resets it to false; info, pause, left, right and onPause set it, so once set
     * the countdown waits for continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;

    /**
     * Raised with paused on left or right so that later ticks and the finish callback do no view
     * updates or navigation.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last unpaused tick, 0 before any; continue rebuilds its timer from
     * this value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false); // carga el layout

        // recibe datos del Act, se cargan en variables
        title = M05Act.exercise9Title;
        description = M05Act.exercise9Desc;
        gifUrl= M05Act.exercise9Gif;
        videoUrl = M05Act.exercise9Video;
        nextExerciseTitle = M05Act.exercise10Title;

        TextView tit= rootView.findViewById(R.id.titulo);
        tit.setText(title);

        gifView  =  rootView.findViewById(R.id.gifImageView);   // carga gifImageview para animar
        Glide.with(this).load(gifUrl).into(gifView);

        // Copies captured by the info listener, so the extras hold the values loaded above.
        final String tituloAux=title;
        final String descripcionAux=description;
        final String gifAux=gifUrl;
        final String videoAux=videoUrl;

        ImageView ej = rootView.findViewById(R.id.ejer9);
        ej.setImageResource(R.drawable.ic_tool_8); /////// MODIFICAR [se cambia el nro de la imagen]
        int scale = 100;                                     /////// MODIFICAR  [aqui se puede cambiar el tamaño de la imagen]
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // The height of 100 pixels is set directly on the inflated view's params, ahead of its
        // first layout.
        params.height = scale;

        LinearLayout info = rootView.findViewById(R.id.info); // carga el elemento para ver info extra
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown halts at its next tick while the detail activity is shown, and
                // continue is needed to restart it.
                paused = true;

                // se pasa a la actividad DetailAct.class datos obtenidos del Act
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", tituloAux);     // pasa el titulo
                intent.putExtra("desc", descripcionAux);  // pasa la descripción
                intent.putExtra("gif", gifAux);           // pasa el gif
                intent.putExtra("video", videoAux);
                startActivity(intent);
            }
        });

        //SharedPreferences
        preferences =  PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read before the timers are created, since they use it; parseInt throws
        // NumberFormatException if workSeconds is not an integer string.
        durationSeconds = Integer.parseInt(M05Act.workSeconds);  // duracion tiempo por ejercicio

        ImageView control = rootView.findViewById(R.id.continuar); // button
        control.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Each press cancels any earlier timer so that only one countdown updates the
                // views and remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                // Restarts from the stored time, not the full length: e.g. 21300 ms recorded
                // before the pause means the new countdown starts at 21300 ms.
                timer = new TickCountdownTimer(remainingMillis, 100) // conteo descendente a intervalos de 0.1 seg
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        // The first tick after a flag is set cancels this timer, and
                        // remainingMillis keeps the value from the tick before.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished/1000));
                            // Percent left: with 45 seconds and 9000 ms left, 9000 / 450 = 20.
                            // durationSeconds must be positive, since with 0 this integer division
                            // throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish()
                    {
                        // Skips the finish work if a pause or skip came first, avoiding an extra
                        // beep, speech and a second fragment change.
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // "voz" defaults to true, so the cue is spoken unless that preference was saved as
                // false.
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa); // button
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation(); // finaliza animación

                if(preferences.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The flag alone halts the countdown, at its next tick.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if(preferences.getBoolean("voz", true))
                {
                    // Left announces this exercise's own title and opens PauseFragmentThree; right
                    // and the natural finish announce the next title and open PauseFragment.
                    String text = getResources().getString(R.string.pausa);
                    text+=title;
                    speaker.speak(text);
                }
                showFragment(new PauseFragmentThree());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if(preferences.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.pausa);
                    text+=nextExerciseTitle;
                    speaker.speak(text);
                }
                showFragment(new PauseFragment());
            }
        });

        // Both views must be found before the first timer starts, because every tick writes to
        // them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part of the bar sits at the opposite end as progress
        // drops from 100.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Created before the method returns, so speak is never reached before the speaker exists.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Because the timer field survives view recreation, a repeated onCreateView cancels the
        // old countdown before starting a full one.
        if (timer != null) {
            timer.cancel();
        }
        // Full duration in ms: 45 seconds gives 45000 ms, ticking every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) // conteo descendente a intervalos de 0.1 seg
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (paused || skipping) {
                    cancel();
                } else {
                    // Truncating division: 1999 ms left is shown as 1.
                    timerText.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish()
            {
                if (paused || skipping) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return rootView;
    }

    private void onExerciseFinished()
    {
        // Cleared explicitly because the final tick can leave the bar above 0.
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if(preferences.getBoolean("voz", true))
        {
            String text = getResources().getString(R.string.pausa);
            text+=nextExerciseTitle;
            speaker.speak(text);
        }
        showFragment(new PauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // finaliza animación
        // onResume restarts only the animation; the countdown resumes only after continue clears
        // this flag.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // finaliza animación
    }

    // metodo para mostrar pause fragment
    public void showFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // commit queues the replacement rather than running it immediately, and throws
        // IllegalStateException if the host has already saved its state.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
