/*
 * Runs one timed exercise screen using the fields ending in 4 from FlexEnt03: it shows their title
 * and GIF and counts down FlexEnt03.exerciseSeconds with a TickCountdownTimer. Each tick of that
 * timer updates the seconds label and progress bar. When the countdown ends, it plays an alert,
 * speaks spokenTitle and swaps in ExercisePauseTwo. Pause, info and the lifecycle onPause only
 * raise the paused flag; the running timer sees it on its next tick and cancels itself, leaving
 * the last stored time in remainingMillis. The continue button builds a new timer from that value,
 * and the left and right buttons raise navigating so no callback can finish the countdown after
 * the fragment has been replaced.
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

import app.exercise.pause13.ExercisePauseOne;
import app.exercise.pause13.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA2 extends Fragment {

    /**
     * title, description, gifUrl and videoUrl describe the exercise shown here, while spokenTitle
     * holds FlexEnt03.title5, the name announced when the screen ends or moves right.
     */
    String title, description, gifUrl, videoUrl, spokenTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue; the timer is
     * never cancelled directly by these, it checks this flag at each tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by left and right so that a tick or finish arriving after the fragment swap does
     * nothing; continue clears it again.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the tick that notices a flag cancels
     * without updating it, so continue restarts from that previous value.
     */
    private long remainingMillis = 0;

    /**
     * Reached only from onFinish when neither flag is set. The bar is forced to 0 because the last
     * tick can leave it above zero. "pito" (default true) gates the alert and "voz" (default true)
     * gates speech, which joins the pausa string with spokenTitle before ExercisePauseTwo replaces
     * this fragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.pausa);
            speaker.speak(voiceMessage+ spokenTitle);
        }
        showFragment(new ExercisePauseTwo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the values ending in 4, plus title5 as the name spoken on leaving forward.
        title = FlexEnt03.title4;
        description = FlexEnt03.desc4;
        gifUrl = FlexEnt03.gifUrl4;
        videoUrl = FlexEnt03.video4;
        spokenTitle = FlexEnt03.title5;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches gifUrl and fills gifView; the call returns before the image arrives.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies are captured by the info listener below, fixing the extras to the values
        // read above.
        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height in pixels is written to the existing layout params before the inflated view
        // is attached, so the first layout uses it.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and raises paused, so the countdown
                // halts at its next tick. It stays halted after returning, because onResume
                // restarts only the GIF and continue must be pressed.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        // Loaded here, before any click can happen, because every listener and onCountdownFinished
        // read "voz" or "pito" from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a positive whole number: parseInt throws on non-numeric text, and the progress
        // formula divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(FlexEnt03.exerciseSeconds);

        ImageView continuarImageView = view.findViewById(R.id.continuar);

        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it. Any earlier timer is cancelled so two timers never write the views at
                // once.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing takes effect here: the first tick that sees a flag stops this
                        // timer.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Always measured against the full duration, not against remainingMillis:
                        // 30 s total with 12,000 ms left gives 12000 / 300 = 40.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // A flag can be raised between the last tick and the end, so it is checked
                        // again to avoid leaving a paused or already replaced screen.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // The sn_weiter announcement follows the restart and is spoken only when "voz" is
                // on.
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voiceMessage);
                }
            }
        });

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the GIF and raises paused; the timer is stopped by its own next tick,
                // not here.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_pause);
                    speaker.speak(voiceMessage);
                }
                paused = true;
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap so neither timer can reach onCountdownFinished
                // afterwards; this button announces the current title and shows ExercisePauseOne.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.pausa);
                    speaker.speak(voiceMessage + title);
                }
                showFragment(new ExercisePauseOne());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the same ExercisePauseTwo as a finished countdown, but skips the alert
                // and the progress reset.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.pausa);
                    speaker.speak(voiceMessage + spokenTitle);
                }
                showFragment(new ExercisePauseTwo());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn reversed, while its value stays the remaining
        // percentage.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Created before the first timer starts because onCountdownFinished speaks through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // If onCreateView runs again on this instance, the old timer is cancelled so only one
        // drives the new views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run covers the full duration, e.g. 30 s becomes 30000 ms; its callbacks match
        // the continue timer.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 9,950 ms left shows 9.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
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
        // Leaving the screen pauses the countdown through the flag; onResume does not clear it.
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
        // Stops the GIF once more on stop; paused is already set because onPause runs first.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; commit schedules the
     * swap rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
