/*
 * Runs the timed screen for exercise 2 of PainEnt04: its title, its GIF, a countdown over
 * exerciseSeconds on a text readout and a progress bar, and spoken cues gated by preferences. The
 * buttons, lifecycle callbacks and timers share the paused and leaving flags and remainingMillis.
 * A pause only sets a flag, the timer cancels itself on its next tick, and Continue rebuilds a
 * timer from remainingMillis. The left button goes to ExercisePauseFragmentG. The right button and
 * a completed countdown both go to ExercisePauseFragmentH and announce exercise 3's title.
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

import app.pause5.ExercisePauseFragmentG;
import app.pause5.ExercisePauseFragmentH;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerSecondFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * nextTitle is exercise 3's title, spoken by the right button and at completion. The other
     * four come from exercise 2 and feed the title view, the GIF and DetailActCls.
     */
    String title, description, gifUrl, videoUrl, nextTitle;
    /**
     * Must be nonzero: it is the base of the progress divisor, so a zero value would make any tick
     * throw ArithmeticException.
     */
    private int durationSeconds;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * Written only by a tick that finds both flags clear. It is 0 until the first tick, so a
     * Continue tap that early builds a 0 ms timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle2;
        description = PainEnt04.exerciseDesc2;
        gifUrl = PainEnt04.exerciseGif2;
        videoUrl = PainEnt04.exerciseVideo2;
        nextTitle = PainEnt04.exerciseTitle3;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView guia = rootView.findViewById(R.id.ejer2);
        int tamano = 100;
        guia.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so 100 is 100 px on every screen density.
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
                // Opening the details stops the countdown at its next tick. onPause would also set
                // this flag, and only Continue clears it.
                paused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titleValue);
                info.putExtra("desc", descriptionValue);
                info.putExtra("gif", gifValue);
                info.putExtra("video", videoValue);
                startActivity(info);
            }
        });

        // Assigned before any click can arrive; voz and pito each default to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer exerciseSeconds throws NumberFormatException here, before any timer
        // exists.
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds); // In seconds

        ((ImageView)rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // A fresh timer is started from the saved remaining time. The flags are cleared
                // first, and any timer still running is cancelled before the new one starts.
                long msInFuture = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(msInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds = 20 the divisor is 200: 20000 ms left gives
                            // 100 and 5000 ms gives 25, so the bar runs from 100 down to 0.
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
                // voiceSpeaker is created further down, but click handlers run only after
                // onCreateView returns, so it is set by now.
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
                // Only the flag changes here. The timer cancels on its next tick and keeps
                // remainingMillis at that earlier tick.
                paused = true;
            }
        });
        ((ImageView)rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set so that no pending tick or late onFinish touches the views or
                // triggers onTimerFinished after the replace.
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + title);
                }
                replaceFragment(new ExercisePauseFragmentG());
            }
        });
        ((ImageView)rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // This announces the next exercise, the same cue onTimerFinished gives, and it
                    // leads to the same ExercisePauseFragmentH.
                    voiceSpeaker.speak(text + nextTitle);
                }
                replaceFragment(new ExercisePauseFragmentH());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Computed in int and then widened to long: 40 seconds gives 40000 ms.
        long msInFuture = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(msInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Integer division truncates: 9999 ms left shows 9.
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
                // A countdown that ends while paused or after leaving must not start a second
                // transition.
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
     * Runs only from an onFinish with both flags clear. It leaves the readout text and GIF as they
     * are, zeroes the bar, plays the alert and announcement as the preferences allow, and then
     * moves to ExercisePauseFragmentH.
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
        replaceFragment(new ExercisePauseFragmentH());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Any lifecycle pause stops the countdown at its next tick, and returning does not resume
        // it until Continue is tapped.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // paused is left set, so on return the GIF plays while the countdown stays stopped.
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
