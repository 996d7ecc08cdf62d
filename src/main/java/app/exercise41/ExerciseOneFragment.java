/*
 * Runs one timed exercise screen. It shows the exercise built from WEnt05's title7, desc7, gif7
 * and video7 fields and counts exerciseSeconds down in 100 ms ticks. When time runs out, or when
 * an arrow is pressed, it replaces itself in content_main with a pause screen. The countdown, the
 * buttons and the lifecycle callbacks all share the paused and navigating flags and
 * remainingMillis. Setting a flag stops the running timer at its next tick, and continue builds a
 * new timer from remainingMillis. The "voz" and "pito" preferences default to true, so spoken cues
 * and the alert sound play unless they are stored as false.
 */
package app.exercise41;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise.pause4.ExercisePauseFragment;
import exercise.pause4.ExercisePauseThreeFragment;
import com.bumptech.glide.Glide;

public class ExerciseOneFragment extends Fragment {

    /**
     * Filled from WEnt05 in onCreateView. nextTitle is the name announced whenever this screen
     * moves on to ExercisePauseFragment.
     */
    String exerciseTitle;
    String exerciseDesc;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    private SharedPreferences prefs;
    private TextView tv;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;

    /**
     * The countdown timers stop themselves on their next tick when either flag is set. Apart from
     * continue cancelling the timer held in timer, these flags are the only way to stop it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Written only by ticks that run while both flags are clear, so after a pause it holds the
     * last remaining time that was shown. It starts at 0.
     */
    private long remainingMillis = 0;
    /**
     * Full exercise length. Besides the first timer's duration, it is the base of the progress
     * divisor seconds*10.
     */
    private int seconds;

    /**
     * Reached only from onFinish when neither flag is set. It empties the bar, plays the optional
     * beep and announcement, then swaps in ExercisePauseFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + nextTitle);
        }
        ExercisePauseFragment fragmentPause = new ExercisePauseFragment();
        showFragment(fragmentPause);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are read once per view creation. A later change to the WEnt05 statics shows up
        // only when onCreateView runs again.
        exerciseTitle = WEnt05.title7;
        exerciseDesc = WEnt05.desc7;
        gifUrl = WEnt05.gif7;
        videoUrl = WEnt05.video7;
        nextTitle = WEnt05.title8;

        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(exerciseTitle);
        gifView =  rootView.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView asynchronously, so the image can appear after the view is
        // already on screen.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies that the info listener captures and sends as extras.
        final String titulo = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ictool = rootView.findViewById(R.id.ejer7);
        ictool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ictool.getLayoutParams();
        // Set before the view is first laid out, so the new height applies on that first layout.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Stopping here keeps remainingMillis at its last value. The countdown cancels
               // itself within one tick, and after the detail screen closes only onResume's
               // animation restarts; the timer waits for continue.
               gifView.stopAnimation();
               paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // getBoolean is called at each cue, so a setting changed while this screen is open applies
        // to the next announcement or beep.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException unless exerciseSeconds holds a plain
        // integer.
        seconds = Integer.parseInt(WEnt05.exerciseSeconds);
        ImageView bimg = rootView.findViewById(R.id.continuar);
        bimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a new timer after cancelling the earlier one held in timer.
                // Two quick presses leave one timer running, so only it keeps writing to the
                // fields and calls onCountdownFinished.
                gifView.startAnimation();
                // Both flags must be clear before the new timer ticks, or its first onTick would
                // cancel it straight away.
                paused = false;
                navigating = false;
                // Resumes where the last tick left off. For example, with 12,300 ms stored, the
                // new timer runs 12,300 ms and the display starts at 12.
                long milliSecInFuture = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(milliSecInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 12,900 ms left shows 12 and the last
                            // 999 ms show 0.
                            tv.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progreso = (int)(millisUntilFinished / (seconds*10));
                            // With seconds at 30 the divisor is 300, so 30,000 ms left gives 100
                            // and 15,000 ms gives 50.
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A flag set after the final tick would otherwise still reach
                        // onCountdownFinished and navigate away from a paused or departing screen.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                // Only the flag stops the countdown; the timer object stays in timer until
                // continue cancels and replaces it.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the replace so that the timer neither ticks nor
                // finishes after this fragment leaves. Continue is the only place that clears
                // them.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left arrow announces the current exercise's title, while the right arrow
                    // and the timer's end announce nextTitle.
                    speaker.speak(pausa + exerciseTitle);
                }
                // Going back leads to ExercisePauseThreeFragment, while going forward and the
                // timer's end lead to ExercisePauseFragment.
                ExercisePauseThreeFragment fragmentPause = new ExercisePauseThreeFragment();
                showFragment(fragmentPause);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + nextTitle);
                }
                ExercisePauseFragment fragmentPause = new ExercisePauseFragment();
                showFragment(fragmentPause);
            }
        });

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as its progress drops.
        progressBar.setRotation(180);
        tv = rootView.findViewById(R.id.timer);

        // Set up before the first timer starts, because onCountdownFinished and the button
        // handlers call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getActivity());
        // For example, 30 seconds gives 30,000 ms. The product is computed in int and then widened
        // to long.
        long milliSecInFuture = seconds*1000;
        // This applies when onCreateView runs again on the same instance: the timer from the
        // earlier view is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // The callbacks match the continue timer's. The timer is built last because its ticks use
        // tv, progressBar, prefs and speaker, all assigned above.
        timer = new TickCountdownTimer(milliSecInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    this.cancel();
                } else {
                    tv.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progreso = (int)(millisUntilFinished / (seconds*10));
                    progressBar.setProgress(progreso);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onResume does not clear paused, so after the screen returns the countdown stays stopped
        // until continue is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts here; the timer stays stopped until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replace current fragment
     */
    public void showFragment(Fragment fragment) {
        // commit() is asynchronous and is not allowed after the state is saved. Timer callbacks
        // do not get here after onPause, since onFinish returns once onPause has set paused.
        FragmentManager fm = getFragmentManager();
        // There is no addToBackStack call, so the back button does not return to this exercise.
        // Replacing this fragment takes it through onPause, which sets paused.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
