/*
 * Runs the rest period before the next exercise. It shows that exercise's title and GIF, counts
 * the rest seconds down on a label and a progress bar, and then replaces itself with
 * ExerciseTimerOneFragment in content_main. Every click handler and both countdown timers share
 * the paused and navigating flags; each tick checks them and cancels its own timer once either is
 * set. Continue clears the flags and starts a new timer from remainingMillis, which is the value
 * the last live tick stored.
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
import app.exercise.timer.ExerciseStepFragmentF;
import app.exercise.timer.ExerciseTimerOneFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseOneFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int totalSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by continue. While
     * it is true, a running timer cancels itself on its next tick and its onFinish returns without
     * navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set before an arrow button opens another fragment, so a timer still scheduled cannot open a
     * second fragment from its onFinish.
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

        // The left button speaks the previous title. The title, description, GIF and video all
        // belong to the exercise that follows this rest.
        previousTitle = EstMusc01.exercise14Title;
        title = EstMusc01.exercise15Title;
        description = EstMusc01.exercise15Desc;
        gifUrl = EstMusc01.gif15Url;
        videoUrl = EstMusc01.video15Url;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView icon = view.findViewById(R.id.ejer15);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque pixels. The height that follows is a raw pixel value
        // of 100.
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
                // Marks the rest as paused before opening the detail screen, so the countdown
                // halts while it is shown. Coming back does not resume it; only continue does.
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

        // Throws NumberFormatException unless restSeconds is a plain integer string. For example,
        // "30" gives a 30000 ms countdown.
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
                // Setting the flag does not cancel the timer here. The next tick, requested every
                // 100 ms, sees it and cancels, and remainingMillis keeps the last value it stored.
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
                // Both flags are set before the transaction, so whichever timer is running stops
                // on its next tick and never reaches the navigation in onFinish.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                openFragment(new ExerciseStepFragmentF());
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
                openFragment(new ExerciseTimerOneFragment());
            }
        });

        ImageView continueBtn = view.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags, so it also resumes a rest stopped by onPause or the
                // info button.
                if (preferences.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(resumeText);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // For example, if pause caught the timer at 12400 ms, the new countdown lasts
                // 12400 ms and its first label reads 12.
                long resumeMillis = remainingMillis;

                // Ticks every 100 ms. A second press of continue cancels the running timer
                // before starting another.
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
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the share of the rest still left. With a 30-second rest, 15000 /
                        // (30 * 10) = 50, and the start gives 30000 / 300 = 100.
                        int progressPercent = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progressPercent);
                        remainingMillis = millisUntilFinished;
                    }

                    // This finish opens the exercise timer directly, without the alert, the spoken
                    // title or the progress reset that the first countdown performs.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseTimerOneFragment());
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
                // The alert plays unless "pito" is stored as false, and the title is spoken unless
                // "voz" is stored as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerOneFragment());
            }
        };
        // Cancels any timer already held in countdown before this one replaces it. The field is
        // still null when the view is built for the first time.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Leaving the screen sets paused, so the countdown stops at its next tick. onStart later
     * restarts only the GIF, and the countdown waits for continue.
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
     * Uses the parent fragment manager to swap the fragment shown in content_main. The transaction
     * is not added to the back stack, and commit schedules it to run later on the main thread.
     */
    public void openFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, targetFragment);
        transaction.commit();
    }
}
