/*
 * Runs the timed screen for exercise 3 of PainEnt04, with its title, its GIF, a countdown over
 * exerciseSeconds on a text readout and a progress bar, and spoken cues gated by the voz and pito
 * preferences. The buttons, timers and lifecycle callbacks coordinate through the paused and
 * leaving flags and remainingMillis. Pausing sets a flag that the timer obeys on its next tick,
 * and Continue replaces the timer with one that starts at remainingMillis. The left button moves
 * to ExercisePauseFragmentH. The right button and a completed countdown both move to
 * PausePainFragment4 and announce exercise 4's title.
 */
package app.exercise17;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import app.pause5.ExercisePauseFragmentH;
import app.pause5.PausePainFragment4;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerThirdFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * nextTitle is exercise 4's title; title, description, gifUrl and videoUrl come from exercise
     * 3.
     */
    String title, description, gifUrl, videoUrl, nextTitle;
    /**
     * Drives both the first timer's length and the progress divisor; a value of zero would make
     * any tick throw ArithmeticException.
     */
    private int durationSeconds;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;
    private boolean paused = false;
    /**
     * Null until onCreateView builds the first timer. If onCreateView runs again on this instance,
     * the older timer held here is cancelled first.
     */
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * Set only by ticks that find both flags clear. It is still 0 before the first tick, when a
     * Continue tap would build a 0 ms timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle3;
        description = PainEnt04.exerciseDesc3;
        gifUrl = PainEnt04.exerciseGif3;
        videoUrl = PainEnt04.exerciseVideo3;
        nextTitle = PainEnt04.exerciseTitle4;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView guia = rootView.findViewById(R.id.ejer3);
        int tamano = 100;
        guia.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so 100 means 100 px regardless of density.
        guia.getLayoutParams().height = tamano;

        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        LinearLayout in = (LinearLayout) rootView.findViewById(R.id.info);
        in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown halts at its next tick while DetailActCls is shown; only Continue
                // restarts it.
                paused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titleValue);
                info.putExtra("desc", descriptionValue);
                info.putExtra("gif", gifValue);
                info.putExtra("video", videoValue);
                startActivity(info);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if exerciseSeconds is not an integer string.
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds); // In seconds

        ((ImageView)rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Resumes from the last recorded tick. Each tap creates another timer after
                // cancelling the previous one, so two taps in a row leave one timer running.
                long msInFuture = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(msInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds = 60 the divisor is 600: 60000 ms left gives
                            // 100, 30000 ms gives 50, and near the end the value reaches 0.
                            int progressMs = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressMs);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Stop the timer if paused or leaving
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                // voiceSpeaker is assigned later in onCreateView, yet clicks are only dispatched
                // after it returns, so it is ready here.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
            }
        });

        ((ImageView)rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }
                // No timer call is made here. The next tick sees the flag and cancels, and
                // remainingMillis keeps the last running value.
                paused = true;
            }
        });
        ((ImageView)rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting leaving as well keeps a pending tick or a late onFinish from touching
                // the views or replacing the fragment again.
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + title);
                }
                // Goes to ExercisePauseFragmentH, the fragment the exercise-2 screen reaches when
                // it finishes, and announces the current title.
                replaceFragment(new ExercisePauseFragmentH());
            }
        });
        ((ImageView)rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the next exercise, matching both the cue and the destination of
                    // onTimerFinished.
                    voiceSpeaker.speak(text + nextTitle);
                }
                replaceFragment(new PausePainFragment4());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties from the other end as progress
        // drops.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Int arithmetic happens before widening: 25 seconds gives 25000 ms.
        long msInFuture = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(msInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Truncating division: 2500 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressMs = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progressMs);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Stop the timer if paused or leaving
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or exit must not announce or navigate.
                if (paused || leaving) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Called only when the countdown ends unpaused. It zeroes the bar, leaves the text and GIF
     * unchanged, alerts and announces exercise 4 as the preferences allow, then hands over to
     * PausePainFragment4.
     */
    private void onTimerFinished() {
        int progress = 0;
        progressBar.setProgress(progress);
        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(text + nextTitle);
        }
        replaceFragment(new PausePainFragment4());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the app or opening the details pauses the countdown here; coming back needs a
        // Continue tap.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes. paused stays set, so the countdown waits for Continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
