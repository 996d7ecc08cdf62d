/*
 * Runs one timed exercise screen: it shows the title and GIF stored in WEnt09's entries numbered
 * 12, counts down WEnt09.exerciseSeconds, and swaps itself for a pause fragment when time runs out
 * or either skip button is pressed. Button handlers, lifecycle callbacks and timers share the
 * paused and skipping flags. A press never stops a timer directly; the timer cancels itself on its
 * next tick once a flag is set, and onFinish acts only when both flags are clear. Resuming builds
 * a fresh timer from remainingMillis.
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

import app.exercise.pause4.ExercisePauseFragment12;
import app.exercise.pause4.PauseExerciseOneFragment;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerPageD extends Fragment {
    /**
     * Parsed once in onCreateView and also used as the progress scale, so it must be nonzero or
     * the progress division throws ArithmeticException.
     */
    private int totalSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;

    private TextView timerText; // Variable global para el TextView del temporizador
    private ProgressBar progressBar;
    /**
     * Raised by the info, pause and skip buttons and by onPause; only the continue button clears
     * it.
     */
    private boolean paused = false;
    /**
     * Raised only by the skip buttons, so onFinish of the timer still winding down cannot replace
     * the fragment a second time.
     */
    private boolean skipping = false;
    private app.speech.TickCountdownTimer timer;
    private GifImageView gifView;
    /**
     * Remaining time from the last tick that ran unpaused; it stays 0 until a first tick and is
     * where a resumed timer starts.
     */
    private long remainingMillis = 0;


    /**
     * Copied from WEnt09 in onCreateView; ejercicio_voice holds the title numbered one above this
     * page's, spoken on finish and on right skip.
     */
    String ejercicio_titulo, ejercicio_desc, ejercicio_gif, ejercicio_video, ejercicio_voice;

    // Se llama al terminar la cuenta atrás
    private void onCountdownFinished() {
        // Clears the bar first, then plays the beep and the announcement, each behind its own
        // preference that defaults to on.
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {


            AlertSound.playAlert(getContext()); // Reproducir sonido de alerta

        }

        if (prefs.getBoolean("voz", true)) {

            String voz = getResources().getString(R.string.pausa);
            voice.speak(voz + ejercicio_voice);
        }


        PauseExerciseOneFragment nextFragment = new PauseExerciseOneFragment();
        replaceFragment(nextFragment);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio_titulo = WEnt09.exerciseTitle12;
        ejercicio_desc = WEnt09.exerciseDesc12;
        ejercicio_gif = WEnt09.exerciseGif12;
        ejercicio_video = WEnt09.exerciseVideo12;
        ejercicio_voice = WEnt09.exerciseTitle13;

        TextView titulo = root.findViewById(R.id.titulo);

        titulo.setText(ejercicio_titulo);

        gifView = root.findViewById(R.id.gifImageView);

        // Glide.with(fragment) binds the load to this fragment's lifecycle, so the request is
        // dropped if the fragment goes away first.
        Glide.with(ExerciseTimerPageD.this)
            .load(ejercicio_gif)
            .into(gifView);



        final String ejercicio_titulo_d = ejercicio_titulo ;
        final String ejercicio_desc_d = ejercicio_desc ;
        final String ejercicio_gif_d = ejercicio_gif;
        final String ejercicio_video_d = ejercicio_video;

        ImageView ejercicioImageView = root.findViewById(R.id.ejer12);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        layoutParams.height = 100;



        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen sets paused too, so the countdown halts on its next tick and
        // stays stopped until continue is pressed.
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
        // Both flags are cleared before the new timer starts so its first tick is not cancelled;
        // the old timer is dropped and the new one starts from remainingMillis, e.g. paused with
        // 12400 ms left, it restarts at 12400 ms rather than the full length.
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

                            // Remaining time as a percent: with totalSeconds 30, 15000 ms gives
                            // 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress);

                            remainingMillis = millis;
                        } else {
                            // The flags are checked on each tick, so a pause takes effect up to
                            // 100 ms late.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer stopped by pause or skip must not advance the flow, or a skip
                        // would be followed by a second replace.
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
        // Pause only raises the flag; remainingMillis keeps the value from the last live tick,
        // which is what continue resumes from.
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
        // Goes back to ExercisePauseFragment12 announcing this page's own title; both flags are
        // set before the replace so the old timer stops ticking and its onFinish returns early.
        intervalLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.pausa) + ejercicio_titulo;
                    voice.speak(txt);

                }



                ExercisePauseFragment12 nextFragment = new ExercisePauseFragment12();
                replaceFragment(nextFragment);


            }
        });


        ImageView intervalRight = root.findViewById(R.id.right);
        // Moves forward to the same pause screen the countdown's end reaches, announcing
        // ejercicio_voice.
        intervalRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String txt = getResources().getString(R.string.pausa) + ejercicio_voice;
                    voice.speak(txt);

                }



                PauseExerciseOneFragment nextFragment = new PauseExerciseOneFragment();
                replaceFragment(nextFragment);

            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored and drains toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);


        timerText = root.findViewById(R.id.timer);



        voice = new SpeechHelper();
        voice.init(getContext());



        // Full-length timer ticking every 100 ms; it starts last so timerText, progressBar and
        // voice are assigned before its callbacks use them.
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
     * Leaving the screen also raises paused, so the timer stops on its next tick and an onFinish
     * arriving later returns without replacing the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        paused = true;

    }

    /**
     * Restarts only the GIF; after onPause the countdown stays stopped until continue builds a new
     * timer.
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
        // Replaces whatever fills R.id.content_main in the parent manager without a back stack
        // entry, so Back does not return here; commit schedules the change rather than running it
        // at once.
        FragmentTransaction transition = getParentFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual por el nuevo fragmento
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }



}
