/*
 * Shows the WEnt08 exercise10 entry in the shared exercise layout and counts down
 * WEnt08.exerciseSecondsText seconds in 100 ms ticks. Buttons and ticks coordinate through
 * isPaused, IsClicked and leftTimeInMilliseconds: a pause flag stops the timer at its next tick,
 * and continuar rebuilds the timer from the saved remainder. The left button jumps to
 * ExercisePauseOneFragment while announcing this exercise's own title. The right button and a
 * completed countdown both go to ExercisePauseTwoFragment while announcing exercise11Title. Only
 * completion also plays the alert sound.
 */
package app.exercise5;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause2.ExercisePauseOneFragment;
import app.exercise.pause2.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentB extends Fragment {
    /**
     * duracionName holds WEnt08.exercise11Title and is spoken after pausa when moving forward to
     * ExercisePauseTwoFragment.
     */
    String gifUrl, titulo, desc, videoUrl, duracionName;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private TextView txtTimer;
    private int duracion;
    /**
     * Any pause source sets isPaused, whether a button, the info screen or onPause. The next
     * onTick then cancels the timer.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Written only by unpaused ticks. It is the starting point for the timer that continuar
     * creates.
     */
    private long leftTimeInMilliseconds = 0;
    private SpeechHelper mHelper = null;
    /**
     * IsClicked is set once either navigation button has replaced this fragment, so that onFinish
     * does not navigate too.
     */
    private boolean IsClicked = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        titulo =WEnt08.exercise10Title;
        desc = WEnt08.exercise10Desc;
        gifUrl = WEnt08.exercise10Gif;
        videoUrl = WEnt08.exercise10Video;
        duracionName = WEnt08.exercise11Title;

        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // These locals freeze the exercise fields for the info listener's intent extras.
        final String titulo2 = titulo;
        final String desc2 = desc;
        final String gifUrl2 = gifUrl;
        final String videoUrl2 = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // This sets the exercise10 icon to 100 px tall, because LayoutParams height is in pixels.
        ejer.getLayoutParams().height = 100;

        LinearLayout info =   view.findViewById(R.id.info);


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing before launching DetailActCls means the countdown is not running while
                // the details are open. The user resumes it with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo2);
                intent.putExtra("desc",desc2);
                intent.putExtra("gif",gifUrl2);
                intent.putExtra("video",videoUrl2);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The shared seconds value sets both the initial countdown length and the divisor for the
        // progress percentage.
        duracion = Integer.parseInt(WEnt08.exerciseSecondsText);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                IsClicked = false;
                // Continuing from the last recorded remainder keeps the elapsed time across a
                // pause, give or take one 100 ms tick.
                long l = leftTimeInMilliseconds;

                // Cancelling first prevents two timers from racing to update txtTimer and the
                // saved remainder.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(l, 100) {

                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (!isPaused && !IsClicked) {
                            txtTimer.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                            // Percent left is computed as ms / (duracion*10). For example, with a
                            // 20 s exercise, 8000 / 200 = 40.
                            int progressPercentage = (int) (leftTimeInMilliseconds / (duracion * 10));
                            progressBar.setProgress(progressPercentage);
                            ExerciseTimerFragmentB.this.leftTimeInMilliseconds = leftTimeInMilliseconds;
                        }
                        else
                            this.cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Reaching the end while paused or after navigation does nothing, so the
                        // pause screen is never shown twice.
                        if (isPaused || IsClicked) {
                            return;
                        }
                        resetTimer();
                    }
                };
                timer.start();

                // The spoken resume cue is skipped when the voz preference is off. It defaults to
                // on.
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    mHelper.speak(texto );
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    mHelper.speak(texto );
                }

                // The timer is not cancelled here. Its next tick sees the flag, cancels itself and
                // keeps the last saved remainder.
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the live timer stops on its next tick and its onFinish
                // stays silent.
                IsClicked = true;
                isPaused = true;

                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // This button announces the current exercise title, unlike the right button
                    // and resetTimer, which use duracionName.
                    mHelper.speak(texto + titulo );
                }
                showFragment(new ExercisePauseOneFragment());
            }
        });
        ImageView derecha =  view.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward takes the same destination as completion, but it plays no alert
                // sound.
                IsClicked = true;
                isPaused = true;

                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString( R.string.pausa);
                    mHelper.speak(texto + duracionName );
                }
                ExercisePauseTwoFragment fragment_ejercicio = new ExercisePauseTwoFragment();
                showFragment(fragment_ejercicio);
            }

        });
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn makes the bar fill from its other end as the remaining percentage shrinks.
        progressBar.setRotation(180);
        txtTimer =  view.findViewById(R.id.timer);
        // The helper must exist before the listeners can fire. Since clicks come only after the
        // view is returned, it is set up in time.
        mHelper = new SpeechHelper();
        mHelper.init(getContext());

        long l = duracion * 1000;


        // A retained instance may still hold a timer from a previous view, so that timer is
        // stopped before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(l, 100) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                if (!isPaused && !IsClicked) {
                    txtTimer.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                    int progressPercentage = (int) (leftTimeInMilliseconds / (duracion * 10));
                    progressBar.setProgress(progressPercentage);
                    ExerciseTimerFragmentB.this.leftTimeInMilliseconds = leftTimeInMilliseconds;
                }
                else
                    this.cancel();
            }

            @Override
            public void onFinish() {
               if (isPaused || IsClicked) {
                   return;
               }
               resetTimer();
            }
        };
        timer.start();

        return  view;
    }

    /**
     * This is the natural end of the countdown. It clears the bar, plays the alert if pito is on,
     * speaks pausa with exercise11Title if voz is on, and opens ExercisePauseTwoFragment.
     */
    private void resetTimer() {

        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        if (prefs.getBoolean("voz", true)) {
            String texto = getResources().getString(
                    R.string.pausa);
            mHelper.speak(texto+duracionName);
        }
        ExercisePauseTwoFragment fragment_ejercicio = new ExercisePauseTwoFragment();
        showFragment(fragment_ejercicio);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts whenever the fragment pauses, and nothing restarts it except the
        // continuar button.
        isPaused = true;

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
     * The fragment in R.id.content_main is swapped without a back-stack entry, so this screen is
     * discarded.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
