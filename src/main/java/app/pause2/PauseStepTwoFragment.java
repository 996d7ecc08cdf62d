/*
 * Runs the timed rest between two exercise steps. It shows the next step's title and GIF, counts
 * pauseSeconds down on a label and a progress bar, then moves on to ExerciseTimerFragmentB. All
 * controls work through two shared flags, paused and skipped, which the active timer reads on each
 * 100 ms tick. Continue starts a replacement timer from remainingMillis so a paused count resumes
 * mid-way. Preferences "voz" and "pito" decide whether cues are spoken and whether the alert plays
 * at the end.
 */
package app.pause2;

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

import app.exercise7.ExerciseTimerFragmentA;
import app.exercise7.ExerciseTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseStepTwoFragment extends Fragment {

    /**
     * Read from EstMusc02's static fields on every view creation. previousTitle is the step before
     * this pause, and the rest describe the step after it.
     */
    String title, description, gifUrl, videoUrl, previousTitle;
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voice = null;
    /**
     * Set by every control except Continue, and by onPause. Continue is the only place that clears
     * it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Keeps onFinish from navigating after an arrow has already replaced this fragment.
     */
    private boolean skipped = false;
    /**
     * Remaining time recorded by the most recent accepted tick. Continue pressed before any tick
     * finds it at 0 and starts a zero-length countdown.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 07 precedes this pause and 08 follows it.
        previousTitle = EstMusc02.title07;
        title = EstMusc02.title08;
        description = EstMusc02.desc08;
        gifUrl = EstMusc02.gifUrl08;
        videoUrl = EstMusc02.videoUrl08;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // The image arrives asynchronously through Glide. Its animation state is driven by
        // onStart, onStop and the buttons.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A 100-pixel height on the ejer8 icon, set ahead of layout.
        ejer8.getLayoutParams().height = 100;

        // Frozen copies passed to the details screen.
        final String titleClick = title;
        final String descClick = description;
        final String gifClick = gifUrl;
        final String videoClick = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the GIF resumes on return, through onStart. The countdown waits for
                // Continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleClick);
                intent.putExtra("desc", descClick);
                intent.putExtra("gif", gifClick);
                intent.putExtra("video", videoClick);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a non-zero int. A parse failure throws NumberFormatException, and zero
        // breaks the division by pauseSeconds * 10 in the ticks.
        pauseSeconds = Integer.parseInt(EstMusc02.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // For example, 15 seconds gives 15000 ms.
        long temps = pauseSeconds * 1000;

        ImageView mPause = view.findViewById(R.id.pausa);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Defaults to true, so the pause cue is spoken unless "voz" was set to false.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(previousTitle);
                }
                // Back announces previousTitle and opens ExerciseTimerFragmentA.
                navigateTo(new ExerciseTimerFragmentA());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // Forward announces the coming title and opens the fragment the countdown would
                // end on.
                navigateTo(new ExerciseTimerFragmentB());
            }
        });

        ImageView mContinue = view.findViewById(R.id.continuar);
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Clearing the flags above would revive a timer that has not yet seen paused on a
                // tick. Cancelling it here keeps only one countdown alive.
                if (timer != null) {
                    timer.cancel();
                }
                // Same 100 ms step. Its onFinish navigates without the alert, the speech or a
                // zeroed bar.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millis / 1000));
                            // Remaining share in hundredths. With pauseSeconds 15 and millis 4500,
                            // 4500 / 150 = 30, and the label shows 4.
                            int progress = (int) (millis / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentB());
                    }
                };
                timer.start();
            }
        });

        // Counts the pause down, then moves on to the next exercise
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(temps, 100) {
            @Override
            public void onTick(long millis) {
                // Pause and the arrows only set flags. Stopping relies on this check, so a stop can
                // lag by up to one 100 ms tick.
                if (paused || skipped) {
                    cancel();
                } else {
                    // Truncating division, so 5999 ms reads 5.
                    timerText.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millis;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // "pito" unset counts as true. The alert sounds, then the coming title is spoken.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // Forced to zero because the final tick can leave a small leftover value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentB());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding the screen stops the count at its next tick. It stays stopped until
        // Continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes, but the timer does not.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Replaces the content_main fragment through the parent manager. commit is queued rather
        // than immediate, so statements after a navigateTo call still execute here.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
