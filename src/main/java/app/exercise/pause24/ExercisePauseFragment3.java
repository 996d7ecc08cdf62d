/*
 * Counts down a rest before the exercise kept in M05Act's exercise3 fields, showing its title and
 * GIF, highlighting the ejer3 icon, and displaying M05Act.restSeconds as seconds and a mirrored
 * progress bar. onCreateView loads the data, attaches the button listeners and starts the first
 * countdown. The paused and navigating flags are shared state: the info, pause, left and right
 * buttons and onPause set them, any ticking timer cancels itself while either is set, and continue
 * clears them and resumes from remainingMillis. Finishing or pressing right goes to
 * ExerciseTimerFragmentC, and pressing left goes to ExerciseTimerFragmentB.
 */
package app.exercise.pause24;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import exercise4.ExerciseTimerFragmentB;
import exercise4.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment3 extends Fragment {
    /**
     * Upcoming exercise data from M05Act; previousTitle is only spoken by the left button.
     */
    String title, description, gifUrl, videoUrl,
            previousTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest seconds; used for the first timer's length and to scale progress in every tick.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    /**
     * Set by info, pause, left, right and onPause; while it is true the timers stop at their next
     * callback without touching the screen or navigating.
     */
    private boolean paused = false;
    /**
     * Current countdown, kept so it can be cancelled before a replacement is started.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when left or right navigates; timer callbacks check both flags.
     */
    private boolean navigating = false;
    /**
     * Remaining ms as of the last tick that passed the flag check; it starts at 0, so continue
     * before any tick gives a timer of no length.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = M05Act.exercise2Title;
        title = M05Act.exercise3Title;
        description = M05Act.exercise3Desc;
        gifUrl = M05Act.exercise3Gif;
        videoUrl = M05Act.exercise3Video;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; the animation itself is started and stopped
        // separately.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the icon dark red within its outline; the height in pixels is set
        // before attachment, so the first layout applies it.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copies captured by the info listener, holding the values from view creation.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        ((LinearLayout)view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the detail screen pauses the countdown at its next tick; continue is
                // what resumes it.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // Preferences for voz (speech) and pito (end alert), each treated as on when absent.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        pauseSeconds = Integer.parseInt(M05Act.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation mirrors the bar as its progress decreases.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // int product widened to long: 60 seconds gives 60000 ms. Before this, a non-numeric
        // restSeconds made parseInt throw NumberFormatException.
        long pauseMillis = pauseSeconds * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops the count; remainingMillis holds the value from the previous
                // tick.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // Flags are set before replacing, so the running timer cancels on its next tick
                // and its onFinish cannot navigate a second time.
                replaceFragment(new ExerciseTimerFragmentB());
            }

        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // Skips the rest and speaks the upcoming title, as a finished countdown would.
                replaceFragment(new ExerciseTimerFragmentC());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(getResources().getString(R.string.sn_weiter));
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // A new timer is started, and any earlier one is cancelled first. On
                // finishing it only navigates: no alert sound, no speech.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Whole seconds rounded down: 1999 ms shows 1.
                        long secondsLeft = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsLeft));
                        // Maps time left onto 100 down to 0: with pauseSeconds 10 the divisor is
                        // 100, so 10000 ms gives 100 and 3000 ms gives 30.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        // Stored after the flag check, so resuming continues from the last shown
                        // value.
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentC());
                    }
                };
                timer.start();
            }
        });
        // Null on a new instance; cancels an older countdown if the view is created again.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown, covering the whole rest from view creation, with 100 as its tick step.
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                long secondsLeft = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secondsLeft));
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // A late pause or navigation still suppresses the sound, speech and replacement.
                if (paused || navigating) {
                    return;
                }
                // pito gates the alert and voz the spoken title; both default to on.
                if (preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // Empties the bar, which the last tick may have left above 0.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentC());
            }
        };
        timer.start();
        return view;
    }
    //detiene el gif y la cuenta
    @Override
    public void onPause() {
        super.onPause();
        // The flag halts the count on its next tick; onStart restarts only the GIF, so counting
        // waits for continue.
        gifView.stopAnimation();
        paused = true;
    }
    //reanuda el gif
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }
    //detiene el gif
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    public void replaceFragment(Fragment fragment) {
        // Replaces the fragment in R.id.content_main; commit schedules the transaction rather than
        // running it right away.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
