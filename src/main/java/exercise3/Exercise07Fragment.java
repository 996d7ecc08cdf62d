/*
 * Runs one timed exercise screen. onCreateView fills the shared layout from the 07 entries of
 * WaEnt07 and starts a countdown whose ticks update a seconds label and a rotated progress bar.
 * The lifecycle hooks and the buttons set or clear the paused and leaving flags, and both timer
 * callbacks read them to stop ticking or to skip moving on. The continue button rebuilds the timer
 * from remainingMillis, and when time runs out goToNext hands over to ExercisePauseFragment8.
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

import app.exercise.pause20.ExercisePauseFragment7;
import app.exercise.pause20.ExercisePauseFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise07Fragment extends Fragment {
    private TickCountdownTimer timer;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, read once in onCreateView. Every tick divides by ten times this
     * value, so it has to be nonzero.
     */
    private int durationSeconds;
    /**
     * Raised by the pause button, the info row, both arrows and onPause, and cleared only by the
     * continue button. While it is true, the next tick cancels the timer and onFinish does
     * nothing.
     */
    private boolean paused;
    /**
     * Raised only by the two arrow buttons just before the screen is replaced, so the running
     * timer can neither keep drawing nor call goToNext afterwards.
     */
    private boolean leaving;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the point the continue button
     * restarts from. It stays 0 until such a tick, so resuming before one builds a zero-length
     * timer.
     */
    private long remainingMillis;
    private SpeechHelper tts;
    private SharedPreferences sharedPreferences;

    private GifImageView gifView;
    // nextTitle holds the title of the next exercise, announced when moving on
    String title, description, gif, videoProPero, nextTitle;

    public Exercise07Fragment() {
        this.tts = null;
        this.paused = false;
        this.leaving = false;
        this.remainingMillis = 0L;
    }

    /**
     * Shows the given fragment in R.id.content_main through the parent fragment manager. commit
     * schedules the swap instead of running it at once, so statements after the call still run on
     * this fragment.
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
        // Setting paused does not stop the timer directly. Its next tick sees the flag and cancels
        // itself, which leaves remainingMillis at the last value shown.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until the continue button is
        // pressed.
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
        // The strings for this screen are the 07 entries of WaEnt07. nextTitle takes title08
        // because the next screen is the eighth exercise.
        final String title = WaEnt07.title07;
        this.title = title;
        final String description = WaEnt07.desc07;
        this.description = description;
        final String gif = WaEnt07.gif07;
        this.gif = gif;
        final String videoProPero = WaEnt07.video07;
        this.videoProPero = videoProPero;
        this.nextTitle = WaEnt07.title08;

        ((TextView)inflate.findViewById(R.id.titulo)).setText(title);

        //GIF
        this.gifView = (GifImageView)inflate.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(this.gifView);

        final String titulo = title;
        final String desc = description;
        final String gif2 = gif;
        final String video = videoProPero;
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        ((LinearLayout)inflate.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Pausing before the detail activity opens makes the countdown cancel itself on
                // its next tick, so after returning the user must press continue to resume.
                Exercise07Fragment.this.gifView.stopAnimation();
                Exercise07Fragment.this.paused = true;

                final Intent intent = new Intent(Exercise07Fragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video);
                Exercise07Fragment.this.startActivity(intent);
            }
        });


        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // parseInt throws NumberFormatException unless exerciseSeconds is a plain integer string.
        this.durationSeconds = Integer.parseInt(WaEnt07.exerciseSeconds);
        final ImageView imageView2 = (ImageView)inflate.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise07Fragment.this.gifView.startAnimation();
                Exercise07Fragment.this.paused = false;
                Exercise07Fragment.this.leaving = false;
                final long remainingMillis = Exercise07Fragment.this.remainingMillis;
                // The old timer is cancelled first so that two countdowns never drive the label
                // and the bar at the same time.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onFinish() {
                        // Skipped after a pause or an arrow press, so a stopped screen, or one
                        // already being replaced, does not move on by itself.
                        if (Exercise07Fragment.this.paused || Exercise07Fragment.this.leaving) {
                            return;
                        }
                        Exercise07Fragment.this.goToNext();
                    }

                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (Exercise07Fragment.this.paused || Exercise07Fragment.this.leaving) {
                            this.cancel();
                        }
                        else {
                            Exercise07Fragment.this.timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Gives the percentage of time left. With durationSeconds 30 the
                            // divisor is 300, so 15,000 ms left yields 50 and 30,000 yields 100.
                            // The label above truncates, so 29,950 ms shows as 29.
                            final int progress = (int)(millisUntilFinished / (Exercise07Fragment.this.durationSeconds * 10));
                            Exercise07Fragment.this.progressBar.setProgress(progress);
                            // Saved only on unpaused ticks, so the tick that cancels the timer
                            // does not change the point to resume from.
                            Exercise07Fragment.this.remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
                if (Exercise07Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise07Fragment.this.getResources().getString(R.string.sn_weiter);
                    Exercise07Fragment.this.tts.speak(string);
                }
            }
        });
        final ImageView imageView3 = (ImageView)inflate.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The timer is left running; setting paused below makes its next tick cancel it.
                Exercise07Fragment.this.gifView.stopAnimation();
                if (Exercise07Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise07Fragment.this.getResources().getString(R.string.sn_pause);
                    Exercise07Fragment.this.tts.speak(string);
                }
                Exercise07Fragment.this.paused = true;
            }
        });
        final ImageView imageView4 = (ImageView)inflate.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both flags go up before the replace, so the running timer stops on its next tick
                // instead of updating a screen that is leaving.
                Exercise07Fragment.this.paused = true;
                Exercise07Fragment.this.leaving = true;
                if (Exercise07Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    // The left arrow announces this exercise's own title and opens
                    // ExercisePauseFragment7, not the screen that goToNext uses.
                    final String string = Exercise07Fragment.this.getResources().getString(R.string.pausa) + Exercise07Fragment.this.title;
                    Exercise07Fragment.this.tts.speak(string);
                }
                Exercise07Fragment.this.replaceFragment(new ExercisePauseFragment7());
            }
        });
        final ImageView imageView5 = (ImageView)inflate.findViewById(R.id.right);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise07Fragment.this.paused = true;
                Exercise07Fragment.this.leaving = true;
                // Same announcement and destination as goToNext, but without the beep or the
                // progress reset.
                if (Exercise07Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise07Fragment.this.getResources().getString(R.string.pausa) + Exercise07Fragment.this.nextTitle;
                    Exercise07Fragment.this.tts.speak(string);
                }
                Exercise07Fragment.this.replaceFragment(new ExercisePauseFragment8());
            }
        });
        (this.progressBar = (ProgressBar)inflate.findViewById(R.id.progressBar)).setRotation(180.0f);
        // progressBar, assigned just above, and timerText must both exist before timer.start
        // below, since onTick writes to them.
        this.timerText = (TextView)inflate.findViewById(R.id.timer);
        this.tts = new SpeechHelper();
        this.tts.init(this.getContext());
        // Cancels a timer left by an earlier onCreateView on this same instance, so a recreated
        // view does not get a second countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(this.durationSeconds * 1000, 100L) {
            @Override
            public void onFinish() {
                if (Exercise07Fragment.this.paused || Exercise07Fragment.this.leaving) {
                    return;
                }
                Exercise07Fragment.this.goToNext();
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                if (Exercise07Fragment.this.paused || Exercise07Fragment.this.leaving) {
                    this.cancel();
                }
                else {
                    Exercise07Fragment.this.timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    final int progress = (int)(millisUntilFinished / (Exercise07Fragment.this.durationSeconds * 10));
                    Exercise07Fragment.this.progressBar.setProgress(progress);
                    Exercise07Fragment.this.remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        return inflate;
    }

    /**
     * Runs only from onFinish when neither flag is set. It resets the bar, beeps when pito
     * (default true) is on, speaks pausa followed by the next title when voz is on, and then shows
     * ExercisePauseFragment8.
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
        this.replaceFragment(new ExercisePauseFragment8());
    }
}
