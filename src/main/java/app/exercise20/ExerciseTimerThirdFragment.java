/*
 * Runs the exercise screen for FlexEnt02's 09 fields: it shows the title and GIF and counts down
 * FlexEnt02.secsExercise seconds on a label and a progress bar. Two flags, paused and leaving, are
 * written by the buttons and lifecycle callbacks and read by whichever timer is running.
 * remainingMillis lets continue pick up where the last tick stopped. When the count ends
 * uninterrupted, or the right arrow is pressed, the screen moves to ExercisePauseFragment; the
 * left arrow returns to ExercisePauseFragment9. Both may speak a prompt first.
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

import app.exercise.pause9.ExercisePauseFragment;
import app.exercise.pause9.ExercisePauseFragment9;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerThirdFragment extends Fragment {
    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Set from FlexEnt02 in onCreateView. instructionText is title10, announced when going
     * forward.
     */
    String title, description, gifUrl, videoUrl, instructionText;
    private int durationSeconds;
    private SpeechHelper textToSpeech = null;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue. Ticks that see
     * it cancel their timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised just before an arrow navigates away, so the old timer neither updates detached views
     * nor triggers onTimerFinished.
     */
    private boolean leaving = false;
    /**
     * Zero until the first unpaused tick records a value.
     */
    private long remainingMillis=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            title= FlexEnt02.title09;
            description= FlexEnt02.desc09;
            gifUrl= FlexEnt02.gif09;
            videoUrl= FlexEnt02.video09;
            instructionText= FlexEnt02.title10;
            TextView titulo = rootView.findViewById(R.id.titulo);
            titulo.setText(title);
            gifImageView = rootView.findViewById(R.id.gifImageView);
            Glide.with(this).load(gifUrl).into(gifImageView);

            LinearLayout info= rootView.findViewById(R.id.info);
            final String finalTitle=title;
            final String finalDescription=description;
            final String finalGifUrl=gifUrl;
            final String finalVideoUrl=videoUrl;
            ImageView p1= rootView.findViewById(R.id.ejer9);
            p1.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams layoutParams = p1.getLayoutParams();

            // Pixel height, applied when the not-yet-attached view is first laid out.
            layoutParams.height = 100;
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Info pauses both the GIF and the countdown before launching DetailActCls
                    // with the four final copies as extras, and continue must be pressed
                    // afterwards.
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
            // A secsExercise value that is not a decimal integer makes this throw
            // NumberFormatException.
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
                    // Drops the previous timer so repeated continue presses leave only one
                    // countdown running.
                    timer.cancel();
                }
                // Counts down from the stored position while the bar stays scaled to the full
                // duration. At 6000 ms left of a 30-second exercise, the bar resumes at 6000 / 300
                // = 20.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue cancelling the held timer, cancelling happens inside
                        // a tick, so a flag set by any button takes effect within 100 ms.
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
                // "voz" reads as true when absent, so the resume cue is spoken by default.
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
                    gifImageView.stopAnimation();
                    if(preferences.getBoolean("voz", true)) {
                        String sn_pause = getResources().getString(R.string.sn_pause);
                        textToSpeech.speak(sn_pause);
                    }
                    // The flag alone pauses. The timer exits on its next tick, and remainingMillis
                    // holds the last position shown.
                    paused=true;
                }
            });

            ImageView left = rootView.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags go up before the transaction so the old timer stops instead of acting
                    // on the replaced view. The prompt is the pausa string followed by this
                    // screen's title.
                    paused = true;
                    leaving = true;
                    if(preferences.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        textToSpeech.speak(pausa + title);
                    }
                    showFragment(new ExercisePauseFragment9());
                }
            });
            ImageView right = rootView.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right leaves early for ExercisePauseFragment, the same target as completion,
                    // speaking instructionText but playing no alert.
                    paused = true;
                    leaving = true;
                    if(preferences.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        textToSpeech.speak(pausa + instructionText);
                    }
                    showFragment(new ExercisePauseFragment());
                }
            });

            progressBar = rootView.findViewById(R.id.progressBar);
            // The flip makes the bar shrink from the other end as progress drops toward 0.
            progressBar.setRotation(180);
            timerText = rootView.findViewById(R.id.timer);
            // Built after the listeners, which is fine since they only fire once the returned view
            // is on screen.
            textToSpeech = new SpeechHelper();
            textToSpeech.init(getContext());

            // Computed in int arithmetic; 45 seconds gives 45000.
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
                        // 100 means the full duration is left. For 30 seconds the divisor is 300,
                        // so 3000 ms left gives 10. The label shows 3 for anything from 3000 to
                        // 3999 ms.
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    // Only a countdown that ran out untouched may move on, so stopped or abandoned
                    // timers return here.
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
     * Reached only from an uninterrupted finish. It zeroes the bar, beeps if "pito" is true (the
     * default), speaks the next title if "voz" is true, then opens ExercisePauseFragment.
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
        showFragment(new ExercisePauseFragment());
    }

    /**
     * Replaces the content of R.id.content_main in the parent FragmentManager. The commit runs
     * later on the main thread.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing here halts the countdown whenever the fragment leaves the foreground. onStart
        // resumes only the GIF, so the countdown waits for continue.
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
