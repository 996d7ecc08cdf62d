/*
 * Runs the rest countdown shown before the next exercise. onCreateView reads that exercise's
 * title, description, GIF and video from static fields of WaEnt01, builds the screen, and starts a
 * TickCountdownTimer that ticks every 100 ms over WaEnt01.restSeconds. Each tick updates the
 * seconds label and a percentage progress bar and records remainingTime. When the count ends, the
 * timer can beep and speak the title, then swaps in ExerciseTimerFragment12 through navigateTo.
 * The info, pause, back and forward controls and onPause only raise the shared isPaused and
 * isMovingForward flags, and a running timer cancels itself on its next tick when it sees either
 * one; the play control clears both flags and starts a new timer from remainingTime.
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

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import exercise.timer.ExerciseTimerFragment12;
import exercise.timer.ExerciseTimerFragment3;

public class ExercisePauseFragment1 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed at each view creation; it also sets the base of the
     * progress percentage.
     */
    private int seconds;
    private SharedPreferences sharedPreferences;
    String titulo, previousTitle;
    String desc;
    String gif;
    String video;
    private SpeechHelper speechHelper = null;
    /**
     * Either flag makes the running timer cancel at its next tick and makes onFinish return
     * without navigating; only the play control clears them.
     */
    private boolean isPaused = false, isMovingForward = false;
    private TickCountdownTimer timer;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last unpaused tick, which the play control resumes from; it
     * stays 0 until such a tick has run.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields at every view creation: previousTitle is only spoken by the back
        // control, while the other four values describe the exercise that follows this rest.
        previousTitle = WaEnt01.exercise14Title;
        titulo = WaEnt01.exercise15Title;
        desc = WaEnt01.exercise15Desc;
        gif = WaEnt01.exercise15Gif;
        video = WaEnt01.exercise15Video;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);


        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejercicios = rootView.findViewById(R.id.ejer15);

        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass, so that pass already
        // uses it.
        ejercicios.getLayoutParams().height = 100;

        // Final locals let the anonymous listener capture the values as they stood when the view
        // was made.
        final String titulo2 = titulo, description = desc, gifUrl = gif, videoUrl = video;
        LinearLayout ejercicioLayout = rootView.findViewById(R.id.info);
        ejercicioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the countdown cancel itself on its next tick while the detail
                // activity covers this screen; it restarts only through the play control.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = WaEnt01.restSeconds;
        // Throws NumberFormatException if restSeconds is null or not a decimal integer, which
        // aborts view creation.
        seconds = Integer.parseInt(time);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end, so it drains the other
        // way as progress falls.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Multiplied as int, then widened to long; for example, 30 seconds gives 30000 ms.
        long countdownTime = seconds * 1000;


        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when unset, so speech stays on unless it was saved as
                // false.
                if (sharedPreferences.getBoolean("voz", true)) {
                    String falar = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(falar);
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags before navigating stops the old timer on its next tick and
                // keeps its onFinish from replacing the fragment a second time.
                isMovingForward = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String falar = previousTitle;
                    speechHelper.speak(falar);
                }
                navigateTo(new ExerciseTimerFragment3());

            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isMovingForward = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String falar = titulo;
                    speechHelper.speak(falar);
                }

                navigateTo(new ExerciseTimerFragment12());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreferences.getBoolean("voz", true)) {
                    String falar = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(falar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isMovingForward = false;

                // If no unpaused tick has run yet, this is 0 and the new timer starts with no time
                // left.
                long timeToFinish = remainingTime;

                // Cancelling first keeps one timer alive; pressing play during a live count
                // restarts it from the last recorded tick, losing at most one 100 ms interval.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToFinish, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isMovingForward) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With seconds = 30, 15000 ms left gives 15000 / 300 = 50 percent;
                            // seconds must be nonzero for this division.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no alert, speaks
                        // nothing and leaves the bar as it is before navigating.
                        if (isPaused || isMovingForward) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment12());
                    }
                };
                timer.start();
            }
        });

        // timer is still set if this fragment instance built a view before; cancelling it stops
        // the older countdown so two do not run at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(countdownTime, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isMovingForward) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the rest period still left
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isMovingForward) {
                    return;
                }
                // "pito" also defaults to true, so the alert plays unless it has been switched
                // off.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    String falar = titulo;
                    speechHelper.speak(falar);
                }

                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment12());
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Leaving the screen also halts the count through isPaused; onStart later restarts only the
     * animation, and the count waits for the play control.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    /**
     * Stops the animation whenever the fragment stops being visible, without touching the flags.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Swaps the content_main container's fragment through the parent fragment manager; the
     * transaction is not added to the back stack, and commit only schedules it.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
