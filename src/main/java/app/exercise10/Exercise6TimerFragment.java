/*
 * Shows the sixth exercise with a countdown. onCreateView reads its strings from WEnt09, loads the
 * animation, wires the info, play, pause, previous and next controls, and starts a timer of
 * WEnt09.exerciseSeconds seconds. All countdowns share the paused and leaving flags, which each
 * one checks per tick before cancelling itself; play resumes by starting a new TickCountdownTimer
 * from remainingMillis. Finishing unpaused or pressing next moves to ExercisePauseThreeFragment,
 * and previous returns to ExercisePauseTwoFragment. Speech follows the voz preference and the
 * alert follows pito, both defaulting to true.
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

import app.exercise.pause4.ExercisePauseThreeFragment;
import app.exercise.pause4.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise6TimerFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * Configured seconds for the exercise. Because each tick divides by durationSeconds * 10, it
     * must not be 0.
     */
    private int durationSeconds;
    /**
     * Becomes true through pause, info, previous, next or onPause, and false only through play. A
     * countdown that ticks while it is true cancels.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by previous and next ahead of the swap, so a remaining countdown neither draws nor
     * finishes into another transaction.
     */
    private boolean leaving = false;
    /**
     * Holds the time left at the last drawing tick and seeds every resumed countdown. It remains 0
     * before the first tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;
    String title, description, gifUrl, videoUrl, spokenText;

    public Exercise6TimerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt09.exerciseTitle6;
        description = WEnt09.exerciseDesc6;
        gifUrl = WEnt09.exerciseGif6;
        videoUrl = WEnt09.exerciseVideo6;
        // spokenText is exerciseTitle7. The pausa string is spoken with it whenever this screen
        // gives way to ExercisePauseThreeFragment.
        spokenText = WEnt09.exerciseTitle7;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals let the anonymous info listener send these values as extras.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        ImageView iv = view.findViewById(R.id.ejer6);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Editing the params in place before the first layout applies the new pixel height when
        // the icon is measured.
        params.height = 100;

        LinearLayout il = view.findViewById(R.id.info);
        // The details screen pauses the countdown via paused. On return, onStart restarts only the
        // animation, and play is needed to continue counting.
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
        // Integer.parseInt throws NumberFormatException if exerciseSeconds holds anything but an
        // integer.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // Every timer reads these same flags, so the held older timer is cancelled below
                // before the new one starts, rather than continuing alongside it.
                leaving = false;
                // Taken before the old timer is cancelled, so counting resumes from the last
                // displayed value.
                long remaining = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Same tick and finish logic as the first countdown, but it starts at the
                // remainder. Progress is still scaled by the full duration, so the bar continues
                // unbroken.
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full length still to go. For example, 40 seconds
                            // configured and 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // A flag from pause, info, onPause, previous or next stops the
                            // countdown here, leaving remainingMillis at the last shown value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Skips the alert and the swap when paused or leaving, since the screen
                        // may already have been replaced.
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
                        replaceFragment(new ExercisePauseThreeFragment());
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
                // Pausing relies on the following tick seeing this flag and cancelling.
                paused = true;
            }
        });

        ImageView prevButton = view.findViewById(R.id.left);
        // Previous speaks this exercise's own title. It sets both flags beforehand, so no
        // finishing countdown triggers a second swap.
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
                replaceFragment(new ExercisePauseTwoFragment());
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
                replaceFragment(new ExercisePauseThreeFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the far end as its value drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // A countdown kept from an earlier view of this instance is cancelled before the
        // full-length one starts.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs the whole duration at a 100 ms tick. For example, 40 seconds
        // gives 40000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Integer division floors to whole seconds, so 9999 ms shows 9.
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
                replaceFragment(new ExercisePauseThreeFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown cancels on its next tick, and only play starts it again.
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
     * Commits a replace of content_main through the parent fragment manager. Since no back-stack
     * entry is added, Back does not undo it.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
