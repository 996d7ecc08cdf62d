/*
 * Runs one timed exercise step. It reads the step's title, description, media links, next title
 * and duration from static WEnt04 fields, shows them, and drives a countdown timer that updates a
 * seconds label and a progress bar. The click listeners and lifecycle callbacks share the paused
 * and navigating flags and remainingMillis with the running timer. They only set flags, and the
 * timer cancels itself on its next tick. When the countdown ends with neither flag set,
 * onExerciseFinished plays the optional beep and speech and swaps in the pause screen; the arrow
 * buttons swap screens directly.
 */
package app.exercise39;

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

import app.exercise.pause21.ExercisePauseFirstFragment;
import app.exercise.pause21.ExercisePauseNextFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseFragment extends Fragment {

    /**
     * Copied from WEnt04 in onCreateView; nextTitle is the name spoken when moving on to the
     * following step.
     */
    String title, description, gifUrl, videoUrl, nextTitle;


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Set once from WEnt04.exerciseSeconds; the progress math divides by durationSeconds * 10, so
     * it must be above zero.
     */
    private int durationSeconds;

    private SharedPreferences prefs;

    private SpeechHelper tts = null;
    /**
     * Set by pause, info, either arrow and onPause; only the continue button clears it, and a
     * running timer notices it on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, together with paused, just before this fragment is replaced.
     */
    private boolean navigating = false;
    /**
     * Last millisUntilFinished stored by a tick; the continue button restarts from it, and it
     * stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;



    // Called when the countdown reaches zero
    private void onExerciseFinished() {
        // Emptied here because the last tick seen may have left the bar at a small nonzero value.
        progressBar.setProgress(0);
        // Both "pito" and "voz" default to true when the key has never been stored, so sound and
        // speech start out on.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String preText = getResources().getString(R.string.pausa);
            // tts is created in onCreateView before any timer starts, so it is set by the time a
            // timer can finish.
            tts.speak(preText + nextTitle);
        }
        replaceFragment(new ExercisePauseFirstFragment());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Initialize data from static WEnt04 fields
        title = WEnt04.title09;
        description = WEnt04.desc09;
        gifUrl = WEnt04.gif09;
        videoUrl = WEnt04.video09;
        nextTitle = WEnt04.title10;


        // Label
        TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(title);

        // GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Capture finals for the info click listener
        final String titleText = title;
        final String descriptionText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        // Imagen
        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;


        // Info de ejercicio
        LinearLayout gifBoard = view.findViewById(R.id.info);
        // info
        gifBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and pauses the countdown; the user resumes it
                // with the continue button.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        // Cargar sonido mediante SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duration comes as seconds (provided by WEnt04.exerciseSeconds)
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);

        // continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // The new timer starts where the last tick left off; paused at 12400 ms, it counts
                // down again from 12400.
                long remaining = remainingMillis;

                // paused has just been cleared, so an old timer would keep running unless
                // cancelled here, and two timers would then update the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause, info and the arrow buttons only set flags; the running timer
                        // notices them on its next tick, up to 100 ms later, and cancels itself.
                        // Without this check a pause would not stop the running timer.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // With durationSeconds 30 the divisor is 300, so 30000 ms left gives 100
                        // and 15000 gives 50; the value falls from 100 toward 0.
                        int counter = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(counter);
                        remainingMillis = millisUntilFinished; // Guardar el progreso restante
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Spoken after the timer starts, so speech does not delay the countdown.
                if (prefs.getBoolean("voz", true)) {
                    String nosePreWeiter = getResources().getString(R.string.sn_weiter);
                    String text = nosePreWeiter;
                    tts.speak(text);
                }

            }
        });

        // stop
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is cancelled here; the timer stops itself on its next tick and
                // remainingMillis keeps the value from its last tick.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String nosePrePause = getResources().getString(R.string.sn_pause);
                    String text = nosePrePause;
                    tts.speak(text);
                }
                paused = true;
            }
        });

        // Left
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigating is set together with paused before this fragment is replaced, so the
                // running timer cancels on its next tick, or its onFinish returns, instead of
                // calling onExerciseFinished and navigating a second time.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String preText = getResources().getString(R.string.pausa);
                    // Speaks this step's own title with the pause prefix, while the right arrow
                    // speaks nextTitle.
                    tts.speak(preText + title);
                }
                replaceFragment(new ExercisePauseNextFragment());
            }
        });

        // Right
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String preText = getResources().getString(R.string.pausa);
                    tts.speak(preText + nextTitle);
                }
                replaceFragment(new ExercisePauseFirstFragment());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value drains from the opposite side of the
        // bar.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created after the listeners are attached, but clicks can only arrive after the view is
        // returned, so tts is set before any listener uses it.
        tts = new SpeechHelper();
        tts.init(getContext());


        // Multiplied as int and then widened; 45 seconds gives 45000 ms.
        long durationMillis = durationSeconds * 1000; // Convert seconds to milliseconds // Convertir segundos a milisegundos

        // Null on first creation; if this instance builds its view again, the earlier timer is
        // cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // Same tick and finish logic as the continue button's timer, but counting from the full
        // duration.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int counter = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(counter);

                remainingMillis = millisUntilFinished; // Guardar el progreso restante
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finaliza el GIF cuando el fragmento está en pausa
        gifView.stopAnimation();
        // The timer stops on its next tick; onResume restarts only the GIF, and the countdown
        // resumes when the continue button is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reanuda el GIF cuando el fragmento se reanuda
        gifView.startAnimation();
    }



    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF when fragment stops
        gifView.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment) {
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The new fragment takes this one's place in the same container through the parent
        // manager; commit schedules the change rather than applying it at once.
        transaction.replace(R.id.content_main, someFragment); // R.id.content_main es el id del contenedor en el que se colocará el fragmento.
        transaction.commit();
    }
}
