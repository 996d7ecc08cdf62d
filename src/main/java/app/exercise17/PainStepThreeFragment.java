/*
 * Drives a single timed exercise view for the 14-suffixed exercise of PainEnt04. It loads the
 * animated image, starts a countdown of PainEnt04.exerciseSeconds, and mirrors each tick into a
 * text label and a rotated progress bar. Every handler, onPause and each timer share the paused
 * and skipping flags. A set flag makes the live timer cancel on its next tick and blocks its
 * onFinish. Continue rebuilds the timer from remainingMillis. Back opens pause screen 14, while
 * next and the end of the count open pause screen F, each through showFragment.
 */
package app.exercise17;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause5.ExercisePauseFragment14;
import app.pause5.ExercisePauseFragmentF;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class PainStepThreeFragment extends Fragment {


    private TextView timerText;
    /**
     * Whole seconds for the exercise. They are used as the starting count and, times ten, as the
     * progress divisor, so the value cannot be zero once ticks run.
     */
    private int seconds;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * True after pause, info, back, next or onPause, and false again only after continue. A tick
     * that sees it cancels its own timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only together with paused by back and next, and it keeps the stale timer's onFinish
     * from calling onTimerFinished.
     */
    private boolean skipping = false;
    /**
     * Last remaining time, in milliseconds, written by a tick that ran with both flags clear. It
     * is 0 if no such tick has run yet, and continue resumes from it.
     */
    private long remainingMillis = 0L;


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Holds the 15-suffixed title, spoken after the pause phrase when next is pressed or the count
     * ends.
     */
    String voiceCue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle14;
        description = PainEnt04.exerciseDesc14;
        gifUrl = PainEnt04.exerciseGif14;
        videoUrl = PainEnt04.exerciseVideo14;
        voiceCue =  PainEnt04.exerciseTitle15;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Copies captured for the info handler, read only when it is tapped.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        ImageView placeholder = rootView.findViewById(R.id.ejer14);
        placeholder.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels and is set before layout, so it applies on the first pass.
        placeholder.getLayoutParams().height= 100;

        LinearLayout infoLin = rootView.findViewById(R.id.info);

        infoLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened in a paused state. The gif stops, the timer cancels
                // at its next tick, and the countdown resumes only through continue.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }});

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException during view
        // creation.
        seconds = Integer.parseInt(PainEnt04.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // resume the countdown from the time left when it was stopped
                long millis = remainingMillis;

                // Cancelling the old timer first keeps two timers from writing to the label and
                // bar after repeated taps.
                if (timer != null) {
                    timer.cancel();
                }
                // For example, with seconds = 20 and 7300 ms saved, the new timer counts 7300 ms
                // down and the bar resumes at 7300 / 200 = 36.
                timer = new TickCountdownTimer(millis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if((!paused) && (!skipping)){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                        else
                        {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                };
                timer.start();

                // By the time any click arrives, speaker has been created later in onCreateView.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }});

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel the timer directly. Its next tick notices the flag and
                // cancels, so remainingMillis keeps the value from the tick before.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        ImageView backBtn = rootView.findViewById(R.id.left);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first stops the old timer on its next tick and prevents a
                // late onFinish from navigating again.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                // Back names this exercise's title and opens pause screen 14. Next names voiceCue
                // and opens pause screen F.
                showFragment(new ExercisePauseFragment14());
            }}
        );

        ImageView nextBtn = rootView.findViewById(R.id.right);
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + voiceCue);
                }

                showFragment(new ExercisePauseFragmentF());
            }}
        );

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties toward the other end as the value falls.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is int arithmetic, widened to long only on assignment.
        long millis = seconds * 1000;
        // A timer from a previous view of this same instance is stopped here before the new one
        // starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if((!paused) && (!skipping)){
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of time left. With seconds = 20, 20000 ms gives 20000 / 200 = 100 and
                    // 5000 ms gives 25. The value is narrowed from long to int.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Paused or skipped timers end silently, since navigation, if any, has already
                // happened.
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Runs only when a timer with both flags clear reaches its end. The bar is set to zero, the
     * alert plays if "pito" is on (default true), voiceCue is spoken if "voz" is on, and pause
     * screen F opens, the same target as next.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + voiceCue);
        }


        showFragment(new ExercisePauseFragmentF());
    }

    @Override
    public void onPause() {
        super.onPause();
        // With paused set, the countdown halts while the screen is away and waits for continue
        // after return.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start restarts only the animation; the countdown is left as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts fr in place of the current content of content_main in the parent fragment manager. The
     * commit is queued, so the calling handler completes first.
     */
    public void showFragment(Fragment fr){
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }

}
