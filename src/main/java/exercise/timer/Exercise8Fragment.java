/*
 * Shows the eighth exercise with a countdown timer and sound and voice cues, in the same layout as
 * the neighbouring exercise screens. onCreateView loads WaEnt01's exercise08 texts and media,
 * wires the buttons, and starts a timer of WaEnt01.exerciseSeconds ticking every 100 ms. Pausing
 * and navigating never stop a timer directly: they set paused or navigating, which the running
 * timer checks on each tick before cancelling itself. remainingMillis lets the continue button
 * start a fresh timer where the old one stopped. An uninterrupted finish or the right arrow
 * replaces the screen with ExercisePauseFragmentThree, and the left arrow with
 * ExercisePauseFragmentTwo.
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

import app.exercise.pause8.ExercisePauseFragmentThree;
import app.exercise.pause8.ExercisePauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise8Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds. It sets the first timer's span and is the divisor base for the
     * progress bar, so zero or a negative value cannot work.
     */
    private int durationSeconds;
    private GifImageView gifView;
    private SharedPreferences prefs;
    String title;
    String description;
    String videoUrl;
    String gifUrl;
    /**
     * The title of exercise 9, announced when leaving forward toward its pause.
     */
    String spokenName;
    private SpeechHelper speaker = null;
    /**
     * Shared stop signal. Ticks cancel the timer when it is true, and onFinish then does nothing.
     */
    private boolean paused = false;
    /**
     * Holds whichever timer is current so that the continue button can cancel it before installing
     * its replacement.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised by either arrow and lowered only by the continue button. It blocks a finishing timer
     * from a second navigation.
     */
    private boolean navigating = false; // Flag für Navigation
    /**
     * Updated on every tick that is not blocked. It is the starting span of the timer built on
     * resume, and it stays 0 before the first tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt01.exercise08Title;
        description = WaEnt01.exercise08Desc;
        gifUrl = WaEnt01.exercise08Gif;
        videoUrl = WaEnt01.exercise08Video;
        String nextExerciseTitle = WaEnt01.exercise09Title;
        spokenName = nextExerciseTitle;

        // Set title
        TextView titleView = view.findViewById(R.id.titulo);

        titleView.setText(title);


        // GIF laden
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshot copies for the anonymous info handler below.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Assigned in pixels through LayoutParams.
        imageView.getLayoutParams().height =  100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        // The detail activity is opened only after pausing, so the countdown stops on its next
        // tick and does not replace this screen underneath it.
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

        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(WaEnt01.exerciseSeconds);

        ImageView okButton = view.findViewById(R.id.continuar);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                navigating = false; // Navigation-Flag zurücksetzen

                // Resuming always makes a new timer from remainingMillis. For example, 8,900 ms
                // left shows 8 on its first tick and finishes about 8.9 s later.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Wenn pausiert oder wenn Navigation stattfindet → Timer stoppen
                        if (paused || navigating) {
                            this.cancel(); // Timer abbrechen
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remainder as a percentage of the full span. With 20 s, 5,000 ms / 200
                        // gives 25, shown on a bar rotated by 180°.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        // Ignores a finish reported after the user paused or navigated, so neither
                        // the alert nor navigation happens then.
                        if (paused || navigating) {
                            return;
                        }
                        progressBar.setProgress(0);

                        // Both cues are on by default when the preference has never been written.
                        if (prefs.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }

                        if (prefs.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            speaker.speak(pause+spokenName);
                        }

                        navigateTo(new ExercisePauseFragmentThree());
                    }
                };

                // Only one timer should drive the views, so the old one is cancelled before being
                // replaced.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The spoken continue cue follows the timer start and does not delay it.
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
                // Stopping is left to the timer's own tick check. remainingMillis keeps the point
                // to resume from.
                paused = true;
            }
        });

        // Pfeil LINKS
        ImageView leftArrow = view.findViewById(R.id.left);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags come first so that the active timer stops and its onFinish cannot also
                // navigate.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The backward path announces the current exercise's title.
                    speaker.speak(pause+title);
                }

                navigateTo(new ExercisePauseFragmentTwo());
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

                // The forward arrow goes to the same pause screen as a normal finish.
                navigateTo(new ExercisePauseFragmentThree());
            }
        });

        // These views must be assigned before countdown.start below, because every tick writes to
        // them.
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The speaker is ready before any handler or timer callback can run, since those only run
        // after this method returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // On a repeated onCreateView for the same instance, a leftover timer is cancelled before a
        // new one is set.
        if (countdown != null) {
            countdown.cancel();
        }
        // Full-length first run; for example, 45 s becomes 45,000 ms, checked every 100 ms.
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

                // A finish with no pause or arrow press leads on to the following pause screen.
                navigateTo(new ExercisePauseFragmentThree());
            }
        };
        countdown.start();

        return view;
    }

    // GIF stoppen und Timer anhalten
    @Override
    public void onPause() {
        // The countdown is halted through the flag. Returning to the foreground does not resume
        // it; the continue button has to be pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    // GIF wieder starten
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays paused.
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

        // Swaps the fragment in content_main for the given one. commit schedules the change
        // instead of running it at once.
        FragmentTransaction ft = (this.getParentFragmentManager()).beginTransaction();

        ft.replace(R.id.content_main, pFragmento);
        ft.commit();
    }
}
