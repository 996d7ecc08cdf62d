/*
 * Shows the eighth cool-down exercise taken from CoolEnt07's static fields and runs its countdown
 * from view creation, keeping the ninth exercise's title for the next announcement. The tick
 * callback maintains the seconds text, the progress bar and remainingMillis. Pause, info and
 * onPause raise a flag that makes the timer cancel itself, and continue starts a new timer from
 * the saved remainder. A natural finish or the next button shows ExercisePauseFragmentAlt, and the
 * previous button shows ExercisePauseFragment.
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
import app.pause7.ExercisePauseFragmentAlt;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentTwo extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;

    /**
     * Full length in seconds from CoolEnt07.exerciseSeconds. It is the fixed base for the progress
     * percentage.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl, videoUrl;
    private GifImageView gifView;

    /**
     * Raised by pause, info, previous, next and onPause, and lowered only by continue. While
     * either flag is true, ticks cancel the timer and finishes are dropped.
     */
    private boolean paused = false, skipped = false;
    /**
     * The single active countdown, replaced and cancelled as a unit.
     */
    private TickCountdownTimer timer;
    /**
     * Remainder from the most recent tick, starting at 0, and used by continue as the new length.
     */
    private long remainingMillis = 0;
    String nextExerciseName;

    /**
     * Runs when the countdown ends unpaused. It clears the bar, alerts if "pito" is on, says pausa
     * plus exercise 9's title if "voz" is on, then shows ExercisePauseFragmentAlt.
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
        replaceFragment(new ExercisePauseFragmentAlt());
    }

    public ExerciseTimerFragmentTwo() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Set title from the exercise list
        title = CoolEnt07.exerciseTitle08;
        description = CoolEnt07.exerciseDesc08;
        gifUrl = CoolEnt07.exerciseGif08;
        videoUrl = CoolEnt07.exerciseVideo08;
        // Exercise 9's title, used only in spoken announcements.
        nextExerciseName = CoolEnt07.exerciseTitle09;
        // Set text view for title
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide ties the GIF request to this fragment's lifecycle.
        Glide.with(ExerciseTimerFragmentTwo.this).load(gifUrl).into(gifView);

        // FINAL LOCAL VARIABLE FOR LAMBDA

        final String exerciseTitle = title;
        final String exerciseDesc = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ej = view.findViewById(R.id.ejer8);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Highlights slot ejer8 with ic_tool_8 at a height of 100 pixels.
        params.height = 100;
        // Set on click listener for info linear layout
        LinearLayout info = view.findViewById(R.id.info);
        // Visiting the detail screen pauses the countdown. On return, only the animation resumes.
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
        // Throws NumberFormatException for non-numeric text, which aborts view creation.
        durationSeconds = Integer.parseInt(CoolEnt07.exerciseSeconds);
        // For example, 60 seconds gives 60000 ms.
        long durationMillis = durationSeconds * 1000;

        // Buttons👍
        ImageView imageView1 = view.findViewById(R.id.continuar);
        // Continue lowers both flags, restarts the GIF and resumes from the last stored remainder.
        imageView1.setOnClickListener(v->{
            gifView.startAnimation();
            paused = false;
            skipped = false;
            // Captures the remainder at press time; later ticks update the field, not this copy.
            final long[] timeLeft = {remainingMillis};
            // A new timer per press; the held timer is cancelled first, so presses never run timers
            // in parallel or finish twice.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(timeLeft[0], 100) {
                @Override
                public void onFinish() {
                    // Dropped while paused or skipped, so a late finish cannot trigger a second
                    // navigation.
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
        // Speaks the pause phrase, then sets the flag; the timer stops itself on its next tick.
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
        // Previous disarms the timer, announces this exercise's title and shows
        // ExercisePauseFragment.
        imageView2.setOnClickListener(v->{
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String pause = getResources().getString(R.string.pausa);
                speaker.speak(pause + title);
            }
            replaceFragment(new ExercisePauseFragment());
        });
        // Next Button
        ImageView imageView3 = view.findViewById(R.id.right);
        // Next disarms the timer and follows the natural-finish route to ExercisePauseFragmentAlt.
        imageView3.setOnClickListener(v->{
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.pausa);
                speaker.speak(pause + nextExerciseName);
            }
            replaceFragment(new ExercisePauseFragmentAlt());
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Initialised before the first timer, which may speak through onTimerFinished.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Starts with the view; the paused and skipped flags or a continue press stop it.
        if (timer != null) {
            // Cancels a timer still held from an earlier onCreateView call on this instance.
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag check comes before any update, so remainingMillis keeps the last good
                // value.
                if (paused || skipped) {
                    cancel(); // ⛔ Stop the timer
                    return;
                }
                // Update timer text
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // With 60 s the divisor is 600, so 45000 ms left gives 75 and 60000 gives 100.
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
        // All view fields used by ticks are assigned above, so starting here is safe for the first
        // tick.
        timer.start();
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stays paused after the fragment resumes; only continue restarts it.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Brings back the GIF animation only.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    public void replaceFragment(Fragment fragment) {
        // Puts the given fragment into content_main; the committed transaction runs later, not
        // inline.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
