/*
 * Runs one timed exercise screen: it fills the shared exercise layout with the eighth entry of
 * PainEnt05, counts down PainEnt05.exerciseSeconds with a progress bar and a seconds label, then
 * replaces itself with ExerciseNinePauseFragment. The paused and skipped flags are shared by the
 * click handlers, the lifecycle callbacks and the timer callbacks. The handlers only set these
 * flags, and the running timer cancels itself on its next tick. Resuming builds a fresh timer from
 * remainingMillis, which each tick writes. The left and right arrows jump to
 * ExerciseEightPauseFragment or ExerciseNinePauseFragment.
 */
package exercise2;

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

import app.exercise.pause11.ExerciseEightPauseFragment;
import app.exercise.pause11.ExerciseNinePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragmentEight extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, onPause and both arrows. The timer reads it on each tick and in
     * onFinish, so a stop takes effect up to one 100 ms tick later, not at once.
     */
    private boolean paused = false;
    /**
     * Holds the current timer. Both start paths cancel the held one before replacing it, so only
     * one timer writes to the bar.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrow buttons, so a timer left running after navigation can never reach
     * onTimerFinished and navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Written on every unpaused tick. It stays 0 until the first tick, so pressing resume before
     * then starts a zero-length timer.
     */
    private long remainingMillis = 0;
    private int seconds;
    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String pauseSpeech;

    /**
     * Reached only from an onFinish that found both flags clear. The alert plays when "pito" is on
     * and speech runs when "voz" is on; a missing key counts as on.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String s1 = getResources().getString(R.string.pausa);
            String s2 = pauseSpeech;
            speaker.speak(s1 + s2);
        }

        replaceFragment(new ExerciseNinePauseFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // pauseSpeech takes the title of the following entry, so the end-of-exercise announcement
        // names what comes next.
        title = PainEnt05.title08;
        description = PainEnt05.desc08;
        gifUrl = PainEnt05.gif08;
        videoUrl = PainEnt05.video08;
        pauseSpeech = PainEnt05.title09;

        TextView textView = mView.findViewById(R.id.titulo);
        textView.setText(title);

        gifImageView = mView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ejer=mView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets a 100-pixel height before the view is attached, so the first layout pass picks it
        // up.
        ejer.getLayoutParams().height = 100;
        // Final locals captured by the info listener, fixing the values read at this point.
        final String titleText=title;
        final String descriptionText=description;
        final String gifLink=gifUrl;
        final String videoLink=videoUrl;

        LinearLayout linearLayout1 = mView.findViewById(R.id.info);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening details pauses the countdown through the flag. On return, onStart
                // restarts only the GIF, so the timer waits for the continue button.
                gifImageView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descriptionText);
                i.putExtra("gif", gifLink);
                i.putExtra("video", videoLink);
                startActivity(i);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on non-numeric text. A value of 0 would
        // make the progress division in onTick divide by zero.
        seconds=Integer.parseInt(PainEnt05.exerciseSeconds);

        ImageView imageView = mView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the last tick; for example, pausing with 12400 ms left gives a new
                // 12400 ms timer.
                long adjustedTime = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(adjustedTime, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int x = (int) (millisUntilFinished / (seconds * 10));
                            //Update the progress bar
                            progressBar.setProgress(x);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // The old timer must be cancelled because paused was just cleared. If resume comes
                // within 100 ms of pause, the old timer has not yet ticked and would otherwise run
                // beside the new one.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(s1);
                }
            }
        });

        ImageView imageView1 = mView.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.sn_pause);
                    speaker.speak(s1);
                }
                // The flag is the only stop here: the timer is not cancelled directly and ends
                // itself at its next tick.
                paused = true;
            }
        });

        ImageView imageLeft = mView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting skipped as well keeps the abandoned timer from updating views or firing
                // onTimerFinished.
                paused = true;
                skipped = true;

                // The backward arrow speaks this exercise's own title, while the forward arrow and
                // onTimerFinished speak the next title.
                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.pausa);
                    String s2 = title;
                    speaker.speak(s1+s2);
                }
                replaceFragment(new ExerciseEightPauseFragment());

            }
        });

        ImageView imageRight = mView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.pausa);
                    String s2 = pauseSpeech;
                    speaker.speak(s1+s2);
                }
                // Same destination as a completed countdown.
                replaceFragment(new ExerciseNinePauseFragment());

            }
        });

        progressBar = mView.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes it drain from the opposite end as the value falls.
        progressBar.setRotation(180);

        timerText = mView.findViewById(R.id.timer);

        // speaker, progressBar and timerText are all assigned before the first timer starts,
        // because its ticks use them. The click handlers above read preferences and speaker only
        // when clicked, after this method returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Full length in milliseconds; for example, 30 seconds gives 30000.
        long adjustedTime = 1000 * seconds;


        TickCountdownTimer timer = new TickCountdownTimer(adjustedTime, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms shows "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Divides the milliseconds left by seconds*10, giving a percentage of the full
                    // time. With seconds = 30 the start gives 30000 / 300 = 100, and 15000 ms left
                    // gives 50.
                    int x = (int) (millisUntilFinished / (seconds * 10));
                    //Update the progress bar
                    progressBar.setProgress(x);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return mView;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown until continue is pressed; onStart below
        // restarts only the animation.
        gifImageView.stopAnimation();
        paused = true;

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

    public void replaceFragment(Fragment someFragment) {
        // Replaces whatever occupies content_main in the parent manager; commit() schedules the
        // change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
