/*
 * Runs one timed exercise screen from the FlexEnt03 fields ending in 5: title, GIF and a countdown
 * of exerciseSeconds driven by a TickCountdownTimer. Each tick of that timer updates the seconds
 * label and the reversed progress bar. At the end it plays an alert, announces title6 and replaces
 * itself with ExercisePauseThree. Pause, the info panel and onPause stop the countdown only by
 * raising the paused flag, which the timer checks on its next tick. Continue then starts a fresh
 * timer from remainingMillis, while the left and right buttons raise navigating so no late
 * callback can finish a screen that has already been swapped out.
 */
package app.exercise23;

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

import app.exercise.pause13.ExercisePauseThree;
import app.exercise.pause13.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentB2 extends Fragment {

    /**
     * Exercise data copied from FlexEnt03 in onCreateView; spokenTitle is title6, announced on
     * finishing or moving right.
     */
    String title, description, gifUrl, videoUrl, spokenTitle;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Checked by every tick and finish; raised by pause, info, left, right and onPause, cleared
     * only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that left or right already replaced this fragment, so timer callbacks must not
     * navigate again.
     */
    private boolean navigating = false;
    /**
     * Last remaining time stored by an unpaused tick, and the starting point for continue.
     */
    private long remainingMillis = 0;

    /**
     * Runs only from an unflagged onFinish. The bar is zeroed because the last tick may not reach
     * 0. "pito" and "voz" (both default true) gate the alert and the pausa-plus-spokenTitle
     * speech, then ExercisePauseThree takes over content_main.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.pausa);
            speaker.speak(voiceMessage+spokenTitle);
        }
        showFragment(new ExercisePauseThree());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values ending in 5 describe this screen; title6 is kept as the name spoken when leaving
        // forward.
        title = FlexEnt03.title5;
        description = FlexEnt03.desc5;
        gifUrl = FlexEnt03.gifUrl5;
        videoUrl =FlexEnt03.video5;
        spokenTitle = FlexEnt03.title6;

        TextView titleTextView =  view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl without blocking; the view is filled when the load
        // completes.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Captured by the info lambda, so the extras carry the values read above.
        final  String titleText= title;
        final  String descText= description;
        final  String gifText= gifUrl;
        final  String videoText= videoUrl;

        ImageView imageView =view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set on the layout params before the view is attached, so the first layout
        // already uses it.
        imageView.getLayoutParams().height =100;

        LinearLayout infoLayout= view.findViewById(R.id.info);
        infoLayout.setOnClickListener(v -> {
        // Opening details freezes the GIF and raises paused; the countdown stops at its next tick
        // and needs continue to restart, since onResume does not clear the flag.
        gifView.stopAnimation();
        paused = true;

        Intent intent = new Intent(getContext(), DetailActCls .class);
        intent.putExtra("titulo", titleText);
        intent.putExtra("desc", descText);
        intent.putExtra("gif", gifText);
        intent.putExtra("video", videoText);
        startActivity(intent);
    });
        // Must exist before any listener fires, because each of them and onCountdownFinished read
        // "voz" or "pito".
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs a positive whole number: parseInt throws on other text, and durationSeconds * 10
        // is a divisor in every tick.
        durationSeconds =Integer.parseInt(FlexEnt03.exerciseSeconds);
        ImageView continuarImageView = view.findViewById(R.id.continuar);

        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first keeps the new timer's first tick from cancelling it,
                // and cancelling the old timer avoids two timers updating the views.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The tick that finds a flag ends this timer, which is how every pause
                        // takes effect.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Relative to the full duration: 40 s total and 10,000 ms left gives 10000
                        // / 400 = 25.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Guards the case where a flag was raised after the last tick, so a paused
                        // or replaced screen does not navigate.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // The sn_weiter line is spoken after restarting, only when "voz" is set.
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voiceMessage);
                }
            }
        });

        ImageView pausaImageView =view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not cancel the timer; raising paused lets the timer stop itself on its next
                // tick.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_pause);
                    speaker.speak(voiceMessage);
                }
                paused = true;
            }
        });

        ImageView leftImageView =view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before the swap so no timer callback can call onCountdownFinished
                // later; this side speaks the current title and shows ExercisePauseTwo.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.pausa);
                    speaker.speak(voiceMessage+title);
                }
                showFragment(new ExercisePauseTwo());
            }
        });

        ImageView rightImageView =view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as a finished countdown, ExercisePauseThree, but without the
                // alert or the progress reset.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.pausa);
                    speaker.speak(voiceMessage+spokenTitle);
                }
                showFragment(new ExercisePauseThree());
            }
        });

        progressBar =view.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar; its value remains the remaining percentage.
        progressBar.setRotation(180f);
        timerText =view.findViewById(R.id.timer);

        // Built before the first timer starts because onCountdownFinished uses it.
        speaker= new SpeechHelper();
        speaker.init(getContext());

        // Cancels a timer kept from an earlier onCreateView on the same instance, so only one
        // drives the fresh views.
        if (timer != null) {
            timer.cancel();
        }
        // Starts from the full duration in milliseconds, e.g. 40 s gives 40000; callbacks match
        // those of the continue timer.
        timer = new TickCountdownTimer(durationSeconds *1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Whole seconds, truncated: 4,999 ms left displays 4.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds*10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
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
        // Leaving the screen halts the countdown through the flag; returning restarts only the
        // animation.
        gifView.stopAnimation();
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
        // onPause has already raised paused, so this only stops the GIF again.
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main without a back stack entry; commit queues the
     * change.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
