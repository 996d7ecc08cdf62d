/*
 * Handles the rest countdown for the exercise given by PainEnt03's sixth entries (title6, desc6,
 * gif6, video6), animating its GIF, and on expiry replaces itself with ExerciseTimerFragmentC
 * inside the parent's content_main container. onCreateView sets up all controls and starts the
 * first ticker. Tickers are driven by two shared flags: when paused or skipped is set, a ticker
 * cancels itself on its next tick, and its onFinish leaves without navigating. remainingMillis
 * stores the latest ticked value so Continue can build a fresh ticker over the time left. The back
 * arrow goes to ExerciseTimerFragmentB, and showFragment handles every screen change.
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

import app.exercise14.ExerciseTimerFragmentB;
import app.exercise14.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment6 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * The rest length in seconds from PainEnt03.restSeconds; times 1000 it is the full span that
     * progress is computed from.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Set by Pause, Info, the arrows and onPause, and reset only by Continue; while it is set,
     * tickers cancel themselves and their finish handlers do nothing.
     */
    private boolean paused = false;
    /**
     * Holds the active ticker so Continue can cancel it before starting another.
     */
    private TickCountdownTimer timer;
    /**
     * Only the arrow buttons set this, and they leave the screen at the same time; Continue resets
     * it.
     */
    private boolean skipped = false;
    String title, description, gifUrl, leftTitle, videoUrl;


    private GifImageView gifView;
    /**
     * Written on each running tick; it is 0 until the first one, so an immediate Continue starts a
     * ticker of 0.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Read from PainEnt03's statics every time the view is created; leftTitle is the fifth
        // entry's title, which the back arrow speaks.
        leftTitle = PainEnt03.title5;
        title = PainEnt03.title6;

        description = PainEnt03.desc6;
        gifUrl = PainEnt03.gif6;
        videoUrl = PainEnt03.video6;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // Initialize GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Set exercise icon
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A height set in code like this is measured in pixels.
        ejer6.getLayoutParams().height = 100;

        // Copies taken here are what the Info listener puts into its extras.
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
                // Opening the detail screen pauses the countdown, and since onStart restarts only
                // the GIF, it stays paused on return until Continue.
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

        // parseInt throws NumberFormatException when restSeconds is not a plain integer.
        seconds = Integer.parseInt(temps);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the remaining fill shrinks from the opposite
        // end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());



        // For example, "30" becomes 30000.
        final long maxDuration = seconds * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set; the live ticker cancels itself on its next tick, and
                // remainingMillis keeps the point to resume from.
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
                // Both flags are set before the swap so that the old ticker neither updates this
                // view nor navigates again when it finishes.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(leftTitle);
                }
                showFragment(new ExerciseTimerFragmentB());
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
                showFragment(new ExerciseTimerFragmentC());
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
                // These must be reset before the new ticker starts, or it would cancel itself on
                // its first tick.
                paused = false;
                skipped = false;


                // Replacement ticker for the remaining time. The previous one is cancelled
                // first.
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
                            // Example: maxDuration 30000 makes the divisor 300, so l = 15000 gives
                            // 50 and l = 29900 gives 99.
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
                        // Unlike the main ticker, this finish has no alert, no speech and no
                        // progress reset.
                        showFragment(new ExerciseTimerFragmentC());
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
                    // Truncating division shows 29900 ms as 29.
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
                // When "pito" or "voz" has never been stored, it defaults to on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);


                showFragment(new ExerciseTimerFragmentC());
            }
        };
        // timer is null on the first pass; on a repeated onCreateView for this instance, the
        // previous ticker is cancelled here.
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

        // The flag is not cleared on return, so the countdown waits for Continue.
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
     * Puts the given fragment into R.id.content_main of the parent fragment manager, replacing
     * what is there; commit schedules the transaction for later. It is called by both arrows and
     * both finish handlers.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction tt=getParentFragmentManager().beginTransaction();
        tt.replace(R.id.content_main, fragment);
        tt.commit();
    }

}
