/*
 * Runs one timed exercise screen: onCreateView fills the title, animated GIF and icon from static
 * fields of M05Act, then starts a countdown of M05Act.workSeconds seconds whose ticks update the
 * seconds label and the progress bar. The paused and skipping flags are shared by the button
 * handlers, onPause and both timer bodies, and are what halt a countdown: the next tick cancels it
 * and onFinish does nothing. The continue button rebuilds the timer from remainingMillis, the last
 * remaining time a tick recorded. A natural finish or the right button replaces the content with
 * PauseFragmentTwo, the left button with PauseFragmentOne, and spoken and beep cues depend on the
 * "voz" and "pito" preferences.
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

import app.exercise.pause24.PauseFragmentOne;
import app.exercise.pause24.PauseFragmentTwo;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class TimedExerciseFragment7 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;

    private SharedPreferences preferences;

    /**
     * Length of one exercise in seconds; the timers multiply it by 1000 for the total time and by
     * 10 for the progress divisor.
     */
    private int durationSeconds;
    // variables para pasar datos al DetailAct
    String     title, description, gifUrl, videoUrl, nextExerciseTitle;

    private SpeechHelper speaker  = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it, so a halted countdown stays halted after the fragment resumes until that button
     * is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused when leaving through left or right, and checked by every tick and
     * finish, so a late callback neither updates the views nor calls onExerciseFinished.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished written by an unpaused tick; it stays 0 until the first such tick
     * and is the start value of the timer rebuilt by continue.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false); // carga el layout

        // recibe datos del Act, se cargan en variables
        title = M05Act.exercise7Title;
        description = M05Act.exercise7Desc;
        gifUrl= M05Act.exercise7Gif;
        videoUrl = M05Act.exercise7Video;
        nextExerciseTitle = M05Act.exercise8Title;

        TextView tit= rootView.findViewById(R.id.titulo);
        tit.setText(title);

        gifView  =  rootView.findViewById(R.id.gifImageView);   // carga gifImageview para animar
            Glide.with(this).load(gifUrl).into(gifView);


        // The info listener reads these local copies, so the extras carry the values loaded just
        // above.
        final String tituloAux=title;
        final String descripcionAux=description;
        final String gifAux=gifUrl;
        final String videoAux=videoUrl;

        ImageView ej = rootView.findViewById(R.id.ejer7);
        ej.setImageResource(R.drawable.ic_tool_8); /////// MODIFICAR [se cambia el nro de la imagen]
        int scale = 100;                                     /////// MODIFICAR  [aqui se puede cambiar el tamaño de la imagen]
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Changed in place on the params object of the freshly inflated view, before its first
        // layout; 100 is a pixel height.
        params.height = scale;

        LinearLayout info = rootView.findViewById(R.id.info); // carga el elemento para ver info extra
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pausing before opening the detail activity makes the next tick cancel the
                // countdown, so time does not run while details are shown; continue must be
                // pressed afterwards.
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
        // Integer.parseInt throws NumberFormatException if workSeconds is not a plain integer;
        // this must run before either timer is built, since both read durationSeconds.
        durationSeconds = Integer.parseInt(M05Act.workSeconds);  // duracion tiempo por ejercicio

        ImageView control = rootView.findViewById(R.id.continuar); // button
        control.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Each press starts a new timer from the saved remaining time and cancels the old
                // one first.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the saved time, not the full duration: if the last unpaused tick
                // stored 12400 ms, the new countdown runs from 12400 ms.
                timer = new TickCountdownTimer(remainingMillis, 100) // conteo descendente a intervalos de 0.1 seg
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        // The buttons never cancel the timer directly; the first tick after paused
                        // or skipping is set cancels it, leaving remainingMillis at its previous
                        // value.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished/1000));
                            // Percent of time left: with durationSeconds 30 and 15000 ms left,
                            // 15000 / 300 = 50. A durationSeconds of 0 makes this integer division
                            // throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish()
                    {
                        // A finish can still arrive after a pause or skip was requested; returning
                        // here avoids the beep, speech and a second navigation.
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // With the default of true, the spoken cue plays unless the preference has been
                // stored as false.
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
                // Only the flag is set; the countdown stops at its next tick, and the last stored
                // remainingMillis is where continue picks up.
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
                    // The left button announces this exercise's own title and shows
                    // PauseFragmentOne, while right and a natural finish announce the next title
                    // and show PauseFragmentTwo.
                    String text = getResources().getString(R.string.pausa);
                    text+=title;
                    speaker.speak(text);
                }
                showFragment(new PauseFragmentOne());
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
                showFragment(new PauseFragmentTwo());
            }
        });

        // The bar and label are looked up before the first timer starts, because every tick writes
        // to them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part of the bar sits at the opposite end as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click or finish can call
        // speak.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // The timer field lives on the fragment instance, not the view; if onCreateView runs
        // again, the old countdown is cancelled before a full-length one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // Full run: 30 seconds gives 30000 ms with ticks every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) // conteo descendente a intervalos de 0.1 seg
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (paused || skipping) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows 2.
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
        // Set to empty explicitly because the last tick may have left the bar above 0.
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
        showFragment(new PauseFragmentTwo());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // finaliza animación
        // Only paused is set here, and onResume restarts the animation but not the countdown.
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
        // commit schedules the replacement instead of running it at once, and throws
        // IllegalStateException if the host has already saved its state.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
