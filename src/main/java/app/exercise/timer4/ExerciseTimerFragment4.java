/*
 * Runs one timed exercise screen: it shows the exercise's title and GIF, counts a shared duration
 * down on a seconds label and a progress bar, and then hands over to a pause screen. Every
 * listener and every countdown instance shares the paused and skipped flags. Setting either flag
 * makes the running countdown cancel itself on its next tick, and makes its finish callback do
 * nothing. Resuming builds a new countdown from remainingMillis, which each tick keeps current.
 * Running out of time or pressing right opens ExercisePauseTwoFragment, pressing left opens
 * ExercisePauseOneFragment, and the beep and spoken cues follow the "pito" and "voz" preferences,
 * both on by default.
 */
package app.exercise.timer4;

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

import app.exercise.pause10.ExercisePauseOneFragment;
import app.exercise.pause10.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

//EXERCISE TIMER

public class ExerciseTimerFragment4 extends Fragment {

    /**
     * Exercise length in seconds, parsed in onCreateView; the tick arithmetic divides by seconds *
     * 10, so it is expected to be positive.
     */
    private int seconds;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private TextView timerText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String spokenName; // Nombre para pronunciar

    /**
     * Both running timers check this on every tick and cancel themselves when it is set; only the
     * play button cancels the held timer directly, before it starts a new one.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written on every tick, so after a pause it holds the value from the last tick rather than
     * the exact moment of the pause; until the first tick it is 0.
     */
    private long remainingMillis = 0; // tiempo restante cuando se pausa
    private boolean skipped = false; // para botones left/right
    private SpeechHelper speechHelper = null;


    public ExerciseTimerFragment4() {
    }
/**
 * Reached only from a countdown's onFinish when neither flag is set; it empties the bar, may beep
 * and speak, and then swaps in ExercisePauseTwoFragment.
 */
private void onTimeUp() {

    progressBar.setProgress(0);


    if (preferences.getBoolean("pito", true)) {
        AlertSound.playAlert(getContext());
    }

    // Pronunciar el nombre del ejercicio si está habilitado
    if (preferences.getBoolean("voz", true)) {
        String pauseText  = getResources().getString(R.string.pausa);
        speechHelper.speak(pauseText + spokenName);
    }


    replaceFragment(new ExercisePauseTwoFragment());
}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt03.exerciseTitle04;
        description = WaEnt03.exerciseDesc04;
        gifUrl = WaEnt03.exerciseGifUrl04;
        videoUrl = WaEnt03.exerciseVideoUrl04;
        spokenName =WaEnt03.exerciseTitle05;


        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;
        // INFO BUTTON
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100; //px
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the GIF and pauses the countdown like the pause button, but
        // silently; coming back does not resume it, so play must be pressed.
        info.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //PAUSE GIF
        gifView.stopAnimation();
        //PAUSE TIMER
        paused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        }
    });


      //COUNTER
        // Cargar preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        seconds = Integer.parseInt(WaEnt03.exerciseSeconds);

        // PLAY BUTTON

        ImageView play = view.findViewById(R.id.continuar);
        // Clears both flags before creating the new countdown, because its own tick and finish
        // checks would otherwise stop it at once; the held countdown is cancelled first so two
        // never run together.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //REANUDAR GIF
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // PROGRESS BAR
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimeUp();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel(); // si pausa o salta, cancelamos este timer
                            return;
                        }
                        // Integer division floors, so 29950 ms left shows 29 and the last second
                        // shows 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished; // guardamos el tiempo restante
                    }
                };
                timer.start();
                // Sonido de botón sí está habilitado
                if (preferences.getBoolean("voz", true)) {
                    String btnText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(btnText);
                }
            }
        });

        // PAUSE BUTTON
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //PAUSE GIF
                gifView.stopAnimation();
                // Sonido de botón sí está habilitado
                if (preferences.getBoolean("voz", true)) {
                    String btnText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(btnText);
                }
                //PAUSE TIMER
                paused = true;
            }
        });
        // BOTÓN IZQUIERDA
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the running countdown stops on its next tick and its onFinish
        // cannot call onTimeUp and replace the fragment a second time; it speaks this screen's own
        // title, not spokenName, and opens ExercisePauseOneFragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PAUSE TIMER
                paused = true;
                skipped = true;

                // Sonido de pausa
                if (preferences.getBoolean("voz", true)) {
                    String pauseText  = getResources().getString(R.string.pausa);
                    speechHelper.speak(pauseText  + title);
                }

                replaceFragment(new ExercisePauseOneFragment());
            }
        });
        // BOTÓN DERECHA
        ImageView right = view.findViewById(R.id.right);
        // Acts like time running out but at once and without the beep: it speaks spokenName and
        // opens ExercisePauseTwoFragment.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PAUSE TIMER
                paused = true;
                skipped = true;

                // Sonido de pausa
                if (preferences.getBoolean("voz", true)) {
                    String pauseText  = getResources().getString(R.string.pausa);
                    speechHelper.speak(pauseText  + spokenName);
                }

                replaceFragment(new ExercisePauseTwoFragment());
            }
        });

        //TIMER

        // Barra de progreso invertida
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Inicializar servicios
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        //INICIAR TIMER
        if (timer != null) {
            // timer is an instance field, so if this fragment instance builds its view again the
            // earlier countdown is still held; cancelling it keeps a single one running.
            timer.cancel();
        }
        // Started only after progressBar, timerText, preferences and speechHelper are assigned,
        // because its tick and finish callbacks use all of them.
        timer = new TickCountdownTimer(seconds * 1000, 100) {

            @Override
            public void onFinish() {



                // A pause or skip can land after the last tick, so the finish callback checks the
                // flags too; otherwise a paused or skipped screen would still move on.
                if (paused || skipped) {
                    return;
                }
                onTimeUp();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel(); // si pausa o salta, cancelamos este timer
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Percentage left: the full run is seconds * 1000 ms, so dividing by seconds * 10
                // gives 100 down to 0; with seconds = 30, 15000 ms left gives 15000 / 300 = 50.
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished; // guardamos el tiempo restante
            }
        };
        timer.start();
        return view;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown through the flag; onStart restarts only the GIF,
        // so the timer stays stopped until play is pressed.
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
     * Replaces what content_main holds with the given fragment; no back-stack entry is added, so
     * Back does not return here, and commit applies the change asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit(); // changes the fragment
    }
}
