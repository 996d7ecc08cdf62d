/*
 * Runs a timed exercise screen. It shows the title and GIF of the exercise held in M05Act's
 * exercise15 fields and counts down M05Act.workSeconds with a TickCountdownTimer that ticks every
 * 100 ms. When the countdown ends, it plays an alert, speaks R.string.end and replaces itself with
 * EndFragment. Stopping works through two shared flags, isPaused and isSkipped: the pause button,
 * info panel, left arrow and onPause set them, and the running timer cancels itself on its next
 * tick. remainingMillis, written on every live tick, carries the time left into the new timer that
 * the continue button starts.
 */
package exercise4;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.exercise.pause24.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentA extends Fragment {

    private TextView timerTextView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Full work duration in seconds. It stays fixed across resumes, so every timer scales the
     * progress bar against the same total.
     */
    private int totalTimeInSeconds;
    private SharedPreferences sharedPreferences;
    String s, desc, img_url, v_url;

    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info panel, the left arrow and onPause; only the continue
     * button clears it. Timers check it on each tick instead of being cancelled where it is set.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    private boolean isSkipped = false;
    /**
     * Time left as of the last tick that ran while unpaused. It stays 0 until the first such tick,
     * so continue resumes from 0 if tapped before then.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        s = M05Act.exercise15Title;
        desc = M05Act.exercise15Desc;
        img_url = M05Act.exercise15Gif;
        v_url = M05Act.exercise15Video;
        TextView su = view.findViewById(R.id.titulo);
        su.setText(s);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(img_url)
                .into(gifImageView);


        // Effectively final local copies that the info listener captures, so the extras carry the
        // values read when the view was built.
        String s1 = s;
        String descFinal = desc;
        String imgUrlFinal = img_url;
        String video_url = v_url;

        ImageView moreInfo = view.findViewById(R.id.ejer15);
        moreInfo.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = moreInfo.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown the same way the pause button
                // does, so on return the timer stays stopped until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", s1);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", imgUrlFinal);
                intent.putExtra("video", video_url);
                startActivity(intent);


            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if workSeconds is not a whole number. The
        // value must also be positive, since ten times it becomes the progress divisor.
        int seconds = Integer.parseInt(M05Act.workSeconds);
        this.totalTimeInSeconds = seconds;
        ImageView imageViewContinue = view.findViewById(R.id.continuar);
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isSkipped = false;
                // Resume the countdown from where it was stopped
                long millisInFuture = remainingMillis;
                // Each resume starts a fresh timer from remainingMillis after cancelling the old
                // one; the two flags are cleared above, or the new timer would cancel itself on
                // its first tick.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isSkipped) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 2999 ms left shows 2, and the display
                            // reads 0 for the entire last second.
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by a hundredth of the full duration gives the percentage of
                            // time left, truncated. With 30 seconds the divisor is 300, so 15000
                            // ms left gives 50 and 30000 gives 100.
                            progressBar.setProgress((int) (millisUntilFinished / (totalTimeInSeconds * 10)));
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isSkipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // Spoken after the new timer starts. speechHelper is assigned further down in
                // onCreateView, but this listener can only fire once the view is on screen, after
                // that assignment.
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });


        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // Only the flag is set; the timer cancels itself on its next tick, within about
                // 100 ms, and remainingMillis keeps the value from the tick before.
                isPaused = true;
            }
        });
        ImageView leftIV = view.findViewById(R.id.left);
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so neither this timer's next tick nor its
                // onFinish can still reach finishExercise and replace the pause screen.
                isPaused = true;
                isSkipped = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = s;
                    speechHelper.speak(text1 + text2);

                }
                replaceFragment(new ExercisePauseFragment());
            }
        });
        ImageView rightIV = view.findViewById(R.id.right);
        rightIV.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the bar empties toward the other side as the percentage drops.
        progressBar.setRotation(180);
        timerTextView = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
            speechHelper.init(getContext());


        int timeInMillis = seconds * 1000;
        // onCreateView can run again on the same instance when its view is recreated. Cancelling
        // the timer still held in the field stops an earlier countdown from writing to the new
        // views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipped) {
                    cancel();
                } else {
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (totalTimeInSeconds * 10)));
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background stops the countdown through the flag. onStart restarts only the
        // GIF, so the timer waits for continue.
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
     * Reached only from a timer's onFinish with both flags clear. Besides the cues and navigation,
     * it empties the bar, puts R.string.end in the timer text and stops the GIF.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerTextView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Play pito sound
        if (sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Announce the end
        if (sharedPreferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speechHelper.speak(text);
        }

        // Move to the end screen
        replaceFragment(new EndFragment());
    }

    /**
     * Replaces whatever occupies content_main in the parent FragmentManager with the given
     * fragment. Nothing is added to the back stack, and commit schedules the change rather than
     * applying it immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
