/*
 * Presents the tenth timed exercise: it displays the title and GIF, runs a countdown shown as
 * whole seconds and a shrinking progress bar, and at the end optionally beeps, speaks the eleventh
 * exercise's title and opens SecondExercisePauseFragment. Shared pause and skip flags connect the
 * buttons and onPause to whichever timer is running, because each timer checks both flags on every
 * tick and cancels itself when either is set. Continue discards the current timer and starts
 * another from the last recorded remaining time. The left button goes back through
 * ExercisePauseFragment, and the right button skips ahead like a finished countdown.
 */
package app.exercise17;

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

import app.pause5.ExercisePauseFragment;
import app.pause5.SecondExercisePauseFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class TenthExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Filled from PainEnt04 in onCreateView; title also follows the pausa string when the left
     * button is used.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper voice =null;
    /**
     * Set by pause, info, left, right and onPause; only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right right before the replacement, and reset by continue.
     */
    private boolean skipped = false;

    private SharedPreferences prefs;
    /**
     * Parsed from the PainEnt04.exerciseSeconds string; non-numeric text makes onCreateView throw
     * NumberFormatException.
     */
    private int durationSeconds;
    /**
     * Last remaining time seen by an unpaused tick, used as the length of the timer continue
     * creates; 0 until a tick runs.
     */
    private long remainingMillis = 0;
    /**
     * Holds exerciseTitle11, the following exercise, spoken when moving forward.
     */
    String spokenText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle10;
        description = PainEnt04.exerciseDesc10;
        gifUrl = PainEnt04.exerciseGif10;

        videoUrl=PainEnt04.exerciseVideo10;

        spokenText= PainEnt04.exerciseTitle11;

        TextView titleTv = view.findViewById(R.id.titulo);
        titleTv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);                 // directly ImageView me set karega


        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Height assigned in pixels via the layout params before the view is measured.
        ejer10.getLayoutParams().height = 100;

        // Copies captured by the info listener and put into the detail activity's extras.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl =videoUrl;


        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifView.stopAnimation();
                // Stops the countdown while details are open; resuming is done through continue,
                // since onStart restarts only the GIF.
                paused=true;

                // Create an Intent to start the new activity
                Intent intent = new Intent(getContext(),                   DetailActCls.class);

                // Put extra string parameters to the intent
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);

                // Start the activity
                startActivity(intent);
            }
        });

        // "voz" (default true) enables speech and "pito" (default true) enables the beep, both
        // read when used.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Both flags are cleared before the new timer starts so that its ticks are not
                // cancelled straight away.
                skipped = false;

                // Restart the countdown from where it was paused
                if (timer != null) {
                    timer.cancel();
                }
                // The new timer's ticks still divide by the full durationSeconds, so the bar
                // resumes at its previous level: 6000 ms left of 30 s gives 20.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Paused or skipped make this timer cancel on its next tick; the continue
                        // button also cancels it before starting a new one.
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
                        onTimerFinished();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. sn_weiter);

                    // voice is assigned later in onCreateView, before the view is returned, so it
                    // is set whenever this runs.
                    voice.speak(msg1);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. sn_pause);

                    voice.speak(msg1);
                }
                // Only paused changes, so continue can later resume the same exercise.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags go up before leaving, so the running timer stops and its onFinish
                // cannot replace the fragment again.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. pausa);

                    // Announces the pausa string joined to this exercise's own title rather than
                    // the next one.
                    String fullMessage = msg1 + title;

                    voice.speak(fullMessage);
                }

                // Going back leads to ExercisePauseFragment; going forward or finishing leads to
                // SecondExercisePauseFragment.
                replaceFragment(new ExercisePauseFragment());
            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. pausa);

                    String fullMessage = msg1 + spokenText;

                    voice.speak(fullMessage);
                }

                replaceFragment(new SecondExercisePauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the decreasing value empties the bar from the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice= new SpeechHelper();
        // Initialised before the view is returned, ahead of any click handler that speaks.
        voice.init(getContext());

        // Countdown ticking every 100 ms; it stops itself once paused or skipped
        if (timer != null) {
            // Null on a first creation; if this view is rebuilt for the same instance, the old
            // countdown is cancelled first.
            timer.cancel();
        }
        // Created after progressBar and timerText are looked up, since ticks update both; total
        // length is durationSeconds * 1000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Truncated whole seconds: 4999 ms left shows 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Runs from 100 down to 0: with 30 s the divisor is 300, so 27000 ms left
                    // gives 90.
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
                onTimerFinished();
            }
        };
        timer.start();


        return view;
    }


    /**
     * Entered only from an onFinish that saw neither flag set.
     */
    private void onTimerFinished() {
        // Clears any small value the last tick left behind.
        progressBar.setProgress(0);

        if(prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {

            String msg1  = getResources().getString( R.string. pausa);

            String fullMessage = msg1 + spokenText;

            voice.speak(fullMessage);
        }
        replaceFragment(new SecondExercisePauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // Ensure GIF loop stops when fragment is not visible
        // The running countdown cancels at its next tick and stays stopped until continue is
        // pressed.
        paused=true;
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
     * Replaces the contents of the parent's content_main container without a back-stack entry;
     * commit only schedules the swap.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
