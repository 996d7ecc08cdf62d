/*
 * Shows the exercise-15 entries of EstMusc03 and counts down exerciseSeconds from the moment
 * onCreateView builds the view. Handlers, lifecycle callbacks and the TickCountdownTimer
 * coordinate through the paused and navigating flags and remainingMillis: handlers set the flags,
 * and each tick checks them before it updates the text, the bar and remainingMillis. Continue
 * clears both flags and swaps in a timer built from remainingMillis. A count that ends with both
 * flags clear goes through finishExercise, and the back arrow leaves for
 * ExercisePauseFirstFragment through showFragment.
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

import app.exercise.pause5.ExercisePauseFirstFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen. A countdown runs while `paused` and `navigating` are both false. On
 * finish it moves on to CompletionFragment. There is no "next" button here.
 */
public class CountdownExerciseFragment extends Fragment {

    /**
     * Set by Pause, the info icon, onPause and the back arrow, and cleared only by Continue.
     * onResume leaves it set, so after a return from the background or the detail screen the count
     * stays held until Continue is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the back arrow, always together with paused, and cleared by Continue. Once set,
     * it keeps the outgoing screen's timer callbacks from acting.
     */
    private boolean navigating = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last tick that passed the flag check, and Continue restarts from
     * this value. It is 0 until the first such tick, so a timer built before then has zero length.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtiene los datos del ejercicio
        title = EstMusc03.exerciseTitle15;
        description = EstMusc03.exerciseDesc15;
        gifUrl = EstMusc03.exerciseGif15;
        videoUrl = EstMusc03.exerciseVideo15;

        // Texto con los datos del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl) // URL del GIF
                .into(gifImageView);

        // These copies are what the info click sends, even if the fields are reassigned later.
        final String titu = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        // Imagen con los datos del ejercicio
        ImageView eq = view.findViewById(R.id.ejer15);
        eq.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = eq.getLayoutParams();
        // LayoutParams heights are raw pixels, so 100 is not scaled for screen density.
        layoutParams.height = 100;

        // Icono Información
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opening the detail screen only sets paused. The running timer cancels itself at its next
        // tick, and remainingMillis keeps the time for Continue.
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

        // Integer.parseInt throws NumberFormatException unless the string is a plain integer,
        // which aborts onCreateView. The value must also be non-zero, because durationSeconds*10
        // is a divisor in every tick.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        // Control de botones - Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Works both after a pause and while the count is running. The held timer is cancelled and
        // a fresh one starts from remainingMillis, and both flags are cleared first so that its
        // checks pass.
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();
                paused = false;
                navigating = false;

                // Example: after a tick at 12300 ms and then Pause, Continue builds a 12300 ms
                // timer with 100 ms ticks, and the display resumes at 12.
                long time = remainingMillis;

                // Iniciar temporizador
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Besides Continue cancelling the held timer, a timer stops by cancelling here.
                        // Setting a flag takes effect within one tick.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 12999 ms displays as 12 and the last 999
                        // ms display as 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos
                        // Scales the time left to 0..100. With durationSeconds 30 the divisor is
                        // 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                        progressBar.setProgress((int) (millisUntilFinished / (durationSeconds*10))); // Progreso -> Barra

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // When a flag is set, reaching zero ends silently, so a paused or departed
                        // screen does not move on.
                        if (paused || navigating) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // A missing "voz" key reads as true, so the spoken cue is on by default.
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
                // Both flags are set before the transaction, so neither the tick nor onFinish can
                // update or navigate from this outgoing screen.
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nameEx = title;
                    speaker.speak(pause + nameEx);
                }
                showFragment(new ExercisePauseFirstFragment());
            }
        });

        // Control de botones - Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setVisibility(View.GONE);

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
        // timer is null on the first creation. Otherwise this cancels a timer left from an earlier
        // view of the same fragment instance.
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
     * Runs when a timer reaches zero with no flag set. It resets the bar, shows the end
     * text, plays the optional beep and speech, then replaces this fragment.
     */
    private void finishExercise() {

        progressBar.setProgress(0);
        timerText.setText(R.string.end);

        gifImageView.stopAnimation();

        if(preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }

        if(preferences.getBoolean("voz", true)) {
            String nextEx1 = getResources().getString(R.string.end);
            speaker.speak(nextEx1);
        }

        // The last exercise leads to CompletionFragment, not to a pause screen.
        showFragment(new CompletionFragment());
    }

    @Override
    public void onPause() {
        // Leaving the foreground, including when the detail activity opens, sets paused. The count
        // then stops at its next tick, and onFinish cannot call showFragment while the fragment is
        // hidden.
        super.onPause();
        gifImageView.stopAnimation();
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
        // The parent fragment manager replaces whatever sits in content_main. commit() schedules
        // the change instead of applying it at once, and it throws IllegalStateException if the
        // host has already saved its state.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplaza el contenido principal
        transaction.commit();
    }
}
