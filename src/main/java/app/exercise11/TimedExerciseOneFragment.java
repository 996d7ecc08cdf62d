/*
 * Runs the first timed exercise screen, using EstMusc03's first title, description, GIF and video,
 * and counts EstMusc03.exerciseSeconds down on a label and a progress bar. When the countdown ends
 * it moves on to ExercisePauseSecondFragment. Each TickCountdownTimer checks the shared paused and
 * skipped flags, so buttons and lifecycle callbacks stop it by setting flags, and resume rebuilds
 * a timer from remainingMillis. Speech and the alert sound follow the "voz" and "pito"
 * preferences, which are on by default. Here the left button only pauses and does not navigate.
 */
package app.exercise11;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause5.ExercisePauseSecondFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExerciseOneFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Duration in seconds. It is used for the starting total and as the scale for progress values.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    /**
     * Raised by pause, left, info, next and onPause, and lowered only by resume.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the next button raises it, and resume lowers it again.
     */
    private boolean skipped = false;
    /**
     * Holds the last millisUntilFinished a live tick saw. It is 0 until the first tick.
     */
    private long remainingMillis = 0;

    private GifImageView gifView;

    String videoUrl;
    String description;
    String title;
    String voiceText;
    String gifUrl;

    /**
     * Called only when onFinish found both flags clear. It zeroes the bar, plays the alert and
     * speaks the pause cue with the next title when enabled, then swaps in
     * ExercisePauseSecondFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + voiceText);
        }
        showFragment(new ExercisePauseSecondFragment());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc03.exerciseTitle1;
        description = EstMusc03.exerciseDesc1;
        gifUrl = EstMusc03.exerciseGif1;
        videoUrl = EstMusc03.exerciseVideo1;
        // The second entry's title, announced as the upcoming exercise.
        voiceText = EstMusc03.exerciseTitle2;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide fills the view; animation is toggled elsewhere through startAnimation and
        // stopAnimation.
        Glide.with(this).load(gifUrl).into(gifView);

        // These copies are captured by the info listener after the fields are assigned.
        final String ti = title;
        final String des = description;
        final String gif = gifUrl;
        final String vid = videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;


        // Opens DetailActCls with title, description, GIF and video as extras, after stopping the
        // GIF and pausing. The flag stays set afterward, so the countdown needs resume to
        // continue.
        view.findViewById(R.id.info).setOnClickListener(view1 -> {
            gifView.stopAnimation();
            paused = true;
            Intent detailIntent = new Intent(getContext(), DetailActCls.class);
            detailIntent.putExtra("titulo", ti);
            detailIntent.putExtra("desc", des);
            detailIntent.putExtra("gif", gif);
            detailIntent.putExtra("video", vid);
            startActivity(detailIntent);
        });

        // Load preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise duration in seconds
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);

        // Resume button
        view.findViewById(R.id.continuar).setOnClickListener(v1 -> {
            gifView.startAnimation();
            paused = false;
            skipped = false;
            // Drops any earlier timer before replacing the reference, so only the new one updates
            // the screen.
            if (timer != null) {
                timer.cancel();
            }
            // Starts from remainingMillis at a 100 ms step. The flags are cleared above so the new
            // timer's first tick is not taken for a pause.
            timer = new TickCountdownTimer(remainingMillis, 100) {
                                       @Override
                                       public void onTick(long millisUntilFinished) {
                                           // Flag cancellation is cooperative: a paused or skipped
                                           // timer stops only on its next tick, up to 100 ms
                                           // later, and never reaches onFinish.
                                           if (paused || skipped) {
                                               cancel();
                                           } else {
                                               // Integer division shows whole seconds; 4500 ms left
                                               // reads "4".
                                               timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                               // The remaining time as a percentage: for 20 seconds
                                               // total, 10000 / (10 * 20) = 50. It needs
                                               // durationSeconds above 0.
                                               int seconds = (int) (millisUntilFinished / (10 * durationSeconds));
                                               progressBar.setProgress(seconds);
                                               remainingMillis = millisUntilFinished;
                                           }
                                       }
                                       @Override
                                       public void onFinish() {
                                           if (paused || skipped) {
                                               return;
                                           }
                                           onCountdownFinished();
                                       }
                                   };
                                   timer.start();
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                speaker.speak(text);
            }
        });
        // Pause button
        view.findViewById(R.id.pausa).setOnClickListener(v1 -> {
            // Announces the pause, then sets the flag; the timer stops on its next tick and
            // remainingMillis keeps where it was.
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                speaker.speak(text);
            }
            paused = true;
        });
        // Previous
        view.findViewById(R.id.left).setOnClickListener(v1 -> {
            // It does exactly what the pause button does: no navigation, and skipped stays false.
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                speaker.speak(text);
            }
            paused = true;
        });
        // Next
        view.findViewById(R.id.right).setOnClickListener(v1 -> {
            // Both flags are set before the swap so neither the running tick loop nor onFinish
            // acts again. It announces the next title and shows the same screen as a natural
            // finish.
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                speaker.speak(text + voiceText);
            }
            showFragment(new ExercisePauseSecondFragment());
        });

        // Progress bar and timer
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar rotated, the decreasing progress values drain it toward the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Speech output initialization
        speaker = new SpeechHelper();
        // Set up before the timer, since the finish path calls speak.
        speaker.init(getContext());

        // A 45-second exercise gives 45000 ms.
        int totalMillis = durationSeconds * 1000;
        // Stops any timer still held from an earlier view of this instance.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown starts right when the view is built. It has to follow the lookups of
        // progressBar and timerText, which every tick writes.
        timer = new TickCountdownTimer(totalMillis, 100) {
                               @Override
                               public void onTick(long millisUntilFinished) {
                                   if (paused || skipped) {
                                       cancel();
                                   } else {
                                       timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                       int seconds = (int) (millisUntilFinished / (10 * durationSeconds));
                                       progressBar.setProgress(seconds);
                                       remainingMillis = millisUntilFinished;
                                   }
                               }
                               @Override
                               public void onFinish() {
                                   if (paused || skipped) {
                                       return;
                                   }
                                   onCountdownFinished();
                               }
                           };
                           timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pausing the fragment raises the flag, so the countdown halts and waits for resume.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown is left as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment newFragment) {
        // Replaces the content of R.id.content_main through the parent fragment manager. The
        // commit runs later, not immediately.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newFragment);
        ft.commit();
    }
}
