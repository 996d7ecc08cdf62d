/*
 * Uses the seventh entry of PainEnt05 for its title, GIF and detail extras, and times it from
 * PainEnt05.exerciseSeconds in 100 ms ticks. Because the timer callbacks and the click handlers
 * share fields, each start path builds a complete timer whose ticks refresh the label, the bar and
 * remainingMillis. onPause and the info button take part in pausing just like the pause button
 * does. The left arrow leads to ExerciseSevenPauseFragment; the right arrow and a finished
 * countdown both lead to ExerciseEightPauseFragment.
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
import app.exercise.pause11.ExerciseSevenPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen in a fixed sequence. It shows the seventh entry from PainEnt05, counts
 * down PainEnt05.durationSeconds, then moves on to ExerciseEightPauseFragment. paused and skipped
 * tell the running timer to stop, and resume cancels the held timer before starting a new one.
 */
public class ExerciseFragmentSeven extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speaker = null;
    /**
     * Also set by onPause and by opening details. Since the timer only checks it per tick,
     * stopping lags by up to 100 ms.
     */
    private boolean paused = false;
    /**
     * Each start path cancels the held timer before storing the new one.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised only by the arrows. After navigation it keeps the old timer from firing
     * onTimerFinished.
     */
    private boolean skipped = false;
    /**
     * Stays 0 until the first unpaused tick, so a very early resume builds a zero-length timer.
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
     * Called only from onFinish with both flags clear. "pito" gates the alert and "voz" gates the
     * speech, and each is on when unset.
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

        replaceFragment(new ExerciseEightPauseFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // pauseSpeech holds the eighth title, spoken as the next exercise.
        title = PainEnt05.title07;
        description = PainEnt05.desc07;
        gifUrl = PainEnt05.gif07;
        videoUrl = PainEnt05.video07;
        pauseSpeech = PainEnt05.title08;

        TextView textView = mView.findViewById(R.id.titulo);
        textView.setText(title);

        gifImageView = mView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ejer=mView.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets 100 pixels on the layout params before attachment, so the first layout applies it.
        ejer.getLayoutParams().height = 100;
        // Final locals captured by the info listener.
        final String titleText=title;
        final String descriptionText=description;
        final String gifLink=gifUrl;
        final String videoLink=videoUrl;

        LinearLayout linearLayout1 = mView.findViewById(R.id.info);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses the countdown through the flag. Returning from details restarts the GIF
                // in onStart but leaves the timer waiting for continue.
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
        // parseInt throws on non-numeric text, and 0 would make the tick's progress division
        // divide by zero.
        seconds=Integer.parseInt(PainEnt05.exerciseSeconds);

        ImageView imageView = mView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // For example, pausing with 20300 ms left resumes as a 20300 ms timer.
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
                // Without this cancel, a resume within 100 ms of a pause would leave the old,
                // not-yet-ticked timer running, since paused is false again.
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
                // Sets the flag only; the running timer notices it on its next tick and cancels
                // itself.
                paused = true;
            }
        });

        ImageView imageLeft = mView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // skipped blocks the old timer's onFinish, so it cannot navigate again.
                paused = true;
                skipped = true;

                // Speaks this exercise's own title, whereas the forward arrow names the next one.
                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.pausa);
                    String s2 = title;
                    speaker.speak(s1+s2);
                }
                replaceFragment(new ExerciseSevenPauseFragment());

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
                // Same target as a finished countdown.
                replaceFragment(new ExerciseEightPauseFragment());

            }
        });

        progressBar = mView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180);

        timerText = mView.findViewById(R.id.timer);

        // These fields must be set before the first timer starts, since its callbacks use them.
        // The handlers above use them only on click.
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // For example, seconds = 20 gives 20000 ms.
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
                    // Truncates to whole seconds: 19999 ms shows "19".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Milliseconds left divided by seconds*10 gives a percentage. With seconds =
                    // 20: 20000 / 200 = 100 at start, and 5000 / 200 = 25.
                    int x = (int) (millisUntilFinished / (seconds * 10));
                    //Update the progress bar
                    progressBar.setProgress(x);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // countdown is null on a first creation; the cancel matters only when this instance builds
        // its view again.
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
        // While hidden the countdown pauses, and it restarts only through continue.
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
        // Replaces the content of content_main via the parent manager; commit() queues the change.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
