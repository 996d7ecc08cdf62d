/*
 * Runs one timed exercise screen. It shows the title and animated GIF from EstMusc03's eleventh
 * entries and counts down EstMusc03.exerciseSeconds on a text label and a progress bar, then hands
 * over to ExerciseOnePauseFragment. Each countdown is a TickCountdownTimer that reads the shared
 * paused and skipped flags on every tick, so the buttons and lifecycle callbacks stop it by
 * setting those flags rather than by calling the timer. Resume builds a fresh timer from
 * remainingMillis, the last value a live tick saw. Spoken cues and the alert sound depend on the
 * "voz" and "pito" preferences, which are on by default.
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

import app.exercise.pause5.ExerciseOnePauseFragment;
import app.exercise.pause5.PauseSecondaryFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimedExerciseElevenFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Whole-second length of the exercise. It sets the starting total and is also the divisor that
     * scales ticks to the progress bar.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, previous, next and onPause. Only the resume button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by previous and next, and cleared together with paused by resume. Either flag makes
     * the running timer cancel itself and makes onFinish return without moving on.
     */
    private boolean skipped = false;
    /**
     * Starts at 0 and is written only by live ticks, so resume restarts from the last value a tick
     * recorded.
     */
    private long remainingMillis = 0;

    private GifImageView gifView;

    String videoUrl;
    String description;
    String title;
    String voiceText;
    String gifUrl;

    /**
     * Reached only from an onFinish that saw neither flag set. It empties the bar, optionally
     * plays the alert and announces the pause followed by the next title, then replaces this
     * fragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + voiceText);
        }
        showFragment(new ExerciseOnePauseFragment());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc03.exerciseTitle11;
        description = EstMusc03.exerciseDesc11;
        gifUrl = EstMusc03.exerciseGif11;
        videoUrl = EstMusc03.exerciseVideo11;
        // Title of the following entry, spoken when this screen hands over to the pause screen.
        voiceText = EstMusc03.exerciseTitle12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide only loads the GIF. Playback is started and stopped separately by the lifecycle
        // callbacks and the buttons.
        Glide.with(this).load(gifUrl).into(gifView);

        // These copies are taken after the fields are filled, so the info listener sends these
        // values.
        final String ti = title;
        final String des = description;
        final String gif = gifUrl;
        final String vid = videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer11);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;


        // Info stops the GIF, pauses the countdown and opens DetailActCls with the four strings as
        // extras. Nothing clears paused on return, so the countdown stays stopped until resume is
        // pressed, even though onStart restarts the GIF.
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
            // Cancelling first keeps a repeated resume press from leaving two timers writing to
            // the label and remainingMillis.
            if (timer != null) {
                timer.cancel();
            }
            // The flags were cleared just above; otherwise the new timer's first tick would cancel
            // it. If resume comes before any tick has run, remainingMillis is still 0.
            timer = new TickCountdownTimer(remainingMillis, 100) {
                                       @Override
                                       public void onTick(long millisUntilFinished) {
                                           if (paused || skipped) {
                                               cancel();
                                           } else {
                                               // Shows whole seconds rounded down, so 2999 ms left
                                               // displays "2".
                                               timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                               // ms / (10 * s) equals ms * 100 / (s * 1000), a
                                               // percentage of the total. With durationSeconds 30,
                                               // 15000 ms left gives 15000 / 300 = 50. A
                                               // durationSeconds of 0 would divide by zero here.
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
            // Pausing only sets the flag. The timer stops on its next tick, and remainingMillis
            // keeps the last ticked value for resume.
            gifView.stopAnimation();
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                speaker.speak(text);
            }
            paused = true;
        });
        // Previous
        view.findViewById(R.id.left).setOnClickListener(v1 -> {
            // Setting both flags stops the running timer and keeps its onFinish from also
            // replacing the fragment. It announces the pause with this exercise's own title, then
            // shows PauseSecondaryFragment.
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                speaker.speak(text + title);
            }
            showFragment(new PauseSecondaryFragment());
        });
        // Next
        view.findViewById(R.id.right).setOnClickListener(v1 -> {
            // Same flags as previous, but it announces the next title and goes to
            // ExerciseOnePauseFragment, the same target as a natural finish.
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                speaker.speak(text + voiceText);
            }
            showFragment(new ExerciseOnePauseFragment());
        });

        // Progress bar and timer
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the falling values set by each tick shrink it toward
        // the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Speech output initialization
        speaker = new SpeechHelper();
        // Must run before the timer starts, because onCountdownFinished calls speak.
        speaker.init(getContext());

        // For example, 30 seconds gives 30000 ms.
        int totalMillis = durationSeconds * 1000;
        // Cancels a timer left over from an earlier view of this same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        // Started as soon as the view is built, so the countdown begins when the screen appears.
        // It must come after progressBar and timerText are looked up, because onTick writes to
        // both.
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
        // Leaving the screen pauses the countdown at its next tick, and it does not resume on its
        // own.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the timer waits for resume.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    public void showFragment(Fragment newFragment) {
        // Swaps whatever fills R.id.content_main in the parent fragment manager for newFragment.
        // The commit is scheduled, not applied at once.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newFragment);
        ft.commit();
    }
}
