/*
 * Drives the ninth exercise screen. It shows CoolEnt08's entry 09 and counts down the shared
 * exercise length. At zero it beeps, speaks entry 10's title and hands over to
 * ExercisePauseOneFragment. The anonymous timers, the buttons and the lifecycle callbacks share
 * only the fields paused, skipped, remainingMillis and countdown. Timers read the flags, while the
 * buttons and onPause write them. continuar alone clears both flags and starts a fresh timer from
 * the last remembered time.
 */
package app.exercise22;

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

import app.exercise.pause12.ExercisePauseAltFragment;
import app.exercise.pause12.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseNineFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Exercise length in seconds; every progress value is divided by ten times this number.
     */
    private int seconds;
    /**
     * True after info, pausa, left, right or onPause; reset to false only by continuar.
     */
    private boolean paused = false;
    /**
     * Holds the newest timer so that it can be cancelled before another starts.
     */
    private TickCountdownTimer countdown;
    /**
     * Last remaining time seen by an unpaused tick; 0 until the first such tick.
     */
    private long remainingMillis = 0;
    /**
     * Marks that left or right has left the screen; it also blocks onFinish until continuar clears
     * it.
     */
    private boolean skipped = false;
    private GifImageView gifView;
    /**
     * speech is the title of the exercise after this one, used in the end and right-button
     * announcements.
     */
    String title, description, gifUrl, videoUrl, speech;
    private SharedPreferences prefs;

    private SpeechHelper speaker = null;

    /**
     * Reached only from onFinish with both flags false. The "pito" and "voz" keys default to true
     * when unset.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pause_s = getResources().getString(R.string.pausa);
            speaker.speak(pause_s + speech);
        }

        // Same target as the right button, so finishing and skipping forward lead to the same
        // pause screen.
        Fragment newFragment = new ExercisePauseOneFragment();
        replaceContent(newFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The screen text and media come from the entry 09 fields, while speech reads the entry 10
        // title.
        this.title = CoolEnt08.exerciseTitle09;
        this.description = CoolEnt08.exerciseDesc09;
        this.gifUrl = CoolEnt08.exerciseGif09;
        this.videoUrl = CoolEnt08.exerciseVideo09;
        this.speech = CoolEnt08.exerciseTitle10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the gif from gifUrl in the background and fills the view when it arrives.
        Glide.with(this).load(gifUrl).into(gifView);

        // Locals captured by the info listener; the extras are fixed at the values read here.
        String titleText = this.title;
        String descText = this.description;
        String gifLink = this.gifUrl;
        String videoLink = this.videoUrl;

        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed height of 100 pixels on the existing layout params.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Sets paused so the countdown stops at its next tick, then opens the detail screen; no
        // speech is played here.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Read by every listener and timer below, so it is set before the first timer starts.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        seconds = Integer.parseInt(CoolEnt08.exerciseSeconds);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = false;
                skipped = false;
                // Resumes from the last recorded time rather than the full length.
                long millisInFuture = remainingMillis;
                gifView.startAnimation();
                // An earlier timer is cancelled before this one starts, so pressing this while
                // already running leaves one timer driving the views.
                TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags set by the buttons cancel the timer only here, so it can tick once
                        // more, up to 100 ms, after being stopped.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Truncating division: 4500 ms remaining displays 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with seconds = 40 and 10000 ms left,
                            // 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Runs only when neither flag is set, because the check above returns.
                        onTimerFinished();
                    }
                };

                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The voice cue plays only after the new timer has begun.
                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the gif and sets paused; the timer ends itself on its next tick, leaving
        // remainingMillis for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        // Setting both flags first keeps the old timer from updating views or firing
        // onTimerFinished after the swap; this announces the current title and opens
        // ExercisePauseAltFragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause_s = getResources().getString(R.string.pausa);
                    speaker.speak(pause_s + title);
                }

                Fragment newFragment = new ExercisePauseAltFragment();
                replaceContent(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        // Skips forward: this announces the next title and opens ExercisePauseOneFragment, without
        // the beep or bar reset that onTimerFinished does.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause_s = getResources().getString(R.string.pausa);
                    speaker.speak(pause_s + speech);
                }

                Fragment newFragment = new ExercisePauseOneFragment();
                replaceContent(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar is drawn flipped.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Built before the view is returned, so speak always has an instance by the time a click
        // or tick calls it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The opening countdown covers the whole length, e.g. 45 s gives 45000 ms.
        long millisInFuture = seconds * 1000;

        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };

        // Null on a new instance; a second onCreateView on the same fragment finds the earlier
        // timer here and cancels it.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused is set here so a timer ending while the fragment is paused returns in onFinish
        // instead of committing a transaction.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif on every onStart, whether or not the countdown is paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main through the parent manager; commit queues the transaction
     * to run later.
     */
    public void replaceContent(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
