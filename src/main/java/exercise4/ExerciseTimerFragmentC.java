/*
 * Runs the timed screen for the exercise held in M05Act's exercise3 fields. It counts
 * M05Act.workSeconds down through a TickCountdownTimer with 100 ms ticks that refresh the seconds
 * text and a percentage progress bar. The left arrow leads to ExercisePauseFragment3. The right
 * arrow and the end of the countdown both lead to ExercisePauseOneFragment, speaking
 * R.string.pausa plus the exercise4 title. Pause, info, both arrows and onPause stop the countdown
 * only by setting isPaused (the arrows also isSkipped), which the timer checks on each tick;
 * continue rebuilds a timer from remainingMillis.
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
import app.exercise.pause24.ExercisePauseFragment3;
import app.exercise.pause24.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentC extends Fragment {

    private TextView timerTextView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int totalTimeInSeconds;
    private SharedPreferences sharedPreferences;
    /**
     * voz is the exercise4 title, spoken by the right arrow and finishExercise. s, this exercise's
     * own title, is spoken by the left arrow.
     */
    String s, desc, img_url, v_url, voz;

    private SpeechHelper speechHelper = null;
    /**
     * The only stop signal the timers see; they read it on each tick. Only the continue button
     * resets it to false.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    private boolean isSkipped = false;
    /**
     * Time left at the last unpaused tick. It is 0 until the first tick, which is what continue
     * resumes from if tapped earlier.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        s = M05Act.exercise3Title;
        desc = M05Act.exercise3Desc;
        img_url = M05Act.exercise3Gif;
        v_url = M05Act.exercise3Video;
        voz = M05Act.exercise4Title;
        TextView su = view.findViewById(R.id.titulo);
        su.setText(s);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(img_url)
                .into(gifImageView);


        // Effectively final copies captured by the info listener, fixing the extras to the values
        // present when the view was built.
        String s1 = s;
        String descFinal = desc;
        String imgUrlFinal = img_url;
        String video_url = v_url;

        ImageView moreInfo = view.findViewById(R.id.ejer3);
        moreInfo.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = moreInfo.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen stops the countdown; coming back does not restart
                // it until continue is tapped.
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
        // Throws NumberFormatException if workSeconds is not an integer string. A positive value
        // is required, as ten times it divides the remaining time below.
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
                // A fresh timer per resume; the previous one is cancelled first, and the flags
                // are cleared above so the new one keeps running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isSkipped) {
                            cancel();
                        } else {
                            // Truncated whole seconds: 3500 ms left shows 3.
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left, truncated. With 20 seconds the divisor is
                            // 200, so 5000 ms left gives 25 and 20000 gives 100.
                            progressBar.setProgress((int) (millisUntilFinished / (totalTimeInSeconds * 10)));
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or arrow tap after the last tick still keeps finishExercise from
                        // running.
                        if (isPaused || isSkipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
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
                // Sets the flag only. The running timer notices on its next tick, at most about
                // 100 ms later, and cancels itself, leaving remainingMillis at the tick before.
                isPaused = true;
            }
        });
        ImageView leftIV = view.findViewById(R.id.left);
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the fragment swap keeps this timer's later callbacks
                // from calling finishExercise and replacing the pause screen.
                isPaused = true;
                isSkipped = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = s;
                    speechHelper.speak(text1 + text2);

                }
                replaceFragment(new ExercisePauseFragment3());
            }
        });
        ImageView rightIV = view.findViewById(R.id.right);
        rightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop as the left arrow, with the forward destination and cue that
                // finishExercise also uses.
                isPaused = true;
                isSkipped = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = voz;
                    speechHelper.speak(text1 + text2);

                }
                replaceFragment(new ExercisePauseOneFragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerTextView = view.findViewById(R.id.timer);

        // Assigned after the listeners are set up, yet before any of them can fire, since they
        // only respond once the returned view is on screen.
        speechHelper = new SpeechHelper();
            speechHelper.init(getContext());


        int timeInMillis = seconds * 1000;
        // A timer from an earlier view of this same instance may still sit in the field when
        // onCreateView runs again, so it is cancelled before a new one is stored.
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
        // Backgrounding stops the countdown via the flag. onStart restarts only the GIF animation,
        // so the timer stays stopped until continue.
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
     * Reached only from onFinish with both flags clear. It sets no flags and leaves the timer text
     * and GIF as they are; its spoken cue and destination match the right arrow's.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        // Play the "pito" sound
        if (sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());

        }

        // Speak "pausa" followed by the next exercise's name
        if (sharedPreferences.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = voz;
            speechHelper.speak(text1 + text2);

        }

        // Move to the next screen
        replaceFragment(new ExercisePauseOneFragment());
    }


    /**
     * Replaces the content of content_main through the parent FragmentManager without adding a
     * back stack entry. commit queues the change instead of applying it immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
