/*
 * Shows the rest before the exercise stored in M05Act's exercise2 fields, with its title, GIF and
 * highlighted ejer2 icon, and counts down M05Act.restSeconds as a number and a mirrored progress
 * bar. All setup happens in onCreateView, which wires five controls and starts the first
 * countdown. Pausing, opening details, navigating and onPause set the shared paused and navigating
 * flags, which make the ticking timer cancel itself. Continue clears them and resumes from
 * remainingMillis. The countdown's end and the right button both move on to
 * ExerciseTimerFragmentB, and the left button returns to ExerciseFragmentOne.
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
import exercise4.ExerciseFragmentOne;
import exercise4.ExerciseTimerFragmentB;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment2 extends Fragment {
        /**
         * Upcoming exercise data taken from M05Act; previousTitle is spoken only when the user
         * goes back with left.
         */
        String title, description, gifUrl, videoUrl,
            previousTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest duration in seconds; it sets the first timer's length and is the divisor base for the
     * progress value in both timers.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    /**
     * Raised by info, pause, left, right and onPause; any timer callback that sees it true stops
     * without updating or navigating.
     */
    private boolean paused = false;
    /**
     * Latest countdown, kept so it can be cancelled before a new one is assigned.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right buttons, always together with paused; timer callbacks test
     * it alongside paused.
     */
    private boolean navigating = false;
    /**
     * Time left in ms from the last tick that passed the flag check; a continue press before any
     * such tick finds 0 here and starts a timer of no length.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = M05Act.exercise1Title;
        title = M05Act.exercise2Title;
        description = M05Act.exercise2Desc;
        gifUrl = M05Act.exercise2Gif;
        videoUrl = M05Act.exercise2Video;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide downloads and decodes the GIF asynchronously into the view; animation is then
        // toggled separately by start and stop calls.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tinted dark red through SRC_IN, which recolours while keeping the icon's outline; the
        // 100-pixel height is written before the view is attached, so the first layout uses it.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Snapshots used by the info listener, fixed at the values read when the view was built.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        ((LinearLayout)view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details counts as a pause: the next tick cancels the timer, and counting
                // resumes only through continue.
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
        // Supplies the voz (speech) and pito (end alert) switches, each treated as on if never
        // stored.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        pauseSeconds = Integer.parseInt(M05Act.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties the other way as progress drops.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);


        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Computed as int before widening: 45 seconds gives 45000 ms. A restSeconds string that is
        // not a whole number already threw NumberFormatException in parseInt.
        long pauseMillis = pauseSeconds * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No timer call here; the flag is enough, and remainingMillis stays at the last
                // shown value.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speechText);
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
                // Both flags are already set, so the running timer cancels on its next tick and
                // its onFinish returns instead of replacing this fragment again.
                replaceFragment(new ExerciseFragmentOne());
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
                // Skips the remaining rest and speaks the upcoming exercise's title, as an
                // uninterrupted finish would.
                replaceFragment(new ExerciseTimerFragmentB());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speechText);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Any earlier timer is cancelled first, and resuming starts a new timer
                // from remainingMillis. This one finishes silently, without the alert or
                // speech.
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
                        // Truncating division: 4500 ms left shows 4.
                        long secondsLeft = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsLeft));
                        // Scales time left into 100 down to 0: with pauseSeconds 20 the divisor is
                        // 200, so 20000 ms gives 100 and 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        // Updated only after the flag check passes, so pausing keeps the last
                        // displayed value.
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentB());
                    }
                };
                timer.start();
            }
        });
        // A new instance has no timer yet; a repeated onCreateView on the same fragment cancels
        // the previous countdown here.
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown covers the full rest and starts right away, with 100 as its tick
        // step.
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
                // A flag set after the final tick still blocks the sound, speech and navigation.
                if (paused || navigating) {
                    return;
                }
                // pito controls the alert sound and voz the spoken title; missing keys count as
                // on.
                if (preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // Clears the leftover value from the last tick before leaving.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentB());
            }
        };
        timer.start();
        return view;
    }

    //detiene el gif y la cuenta
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the count through the flag, while onStart below only restarts
        // the GIF, so counting resumes only when continue is pressed.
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
        // The given fragment takes the place of the current one in R.id.content_main; commit
        // queues the change rather than applying it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
