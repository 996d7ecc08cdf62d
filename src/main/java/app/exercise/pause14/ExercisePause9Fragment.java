package app.exercise.pause14;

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

import app.exercise28.Exercise8Fragment;
import app.exercise28.Exercise9Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest screen shown before exercise 9 of the CoolEnt09 set; it counts down the pause and then
 * replaces itself with Exercise9Fragment.
 */
public class ExercisePause9Fragment extends Fragment {

    /* -------------------------
       VIEW REFERENCES
       ------------------------- */
    private TextView timerView;          // Countdown in seconds
    private ProgressBar progressBar;     // Progress bar for rest countdown
    private GifImageView gifView;        // GIF illustration of the exercise

    /* -------------------------
       STATE FLAGS
       ------------------------- */
    private boolean paused = false;      // True if pause is active (user or navigation)
    /**
     * Set only by the left and right buttons, so a running countdown stops on its next tick
     * instead of reaching onFinish and navigating a second time.
     */
    private boolean skipped = false;     // True if exercise was skipped with the left/right buttons
    /**
     * Updated on every tick, so it holds the time left at the last tick before a pause; the
     * continue button restarts from this value.
     */
    private long remainingMillis = 0;    // Remaining time when paused
    private TickCountdownTimer countdown; // Countdown currently started for the rest period

    /* -------------------------
       SETTINGS / DATA
       ------------------------- */
    private SharedPreferences prefs;     // Stores user settings (voice, tone)
    private SpeechHelper speech = null;  // Text-to-Speech helper


    /**
     * Must be above zero: the progress divisor below is pauseSeconds * 10.
     */
    private int pauseSeconds;            // Pause duration (seconds)
    String title;                 // Title of the exercise
    String description;           // Description of the exercise
    String gifUrl;                // GIF URL for the exercise
    String videoUrl;              // Video URL for detailed instructions
    /**
     * Spoken by the left button, so it holds the title of the exercise that button leads to.
     */
    String leftText;              // Text to speak when going to the previous exercise

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data from CoolEnt09
        leftText = CoolEnt09.exerciseTitle8;        // Title of the previous exercise
        title = CoolEnt09.exerciseTitle9;           // Title of the exercise
        description = CoolEnt09.exerciseDesc9; // Description of the exercise
        gifUrl = CoolEnt09.exerciseGif9;            // GIF for the exercise
        videoUrl = CoolEnt09.exerciseVideo9;        // Video link for details

        // Set exercise title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Load GIF into view
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Exercise indicator icon
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Tint the icon
        int tintColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        // LayoutParams sizes are in pixels; the new height takes effect at the first layout pass
        // because the view has not been laid out yet.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Info button → opens detailed page (DetailActCls) with exercise data
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // The listener sends these values as they were when the view was created.
        final String finalTitle = title,
                finalDescription = description,
                finalGifUrl = gifUrl,
                finalVideoUrl = videoUrl;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the GIF animation
                gifView.stopAnimation();
                // Stops the countdown on its next tick, so time spent on the detail page is not
                // counted.
                paused = true; // Flag to indicate pause

                // Prepare intent with extras
                Intent i = new Intent(getContext(), DetailActCls.class);
                // These extra keys are the names DetailActCls receives the exercise data under.
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDescription);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);

                // Start detail activity
                startActivity(i);
            }
        });

        // Pause label
        TextView textoInicio = (TextView) view.findViewById(R.id.textPausa);
        textoInicio.setText(R.string.preparate);

        // Load settings
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        pauseSeconds = Integer.parseInt(CoolEnt09.restSeconds);

        // ProgressBar → counts down the rest time
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar appears to drain from the other side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180); // Invert progress direction (visual effect)

        // TextView → shows seconds left
        timerView = (TextView) view.findViewById(R.id.timer);

        // Initialize Text-to-Speech
        speech = new SpeechHelper();
        speech.init(getContext());

        // Convert rest time from seconds to milliseconds
        final long restMillis = pauseSeconds * 1000;

        // --------------------- BUTTONS ---------------------

        // Pause button → pauses timer & stops GIF
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here; its next tick, within about 100 ms, sees the
                // flag and cancels itself, leaving remainingMillis at that tick's value.
                paused = true; // Pause timer loop
                if (prefs.getBoolean("voz", true)) {
                    String m = getResources().getString(R.string.sn_pause);
                    speech.speak(m);
                }
            }
        });

        // Left button → go to previous exercise
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the countdown of this screen cannot
                // also finish and navigate.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String m = leftText;
                    speech.speak(m);
                }
                navigateTo(new Exercise8Fragment());
            }
        });

        // Right button → go to next exercise
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String m = title;
                    speech.speak(m);
                }
                // Both the right button and the end of the countdown lead to the same exercise.
                navigateTo(new Exercise9Fragment());
            }
        });

        // Continue button → resume from paused state
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String m = getResources().getString(R.string.sn_weiter);
                    speech.speak(m);
                }

                // Resume GIF
                gifView.startAnimation();

                // Reset flags and continue with remaining time
                paused = false;
                // Cleared before the new timer starts; otherwise its first tick would see the
                // flags and cancel it at once.
                skipped = false;

                // A fresh timer is started from the saved time, because a cancelled timer is not
                // resumed.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop updating if paused/skipped
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        // Update timer text (in seconds)
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calculate ProgressBar progress (0–100)
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        // Scales to 0–100: with pauseSeconds = 30 the divisor is 300, so 30000 ms
                        // gives 100 and 15000 ms gives 50.
                        progressBar.setProgress(progress);

                        // Save remaining time in case of pause
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // When time is up → navigate to next exercise
                        navigateTo(new Exercise9Fragment());
                    }
                };
                countdown.start();
            }
        });

        // --------------------- MAIN COUNTDOWN ---------------------
        // Main countdown timer for the rest period
        countdown = new TickCountdownTimer(restMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop if paused/skipped
                if (paused || skipped) {
                    cancel();
                    return;
                }

                // Update UI with remaining time
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                // Same 0–100 scale as the resumed timer; the divisor is milliseconds per percent.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Play alert sound when time is up
                if (prefs.getBoolean("pito", true)) {
                    // "pito" and "voz" default to true, so the sound and the voice play unless
                    // turned off.
                    AlertSound.playAlert(getContext());
                }

                // Speak exercise title again (voice reminder)
                if (prefs.getBoolean("voz", true)) {
                    String m = title;
                    speech.speak(m);
                }

                // Reset ProgressBar & go to next exercise
                progressBar.setProgress(0);
                // The bar is set to 0 first because the last tick can leave a small non-zero value
                // on it.
                navigateTo(new Exercise9Fragment());
            }
        };
        countdown.start();

        return view;
    }

    /* -------------------------
       FRAGMENT CALLBACKS
       ------------------------- */

    // Stops the GIF and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick. Coming back only restarts the
        // GIF; the timer runs again only after the continue button is pressed.
        paused = true; // Mark as paused
    }

    // Resumes the GIF animation
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    // Stops the GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Navigate between fragments
    public void navigateTo(Fragment fragment) {
        // The next fragment replaces this one in content_main.
        androidx.fragment.app.FragmentTransaction f = getParentFragmentManager().beginTransaction();
        f.replace(R.id.content_main, fragment);
        f.commit();
    }
}
