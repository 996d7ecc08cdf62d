/*
 * Counts down the rest before the exercise stored in M04Act's sixth slot, then opens
 * ExerciseTimerFragmentC. onCreateView reads the previous and current exercise data and the rest
 * length from M04Act statics, binds the views and handlers, and starts the first countdown. Any
 * handler that sets paused or skipped makes the active timer cancel itself on its next tick.
 * continuar clears the flags and resumes from remainingMillis. Finishing, left (to
 * ExerciseTimerFragmentB) and right all navigate through openFragment.
 */
package app.exercise.pause22;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer6.ExerciseTimerFragmentB;
import app.exercise.timer6.ExerciseTimerFragmentC;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentC extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds parsed from M04Act.restSeconds; the progress divisor is derived from
     * it.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * The last tick's remaining time, read by continuar; it stays 0 until a tick runs unpaused.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, left, right and onPause; timers cancel on the next tick and skip
     * finishing once it is set.
     */
    private boolean paused = false;
    /**
     * Current countdown, replaced by continuar after it cancels the old one.
     */
    private TickCountdownTimer timer;
    /**
     * Set with paused by left and right only; cleared by continuar.
     */
    private boolean skipped = false;

    String exerciseTitle, exerciseDescription, gifUrl, videoUrl;
    String previousName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot five gives the previous title and slot six the current one; these static fields
        // must be populated before this fragment is created.
        previousName = M04Act.exerciseTitle5;
        exerciseTitle = M04Act.exerciseTitle6;
        exerciseDescription = M04Act.exerciseDesc6;
        gifUrl = M04Act.gif6;
        videoUrl = M04Act.video6;

        // Show the exercise title
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height set on the params before the first layout pass.
        imageView.getLayoutParams().height = 100;

        // Values captured for the intent extras sent by the info handler.
        final String title = exerciseTitle;
        final String description = exerciseDescription;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout informacion = rootView.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the count while the detail activity is on top; continuar resumes it.
                paused = true;
                // Mostrar detalles de ejericios
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo de descanso en segundos
        pauseSeconds = Integer.parseInt(M04Act.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        this.speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 45 seconds gives 45000 ms.
        final long startMilis = pauseSeconds * 1000;

        // Inicializar botones
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices the flag and cancels on its next tick; remainingMillis keeps
                // the last value.
                paused = true;
                // Speech depends on the "voz" preference, which defaults to true.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = previousName;
                    speaker.speak(text);
                }
                // Returns to the previous exercise's timer; the flags stop any later tick or
                // finish from acting.
                openFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = exerciseTitle;
                    speaker.speak(text);
                }
                openFragment(new ExerciseTimerFragmentC());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                // Flags must be false before the timer is built, or its first tick would cancel
                // it.
                paused = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Continues from remainingMillis, which is 0 if no tick had run before stopping.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // With 45 seconds and 9000 ms left: 9000 / 450 = 20 percent.
                        int pro = (int) (millisUntilFinished /(pauseSeconds*10));
                        progressBar.setProgress(pro);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // No alert, speech or bar reset here, unlike the first timer's finish.
                        openFragment(new ExerciseTimerFragmentC());

                    }
                };
                timer.start();

            }
        });

        // Starts right away, so the rest runs without any press.
        TickCountdownTimer countDownTimer = new TickCountdownTimer (startMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int pro = (int) (millisUntilFinished /(pauseSeconds*10));
                progressBar.setProgress(pro);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The alert depends on the "pito" preference, which defaults to true, and it plays
                // before speech.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String text = exerciseTitle;
                    speaker.speak(text);
                }
                // Zeroed explicitly, because the bar would otherwise keep the value from the last
                // tick.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragmentC());
            }
        };

        timer = countDownTimer;
        countDownTimer. start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses the count; only continuar restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main through the parent fragment manager; commit runs
     * later and throws IllegalStateException after the state is saved.
     */
    public void openFragment(final Fragment fragment) {
        // Mostrar el nuevo fragmento en content_main
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
