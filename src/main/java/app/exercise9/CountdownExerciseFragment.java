/*
 * Drives the timed screen for the CoolEnt04 entry numbered 14, with entry 15 as the one announced
 * next. It loads the entry's GIF, counts down CoolEnt04.timeExercise seconds in 100 ms ticks, and
 * mirrors the time left in a text field and a progress bar. Pause, info, skip and onPause never
 * stop the timer themselves; they set paused or skipped, and the timer cancels itself on its next
 * tick. Resume starts a replacement timer from remainingMillis. Running out of time or pressing
 * right leads to PauseFragmentThree, and pressing left leads to PauseFragmentTwo.
 */
package app.exercise9;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import exercise.pause.PauseFragmentThree;
import exercise.pause.PauseFragmentTwo;
import com.bumptech.glide.Glide;

public class CountdownExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole-second exercise length; ticks divide by seconds * 10 to get the progress value.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voiceGuide = null;
    /**
     * True after pause, info, left, right or onPause; only resume sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the screen was left through left or right, so a late onFinish cannot run the
     * finish path as well.
     */
    private boolean skipped = false;
    /**
     * Last time left written by an unflagged tick; it is the starting point of the next resume.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    /**
     * Only an onFinish with both flags clear gets here. The pito preference gates the alert and
     * the voz preference gates the speech, and each counts as enabled when absent.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            voiceGuide.speak(getResources().getString(R.string.pausa) + nextTitle);
        }

        // Also the right button's target, so skipping forward and finishing end on the same
        // screen.
        replaceFragment(new PauseFragmentThree());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt04.title14;
        description = CoolEnt04.desc14;
        gifUrl = CoolEnt04.gifUrl14;
        videoUrl = CoolEnt04.videoUrl14;
        // Used only when announcing a forward move, never shown on this screen.
        nextTitle = CoolEnt04.title15;
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        // Show GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies that the info button's listener puts into its intent.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;

        // Set image
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height of 100 pixels, applied to the layout params before the view is first laid out.
        imageView.getLayoutParams().height = 100;

        // Info button
        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening details pauses the run; coming back does not resume it.
                paused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", detailTitle);
                infoIntent.putExtra("desc", detailDesc);
                infoIntent.putExtra("gif", detailGif);
                infoIntent.putExtra("video", detailVideo);
                startActivity(infoIntent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric value makes Integer.parseInt throw NumberFormatException during view
        // creation.
        seconds = Integer.parseInt(CoolEnt04.timeExercise);

        // Continue
        final ImageView resumeBtn = view.findViewById(R.id.continuar);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags are cleared so the new timer's first tick does not cancel it at once.
                paused = false;
                skipped = false;

                long millisLeft = remainingMillis;
                // A fresh timer is made for each resume. The old one is cancelled first, so a
                // quick pause and resume cannot leave two timers writing
                // remainingMillis. If no tick has run yet, remainingMillis is still 0.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisLeft) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Truncating division: 1500 ms left displays 1, and anything under 1000
                        // displays 0.
                        timerText.setText(String.valueOf(millisLeft / 1000));
                        // With seconds = 45 and 9000 ms left, 9000 / 450 = 20, so the bar runs
                        // from 100 at the start to 0.
                        int progress = (int) (millisLeft / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisLeft;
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

                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Pause
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops the countdown; the held timer keeps running until its next
                // tick sees paused.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        // Left button
        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the old timer cancels on its next tick
                // and its onFinish returns early.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    // The current title is announced when stepping back, unlike the forward paths,
                    // which announce nextTitle.
                    voiceGuide.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new PauseFragmentTwo());
            }
        });

        // Right button
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Announces the next title and takes the finish path's destination without waiting
                // for the countdown.
                if (prefs.getBoolean("voz", true)) {
                    voiceGuide.speak(getResources().getString(R.string.pausa) + nextTitle);
                }
                replaceFragment(new PauseFragmentThree());
            }
        });

        // Progress
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the fill from the opposite end as progress shrinks.
        progressBar.setRotation(180);

        // Timer text
        timerText = view.findViewById(R.id.timer);

        // Voice
        voiceGuide = new SpeechHelper();
        // Initialised before the first timer starts, since onFinish and the buttons speak through
        // it.
        voiceGuide.init(getContext());

        // Start timer
        long startTimeMillis = seconds * 1000;

        // The field survives when the view is rebuilt for the same fragment instance; cancelling
        // keeps an old countdown from running alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown from seconds * 1000 ms, ticking every 100 ms.
        timer = new TickCountdownTimer(startTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how pause and skip stop a timer. Pausing never cancels the held
                // timer, so cancel happens here on the next 100 ms tick.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                // Written after the flag check, so a paused tick never changes the resume point.
                remainingMillis = millisUntilFinished;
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
        // A lifecycle pause flags the countdown as paused; onStart restarts only the animation, so
        // the user must tap resume.
        paused = true;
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

    /**
     * Replaces the content_main container's fragment in the parent manager without addToBackStack,
     * so Back does not lead back here. The commit runs asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
