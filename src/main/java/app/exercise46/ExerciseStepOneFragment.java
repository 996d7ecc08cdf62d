/*
 * Runs one timed exercise screen. onCreateView loads the title, description, GIF and video from
 * the WEnt06 fields ending in 12, wires the buttons, and starts a countdown of
 * WEnt06.exerciseSeconds that updates a seconds label and a progress bar every 100 ms. The paused
 * and skipped flags are state shared between the handlers and every running timer: Pause, the info
 * panel, onPause and the arrows set them, and each timer checks them on every tick and when it
 * finishes. Continue clears both flags and starts a fresh timer from remainingMillis. If the
 * countdown ends unstopped, or Right is pressed, the screen moves to ExercisePauseFragment13; Left
 * moves to PauseExerciseFragmentThree.
 */
package app.exercise46;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause5.ExercisePauseFragment13;
import exercise.pause5.PauseExerciseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseStepOneFragment extends Fragment {
    /**
     * voiceText is filled from WEnt06.title13, one number past this screen's title, and is
     * appended to the spoken text when the screen moves forward.
     */
    String gifUrl, voiceText;

    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Besides Continue cancelling the timer held in timer, these two flags are the way to stop
     * them; a running timer cancels itself on its next tick once either is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Parsed once in onCreateView. It sets the first timer's length and is the divisor for every
     * progress value, including those of timers that Continue restarts.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * The millisUntilFinished of the last tick that ran unstopped. It stays 0 until a tick has
     * run, and it keeps its value after a stop, so Continue can resume from it.
     */
    private long remainingMillis = 0;


    /**
     * Reached only from a timer's onFinish when neither flag is set. The bar is zeroed here
     * because the last tick comes up to 100 ms before the end and leaves a small value behind.
     * Both preference keys default to true when absent.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.pausa)
                    + voiceText;
            speaker.speak(voice);
        }

        // This is the same destination as the Right arrow, so finishing and skipping forward end
        // on the same screen.
        replaceFragment(new ExercisePauseFragment13());
    }

    /**
     * These are set in onCreateView and read later by the click handlers. Left speaks title rather
     * than voiceText.
     */
    String title,description,videoUrl;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The WEnt06 static fields are read each time the view is created, so any value changed
        // there shows up on the next creation.
        title = WEnt06.title12;
        description = WEnt06.desc12;
        gifUrl = WEnt06.gif12;
        videoUrl = WEnt06.video12;
        voiceText = WEnt06.title13;

        TextView titleTxt = (TextView) v.findViewById(R.id.titulo);
        titleTxt.setText(title);
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These final locals hold the values as they were when the view was built, and the info
        // click handler captures them.
        final String titleExtra=title;
        final String descriptionExtra=description;
        final String gifExtra=gifUrl;
        final String videoExtra=videoUrl;

        ImageView  pauseThumb= (ImageView) v.findViewById(R.id.ejer12);
        pauseThumb.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels and is written straight into the inflated layout params. The
        // view is not attached yet, so the first layout pass picks it up.
        int desiredHeight = 100;
        pauseThumb.getLayoutParams().height = desiredHeight;


        LinearLayout layout_info = (LinearLayout)v.findViewById(R.id.info);
        layout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting only paused makes the running timer cancel itself on its next tick, so
                // the countdown does not run while the detail screen is open. Continue is needed
                // to resume it.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descriptionExtra);
                i.putExtra("gif", gifExtra);
                i.putExtra("video", videoExtra);
                startActivity(i);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for non-integer text. A value of 0 makes the
        // progress divisor zero.
        durationSeconds = Integer.parseInt(WEnt06.exerciseSeconds);

       final  ImageView btnContinuar = (ImageView) v.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh timer is started from remainingMillis after the held one has been
                // cancelled.
                gifView.startAnimation();
                paused = false;
                skipped = false;

              // This is 0 if Continue is pressed before any tick has recorded a remaining time.
              final  long startTime = remainingMillis;

                // If Pause and Continue both happen within one 100 ms tick, the old timer has not
                // cancelled itself yet and paused is false again. Without this cancel, both timers
                // would keep ticking and both could finish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onFinish() {
                       // The flags are checked again at finish because a stop set after the last
                       // tick would otherwise still move to the next screen.
                       if (paused || skipped) {
                           return;
                       }
                       onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Integer division truncates, so 14999 ms shows as 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished/(durationSeconds*10));
                            // Example with durationSeconds 30: the divisor is 300, so 30000 ms
                            // gives 100, 15000 ms gives 50, and 299 ms gives 0.
                            progressBar.setProgress(progress);
                            // Recording the value only on unstopped ticks means a later Continue
                            // resumes at the last time the user saw.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer cancels itself on the first tick after either flag is set.
                            cancel();
                        }
                    }
                };
                timer.start();


                // The voice prompt plays after the new timer has started, and only when the voz
                // preference is on.
                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voice);
                }
            }
        });

        final  ImageView btnPausa = (ImageView) v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here. It stops on its next tick, and remainingMillis
                // keeps that tick's value. For example, pausing at 12400 ms remaining makes
                // Continue start a 12400 ms timer.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    speaker.speak(voice);
                }
                paused = true;
            }
        });


        ImageView btnLeft = (ImageView) v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // skipped is set as well as paused so that a timer finishing after this click
                // cannot call onCountdownFinished and issue a second replace.
                paused  = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa) + title;
                    speaker.speak(voice);
                }
                // Left goes to PauseExerciseFragmentThree, while Right and a natural finish both
                // go to ExercisePauseFragment13.
                replaceFragment(new PauseExerciseFragmentThree());
            }
        });

        ImageView btnRight = (ImageView) v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused  = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa) + voiceText;
                    speaker.speak(voice);
                }
                replaceFragment(new ExercisePauseFragment13());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it fills and drains from the opposite end.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);
        // The speaker is created after the listeners are set. This works because they only use it
        // when clicked, after onCreateView has returned.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed in int arithmetic before it is widened to long.
        long millisInFuture = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // The first timer has the same callbacks as the ones Continue creates. The flags are not
        // reset here, so after a recreation the timer runs only if both are still false.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
              if (paused || skipped) {
                  return;
              }
              onCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished/(durationSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();
        return v;

    }



    public void replaceFragment(Fragment someFragment) {
        // Swaps whatever fills content_main in the parent manager. commit() schedules the
        // transaction rather than running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    /**
     * This only sets paused, so leaving the screen stops the countdown on its next tick. Coming
     * back does not restart it; that takes Continue.
     */
    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }


    /**
     * Only the GIF animation restarts here. The countdown stays stopped until Continue is pressed.
     */
    @Override
    public void onStart(){
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * This stops only the animation. The timer state is left to the flags.
     */
    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }
}
