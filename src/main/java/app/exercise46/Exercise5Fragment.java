/*
 * Drives a single timed exercise screen. It loads the entry's title and animated image, counts
 * down a set number of seconds, and replaces itself with a pause screen when the time ends or when
 * the user skips in either direction. The timer callbacks and all buttons share the paused and
 * skipped flags, which each tick checks before updating the views. They also share timeLeft, which
 * Continue uses to restart the countdown where it stopped. The "voz" and "pito" preferences
 * control spoken prompts and the end-of-exercise alert sound.
 */
package app.exercise46;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise.pause5.PauseExerciseFragment5;
import exercise.pause5.PauseExerciseFragment6;
import com.bumptech.glide.Glide;

public class Exercise5Fragment extends Fragment {
    private SpeechHelper speaker = null;
    private SharedPreferences sp;
    private ProgressBar pb;
    private TextView tv;
    /**
     * True after Pause, the info panel, onPause or either skip button; the next tick of a running
     * countdown then cancels it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the skip buttons set this, which keeps a late onFinish from calling finishExercise
     * after the user has already left.
     */
    private boolean skipped = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; Continue starts its new countdown
     * from here.
     */
    private long timeLeft = 0;
    private GifImageView gifImageView;
    /**
     * Length of the exercise in whole seconds, used for the first countdown and as the base of the
     * progress percentage.
     */
    private int time;
    String title;
    String description,videoUrl,gifUrl,spokenInstruction;


    public Exercise5Fragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_clase_ejercicio, group, false);
        title = WEnt06.title5;
        description = WEnt06.desc5;
        gifUrl = WEnt06.gif5;
        videoUrl = WEnt06.video5;
        // The title of the following entry, spoken when the user moves forward or the time runs
        // out.
        spokenInstruction = WEnt06.title6;

        TextView mTitle = (TextView) inflate.findViewById(R.id.titulo);
        mTitle.setText(title);
        gifImageView = (GifImageView) inflate.findViewById(R.id.gifImageView);
        // Glide loads the image from gifUrl; the animation itself is started and stopped by the
        // buttons and lifecycle methods.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // These final copies can be captured by the anonymous listener below.
        final String mTitleStr = title;
        final String mDescriptionStr = description;
        final String mGifStr = gifUrl;
        final String mVideoUrl = videoUrl;
        ImageView iv = inflate.findViewById(R.id.ejer5);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height=100;
        ((LinearLayout) inflate.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Exercise5Fragment.this.gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown; after returning, only Continue
                // restarts it.
                paused = true;
                // The keys "titulo", "desc", "gif" and "video" have to match what DetailActCls
                // reads.
                Intent intent = new Intent(Exercise5Fragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", mTitleStr);
                intent.putExtra("desc", mDescriptionStr);
                intent.putExtra("gif", mGifStr);
                intent.putExtra("video", mVideoUrl);

                Exercise5Fragment.this.startActivity(intent);
            }
        });
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        // WEnt06.exerciseSeconds must be a positive integer string. parseInt throws
        // NumberFormatException otherwise, and the tick math divides by time * 10.
        time = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar = (ImageView) inflate.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                paused = false;
                // The earlier countdown is cancelled before the new one starts, so only the new
                // one updates the views.
                skipped = false;
                // Resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Restarts with the saved remaining time at a 100 ms tick; for example, with 8,200
                // ms saved the exercise runs 8,200 ms more.
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onFinish() {
                        // If the user paused or skipped before the end, the finished countdown
                        // does nothing.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            tv.setText(String.valueOf(millisUntilFinished / 1000));
                            // The base stays the full length, so the bar continues from its paused
                            // level instead of refilling.
                            int progress = (int) (millisUntilFinished / (time * 10));
                            pb.setProgress(progress);
                            timeLeft = millisUntilFinished;
                        }
                    }
                };
                timer.start();
                // "voz" defaults to true; speech is on unless the preference is set to false.
                if (sp.getBoolean("voz", true)) {
                    String str2 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(str2);
                }

            }
        });
        ImageView pausa = (ImageView) inflate.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Exercise5Fragment.this.gifImageView.stopAnimation();
                if (sp.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }
                // No cancel happens here; the running countdown stops itself on its next tick,
                // which keeps timeLeft at the last unpaused value.
                paused = true;
            }
        });
        ImageView atrasi = (ImageView) inflate.findViewById(R.id.left);
        atrasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the countdown stops on its next tick and its onFinish
                // cannot open a second screen.
                paused = true;
                skipped = true;
                if (sp.getBoolean("voz", true)) {
                    String str2 = getResources().getString(R.string.pausa);
                    // Speaks the pause prompt followed by this exercise's own title.
                    speaker.speak(str2 + title);
                }
                // Back leads to a different pause screen than forward and finishExercise.
                showFragment(new PauseExerciseFragment5());

            }
        });

        ImageView adela = (ImageView) inflate.findViewById(R.id.right);
        adela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (sp.getBoolean("voz", true)) {
                    String str2 = getResources().getString(R.string.pausa);
                    speaker.speak(str2 + spokenInstruction);
                }
                // Forward opens the same pause screen that finishExercise opens at the end of the
                // time.
                showFragment(new PauseExerciseFragment6());

            }
        });

        pb =  inflate.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the fill start at the opposite end, so it shrinks from
        // that side as the exercise runs.
        pb.setRotation(180);

        tv = (TextView) inflate.findViewById(R.id.timer);
        // Created before the first countdown starts, since finishExercise and the buttons speak
        // through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Count down the exercise time, updating the timer text and progress bar
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown is the full exercise in milliseconds with 100 ms ticks; 45 seconds
        // gives 45,000 ms.
        timer = new TickCountdownTimer(time * 1000, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Whole seconds shown by integer division; 44,999 ms displays as 44.
                    tv.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by time * 10 gives the percent left; with
                    // time 45, 45,000 ms gives 100 and 9,000 ms gives 20.
                    int progress = (int) (millisUntilFinished / (time * 10));
                    pb.setProgress(progress);
                    // Stored on every unpaused tick for Continue to resume from.
                    timeLeft = millisUntilFinished;
                }
            }
        };
        timer.start();
        return inflate;
    }

    /**
     * Normal end of the exercise: it clears the bar, plays the alert and speaks the next title if
     * enabled, then moves on. It runs only from onFinish while neither flag is set.
     */
    private void finishExercise() {
        pb.setProgress(0);
        // "pito" defaults to true as well.
        if (sp.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sp.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            speaker.speak(str + spokenInstruction);
        }
        showFragment(new PauseExerciseFragment6());
    }


    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Only Continue clears this flag, so a countdown interrupted by leaving the screen stays
        // stopped after return.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown remains paused until Continue.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main of the parent manager for the given one; commit queues
     * the change instead of running it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
