/*
 * Runs the screen for the exercise held in WEnt05's title9, desc9, gif9 and video9 fields,
 * announcing title10 as the next one. A countdown of exerciseSeconds ticks every 100 ms and
 * updates a seconds label and a progress bar. When it ends, or when the right arrow is pressed,
 * ExercisePauseFirstFragment replaces this screen, and the left arrow leads to
 * ExercisePauseFragmentAlt. Pause, info, both arrows and onPause only set flags that the timer
 * checks on each tick. Continue is the one path that clears the flags and starts a timer again,
 * using the time saved in remainingMillis.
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
import exercise.pause4.ExercisePauseFirstFragment;
import exercise.pause4.ExercisePauseFragmentAlt;
import com.bumptech.glide.Glide;

public class ExerciseThreeFragment extends Fragment {
    
    String exerciseTitle;
    String exerciseDesc;
    String gifUrl;
    String videoUrl;
    /**
     * Announced by the right arrow and by the timer's end, after the pausa string.
     */
    String nextTitle;

    private SharedPreferences prefs;

    private TextView tv;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;

    /**
     * When set, by pause, info, either arrow or onPause, the running timer cancels itself on its
     * next tick and its onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Holds the latest timer, so that continue and a repeated onCreateView can cancel it before
     * making another.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false;
    private int seconds;
    /**
     * The remaining time from the last tick that ran with both flags clear. Continue restarts from
     * it, and it is 0 until a tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Called from onFinish only while both flags are clear. It sets the bar to 0 and plays the
     * optional beep and speech, then moves to ExercisePauseFirstFragment.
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
        ExercisePauseFirstFragment fragmentPause = new ExercisePauseFirstFragment();
        showFragment(fragmentPause);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied from WEnt05 statics when the view is created, so later changes to them do not
        // reach this screen until the next onCreateView.
        exerciseTitle = WEnt05.title9;
        exerciseDesc = WEnt05.desc9;
        gifUrl = WEnt05.gif9;
        videoUrl = WEnt05.video9;
        nextTitle = WEnt05.title10;

        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(exerciseTitle);
        gifView =  rootView.findViewById(R.id.gifImageView);
        // The load finishes asynchronously; the animation calls below act on whatever the view
        // holds at that moment.
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured by the info listener, which passes them to DetailActCls.
        final String titulo = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ictool = rootView.findViewById(R.id.ejer9);
        ictool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ictool.getLayoutParams();
        // Applied before the first layout pass, so the icon is laid out at this height.
        params.height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown through the flag. remainingMillis keeps
                // the last value, and continue resumes from it after the user comes back.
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

        // Each cue reads its preference at the moment it plays, so toggling "voz" or "pito"
        // elsewhere takes effect at once.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt throws NumberFormatException for a non-integer string, for example one with a
        // decimal point or surrounding spaces.
        seconds = Integer.parseInt(WEnt05.exerciseSeconds);
        ImageView bimg = rootView.findViewById(R.id.continuar);
        bimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press creates another timer, and any earlier running timer is cancelled
                // first.
                gifView.startAnimation();
                // The flags are cleared first, because a timer whose first tick saw either flag
                // would cancel itself straight away.
                paused = false;
                navigating = false;
                // For example, paused with 8,400 ms left, continue runs a new 8,400 ms timer
                // rather than the full length.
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
                            // Whole seconds, truncated: 8,400 ms shows 8.
                            tv.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progreso = (int)(millisUntilFinished / (seconds*10));
                            // seconds*10 is 1% of the full length in ms. For 20 seconds, 20,000 ms
                            // left gives 20,000 / 200 = 100 and 4,000 ms gives 20.
                            progressBar.setProgress(progreso);
                            // Saved only on running ticks, so the time left before a pause
                            // survives for the next continue.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer can finish without another tick after a flag was set, so
                        // onFinish must check the flags too, or it would navigate anyway.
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
                // Setting paused is all that stops the countdown, within the next 100 ms tick.
                paused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the swap stops the timer from ticking or finishing
                // into a fragment that is being replaced.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back announces the current title, while going forward announces
                    // nextTitle.
                    speaker.speak(pausa + exerciseTitle);
                }
                // Going back leads to ExercisePauseFragmentAlt.
                ExercisePauseFragmentAlt fragmentPause = new ExercisePauseFragmentAlt();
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
                // The right arrow leads to the same pause screen as the timer's end.
                ExercisePauseFirstFragment fragmentPause = new ExercisePauseFirstFragment();
                showFragment(fragmentPause);
            }
        });
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties toward the opposite side.
        progressBar.setRotation(180);
        tv = rootView.findViewById(R.id.timer);

        // Ready before the first timer starts, since the end of the countdown and every button
        // call speak.
        speaker = new SpeechHelper();
        speaker.init(getActivity());
        // For example, 20 seconds becomes 20,000 ms. The int product is widened to long.
        long milliSecInFuture = seconds*1000;
        // Cancels a timer from an earlier view of this same instance, so that two countdowns never
        // drive these fields.
        if (timer != null) {
            timer.cancel();
        }
        // The initial timer, built after tv, progressBar, prefs and speaker exist because its
        // callbacks use all four.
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
        // Nothing clears paused when the fragment resumes, so the user must press continue to
        // restart the countdown.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation resumes here, but the countdown does not.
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
        // commit() throws an exception after the state has been saved; timer callbacks do not
        // call this method late, because onPause sets paused and onFinish then returns.
        FragmentManager fm = getFragmentManager();
        // The transaction is not added to the back stack, so the back button cannot return to this
        // exercise. Replacing this fragment also runs its onPause.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
