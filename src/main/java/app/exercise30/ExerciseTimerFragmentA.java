/*
 * Runs a timed screen for one exercise: it shows the title and animated GIF read from static
 * WaEnt05 fields and counts down a work period given in whole seconds, showing the time left as a
 * number and as a progress bar. One held TickCountdownTimer drives the count. Its callbacks share
 * the paused and skipping flags and remainingMillis with the buttons. Pause, the info panel and
 * onPause stop the count only by setting a flag, and Continue replaces the timer with one that
 * starts from remainingMillis. An unflagged finish runs onTimerFinished, which opens
 * FinalFragment, and the left button opens ExercisePauseFragmentOne instead.
 */
package app.exercise30;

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

import app.exercise.pause15.ExercisePauseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Whole seconds of work, parsed in onCreateView. Each tick divides by durationSeconds * 10, so
     * the value must not be 0.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    /**
     * Apart from Continue, which cancels the held timer, paused and skipping are how a running
     * timer is stopped: each tick checks them and cancels, so a timer is cancelled at most one
     * tick (100 ms) after a flag is set.
     */
    private boolean paused=false;
    /**
     * The timer that Continue and onCreateView cancel before replacing it. As a field it outlives
     * the view, unlike the widgets it writes to.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the left button, together with paused. Continue is the only place that clears
     * it.
     */
    private boolean skipping = false;
    String title,description,gifUrl,videoUrl;
    /**
     * Milliseconds left at the last tick that ran with no flag set. Continue starts its timer from
     * this value, so any time that passed after that tick is counted again. It stays 0 until a
     * tick stores a value.
     */
    private long remainingMillis=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The four exercise strings are read from static fields each time the view is created. The
        // info panel and the spoken cue use the copies held in these fields.
        title = WaEnt05.exerciseTitle15;

        description = WaEnt05.exerciseDesc15;

        gifUrl = WaEnt05.exerciseGif15;
        videoUrl = WaEnt05.exerciseVideo15;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the GIF once here. After that, onStart, onStop and the buttons only start or
        // stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals for the anonymous listener. They hold the values as read at this point.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView tool = view.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // The params object is changed in place before the first layout pass, so the height of 100
        // pixels (not dp) takes effect when the view is laid out.
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // Opening the detail screen stops the count at the next tick. Coming back does not
                // restart it; only Continue does.
                paused = true;

                // The detail activity receives the exercise as four string extras under the keys
                // below.
                Intent j = new Intent(getContext(), DetailActCls.class);

                j.putExtra("titulo",finalTitle);
                j.putExtra("desc",finalDescription);
                j.putExtra("gif",finalGifUrl);
                j.putExtra("video",finalVideoUrl);

                startActivity(j);
            }
        });

        // Obtain SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(
                getContext());

        // Work duration in seconds
        durationSeconds = Integer.parseInt(WaEnt05.workSeconds);

        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                // Both flags are cleared before the new timer exists; otherwise its first tick
                // would see a flag and cancel it.
                paused = false;
                skipping=false;

                // A new timer is started on every press, and any one already running is
                // cancelled first, so two presses without a pause in between leave one timer
                // to reach onTimerFinished.
                long adjustedMillis = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // Same callbacks as the first timer, but the count starts from remainingMillis
                // rather than the full duration.
                timer = new TickCountdownTimer(adjustedMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipping) {

                            cancel();

                        } else {

                            // Calcula el tiempo restante en segundos
                            long segundosRestantes = millisUntilFinished / 1000;

                            // Integer division truncates: 29,999 ms shows 29, and the last second
                            // shows 0.
                            timerText.setText(String.valueOf(segundosRestantes));

                            // Remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                            // With durationSeconds 30 the divisor is 300, so 30,000 ms left gives
                            // 100 and 15,000 ms gives 50.
                            progressBar.setProgress(progress);

                            // Stored only on unflagged ticks, so after a pause the value is the
                            // one from the last tick before it.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that runs out after a flag is set, before a tick has cancelled
                        // it, returns here without opening the next screen.
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                };
                timer.start();

                // Voice cues play unless the "voz" preference is false. A missing key counts as
                // true.
                if (preferences.getBoolean("voz", true)) {

                    String spokenText = getResources().getString(R.string.sn_weiter);

                    // speaker is assigned near the end of onCreateView. Clicks arrive only after
                    // the view is shown, so by then it is set.
                    speaker.speak(spokenText);

                }
            }
        });

        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                if(preferences.getBoolean("voz",true)){

                    String spokenText = getResources().getString(R.string.sn_pause);

                    speaker.speak(spokenText);

                }

                // Only the flag is set. The running timer cancels itself on its next tick, and
                // remainingMillis keeps the point to resume from.
                paused=true;

            }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced. The running timer then
                // cancels on its next tick, and its onFinish returns early instead of also opening
                // FinalFragment.
                paused=true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {

                    String pausetask = getResources().getString(R.string.pausa);

                    String titulo =  title;

                    // The pause string is joined directly to the title, with no separator added
                    // here.
                    final String spokenText = pausetask + titulo;

                    speaker.speak(spokenText);

                }

                Fragment fragmento = new ExercisePauseFragmentOne();              openFragment(fragmento);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Hidden, so from this screen only the left button and the timer's end open another
        // fragment.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side as the percentage falls.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first timer counts the full period; durationSeconds 30 gives 30,000 ms in 100 ms
        // steps. It is built after progressBar and timerText are assigned, because its ticks write
        // to both.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                    if (paused || skipping) {

                        cancel();

                    } else {
                        // Calcula el tiempo restante en segundos
                        long segundosRestantes = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(segundosRestantes));
                        // Int arithmetic: durationSeconds * 10 is an int and the quotient is cast
                        // to int. A duration of 0 would throw ArithmeticException here.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        // Non-null only if this instance has created a view before. That earlier timer is
        // cancelled so that two timers do not share the flags and widgets.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // Leaving the screen, including for DetailActCls, stops the count at the next tick.
        // onStart restarts only the GIF, so the count waits for Continue.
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
     * Swaps the given fragment into R.id.content_main of the parent manager. No back stack entry
     * is added, so Back does not return here, and commit schedules the change rather than applying
     * it at once.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Runs only from an unflagged onFinish. It resets the bar to 0, shows the end text and stops
     * the GIF. It then plays the alert if "pito" (default true) allows and speaks the end text if
     * voice is on, and last it opens FinalFragment.
     */
    private void onTimerFinished() {

        progressBar.setProgress(0);

        timerText.setText(R.string.end);

        gifView.stopAnimation();

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if(preferences.getBoolean("voz",true)){

            String spokenText = getResources().getString(R.string.end);

            speaker.speak(spokenText);

        }

        Fragment fragmento = new FinalFragment();
        openFragment(fragmento);
    }
}
