/*
 * Counts down the rest before the exercise held in M06Act's title08, desc08, gifUrl08 and
 * videoUrl08 fields, and when the time runs out shows ExerciseTimerSecondFragment in content_main.
 * onCreateView sets up the views and listeners and starts a countdown of M06Act.restSeconds.
 * Buttons and onPause write the paused and skipped flags, which every tick and finish read.
 * remainingMillis passes the remainder of a stopped timer to the new one that continue creates.
 * The arrows navigate directly to ExerciseTimerFragment or ExerciseTimerSecondFragment.
 */
package app.exercise44;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise47.ExerciseTimerFragment;
import app.exercise47.ExerciseTimerSecondFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseTwoFragment extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;

    /**
     * True after pause, info, either arrow or onPause. Ticks then cancel their timer and finishes
     * do nothing; only continue sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Prevents a timer callback from navigating after an arrow has already replaced the fragment.
     */
    private boolean skipped = false;
    /**
     * Holds the ms left at the last tick that ran while not paused, starting at 0; continue builds
     * its new timer from this value.
     */
    private long remainingMillis = 0;

    String title, prevTitle, description, gifUrl, videoUrl;
    /**
     * Seconds of rest parsed from M06Act.restSeconds; it sets the countdown length and divides the
     * remainder into a percentage.
     */
    private int seconds;
    private SpeechHelper speaker = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // prevTitle is announced by the left arrow; the remaining values belong to the exercise
        // after this rest.
        prevTitle = M06Act.title07;
        title = M06Act.title08;
        description = M06Act.desc08;
        gifUrl = M06Act.gifUrl08;
        videoUrl = M06Act.videoUrl08;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);

        // Glide decodes and shows the gif asynchronously, scoped to this fragment.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView dot = root.findViewById(R.id.ejer8);
        dot.setImageResource(R.drawable.ic_ejercicios);
        dot.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
                , PorterDuff.Mode.SRC_IN);
        // Set before the view's first layout, so the 100-pixel height is used when it is laid out.
        ViewGroup.LayoutParams params = dot.getLayoutParams();
        params.height = 100;

        LinearLayout info = root.findViewById(R.id.info);

        // Final copies that the anonymous listener can capture.
        final String titleTemp = title;
        final String descTemp = description;
        final String gifTemp = gifUrl;
        final String videoTemp = videoUrl;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown halts on its next tick while the detail activity is in front.
                // Since skipped stays false, continue resumes from remainingMillis.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleTemp);
                i.putExtra("desc", descTemp);
                i.putExtra("gif", gifTemp);
                i.putExtra("video", videoTemp);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Both "voz" and "pito" default to true, so speech and the alert play unless turned off.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sSeconds = M06Act.restSeconds;
        // NumberFormatException is thrown for non-numeric text; a rest of 0 would make the
        // percentage division throw ArithmeticException once ticking starts.
        seconds = Integer.parseInt(sSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar shrinks toward the opposite edge.
        progressBar.setRotation(180);
        timerView = root.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());
        long timeRest = seconds*1000;

        ImageView pausaPlay = root.findViewById(R.id.pausa);
        pausaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here; its next tick cancels it and returns without
                // storing a remainder, so continue resumes from the tick before this press.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String toWeiter = getResources().getString(R.string.sn_pause);
                    speaker.speak(toWeiter);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first keeps the still-running timer from navigating on its
                // own.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                // Steps back to the previous exercise's timer, speaking prevTitle.
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Ends the rest early and moves to this exercise's timer.
                replaceFragment(new ExerciseTimerSecondFragment());
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String toWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toWeiter);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the last stored value. Every press adds a new timer, and an older
                // uncancelled one is cancelled first.
                long remUp = remainingMillis;
                long timeInverval = 100;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remUp, timeInverval) {
                    @Override
                    public void onFinish() {
                        // Checked again because a pause or skip may happen after the final tick
                        // and before this finish.
                        if (paused || skipped) {
                            return;
                        }
                        // No alert, speech or bar reset happens here, unlike the finish of the
                        // first countdown.
                        replaceFragment(new ExerciseTimerSecondFragment());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped)
                            cancel();
                        else {
                            // Whole seconds by truncation: 1500 ms left shows "1".
                            timerView.setText("" + millisUntilFinished / 1000);
                            // Dividing by seconds*10 gives the percent remaining. For seconds=10
                            // and 7000 ms left: 7000/100 = 70.
                            int valor = (int) (millisUntilFinished / (seconds * (10)));
                            progressBar.setProgress(valor);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Rest countdown; the progress bar shows the remaining time as a percentage of the rest period
        long timeInverval = 100;
        // A recreated view reuses this instance's fields, so any earlier timer is cancelled here.
        // The flags carry over, so after onPause the fresh countdown stops on its first tick until
        // continue is pressed.
        if (timer != null) {
            timer.cancel();
        }
        // Runs the full rest length with a 100 ms tick.
        timer = new TickCountdownTimer(timeRest, timeInverval) {
            public void onTick(long millisUntilFinished) {
                if (paused || skipped)
                    cancel();
                else {
                    timerView.setText("" + millisUntilFinished / 1000);
                    int valor = (int) (millisUntilFinished / (seconds * (10)));
                    progressBar.setProgress(valor);
                    remainingMillis = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Alert, spoken title and an emptied bar all come before the switch to
                // ExerciseTimerSecondFragment.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerSecondFragment());
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only the flag is set; the timer ends itself on the next tick, and only continue restarts
        // it.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation resumes; the countdown does not.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps nextFragment into content_main using the parent fragment manager. commit() schedules
     * the change, so it takes effect shortly after this call returns.
     */
    public void replaceFragment(Fragment nextFragment) {
        FragmentManager fm2 = getParentFragmentManager();
        FragmentTransaction fts = fm2.beginTransaction();
        int id = R.id.content_main;
        fts.replace(id, nextFragment);
        fts.commit();
    }
}
