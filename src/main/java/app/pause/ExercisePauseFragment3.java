/*
 * Runs the rest pause before the next exercise, then switches the main content to
 * ExerciseTimerFragment3. EstMusc01 supplies the rest length and the exercise 9 title,
 * description, GIF and video. The click listeners, the countdown callbacks and onPause talk to
 * each other only through pausedFlag, skipFlag, remainingMillis and timer. A raised flag makes the
 * next tick cancel its countdown, and Continue later restarts from remainingMillis. The left arrow
 * leaves for ExerciseTimerFragment2 and the right arrow for ExerciseTimerFragment3, and each
 * raises both flags first.
 */
package app.pause;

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

import app.exercise.timer.ExerciseTimerFragment2;
import app.exercise.timer.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment3 extends Fragment {

    private SharedPreferences prefs;
    /**
     * Every countdown here is given this interval, so a flag change takes effect within one tick.
     */
    private static final int TICK_INTERVAL = 100;

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int totalSeconds;
    /**
     * Every tick checks this flag and cancels its own timer when the flag is set. Continue also
     * cancels the old countdown, held in timer, before starting a new one.
     */
    private boolean pausedFlag = false;
    /**
     * Kept so that the next countdown to start cancels this one first, leaving one countdown in
     * charge of the views.
     */
    private TickCountdownTimer timer;
    /**
     * Only the arrows raise it, so a countdown ending after they navigate cannot replace the
     * fragment again.
     */
    private boolean skipFlag = false;
    /**
     * Time left at the last accepted tick. It is the starting length of any countdown Continue
     * creates, and 0 before the first tick.
     */
    private long remainingMillis = 0;

    String leftLabel, title, description, gifUrl, videoUrl;
    private SpeechHelper speech = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks leafLabel; the rest describe the exercise shown here and are also
        // sent to the detail screen.
        leftLabel = EstMusc01.exercise8Title;
        title = EstMusc01.exercise9Title;
        description = EstMusc01.exercise9Desc;
        gifUrl = EstMusc01.gif9Url;
        videoUrl = EstMusc01.video9Url;

        TextView textView = rootView.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads and decodes gifUrl off the main thread and sets the result on the
        // GifImageView.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView iv = rootView.findViewById(R.id.ejer9);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN, the icon's opaque pixels take color_rojo_dark and its shape is unchanged.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Edits the params object in place before the first layout, so the 100-pixel height
        // applies without a relayout call.
        params.height = 100;

        // Copies captured by the listener, which fixes the extras to the values loaded above.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The detail screen freezes the rest. After returning, onStart animates the GIF
                // again, but the countdown waits for Continue.
                pausedFlag = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if restSeconds does not parse as an integer.
        totalSeconds = Integer.parseInt(EstMusc01.restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the other side as it empties.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // For example, a restSeconds of 45 gives 45000 ms.
        final long REST_MILLIS = totalSeconds * 1000;

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                pausedFlag = true;
                // "voz" controls all speech on this screen and is treated as true when unset.
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speech.speak(message);
                }
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausedFlag = true;
                // Setting both flags before navigating makes the old countdown cancel on its next
                // tick and makes its onFinish return without acting.
                skipFlag = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(leftLabel);
                }
                // Only the left arrow goes to ExerciseTimerFragment2; the right arrow and both
                // countdown finishes go to ExerciseTimerFragment3.
                replaceFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausedFlag = true;
                skipFlag = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                replaceFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speech.speak(message);
                }
                gifView.startAnimation();
                pausedFlag = false;
                // Both flags must be false before the start below, or the first tick would cancel
                // the new countdown.
                skipFlag = false;

                // Starts from remainingMillis; a 45-second rest paused at 31800 ms resumes with
                // 31800 ms left.
                TickCountdownTimer countdownTimer = new TickCountdownTimer(remainingMillis, TICK_INTERVAL) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (!pausedFlag && !skipFlag) {
                            // Truncating division: 31800 ms shows 31, and the final 999 ms show 0.
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the rest time still left
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved only on accepted ticks, so after a pause it matches the
                            // displayed second.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (pausedFlag || skipFlag) {
                            return;
                        }
                        // This finish skips the alert, the spoken title and the emptying of the
                        // bar that the first countdown does.
                        replaceFragment(new ExerciseTimerFragment3());
                    }
                };

                // The stored countdown is cancelled before the new one is kept, so pressing
                // Continue again does not leave two countdowns running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countdownTimer;
                countdownTimer.start();
            }
        });

        TickCountdownTimer countdownTimer = new TickCountdownTimer(REST_MILLIS, TICK_INTERVAL) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // When a flag is set, the tick cancels its countdown and leaves the views and
                // remainingMillis unchanged.
                if (!pausedFlag && !skipFlag) {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the rest time still left
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (pausedFlag || skipFlag) {
                    return;
                }
                // "pito" controls the alert sound and defaults to true. The alert and the spoken
                // title come before the swap.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                // A last tick can leave a small value, for example 1 at 450 ms left of 45 s, so
                // the bar is set to 0 here.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment3());
            }
        };

        // Null for a new instance. It matters only if this instance builds its view again while
        // still holding an older countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return rootView;
    }

    @Override public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops at its next tick whenever the fragment leaves the foreground;
        // onStart does not undo this.
        pausedFlag = true;
    }

    @Override public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown still waits for Continue.
        gifView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container through the parent fragment manager without a back-stack
     * entry. commit schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment subFragment) {
        FragmentTransaction trx = getParentFragmentManager().beginTransaction();
        trx.replace(R.id.content_main, subFragment);
        trx.commit();
    }
}
