/*
 * Runs one timed exercise screen. onCreateView reads the seventh exercise's title, description,
 * GIF and video from WaEnt01 and shows them, then starts a countdown of WaEnt01.exerciseSeconds
 * that ticks every 100 ms. The flags paused and navigating are shared by the click handlers, the
 * lifecycle callbacks and every countdown. A timer only cancels itself on its next tick after one
 * of them is set, and remainingMillis keeps the last ticked value so the continue button can build
 * a new timer from it. An uninterrupted finish or the right arrow calls navigateTo with
 * ExercisePauseFragmentTwo, and the left arrow calls it with ExercisePauseFragmentOne.
 */
package exercise.timer;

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

import app.exercise.pause8.ExercisePauseFragmentOne;
import app.exercise.pause8.ExercisePauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise7Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole exercise length in seconds, parsed from WaEnt01.exerciseSeconds. It is also the base
     * of the progress divisor, so it has to be above zero.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    String title;
    String description;
    String videoUrl;
    String gifUrl;
    /**
     * Holds the next exercise's title, not this one's. It is spoken when moving forward to the
     * following pause.
     */
    String spokenName;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, onPause and the arrows. A running timer reads it on each tick and
     * cancels itself, and onFinish skips all its actions while it is true.
     */
    private boolean paused = false;
    /**
     * The current countdown, kept so that a new one can cancel the previous one before replacing
     * it.
     */
    private TickCountdownTimer countdown;
    /**
     * True once an arrow has started a transition, so a timer that still finishes does not
     * navigate a second time. Only the continue button clears it.
     */
    private boolean navigating = false; // Flag für Navigation
    /**
     * Milliseconds left at the last tick. The continue button starts its new timer from this
     * value, and it stays 0 until the first tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = WaEnt01.exercise07Title;
        description = WaEnt01.exercise07Desc;
        gifUrl = WaEnt01.exercise07Gif;
        videoUrl = WaEnt01.exercise07Video;
        String nextExerciseTitle = WaEnt01.exercise08Title;
        spokenName = nextExerciseTitle;

        // Set title
        TextView titleView = view.findViewById(R.id.titulo);

        titleView.setText(title);

        // GIF laden
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info click handler, holding the values as read above.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // LayoutParams height is a raw pixel value, not density-independent units.
        imageView.getLayoutParams().height =  100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        // Opening the detail screen pauses first, so the countdown cancels itself on its next tick
        // instead of navigating away while the detail activity is shown.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.stopAnimation(); // Stopp
                paused = true;

                Intent go = new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", finalTitle);
                go.putExtra("desc", finalDesc);
                go.putExtra("gif", finalGif);
                go.putExtra("video", finalVideo);
                startActivity(go);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Countdown-Dauer aus WaEnt01 holen
        durationSeconds = Integer.parseInt(WaEnt01.exerciseSeconds);

        ImageView okButton = view.findViewById(R.id.continuar);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // 1) GIF weiterlaufen lassen
                gifView.startAnimation();

                // 2) Timer wieder fortsetzen
                paused = false;
                navigating = false; // Navigation-Flag zurücksetzen

                // A cancelled timer is not restarted; a new one is built from the last remainder.
                // For example, pausing with 12,400 ms left resumes showing 12 and counts down from
                // there.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Wenn pausiert oder wenn Navigation stattfindet → Timer stoppen
                        if (paused || navigating) {
                            this.cancel(); // Timer abbrechen
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the remainder to 0–100. With 30 s, 15,000 ms / 300 gives 50. The
                        // bar is rotated 180°, so it drains from the other side.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        // A finish that comes after a pause or navigation does nothing. Only an
                        // uninterrupted run plays the alert and moves on.
                        if (paused || navigating) {
                            return;
                        }
                        progressBar.setProgress(0);

                        // The sound ("pito") and voice ("voz") preferences both default to on when
                        // never set.
                        if (prefs.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }

                        if (prefs.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            speaker.speak(pause+spokenName);
                        }

                        navigateTo(new ExercisePauseFragmentTwo());
                    }
                };

                // Cancelling the old timer before swapping it keeps two timers from updating the
                // same views.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The resume cue is spoken after the timer has already been started.
                if (prefs.getBoolean("voz", true)) {
                    String ext = getResources().getString(R.string.sn_weiter);
                    speaker.speak(ext);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String ext = getResources().getString(R.string.sn_pause);
                    speaker.speak(ext);
                }
                // Pause only raises the flag. The timer stops at its next tick and leaves
                // remainingMillis for the continue button.
                paused = true;
            }
        });

        // Pfeil LINKS
        ImageView leftArrow = view.findViewById(R.id.left);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating, so any running timer cancels itself and a
                // late onFinish cannot start a second transition.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Going back speaks this exercise's own title, while the forward paths speak
                    // the next one.
                    speaker.speak(pause+title);
                }

                navigateTo(new ExercisePauseFragmentOne());
            }
        });

        // Pfeil RECHTS
        ImageView rightArrow = view.findViewById(R.id.right);

        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause+spokenName);
                }

                navigateTo(new ExercisePauseFragmentTwo());
            }
        });

        // The views that onTick uses are looked up here, before the first countdown starts. The
        // handlers above only touch them when clicked.
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The speaker is created after the handlers are wired but before any handler or timer can
        // run, since those only run after this method returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // countdown is null on first creation. If the view is recreated on the same fragment
        // instance, the earlier timer is cancelled first.
        if (countdown != null) {
            countdown.cancel();
        }
        // The first run uses the full duration; for example, 30 s gives 30,000 ms with a tick
        // every 100 ms. Its callbacks mirror those of the resume timer.
        countdown = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Wenn pausiert oder wenn Navigation stattfindet → Timer stoppen
                if (paused || navigating) {
                    this.cancel(); // Timer abbrechen
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                progressBar.setProgress(0);

                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause+spokenName);
                }

                // The normal end of the exercise moves forward to the next pause screen.
                navigateTo(new ExercisePauseFragmentTwo());
            }
        };
        countdown.start();

        return view;
    }

    // GIF stoppen und Timer anhalten
    @Override
    public void onPause() {
        // Leaving the foreground counts as a pause. onStart restarts only the GIF, so the
        // countdown waits for the continue button.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    // GIF wieder starten
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    // GIF stoppen
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Navigation-Methoden
    public void navigateTo(Fragment pFragmento) {

        // Replaces whatever fragment sits in content_main with the given one. The commit is
        // scheduled by the fragment manager, not run at once.
        FragmentTransaction ft = (this.getParentFragmentManager()).beginTransaction();

        ft.replace(R.id.content_main, pFragmento);
        ft.commit();
    }
}
