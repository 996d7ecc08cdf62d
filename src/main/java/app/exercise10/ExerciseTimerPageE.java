/*
 * Shows the timed exercise built from WEnt09's entries numbered 13: a title, a GIF and a countdown
 * of WEnt09.exerciseSeconds that ends by replacing this fragment with PauseExerciseTwoFragment.
 * The two skip buttons jump to a pause screen on either side, and the info button opens a detail
 * activity. All paths share the paused and skipping flags. Setting either flag makes the running
 * timer cancel itself at its next 100 ms tick and turns its onFinish into a no-op, while continue
 * clears both and starts a new timer from remainingMillis.
 */
package app.exercise10;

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

import app.exercise.pause4.PauseExerciseOneFragment;
import app.exercise.pause4.PauseExerciseTwoFragment;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerPageE extends Fragment {
    /**
     * Read from WEnt09.exerciseSeconds; Integer.parseInt throws NumberFormatException on
     * non-numeric text, and zero would break the progress division.
     */
    private int totalSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;

    private TextView timerText; // Variable global para el TextView del temporizador
    private ProgressBar progressBar;
    /**
     * Any of info, pause, the skips or onPause can set this; the continue handler is the one place
     * that resets it.
     */
    private boolean paused = false;
    /**
     * Set by the skip buttons alone; it keeps a stopped timer's onFinish from issuing a second
     * fragment replace.
     */
    private boolean skipping = false;
    private app.speech.TickCountdownTimer timer;
    private GifImageView gifView;
    /**
     * Milliseconds left as of the last unpaused tick; it is 0 before any tick and seeds the timer
     * built by continue.
     */
    private long remainingMillis = 0;


    /**
     * ejercicio_voice takes WEnt09.exerciseTitle14, the title one step above this page's, and is
     * what the finish and right-skip announcements say.
     */
    String ejercicio_titulo, ejercicio_desc, ejercicio_gif, ejercicio_video, ejercicio_voice;

    // Se llama al terminar la cuenta atrás
    private void onCountdownFinished() {
        // Progress is zeroed before the optional beep ("pito") and spoken notice ("voz"); both
        // preferences default to true.
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {


            AlertSound.playAlert(getContext()); // Reproducir sonido de alerta

        }

        if (prefs.getBoolean("voz", true)) {

            String voz = getResources().getString(R.string.pausa);
            voice.speak(voz + ejercicio_voice);
        }


        // Same target as the right skip button.
        PauseExerciseTwoFragment nextFragment = new PauseExerciseTwoFragment();
        replaceFragment(nextFragment);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio_titulo = WEnt09.exerciseTitle13;
        ejercicio_desc = WEnt09.exerciseDesc13;
        ejercicio_gif = WEnt09.exerciseGif13;
        ejercicio_video = WEnt09.exerciseVideo13;
        ejercicio_voice = WEnt09.exerciseTitle14;

        TextView titulo = root.findViewById(R.id.titulo);

        titulo.setText(ejercicio_titulo);

        gifView = root.findViewById(R.id.gifImageView);

        // Passing the fragment to Glide makes the GIF request follow this fragment's lifecycle.
        Glide.with(ExerciseTimerPageE.this)
            .load(ejercicio_gif)
            .into(gifView);



        // Final copies hold the values the detail intent sends.
        final String ejercicio_titulo_d = ejercicio_titulo ;
        final String ejercicio_desc_d = ejercicio_desc ;
        final String ejercicio_gif_d = ejercicio_gif;
        final String ejercicio_video_d = ejercicio_video;

        ImageView ejercicioImageView = root.findViewById(R.id.ejer13);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        layoutParams.height = 100;



        LinearLayout info = root.findViewById(R.id.info);
        // The info button pauses as well, so returning from the detail screen leaves the timer
        // stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                paused = true;


                Intent i = new Intent(getContext(),
                        DetailActCls.class);

                i.putExtra("titulo",ejercicio_titulo_d);
                i.putExtra("desc",ejercicio_desc_d);
                i.putExtra("gif",ejercicio_gif_d);
                i.putExtra("video",ejercicio_video_d);
                startActivity(i);


            }
        });

        prefs =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        totalSeconds =  Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView intervalContinue = root.findViewById(R.id.continuar);
        // The flags are cleared before the new timer starts, otherwise its first tick would cancel
        // it; cancelling the old timer first keeps two timers from updating the views. Example:
        // stopped with 8300 ms left, the new timer counts from 8300 ms.
        intervalContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                gifView.startAnimation();

                paused = false;
                skipping = false;

                // Lógica para reanudar el temporizador desde donde se quedó
                if (timer != null) {
                    timer.cancel();
                }
                timer = new app.speech.TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!paused && !skipping) {

                            timerText.setText(String.valueOf(millis / 1000));

                            // Calcula el progreso como un valor entero directo (de 0 a 100)
                            int progress = (int) (millis / (totalSeconds * 10)); // Aquí se mantiene la escala original

                            // With totalSeconds 20, 5000 ms left gives 5000 / 200 = 25, so the bar
                            // shows the share of time still remaining.
                            progressBar.setProgress(progress);

                            remainingMillis = millis;
                        } else {
                            // Flags are seen on each tick, so stopping lags by up to 100 ms.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skipped or paused timers return here so only an uninterrupted run
                        // reaches onCountdownFinished.
                        if (paused || skipping) {
                            return;
                        }

                        onCountdownFinished();

                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.sn_weiter);
                    voice.speak(txt);

                }


            }
        });


        ImageView intervalPause = root.findViewById(R.id.pausa);
        // Sets paused after the spoken cue; the timer notices on its next tick, leaving
        // remainingMillis at the last live value.
        intervalPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.sn_pause);
                    voice.speak(txt);

                }
                paused = true;


            }
        });


        ImageView intervalLeft = root.findViewById(R.id.left);
        // Left skip returns to PauseExerciseOneFragment and speaks the current title; the flags go
        // up first so the outgoing timer cannot also fire onCountdownFinished.
        intervalLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.pausa) + ejercicio_titulo;
                    voice.speak(txt);

                }



                PauseExerciseOneFragment nextFragment = new PauseExerciseOneFragment();
                replaceFragment(nextFragment);


            }
        });


        ImageView intervalRight = root.findViewById(R.id.right);
        // Right skip announces ejercicio_voice and goes to PauseExerciseTwoFragment, matching the
        // natural end of the countdown.
        intervalRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.pausa) + ejercicio_voice;
                    voice.speak(txt);

                }


                PauseExerciseTwoFragment nextFragment = new PauseExerciseTwoFragment();
                replaceFragment(nextFragment);

            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it empties toward the other end.
        progressBar.setRotation(180);


        timerText = root.findViewById(R.id.timer);



        voice = new SpeechHelper();
        voice.init(getContext());



        // Started only after every view and the speech helper are assigned, since its ticks write
        // timerText and progressBar.
        timer = new app.speech.TickCountdownTimer(totalSeconds*1000, 100) {
            @Override
            public void onTick(long millis) {
                if (!paused && !skipping) {

                    timerText.setText(String.valueOf(millis / 1000));

                    // Calcula el progreso como un valor entero directo (de 0 a 100)
                    int progress = (int) (millis / (totalSeconds * 10)); // Aquí se mantiene la escala original

                    progressBar.setProgress(progress);

                    remainingMillis = millis;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }


        };
        timer.start();

        return root;
    }

    /**
     * Pausing the fragment pauses the countdown too; because onFinish checks paused, a finish
     * after this point cannot commit a transaction.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        paused = true;

    }

    /**
     * The GIF resumes here, but the timer does not; continue must be pressed to rebuild it.
     */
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

    // Método para reemplazar el fragmento actual por uno nuevo
    public void replaceFragment(Fragment fragment) {
        // The new fragment takes R.id.content_main with no back stack entry, so pressing Back will
        // not come back to this page; commit is asynchronous.
        FragmentTransaction transition = getParentFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual por el nuevo fragmento
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }



}
