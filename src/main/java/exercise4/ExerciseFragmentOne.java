/*
 * Runs one timed exercise screen: it shows the exercise title and an animated GIF, counts the work
 * time down on a timer label and a progress bar, then gives the main content area to a pause
 * screen. onCreateView reads the exercise strings and the duration from static fields of M05Act,
 * wires the buttons and starts the first countdown. Every countdown and button shares the paused
 * and skipped flags and remainingMillis. The buttons set the flags, the running countdown checks
 * them on each tick, and the continue button builds a new countdown from the saved remaining time.
 * Spoken cues and the end beep each depend on a shared preference that counts as on when unset.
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

import app.exercise.pause24.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentOne extends Fragment {


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Read from M05Act.exercise2Title and spoken after the pause string when the countdown ends or
     * the right button is pressed.
     */
    String spokenDescription;
    private GifImageView gifView;
    private TextView timerView;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Parsed from M05Act.workSeconds; it sets the first countdown's length and is the divisor for
     * every progress value.
     */
    private int durationSeconds;

    // Both flags stop the running countdown on its next tick
    private boolean paused = false;
    /**
     * Holds the countdown this fragment currently runs; each new countdown cancels the one held
     * here before replacing it.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Updated on every tick, so the continue button resumes from the last recorded value. That
     * value can be up to one 100 ms interval more than the time truly left when the countdown
     * stopped.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The strings are copied from static fields of M05Act when the view is created, so they
        // reflect whatever those fields hold at that moment.
        View viewExercise = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = M05Act.exercise1Title;
        description = M05Act.exercise1Desc;
        gifUrl = M05Act.exercise1Gif;
        videoUrl = M05Act.exercise1Video;
        spokenDescription = M05Act.exercise2Title;

        TextView tvTitle = viewExercise.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = viewExercise.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl in the background and puts it into the GifImageView when
        // it is ready.
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener captures these snapshots, so the Intent carries the values as they
        // were when the view was built.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;


        ImageView devicesImageView = viewExercise.findViewById(R.id.ejer1);
        devicesImageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon's layout height to 100 pixels before the first layout pass.
        devicesImageView.getLayoutParams().height = 100;
        devicesImageView.getLayoutParams().height = 100;

        LinearLayout info = viewExercise.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise: the countdown cancels itself on
                // its next tick, and only the continue button restarts it.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", detailTitle);
                i.putExtra("desc", detailDesc);
                i.putExtra("gif", detailGif);
                i.putExtra("video", detailVideo);
                startActivity(i);
            }
        });

        // Default shared preferences: "voz" controls the spoken cues and "pito" controls the end
        // beep.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if workSeconds is not a plain decimal
        // integer, and that aborts view creation.
        durationSeconds = Integer.parseInt(M05Act.workSeconds);

        ImageView continuar = viewExercise.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared first; otherwise the new countdown would see the old
                // pause or skip and cancel itself on its first tick.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the last saved tick value, not from the full duration.
                long millisInFuture = remainingMillis;
                TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // The seconds shown are truncated, so 4999 ms left displays 4.
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percentage of the full duration still left. With
                        // durationSeconds 30 and 15000 ms left, 15000 / 300 = 50. After a resume
                        // it is still measured against the full duration.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                // Cancelling the old countdown first prevents a second tap on continue from
                // leaving two countdowns writing to the same views, with both able to reach
                // onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });

        ImageView pausa = viewExercise.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // Only the flag stops the countdown; it keeps running until its next tick sees
                // paused and cancels.
                paused = true;
            }
        });

        ImageView next = viewExercise.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the screen is replaced, so the countdown that is still
                // running cannot call onExerciseFinished and announce and navigate a second time.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += spokenDescription;
                    speechHelper.speak(text);
                }
                // Skipping leads to ExercisePauseFragment2, the same screen that the end of the
                // countdown opens.
                showFragment(new ExercisePauseFragment2());
            }
        });

        ImageView left = viewExercise.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button on this screen acts like pause: it stops the GIF, speaks the
                // pause cue and sets paused without leaving the screen.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                paused = true;
            }
        });

        // These views are assigned after the listeners but before the countdown starts, which
        // matters because every tick writes to them.
        progressBar = viewExercise.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the filled part shrinks toward the opposite
        // end as progress falls.
        progressBar.setRotation(180);
        timerView = viewExercise.findViewById(R.id.timer);

        // The listeners were attached before this helper existed; they only use it when clicked,
        // and by then it has been initialised.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // The first countdown runs the full work time, for example 30 s gives 30000 ms, with a
        // tick every 100 ms.
        long millisInFuture = durationSeconds * 1000;
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        // timer is non-null here only if an earlier countdown was started by this same fragment
        // instance, and that countdown is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        return viewExercise;
    }


    /**
     * Called only when a countdown ends with neither flag set. It empties the bar, plays the
     * optional beep and announcement, and then replaces this screen.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        // Speak the text when the timer reaches 0
        if (preferences.getBoolean("voz", true)) {
            // The announcement is the pause string followed directly by spokenDescription, with no
            // separator added.
            String text = getResources().getString(R.string.pausa);
            text += spokenDescription;
            speechHelper.speak(text);
        }
        showFragment(new ExercisePauseFragment2());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground sets paused, so the countdown stops on its next tick and
        // remainingMillis keeps the time left. onStart restarts only the GIF, and the countdown
        // resumes only through continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Replaces the main content area with the given fragment
    public void showFragment(Fragment fragment) {
        // The parent fragment manager swaps this fragment out of content_main. commit schedules
        // the change instead of running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
