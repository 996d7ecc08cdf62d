/*
 * Presents the exerciseTitle2 group of EstMusc03 as a timed screen whose countdown of
 * exerciseSeconds begins in onCreateView. Coordination runs through paused and navigating, which
 * each tick reads before it touches the display, and through remainingMillis, which each clean
 * tick writes and Continue reads to build a new timer. Stopping is indirect: a handler raises a
 * flag, and the running timer cancels itself on its next tick. Back leads to
 * ExercisePauseSecondFragment, while the forward arrow and a finished count both speak
 * exerciseTitle3 and lead to ExercisePauseThirdFragment.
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

import app.exercise.pause5.ExercisePauseSecondFragment;
import app.exercise.pause5.ExercisePauseThirdFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class CountdownExerciseTwoFragment extends Fragment {

    /**
     * Raised by Pause, the info icon, onPause and both arrows, and lowered only by Continue.
     * Returning through onResume keeps the count held.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, always together with paused. It keeps the old timer from drawing
     * or finishing once this screen is being replaced.
     */
    private boolean navigating = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Milliseconds left at the last tick that passed the flag check, and Continue's starting
     * point. It is 0 until such a tick has run.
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
     * Holds exerciseTitle3. Only the forward arrow and finishExercise speak it, after the pause
     * prompt.
     */
    String instructionText; // Texto a reproducir

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtiene los datos del ejercicio
        title = EstMusc03.exerciseTitle2;
        description = EstMusc03.exerciseDesc2;
        gifUrl = EstMusc03.exerciseGif2;
        videoUrl = EstMusc03.exerciseVideo2;

        instructionText = EstMusc03.exerciseTitle3;

        // Texto con los datos del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl) // URL del GIF
                .into(gifImageView);

        // The info click sends these values captured at view creation, not the current fields.
        final String titu = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        // Imagen con los datos del ejercicio
        ImageView eq = view.findViewById(R.id.ejer2);
        eq.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = eq.getLayoutParams();
        // Raw pixels, because LayoutParams heights are not density-scaled.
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

        // Integer.parseInt throws NumberFormatException on a non-integer string, which aborts view
        // creation. A value of zero would make the progress divisor zero, so it must be positive.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        // Control de botones - Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Cancels the held timer and starts another from remainingMillis. Both flags are cleared
        // first, so the new timer's checks pass.
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();
                paused = false;
                navigating = false;

                // Example: paused after a tick at 41700 ms, Continue builds a 41700 ms timer and
                // the display resumes at 41.
                long time = remainingMillis;

                // Iniciar temporizador
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A timer ends by this self-cancel, by Continue's cancel or by reaching
                        // zero. The flags take effect within 100 ms.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Truncates toward zero, so 41999 ms shows 41 and under 1000 ms shows 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos
                        // Maps the time left onto 0..100. For 45 s the divisor is 450, so 45000 ms
                        // gives 100, 22500 ms gives 50 and 449 ms gives 0.
                        progressBar.setProgress((int) (millisUntilFinished / (durationSeconds*10))); // Progreso -> Barra

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A set flag turns reaching zero into a no-op, so a held or departed
                        // screen does not advance.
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
                // Both flags were set above, so neither callback of the outgoing timer can draw or
                // navigate after this.
                showFragment(new ExercisePauseSecondFragment());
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
                    // Speaks exerciseTitle3 rather than this screen's title, concatenated to the
                    // prompt with no separator.
                    String nameEx = instructionText;
                    speaker.speak(pause + nameEx);
                }
                showFragment(new ExercisePauseThirdFragment());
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
        // timer is null on the first creation. Otherwise this cancels a timer from an earlier view
        // of the same instance.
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
     * Runs when a timer reaches zero with both flags clear. It resets the bar, beeps and speaks as
     * the preferences allow, then opens ExercisePauseThirdFragment, the same target as the forward
     * arrow. The timer text keeps its last value.
     */
    private void finishExercise() {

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

        showFragment(new ExercisePauseThirdFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Covering or leaving the screen sets paused, so the count stops at its next tick and
        // onFinish cannot navigate while the fragment is hidden.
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
        // Replaces the content of content_main through the parent fragment manager. commit()
        // schedules the change, and it throws IllegalStateException once the host has saved its
        // state.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplaza el contenido principal
        transaction.commit();
    }
}
