/*
 * Runs the timed screen for the exercise whose data sits in the fields of CoolEnt06 ending in 2,
 * and moves on toward the one ending in 3. onCreateView shows the title and GIF, wires the buttons
 * and starts a TickCountdownTimer that updates the seconds text and a reversed progress bar. The
 * buttons and onPause reach the running countdown only through the paused and skipped flags, which
 * make it cancel itself on its next tick; Continue builds a fresh countdown from remainingMillis.
 * When the countdown ends with neither flag set, or when Right is pressed, the screen is replaced
 * by ExerciseThreePauseFragment; Left replaces it with ExerciseTwoPauseFragment.
 */
package app.exercise.timer3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause3.ExerciseTwoPauseFragment;
import app.pause3.ExerciseThreePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds from CoolEnt06.exerciseSeconds; onTick divides by totalSeconds *
     * 10, so 0 would throw ArithmeticException on the first tick.
     */
    private int totalSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    // Flags to track pause/skip state

    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Both flags are read in onTick and onFinish, so a running countdown notices them at its next
     * tick, up to about 100 ms later, and then cancels itself.
     */
    private boolean skipped = false;

    /**
     * Time left as of the last unpaused tick; Continue resumes from it. Before any tick it is 0,
     * so Continue then starts a countdown given 0 ms.
     */
    private long remainingMillis = 0;

    /**
     * Title of the next exercise, spoken after the pause text when this screen hands over to
     * ExerciseThreePauseFragment.
     */
    String voiceText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Reached only from onFinish when neither flag is set. It zeroes the bar, plays the beep if
     * "pito" is on, speaks the pause text followed by the next exercise's title if "voz" is on
     * (both count as on when unset), then shows ExerciseThreePauseFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        // Play alert sound
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Speak message
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(text + voiceText);
        }

        // Move on to the next pause screen
        showFragment(new ExerciseThreePauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Static fields are read once here, so later changes to them take effect only when the
        // view is created again.
        title = CoolEnt06.exerciseTitle2;
        description = CoolEnt06.exerciseDesc2;
        gifUrl = CoolEnt06.gifUrl2;
        videoUrl = CoolEnt06.videoUrl2;
        voiceText = CoolEnt06.exerciseTitle3;

        // Set exercise title
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // Load GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Copies captured by the Info listener and sent to the detail screen as the extras
        // "titulo", "desc", "gif" and "video".
        String exerciseTitle = title;
        String exerciseDescription = description;
        String gifLink = gifUrl;
        String videoLink = videoUrl;
        ImageView imageViewEjer = (ImageView) view.findViewById(R.id.ejer2);
        imageViewEjer.setImageResource(R.drawable.ic_tool_8);

        // Height in layout params is in pixels, not dp.
        imageViewEjer.getLayoutParams().height = 100;

        // Info button - open detail screen
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown stops itself at its next tick. Returning from the detail screen
                // does not restart it: onStart resumes only the GIF, and the user has to press
                // Continue.
                paused = true; // pause the timer while details are open
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle);
                intent.putExtra("desc", exerciseDescription);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on a non-integer value, and then this view is
        // never created.
        totalSeconds = Integer.parseInt(CoolEnt06.exerciseSeconds);

        // Continue button
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                long retryMillis = remainingMillis;

                // Clearing the flags above means an old countdown would keep running; cancelling
                // it prevents two countdowns from updating the views and both calling
                // onCountdownFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(retryMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {


                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        // Truncating division: 9999 ms shows 9, and the final second shows 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the full length left, as a percent: for 20 s the divisor is
                        // 200, so 20000 ms gives 100 and 7300 ms gives 36, whether or not the
                        // countdown was resumed.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished; // Save remaining time

                    }

                    @Override
                    public void onFinish() {

                        // A countdown stopped by a pause or a button must not navigate even if it
                        // reaches its end.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();

                    }
                };
                timer.start();

                // Optional speech feedback
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
            }
        });


        // Pause button
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the GIF
                gifView.stopAnimation();

                // Optional speech feedback
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }

                // Sets only the flag. The countdown is kept in timer but not cancelled here, so it
                // stops itself.
                paused = true; // Running countdown cancels itself on its next tick
            }
        });

        // Left button - back
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running countdown on its next tick and block its onFinish,
                // so it cannot replace the pause screen shown below.
                paused = true;
                skipped = true;

                // Speech feedback

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + title);
                }

                // Show Pause fragment

                showFragment(new ExerciseTwoPauseFragment());
            }
        });

        // Right button - go to next fragment
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as finishing early: the countdown is stopped and the same announcement and
                // next pause screen as onCountdownFinished follow, but without the beep or the
                // zeroed bar.
                paused = true;
                skipped = true;
                // Speech feedback

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + voiceText);
                }

                // Show Pause fragment

                showFragment(new ExerciseThreePauseFragment());

            }
        });

        // Progress bar setup
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the other end as the percent falls.
        progressBar.setRotation(180); // Reverse direction

        // Timer text
        timerText = view.findViewById(R.id.timer);

        // Speech initialization
        voiceSpeaker = new SpeechHelper();
        // voiceSpeaker must exist before the countdown can finish, because onCountdownFinished
        // speaks through it.
        voiceSpeaker.init(getContext());


        // int multiplication, widened to long only after the product is formed.
        long millisInFuture = totalSeconds * 1000;
        // The field outlives the view, so a countdown started by an earlier onCreateView of this
        // instance is cancelled before a new one begins.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished; // Save remaining time
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only Continue clears this flag, so the countdown does not resume by itself after the
        // fragment comes back.
        paused = true; // Pause timer when paused
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Replaces the main content with the given fragment
    public void showFragment(Fragment fragment) {
        // replace drops the fragment currently in content_main; commit queues the change rather
        // than running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
