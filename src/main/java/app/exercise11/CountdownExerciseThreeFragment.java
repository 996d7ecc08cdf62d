/*
 * Runs the timed screen for the exerciseTitle3 group of EstMusc03 and starts a countdown of
 * exerciseSeconds as soon as the view is built. Pause, the info icon, the arrows and onPause do
 * not stop the timer directly; they set paused or navigating, and the timer's own tick cancels it
 * when it sees either flag. Continue clears both flags and starts a replacement from
 * remainingMillis, the value stored by the last clean tick. The forward arrow and a count that
 * reaches zero both announce exerciseTitle4 and open ExercisePauseFragmentA, while the back arrow
 * announces the current title and opens ExercisePauseThirdFragment.
 */
package app.exercise11;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause5.ExercisePauseFragmentA;
import app.exercise.pause5.ExercisePauseThirdFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class CountdownExerciseThreeFragment extends Fragment {

    /**
     * Set by Pause, the info icon, onPause and both arrows, and only Continue clears it. A count
     * held by onPause is therefore not resumed by onResume.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two arrows, each time together with paused. Once it is set, both timer
     * callbacks do nothing while the replacement screen is committed.
     */
    private boolean navigating = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Milliseconds left at the last tick that passed the flag check, and the starting value for
     * any Continue. It stays 0 before the first such tick.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;

    private GifImageView gifImageView; // GIF

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Holds exerciseTitle4. The forward arrow and finishExercise speak it after the pause prompt,
     * and it is not placed on any view here.
     */
    String instructionText; // Texto a reproducir


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtiene los datos del ejercicio
        title = EstMusc03.exerciseTitle3;
        description = EstMusc03.exerciseDesc3;
        gifUrl = EstMusc03.exerciseGif3;
        videoUrl = EstMusc03.exerciseVideo3;

        instructionText = EstMusc03.exerciseTitle4;

        // Texto con los datos del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl) // URL del GIF
                .into(gifImageView);

        // These snapshots, not the fields, go into the detail intent, so the intent carries the
        // values as they were at view creation.
        final String titu = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        // Imagen con los datos del ejercicio
        ImageView eq = view.findViewById(R.id.ejer3);
        eq.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = eq.getLayoutParams();
        // Raw pixels: LayoutParams heights are not density-scaled.
        layoutParams.height = 100;

        // Icono Información
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Almacén de datos
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Integer.parseInt throws NumberFormatException on anything but a plain integer, and then
        // no view is returned. A zero here would make the progress divisor zero, so the value must
        // be positive.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        // Control de botones - Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Cancels whatever timer is held, then starts a fresh one from remainingMillis. Both flags
        // are cleared first, so the new timer's tick checks pass.
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {


                gifImageView.startAnimation();
                paused = false;
                navigating = false;

                // Example: a tick at 8400 ms followed by Pause leads Continue to build an 8400 ms
                // timer, so the display resumes at 8.
                long time = remainingMillis;

                // Iniciar temporizador
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Self-cancel and Continue's cancel are the only stops besides reaching zero,
                        // so a flag change takes up to one 100 ms tick to apply.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Truncating division: 8999 ms shows 8, and anything under 1000 ms shows
                        // 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos
                        // Scales the time left to 0..100. For 20 s the divisor is 200, so 20000 ms
                        // gives 100 and 10000 ms gives 50.
                        progressBar.setProgress((int) (millisUntilFinished / (durationSeconds*10))); // Progreso -> Barra

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // With a flag set, reaching zero does not call finishExercise, so a held
                        // or departed screen stays put.
                        if (paused || navigating) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // A missing "voz" key reads as true, so speech is on by default.
                if(preferences.getBoolean("voz", true)) {
                    String nextEx = getResources().getString(R.string.sn_weiter);
                    speaker.speak(nextEx);
                }
            }
        });

        // Control de botones - Pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if(preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
                paused = true;
            }
        });

        // Control de botones - Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nameEx = title;
                    speaker.speak(pause + nameEx);
                }
                // Both flags are already set, so the outgoing timer can neither draw nor finish
                // after this replacement is requested.
                showFragment(new ExercisePauseThirdFragment());
            }
        });

        // Control de botones - Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Speaks exerciseTitle4, not this screen's title, joined to the prompt with no
                    // separator.
                    String nameEx = instructionText;
                    speaker.speak(pause + nameEx);
                }
                showFragment(new ExercisePauseFragmentA());
            }
        });

        // Barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Temporizador Texto
        timerText = view.findViewById(R.id.timer);

        // Text To Speech
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Temporizador inicial
        long time = durationSeconds*1000;

        // timer is null on the first creation. Otherwise this cancels the timer from an earlier
        // view of this fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos
                progressBar.setProgress((int) (millisUntilFinished / (durationSeconds*10))); // Progreso -> Barra

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Reached when a timer hits zero with no flag set. It leads to the same screen as "Siguiente".
     */
    private void finishExercise() {

        // Only the bar is reset here, and the timer text keeps its last displayed value.
        progressBar.setProgress(0);

        // A missing "pito" key reads as true, so the beep plays by default.
        if(preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }

        if(preferences.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String nextEx1 = instructionText;
            speaker.speak(pause + nextEx1);
        }

        showFragment(new ExercisePauseFragmentA());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Covering or leaving the screen sets paused. The count then stops at its next tick, and
        // onFinish cannot reach showFragment while the fragment is hidden.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Método para cambiar el fragmento
    public void showFragment(Fragment fragment) {
        // Replaces the content of content_main through the parent fragment manager. commit() only
        // schedules the change, and it throws IllegalStateException if the host has already saved
        // its state.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplaza el contenido principal
        transaction.commit();
    }
}
