/*
 * Runs the timed screen for the last exercise of the CoolEnt03 sequence (slot 15). It shows the
 * exercise's title and GIF, counts down CoolEnt03.exerciseSeconds on a TickCountdownTimer, and
 * mirrors the time left in a text view and a reversed progress bar. The flags paused and skipping
 * are shared by the click handlers, onPause and both timer instances: setting either one makes a
 * running timer cancel itself on its next tick and makes onFinish return early. remainingMillis
 * keeps the last running value so the continue button can build a new timer from it. When the
 * countdown runs out, onTimerFinished shows the end text, gives optional audio cues and swaps in
 * FinalFragment; the back arrow goes to PausePageThreeFragment, and the forward arrow is hidden.
 */
package app.exercise.timer2;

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

import app.exercise.pause.PausePageThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseEndFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Length of one full countdown in seconds, parsed from CoolEnt03.exerciseSeconds. It is also
     * the divisor base for the progress value, so the bar reads 100 when a full countdown starts.
     */
    private int durationSeconds;
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, the back arrow and onPause. Only the continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the back arrow, together with paused, so a callback that arrives after the
     * fragment was replaced never reaches onTimerFinished.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     * It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

    String desc;
    String titulo;
    String gifUrl;
    String videoUrl;


    /**
     * Reached only from onFinish when neither flag is set. It clears the bar, puts the end string
     * in place of the digits and freezes the GIF before the audio cues and navigation.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(zalvalin.backpainreliefexercises.straightposture.R.string.end);
        gifView.stopAnimation();
        // Both audio switches default to true, so the cue plays when the preference was never
        // stored.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.end);
            voice.speak(translatedText);
        }
        // FinalFragment takes over R.id.content_main; the transaction is only scheduled here, not
        // applied at once.
        replaceFragment(new FinalFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data comes from static fields of CoolEnt03, not from fragment arguments, so
        // every instance shows slot 15.
        titulo = CoolEnt03.exerciseTitle15;
        desc = CoolEnt03.exerciseDesc15;
        gifUrl = CoolEnt03.exerciseGif15;
        videoUrl = CoolEnt03.exerciseVideo15;


        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies for the info listener, holding the values read above.
        final String titleText = titulo;
        final String descriptionText = desc;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params =  ejer15.getLayoutParams();

        // The inflated view has not been laid out yet, so changing its existing params object is
        // enough for the 100 px height to apply on first layout.
        params.height = 100;

        LinearLayout linear = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first. On return, onStart restarts only
        // the GIF, so the timer stays halted until continue is pressed.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleText);
                intent.putExtra("desc",descriptionText);
                intent.putExtra("gif",gifLink);
                intent.putExtra("video",videoLink);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the string is not a plain integer.
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume: clears both flags, cancels any existing timer so two timers never write to the
        // same views, then starts a new one from remainingMillis.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                long timeToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToResume, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            long secondsLeft = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(secondsLeft));
                            // Percentage of the full duration still left. With durationSeconds =
                            // 30 the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and
                            // 299 ms gives 0 through integer division.
                            int progressLeft = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressLeft);
                            // Stored only on unpaused ticks, so after a pause it still holds the
                            // value from before the pause.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // A timer also stops here, on the first tick after paused or skipping
                            // is set.
                            cancel();
                        }
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    voice.speak(translatedText);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Stop gif when pause is clicked

                if (prefs.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    voice.speak(translatedText);
                }
                // Pause only raises the flag. The timer runs until its next tick cancels it, and
                // remainingMillis keeps the last unpaused value.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so the outgoing timer neither updates
                // views nor calls onTimerFinished.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // The spoken text is the string resource followed directly by this exercise's
                    // title, with no separator added.
                    voice.speak(translatedText + titulo);
                }
                replaceFragment(new PausePageThreeFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // With the forward arrow gone, an expired countdown is the only route to FinalFragment.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the value falls
        // from 100 to 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        // Full duration in milliseconds; for example, 30 s becomes 30000.
        long millis = durationSeconds * 1000;

        // timer is null on first creation. If the view is built again for the same instance, the
        // earlier timer is cancelled so only one timer drives the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    long secondsLeft = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secondsLeft));
                    int progressLeft = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progressLeft);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return view;

    }

    /**
     * Replaces whatever fills R.id.content_main by using the parent fragment manager; commit
     * schedules the change for later.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop gif
        // Leaving the screen pauses the countdown, and nothing restarts it without the continue
        // button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on every start, even while the countdown stays paused.
        gifView.startAnimation(); // Start gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Stop gif
    }
}
