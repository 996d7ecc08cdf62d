/*
 * Counts down the rest before the exercise stored in M04Act's fifth slot, then opens
 * ExerciseTimerFragmentB. onCreateView loads the previous and current titles, media and rest
 * length from M04Act statics, binds the views and handlers, and starts the first countdown.
 * Handlers stop the count by setting paused or skipped, which the active timer checks on every
 * tick. continuar resumes from remainingMillis with a new timer. Finishing, left (to
 * ExerciseTimerFragmentA) and right all navigate through openFragment.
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

import app.exercise.timer6.ExerciseTimerFragmentA;
import app.exercise.timer6.ExerciseTimerFragmentB;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentB extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, taken from M04Act.restSeconds, and the base of the progress divisor.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * Updated on each tick that runs with neither flag set; continuar starts its timer from this
     * value, which stays 0 if no tick has run.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, left, right and onPause; any timer seeing it cancels itself on the
     * next tick and skips its finish.
     */
    private boolean paused = false;
    /**
     * Holds the active countdown so continuar can cancel it before creating another.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by left and right, together with paused, and cleared by continuar.
     */
    private boolean skipped = false;

    String exerciseTitle, exerciseDescription, gifUrl, videoUrl;
    String previousName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous title comes from slot four and the current one from slot five; all of them
        // are static and must be set before creation.
        previousName = M04Act.exerciseTitle4;
        exerciseTitle = M04Act.exerciseTitle5;
        exerciseDescription = M04Act.exerciseDesc5;
        gifUrl = M04Act.gif5;
        videoUrl = M04Act.video5;

        // Show the exercise title
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height written into the existing params before the first layout.
        imageView.getLayoutParams().height = 100;

        // Snapshot of the loaded values for the info handler's intent extras.
        final String title = exerciseTitle;
        final String description = exerciseDescription;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout informacion = rootView.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while DetailActCls is shown; continuar is
                // needed to resume.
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

        // For example, 20 seconds gives 20000 ms here.
        final long startMilis = pauseSeconds * 1000;

        // Inicializar botones
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; remainingMillis keeps the last ticked value for
                // continuar.
                paused = true;
                // The "voz" preference, true by default, decides whether anything is spoken.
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
                // Returns to the previous exercise's timer; the flags keep the stopped countdown
                // from navigating later.
                openFragment(new ExerciseTimerFragmentA());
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
                openFragment(new ExerciseTimerFragmentB());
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
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                paused = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Resumes with remainingMillis, which is 0 if no tick has run before the pause.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of rest left: with 20 seconds and 5000 ms remaining, 5000 / 200
                        // = 25.
                        int pro = (int) (millisUntilFinished /(pauseSeconds*10));
                        progressBar.setProgress(pro);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // This finish opens the next timer without the alert, speech or bar reset
                        // that the first timer performs.
                        openFragment(new ExerciseTimerFragmentB());

                    }
                };
                timer.start();

            }
        });

        // Starts the rest immediately when the view is built.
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
                // The "pito" preference, true by default, controls the alert, which plays before
                // the title is spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String text = exerciseTitle;
                    speaker.speak(text);
                }
                // Explicitly zeroed, because the bar would otherwise keep its last tick's value.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragmentB());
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
        // Backgrounding stops the count; onStart resumes only the animation.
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
     * Swaps the R.id.content_main content in the parent fragment manager; commit is asynchronous
     * and throws IllegalStateException once the host state is saved.
     */
    public void openFragment(final Fragment fragment) {
        // Mostrar el nuevo fragmento en content_main
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
