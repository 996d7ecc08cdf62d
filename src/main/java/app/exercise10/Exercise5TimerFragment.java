/*
 * Drives the fifth exercise's timed screen. onCreateView takes the title, description, animation
 * and video from WEnt09, attaches the control listeners, and starts a countdown whose length is
 * WEnt09.exerciseSeconds. Each TickCountdownTimer checks the shared paused and leaving flags on
 * every tick and cancels itself when one is set; play then creates a fresh timer starting at
 * remainingMillis. When a countdown finishes unpaused, or next is pressed,
 * ExercisePauseTwoFragment replaces this screen, while previous goes to ExercisePauseOneFragment.
 * The voz and pito preferences, both true when absent, gate the speech and the alert.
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
import app.exercise.pause4.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise5TimerFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * Length of the exercise in seconds. Ticks divide by durationSeconds * 10, so a value of 0
     * cannot work.
     */
    private int durationSeconds;
    /**
     * True after pause, info, previous, next or onPause, and false again only after play. Ticks
     * that see it true cancel their countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by previous and next before the screen is swapped, so a lingering countdown
     * stays silent and does not replace the fragment again.
     */
    private boolean leaving = false;
    /**
     * Last remaining time written by a tick, used as the length of each resumed countdown. It is 0
     * until the first such tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;
    String title, description, gifUrl, videoUrl, spokenText;

    public Exercise5TimerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt09.exerciseTitle5;
        description = WEnt09.exerciseDesc5;
        gifUrl = WEnt09.exerciseGif5;
        videoUrl = WEnt09.exerciseVideo5;
        // spokenText is exerciseTitle6, announced after the pausa string whenever this screen
        // moves on to ExercisePauseTwoFragment.
        spokenText = WEnt09.exerciseTitle6;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured as finals for the anonymous info listener, which sends them as extras.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        ImageView iv = view.findViewById(R.id.ejer5);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // The height, in pixels, is written into the existing params before layout, so it takes
        // effect at first measure without a new setLayoutParams call.
        params.height = 100;

        LinearLayout il = view.findViewById(R.id.info);
        // Showing the details stops the countdown through paused. Returning runs onStart, which
        // restarts only the animation; the count resumes on play.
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
        // A non-integer exerciseSeconds makes Integer.parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // The flags are shared by all timer instances, so any timer that has not cancelled
                // yet is cancelled here before a fresh one starts.
                leaving = false;
                // Captured before cancelling, so the new count continues from the value last
                // shown.
                long remaining = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Built like the initial countdown, but its length is the remainder while progress
                // still divides by the full duration. The bar therefore continues from where it
                // stopped.
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction left in hundredths. For example, 20 seconds configured with
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Any flag set by pause, info, onPause, previous or next ends the
                            // countdown here, and remainingMillis is left at the last shown value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // When paused or leaving, the finish must stay silent and must not replace
                        // the fragment a second time.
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
                        replaceFragment(new ExercisePauseTwoFragment());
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
                // Pause relies on the next tick seeing this flag and cancelling.
                paused = true;
            }
        });

        ImageView prevButton = view.findViewById(R.id.left);
        // Previous announces this exercise's own title and sets both flags first, so no later
        // finish swaps the screen again.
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
                replaceFragment(new ExercisePauseOneFragment());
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
                replaceFragment(new ExercisePauseTwoFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains from the other end as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Cancels a countdown left in the field when onCreateView runs again on the same instance.
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown spans the whole duration at a 100 ms tick. For example, 20 seconds
        // gives 20000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Whole seconds via integer division, so 4999 ms left shows 4.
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
                replaceFragment(new ExercisePauseTwoFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown halts on its next tick, and the screen stays paused until play is pressed.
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
     * Puts the given fragment into content_main through the parent fragment manager. Without
     * addToBackStack, Back does not bring this screen back from that swap.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
