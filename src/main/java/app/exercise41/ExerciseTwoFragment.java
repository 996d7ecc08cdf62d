/*
 * Runs the screen for the exercise in WEnt05's title8, desc8, gif8 and video8 fields, with title9
 * spoken as the next exercise. A timer of exerciseSeconds ticks every 100 ms, updating a seconds
 * label, a progress bar and remainingMillis. When it expires, or the right arrow is pressed,
 * ExercisePauseFragmentAlt takes over content_main, and the left arrow leads to
 * ExercisePauseFragment instead. The pause, info and arrow handlers and onPause stop the countdown
 * only by setting paused or navigating. Continue clears both flags and starts a replacement timer
 * for the time left in remainingMillis.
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
import exercise.pause4.ExercisePauseFragmentAlt;
import com.bumptech.glide.Glide;

public class ExerciseTwoFragment extends Fragment {
    
    String exerciseTitle;
    String exerciseDesc;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pausa string by the right arrow and by the timer's end.
     */
    String nextTitle;

    private SharedPreferences prefs;

    private TextView tv;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;

    /**
     * Setting either flag makes the running timer cancel itself on its next tick. The latest
     * timer is also kept in the timer field.
     */
    private boolean paused = false;
    /**
     * Continue and onCreateView cancel this one before they assign a new timer.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false;
    private int seconds;
    /**
     * Updated only by running ticks and 0 until the first tick. Continue uses it as the new
     * timer's length.
     */
    private long remainingMillis = 0;

    /**
     * Runs when the countdown ends with both flags clear. It resets the bar and plays the optional
     * cues, then switches to ExercisePauseFragmentAlt.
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
        ExercisePauseFragmentAlt fragmentPause = new ExercisePauseFragmentAlt();
        showFragment(fragmentPause);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from WEnt05 statics once per view creation.
        exerciseTitle = WEnt05.title8;
        exerciseDesc = WEnt05.desc8;
        gifUrl = WEnt05.gif8;
        videoUrl = WEnt05.video8;
        nextTitle = WEnt05.title9;

        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(exerciseTitle);
        gifView =  rootView.findViewById(R.id.gifImageView);
        // Glide loads asynchronously, so the animation can begin before or after the image
        // arrives.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final snapshots for the info listener's extras.
        final String titulo = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ictool = rootView.findViewById(R.id.ejer8);
        ictool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ictool.getLayoutParams();
        // The new height takes effect on the view's first layout.
        params.height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag stops the countdown within a tick and keeps remainingMillis for
                // continue. Coming back from the details restarts the animation only.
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

        // Both preferences are read at each use, so they default to true until stored otherwise.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Throws NumberFormatException if exerciseSeconds is not a plain integer.
        seconds = Integer.parseInt(WEnt05.exerciseSeconds);
        ImageView bimg = rootView.findViewById(R.id.continuar);
        bimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier timer is cancelled first, so repeated presses do not start parallel
                // countdowns.
                gifView.startAnimation();
                // If a flag were still set, the new timer's first tick would cancel it.
                paused = false;
                navigating = false;
                // For example, paused at 5,600 ms left, continue restarts with exactly 5,600 ms.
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
                            // Truncated to whole seconds: 5,600 ms shows 5.
                            tv.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progreso = (int)(millisUntilFinished / (seconds*10));
                            // For 40 seconds the divisor is 400, so 40,000 ms gives 100 and 10,000
                            // ms gives 25.
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Covers a timer that ran out after a flag was set but before a tick could
                        // cancel it, which keeps it from navigating.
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
                // The timer sees this flag on its next tick and cancels itself.
                paused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the replace keeps the timer from ticking into or
                // navigating from a fragment that is already leaving.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Unlike the right arrow, this names the current exercise.
                    speaker.speak(pausa + exerciseTitle);
                }
                // Going back leads to ExercisePauseFragment.
                ExercisePauseFragment fragmentPause = new ExercisePauseFragment();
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
                // Same destination as the end of the countdown.
                ExercisePauseFragmentAlt fragmentPause = new ExercisePauseFragmentAlt();
                showFragment(fragmentPause);
            }
        });
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part shrinks toward the opposite end.
        progressBar.setRotation(180);
        tv = rootView.findViewById(R.id.timer);

        // Must exist before the first timer starts, because onCountdownFinished speaks through it.
        speaker = new SpeechHelper();
        speaker.init(getActivity());
        // For example, 40 seconds gives 40,000 ms. The product is computed as int and stored as
        // long.
        long milliSecInFuture = seconds*1000;
        // Cancels a timer from an earlier view of this instance before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // Created after tv, progressBar, prefs and speaker are set, since its ticks and finish use
        // them.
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
        // onResume leaves paused set, so the countdown waits for continue after the screen
        // returns.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation resumes here.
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
        // commit is refused once state is saved. The timer's onFinish reaches this path only while
        // paused is clear, and onPause sets paused.
        FragmentManager fm = getFragmentManager();
        // Not added to the back stack, so back does not reopen this exercise. Being replaced also
        // takes this fragment through onPause.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
