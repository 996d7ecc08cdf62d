/*
 * Drives one timed exercise screen for CoolEnt10's entry numbered 14, counting down
 * exerciseSeconds with a seconds label, a percentage bar and an animated GIF. Countdown objects
 * share the paused and skipped flags and write remainingMillis. Any action that stops progress
 * just raises a flag that the running countdown checks on its next tick, and Play builds a
 * replacement countdown from the saved time. When a countdown ends unflagged, goToNextExercise
 * beeps, announces the next title and shows ExercisePauseThree; the left button shows
 * ExercisePauseTwo and the right one ExercisePauseThree.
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

import app.exercise29.ExercisePauseTwo;
import app.exercise29.ExercisePauseThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerF extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds; it sets the first countdown's length and the progress divisor,
     * so it has to be positive.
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
     * Never cancels a countdown by itself; ticks read it and cancel, and onFinish skips navigation
     * while it is set.
     */
    private boolean paused = false;
    /**
     * Replaced with each new countdown after the old one is cancelled, so only one timer writes to
     * the label and bar.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised only by the left and right buttons together with paused, and reset only by Play.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last unpaused tick. It begins at 0, so Play pressed before any tick has
     * stored a value resumes with no time left.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields numbered 14 are this exercise; voiceTitle comes from entry 15 and is spoken on
        // moving forward.
        title = CoolEnt10.exerciseTitle14;
        description = CoolEnt10.exerciseDesc14;
        gifUrl = CoolEnt10.exerciseGif14;
        videoUrl = CoolEnt10.exerciseVideo14;
        voiceTitle = CoolEnt10.exerciseTitle15;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Values fixed now for the info handler's Intent extras.
        String stringTitle = title;
        String stringDescription = description;
        String stringGifUrl = gifUrl;
        String stringVideo = videoUrl;

        ImageView imageIcone = view.findViewById(R.id.ejer14);
        imageIcone.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels.
        imageIcone.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Without skipped, coming back from the details screen leaves the timer stopped
                // until Play is pressed.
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
        // A non-integer exerciseSeconds throws NumberFormatException here.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        ImageView imagePlay = view.findViewById(R.id.continuar);
        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Lowered before start so the new countdown is not cancelled on its first tick.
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
                            // Percent remaining: durationSeconds 45 gives divisor 450, so 45000 ms
                            // shows 100, 22500 shows 50 and 449 shows 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Without this cancel, pressing Play twice would leave two timers running, each
                // able to call goToNextExercise.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // voz is treated as true unless explicitly stored false.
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
                // The saved remainingMillis from the last tick is where Play resumes.
                paused = true;
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flags go up before the swap so this countdown halts on its next tick and its
                // onFinish cannot navigate again. This button speaks the current title and returns
                // to ExercisePauseTwo.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(speechText + title);
                }
                replaceFragment(new ExercisePauseTwo());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leads to the same place as a finished countdown, with the same next-title
                // announcement.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(speechText + voiceTitle);
                }
                replaceFragment(new ExercisePauseThree());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains toward the opposite side as the percentage falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Created after progressBar, timerText and voiceSpeaker are set because its callbacks use
        // them. For example, durationSeconds 45 gives 45000 ms.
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
        // Non-null only on a repeated view creation for this instance, where the earlier countdown
        // is stopped.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }

    private void goToNextExercise() {
        // Forces an empty bar no matter what the final tick drew.
        progressBar.setProgress(0);
        // Beep first if pito is not stored as false, then speech, then the swap.
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String speechText = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(speechText + voiceTitle);
        }
        replaceFragment(new ExercisePauseThree());
    }

    public void replaceFragment(Fragment someFragment) {
        // Takes over R.id.content_main in the hosting container without a back stack entry, so
        // Back does not come back here. commit schedules the swap.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onStart only resumes the animation; the countdown stays stopped until Play.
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
