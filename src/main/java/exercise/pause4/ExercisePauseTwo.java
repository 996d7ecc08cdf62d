/*
 * Shows a timed rest screen for the exercise held in the title14, desc14, gif14 and video14 fields
 * of WEnt05. It counts down WEnt05.restSeconds and then hands over to ExerciseTimerFragmentC. One
 * TickCountdownTimer at a time drives the seconds text and the progress bar. The buttons and
 * onPause influence it only by setting the paused and skipped flags, which its tick and finish
 * callbacks consult. On pause the last remaining time is kept in remainingMillis, and continue
 * restarts a new timer from it. The arrows lead to ExerciseTimerFragmentB or
 * ExerciseTimerFragmentC, with a spoken title if "voz" is on.
 */
package exercise.pause4;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise41.ExerciseTimerFragmentB;
import app.exercise41.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseTwo extends Fragment {

    String title;
    String gifUrl;
    String videoUrl;
    String description;
    String prevTitle;

    private int totalSeconds;
    private TextView timerView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private GifImageView gifView;


    private SpeechHelper voiceHelper = null;

    /**
     * True after the pause, info or arrow buttons or onPause, and reset only by continue. While
     * true, a tick cancels its timer and finish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True only after an arrow press, set just before the swap, so any later callback of the old
     * timer stays inert.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and becomes the length of the
     * timer continue builds.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // prevTitle is read aloud by the left arrow only; the other values fill this screen and
        // the detail intent.
        prevTitle = WEnt05.title13;
        title = WEnt05.title14;
        description = WEnt05.desc14;
        gifUrl = WEnt05.gif14;
        videoUrl = WEnt05.video14;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);


        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView icon = (ImageView) view.findViewById(R.id.ejer14);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Gives the icon, whose layout params come from the inflated layout, a height of 100
        // pixels.
        icon.getLayoutParams().height = 100;


        // Final copies so the anonymous listener can capture the values read above.
        final String detailTitle = title;
        final String detailDesc = description;
        final String detailGif = gifUrl;
        final String detailVideo = videoUrl;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The countdown stays stopped while the detail activity is open and after
                // returning, until continue is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", detailTitle);
                intent.putExtra("desc", detailDesc);
                intent.putExtra("gif", detailGif);
                intent.putExtra("video", detailVideo);
                startActivity(intent);

            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws on a non-numeric restSeconds. The value must also be positive,
        // since ticks divide by totalSeconds * 10.
        totalSeconds = Integer.parseInt(WEnt05.restSeconds);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-circle rotation makes the fill shrink toward the other end as progress
        // decreases.
        progressBar.setRotation(180);

        timerView = (TextView) view.findViewById(R.id.timer);

        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // Whole rest in ms with a 100 ms polling step; 20 seconds gives 20000.
        long millisInFuture = totalSeconds * 1000;
        long countDownInterval = 100;


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Pausing works only through this flag; the running timer cancels itself on its
                // next tick, within 100 ms.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(mssg);
                }

            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap, so the live timer cancels on its next tick and
                // its finish returns instead of navigating twice.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) voiceHelper.speak(prevTitle);
                replaceFragment(new ExerciseTimerFragmentB());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) voiceHelper.speak(title);
                replaceFragment(new ExerciseTimerFragmentC());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(msg);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Picks up from the remaining time the last running tick saved. With no tick yet,
                // this is 0.
                long millisInFuture = remainingMillis;
                long countDownInterval = 100;

                // Cancels the held timer, if any, so only one countdown writes remainingMillis and
                // finishes.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (paused != true && skipped != true) {
                            timerView.setText("" + millisRemaining / 1000);
                            int progress = (int) (millisRemaining / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisRemaining;
                        } else this.cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Here finishing only navigates, without the alert, the spoken title or
                        // the bar reset of the initial timer.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentC());
                    }
                };
                timer.start();
            }
        });

        // A rebuilt view reruns onCreateView on the same instance, so any earlier timer is
        // cancelled before it is overwritten.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisRemaining) {
                if (paused != true && skipped != true) {
                    // Seconds left, truncated: 1999 ms shows 1.
                    timerView.setText("" + millisRemaining / 1000);
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisRemaining / (totalSeconds * 10));
                    // With totalSeconds 20 the divisor is 200, so 10000 ms left gives 50 and 19800
                    // gives 99.
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so after a pause it holds the displayed time
                    // for continue.
                    remainingMillis = millisRemaining;
                } else this.cancel();
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Both "pito" and "voz" read as true when no value has been stored.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) voiceHelper.speak(title);
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentC());
            }
        };
        timer.start();


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown through the flag. onStart brings back only the
        // GIF, and the countdown resumes only through continue.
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


    public void replaceFragment(Fragment someFragment) {
        // Replaces the content of content_main with the given fragment using the parent fragment
        // manager, then commits. The arrow handlers set paused and skipped first so the old
        // countdown no longer acts.
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }


}
