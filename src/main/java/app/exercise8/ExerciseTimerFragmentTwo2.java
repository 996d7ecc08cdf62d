/*
 * Runs one timed exercise screen with the title7, desc7, gif7 and video7 values from PainEnt01,
 * and starts counting down when the view is built. Each tick shows whole seconds left, sets the
 * progress bar to the percent remaining and stores the milliseconds left. Pause, info, the arrows
 * and onPause stop the count only through the paused and skipped flags, which the next tick acts
 * on; resume starts a new timer from the stored milliseconds. A finish that was not paused, or the
 * right arrow, speaks title8 and replaces the screen with ExercisePauseFragment, and the left
 * arrow leads to ExercisePauseThreeFragment.
 */
package app.exercise8;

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

import app.exercise.pause3.ExercisePauseFragment;
import app.exercise.pause3.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentTwo2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String instructionText;
    private GifImageView gifView;
    private SharedPreferences prefs;

    private int durationSeconds;
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by resume. Nothing restarts the
     * countdown except that button.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two arrows. It also stops onFinish from swapping the screen a second time.
     */
    private boolean skipped = false;
    /**
     * Last time left reported by a tick and the length resume starts from. It is still 0 if
     * nothing has ticked yet.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static PainEnt01 fields each time the view is created.
        title = PainEnt01.title7;
        description = PainEnt01.desc7;
        gifUrl = PainEnt01.gif7;
        videoUrl = PainEnt01.video7;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        // title8 is what gets spoken after the pause phrase on the right arrow and on a natural
        // finish.
        instructionText = PainEnt01.title8;

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Values captured here are the ones sent as extras to DetailActCls.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        ImageView exerciseImage = rootView.findViewById(R.id.ejer7);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is applied before the view is attached, so it takes effect
        // at first layout.
        exerciseImage.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the count. onStart later restarts only the GIF.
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

        // The preferences supply "voz" for speech and "pito" for the beep, both on by default.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer secsEx throws NumberFormatException. The value feeds both the timer length
        // and the progress divisor.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView resumeButton = rootView.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long remaining = remainingMillis;
                // The old timer is cancelled so only one timer updates remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the duration remaining. For example, with 60
                            // seconds the divisor is 600, and at 42000 ms the progress is 70. A
                            // durationSeconds of 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pause and skip stop the timer through these flags, not through the
                            // reference kept in timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String sn_resume = getResources().getString(R.string.sn_weiter);
                    voice.speak(sn_resume);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    voice.speak(sn_pause);
                }
                // The timer is left running until its next tick sees this flag, so remainingMillis
                // holds the prior tick.
                paused = true;
            }
        });

        ImageView leftIcon = rootView.findViewById(R.id.left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags halts ticks and mutes onFinish. The cue speaks the current
                // title.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String tip = title;
                    voice.speak(pauseText + tip);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });

        ImageView rightIcon = rootView.findViewById(R.id.right);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target and speech as a natural finish, but without the beep.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String tip = instructionText;
                    voice.speak(pauseText + tip);
                }
                showFragment(new ExercisePauseFragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the filled part shrinks from the other end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        // Ready before any listener can fire, so the speak calls in the handlers have a voice to
        // use.
        voice = new SpeechHelper();
        voice.init(getContext());

        // For example, 40 seconds gives 40000 ms, computed as an int and then widened.
        long countdownMillis = durationSeconds * 1000;
        // Non-null only if this instance builds its view again. The earlier timer is then stopped
        // first.
        if (timer != null) {
            timer.cancel();
        }
        // Starts immediately, so the count begins on every view creation.
        timer = new TickCountdownTimer(countdownMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Prevents a paused or skipped timer from beeping or moving on when it runs out.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Only an unflagged onFinish calls this. The bar is zeroed because the last tick can stop
     * above 0. The beep comes first, then speech, then the swap.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String tip = instructionText;
            voice.speak(pauseText + tip);
        }
        showFragment(new ExercisePauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Nothing clears this on return, so the count stays paused until resume.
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
     * Replaces what fills content_main in the parent manager. commit applies the change
     * asynchronously, and no back-stack entry is added.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
