/*
 * Runs one timed exercise screen: it shows exercise 15's title and GIF from PainEnt04, counts down
 * PainEnt04.exerciseSeconds on a text readout and a progress bar, and when time runs out it sounds
 * an alert, speaks and swaps in EndFragment. The buttons, lifecycle callbacks and timers share the
 * paused and leaving flags and remainingMillis. Pausing only sets a flag, which the timer acts on
 * at its next tick. The left button leaves early for ExercisePauseFragmentF, and the right button
 * is hidden.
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

import app.pause5.ExercisePauseFragmentF;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    String title, description, gifUrl, videoUrl;
    /**
     * Parsed once in onCreateView. It sets the first timer's length and the progress divisor, so
     * it must be nonzero, or any tick would throw ArithmeticException.
     */
    private int durationSeconds;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;
    /**
     * A running countdown checks paused and leaving on every tick and cancels itself once either
     * is set. Resuming always starts a new timer, cancelling the old one, and never restarts it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * Written only by a tick that finds both flags clear. It starts at 0, so a Continue tap before
     * the first tick builds a timer of 0 ms.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle15;
        description = PainEnt04.exerciseDesc15;
        gifUrl = PainEnt04.exerciseGif15;
        videoUrl = PainEnt04.exerciseVideo15;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView guia = rootView.findViewById(R.id.ejer15);
        int tamano = 100;
        guia.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so 100 here means 100 px whatever the screen density.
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
                // Setting paused makes the running timer cancel itself at its next tick, so the
                // countdown stays stopped while DetailActCls is open; only Continue restarts it.
                paused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titleValue);
                info.putExtra("desc", descriptionValue);
                info.putExtra("gif", gifValue);
                info.putExtra("video", videoValue);
                startActivity(info);
            }
        });

        // This is read before any click can arrive. The buttons and onTimerFinished check the voz
        // and pito keys, and each defaults to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if exerciseSeconds is not a plain integer string, before
        // any timer exists.
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds); // In seconds

        ((ImageView)rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Continue starts a fresh timer from the last saved tick. If it is tapped while a
                // timer is still running, that timer is cancelled first, so only one counts
                // down.
                long msInFuture = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(msInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With durationSeconds = 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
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
                // voiceSpeaker is created later in onCreateView, but clicks are handled only after
                // onCreateView returns, so it is set by the time this runs.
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
                paused = true;
            }
        });
        ((ImageView)rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set so that neither a pending tick nor a late onFinish touches
                // the views or starts a second transition after the replace.
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + title);
                }
                replaceFragment(new ExercisePauseFragmentF());
            }
        });
        ((ImageView)rootView.findViewById(R.id.right)).setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // The product is computed in int and then widened to long; 45 seconds gives 45000 ms.
        long msInFuture = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(msInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Integer division truncates, so 14950 ms left shows 14 and the last second
                    // shows 0.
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
                // A countdown that ends while paused or leaving must not move to EndFragment,
                // because the user has stopped or already left.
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
     * Reached only from an onFinish with both flags clear. It zeroes the bar, shows the end text,
     * stops the GIF, alerts and speaks as the preferences allow, then shows EndFragment.
     */
    private void onTimerFinished() {
        int progress = 0;
        progressBar.setProgress(progress);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.end);
            voiceSpeaker.speak(text1);
        }
        replaceFragment(new EndFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Any lifecycle pause, such as opening DetailActCls or leaving the app, halts the
        // countdown at its next tick until Continue is tapped.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. paused stays set, so after returning the GIF plays
        // while the countdown stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main through the parent fragment manager, with no back-stack
     * entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
