/*
 * Runs one timed exercise screen. onCreateView reads the title, description, GIF and video from
 * the WEnt06 fields ending in 14, wires the buttons, and starts a countdown of
 * WEnt06.exerciseSeconds that refreshes a seconds label and a progress bar every 100 ms. The
 * paused and skipped flags are shared between the handlers and each running timer: Pause, the info
 * panel, onPause and the arrows set them, and every tick and finish checks them. Continue clears
 * both and starts a new timer from remainingMillis. An unstopped finish or Right leads to
 * ExercisePauseFragment15, and Left leads to ExercisePauseFragment14.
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

import exercise.pause5.ExercisePauseFragment14;
import exercise.pause5.ExercisePauseFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseStepThreeFragment extends Fragment {
    /**
     * voiceText comes from WEnt06.title15, one past this screen's title, and is appended to the
     * spoken text when the screen moves forward.
     */
    String gifUrl, voiceText;

    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Besides Continue cancelling the timer held in timer, these flags are the way to stop them; a
     * running timer cancels itself on its next tick once either is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Parsed once in onCreateView. It sets the first countdown's length and divides every progress
     * value, including those of restarted timers.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * The last millisUntilFinished seen by a tick that ran unstopped. It is 0 before any tick and
     * is left untouched by a stop, which is what Continue resumes from.
     */
    private long remainingMillis = 0;


    /**
     * Called only from onFinish when both flags are clear. Because the last tick lands up to 100
     * ms before the end, the bar is forced to 0 here. Both preference keys default to true.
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
        // This matches the Right arrow's destination, so finishing and skipping forward lead to
        // the same screen.
        replaceFragment(new ExercisePauseFragment15());
    }

    /**
     * These are assigned in onCreateView and read by the click handlers. Left announces title,
     * whereas forward moves announce voiceText.
     */
    String title, description,videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The WEnt06 static fields are read on every view creation, so changes to them appear the
        // next time the view is built.
        title = WEnt06.title14;
        description = WEnt06.desc14;
        gifUrl = WEnt06.gif14;
        videoUrl = WEnt06.video14;
        voiceText = WEnt06.title15;

        TextView titleTxt = (TextView) v.findViewById(R.id.titulo);
        titleTxt.setText(title);
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These final copies capture the values at view creation for the info click handler.
        final String titleExtra=title;
        final String descriptionExtra=description;
        final String gifExtra=gifUrl;
        final String videoExtra=videoUrl;

        ImageView  pauseThumb= (ImageView) v.findViewById(R.id.ejer14);
        pauseThumb.setImageResource(R.drawable.ic_tool_8);

        // This is a pixel height written into the freshly inflated layout params. The view is not
        // yet attached, so the first layout uses it.
        int desiredHeight = 100;
        pauseThumb.getLayoutParams().height = desiredHeight;


        LinearLayout layout_info = (LinearLayout)v.findViewById(R.id.info);
        layout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // With paused set, the running timer cancels on its next tick, so the countdown
                // halts while the detail screen is shown. Only Continue restarts it.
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
        // parseInt throws NumberFormatException for non-numeric text. A result of 0 makes the
        // progress divisor zero.
        durationSeconds = Integer.parseInt(WEnt06.exerciseSeconds);

        final  ImageView btnContinuar = (ImageView) v.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer resumes from remainingMillis; the held one is cancelled
                // first.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // This is 0 if Continue comes before any tick has stored a remaining time.
                final  long startTime = remainingMillis;

                // If Pause is followed by Continue within one 100 ms tick, the old timer is still
                // live and paused is false again. Without this cancel, two timers would tick and
                // both could finish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onFinish() {
                        // The flags are rechecked here so that a stop arriving after the final
                        // tick still prevents the screen change.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // The division truncates, so 9999 ms displays as 9.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished/(durationSeconds*10));
                            // Example with durationSeconds 20: the divisor is 200, so 20000 ms
                            // gives 100, 10000 ms gives 50, and 199 ms gives 0.
                            progressBar.setProgress(progress);
                            // The value is stored only on unstopped ticks, so Continue resumes
                            // from the last time actually shown.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer cancels itself on the first tick after either flag is set.
                            cancel();
                        }
                    }
                };
                timer.start();


                // The voice prompt comes after the timer starts and depends on the voz preference.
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
                // Nothing is cancelled directly here. The timer stops on its next tick, and
                // remainingMillis keeps that tick's value. For example, pausing at 8300 ms makes
                // Continue start an 8300 ms timer.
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
                // Setting skipped too prevents a timer that is just finishing from calling
                // onCountdownFinished and replacing the fragment a second time.
                paused  = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa) + title;
                    speaker.speak(voice);
                }
                // Left goes to ExercisePauseFragment14, while Right and a natural finish go to
                // ExercisePauseFragment15.
                replaceFragment(new ExercisePauseFragment14());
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
                replaceFragment(new ExercisePauseFragment15());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill and drain from the opposite side.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);
        // The speaker is built after the listeners, which only use it on click, after onCreateView
        // returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiplication is done in int and only then widened to long.
        long millisInFuture = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // The initial timer shares Continue's callbacks. The flags are not reset here, so on a
        // recreated view this timer runs only while both are false.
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
        // Replaces whatever occupies content_main in the parent manager. commit() schedules the
        // change rather than applying it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    /**
     * Only paused is set, so the countdown stops on its next tick after leaving. Returning does
     * not resume it; that needs Continue.
     */
    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }


    /**
     * Restarts the GIF only. The countdown waits for Continue.
     */
    @Override
    public void onStart(){
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * The animation stops here, and the timer is governed by the flags.
     */
    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }
}
