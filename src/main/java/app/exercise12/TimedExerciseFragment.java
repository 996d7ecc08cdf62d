/*
 * Runs the timed exercise for entry 14. It reads its data and duration from PainEnt02's static
 * fields, and a TickCountdownTimer ticking every 100 ms writes the remaining seconds, a progress
 * percentage and remainingMillis. The paused and skipped flags are shared by the buttons, onPause
 * and the timer callbacks. Either flag makes a running timer cancel itself on its next tick and
 * makes onFinish return early. A normal finish or the next button leads to
 * ExercisePauseThreeFragment with an announcement of entry 15's title. The previous button leads
 * to ExercisePauseTwoFragment, and play resumes from remainingMillis.
 */
package app.exercise12;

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

import app.exercise.pause6.ExercisePauseThreeFragment;
import app.exercise.pause6.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class TimedExerciseFragment extends Fragment {

    private TextView timerText;

    private ProgressBar progressBar;

    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;

    private GifImageView gifView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Entry 15's title, spoken by both the finish path and the next button.
     */
    String nextTitle;

    /**
     * The initial length and the base of each progress calculation. It must not be zero, because
     * onTick divides by durationSeconds * 10.
     */
    private int durationSeconds;
    /**
     * Only play clears it. Pause, info and onPause set it, and each timer reads it on every tick
     * and in onFinish.
     */
    private boolean paused = false;
    /**
     * Set by the navigation buttons before the fragment is replaced. It stops the old timer from
     * triggering another transition.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;

    /**
     * Holds what the latest tick reported, and play restarts from it. It is still 0 if no tick has
     * run yet.
     */
    private long remainingMillis = 0;


    /**
     * Runs only from onFinish with both flags clear. It zeroes the bar, beeps when "pito" is on,
     * and speaks the pause text joined to nextTitle when "voz" is on. Both keys default to on. It
     * then shows ExercisePauseThreeFragment.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + nextTitle;
            speechHelper.speak(text);
        }

        showFragment(new ExercisePauseThreeFragment());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static data for entry 14, plus entry 15's title for the hand-over announcement.
        title = PainEnt02.exerciseTitle14;
        description = PainEnt02.exerciseDesc14;
        gifUrl = PainEnt02.exerciseGif14;
        videoUrl = PainEnt02.exerciseVideo14;
        nextTitle = PainEnt02.exerciseTitle15;

        TextView textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // Fixed values captured for the detail intent.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView img1 = (ImageView)view.findViewById(R.id.ejer14);
        img1.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is measured so the first layout uses it.
        img1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before opening the detail screen. The timer stops on its next tick and stays
        // stopped until play is pressed after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused=true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDescription);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);
                startActivity(i);
            }
        });

        // Assigned after the listeners are attached, which is fine because none can run before
        // this method returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException on a non-integer string, which would abort view creation.
        durationSeconds = Integer.parseInt(PainEnt02.exerciseSeconds);

        ImageView playBtn = view.findViewById(R.id.continuar);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Restart the countdown from the time left when it was stopped
                long remaining = remainingMillis;
                // Handles a play press while a timer is still running by cancelling it first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with 40 s the divisor is 400, so 10 000 ms left gives 25
                        // and 40 000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });

        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // The timer is not cancelled directly. Its next tick sees the flag and cancels,
                // and remainingMillis keeps the last shown value for play.
                paused = true;
            }
        });

        final ImageView prevBtn = view.findViewById(R.id.left);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the abandoned timer cannot fire onFinish
                // and push ExercisePauseThreeFragment over the previous-pause screen. The
                // announcement names this exercise's own title.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speechHelper.speak(text);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        final ImageView nextBtn = view.findViewById(R.id.right);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ends the same way as a normal finish, but the alert sound is skipped and
                // the abandoned timer is silenced through the flags.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + nextTitle;
                    speechHelper.speak(text);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created before the countdown starts, so the finish path and the spoken branches find it
        // ready.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The int product is widened to long; for example, 30 s gives 30 000 ms.
        long durationMillis = durationSeconds * 1000;
        // Non-null only when this instance creates its view again. Cancelling keeps the earlier
        // countdown from writing to the new views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag makes the running timer cancel on its next tick, so it cannot commit a
        // replacement while the screen is in the background. Only play resumes it.
        gifView.stopAnimation();
        paused =true;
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
     * Replaces the fragment in R.id.content_main via the parent manager, with no back-stack entry.
     * The commit runs asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
