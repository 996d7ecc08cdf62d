/*
 * Runs one timed exercise screen: it shows the exercise title and animated GIF, counts a fixed
 * number of seconds down in a text label and a progress bar, then optionally beeps, speaks the
 * next exercise's title and replaces itself with a pause screen. A pause flag and a skip flag are
 * shared by the click handlers, the lifecycle callbacks and each running timer. Handlers only set
 * or clear these flags, and every timer polls them on each tick to cancel itself. The continue
 * button builds a fresh timer from the time the last tick recorded, and the left and right buttons
 * lead to two different pause screens.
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

import app.pause5.ExercisePauseFragment12;
import app.pause5.SecondExercisePauseFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class EleventhExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise data read from PainEnt04 in onCreateView; title is also spoken when leaving through
     * the left button.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper voice =null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a running
     * countdown notices it at its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons just before this fragment is replaced, and cleared by
     * continue; it keeps a late onFinish from replacing the fragment a second time.
     */
    private boolean skipped = false;
    private SharedPreferences prefs;
    /**
     * Parsed from the PainEnt04.exerciseSeconds string; a non-numeric value makes onCreateView
     * throw NumberFormatException.
     */
    private int durationSeconds;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue resumes from here, and it
     * stays 0 until a tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Title of the following exercise (exerciseTitle12 here), spoken after the pausa string when
     * moving forward.
     */
    String spokenText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt04.exerciseTitle11;
        description = PainEnt04.exerciseDesc11;
        gifUrl = PainEnt04.exerciseGif11;

        videoUrl=PainEnt04.exerciseVideo11;

        spokenText= PainEnt04.exerciseTitle12;

        TextView titleTv = view.findViewById(R.id.titulo);
        titleTv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);                 // directly ImageView me set karega

        // Snapshots captured by the info listener, so the extras carry the values assigned above.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl =videoUrl;


        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // Height is given in pixels through the layout params, before the view is first laid out.
        ejer11.getLayoutParams().height = 100;

        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifView.stopAnimation();
                // Holds the countdown while the detail screen is open; onStart later restarts only
                // the GIF, so timing resumes only through continue.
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

        // Read on each click: "voz" (default true) turns speech on and "pito" (default true) turns
        // the end beep on.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(PainEnt04.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Both flags must be clear before the new timer starts, or its first tick would
                // cancel it at once.
                skipped = false;

                // Restart the countdown from where it was paused
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled per tick; setting either one cancels this timer.
                        // A later continue press also cancels it before starting a new one.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full durationSeconds, not the resumed length, so the bar
                            // picks up where it stopped: 12000 ms left of 30 s gives 12000 / 300 =
                            // 40.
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

                    // voice is assigned further down in onCreateView, before the view is returned,
                    // so it is set by the time any click arrives.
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
                // Only paused is set, so skipped stays false and a later continue resumes this
                // same exercise.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before the transaction, so the running timer cancels itself
                // and its onFinish cannot replace the fragment as well.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {

                    String msg1  = getResources().getString( R.string. pausa);

                    // The pausa string is joined directly to this exercise's own title, whereas
                    // the right button uses the next title.
                    String fullMessage = msg1 + title;

                    voice.speak(fullMessage);
                }

                // Left leads to SecondExercisePauseFragment, while right and normal completion
                // both lead to ExercisePauseFragment12.
                replaceFragment(new SecondExercisePauseFragment());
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

                replaceFragment(new ExercisePauseFragment12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar, whose value falls as time runs out, drains from the
        // opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Initialised after the listeners are registered but before the view is returned, so no
        // handler can run first.
        voice= new SpeechHelper();
        voice.init(getContext());

        // Countdown ticking every 100 ms; it stops itself once paused or skipped
        if (timer != null) {
            // timer is null on a first creation; if the view is built again for the same instance,
            // the earlier countdown is cancelled first.
            timer.cancel();
        }
        // Built only after progressBar and timerText are looked up, since its ticks write to both;
        // it runs durationSeconds * 1000 ms with 100 ms ticks.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Whole seconds, truncated: 2999 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value falls from 100 to 0 over the run: with 30 s, 15000 ms left gives
                    // 15000 / 300 = 50.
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
     * Reached only from a timer's onFinish with both flags clear.
     */
    private void onTimerFinished() {
        // The last tick can leave a small nonzero value, so the bar is emptied explicitly.
        progressBar.setProgress(0);

        if(prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {

            String msg1  = getResources().getString( R.string. pausa);

            String fullMessage = msg1 + spokenText;

            voice.speak(fullMessage);
        }


        replaceFragment(new ExercisePauseFragment12());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // Ensure GIF loop stops when fragment is not visible
        // Leaving the foreground stops the countdown at its next tick, and it stays stopped until
        // continue is pressed.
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
     * Swaps the screen held in the parent's content_main container without adding a back-stack
     * entry; commit schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
