/*
 * Runs one timed exercise screen built from FlexEnt02's 07 fields. It shows the title, loads the
 * GIF through Glide, and counts down FlexEnt02.secsExercise seconds on a label and a progress bar.
 * Every button handler and both countdown timers share the paused and leaving flags, and a tick
 * that sees either flag cancels its own timer. remainingMillis keeps the last time left so
 * continue can resume from it. Natural completion or either arrow speaks a prompt when enabled,
 * then replaces this fragment in R.id.content_main with a pause fragment.
 */
package app.exercise20;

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

import app.exercise.pause9.ExercisePauseFragment7;
import app.exercise.pause9.ExercisePauseFragment8;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment2 extends Fragment {
    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, instructionText;
    private int durationSeconds;
    private SpeechHelper textToSpeech = null;
    /**
     * Pause, info, both arrows and onPause set this flag, and only continue clears it. A running
     * timer stops at its next tick while it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the arrow buttons set this, just before navigating, so a timer still alive for this
     * fragment neither updates views nor calls onTimerFinished after the fragment is replaced.
     */
    private boolean leaving = false;
    /**
     * Holds the last millisUntilFinished seen by an unpaused tick and stays 0 until the first tick
     * runs.
     */
    private long remainingMillis=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            title= FlexEnt02.title07;
            description= FlexEnt02.desc07;
            gifUrl= FlexEnt02.gif07;
            videoUrl= FlexEnt02.video07;
            instructionText= FlexEnt02.title08;
            TextView titulo = rootView.findViewById(R.id.titulo);
            titulo.setText(title);
            gifImageView = rootView.findViewById(R.id.gifImageView);
            Glide.with(this).load(gifUrl).into(gifImageView);

            LinearLayout info= rootView.findViewById(R.id.info);
            final String finalTitle=title;
            final String finalDescription=description;
            final String finalGifUrl=gifUrl;
            final String finalVideoUrl=videoUrl;
            ImageView p1= rootView.findViewById(R.id.ejer7);
            p1.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams layoutParams = p1.getLayoutParams();

            // This height is in pixels. The view is not attached yet, so the first layout pass
            // picks it up.
            layoutParams.height = 100;
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    paused=true;
                    Intent intent=new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", finalTitle);
                    intent.putExtra("desc", finalDescription);
                    intent.putExtra("gif", finalGifUrl);
                    intent.putExtra("video", finalVideoUrl);
                    startActivity(intent);
                }
            });

            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Integer.parseInt throws NumberFormatException unless secsExercise is a decimal
            // integer string.
            durationSeconds = Integer.parseInt(FlexEnt02.secsExercise);
            ImageView continuar = rootView.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused=false;
                leaving = false;

                // restart the countdown from the time that was left
                if (timer != null) {
                    // Cancelling the held timer first keeps two countdowns from ticking together
                    // after repeated continue presses, because the reference is replaced just
                    // below.
                    timer.cancel();
                }
                // The new timer runs for remainingMillis only, while progress stays scaled to the
                // full durationSeconds. For example, resuming at 12400 ms counts down 12, 11, and
                // so on.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                            }
                        }
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                // getBoolean returns true when "voz" was never stored, so speech is on unless the
                // user turned it off.
                if(preferences.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    textToSpeech.speak(sn_weiter);
                }
                }
            });
            ImageView pausa = rootView.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pause only stops the GIF and sets the flag. The timer cancels itself on its
                    // next tick, leaving remainingMillis at the last shown value.
                    gifImageView.stopAnimation();
                    if(preferences.getBoolean("voz", true)) {
                        String sn_pause = getResources().getString(R.string.sn_pause);
                        textToSpeech.speak(sn_pause);
                    }
                    paused=true;
                }
            });

            ImageView left = rootView.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are set before showFragment so the old timer quits instead of
                    // writing to the replaced view. Left then speaks this screen's own title and
                    // goes back to ExercisePauseFragment7.
                    paused = true;
                    leaving = true;
                    if(preferences.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        textToSpeech.speak(pausa + title);
                    }
                    showFragment(new ExercisePauseFragment7());
                }
            });
            ImageView right = rootView.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right speaks instructionText (FlexEnt02.title08) and opens
                    // ExercisePauseFragment8, the same target as natural completion.
                    paused = true;
                    leaving = true;
                    if(preferences.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        textToSpeech.speak(pausa + instructionText);
                    }
                    showFragment(new ExercisePauseFragment8());
                }
            });

            progressBar = rootView.findViewById(R.id.progressBar);
            // The 180-degree rotation makes the bar drain from the opposite end as progress falls
            // from 100 toward 0.
            progressBar.setRotation(180);
            timerText = rootView.findViewById(R.id.timer);
            // Listeners are attached above but run only after the view is returned, so
            // textToSpeech is set before any of them speaks.
            textToSpeech = new SpeechHelper();
            textToSpeech.init(getContext());

            long durationMillis = durationSeconds * 1000;
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(durationMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || leaving) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the full duration that is left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // For 30 seconds the divisor is 300, so 15000 ms left gives 50 and 30000
                        // ms gives 100. The label uses integer division, so 15999 ms shows "15".
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    // A timer that was paused or left behind must not navigate, so only an
                    // uninterrupted run reaches onTimerFinished.
                    if (paused || leaving) {
                        return;
                    }
                    onTimerFinished();
                }
            };
            timer.start();

            return rootView;
        }


    /**
     * Empties the bar, plays the alert when "pito" is on (default true), speaks the next title
     * when "voz" is on, then moves to ExercisePauseFragment8.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        boolean playSound = preferences.getBoolean("pito", true);
        if (playSound) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            textToSpeech.speak(pausa + instructionText);
        }
        showFragment(new ExercisePauseFragment8());
    }

    /**
     * Replaces whatever fills R.id.content_main through the parent FragmentManager. commit is
     * asynchronous, so the swap happens after the current handler returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onPause() {
        // Leaving the foreground sets paused, so the countdown stops at its next tick. onStart
        // restarts only the GIF, so the timer waits for continue.
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
}
