/*
 * Runs one timed exercise screen: it shows the WEnt07 entries ending in 07 with an animated GIF,
 * counts down a duration parsed from WEnt07.exerciseSeconds, and at zero plays an alert, announces
 * the next title and replaces itself in content_main. onCreateView wires every control and then
 * starts the first countdown through initTimer. The buttons and onPause never stop a timer
 * directly; they set paused or skipping, and each timer checks those flags on every tick and at
 * finish. remainingMillis, written on each tick, lets continuar build a replacement timer that
 * resumes where the last one stopped.
 */
package app.exercise2;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import app.exercise.pause29.ExercisePauseFragment;
import app.exercise.pause29.PauseFragmentThird;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment7 extends Fragment {

    /**
     * Views and helpers below are assigned in onCreateView; click handlers and timer callbacks
     * read them, so they are null until that method has run.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SharedPreferences preferences;

    private SpeechHelper voice = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; while true, a
     * timer cancels itself on its next tick and skips its finish step.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by left and right; the two flags are always tested together, so
     * either one alone halts the callbacks.
     */
    private boolean skipping = false;

    /**
     * Milliseconds left as of the last tick that got past the flag check; 0 until the first such
     * tick.
     */
    private long remainingMillis = 0;
    /**
     * Full duration in seconds; it sets the first timer's length and is the base of the progress
     * percentage.
     */
    private int totalSeconds;

    /**
     * Copied from WEnt07 in onCreateView; the first four go to the detail screen, and title and
     * nextTitle are also spoken.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt07.exerciseTitle07;
        description = WEnt07.exerciseDesc07;
        gifUrl = WEnt07.exerciseGif07;
        videoUrl = WEnt07.exerciseVideo07;
        nextTitle = WEnt07.exerciseTitle08;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        //Gifs
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenEjer = rootView.findViewById(R.id.ejer7);
        imagenEjer.setImageResource(R.drawable.ic_tool_8);
        // Writes a pixel height straight into the view's current layout params before it is first
        // laid out.
        imagenEjer.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets paused, so the countdown halts on its next tick; after
                // returning it stays halted until continuar, since onResume restarts only the GIF.
                gifView.stopAnimation();
                paused = true;
                Intent datos = new Intent(getContext(), DetailActCls.class);
                datos.putExtra("titulo", title);
                datos.putExtra("desc", description);
                datos.putExtra("gif", gifUrl);
                datos.putExtra("video", videoUrl);

                startActivity(datos);
            }
        });

        // The voz and pito switches are read from the default shared preferences; each counts as
        // on when its key is absent, because both reads default to true.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number,
        // and then the view is never returned.
        totalSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags are cleared before the new timer is built, so its first tick does not
                // see paused and cancel itself at once.
                paused = false;
                skipping = false;

                // A new timer starts from the time saved at the last tick. The old timer is
                // cancelled before the new one starts.
                long timeLeft = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        goToNextStep();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continuar cancels the held timer from outside. Each one polls these
                        // flags and cancels itself on its next tick, within about 100 ms.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        // Integer division truncates: 29950 ms left shows 29, and the last partial
                        // second shows 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the total
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        // With totalSeconds 30 the divisor is 300, so 15000 ms left gives 50 and
                        // 30000 gives 100.
                        progressBar.setProgress(progress);
                        // Saved only after the flag check, so a cancelled timer leaves the value
                        // of its last live tick for continuar.
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String w = getResources().getString(R.string.sn_weiter);
                    voice.speak(w);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer object is left in place; setting paused makes it cancel itself within
                // one tick, and remainingMillis keeps its last value.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    voice.speak(p);
                }
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the old timer neither keeps ticking nor
                // calls goToNextStep when it runs out.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // Speaks the current title, whereas right and goToNextStep speak nextTitle.
                    voice.speak(p + title);
                }
                // Left leads to PauseFragmentThird; right and a finished countdown both lead to
                // ExercisePauseFragment.
                openFragment(new PauseFragmentThird());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    voice.speak(p + nextTitle);
                }
                openFragment(new ExercisePauseFragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation draws the bar from the opposite end, so it empties toward that side
        // as progress falls.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Created after every handler is attached and before initTimer; the handlers and
        // goToNextStep all call voice.speak.
        voice = new SpeechHelper();
        voice.init(getContext());

        // Started last, after progressBar and timerText are assigned, because every tick writes to
        // both.
        initTimer();

        return rootView;
    }

    /**
     * Starts a full-length countdown, cancelling any existing timer first so two never run at
     * once; with totalSeconds 45 it is built with 45000 ms and an interval of 100.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // A timer that reaches zero after a pause, the info screen or a skip does nothing;
                // continuar or the next screen takes over.
                if (paused || skipping) {
                    return;
                }
                goToNextStep();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time as a percentage of the total
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                // As in continuar's timer, totalSeconds 60 gives divisor 600, so 6000 ms left
                // shows 10 percent.
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();
    }

    /**
     * Reached only from a timer's finish step with neither flag set: it empties the bar, beeps if
     * pito is on, speaks the next title if voz is on, then swaps fragments.
     */
    private void goToNextStep() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String p = getResources().getString(R.string.pausa);
            voice.speak(p + nextTitle);
        }
        openFragment(new ExercisePauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // While the screen is in the background the running countdown cancels itself on its next
        // tick; it restarts only through continuar.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main through the parent fragment manager; commit schedules
     * the change rather than running it at once, and no back-stack entry is added.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
