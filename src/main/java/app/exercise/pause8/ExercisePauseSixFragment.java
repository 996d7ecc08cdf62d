/*
 * Runs the rest pause before the exercise whose data WaEnt01 holds in its exercise06 fields. It
 * shows that title and GIF, then counts down restSeconds with a 100 ms TickCountdownTimer that
 * updates a text counter and a progress bar. When the time runs out it plays an alert, speaks the
 * title and replaces itself with ExerciseTimerFragmentC. Click handlers and lifecycle code stop
 * the countdown only by setting paused or navigating, and the timer cancels itself on the next
 * tick. Continue starts a new timer from remainingMillis, and the left button returns to
 * ExerciseTimerFragmentB.
 */
package app.exercise.pause8;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.timer.ExerciseTimerFragmentB;
import exercise.timer.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseSixFragment extends Fragment {

    /**
     * Shared by the pause, info and continue handlers and by onPause, onResume and onStop, which
     * start and stop its animation.
     */
    private GifImageView gifView;
    private SharedPreferences preferences;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Seconds of rest. It sizes the first timer and divides the progress, so zero is not a valid
     * value.
     */
    private int pauseSeconds;
    /**
     * Once set, it stays set until the continue button clears it, whatever the lifecycle does
     * meanwhile.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Keeps the timer from opening a fragment after a button has already navigated away.
     */
    private boolean navigating = false;

    String previousTitle;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Written by each running tick. It is the starting length of the timer the continue button
     * creates.
     */
    private long remainingMillis = 0;
    private SpeechHelper voiceHelper = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise05 title is used only for the left button's spoken text.
        previousTitle = WaEnt01.exercise05Title;
        title = WaEnt01.exercise06Title;
        description = WaEnt01.exercise06Desc;
        gifUrl = WaEnt01.exercise06Gif;
        videoUrl = WaEnt01.exercise06Video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Because of Glide.with(this), the request follows this fragment's lifecycle and is
        // cleared when it is destroyed.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView iconeji = view.findViewById(R.id.ejer6);
        iconeji.setImageResource(R.drawable.ic_ejercicios);
        // Sets a height of 100 pixels, since LayoutParams take pixel values.
        iconeji.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconeji.getLayoutParams().height = 100;

        final String _title = title;
        final String _description = description;
        final String _gifUrl = gifUrl;
        final String _videoUrl = videoUrl;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Opening details pauses the rest through the flag. After returning, only the
                // continue button resumes it.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", _title);
                intent.putExtra("desc", _description);
                intent.putExtra("gif", _gifUrl);
                intent.putExtra("video", _videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException when restSeconds is not an integer string.
        pauseSeconds = Integer.parseInt(WaEnt01.restSeconds);

        // Inicializar ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar, so it empties in the opposite direction.
        progressBar.setRotation(180);

        // Inicializar Timer
        timerText = view.findViewById(R.id.timer);

        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // For example, 45 seconds becomes 45000 ms.
        final long pause = pauseSeconds * 1000;

        final ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The running timer stops on its next tick, not here.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String voiceString = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(voiceString);
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting both flags first stops the old timer from updating views or navigating
                // after this screen is replaced.
                paused = true;
                navigating = true; // Marcamos la navegación
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = previousTitle;
                    voiceHelper.speak(voiceString);
                }
                openFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true; // Marcamos la navegación
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = title;
                    voiceHelper.speak(voiceString);
                }
                // The same screen that the countdown opens when it reaches zero.
                openFragment(new ExerciseTimerFragmentC());
            }
        });

        final ImageView buttonContinue = view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(voiceString);
                }
                gifView.startAnimation();
                // The flags must be false before the new timer starts, or its first tick cancels
                // it. For example, 5200 ms saved gives a 5.2 s timer.
                paused = false;
                navigating = false; // Reseteamos la bandera de navegación
                // Reiniciar el temporizador respetando el tiempo restante
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Whole seconds, truncated, so 5200 ms shows 5.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With pauseSeconds 45 the divisor is 450, so 5200 ms left shows 11
                            // percent.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path navigates without the alert or the spoken title that the first
                        // timer gives.
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseTimerFragmentC());
                    }
                };
                // Cancels the earlier timer, so only one drives the views at a time.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Lógica del temporizador
        final TickCountdownTimer timer = new TickCountdownTimer(pause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are read in ticks and onFinish; keep setting them before any screen change.
                if (paused || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as above: remaining ms divided by pauseSeconds × 10.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The flags may have been set after the last tick, so they are checked again
                // before any sound or navigation.
                if (paused || navigating) {
                    return;
                }
                // sonido y voz a la vez
                if (preferences.getBoolean("pito", true)) {
                    // "pito" and "voz" default to true when unset.
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = title;
                    voiceHelper.speak(voiceString);
                }

                // The last tick can leave a small value on the bar, so it is cleared before
                // leaving.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragmentC());
            }
        };
        // countdown is null on the first run. If the view is created again on this instance, the
        // old timer is cancelled.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();

        // onResume restarts the GIF but leaves this flag set, so the countdown waits for continue.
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
        gifView.stopAnimation();
    }

    /**
     * Replaces R.id.content_main through the parent fragment manager without a back-stack entry.
     * The commit is applied later on the main thread.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
