/*
 * Runs a timed exercise screen filled from the slot 8 fields of M06Act, using the slot 9 title as
 * the cue spoken on moving forward. onCreateView reads the content, wires the info, continue,
 * pause and arrow buttons, and starts a full-length countdown. Each tick either updates the text,
 * bar and remainingMillis or cancels itself when paused or skipped is set. A finish with no flag
 * set calls proceedToNext, which leads to ExercisePauseThreeFragment; the left arrow goes to
 * ExercisePauseTwoFragment instead.
 */
package app.exercise47;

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

import app.exercise44.ExercisePauseThreeFragment;
import app.exercise44.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Pause, skip and leaving the screen never cancel a timer directly. They only set flags that the
 * timer's next tick checks, and continue builds a fresh timer from the saved time left.
 */
public class ExerciseTimerSecondFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Seconds parsed from M06Act.exerciseSeconds. Multiplied by 1000 it gives the first timer's
     * length, and by 10 the progress divisor.
     */
    private int durationSeconds;
    private SpeechHelper voicePlayer = null;
    private boolean paused = false;
    /**
     * Latest timer started, kept so that any later start cancels it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised by both arrows alongside paused and lowered only by continue.
     */
    private boolean skipped = false;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Time left from the last unpaused tick, 0 before any. Continue resumes from it.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of slot 9, spoken after the pause text on a finish or a right-arrow tap.
     */
    String voiceCue;

    /**
     * Called from onFinish once neither flag is set. The bar drops to 0, the optional alert and
     * speech play (pito and voz default to on), and ExercisePauseThreeFragment replaces this
     * screen.
     */
    private void proceedToNext() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            voicePlayer.speak(pauseText + voiceCue);
        }
        showFragment(new ExercisePauseThreeFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M06Act.title08;
        description = M06Act.desc08;
        gifUrl = M06Act.gifUrl08;
        videoUrl = M06Act.videoUrl08;
        voiceCue = M06Act.title09;

        TextView tituloEx = (TextView) view.findViewById(R.id.titulo);
        tituloEx.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshot of the content fields for the intent extras below.
        final String titulo = title, desc = description, gif = gifUrl, video = videoUrl;
        ImageView imgx = (ImageView) view.findViewById(R.id.ejer8);
        imgx.setImageResource(R.drawable.ic_tool_8);
        imgx.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Halts the countdown before the detail activity covers this screen. Returning
                // does not restart it.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not an integer string, since parseInt
        // accepts nothing else.
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);
        ImageView botonContinuar = (ImageView) view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new timer from remainingMillis and clears both flags. Tapping again
                // while a timer is running cancels that timer first, so one timer stays live.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // resumes the countdown from the time left when it was halted
                final TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Truncated seconds: 8900 ms left shows 8.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A flagged finish does nothing, so a skip that already changed screens is
                        // not followed by a second change.
                        if (paused || skipped) {
                            return;
                        }
                        proceedToNext();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // Spoken right after the timer starts, when the voz preference is on or unset.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
            }
        });

        ImageView botonPause = (ImageView) view.findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF now. The countdown ends at its next tick, with remainingMillis
                // left at the prior tick's value.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(text);
                }
                paused = true;
            }
        });

        ImageView botonSkipLeft = (ImageView) view.findViewById(R.id.left);
        botonSkipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the fragment swap so the running timer cannot reach
                // proceedToNext.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Uses this exercise's own title, then returns to ExercisePauseTwoFragment.
                    voicePlayer.speak(pauseText + title);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        ImageView botonSkipRight = (ImageView) view.findViewById(R.id.right);
        botonSkipRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as the left arrow. It speaks the next title and shows
                // ExercisePauseThreeFragment, matching a normal finish.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voicePlayer.speak(pauseText + voiceCue);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties mirrored as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        // Built after the listeners but before the view is returned, so it exists before any tap.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // The full-length first run. Its callbacks behave like those of the continue timer.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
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
                if (paused || skipped) {
                    return;
                }
                proceedToNext();
            }
        };
        // Null on a fresh fragment. It cancels an older timer if this view is built again on the
        // same instance.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    // stops the animation and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground sets paused, which the next tick turns into a cancel. Only the
        // continue button resumes.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on every start, whether or not the countdown is running.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps content_main through the parent fragment manager. The commit runs later on the main
     * thread, not inside this call.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
