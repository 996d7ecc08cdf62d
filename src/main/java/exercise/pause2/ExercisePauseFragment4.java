/*
 * Runs a rest countdown for the exercise given by PainEnt03's fourth entries (title4, desc4, gif4,
 * video4), shows its GIF, and then replaces itself in the parent's content_main container with
 * ExerciseTimerFragmentA. onCreateView wires every control and starts the main ticker. Tickers are
 * stopped through the shared paused and skipped flags: each ticker checks them on every tick and
 * cancels itself, and onFinish navigates only when both are false. remainingMillis keeps the last
 * ticked value so Continue can start a replacement ticker from that point. The back arrow goes to
 * ExerciseTimerFragment3 instead, and all navigation goes through showFragment.
 */
package exercise.pause2;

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

import app.exercise14.ExerciseTimerFragment3;
import app.exercise14.ExerciseTimerFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment4 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length parsed from PainEnt03.restSeconds; multiplied by 1000 it gives the full duration
     * the progress bar is scaled against.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Set by Pause, Info, both arrows and onPause, and cleared only by Continue; while it is true,
     * a running ticker cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The ticker that is currently counting, kept so Continue can cancel it before creating a new
     * one.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, which also leave this screen; Continue clears it again.
     */
    private boolean skipped = false;
    String title, description, gifUrl, leftTitle, videoUrl;


    private GifImageView gifView;
    /**
     * Last millisecond value reported by a running ticker; it stays 0 until the first tick, so
     * pressing Continue before any tick starts a ticker of 0.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Read from PainEnt03's static fields each time the view is created; leftTitle is the
        // previous entry's title, which the back arrow speaks.
        leftTitle = PainEnt03.title3;
        title = PainEnt03.title4;

        description = PainEnt03.desc4;
        gifUrl = PainEnt03.gif4;
        videoUrl = PainEnt03.video4;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // Initialize GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Set exercise icon
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A layout height set in code is in pixels, not dp.
        ejer4.getLayoutParams().height = 100;

        // The Info listener reads these copies taken now, so its extras do not follow later
        // changes to the fields.
        final String localTitle = title;
        final String localDescription = description;
        final String localGif = gifUrl;
        final String localVideo = videoUrl;
        // Info click
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown; onStart restarts only the GIF,
                // so the timer stays stopped on return until Continue is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", localTitle);
                intent.putExtra("desc", localDescription);
                intent.putExtra("gif", localGif);
                intent.putExtra("video", localVideo);
                startActivity(intent);
            }
        });




        // Set "Prepare yourself" text
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Load preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String temps = PainEnt03.restSeconds;

        // parseInt throws NumberFormatException if restSeconds is not a plain whole number.
        seconds = Integer.parseInt(temps);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so the shrinking progress is drawn from the
        // opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());



        // For example, restSeconds "30" gives 30000.
        final long maxDuration = seconds * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pause only raises the flag; the running ticker sees it on its next tick and
                // cancels itself, while remainingMillis keeps the value Continue will resume from.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    speaker.speak(voz);
                }
            }
        });

        // Left navigation
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are raised before the replacement so that the old ticker stops
                // touching this view and does not navigate a second time from onFinish.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(leftTitle);
                }
                showFragment(new ExerciseTimerFragment3());
            }
        });

        // Right navigation
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showFragment(new ExerciseTimerFragmentA());
            }
        });

        // Continue button

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz);
                }


                gifView.startAnimation();
                // The flags must be cleared before the new ticker starts, or its first tick would
                // cancel it at once.
                paused = false;
                skipped = false;


                // A fresh ticker over only the time left. Tickers cannot be resumed, so any
                // previous one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long l) {
                        // First check if both paused and skipped are False using '!' operator
                        if ((!paused) && (!skipped)) {
                            // If true(both paused and skipped are False), execute following:
                            timerText.setText(String.valueOf(l / 1000));
                            // Example: maxDuration 30000 gives a divisor of 300, so l = 15000
                            // gives 50 and l = 29900 gives 99.
                            int progress = (int) (l / (maxDuration / 100));
                            progressBar.setProgress(progress);
                            remainingMillis = l;
                        } else {
                            // If false(at least one of paused or skipped is True), call cancel() to stop this ticker
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the main ticker, this finish goes straight to the next screen,
                        // with no alert, no speech and no reset of the bar.
                        showFragment(new ExerciseTimerFragmentA());
                    }
                };
                timer.start();





            }
        });

        // Main timer
        TickCountdownTimer ticker = new TickCountdownTimer(maxDuration, 100) {
            @Override
            public void onTick(long l) {
                if (!paused && !skipped) {
                    // Integer division truncates, so 29900 ms is shown as 29.
                    timerText.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (maxDuration / 100));
                    progressBar.setProgress(progress);
                    remainingMillis = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Both "pito" and "voz" count as on when the preference has never been set.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);


                showFragment(new ExerciseTimerFragmentA());
            }
        };
        // timer is still null the first time; the check matters if onCreateView runs again on this
        // instance, where the earlier ticker would otherwise keep running.
        if (timer != null) {
            timer.cancel();
        }
        timer = ticker;
        ticker.start();



        return  view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pause the GIF

        // Because nothing clears this flag on return, the countdown stays cancelled after the
        // fragment comes back until Continue is pressed.
        paused = true; // Stop the timer as well
    }

    @Override
    public void onStart() {
        super.onStart();

        gifView.startAnimation(); // Resume the GIF

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Stop the GIF
    }


    /**
     * Replaces the contents of R.id.content_main in the parent fragment manager with the given
     * fragment; commit schedules the change rather than running it at once. Both arrows and both
     * onFinish handlers call it.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction tt=getParentFragmentManager().beginTransaction();
        tt.replace(R.id.content_main, fragment);
        tt.commit();
    }

}
