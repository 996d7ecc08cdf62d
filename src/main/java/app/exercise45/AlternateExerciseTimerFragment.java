/*
 * Runs one timed exercise screen: it fills the shared exercise layout from static CoolEnt01
 * fields, loads the GIF with Glide and starts a countdown in onCreateView. The button handlers and
 * the running TickCountdownTimer communicate only through the paused and skipped flags. Handlers
 * set the flags, and each tick or finish callback checks them before touching the views. Pausing
 * keeps the last remaining time in remainingMillis, so continuar can start a fresh timer from it.
 * Finishing, or pressing right, speaks voiceName and swaps in ExerciseThreePauseFragment, while
 * left swaps in ExerciseTwoPauseFragment.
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

import app.exercise.pause26.ExerciseThreePauseFragment;
import app.exercise.pause26.ExerciseTwoPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class AlternateExerciseTimerFragment extends Fragment {

    // UI references.
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Text spoken after the pausa string when the countdown ends or right is pressed; it comes
     * from titulo_03, while title comes from titulo_02.
     */
    String voiceName;

    // Flags to control timer behavior
    private boolean paused = false;
    /**
     * The countdown now running. The old one is cancelled and replaced whenever continuar is
     * pressed or the view is built again.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by left and right; together with paused it stops a late tick or finish from
     * updating views or navigating again. Only continuar clears it.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; continuar starts its new timer
     * from this value. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Common end of both countdowns: it empties the bar and plays the alert or speaks only if
     * "pito" or "voz" allow it (both count as true when unset). Then it replaces this screen with
     * the pause screen.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Play alert if enabled
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Announce with TTS if enabled
        if (preferences.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            speechHelper.speak(pausaText + this.voiceName);
        }
        showFragment(new ExerciseThreePauseFragment());
    }
    // Inflate the layout for this fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Every value is read from static fields, so each instance of this class shows the same
        // exercise.
        title = CoolEnt01.titulo_02;
        description = CoolEnt01.desc_02;
        gifUrl = CoolEnt01.gif_02;
        videoUrl = CoolEnt01.video_02;
        voiceName = CoolEnt01.titulo_03;

        // Set the title text
        TextView titleText = (TextView) v.findViewById(R.id.titulo);
        titleText.setText(this.title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide binds the load to this fragment's lifecycle, so a load still running is dropped
        // when the fragment is destroyed.
        Glide.with( AlternateExerciseTimerFragment.this)
                .load(gifUrl)
                .into(gifView);

        // Snapshots captured by the info click listener and passed as extras to DetailActCls.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;
        ImageView ejercicio1 = (ImageView) v.findViewById(R.id.ejer2);
        ejercicio1.setImageResource(R.drawable.ic_tool_8);
        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams params1 = ejercicio1.getLayoutParams();
        // LayoutParams sizes are raw pixels, not dp, so the icon's physical size varies with
        // screen density.
        params1.height = 100; // Set the height in pixels

        LinearLayout parentLayout = (LinearLayout) v.findViewById(R.id.info);

        // Opening the details pauses the countdown first; after coming back, the user must press
        // continuar to resume.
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

        // Read before any timer starts, because the handlers and onCountdownFinished query it.
        // duracionEjer below must be a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException and no view is returned.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds
        durationSeconds = Integer.parseInt(CoolEnt01.duracionEjer);
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);

        // Resume cancels any existing timer so only one counts down, then starts a new one from
        // remainingMillis with the same 100 ms step and checks. Progress is still scaled against
        // the full durationSeconds.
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
                        // A set flag makes the timer cancel itself at its next tick, so
                        // remainingMillis keeps the value from the tick before the pause.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage of time left as in the first timer, so the bar
                            // resumes where it stopped.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                    }
                    // Finishing while paused or skipped does nothing, so a stopped or skipped run
                    // never navigates.
                    @Override
                    public void onFinish() {if (paused || skipped) { return; } onCountdownFinished();
                    }
                };
                timer.start();

                // The resume announcement comes after the new timer has already started.
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(pausaText);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        // Pause only raises the flag; the running timer stops itself at its next tick instead of
        // being cancelled here.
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
        // Left speaks the current title rather than voiceName and leads to
        // ExerciseTwoPauseFragment.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Announce with TTS if enabled
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    speechHelper.speak(pausaText + title);
                }

                showFragment(new ExerciseTwoPauseFragment());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Right matches a finished countdown in speech and destination, but plays no alert and
        // leaves the bar as it is.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Announce with TTS if enabled
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    speechHelper.speak(pausaText + voiceName);
                }

                showFragment(new ExerciseThreePauseFragment());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned half around so the bar shrinks from the opposite side as the time left falls.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);
        // Set up before the first timer starts, since onCountdownFinished and every handler call
        // speak on it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // If onCreateView runs again on the same instance, the earlier countdown is cancelled so
        // two never drive the views at once.
        if (timer != null) {
            timer.cancel();
        }
        // durationSeconds * 1000 is int arithmetic: 30 seconds gives a 30000 ms countdown.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if ( paused|| skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Time left as a percentage of the full duration: with 30 seconds the divisor
                    // is 300, so 15000 ms left gives 50 and 30000 gives 100.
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
        // Leaving the foreground pauses silently, like the pause button without speech; the timer
        // cancels at its next tick.
        super.onPause();
        gifView.stopAnimation();
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart and stops in onStop, so it animates only while the
        // fragment is started.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills content_main through the parent fragment manager; nothing is added
     * to the back stack, and commit applies the change asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }
}
