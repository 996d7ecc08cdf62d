/*
 * Shows a timed rest before the next exercise, with the title, GIF and info link taken from static
 * fields of WaEnt10, and replaces itself with ExerciseStepFragmentE once the time is up. Control
 * passes through shared flags rather than direct calls: pause, the info link, the skip buttons and
 * onPause set interrupted or skipped, and the active timer cancels itself on its next tick. Every
 * live tick saves the time left in remainingMillis, which continue turns into a new timer. The
 * left button leads to ExerciseStepFragmentD and the right one to ExerciseStepFragmentE.
 */
package app.exercise.pause27;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer7.ExerciseStepFragmentE;
import app.exercise.timer7.ExerciseStepFragmentD;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseTwo extends Fragment {
    private ProgressBar progressBar;
    private TextView timerView;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences preferences;

    String title;
    String description;
    String leftSpeech;
    String videoUrl;
    String gifUrl;

    private SpeechHelper speaker = null;
    /**
     * Raised by every control that halts or leaves the countdown and by onPause, and lowered only
     * by continue. No tick updates the views while it is set.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two buttons that leave this screen.
     */
    private boolean skipped = false;

    /**
     * Starts at 0 and changes only on live ticks, so tapping continue before the first one starts
     * a zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech = WaEnt10.exercise12;
        title = WaEnt10.exercise13;
        description = WaEnt10.desc13;
        gifUrl = WaEnt10.gif13;
        videoUrl = WaEnt10.video13;

        final String titleT = title;
        final String descripcion = description;
        final String GifUrl = gifUrl;
        final String VideoUrl = videoUrl;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenIcono = rootView.findViewById(R.id.ejer13);
        imagenIcono.setImageResource(R.drawable.ic_ejercicios);
        imagenIcono.setColorFilter(ContextCompat.getColor(this.getContext(),
                R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels. It is set on the layout params before the view is attached, so
        // the first layout uses it.
        imagenIcono.getLayoutParams().height = 100;

        LinearLayout actividad = rootView.findViewById(R.id.info);
        actividad.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.stopAnimation();
                        // Interrupting before the detail activity opens stops the countdown at its
                        // next tick, so it cannot finish and navigate while that screen is up;
                        // continue resumes it.
                        interrupted = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        intent.putExtra("titulo", titleT);
                        intent.putExtra("desc", descripcion);
                        intent.putExtra("gif", GifUrl);
                        intent.putExtra("video", VideoUrl);

                        startActivity(intent);
                    }
                }
        );

        ((TextView)rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for text that is not an integer. The result must
        // be above 0, since it divides each progress value.
        pauseSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerView = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The int multiplication is widened to long, so 45 seconds gives 45000 ms.
        final long totalDuration = pauseSeconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                interrupted = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                interrupted = true;
                // Raising both flags first makes the running timer cancel on its next tick and,
                // should its onFinish run, return without a second replace.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftSpeech);
                }

                showFragment(new ExerciseStepFragmentD());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                interrupted = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                showFragment(new ExerciseStepFragmentE());
            }
        });

        ImageView restart = rootView.findViewById(R.id.continuar);

        restart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                // Starts a new timer for what was left after cancelling the old one.
                gifView.startAnimation();
                // The flags are cleared before the new timer exists, since a tick that finds
                // either flag set cancels its own timer.
                interrupted = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // This timer is built from remainingMillis, not the full pause. Its onFinish goes
                // straight on without the alert, speech or progress reset of the first timer.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!interrupted && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the time left to 0–100 of the full pause. With 45 seconds the
                            // divisor is 450, so 22500 ms gives 50 and 45000 gives 100.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador si se interrumpió
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (interrupted || skipped) {
                            return;
                        }
                        showFragment(new ExerciseStepFragmentE());
                    }
                };
                timer.start();
            }
        });

        // The fragment can outlive its view, so a timer left from an earlier onCreateView is
        // cancelled before this field is reassigned.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!interrupted && !skipped) {

                    // The division truncates, so 4500 ms left shows 4.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si se interrumpió
                }
            }

            @Override
            public void onFinish() {
                // onPause raises interrupted, so a timer ending in the background returns here
                // without sound or a fragment transaction.
                if (interrupted || skipped) {
                    return;
                }
                // getBoolean defaults both preferences to true, so alert and speech are on until
                // turned off.
                if(preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The final tick may leave a small value (for example, 800 ms of a 45 second pause
                // gives 1), so the bar is zeroed here.
                progressBar.setProgress(0);
                showFragment(new ExerciseStepFragmentE());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stopping here lasts until continue is tapped, because onStart restarts only the GIF, not
        // the countdown.
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart and onStop pair the GIF animation with the fragment's visibility.
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces the R.id.content_main content in the parent fragment manager, off the back
        // stack; commit schedules the transaction to run later.
        FragmentTransaction trans3 = this.getParentFragmentManager().beginTransaction();
        trans3.replace(R.id.content_main, fragment);
        trans3.commit();
    }
}
