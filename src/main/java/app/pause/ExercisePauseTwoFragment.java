/*
 * Counts down a rest before exercise 2, showing its title and GIF, and ends by replacing itself
 * with ExerciseTimerTwoFragment. The buttons act on shared state: pause, info, the arrows and
 * onPause set paused, and the arrows also set navigating. The running timer reads both flags on
 * every tick and cancels while either is set. Continue resets the flags and starts a new timer
 * from remainingMillis, which the ticks keep up to date. The "voz" and "pito" preferences decide
 * whether prompts are spoken and whether the alert sound plays.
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
import app.exercise.timer.ExerciseFragmentOne;
import app.exercise.timer.ExerciseTimerTwoFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseTwoFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int totalSeconds;
    private SpeechHelper speaker = null;
    /**
     * While set, a running timer cancels on its next tick and skips its onFinish. Only the
     * continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Guards against a second navigation from a timer's onFinish after an arrow button has already
     * opened another fragment.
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

        // The left arrow speaks exercise 1's title. Title, description, GIF and video come from
        // exercise 2.
        previousTitle = EstMusc01.exercise1Title;
        title = EstMusc01.exercise2Title;
        description = EstMusc01.exercise2Desc;
        gifUrl = EstMusc01.gif2Url;
        videoUrl = EstMusc01.video2Url;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView icon = view.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN, only the opaque parts of the ejer2 icon take the colour. The next line sets
        // its height to 100 pixels.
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
                // Pauses the rest before opening the detail screen. After the user returns, the
                // countdown stays stopped until continue is pressed.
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

        // parseInt throws if restSeconds is not an integer. For example, "20" yields a 20000 ms
        // rest.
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
                // The running timer sees paused at its next 100 ms tick and cancels itself then,
                // so remainingMillis keeps the time that tick left.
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
                // The flags are raised first so that the countdown stops and cannot open
                // ExerciseTimerTwoFragment after this button has already moved back to
                // ExerciseFragmentOne.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                openFragment(new ExerciseFragmentOne());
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
                openFragment(new ExerciseTimerTwoFragment());
            }
        });

        ImageView continueBtn = view.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because continue clears both flags, it resumes the rest no matter whether pause,
                // info or onPause stopped it.
                if (preferences.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(resumeText);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // For example, if pause caught the countdown at 6900 ms, the new timer runs 6900
                // ms and its first label reads 6.
                long resumeMillis = remainingMillis;

                // Each press of continue creates a fresh timer, after cancelling the older one
                // held in countdown.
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
                        // Integer division means the label shows whole seconds left and reads 0
                        // during the final second.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // A 20-second rest divides by 200: 20000 ms gives 100, and 10000 ms gives
                        // 50.
                        int progressPercent = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progressPercent);
                        remainingMillis = millisUntilFinished;
                    }

                    // Finishing this timer moves straight to ExerciseTimerTwoFragment, without the
                    // alert, the spoken title or the progress reset of the first countdown.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseTimerTwoFragment());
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
                // Each prompt is on by default and is skipped only when its preference is stored
                // as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerTwoFragment());
            }
        };
        // Any earlier timer held in countdown is cancelled so that only this one stays referenced.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Sets paused when the fragment pauses, so the countdown halts. onStart restarts only the GIF,
     * and the timer needs continue to run again.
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
     * Swaps the fragment in content_main through the parent fragment manager without adding a back
     * stack entry. The commit takes effect later on the main thread.
     */
    public void openFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, targetFragment);
        transaction.commit();
    }
}
