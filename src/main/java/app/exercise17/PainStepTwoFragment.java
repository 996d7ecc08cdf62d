/*
 * Presents the 13-suffixed exercise from PainEnt04 as a timed step. An animated image plays while
 * a countdown of PainEnt04.exerciseSeconds updates a seconds label and a rotated progress bar on
 * each tick. The paused and skipping flags are read by every timer and written by the buttons and
 * onPause; once either is set, the live timer cancels at its next tick and its onFinish returns
 * without navigating. Continue starts a new timer from remainingMillis. Back leads to pause screen
 * 13, while next and the count's end lead to pause screen 14.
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

import app.pause5.ExercisePauseFragment13;
import app.pause5.ExercisePauseFragment14;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class PainStepTwoFragment extends Fragment {


    private TextView timerText;
    /**
     * Whole seconds per exercise. The value serves as the starting count and, multiplied by ten,
     * as the progress divisor, so it must be non-zero before ticks run.
     */
    private int seconds;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Written true by pause, info, back, next and onPause, and false only by continue. Ticks
     * cancel their timer while it holds.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only alongside paused by back and next, so that the abandoned timer's onFinish does not
     * call onTimerFinished.
     */
    private boolean skipping = false;
    /**
     * Remaining milliseconds recorded by the latest tick that ran with both flags clear. It is 0
     * before any such tick, and continue restarts from it.
     */
    private long remainingMillis = 0L;


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * The 14-suffixed title, appended to the pause phrase on next and when the count ends.
     */
    String voiceCue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle13;
        description = PainEnt04.exerciseDesc13;
        gifUrl = PainEnt04.exerciseGif13;
        videoUrl = PainEnt04.exerciseVideo13;
        voiceCue =  PainEnt04.exerciseTitle14;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Captured copies, read by the info handler when it is tapped.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        ImageView placeholder = rootView.findViewById(R.id.ejer13);
        placeholder.setImageResource(R.drawable.ic_tool_8);
        // A pixel height, applied before layout, so it holds from the first pass.
        placeholder.getLayoutParams().height= 100;

        LinearLayout infoLin = rootView.findViewById(R.id.info);

        infoLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping info pauses the step. The gif stops and the timer cancels at its next
                // tick, so continue is needed after the detail screen closes.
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
        // parseInt throws NumberFormatException on non-integer text, which would abort creating
        // the view.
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
                // The old timer is cancelled before it is replaced, so only one timer updates the
                // views no matter how often continue is tapped.
                if (timer != null) {
                    timer.cancel();
                }
                // For example, with seconds = 40 and 26000 ms saved, the timer counts 26000 ms
                // down and the bar resumes at 26000 / 400 = 65.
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

                // speaker is already assigned when a click arrives, since it is created before
                // onCreateView returns.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }});


        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. It stops itself on the next tick that sees the
                // flag, keeping remainingMillis from the previous tick.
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
                // Both flags are raised first so the old timer halts and a late onFinish cannot
                // navigate a second time.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                // Back speaks this exercise's title and shows pause screen 13. Next speaks
                // voiceCue and shows pause screen 14.
                showFragment(new ExercisePauseFragment13());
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

                showFragment(new ExercisePauseFragment14());
            }}
        );

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling value empty the bar toward the opposite end.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Evaluated in int and widened to long only on assignment.
        long millis = seconds * 1000;
        // Stops a timer left over from an earlier view of this same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if((!paused) && (!skipping)){
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Fraction of time left. With seconds = 40, 40000 ms gives 40000 / 400 = 100
                    // and 10000 ms gives 25. The long quotient is narrowed to int.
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
                // The end of a paused or skipped timer must not trigger navigation.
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
     * Called only when a timer with both flags clear reaches its end. It zeroes the bar, plays the
     * alert if "pito" is on (default true), speaks voiceCue if "voz" is on, and shows pause screen
     * 14, the same target as next.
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

        showFragment(new ExercisePauseFragment14());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here halts the countdown while the step is hidden, and it stays halted
        // until continue is pressed.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on every start without touching the timer.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps fr into content_main through the parent fragment manager. The commit is queued, so the
     * caller's handler finishes before the swap.
     */
    public void showFragment(Fragment fr){
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }

}
