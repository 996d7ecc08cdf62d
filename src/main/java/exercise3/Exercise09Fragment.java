/*
 * Shows the exercise described by the 09 entries of WaEnt07 and counts it down. The timer from
 * onCreateView renders whole seconds and a remaining-time percentage on a bar rotated 180 degrees.
 * Buttons and lifecycle hooks steer it only through the paused and leaving flags, which the tick
 * and finish callbacks check before acting. Continue rebuilds the timer from remainingMillis;
 * reaching zero runs goToNext, which opens ExercisePauseOneFragment, the same target as the right
 * arrow.
 */
package exercise3;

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

import app.exercise.pause20.ExercisePauseFragment9;
import app.exercise.pause20.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise09Fragment extends Fragment {
    private TickCountdownTimer timer;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Taken from WaEnt07.exerciseSeconds. It sets the first timer's length and, multiplied by ten,
     * divides each tick's milliseconds, so it must be positive.
     */
    private int durationSeconds;
    /**
     * Set by pause, the info row, the arrows and onPause, and reset by continue. A tick that finds
     * it set cancels the timer.
     */
    private boolean paused;
    /**
     * Set together with paused by the arrow buttons; it keeps onFinish from calling goToNext once
     * this screen is being replaced.
     */
    private boolean leaving;
    /**
     * Holds where the countdown stopped, updated only by unpaused ticks. The continue button
     * restarts from it, and it stays 0 until the first such tick.
     */
    private long remainingMillis;
    private SpeechHelper tts;
    private SharedPreferences sharedPreferences;

    private GifImageView gifView;
    // nextTitle holds the title of the next exercise, announced when moving on
    String title, description, gif, videoProPero, nextTitle;

    public Exercise09Fragment() {
        this.tts = null;
        this.paused = false;
        this.leaving = false;
        this.remainingMillis = 0L;
    }

    /**
     * Replaces the content of R.id.content_main; the commit runs later, not inside this call.
     */
    public void replaceFragment(final Fragment fragment) {
        final FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifView.stopAnimation();
        // The flag takes effect at the next tick, which cancels the timer while remainingMillis
        // keeps its last value.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the animation only. The countdown waits for continue.
        this.gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifView.stopAnimation();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        // The 09 entries of WaEnt07 fill this screen. nextTitle takes title10, the title
        // announced when moving past this exercise.
        final String title = WaEnt07.title09;
        this.title = title;
        final String description = WaEnt07.desc09;
        this.description = description;
        final String gif = WaEnt07.gif09;
        this.gif = gif;
        final String videoProPero = WaEnt07.video09;
        this.videoProPero = videoProPero;
        this.nextTitle = WaEnt07.title10;

        ((TextView)inflate.findViewById(R.id.titulo)).setText(title);

        //GIF
        this.gifView = (GifImageView)inflate.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(this.gifView);

        final String titulo = title;
        final String desc = description;
        final String gif2 = gif;
        final String video = videoProPero;
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are pixels, so the ejer9 icon is fixed at 100 px on every density.
        imageView.getLayoutParams().height = 100;
        ((LinearLayout)inflate.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise09Fragment.this.gifView.stopAnimation();
                // Pausing here means the timer cancels itself while the detail activity is open
                // and resumes only through continue.
                Exercise09Fragment.this.paused = true;

                final Intent intent = new Intent(Exercise09Fragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video);
                Exercise09Fragment.this.startActivity(intent);
            }
        });


        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException here, before
        // any timer exists.
        this.durationSeconds = Integer.parseInt(WaEnt07.exerciseSeconds);
        final ImageView imageView2 = (ImageView)inflate.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise09Fragment.this.gifView.startAnimation();
                Exercise09Fragment.this.paused = false;
                Exercise09Fragment.this.leaving = false;
                // Read after the flags are cleared. A value of 0, meaning no unpaused tick yet,
                // gives a timer with nothing to count.
                final long remainingMillis = Exercise09Fragment.this.remainingMillis;
                // Cancelled so the replaced timer and the new one never update the label together.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onFinish() {
                        // A stopped or departing screen ignores its finish instead of beeping and
                        // navigating.
                        if (Exercise09Fragment.this.paused || Exercise09Fragment.this.leaving) {
                            return;
                        }
                        Exercise09Fragment.this.goToNext();
                    }

                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (Exercise09Fragment.this.paused || Exercise09Fragment.this.leaving) {
                            this.cancel();
                        }
                        else {
                            Exercise09Fragment.this.timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Percentage of time left: with durationSeconds 45 the divisor is 450,
                            // so 22,500 ms gives 50. The label truncates, so 22,500 ms shows as
                            // 22.
                            final int progress = (int)(millisUntilFinished / (Exercise09Fragment.this.durationSeconds * 10));
                            Exercise09Fragment.this.progressBar.setProgress(progress);
                            // Ticks that cancel the timer skip this, so the resume point stays at
                            // the last shown value.
                            Exercise09Fragment.this.remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
                // voz defaults to true, so the resume cue plays unless the preference was stored
                // as false.
                if (Exercise09Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise09Fragment.this.getResources().getString(R.string.sn_weiter);
                    Exercise09Fragment.this.tts.speak(string);
                }
            }
        });
        final ImageView imageView3 = (ImageView)inflate.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The flag set below stops the timer at its next tick; nothing cancels it here.
                Exercise09Fragment.this.gifView.stopAnimation();
                if (Exercise09Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise09Fragment.this.getResources().getString(R.string.sn_pause);
                    Exercise09Fragment.this.tts.speak(string);
                }
                Exercise09Fragment.this.paused = true;
            }
        });
        final ImageView imageView4 = (ImageView)inflate.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Raising both flags before the replace stops this screen's timer from ticking on
                // or calling goToNext.
                Exercise09Fragment.this.paused = true;
                Exercise09Fragment.this.leaving = true;
                if (Exercise09Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    // This arrow speaks the current title and opens ExercisePauseFragment9, unlike
                    // the right arrow, which speaks nextTitle.
                    final String string = Exercise09Fragment.this.getResources().getString(R.string.pausa) + Exercise09Fragment.this.title;
                    Exercise09Fragment.this.tts.speak(string);
                }
                Exercise09Fragment.this.replaceFragment(new ExercisePauseFragment9());
            }
        });
        final ImageView imageView5 = (ImageView)inflate.findViewById(R.id.right);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise09Fragment.this.paused = true;
                Exercise09Fragment.this.leaving = true;
                if (Exercise09Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    // Matches goToNext in speech and destination, minus the alert sound and the
                    // progress reset.
                    final String string = Exercise09Fragment.this.getResources().getString(R.string.pausa) + Exercise09Fragment.this.nextTitle;
                    Exercise09Fragment.this.tts.speak(string);
                }
                Exercise09Fragment.this.replaceFragment(new ExercisePauseOneFragment());
            }
        });
        (this.progressBar = (ProgressBar)inflate.findViewById(R.id.progressBar)).setRotation(180.0f);
        // Both views used by onTick must be assigned before the timer below starts.
        this.timerText = (TextView)inflate.findViewById(R.id.timer);
        this.tts = new SpeechHelper();
        this.tts.init(this.getContext());
        // Guards against a timer left from an earlier onCreateView on the same instance.
        if (timer != null) {
            timer.cancel();
        }
        // durationSeconds * 1000 is int arithmetic; 45 seconds gives 45,000 ms.
        timer = new TickCountdownTimer(this.durationSeconds * 1000, 100L) {
            @Override
            public void onFinish() {
                if (Exercise09Fragment.this.paused || Exercise09Fragment.this.leaving) {
                    return;
                }
                Exercise09Fragment.this.goToNext();
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                if (Exercise09Fragment.this.paused || Exercise09Fragment.this.leaving) {
                    this.cancel();
                }
                else {
                    Exercise09Fragment.this.timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    final int progress = (int)(millisUntilFinished / (Exercise09Fragment.this.durationSeconds * 10));
                    Exercise09Fragment.this.progressBar.setProgress(progress);
                    Exercise09Fragment.this.remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        return inflate;
    }

    /**
     * Called only by onFinish with both flags false. It clears the bar, plays the alert when pito
     * (default true) is on, speaks pausa plus nextTitle when voz is on, and then shows
     * ExercisePauseOneFragment.
     */
    private void goToNext() {
        this.progressBar.setProgress(0);
        if (this.sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(this.getContext());
        }
        if (this.sharedPreferences.getBoolean("voz", true)) {
            final String nextTitle = this.nextTitle;
            final String string = this.getResources().getString(R.string.pausa) + nextTitle;
            this.tts.speak(string);
        }
        this.replaceFragment(new ExercisePauseOneFragment());
    }
}
