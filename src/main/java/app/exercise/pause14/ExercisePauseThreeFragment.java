/*
 * Runs a rest countdown of CoolEnt09.restSeconds seconds before exercise slot 15, showing its
 * title and GIF and offering a detail screen, pause, resume, back and skip. onCreateView loads the
 * slot data, attaches the click listeners and starts countdownTimer, whose onTick writes the
 * seconds left, a 0 to 100 progress value and timeRemaining. The info, pause, left and right
 * buttons and onPause never cancel the timer directly. Instead they set isPaused or skipCountdown,
 * which makes the next tick cancel the timer and makes onFinish return. The continue button clears
 * both flags, cancels the current timer and builds a new one from timeRemaining.
 */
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
import androidx.fragment.app.FragmentTransaction;

import app.exercise28.ExerciseThreeFragment;
import app.exercise28.ExerciseTimerFragmentG;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Rest screen shown before the exercise stored in CoolEnt09 slot 15. The countdown leads to
 * ExerciseTimerFragmentG, left returns to ExerciseThreeFragment, and right skips ahead to
 * ExerciseTimerFragmentG.
 */
public class ExercisePauseThreeFragment extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private int durationSeconds;

    /**
     * Cleared only by the continue button, so any pause, including the one onPause sets, holds
     * until the user resumes.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right together with isPaused, so a timer already near its end cannot
     * navigate after this fragment has been replaced.
     */
    private boolean skipCountdown = false;
    private SpeechHelper voiceHelper = null;
    private TickCountdownTimer countdownTimer = null;
    /**
     * Remainder saved by the latest unpaused tick; it is 0 until the first tick, and a resume
     * before then runs a zero-length timer.
     */
    private long timeRemaining = 0;

    String title, description, gifUrl, videoUrl, previousTitle;

    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 14 is the preceding exercise; its title is spoken when left is pressed.
        previousTitle = CoolEnt09.exerciseTitle14;
        title = CoolEnt09.exerciseTitle15;
        description = CoolEnt09.exerciseDesc15;
        gifUrl = CoolEnt09.exerciseGif15;
        videoUrl = CoolEnt09.exerciseVideo15;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView fixedImage = rootView.findViewById(R.id.ejer15);
        fixedImage.setImageResource(R.drawable.ic_ejercicios);
        fixedImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, applied before the view is attached so the first layout uses it.
        fixedImage.getLayoutParams().height = 100;

        // A snapshot of the slot data for the detail intent built when info is tapped.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the countdown while DetailActCls is open; returning through onStart
                // animates the GIF again, but the timer waits for continue.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", finalTitle);
                detailIntent.putExtra("desc", finalDescription);
                detailIntent.putExtra("gif", finalGifUrl);
                detailIntent.putExtra("video", finalVideoUrl);
                startActivity(detailIntent);
            }
        });

        TextView pauseTextView = rootView.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse to a positive int: parseInt rejects non-numeric text, and 0 makes the
        // progress divisor zero.
        durationSeconds = Integer.parseInt(CoolEnt09.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // The countdown length: seconds × 1000 in int, e.g. 20 s gives 20000 ms.
        long durationMillis = durationSeconds * 1000;

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The next tick sees this flag and cancels; timeRemaining keeps the value from the
                // tick before.
                isPaused = true;

                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(message);
                }
            }
        });

        rootView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the old timer's onFinish from navigating a second time once this
                // replacement is committed.
                skipCountdown = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(previousTitle);
                }
                // Navigates at once; the pending timer is left to cancel itself through the flags.
                navigateTo(new ExerciseThreeFragment());
            }
        });

        rootView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                skipCountdown = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }
                // Skips the rest of the countdown and reaches the same screen the finished
                // countdown leads to, but without the alert sound.
                navigateTo(new ExerciseTimerFragmentG());
            }
        });

        rootView.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(message);
                }

                gifView.startAnimation();
                isPaused = false;
                skipCountdown = false;

                // Cancels the stopped or running timer so that only one countdown updates the
                // views and timeRemaining.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }

                // Continues from timeRemaining with the same 100 ms interval; its onFinish goes
                // straight to ExerciseTimerFragmentG, without the beep and spoken title the first
                // timer plays.
                countdownTimer = new TickCountdownTimer(timeRemaining, 100) {
                    @Override
                    public void onFinish() {
                        if (isPaused || skipCountdown) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentG());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipCountdown) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full rest still left: with durationSeconds 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 gives 50, and anything
                            // under 300 ms gives 0.
                            int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressPercent);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                };
                countdownTimer.start();
            }
        });

        // Rest countdown; when it ends, beeps, announces the exercise and moves on.
        countdownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                if (isPaused || skipCountdown) {
                    return;
                }
                // "pito" and "voz" both default to true when the user has never set them.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }

                // Sets the bar to 0 explicitly, since the last tick can leave a small positive
                // value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentG());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || skipCountdown) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progressPercent);
                    timeRemaining = millisUntilFinished;
                }
            }
        };
        countdownTimer.start();

        return rootView;
    }

    

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Holds the countdown while the fragment is paused; the timer cancels itself on its next
        // tick and resumes only through continue.
        isPaused = true;
    }

    

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is not restarted here.
        gifView.startAnimation();
    }

    

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    

    /**
     * Replaces whatever is in R.id.content_main with the given fragment via the parent fragment
     * manager; commit schedules the change and adds no back-stack entry.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
