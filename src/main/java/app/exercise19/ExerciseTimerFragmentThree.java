/*
 * Shows the ninth cool-down exercise from CoolEnt07 and counts it down from the moment the view is
 * built. The next exercise's title is kept for announcements. Ticks keep the text, the progress
 * bar and remainingMillis current. Pause, info and onPause only set flags that the timer's next
 * tick obeys by cancelling itself, and continue replaces the timer with one that starts from
 * remainingMillis. A natural finish or the next button shows ExercisePauseFragment10; the previous
 * button shows ExercisePauseFragmentAlt.
 */
package app.exercise19;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import app.pause7.ExercisePauseFragment10;
import app.pause7.ExercisePauseFragmentAlt;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentThree extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;

    /**
     * Seconds parsed once from CoolEnt07.exerciseSeconds. The progress divisor always uses this
     * full length, not the time left.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private GifImageView gifView;

    /**
     * Both flags stop ticks and block onFinish. skipped is raised only by previous and next, and
     * continue alone lowers them.
     */
    private boolean paused = false, skipped = false;
    /**
     * Held so that continue and onCreateView can cancel the current countdown before starting
     * another.
     */
    private TickCountdownTimer timer;
    /**
     * Updated on every tick, and 0 before the first one. continue uses it as the new timer's
     * length.
     */
    private long remainingMillis = 0;
    String nextExerciseName;

    /**
     * Called from onFinish only. It zeroes the bar, plays the alert if "pito" is on, speaks pausa
     * plus the next title if "voz" is on, and shows the rest screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            speaker.speak(nextExercise + nextExerciseName);
        }
        replaceFragment(new ExercisePauseFragment10());
    }

    public ExerciseTimerFragmentThree() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Set title from the exercise list
        title = CoolEnt07.exerciseTitle09;
        description = CoolEnt07.exerciseDesc09;
        gifUrl = CoolEnt07.exerciseGif09;
        videoUrl = CoolEnt07.exerciseVideo09;
        // Title of exercise 10, spoken when this one ends or is skipped forward.
        nextExerciseName = CoolEnt07.exerciseTitle10;
        // Set text view for title
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // The GIF load is tied to this fragment's lifecycle through Glide.with.
        Glide.with(ExerciseTimerFragmentThree.this).load(gifUrl).into(gifView);

        final String exerciseTitle = title;
        final String exerciseDesc = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView mic = view.findViewById(R.id.ejer9);
        mic.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = mic.getLayoutParams();
        // Sets this exercise's slot (ejer9) to ic_tool_8; height 100 is in pixels.
        params.height = 100;
        // Set on click listener for info linear layout
        LinearLayout info = view.findViewById(R.id.info);
        // The info screen pauses the countdown, and coming back does not resume it, since onResume
        // touches only the animation.
        info.setOnClickListener((View v) -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", exerciseTitle);
            intent.putExtra("desc", exerciseDesc);
            intent.putExtra("gif", gifLink);
            intent.putExtra("video", videoLink);
            startActivity(intent);
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A non-numeric exerciseSeconds makes parseInt throw, so the view is never returned.
        durationSeconds = Integer.parseInt(CoolEnt07.exerciseSeconds);
        // For example, 40 seconds gives 40000 ms.
        long durationMillis = durationSeconds * 1000;

        // Buttons👍
        ImageView imageView1 = view.findViewById(R.id.continuar);
        // Continue clears both flags, restarts the animation and counts down from the stored
        // remainder.
        imageView1.setOnClickListener(v->{
            gifView.startAnimation();
            paused = false;
            skipped = false;
            // The value is captured at press time; the field itself keeps changing as the new
            // timer ticks.
            final long[] timeLeft = {remainingMillis};
            // Every press cancels the running timer and starts another, so only one can finish.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(timeLeft[0], 100) {
                @Override
                public void onFinish() {
                    // Ignored when paused or skipped, so a late finish cannot navigate a second
                    // time.
                    if (paused || skipped) {
                        return;
                    }
                    onTimerFinished();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) {
                        cancel(); // ⛔ Stop the timer
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            };
            timer.start();

            if (preferences.getBoolean("voz", true)){
                String goOn = getResources().getString(R.string.sn_weiter);
                speaker.speak(goOn);
            }
        });

        ImageView imageView4 = view.findViewById(R.id.pausa);
        // Pause sets the flag after speaking; the running timer notices on its next tick and
        // cancels.
        imageView4.setOnClickListener(v->{
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.sn_pause);
                speaker.speak(pause);
            }
            paused = true;
        });
        // Previous Button
        ImageView imageView2 = view.findViewById(R.id.left);
        // Previous stops and disarms the timer, speaks pausa with this exercise's title and shows
        // ExercisePauseFragmentAlt.
        imageView2.setOnClickListener(v->{
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String pause = getResources().getString(R.string.pausa);
                speaker.speak(pause + title);
            }
            replaceFragment(new ExercisePauseFragmentAlt());
        });
        // Next Button
        ImageView imageView3 = view.findViewById(R.id.right);
        // Next disarms the timer the same way, then takes the same route as a natural finish.
        imageView3.setOnClickListener(v->{
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.pausa);
                speaker.speak(pause + nextExerciseName);
            }
            replaceFragment(new ExercisePauseFragment10());
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar empties toward the other side as the value drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Must exist before the timer starts, because a finish speaks through it.
        speaker = new SpeechHelper();
        speaker.init(getActivity());


        // Guards against a timer from an earlier onCreateView call on this instance still running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Raised flags are checked first, so a paused timer stops without overwriting
                // remainingMillis.
                if (paused || skipped) {
                    cancel(); // ⛔ Stop the timer
                    return;
                }
                // Update timer text
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // With 40 s the divisor is 400: 10000 ms left gives 25, and the full 40000 gives
                // 100.
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        // Started after every view field is set, since ticks write to timerText and progressBar.
        timer.start();
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pauses the countdown whenever the fragment pauses. Returning leaves it paused until
        // continue is pressed.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the GIF only, not the timer.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    public void replaceFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment; commit queues the
        // transaction.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
