/*
 * Runs one timed exercise whose title, media and duration come from fixed WaEnt07 fields, with
 * secondaryTitle naming the exercise that follows. onCreateView wires the info, continue, pause,
 * previous and next buttons and starts a countdown. Timers and handlers coordinate only through
 * the paused and skipped flags and remainingMillis, and each running timer cancels itself on the
 * first tick after a flag is set. Continue starts a fresh timer from remainingMillis. A timer that
 * ends with neither flag set runs finishExercise, which cues the next exercise and moves to
 * ExercisePauseFragment3, like the next button; previous moves to ExercisePauseFragment2.
 */
package exercise3;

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

import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause20.ExercisePauseFragment2;
import app.exercise.pause20.ExercisePauseFragment3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

// Exercise screen
public class ExerciseTimerNavFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Seconds parsed from the WaEnt07.exerciseSeconds string in onCreateView; a non-numeric value
     * makes parseInt throw, and a zero would make the progress division in onTick throw.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;

private SpeechHelper speechHelper = null;
    /**
     * Read by every timer callback; set by the info, pause, previous and next buttons and by
     * onPause, and cleared only by continue.
     */
    private boolean paused = false;
    /**
     * The only reference to a timer, used just to cancel the previous one when a new one starts.
     */
    private TickCountdownTimer countdown;
    String title;
    String description;
    String gifUrl;
    /**
     * Title announced by the next button and by finishExercise, both of which lead to
     * ExercisePauseFragment3.
     */
    String secondaryTitle;
    /**
     * Set only by previous and next, which leave this screen, so a timer that still ends does not
     * also run finishExercise.
     */
    private boolean skipped = false;
    String videoUrl;
    /**
     * Updated on each unpaused tick, and continue restarts from it; it stays 0 until the first
     * tick.
     */
    private long remainingMillis = 0;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // Title, description, GIF and video are fixed WaEnt07 fields, not fragment arguments.
        title = zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07.title02;
        description =zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.
        WarmUp.Est07.WaEnt07.desc02;
        gifUrl = zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07.gif02;
        videoUrl = zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07.video02;

        secondaryTitle = zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.
                WaEnt07.title03;
        ((TextView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(title);
        gifView = (GifImageView) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        Glide.with(this).load(gifUrl)
                .into(gifView);

        // Final snapshots for the info listener, taken once here.
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;
        final ImageView ejer2 = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer2);
        ejer2.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params2=ejer2.getLayoutParams();
        // Height set on the existing params object in raw pixels, not dp.
        params2.height=100;

        LinearLayout ll = (LinearLayout) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pauses the count while the detail screen is open; on return it stays paused
                // until continue is pressed.
                paused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titleExtra);
                detail.putExtra("desc", descExtra);
                detail.putExtra("gif", gifExtra);
                detail.putExtra("video", videoExtra);
                startActivity(detail);

            }
        });



//Check if sound or voice in settings is enabled or disabled
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

//Set Progress Time
        durationSeconds = Integer.parseInt(zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.
                WaEnt07.exerciseSeconds);

        ImageView cont = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared first so that the new timer's ticks are not cancelled.
                // Example: remainingMillis 7300 yields a 7.3 s timer that shows 7 on its first
                // tick.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long duracionRestante = remainingMillis;

                // A new timer is created for the remainder; the old one, held in countdown, is
                // cancelled below before it starts.
                TickCountdownTimer contarTimer = new TickCountdownTimer(duracionRestante, 100) {
                    // TickCountdownTimer ticks every 100 ms.
                @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }


                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = contarTimer;
                contarTimer.start();


                // Cue after restarting; voz defaults to true when never saved.
                if (prefs.getBoolean("voz", true)) {
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speechHelper.speak(stop);
                }
            }
        });
        ImageView detener = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speechHelper.speak(stop);
                }
                // The flag is set after the cue; the running timer cancels itself on its next
                // tick, within about 100 ms.
                paused = true;
            }
        });


        ImageView left = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    // Spoken as the pausa string followed directly by the current title.
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa) + title;


                    speechHelper.speak(stop);
                }

                showFragment(new ExercisePauseFragment2());
            }
        });


        ImageView right = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    // Works like previous but names secondaryTitle and leads to
                    // ExercisePauseFragment3.
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa) + secondaryTitle;


                    speechHelper.speak(stop);
                }

                showFragment(new ExercisePauseFragment3());
            }
        });
        progressBar = (ProgressBar) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Rotated so the remaining-time bar is drawn mirrored.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);


        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Started last in onCreateView, after timerText, progressBar and speechHelper are
        // assigned, since onTick and finishExercise use them.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds*1000, 100) {
                                // TickCountdownTimer ticks every 100 ms.
                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    finishExercise();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) {
                        this.cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished/(durationSeconds*10));
                        // Percentage of the full time remaining: durationSeconds 45 gives a
                        // divisor of 450, so 9000 ms left shows 20 and 44999 ms shows 99 after
                        // truncation.
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;

                    }
                }
            };
            // Non-null only if this instance already started a timer, for example when its view is
            // rebuilt.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();

  return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pauses by flag only; onStart restarts the GIF, but the count waits for continue.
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

    private void finishExercise(){


        // Only the bar is reset; the timer text and GIF are left as they are before the fragment
        // is replaced.
        progressBar.setProgress(0);

        // Alert and voice cues follow the pito and voz preferences, each on by default; the voice
        // names the next exercise rather than announcing an end.
        if(prefs.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa) + secondaryTitle;
            speechHelper.speak(stop);
        }

        Fragment fragment = new ExercisePauseFragment3();
        showFragment(fragment);
    }

    public void showFragment(Fragment fragment){
        // Replaces the content_main fragment in the parent manager without a back stack entry, so
        // Back does not reopen this screen; commit takes effect asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
