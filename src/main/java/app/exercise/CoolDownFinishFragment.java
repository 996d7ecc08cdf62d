/*
 * Runs the last cool-down exercise screen: it shows entry 15 of the static CoolEnt02 fields and
 * counts down CoolEnt02.secondsWork seconds. Ticks refresh the label and the progress bar and
 * store remainingMillis. The paused and navigating flags make the next tick cancel the timer and
 * make onFinish return. The continue button restarts the timer from the stored time. When the
 * countdown ends undisturbed, onExerciseFinished shows and speaks the end text and swaps in
 * FinishFragment. The left button returns to ExercisePauseFragment15, and the right button is
 * hidden.
 */
package app.exercise;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class CoolDownFinishFragment extends Fragment{
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and left buttons and by onPause; only continue clears it. It cancels
     * the timer at the next tick and blocks onFinish.
     */
    private boolean paused = false;
    /**
     * Set only by the left button, and cleared by continue. It stops the timer in the same way as
     * paused.
     */
    private boolean navigating = false;
    private int durationSeconds;
    /**
     * Milliseconds left at the last tick taken with neither flag set, used by continue as the new
     * start. It is 0 before such a tick.
     */
    private long remainingMillis = 0L;
    /**
     * Cancelled by continue before a new one is stored, so two countdowns never update the views
     * together.
     */
    private TickCountdownTimer timer = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Reached from onFinish only when neither flag is set. It shows the end text in place of the
     * seconds, stops the animation, and gives the cues (both preferences default to true) before
     * FinishFragment replaces this screen.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String desc = getResources().getString(R.string.end);
            speaker.speak(desc);
        }
        replaceFragment(new FinishFragment());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fields are copied once per view creation, so later changes to CoolEnt02 do not reach
        // this screen.
        title =  CoolEnt02.title15 ;
        description = CoolEnt02.desc15;
        gifUrl = CoolEnt02.gif15;
        videoUrl = CoolEnt02.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into gifView, while the animation itself is started and stopped by
        // the lifecycle methods and buttons.
        Glide.with(this).load(gifUrl).into(gifView);

        final String finalTitle = title;
        final String finalDescription = description;
        final String finalVideoUrl = videoUrl;
        final String finalGifUrl = gifUrl;
        ImageView tools = view.findViewById(R.id.ejer15);
        tools.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before layout, so the first layout pass uses it.
        tools.getLayoutParams().height = 100;

        LinearLayout ll = view.findViewById(R.id.info);
        // Passes the four values as the extras titulo, desc, gif and video. Setting paused halts
        // the countdown at its next tick, and only continue restarts it after the user returns.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                gifView.stopAnimation();
                paused = true;
                Intent ii = new Intent(getContext(), DetailActCls.class);
                ii.putExtra("titulo", finalTitle);
                ii.putExtra("desc", finalDescription);
                ii.putExtra("gif", finalGifUrl);
                ii.putExtra("video", finalVideoUrl);
                startActivity(ii);
            }
        });
        // Assigned before any click or tick can read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric text makes parseInt throw NumberFormatException, so the view is not created.
        durationSeconds = Integer.parseInt(CoolEnt02.secondsWork);

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                paused = false;
                navigating = false;
                // A new timer resumes from the last recorded remaining time; the earlier one
                // is cancelled first.
                long resumeMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeMillis, 100)
                {

                    @Override
                    public void onTick (long millisUntilFinished){
                        // With either flag set, the tick cancels its own timer, leaving
                        // remainingMillis at its last value.
                        if(!paused && !navigating) {
                            // Truncated to whole seconds: 999 ms shows as 0.
                            long time = (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(time));
                            // percentage of the exercise time still left
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            // Example: with durationSeconds 40, 10000 ms left gives 10000 / 400 =
                            // 25.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A stopped countdown must not show the end screen, so finishing is
                        // skipped.
                        if (paused || navigating) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String desc5 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(desc5);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone stops the timer, at its next tick.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String desc5 = getResources().getString(R.string.sn_pause);
                    speaker.speak(desc5);
                }
                paused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags keep the timer from later calling onExerciseFinished, which would
                // replace the screen again.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.pausa);
                    speaker.speak(desc + title);
                }
                replaceFragment(new app.exercise.pause28.ExercisePauseFragment15());
            }
        });
        // last exercise: there is no next one
        ((ImageView) view.findViewById(R.id.right)).setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar);
        // Drawn mirrored by the rotation, so the bar empties toward the opposite end.
        progressBar.setRotation(180);
        // The views and the speaker are ready before the timer starts, because its callbacks use
        // them.
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first countdown spans the full duration, e.g. 40 seconds becomes 40000 ms.
        long millisInFuture = durationSeconds * 1000;
        timer = new TickCountdownTimer(millisInFuture, 100)
        {

            @Override
            public void onTick (long millisUntilFinished){
                if(!paused && !navigating) {
                    long time = (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(time));
                    // percentage of the exercise time still left
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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

    /**
     * Replaces the content of content_main without adding to the back stack. commit schedules the
     * change rather than applying it at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
