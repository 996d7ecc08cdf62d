/*
 * Runs one timed exercise screen, using the title, description, animation and video held in
 * WaEnt04's fields numbered 6, and counts down the set seconds on a timer that ticks every 100 ms,
 * refreshing a seconds label and a progress bar. The buttons, the lifecycle callbacks and the
 * timer share the paused and skipped flags, and the timer cancels itself at the first tick after
 * either is set. Continuing builds a new timer from remainingMillis, the time left at the last
 * live tick. On completion or the right arrow, the screen may speak the title from the fields
 * numbered 7 and swaps in ExercisePauseOneFragment2; the left arrow swaps in ExercisePauseSix.
 */
package app.exercise24;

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

import app.pause9.ExercisePauseOneFragment2;
import app.pause9.ExercisePauseSix;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimer6Fragment extends Fragment{

    /**
     * Set from WaEnt04 in onCreateView. spokenTitle comes from the fields numbered 7 and is what
     * gets spoken when moving forward.
     */
    String title,description,gifUrl,videoUrl,spokenTitle;
    private int seconds;
    /**
     * paused is set by the handlers and onPause, skipped by the arrows as well. Only the continue
     * button clears both.
     */
    private boolean paused=false, skipped=false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the last live tick, used by continue to resume. It is 0 until such a
     * tick runs.
     */
    private long remainingMillis=0;

    private SharedPreferences prefs;
    private SpeechHelper speechHelper=null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v2 = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt04.exerciseTitle6;
        description = WaEnt04.exerciseDesc6;
        gifUrl = WaEnt04.exerciseGif6;
        videoUrl = WaEnt04.exerciseVideo6;
        spokenTitle = WaEnt04.exerciseTitle7;

        TextView tvTitle = v2.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifImageView = v2.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Final copies that the info listener captures for the Intent extras.
        final String  titulo = title;
        final String  desc = description;
        final String  gif= gifUrl;
        final String  video = videoUrl;

        ImageView img2 = v2.findViewById(R.id.ejer6);
        img2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params2 = img2.getLayoutParams();
        // Changes the height, in pixels, on the icon's existing layout params object.
        params2.height=100;
        LinearLayout info2 = (LinearLayout) v2.findViewById(R.id.info);

        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing here makes the countdown cancel itself at its next tick; the continue
                // button resumes it.
                gifImageView.stopAnimation();
                paused= true;
                //Launch information.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from a string. A non-numeric value throws NumberFormatException. It
        // sets the first timer's length and the progress divisor.
        seconds= Integer.parseInt(WaEnt04.exerciseSeconds);

        ImageView continuar = (ImageView) v2.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                paused= false;
                skipped =false;

                // Each resume starts a new timer from the kept time. The old timer is cancelled
                // just below, before that, so only one keeps updating the view.
                if (timer != null) {
                    timer.cancel();
                }
                // Counts from remainingMillis: with 4 700 ms left at the pause, about 4.7 s
                // remain.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipped) {
                            // Paused or moved on: stop this countdown.

                            this.cancel();
                        }else {

                            // Integer division gives whole seconds: 4 700 ms shows 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the exercise time left.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            // With seconds = 40 and 10 000 ms left, 10 000 / 400 gives 25.
                            progressBar.setProgress(progress);
                            // Saved only on live ticks, so continue picks up the last value shown.
                            remainingMillis=millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {

                        // Stops a countdown that ends after a pause or skip from alerting,
                        // speaking and replacing the fragment.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();

                    }

                };
                timer.start();

                // Speech is on unless the "voz" preference is false.
                if(prefs.getBoolean("voz", true)) {

                    String resume =getResources().getString (R.string.sn_weiter);
                    // speechHelper is assigned later in onCreateView, but clicks come only after
                    // the view is returned.
                    speechHelper.speak(resume);

                }

            }
        });


        ImageView pausa = (ImageView) v2.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer is left running until its next tick sees paused and cancels;
                // remainingMillis holds the last shown value.
                gifImageView.stopAnimation();
                if(prefs.getBoolean("voz", true)) {

                    String resume =getResources().getString (R.string.sn_pause);
                    speechHelper.speak(resume);

                }
                // Set after speaking; the timer reads it at its next tick or in onFinish.
                paused= true;

            }
        });


        ImageView toprev = (ImageView) v2.findViewById(R.id.left);
        toprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before navigating, so the old timer cancels and its onFinish
                // does nothing.
                paused= true;
                skipped=true;

                if(prefs.getBoolean("voz", true)) {

                    String pause =getResources().getString (R.string.pausa);
                    String duration = title;
                    // The pause string is joined directly to this exercise's title, with no
                    // separator.
                    speechHelper.speak(pause + duration);

                }

                // Back leads to ExercisePauseSix; forward and normal completion lead to
                // ExercisePauseOneFragment2.
                showFragment(new ExercisePauseSix());

            }
        });

        ImageView toLeft = (ImageView) v2.findViewById(R.id.right);
        toLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused= true;
                skipped=true;

                if(prefs.getBoolean("voz", true)) {

                    String pause =getResources().getString (R.string.pausa);
                    String duration = spokenTitle;
                    speechHelper.speak(pause + duration);

                }

                showFragment(new ExercisePauseOneFragment2());

            }
        });


        progressBar =v2.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);

        timerText = v2.findViewById(R.id.timer);

        // Must exist before the timer starts and before any click, since every speak call uses it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Widened from int: 40 seconds gives 40 000 ms.
        long duration = seconds * 1000;

        // Null on first creation. If the view is rebuilt for the same instance, the earlier
        // countdown is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // Same logic as the resume timer in the continue listener; change both together.
        timer = new TickCountdownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    // Paused or moved on: stop this countdown.

                    this.cancel();
                }else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the exercise time left.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis=millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();

            }

        };
        // Starts at view creation; timerText and progressBar are assigned above so the first tick
        // can use them.
        timer.start();



        return v2;

    }

    @Override
    public void onPause() {

        // Sets only paused, so the countdown stops at its next tick. onStart restarts just the
        // animation, and continue must be pressed to resume the timer.
        super.onPause();
        gifImageView.stopAnimation();
        paused= true;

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
     * Reached only from onFinish of a live countdown. It clears the bar, plays the alert unless
     * "pito" is false, speaks the pause string and spokenTitle unless "voz" is false, then shows
     * ExercisePauseOneFragment2.
     */
    private void onCountdownFinished() {

        // No tick runs at the end, so the bar is cleared here.
        progressBar.setProgress(0);

        if(prefs.getBoolean("pito", true)) {

            AlertSound.playAlert(getContext());

        }

        if(prefs.getBoolean("voz", true)) {

            String pause =getResources().getString(R.string.pausa);
            String duration = spokenTitle;
            speechHelper.speak(pause + duration);

        }

        showFragment(new ExercisePauseOneFragment2());

    }

    /**
     * Replaces the content of content_main through the parent fragment manager without adding to
     * the back stack; commit applies the change later.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
