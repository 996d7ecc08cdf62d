/*
 * Runs the tenth timed exercise screen: it shows EstMusc03's tenth title and GIF and counts
 * EstMusc03.exerciseSeconds down on a label and a progress bar. A natural finish or the next
 * button leads to PauseSecondaryFragment, while the previous button leads to PausePrimaryFragment.
 * Each TickCountdownTimer reads the shared paused and skipped flags, so buttons and lifecycle code
 * stop the countdown through those flags. Resume starts a new timer from remainingMillis. Voice
 * cues and the alert sound follow the "voz" and "pito" preferences, on by default.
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

import app.exercise.pause5.PausePrimaryFragment;
import app.exercise.pause5.PauseSecondaryFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExerciseTenFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Seconds per exercise. The same value sizes the timer and scales the progress bar.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only when resume is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by previous and next so that onFinish cannot also navigate. Resume clears it along with
     * paused.
     */
    private boolean skipped = false;
    /**
     * The last remaining time recorded by a live tick, which resume starts from. It is 0 before
     * any tick.
     */
    private long remainingMillis = 0;

    private GifImageView gifView;

    String videoUrl;
    String description;
    String title;
    String voiceText;
    String gifUrl;

    /**
     * Used only by an onFinish that found both flags false. It clears the bar, plays the alert and
     * the pause announcement with the next title when enabled, then shows PauseSecondaryFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + voiceText);
        }
        showFragment(new PauseSecondaryFragment());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc03.exerciseTitle10;
        description = EstMusc03.exerciseDesc10;
        gifUrl = EstMusc03.exerciseGif10;
        videoUrl = EstMusc03.exerciseVideo10;
        // The eleventh entry's title, used to announce what comes next.
        voiceText = EstMusc03.exerciseTitle11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide only loads the image; animation starts and stops through the GIF view's own calls
        // elsewhere.
        Glide.with(this).load(gifUrl).into(gifView);

        // These copies are captured by the info listener once the fields hold this exercise's
        // values.
        final String ti = title;
        final String des = description;
        final String gif = gifUrl;
        final String vid = videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer10);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;


        // Halts the GIF and the countdown, then opens DetailActCls with the four strings as
        // extras. On return paused is still set, so the timer needs resume even though the GIF
        // restarts in onStart.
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
            // Any earlier timer is cancelled so repeated resume presses do not stack timers on the
            // same label.
            if (timer != null) {
                timer.cancel();
            }
            // Rebuilds the countdown from remainingMillis at a 100 ms step. Clearing the flags
            // just before is what lets its ticks run.
            timer = new TickCountdownTimer(remainingMillis, 100) {
                                       @Override
                                       public void onTick(long millisUntilFinished) {
                                           // A timer notices pause or skip on a tick or in
                                           // onFinish, so stopping can lag by up to 100 ms. A
                                           // cancelled timer never calls onFinish.
                                           if (paused || skipped) {
                                               cancel();
                                           } else {
                                               // Whole seconds, truncated: 999 ms left shows "0".
                                               timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                               // Scales to a percentage: for 60 seconds total and
                                               // 30000 ms left, 30000 / 600 = 50. A zero duration
                                               // would divide by zero.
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
            // Speaks the pause cue and raises the flag; the next tick cancels the timer, and
            // remainingMillis stays at the last tick.
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                speaker.speak(text);
            }
            paused = true;
        });
        // Previous
        view.findViewById(R.id.left).setOnClickListener(v1 -> {
            // Raises both flags to stop the timer and block its onFinish. It announces the pause
            // with this exercise's own title, then goes to PausePrimaryFragment.
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                speaker.speak(text + title);
            }
            showFragment(new PausePrimaryFragment());
        });
        // Next
        view.findViewById(R.id.right).setOnClickListener(v1 -> {
            // The same stop as previous, but it announces the next title and goes to
            // PauseSecondaryFragment, as a natural finish does.
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                speaker.speak(text + voiceText);
            }
            showFragment(new PauseSecondaryFragment());
        });

        // Progress bar and timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotation flips the fill direction, so the shrinking values empty the bar toward the
        // opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Speech output initialization
        speaker = new SpeechHelper();
        // The speaker is ready before the timer starts, because the finish path speaks.
        speaker.init(getContext());

        // For example, 40 seconds becomes 40000 ms.
        int totalMillis = durationSeconds * 1000;
        // Clears a timer still referenced from an earlier view of this instance.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown begins as soon as the view exists. It is created after progressBar and
        // timerText are found, because onTick updates both.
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
        // Leaving the screen sets the flag, so the countdown stops on its next tick until resume.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the timer stays as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    public void showFragment(Fragment newFragment) {
        // Replaces the fragment in R.id.content_main via the parent fragment manager. The commit
        // is queued, not run at once.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newFragment);
        ft.commit();
    }
}
