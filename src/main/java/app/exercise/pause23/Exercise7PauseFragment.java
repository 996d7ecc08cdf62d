/*
 * Counts down the rest before exercise seven of the WaEnt08 routine and then switches to
 * ExerciseStep7Screen. onCreateView takes the texts, media links and rest length from WaEnt08
 * statics, sets up the controls and starts a timer that fires every 100 ms. Each tick writes the
 * remaining seconds, the progress percentage and remainingMillis, and the continue button later
 * starts a new timer from that saved value. The listeners, onPause and both timers share the
 * paused and negativo flags: when either is set, the timer cancels on its next tick and onFinish
 * does not navigate. navigateTo performs every fragment switch.
 */
package app.exercise.pause23;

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

import app.exercise40.ExerciseSixFragment;
import app.exercise40.ExerciseStep7Screen;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise7PauseFragment extends Fragment {


    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Rest duration in seconds, parsed from WaEnt08.restSeconds. It must be positive, because the
     * progress math divides by pauseSeconds * 10.
     */
    private int pauseSeconds;
    /**
     * Milliseconds left at the most recent tick, used by the continue button. It is 0 before any
     * tick has run.
     */
    private long remainingMillis=0;

    private SharedPreferences prefs;
    private SpeechHelper voice = null;

    /**
     * Title of exercise six, spoken when the left arrow goes back to it.
     */
    String leftLabel;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private boolean paused=false;
    private TickCountdownTimer timer;
    // set when the user jumps to another exercise; stops the running countdown
    private boolean negativo=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // The left-button label comes from exercise six; the header, details, GIF and video come
        // from exercise seven.
        leftLabel = WaEnt08.exercise06Title;
        title = WaEnt08.exercise07Title;
        description = WaEnt08.exercise07Desc;
        gifUrl = WaEnt08.exercise07Gif;
        videoUrl = WaEnt08.exercise07Video;

        TextView tvHeaderLeft = v.findViewById(R.id.titulo);
        tvHeaderLeft.setText(title);
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img_ej = (ImageView) v.findViewById(R.id.ejer7);
        img_ej.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the step-seven icon in red as the current step. The height of 100 is in raw
        // pixels.
        img_ej.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img_ej.getLayoutParams().height = 100;
        final String titulo = title;
        final String desc   = description;
        final String imagen = gifUrl;
        final String video  = videoUrl;
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Showing the details also halts the countdown; once back, the user has to press
                // continue to resume.
                paused=true;
                Intent sig1=new Intent(getContext(), DetailActCls.class);
                sig1.putExtra("titulo",titulo);
                sig1.putExtra("desc",desc);
                sig1.putExtra("gif",imagen);
                sig1.putExtra("video",video);
                startActivity(sig1);
            }
        });
        TextView tvPausa = (TextView) v.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException from Integer.parseInt if restSeconds is not an integer
        // string.
        pauseSeconds = Integer.parseInt(WaEnt08.restSeconds);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        // Multiplied in int and then widened; for example, a 20 second rest gives 20000 ms.
        final long miliseg = pauseSeconds * 1000;
        ImageView mute = (ImageView) v.findViewById(R.id.pausa);
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The running timer notices this flag on its next tick, within 100 ms, and cancels
                // itself.
                paused=true;
                if (prefs.getBoolean("voz", true)) {
                    String status = getResources().getString(R.string.sn_pause);
                    voice.speak(status);
                }
            }
        });

        ImageView bleft = v.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                paused = true;
                // With both flags set, the current timer stops on its next tick and its onFinish
                // returns instead of navigating again.
                negativo = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(leftLabel);
                }
                // Goes back to exercise six's own screen.
                ExerciseSixFragment sig = new ExerciseSixFragment();
                navigateTo(sig);
            }
        });

        ImageView bright = v.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                paused = true;
                negativo = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // Ends the rest early and opens exercise seven.
                ExerciseStep7Screen sig = new ExerciseStep7Screen();
                navigateTo(sig);
            }
        });

        ImageView bContinue = v.findViewById(R.id.continuar);
        bContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String status = getResources().getString(R.string.sn_weiter);
                    voice.speak(status);
                }
                gifView.startAnimation();
                paused=false;
                negativo=false;
                // Stops any earlier timer first. Because paused is cleared here, an old timer
                // still running would otherwise keep updating the views and navigate on finish.
                if (timer != null) {
                    timer.cancel();
                }
                // Picks up at the saved remainingMillis; for example, a pause at 6300 ms left
                // gives a 6.3 second timer.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused  || negativo) {
                            this.cancel();
                        } else {
                            // Integer division drops the fraction, so 6300 ms reads "6".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the rest time still left
                            int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progressValue);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || negativo) {
                            return;
                        }
                        // This resumed finish opens exercise seven without the alert sound or
                        // spoken title that the first timer plays.
                        ExerciseStep7Screen sig = new ExerciseStep7Screen();
                        navigateTo(sig);
                    }
                };
                timer.start();
            }
        });
        // timer is non-null when onCreateView runs again on this instance; cancelling it keeps the
        // old countdown from driving the views that were replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for the full rest length, ticking every 100 ms.
        timer = new TickCountdownTimer(miliseg, 100) {
        
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || negativo){
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of rest remaining. For 20 seconds the divisor is 200, so 10000 ms
                    // left gives 50 and 20000 ms gives 100.
                    int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progressValue);
                    remainingMillis=millisUntilFinished;
                }
            }
        
            @Override
            public void onFinish() {
                if (paused || negativo) {
                    return;
                }
                // Each cue plays unless its preference, "pito" for the beep or "voz" for speech,
                // is saved as false.
                if (prefs.getBoolean("pito", true)) {
                     AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                     voice.speak(title);
                }
                // Forces the bar to empty, since the last tick may leave a small nonzero value.
                progressBar.setProgress(0);
                ExerciseStep7Screen sig = new ExerciseStep7Screen();
                navigateTo(sig);
            }
        
         };
         timer.start();
        
        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // paused stops the countdown once the fragment leaves the foreground. onStart only resumes
        // the GIF, so the timer waits for continue.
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
     * Replaces the fragment in content_main using the parent fragment manager; no back stack entry
     * is added.
     */
    public void navigateTo(Fragment myFragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, myFragment);
        ft.commit();
    }

}
