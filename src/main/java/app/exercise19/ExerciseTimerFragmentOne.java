/*
 * Runs one timed exercise screen. It reads this exercise's title, description, GIF and video
 * links, and the next exercise's title from static fields of CoolEnt07, then starts a countdown as
 * soon as the view is built. Each tick writes the seconds left, a progress value and
 * remainingMillis. The pause, info and lifecycle paths only raise flags, and the running timer
 * cancels itself on its next tick; continue builds a fresh timer from remainingMillis. A natural
 * finish or the next button announces the next exercise and shows ExercisePauseFragment, while the
 * previous button shows PauseExercise7Fragment.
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

import app.pause7.ExercisePauseFragment;
import app.pause7.PauseExercise7Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentOne extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    /**
     * Full exercise length parsed from CoolEnt07.exerciseSeconds. It is also the base of the
     * progress divisor, so it stays the full length even after pauses.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl, videoUrl;
    private GifImageView gifView;
    /**
     * paused stops ticking and suppresses onFinish; skipped is raised only by previous and next.
     * Ticks and finishes test both, and only continue clears them.
     */
    private boolean paused = false, skipped = false;
    /**
     * The single timer this fragment holds. continue and onCreateView cancel it before replacing
     * it.
     */
    private TickCountdownTimer timer;
    /**
     * Milliseconds left as of the latest tick; continue restarts from here. It stays 0 until a
     * tick has run.
     */
    private long remainingMillis = 0;
    String nextExerciseName;

    /**
     * End-of-exercise path reached from onFinish. It empties the bar, plays the alert when the
     * "pito" preference is on (default true), speaks the pausa text plus the next title when "voz"
     * is on, then moves to the rest screen.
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
        replaceFragment(new ExercisePauseFragment());
    }



    public ExerciseTimerFragmentOne() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Set title from the exercise list
        title = CoolEnt07.exerciseTitle07;
        description = CoolEnt07.exerciseDesc07;
        gifUrl = CoolEnt07.exerciseGif07;
        videoUrl = CoolEnt07.exerciseVideo07;
        // Only the next exercise's title is kept, for the spoken announcement on finish or next.
        nextExerciseName = CoolEnt07.exerciseTitle08;
        // Set text view for title
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(ExerciseTimerFragmentOne.this).load(gifUrl).into(gifView);

        // FINAL LOCAL VARIABLE FOR LAMBDA

        final String exerciseTitle = title;
        final String exerciseDesc = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ej = view.findViewById(R.id.ejer7);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Marks this exercise's slot (ejer7) with the ic_tool_8 drawable; the height is in pixels,
        // not dp.
        params.height = 100;

        // Set on click listener for info linear layout
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen raises paused, so the countdown stops on its next tick. It
        // stays stopped after returning, because onResume restarts only the animation.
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
        // parseInt throws NumberFormatException if exerciseSeconds is not a plain integer, and
        // view creation then fails.
        durationSeconds = Integer.parseInt(CoolEnt07.exerciseSeconds);
        // For example, 30 seconds gives 30000 ms for the first timer.
        long durationMillis = durationSeconds * 1000;

        // Buttons👍
        ImageView imageView1 = view.findViewById(R.id.continuar);
        // Continue restarts the animation, clears both flags and counts down from the value the
        // last tick stored.
        imageView1.setOnClickListener(v->{
            gifView.startAnimation();
            paused = false;
            skipped = false;
            // Each press cancels the timer still running before it starts a new one, so pressing
            // continue twice leaves one timer running and onTimerFinished fires at most once.
            final long[] timeLeft = {remainingMillis};
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(timeLeft[0], 100) {
                @Override
                public void onFinish() {
                    // A finish that arrives after a pause or skip is ignored, so it neither
                    // navigates while paused nor repeats the skip's navigation.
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
        // Pause only raises the flag, and the timer cancels itself on its next tick.
        // remainingMillis keeps the last tick's value for continue.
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
        // Previous raises both flags to stop the timer and block its finish, announces the current
        // title and shows PauseExercise7Fragment.
        imageView2.setOnClickListener(v->{
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.pausa);
                speaker.speak(pause + title);
            }
            replaceFragment(new PauseExercise7Fragment());
        });
        // Next Button
        ImageView imageView3 = view.findViewById(R.id.right);
        // Next stops the timer the same way but announces the next title and goes where a natural
        // finish goes.
        imageView3.setOnClickListener(v->{
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.pausa);
                speaker.speak(pause + nextExerciseName);
            }
            replaceFragment(new ExercisePauseFragment());
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created before the timer starts, because onTimerFinished speaks through it. The click
        // listeners above read the speaker only when clicked, after this method returns.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Start the timer
        if (timer != null) {
            // Cancels a timer left by an earlier onCreateView on this same instance before
            // replacing it.
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Self-cancel on the first tick after a flag is raised; remainingMillis keeps the
                // previous tick's value.
                if (paused || skipped) {
                    cancel(); // ⛔ Stop the timer
                    return;
                }
                // Update timer text
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // The progress value is the percent of the length left. With 30 s the divisor is
                // 300, so 15000 ms left gives 50 and 30000 gives 100.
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
        // Started last, so timerText and progressBar are already assigned when the first tick
        // writes to them.
        timer.start();
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen counts as a pause, and nothing clears it on resume, so the user must
        // press continue.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; the countdown stays stopped until continue is pressed.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    public void replaceFragment(Fragment fragment) {
        // Swaps the given fragment into the content_main container; commit schedules the change
        // rather than running it at once.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
