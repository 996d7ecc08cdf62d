/*
 * Runs a timed rest screen that shows an upcoming exercise's title and GIF, read from static
 * fields of M02Act, and counts down M02Act.restSecs seconds before replacing itself with
 * ExerciseTimerFragmentD. The countdown, the pause, play, back and next buttons, and the lifecycle
 * callbacks all coordinate through the shared paused and skipped flags and remainingMillis. Any
 * handler that stops the rest raises a flag, and the running timer cancels itself on its next
 * tick. Play then starts a fresh timer from the last recorded remaining time. The back button goes
 * to ExerciseTimerFragmentC instead, and every screen switch goes through showFragment.
 */
package app.exercise.pause16;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise33.ExerciseTimerFragmentC;
import app.exercise33.ExerciseTimerFragmentD;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentOne extends Fragment {

    /**
     * Filled from M02Act in onCreateView; title is shown and spoken, while previousTitle is only
     * spoken by the back button.
     */
    String description, title, previousTitle, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds, parsed from M02Act.restSecs; it also sets the divisor used for the
     * progress value.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set by info, pause, back, next and onPause, and cleared only by play. While it is true, the
     * next tick cancels the running timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Raised only by back and next, so a timer still alive after the switch neither updates the
     * views nor navigates; play clears it.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; play restarts from this value. It
     * stays 0 until a first tick records one, so play pressed before that starts a timer of length
     * 0.
     */
    private long remainingMillis = 0;
    /**
     * The countdown started last, so play can cancel it before starting another.
     */
    private TickCountdownTimer countdown = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M02Act must already hold this screen's data when the view is
        // created.
        previousTitle = M02Act.exerciseTitle11;
        title = M02Act.exerciseTitle12;
        description = M02Act.exerciseDesc12;
        gifUrl = M02Act.exerciseGif12;
        videoUrl = M02Act.exerciseVideo12;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; starting and stopping its animation is handled
        // separately by the handlers and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio12I = view.findViewById(R.id.ejer12);

        ejercicio12I.setImageResource(R.drawable.ic_ejercicios);
        ejercicio12I.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels; setting it before the first layout pass takes effect
        // without a requestLayout call.
        ejercicio12I.getLayoutParams().height = 100;

        // Final copies for the listener below, holding the values loaded above.
        final String activityName = title;
        final String description2 = description;
        final String gifUrl2 = gifUrl;
        final String videoUrl2 = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Raising paused here also freezes the countdown while the detail screen is open,
                // and only play resumes it.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",activityName);
                i.putExtra("desc",description2);
                i.putExtra("gif",gifUrl2);
                i.putExtra("video",videoUrl2);
                startActivity(i);
            }

        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if restSecs is not plain integer text, before any timer
        // exists. For example, "30" gives a 30-second rest.
        durationSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Multiplied as int and then widened: 30 seconds gives 30000 ms.
        long startTime = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // This only raises the flag. The timer cancels itself on its next tick, which
                // leaves remainingMillis at the last value shown.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }

            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the replace, so the old timer cancels itself and
                // its onFinish cannot navigate a second time.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz",true)) {
                    speaker.speak(previousTitle);
                }

                Fragment fragment = new ExerciseTimerFragmentC();
                showFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz",true)) {
                    speaker.speak(title);
                }

                Fragment fragment = new ExerciseTimerFragmentD();
                showFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            // Resumes from remainingMillis with a new timer, after cancelling any earlier one.
            // This timer's onFinish plays no alert and speaks no title.
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }

                gifView.startAnimation();

                // Clearing the flags would let the earlier timer keep ticking beside the new one,
                // which is why it is cancelled just below.
                paused = false;
                skipped = false;
                long remainingTime = remainingMillis;
                if (countdown != null) {
                    countdown.cancel();
                }
                // If pause came with 12400 ms left, this timer runs from 12400 and the display
                // resumes at 12.
                countdown = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused && !skipped) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the full rest still left. With
                            // durationSeconds 30 and 15000 ms left, 15000 / 300 = 50, and it stays
                            // relative to the full rest after a resume.
                            progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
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

                        Fragment fragment = new ExerciseTimerFragmentD();
                        showFragment(fragment);
                    }

                };
                countdown.start();
            }
        });

        // The first timer covers the full rest. On finishing, it also plays the alert, speaks the
        // title and empties the bar.
        countdown = new TickCountdownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused && !skipped){
                    // Integer division truncates, so 2900 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                    remainingMillis = millisUntilFinished;
                }
                else{
                    // Cancelling from inside onTick stops further ticks, and remainingMillis keeps
                    // the last unpaused value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Stops a finished timer from navigating after the user paused, left the screen or
                // switched exercise by hand.
                if (paused || skipped) {
                    return;
                }

                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Ticks can stop above zero, so the bar is emptied explicitly before the switch.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentD();
                showFragment(fragment);

            }
        };
        countdown.start();

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Detiene la animación del GIF
        // Raising paused here makes a later onFinish return early, so no fragment transaction is
        // committed while this fragment is leaving the foreground.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; paused keeps its value, so the countdown stays stopped until play
        // is pressed.
        gifView.startAnimation(); // Reanuda la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detiene la animación del GIF
    }

    /**
     * Replaces the contents of R.id.content_main in the parent fragment manager; commit schedules
     * the replace rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
