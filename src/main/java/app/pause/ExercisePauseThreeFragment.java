/*
 * Shows a timed rest before the third exercise, with its title, a GIF loaded by Glide, a seconds
 * label and a progress bar. When the rest ends, it swaps in ExerciseTimerThreeFragment. The paused
 * and navigating fields link the buttons, the lifecycle callbacks and the timers: any of them may
 * set a flag, and each timer tick cancels the timer while a flag is set. remainingMillis records
 * the time left at the last live tick, so the continue button can start a fresh timer from that
 * point.
 */
package app.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise.timer.ExerciseTimerThreeFragment;
import app.exercise.timer.ExerciseTimerTwoFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseThreeFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int totalSeconds;
    private SpeechHelper speaker = null;
    /**
     * True after pause, info, either arrow or onPause. Only continue sets it back to false, and
     * until then no timer advances or finishes into a new screen.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Stops a leftover timer from calling openFragment after an arrow button has already replaced
     * this fragment.
     */
    private boolean navigating = false;
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left button announces the title of exercise 2. The remaining fields describe
        // exercise 3, which starts after this rest.
        previousTitle = EstMusc01.exercise2Title;
        title = EstMusc01.exercise3Title;
        description = EstMusc01.exercise3Desc;
        gifUrl = EstMusc01.gif3Url;
        videoUrl = EstMusc01.video3Url;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView icon = view.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // The colour applies in SRC_IN mode, so transparent areas of the ejer3 icon stay clear.
        // The height set next is in pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest, and it stays paused after the user
                // returns until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descriptionExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        TextView pauseMsg = view.findViewById(R.id.textPausa);
        pauseMsg.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric restSeconds makes parseInt throw while the view is being built. A value of
        // "45" gives a 45000 ms countdown.
        totalSeconds = Integer.parseInt(EstMusc01.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        long totalMillis = totalSeconds * 1000;

        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer keeps its schedule until its next tick, at most one 100 ms interval
                // later, reads paused and cancels itself.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseText);
                }
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first means the countdown cannot finish and open
                // ExerciseTimerThreeFragment after this button has moved to
                // ExerciseTimerTwoFragment.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                openFragment(new ExerciseTimerTwoFragment());
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                openFragment(new ExerciseTimerThreeFragment());
            }
        });

        ImageView continueBtn = view.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags here lets the new timer's ticks run, and this applies
                // whichever action paused the rest.
                if (preferences.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(resumeText);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // If no tick has run yet, this value is still 0. Otherwise it is the exact time
                // left at the last tick, for example 8300 ms.
                long resumeMillis = remainingMillis;

                // This timer replaces the one held in countdown, which is cancelled first, so
                // pressing continue repeatedly leaves one timer running.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Whole seconds by integer division, so 8300 ms shows 8, and the label
                        // reads 0 for the last second.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The remaining fraction as a percentage: for 45 seconds the divisor is
                        // 450, so 22500 ms gives 50.
                        int progressPercent = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progressPercent);
                        remainingMillis = millisUntilFinished;
                    }

                    // Opens ExerciseTimerThreeFragment with no alert, no speech and no reset of
                    // the progress bar.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseTimerThreeFragment());
                    }
                };
                countdown.start();
            }
        });

        // Rest countdown; it stops itself once the user pauses or leaves this screen
        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progressPercent = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progressPercent);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Alert sound and spoken title each default to on and turn off only when "pito" or
                // "voz" is stored as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerThreeFragment());
            }
        };
        // The new timer replaces whatever countdown held, so only one timer is left running from
        // this point.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Pausing the fragment also pauses the rest. onStart resumes only the GIF animation, so the
     * user has to press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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
     * Replaces the fragment in content_main through the parent manager, with no back stack entry.
     * The change is applied asynchronously after commit.
     */
    public void openFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, targetFragment);
        transaction.commit();
    }
}
