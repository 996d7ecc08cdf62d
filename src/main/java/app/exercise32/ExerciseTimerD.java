/*
 * Runs one timed exercise screen. It fills the shared exercise layout from CoolEnt10's static
 * fields, plays the exercise GIF and counts down from CoolEnt10.exerciseSeconds, showing whole
 * seconds and a percentage bar. Each countdown reads the shared paused and skipped flags and
 * writes remainingMillis; the buttons and onPause only flip those flags, and a running countdown
 * stops itself on its next tick. The Play button builds a fresh countdown from remainingMillis. A
 * countdown that ends with neither flag set calls goToNextExercise, which beeps, speaks the next
 * title and swaps in ExercisePauseOne; the left and right buttons swap in
 * ExercisePauseThreeFragment or ExercisePauseOne at once.
 */
package app.exercise32;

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

import app.exercise29.ExercisePauseOne;
import app.exercise29.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerD extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in whole seconds. It sets the first countdown's length (times 1000) and is
     * the base of the progress divisor, so it must be above zero or the progress division throws
     * ArithmeticException.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceTitle;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Pausing never stops a timer directly. Each tick checks paused and skipped and cancels, so a
     * countdown keeps running until its next 100 ms tick after a flag is set.
     */
    private boolean paused = false;
    /**
     * The countdown this fragment currently owns. Every new countdown cancels the previous one
     * before taking its place, so two timers do not both update the screen or both reach
     * goToNextExercise.
     */
    private TickCountdownTimer countdown;
    /**
     * Set together with paused only by the left and right buttons, and cleared only by Play.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last unpaused tick, used as the length of a resumed countdown.
     * It starts at 0, so pressing Play before any tick has stored a value starts a zero-length
     * countdown.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fields numbered 12 describe this exercise, while voiceTitle comes from the entry
        // numbered 13 and is spoken when moving forward.
        title = CoolEnt10.exerciseTitle12;
        description = CoolEnt10.exerciseDesc12;
        gifUrl = CoolEnt10.exerciseGif12;
        videoUrl = CoolEnt10.exerciseVideo12;
        voiceTitle = CoolEnt10.exerciseTitle13;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals keep the values as they are now for the info click handler below,
        // independent of later writes to the fields.
        String stringTitle = title;
        String stringDescription = description;
        String stringGifUrl = gifUrl;
        String stringVideo = videoUrl;

        ImageView imageIcone = view.findViewById(R.id.ejer12);
        imageIcone.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp.
        imageIcone.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only paused is set here, not skipped, so the countdown stops on its next tick
                // and stays stopped after the details screen closes until Play is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", stringTitle);
                intent.putExtra("desc", stringDescription);
                intent.putExtra("gif", stringGifUrl);
                intent.putExtra("video", stringVideo);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not a plain integer string.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        ImageView imagePlay = view.findViewById(R.id.continuar);
        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Both flags must be cleared before the new countdown starts, or its first tick
                // would see them and cancel it.
                skipped = false;
                // Resumes the countdown from where it was stopped
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        goToNextExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) cancel();
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. With durationSeconds 30 the divisor is 300,
                            // so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Needed when Play is pressed while a countdown is still running; otherwise both
                // would keep ticking and both could call goToNextExercise.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // voz defaults to true, so speech is on unless that preference was stored as
                // false.
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(speechText);
                }
            }
        });

        ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(speechText);
                }
                // Pausing leaves remainingMillis at the last tick's value, which Play then resumes
                // from.
                paused = true;
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting both flags before the swap stops this countdown on its next tick and
                // keeps its onFinish from navigating a second time. This button speaks this
                // exercise's own title and goes to ExercisePauseThreeFragment.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(speechText + title);
                }
                replaceFragment(new ExercisePauseThreeFragment());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The right button announces the same next title and opens the same fragment as a
                // countdown that runs out.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(speechText + voiceTitle);
                }
                replaceFragment(new ExercisePauseOne());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the falling percentage drains from the
        // opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Built last, after progressBar, timerText and voiceSpeaker are assigned, because its
        // ticks and goToNextExercise use them. For example, durationSeconds 30 gives 30000 ms.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds*1000, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                goToNextExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) cancel();
                else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds*10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // Non-null only if this fragment instance creates its view again; the old countdown is
        // then cancelled so it cannot drive the new view.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }

    private void goToNextExercise() {
        // Sets the bar to empty whatever value the last tick left on it.
        progressBar.setProgress(0);
        // pito, also true by default, controls the alert sound. The order is sound, then speech,
        // then the fragment swap.
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String speechText = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(speechText + voiceTitle);
        }
        replaceFragment(new ExercisePauseOne());
    }

    public void replaceFragment(Fragment someFragment) {
        // Goes through the parent fragment manager, so the new fragment takes R.id.content_main in
        // the container hosting this one. The swap is not added to the back stack, and commit
        // schedules it rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onStart below only restarts the animation, not the timer, so after the app returns the
        // user must press Play to continue counting.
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
}
