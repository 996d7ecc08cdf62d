/*
 * Runs one timed exercise screen. It shows the 12-suffixed exercise from PainEnt04 with an
 * animated image and counts down PainEnt04.exerciseSeconds on a ticking timer that drives a text
 * label and a rotated progress bar. The flags paused and skipping are shared by every click
 * handler, by onPause and by each timer; setting either makes the running timer cancel itself on
 * its next tick and keeps its onFinish from navigating. Continue builds a new timer from
 * remainingMillis. Back, next and the natural end of the count each replace this fragment in
 * content_main, with an optional spoken cue.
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

import app.pause5.ExercisePauseFragment12;
import app.pause5.ExercisePauseFragment13;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class PainStepOneFragment extends Fragment {


    private TextView timerText;
    /**
     * Exercise length in whole seconds. It is both the starting count and, times ten, the divisor
     * for progress, so it must be non-zero before the first tick runs.
     */
    private int seconds;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue. While it is true,
     * a tick cancels its timer instead of updating the views.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by back and next, always together with paused, so that a timer that outlives the
     * navigation cannot also call onTimerFinished.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set. Continue restarts from
     * this value, and it stays 0 until such a tick has run.
     */
    private long remainingMillis = 0L;


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pause phrase on next and on finish. It holds the 13-suffixed title, while
     * title holds the 12-suffixed one.
     */
    String voiceCue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle12;
        description = PainEnt04.exerciseDesc12;
        gifUrl = PainEnt04.exerciseGif12;
        videoUrl = PainEnt04.exerciseVideo12;
        voiceCue =  PainEnt04.exerciseTitle13;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Copies captured by the info click handler and read only when it is tapped.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        ImageView placeholder = rootView.findViewById(R.id.ejer12);
        placeholder.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels. The value is set before the first layout pass, so it
        // takes effect then.
        placeholder.getLayoutParams().height= 100;

        LinearLayout infoLin = rootView.findViewById(R.id.info);

        infoLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise. The gif stops and the flag makes
                // the timer cancel on its next tick, so the user must press continue after coming
                // back.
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
        // Integer.parseInt throws NumberFormatException if the shared text is not a plain integer,
        // which aborts view creation.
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

                // The previous timer is cancelled before it is replaced, so repeated taps on
                // continue leave only one timer updating the views.
                if (timer != null) {
                    timer.cancel();
                }
                // With seconds = 30 and a pause at 12400 ms left, the new timer counts 12400 ms
                // down and the bar resumes at 12400 / 300 = 41.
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

                // speaker is created further down in onCreateView. Clicks arrive only after the
                // view is returned, so it is set by then.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }});

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. The timer keeps running until its next tick sees the
                // flag and cancels itself, which leaves remainingMillis at the last running value.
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
                // Both flags are set before navigating, so the old timer cancels itself and its
                // onFinish, if it still fires, does not navigate a second time.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                // Back announces this screen's own title and opens pause screen 12. Next announces
                // voiceCue and opens pause screen 13.
                showFragment(new ExercisePauseFragment12());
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

                showFragment(new ExercisePauseFragment13());
            }}
        );

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the filled part, which shrinks as time runs out, empties
        // toward the opposite end.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // seconds * 1000 is computed in int and only then widened to long.
        long millis = seconds * 1000;
        // This cancels a timer left by an earlier view creation of this same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if((!paused) && (!skipping)){
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Time left as a share of the whole. With seconds = 30, 30000 ms left gives
                    // 30000 / 300 = 100 and 15000 ms gives 50. The long result is narrowed to int.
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
                // A timer that was paused or skipped must not navigate again.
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
     * Reached only from onFinish of a timer that had neither flag set. It zeroes the bar
     * explicitly, plays the alert if "pito" is on (default true), speaks if "voz" is on, and opens
     * pause screen 13, the same target as next.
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

        showFragment(new ExercisePauseFragment13());
    }

    @Override
    public void onPause() {
        // Because paused is set here, the countdown stops while the screen is hidden and stays
        // stopped after return until continue is pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on start; the timer does not.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of content_main in the parent fragment manager with fr. The commit is
     * queued rather than run at once, so the calling handler finishes first.
     */
    public void showFragment(Fragment fr){
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }

}
