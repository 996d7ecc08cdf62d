/*
 * Runs one timed exercise screen for the FlexEnt03 fields ending in 6, counting down
 * exerciseSeconds with a TickCountdownTimer. Each tick refreshes the seconds label, the reversed
 * progress bar and remainingMillis. A finished countdown plays an alert, announces title7 and
 * replaces this fragment with PauseExerciseSevenFragment. The pause button, the info panel and
 * onPause raise the paused flag instead of cancelling, and the timer stops itself when its next
 * tick sees that flag. Continue restarts a new timer from the stored remaining time, and the left
 * and right buttons raise navigating so that callbacks arriving after the swap do nothing.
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
import app.exercise.pause13.PauseExerciseSevenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC2 extends Fragment {

    /**
     * Filled from FlexEnt03 in onCreateView; spokenTitle is title7, spoken on finishing or moving
     * right.
     */
    String title, description, gifUrl, videoUrl, spokenTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Read by every tick and finish; set by pause, info, left, right and onPause, and cleared only
     * by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by left and right once this fragment is being replaced, so no timer callback
     * navigates a second time.
     */
    private boolean navigating = false;
    /**
     * Remaining milliseconds stored by the last unpaused tick; continue uses it as the new
     * starting time.
     */
    private long remainingMillis = 0;

    /**
     * Called only from an unflagged onFinish. Progress is zeroed since the last tick may stop
     * above 0. "pito" and "voz" (default true) gate the alert and the spoken pausa string plus
     * spokenTitle, then PauseExerciseSevenFragment replaces this one.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.pausa);
            speaker.speak(voiceMessage+spokenTitle);
        }
        showFragment(new PauseExerciseSevenFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values ending in 6 fill this screen; title7 is the name announced when moving on.
        title = FlexEnt03.title6;
        description =FlexEnt03.desc6;
        gifUrl = FlexEnt03.gifUrl6;
        videoUrl = FlexEnt03.video6;
        spokenTitle = FlexEnt03.title7;

        TextView titleTextView =  view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously and fills gifView when ready.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies for the info lambda, so the extras match the values read above.
        final  String titleText= title;
        final  String descText= description;
        final  String gifText= gifUrl;
        final  String videoText= videoUrl;
        ImageView imageView =view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height in pixels is set before the inflated view is attached, so the first layout
        // applies it.
        imageView.getLayoutParams().height =100;

        LinearLayout infoLayout= view.findViewById(R.id.info);
        infoLayout.setOnClickListener(v -> {
            // Viewing details stops the animation and raises paused; the countdown halts at its
            // next tick and waits for continue, because onResume leaves the flag set.
            gifView.stopAnimation();
            paused = true;
    Intent intent =new Intent(getContext(), DetailActCls .class);
    intent.putExtra("titulo", titleText);
    intent.putExtra("desc", descText);
    intent.putExtra("gif", gifText);
    intent.putExtra("video", videoText);
    startActivity(intent);
    });
        // Set before any click handler or timer callback can run, as each of them reads "voz" or
        // "pito".
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Has to be a positive whole number: parseInt rejects other text, and each tick divides by
        // durationSeconds * 10.
        durationSeconds = Integer.parseInt(FlexEnt03.exerciseSeconds);
        ImageView continuarImageView = view.findViewById(R.id.continuar);

        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared before the new timer runs so its ticks are not cancelled, and
                // the previous timer is cancelled so only one updates the views.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Every pause lands here: the first tick to see a flag stops this timer.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Against the full duration: 20 s total with 5,000 ms left gives 5000 /
                        // 200 = 25.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // A flag may go up between the last tick and the end, so it is rechecked
                        // to keep a paused or replaced screen from navigating.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // The sn_weiter announcement comes after the restart and only when "voz" is on.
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
                // The timer keeps running until its next tick finds paused and cancels itself.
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
                // Flags are raised before the swap so neither timer reaches onCountdownFinished
                // afterwards; this button speaks the current title and shows ExercisePauseThree.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.pausa);
                    speaker.speak(voiceMessage+title);
                }
                showFragment(new ExercisePauseThree());
            }
        });

        ImageView rightImageView =view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the same PauseExerciseSevenFragment as a finished countdown, without the
                // alert or the progress reset.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.pausa);
                    speaker.speak(voiceMessage+spokenTitle);
                }
                showFragment(new PauseExerciseSevenFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn mirrored; its value is still the remaining
        // percentage.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Must exist before the first timer starts, since onCountdownFinished speaks through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Stops a timer left from an earlier onCreateView on the same instance, so the new views
        // have one driver.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for the full duration, e.g. 20 s is 20000 ms; callbacks mirror the continue timer.
        timer = new TickCountdownTimer(durationSeconds *1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Truncated whole seconds: 2,300 ms left shows 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds *10));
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
        // Backgrounding halts the countdown via the flag; onResume restarts only the GIF.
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
        // paused was already raised by onPause, so stopping the GIF is all that is left to do
        // here.
        gifView.stopAnimation();
    }

    /**
     * Places the given fragment in content_main with no back stack entry; commit schedules the
     * change.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
