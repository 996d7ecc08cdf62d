/*
 * Drives the first timed exercise screen: it shows the title and GIF, counts a fixed number of
 * seconds down in a label and a progress bar, then optionally beeps, speaks the next exercise's
 * title and moves to ExercisePauseFragmentG. The click handlers and onPause only set or clear a
 * shared pause flag and skip flag, and each running timer reads these flags on every tick to
 * decide whether to cancel itself. Continue replaces the timer with one that starts from the last
 * recorded remaining time. Because there is no earlier exercise, the left button pauses exactly
 * like the pause button, and only the right button leaves early.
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

import app.pause5.ExercisePauseFragmentG;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class FirstExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise data taken from PainEnt04 in onCreateView and passed on as extras to the detail
     * screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper voice =null;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the right button before the fragment is replaced; continue clears it again.
     */
    private boolean skipped = false;

    private SharedPreferences prefs;
    /**
     * Parsed from the PainEnt04.exerciseSeconds string; a non-numeric value throws
     * NumberFormatException here.
     */
    private int durationSeconds;
    /**
     * Updated by every unpaused tick, so continue restarts from the last second shown; it is 0
     * before any tick.
     */
    private long remainingMillis = 0;

    /**
     * The second exercise's title, announced after the pausa string when this screen ends or is
     * skipped.
     */
    String spokenText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle1;
        description = PainEnt04.exerciseDesc1;
        gifUrl = PainEnt04.exerciseGif1;
        videoUrl=PainEnt04.exerciseVideo1;
        spokenText= PainEnt04.exerciseTitle2;

        TextView titleTv = view.findViewById(R.id.titulo);
        titleTv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);                 // directly ImageView me set karega

        // The info listener reads these captured copies rather than the fields.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl =videoUrl;



        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Pixel height assigned through the layout params before the first layout pass.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifView.stopAnimation();
                // Stops the countdown while the detail activity is shown; returning restarts only
                // the GIF, so the user resumes with continue.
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

        // "voz" (default true) gates each spoken message and "pito" (default true) gates the end
        // beep.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                skipped = false;

                // Restart the countdown from where it was paused
                if (timer != null) {
                    timer.cancel();
                }
                // The first tick recomputes progress against the full durationSeconds, so the bar
                // resumes at its old level: 9000 ms left of 30 s gives 9000 / 300 = 30.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each running timer checks the shared flags itself; besides continue's cancel,
                        // setting paused or skipped stops it, and it only stops on its next tick.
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
                        // Skipped once the user has paused or skipped away, even if a timer reaches
                        // zero before its next tick could cancel it.
                        onTimerFinished();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. sn_weiter);

                    // voice is created later in onCreateView, before the view is returned, so it
                    // exists by the time a click is handled.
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
                  // skipped stays false here, so continue later resumes this exercise.
                  paused = true;
            }
        });

        // The first exercise has no previous one, so this button only pauses
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. sn_pause);

                    voice.speak(msg1);
                }
                // Like pause, this leaves skipped false and does not replace the fragment.
                paused = true;
            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Setting both flags before the transaction makes the running timer cancel itself
                // and keeps its onFinish from also replacing the fragment.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. pausa);

                    String fullMessage = msg1 + spokenText;

                    voice.speak(fullMessage);
                }
                // Skipping forward and normal completion both lead to ExercisePauseFragmentG.
                replaceFragment(new ExercisePauseFragmentG());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
         // Turned 180 degrees so the falling value drains the bar from the opposite side.
         progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice= new SpeechHelper();
        // Set up before the view is returned, so every speak call in the handlers finds it
        // initialised.
        voice.init(getContext());

        // Countdown ticking every 100 ms; it stops itself once paused or skipped
        if (timer != null) {
            // Null on first creation; when the view is rebuilt for the same instance, the older
            // countdown is cancelled before a new one replaces it.
            timer.cancel();
        }
        // Created after progressBar and timerText are found, since its ticks write to both; it
        // lasts durationSeconds * 1000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Shows truncated whole seconds: 1500 ms left displays 1.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scaled so the value runs from 100 down to 0: with 20 s the divisor is 200,
                    // and 5000 ms left gives 25.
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
     * Runs only from an onFinish that found both flags clear: empties the bar, may beep and
     * announce the next exercise, then moves on.
     */
    private void onTimerFinished() {
        // The final tick can leave a small value behind, so the bar is cleared explicitly.
        progressBar.setProgress(0);


        if(prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {

            String msg1  = getResources().getString( R.string. pausa);

            String fullMessage = msg1 + spokenText;

            voice.speak(fullMessage);
        }


        replaceFragment(new ExercisePauseFragmentG());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // Ensure GIF loop stops when fragment is not visible
        // The countdown then cancels at its next tick; onStart restarts only the GIF, so timing
        // stays stopped until continue.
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
     * Replaces whatever occupies the parent's content_main container; nothing is pushed on the
     * back stack, and commit only schedules the transaction.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
