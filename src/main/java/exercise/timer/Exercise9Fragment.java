/*
 * Shows the ninth exercise with a countdown timer and sound and voice cues, in the layout shared
 * with the other exercise screens. onCreateView fills the screen from WaEnt01's exercise09 fields,
 * wires the buttons, and starts a timer of WaEnt01.exerciseSeconds with 100 ms ticks. Pause, info,
 * onPause and the arrows only raise the paused or navigating flags, and the active timer cancels
 * itself on its next tick. remainingMillis holds the last remainder for the continue button's
 * replacement timer. An uninterrupted finish or the right arrow leads to
 * FirstExercisePauseFragment, and the left arrow to ExercisePauseFragmentThree.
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

import app.exercise.pause8.FirstExercisePauseFragment;
import app.exercise.pause8.ExercisePauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise9Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from the shared config. It also feeds the progress divisor, so it
     * must be positive.
     */
    private int durationSeconds;
    private GifImageView gifView;
    private SharedPreferences prefs;
    String title;
    String description;
    String videoUrl;
    String gifUrl;
    /**
     * Title of exercise 10, spoken on the forward paths out of this screen.
     */
    String spokenName;
    private SpeechHelper speaker = null;
    /**
     * Checked by every tick and by onFinish. While it is true, the timer cancels itself and a
     * finish is ignored.
     */
    private boolean paused = false;
    /**
     * Reference to the live timer so that a resume can cancel it before replacing it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by the arrows to stop a later finish from navigating again. Only the continue button
     * resets it.
     */
    private boolean navigating = false; // Flag für Navigation
    /**
     * Last remainder seen by a tick and the start value for the resumed timer. It is 0 before any
     * tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt01.exercise09Title;
        description = WaEnt01.exercise09Desc;
        gifUrl = WaEnt01.exercise09Gif;
        videoUrl = WaEnt01.exercise09Video;
        String nextExerciseTitle = WaEnt01.exercise10Title;
        spokenName = nextExerciseTitle;

        // Set title
        TextView titleView = view.findViewById(R.id.titulo);

        titleView.setText(title);


        // GIF laden
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured copies used by the info handler.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // This height is in pixels, as LayoutParams always are.
        imageView.getLayoutParams().height =  100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        // The exercise is paused before the detail activity opens, so the timer cannot finish and
        // navigate while the user reads.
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

        // parseInt throws NumberFormatException for any value that is not an integer.
        durationSeconds = Integer.parseInt(WaEnt01.exerciseSeconds);

        ImageView okButton = view.findViewById(R.id.continuar);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                navigating = false; // Navigation-Flag zurücksetzen

                // A fresh timer picks up from the stored remainder. For example, 3,250 ms left
                // shows 3 on its first tick.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Wenn pausiert oder wenn Navigation stattfindet → Timer stoppen
                        if (paused || navigating) {
                            this.cancel(); // Timer abbrechen
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Converts the remainder into a 0–100 value. With 60 s, 30,000 ms / 600
                        // gives 50; the bar is rotated 180° so it empties from the opposite side.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        // A finish after pause or navigation is dropped, so a stale timer cannot
                        // play the alert or navigate.
                        if (paused || navigating) {
                            return;
                        }
                        progressBar.setProgress(0);

                        // Preferences unset so far count as enabled for both sound and voice.
                        if (prefs.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }

                        if (prefs.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            speaker.speak(pause+spokenName);
                        }

                        navigateTo(new FirstExercisePauseFragment());
                    }
                };

                // Cancelling first makes sure only the new timer updates the text and the bar.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The continue cue is spoken once the timer is already running.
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
                // No cancel here: the timer sees the flag on its next tick and stops, leaving
                // remainingMillis for resuming.
                paused = true;
            }
        });

        // Pfeil LINKS
        ImageView leftArrow = view.findViewById(R.id.left);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags before the transition stops the running timer and blocks its
                // onFinish.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Stepping back announces this exercise's own title rather than the next one.
                    speaker.speak(pause+title);
                }

                navigateTo(new ExercisePauseFragmentThree());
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

                // The forward arrow leads to the same pause screen as a completed countdown.
                navigateTo(new FirstExercisePauseFragment());
            }
        });

        // onTick writes to these views, so they are assigned before countdown.start runs.
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The speaker is set up here, ahead of every callback that speaks, since handlers and
        // timers only run after this method returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Guards against a second onCreateView on the same instance leaving an old timer running.
        if (countdown != null) {
            countdown.cancel();
        }
        // The initial timer spans the full duration; for example, 40 s is 40,000 ms, with a check
        // every 100 ms.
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

                // A completed run continues to FirstExercisePauseFragment.
                navigateTo(new FirstExercisePauseFragment());
            }
        };
        countdown.start();

        return view;
    }

    // GIF stoppen und Timer anhalten
    @Override
    public void onPause() {
        // Pausing the fragment halts the countdown through the flag. onStart does not resume it,
        // so the user has to press continue.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    // GIF wieder starten
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown remains paused.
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

        // Puts the given fragment into content_main in place of the current one. The commit is
        // carried out later by the fragment manager.
        FragmentTransaction ft = (this.getParentFragmentManager()).beginTransaction();

        ft.replace(R.id.content_main, pFragmento);
        ft.commit();
    }
}
