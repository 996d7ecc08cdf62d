/*
 * Runs one timed exercise screen. onCreateView loads the exercise text and animation from static
 * fields of WEnt09, wires the info, play, pause, previous and next controls, and starts a
 * countdown of WEnt09.exerciseSeconds seconds. Every countdown reads the shared paused and leaving
 * flags on each tick and cancels itself once either is set, so pausing only sets a flag, and
 * resuming builds a new TickCountdownTimer from remainingMillis. A countdown that finishes
 * unpaused, or a press on next, swaps in ExercisePauseOneFragment, while previous swaps in
 * ExercisePauseFragmentC. Spoken cues and the alert sound each depend on a boolean preference that
 * defaults to true.
 */
package app.exercise10;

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

import app.exercise.pause4.ExercisePauseOneFragment;
import app.exercise.pause4.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise4TimerFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * Full exercise length in seconds, parsed in onCreateView. It must be nonzero, because every
     * tick divides by durationSeconds * 10.
     */
    private int durationSeconds;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by the play button. While
     * it is true, a running countdown cancels itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by previous and next, just before the fragment is replaced. A countdown still alive
     * then neither updates the views nor finishes into a second replacement.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last tick that updated the views, and the start value for every
     * resumed countdown. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;
    String title, description, gifUrl, videoUrl, spokenText;

    public Exercise4TimerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt09.exerciseTitle4;
        description = WEnt09.exerciseDesc4;
        gifUrl = WEnt09.exerciseGif4;
        videoUrl = WEnt09.exerciseVideo4;
        // spokenText is exerciseTitle5. It is appended to the pausa string whenever this screen
        // hands over to ExercisePauseOneFragment.
        spokenText = WEnt09.exerciseTitle5;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies let the anonymous info listener pass the values current at this point as
        // extras.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        ImageView iv = view.findViewById(R.id.ejer4);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // The params object is changed in place before the first layout, so the new height, in
        // pixels, applies when the view is first measured.
        params.height = 100;

        LinearLayout il = view.findViewById(R.id.info);
        // Opening the details screen sets paused, so the countdown cancels on its next tick.
        // onStart restarts the animation on return but not the countdown, which waits for play.
        il.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer,
        // which aborts view creation.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // Clearing both flags lets the new timer tick. Any older timer is cancelled first,
                // because all timers share these flags and it would otherwise tick again.
                leaving = false;
                // Read before the old timer is cancelled, so the resume starts from the last
                // displayed remainder.
                long remaining = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Same tick logic as the first countdown. It starts from the remainder but still
                // divides by the full durationSeconds, so the bar resumes at the fraction it last
                // showed.
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as hundredths of the full length. With 30 seconds
                            // configured and 15000 ms left, 15000 / (30 * 10) gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Reached once pause, info, onPause, previous or next has set a flag.
                            // remainingMillis keeps the last shown value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // A countdown ending while paused or leaving must not alert or swap
                        // screens, since previous or next may already have replaced this fragment.
                        if (paused || leaving) {
                            return;
                        }
                        progressBar.setProgress(0);

                        // Play the alert sound
                        if (prefs.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }

                        // Speak a message when the time is up
                        if (prefs.getBoolean("voz", true)) {
                            String spokenMessage = getResources().getString(R.string.pausa);
                            speaker.speak(spokenMessage +  spokenText);
                        }

                        // Replace the current fragment with another fragment
                        replaceFragment(new ExercisePauseOneFragment());
                    }
                };
                timer.start();

                // Speak a message when the timer resumes
                if (prefs.getBoolean("voz", true)) {
                    String spokenMessage = getResources().getString(R.string.sn_weiter);
                    speaker.speak(spokenMessage);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Speak a message when the timer is paused
                if (prefs.getBoolean("voz", true)) {
                    String spokenMessage = getResources().getString(R.string.sn_pause);
                    speaker.speak(spokenMessage);
                }
                // Pause only sets the flag. The countdown notices on its next tick and stops.
                paused = true;
            }
        });

        ImageView prevButton = view.findViewById(R.id.left);
        // Previous speaks this exercise's own title, not spokenText. Both flags are set first, so
        // the countdown cannot finish into a second transaction.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String spokenMessage = getResources().getString(R.string.pausa);
                    speaker.speak(spokenMessage + title);
                }
                // Replace the current fragment with another fragment
                replaceFragment(new ExercisePauseFragmentC());
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String spokenMessage = getResources().getString(R.string.pausa);
                    speaker.speak(spokenMessage + spokenText);
                }
                // Replace the current fragment with another fragment
                replaceFragment(new ExercisePauseOneFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes a falling progress value empty it from the opposite
        // end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // If onCreateView runs again on this instance, the countdown from the earlier view is
        // cancelled before a full-length one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the whole duration. For example, 30 seconds gives 30000 ms at
        // a 100 ms tick.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Integer division shows whole seconds rounded down, so 14999 ms shows 14.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                progressBar.setProgress(0);

                // Play the alert sound
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                // Speak a message when the time is up
                if (prefs.getBoolean("voz", true)) {
                    String spokenMessage = getResources().getString(R.string.pausa);
                    speaker.speak(spokenMessage + spokenText);
                }

                // Replace the current fragment with another fragment
                replaceFragment(new ExercisePauseOneFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding stops the countdown at its next tick, and nothing restarts it but the play
        // button.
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
     * Replaces whatever sits in content_main via the parent fragment manager. No back-stack entry
     * is added, so Back does not undo this swap.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
