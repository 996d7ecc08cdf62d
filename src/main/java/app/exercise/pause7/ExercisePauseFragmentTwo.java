/*
 * Runs a rest countdown before the exercise whose title, description, GIF and video come from
 * CoolEnt05's index-14 fields, with CoolEnt05.title13 spoken by the back arrow. onCreateView fills
 * the views and starts a TickCountdownTimer that ticks every 100 ms, showing whole seconds and a
 * progress value and saving remainingMillis on each tick. Pausing does not cancel the timer
 * directly: pause, info, onPause and both arrows set the paused or skipped flags, and each tick
 * and onFinish checks them. The continue button builds a fresh timer from remainingMillis, and a
 * run that ends unflagged calls navigateTo with ExerciseTimerFragment14.
 */
package app.exercise.pause7;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise13.ExerciseTimerFragment13;
import app.exercise13.ExerciseTimerFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentTwo extends Fragment {

    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private ProgressBar progressBar;
    private TextView timerText;

    private SpeechHelper speaker = null;

    private SharedPreferences preferences;

    private GifImageView gifView;

    private int seconds;

    /**
     * Set by the pause button, the info panel, both arrows and onPause; only the continue button
     * clears it, and a running timer cancels itself on its next tick once it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows so that a tick or onFinish still queued after navigation neither
     * updates views nor navigates a second time.
     */
    private boolean skipped = false;

    /**
     * Remaining time from the last tick that ran unpaused; it starts at 0 and is the only start
     * value the continue button uses.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the fixed index-13 and index-14 static fields of CoolEnt05, so they must be filled
        // before this fragment is created.
        previousTitle = CoolEnt05.title13;
        title = CoolEnt05.title14;
        description = CoolEnt05.desc14;
        gifUrl = CoolEnt05.gif14;
        videoUrl = CoolEnt05.video14;

        TextView title2 = view.findViewById(R.id.titulo);
        title2.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        //Setting the click listening to our LinearLayout
        final LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Stops the GIF and sets paused so the countdown ends on its next tick; coming
                // back from DetailActCls does not restart it, only continue does.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless restSeconds is a plain integer; "30" gives 30 s, so
        // millis below is 30000.
        int time = Integer.parseInt(CoolEnt05.restSeconds); // tiempo en segundos
        seconds = time;

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn from the other end while progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        final long millis = time * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag makes the next onTick call cancel(), so about one more 100 ms tick
                // passes and remainingMillis keeps its last value for continue.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String ttspausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(ttspausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both flags go up before navigating so the old timer stops and its onFinish
                // returns early; speaks previousTitle and opens ExerciseTimerFragment13.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String eval = previousTitle;
                    speaker.speak(eval);
                }
                Fragment fragmentx = new ExerciseTimerFragment13();
                navigateTo(fragmentx);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String eval = title;
                    speaker.speak(eval);
                }
                Fragment fragmentx = new ExerciseTimerFragment14();
                navigateTo(fragmentx);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String ttscontinuar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(ttscontinuar);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the last ticked value; if no tick has run yet this is 0.
                long remainingTime = remainingMillis; // tiempo restante en ms
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if(!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining / (seconds * 10) is the percent of the whole rest left:
                            // seconds 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, ending here plays no alert, speaks nothing and
                    // leaves the bar as the last tick set it.
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        Fragment fragmentx = new ExerciseTimerFragment14();
                        navigateTo(fragmentx);
                    }
                };
                timer.start();
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {

            @Override
            public void onTick(final long millisUntilFinished) {
                if(!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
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
                // Both the pito and voz preferences default to true, so the alert and spoken title
                // play unless switched off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String eval = title;
                    speaker.speak(eval);
                }

                progressBar.setProgress(0);

                Fragment fragmentx = new ExerciseTimerFragment14();
                navigateTo(fragmentx);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown on its next tick while in the background; onStart restarts only the
        // GIF, so counting resumes only through continue.
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces content_main in the parent fragment manager with no back stack entry; commit
     * schedules the swap rather than running it at once.
     */
    public void navigateTo(final Fragment fragment) {
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
