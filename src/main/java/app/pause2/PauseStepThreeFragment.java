/*
 * Runs the timed rest before a later exercise step. It shows that step's title and GIF, counts
 * pauseSeconds down on a label and a progress bar, then opens ExerciseTimerFragmentC. Pause, info,
 * the arrows and onPause only set the paused and skipped flags. The running timer notices a flag
 * on a tick and cancels itself, while Continue cancels the held timer and starts a new one from
 * remainingMillis. Spoken cues and the end alert depend on the "voz" and "pito" preferences.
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

import app.exercise7.ExerciseTimerFragmentB;
import app.exercise7.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseStepThreeFragment extends Fragment {

    /**
     * Loaded from EstMusc02 statics on every onCreateView. title, description, gifUrl and videoUrl
     * belong to the coming step, and previousTitle to the one before it.
     */
    String title, description, gifUrl, videoUrl, previousTitle;
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voice = null;
    /**
     * Cleared only by Continue. While it is set, ticks cancel their timer and onFinish returns
     * before navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by both arrows, so a late onFinish cannot add a second navigation
     * on top of the arrow's own.
     */
    private boolean skipped = false;
    /**
     * Holds the remaining time from the last accepted tick. It is still 0 if Continue is pressed
     * before any tick, and the new countdown then starts at zero.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 08 is the preceding step and 09 the coming one.
        previousTitle = EstMusc02.title08;
        title = EstMusc02.title09;
        description = EstMusc02.desc09;
        gifUrl = EstMusc02.gifUrl09;
        videoUrl = EstMusc02.videoUrl09;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. Animation is toggled separately by onStart, onStop
        // and the buttons.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a 100-pixel height on the ejer9 icon before layout.
        ejer9.getLayoutParams().height = 100;

        // Pins the values handed to the details screen when the listener was created.
        final String titleClick = title;
        final String descClick = description;
        final String gifClick = gifUrl;
        final String videoClick = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening details halts the countdown. onStart later restarts the GIF only, so
                // Continue is needed to resume the count.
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
        // A non-numeric restSeconds throws NumberFormatException here. A value of 0 would make the
        // tick division by pauseSeconds * 10 fail.
        pauseSeconds = Integer.parseInt(EstMusc02.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // 20 seconds, for instance, becomes 20000 ms.
        long temps = pauseSeconds * 1000;

        ImageView mPause = view.findViewById(R.id.pausa);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // An unset "voz" counts as true, so the cue is spoken unless it was switched off.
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
                // Back goes to ExerciseTimerFragmentB after announcing the earlier step.
                navigateTo(new ExerciseTimerFragmentB());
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
                // Forward jumps straight to the fragment that the finished countdown would open.
                navigateTo(new ExerciseTimerFragmentC());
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
                // Needed because paused was just cleared: a timer paused within the last 100 ms
                // has not yet cancelled itself and would keep ticking alongside the new one.
                if (timer != null) {
                    timer.cancel();
                }
                // The resumed countdown reuses the 100 ms interval. Its onFinish neither plays the
                // alert nor speaks nor zeroes the bar, and only navigates.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millis / 1000));
                            // Hundredths of the whole pause that remain. With pauseSeconds 20 and
                            // millis 12000, 12000 / 200 = 60, and the label reads 12.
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
                        navigateTo(new ExerciseTimerFragmentC());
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
                // Pause and the arrows do not cancel timers directly, so this flag check on each
                // 100 ms tick is how they stop them; Continue cancels the one held in timer.
                if (paused || skipped) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 1999 ms displays 1.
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
                // "pito" defaults to true as well. The alert sounds before the title is spoken.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // Zeroed here because the last tick may have left the bar slightly above zero.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentC());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Halts the count at its next tick whenever the fragment leaves the foreground. Nothing
        // but Continue restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. A countdown halted earlier stays halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Swaps the given fragment into content_main through the parent manager. commit runs
        // later, not inline, so the caller keeps running on this fragment afterward.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
