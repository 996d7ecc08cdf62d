/*
 * Runs the rest countdown between two exercises. onCreateView reads the exercise text, gif and
 * rest length from FlexEnt01 statics, fills the layout and starts a countdown at once. Each tick
 * updates the seconds label, the progress bar and remainingMillis, after checking the shared
 * paused and skipped flags. The pausa button, the info button and onPause set paused; the left and
 * right arrows set both flags and swap fragments; play clears both and starts a new countdown from
 * remainingMillis. A countdown that finishes with neither flag set hands over to
 * ExerciseTimerFragment1 through showFragment.
 */
package app.pause4;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise15.ExerciseStepElevenFragment;
import app.exercise15.ExerciseTimerFragment1;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment extends Fragment {
    /**
     * Filled from FlexEnt01 in onCreateView. title is the heading and is spoken by the right arrow
     * and on finish, and prevTitle is spoken by the left arrow. title, description, gifUrl and
     * videoUrl go to the detail screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String prevTitle;
    private TextView timerText;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from FlexEnt01.restSeconds. Every tick also divides by
     * seconds * 10 to get a percent, so this must be non-zero once ticks run.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Only a restart cancels a timer directly. Each one checks paused and skipped on every 100
     * ms tick and cancels itself, so a countdown can still run for up to one tick after either
     * flag is set.
     */
    private boolean paused = false;
    /**
     * Most recently started countdown. onCreateView and play each cancel it before storing a new
     * one, so a new timer never runs beside the one stored here.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the left and right arrows, which leave this screen, and cleared only by play.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear. Play starts its new
     * countdown from this value, and it stays 0 until the first such tick.
     */
    private long remainingMillis = 0;

    public ExercisePauseOneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);

        // Uses the data of entry 12 for this screen and the title of entry 11 as the previous
        // exercise.
        prevTitle = FlexEnt01.exerciseTitle11;
        title = FlexEnt01.exerciseTitle12;
        description = FlexEnt01.exerciseDesc12;
        gifUrl = FlexEnt01.exerciseGif12;
        videoUrl = FlexEnt01.exerciseVideo12;

        TextView headline = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        headline.setText(title);

        gifImageView = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        // Glide loads the gif from gifUrl into the GifImageView, whose animation onStart, onStop
        // and the buttons then start and stop.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejer = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer12);
        ejer.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with color_rojo_dark.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),
                zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Changes the height on the view's existing LayoutParams object to 100 pixels.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Local copies that the info listener captures, holding the values read from FlexEnt01
        // just above.
        String title1 = title;
        String desc1 = description;
        String gif1 = gifUrl;
        String video1 = videoUrl;
        LinearLayout infoButton = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before opening the detail screen. On return, onStart restarts the gif,
                // but paused stays set, so the countdown waits for play.
                gifImageView.stopAnimation();
                paused = true;
                // The extras titulo, desc, gif and video carry this exercise's data to
                // DetailActCls.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
        textPausa.setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

        // The voz preference gates every spoken prompt and pito gates the alert sound. Both
        // default to true when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSeconds is not a decimal integer, which
        // aborts view creation.
        seconds = Integer.parseInt(FlexEnt01.restSeconds);

        progressBar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the opposite side as its progress falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, restSeconds 30 gives 30000 ms for the first countdown.
        long totalMillis = seconds * 1000;

        // Only pauses. The running countdown cancels on its next tick, and remainingMillis keeps
        // the last value for play to resume from.
        ImageView restart = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating. A tick arriving before the replacement
                // cancels, and onFinish returns without opening a second fragment.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                showFragment(new ExerciseStepElevenFragment());
            }
        });

        ImageView right = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and opens the same screen a finished countdown would
                // open, after speaking title.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showFragment(new ExerciseTimerFragment1());
            }
        });

        ImageView play = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Play announces resuming, restarts the gif and clears both flags so the new
                // countdown's ticks are not cancelled.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                // Resumes from the last recorded tick. If the last tick before the pause saw 12400
                // ms, the new countdown runs 12400 ms.
                long remaining = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // With seconds = 30 the divisor is 300, so 15000 ms left gives 50 and
                            // 2999 ms gives 9.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's onFinish, this one plays no alert, speaks
                        // nothing and leaves the progress bar as is.
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment1());
                    }
                };

                // Cancels the stored countdown, so pressing play while one is running does not
                // leave two timers updating the label.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Starts as soon as the view is built and runs the full rest period with ticks 100 ms
        // apart.
        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 2999 ms shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Share of the rest period still left, in percent
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    // Updated only on unpaused ticks, so the stored value is where the countdown
                    // stood when the pause took effect.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or skip during the final interval suppresses the alert, the speech and
                // the navigation.
                if (paused || skipped) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick need not have reported 0 ms, so the bar is zeroed explicitly
                // before leaving.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragment1());
            }
        };

        // countdown is null on first creation. If onCreateView runs again on this instance, the
        // earlier timer is cancelled first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Nothing in onStart clears this flag, so after the fragment comes back the countdown
        // resumes only through play.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation and leaves the countdown state unchanged.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops the gif while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content of content_main with exFragment through the parent fragment manager,
     * without adding to the back stack. commit schedules the transaction rather than running it
     * immediately.
     */
    public void showFragment(Fragment exFragment) {
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, exFragment);
        fm.commit();
    }
}
