/*
 * Shows the last timed exercise with the same layout, flags and timer handling as the other timer
 * fragments. The paused and skipped flags let button handlers stop a running TickCountdownTimer,
 * which checks them on every tick and on finish. remainingMillis records the time left so
 * continuar can resume. Unlike the other screens, the right button is hidden. Only left, which
 * goes back to ExercisePauseThreeFragment, and the end of the countdown, which goes to
 * FinalFragment, change the fragment.
 */
package app.exercise45;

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

import app.exercise.pause26.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * The last timed exercise of the sequence. It reuses the same layout and timer logic, but on
 * finish it shows the end text and moves to FinalFragment instead of a pause screen.
 */
public class FinalExerciseTimerFragment extends Fragment {

    // UI references.
    private TextView timerText;
    /**
     * Filled in onCreateView, and set to empty by onCountdownFinished.
     */
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    // Flags to control timer behavior
    private boolean paused = false;
    /**
     * The active countdown; continuar and onCreateView both cancel the earlier one before creating
     * a replacement.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by left; a later tick or finish then does nothing.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the start value when continuar resumes.
     * It remains 0 until such a tick occurs.
     */
    private long remainingMillis = 0;

    /**
     * Runs when any countdown completes. It writes the end string into the timer field and stops
     * the animation before the optional alert and speech, then switches to FinalFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Overwrites the digits the ticks wrote with the end string, passed as a resource id.
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        // Play alert if enabled
        if (preferences.getBoolean("pito", true)) {
            // Both the alert and the speech are skipped only when "pito" or "voz" is set to false;
            // an unset key counts as true.
            AlertSound.playAlert(getContext());
        }

        // Announce with TTS if enabled
        if (preferences.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.end);
            speechHelper.speak(pausaText);
        }
        // FinalFragment comes from this package, so it needs no import.
        showFragment(new FinalFragment());
    }
    // Inflate the layout for this fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // All values come from static fields, so each instance shows this same last exercise.
        title = CoolEnt01.titulo_15;
        description = CoolEnt01.desc_15;
        gifUrl = CoolEnt01.gif_15;
        videoUrl = CoolEnt01.video_15;

        // Set the title text
        TextView titleText = (TextView) v.findViewById(R.id.titulo);
        titleText.setText(this.title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide.with(fragment) ties the GIF request to this fragment's lifecycle.
        Glide.with( FinalExerciseTimerFragment.this)
                .load(gifUrl)
                .into(gifView);

        // Copies that the info listener sends to DetailActCls as extras.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;
        ImageView ejercicio1 = (ImageView) v.findViewById(R.id.ejer15);
        ejercicio1.setImageResource(R.drawable.ic_tool_8);
        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams params1 = ejercicio1.getLayoutParams();
        // Pixels, not dp, so the icon's actual size depends on the screen density.
        params1.height = 100; // Set the height in pixels

        LinearLayout parentLayout = (LinearLayout) v.findViewById(R.id.info);

        // The details screen pauses the countdown first, and only continuar restarts it.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });

        // Must be ready before the countdown or a handler runs. duracionEjer has to be a decimal
        // integer, or Integer.parseInt throws NumberFormatException.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds
        durationSeconds = Integer.parseInt(CoolEnt01.duracionEjer);
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);

        // Cancels the earlier timer, then starts a new one from remainingMillis; progress is still
        // measured against the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resume the timer with the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Setting either flag makes the timer cancel itself here at its next tick.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                    }
                    // When paused or skipped, finishing neither shows the end text nor leaves the
                    // screen.
                    @Override
                    public void onFinish() {if (paused || skipped) { return; } onCountdownFinished();
                    }
                };
                timer.start();

                // The resume phrase is spoken after the countdown has restarted.
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(pausaText);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        // Only the flag changes; the timer notices it at the next tick and cancels.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausaText);
                }
                paused = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                // Both flags stop this fragment's countdown so it cannot navigate to FinalFragment
                // after going back.
                skipped = true;
                // Announce with TTS if enabled
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // Speaks this exercise's title with the pausa text before going back.
                    speechHelper.speak(pausaText + title);
                }

                showFragment(new ExercisePauseThreeFragment());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // GONE also removes the button from the layout, so the countdown finish and left are the
        // only ways this fragment is replaced.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned half around so the bar drains from the other side as time runs out.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);
        // Ready before the countdown begins, since onCountdownFinished and the handlers speak
        // through it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // A timer surviving from an earlier onCreateView on this instance is cancelled so two
        // never run at once.
        if (timer != null) {
            timer.cancel();
        }
        // int arithmetic: a duration of 20 seconds gives a 20000 ms countdown.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if ( paused|| skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Time left as a percentage: with 20 seconds the divisor is 200, so 10000 ms
                    // left shows 50 and 20000 shows 100.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();


        return v;
    }

    @Override
    public void onPause() {
        // Sending the app to the background pauses the countdown silently; it cancels at the next
        // tick.
        super.onPause();
        gifView.stopAnimation();
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF is restarted on every onStart and stopped in onStop.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces the fragment in content_main via the parent manager; no back stack entry is
        // made, and commit runs asynchronously.
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }
}
