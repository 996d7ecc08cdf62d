/*
 * Runs one timed exercise screen filled from CoolEnt10's entry numbered 13. It plays the GIF and
 * counts down from exerciseSeconds while showing remaining seconds and a percentage bar. The
 * paused and skipped flags plus remainingMillis are the state every countdown shares: buttons and
 * onPause set the flags, each tick checks them and stops its countdown, and Play starts a new
 * countdown from remainingMillis. An unflagged countdown that ends calls goToNextExercise, which
 * beeps, speaks the next title and replaces the screen with ExercisePauseTwo; left goes to
 * ExercisePauseOne and right to ExercisePauseTwo.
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
import app.exercise29.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerE extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Seconds for the whole exercise; it also forms the progress divisor, so a value of zero would
     * make every tick throw ArithmeticException.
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
     * A flag rather than a direct cancel: whoever sets it relies on the running countdown noticing
     * on its next tick, and onFinish also refuses to navigate while it is set.
     */
    private boolean paused = false;
    /**
     * Each new countdown cancels this one before replacing it, so only the latest timer updates
     * the screen.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised only by the left and right buttons alongside paused; Play is the only place that
     * lowers it.
     */
    private boolean skipped = false;
    /**
     * Last remaining time seen by an unpaused tick. Its initial 0 means Play pressed before any
     * tick gives a countdown with nothing left.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This exercise uses the fields numbered 13; voiceTitle is taken from entry 14 for the
        // forward announcement.
        title = CoolEnt10.exerciseTitle13;
        description = CoolEnt10.exerciseDesc13;
        gifUrl = CoolEnt10.exerciseGif13;
        videoUrl = CoolEnt10.exerciseVideo13;
        voiceTitle = CoolEnt10.exerciseTitle14;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshot copies read later by the info handler when it builds the details Intent.
        String stringTitle = title;
        String stringDescription = description;
        String stringGifUrl = gifUrl;
        String stringVideo = videoUrl;

        ImageView imageIcone = view.findViewById(R.id.ejer13);
        imageIcone.setImageResource(R.drawable.ic_tool_8);
        // A pixel value, applied before the view is attached.
        imageIcone.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // skipped stays false, so returning from the details screen leaves the countdown
                // stopped until Play is pressed.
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
        // Parsing fails with NumberFormatException on a non-integer string.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        ImageView imagePlay = view.findViewById(R.id.continuar);
        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Cleared first so the new countdown's first tick does not cancel it straight
                // away.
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
                            // Gives percent of time left: durationSeconds 20 makes the divisor
                            // 200, so 20000 ms gives 100, 10000 gives 50 and 150 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Cancelling the old countdown keeps a second Play press from leaving two timers
                // running that could both navigate.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // Speech is on by default; only a stored false for voz turns it off.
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
                // remainingMillis keeps the last tick's value, which the next Play uses.
                paused = true;
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this countdown stops on its next tick and
                // its onFinish does not navigate again. This button speaks the current title and
                // goes back to ExercisePauseOne.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(speechText + title);
                }
                replaceFragment(new ExercisePauseOne());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same announcement and destination as a countdown that ends by itself.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(speechText + voiceTitle);
                }
                replaceFragment(new ExercisePauseTwo());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the shrinking bar empties toward the other side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Started only after progressBar, timerText and voiceSpeaker exist, since onTick and
        // goToNextExercise need them. For example, durationSeconds 20 gives a 20000 ms countdown.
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
        // Only non-null when this fragment creates its view again, in which case the old countdown
        // is stopped first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }

    private void goToNextExercise() {
        // Shows an empty bar regardless of the last tick's value.
        progressBar.setProgress(0);
        // The alert plays unless pito was stored as false, and it comes before the spoken title
        // and the swap.
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String speechText = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(speechText + voiceTitle);
        }
        replaceFragment(new ExercisePauseTwo());
    }

    public void replaceFragment(Fragment someFragment) {
        // Replaces whatever occupies R.id.content_main in the hosting container. Without a back
        // stack entry, Back does not return to this screen, and commit only schedules the change.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown by flag; onStart only restarts the GIF, so the timer waits for Play.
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
