/*
 * Counts down a rest period for the exercise given by PainEnt03's fifth entries (title5, desc5,
 * gif5, video5), plays its GIF, and when time runs out swaps itself for ExerciseTimerFragmentB in
 * the parent's content_main container. Everything is set up in onCreateView, which also starts the
 * first ticker. The paused and skipped flags are the only stop signal: a ticker that sees either
 * one set cancels itself on its next tick, and an onFinish that sees either one returns without
 * navigating. The last ticked value is held in remainingMillis so Continue can resume from it. The
 * back arrow leads to ExerciseTimerFragmentA, and showFragment performs every switch.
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

import app.exercise14.ExerciseTimerFragmentA;
import app.exercise14.ExerciseTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment5 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Whole rest seconds taken from PainEnt03.restSeconds; seconds * 1000 is the total that
     * progress is measured against.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Raised by Pause, Info, the arrows and onPause, and lowered only by Continue; while it is up,
     * tickers cancel themselves and their onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The ticker currently counting, kept so it can be cancelled before Continue replaces it.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrow buttons, which leave this screen at the same moment; Continue
     * lowers it.
     */
    private boolean skipped = false;
    String title, description, gifUrl, leftTitle, videoUrl;


    private GifImageView gifView;
    /**
     * Updated on each running tick; it is 0 before the first tick, so Continue pressed that early
     * creates a ticker of 0.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Values come from PainEnt03's static fields each time the view is built; leftTitle is the
        // fourth entry's title, which the back arrow speaks.
        leftTitle = PainEnt03.title4;
        title = PainEnt03.title5;

        description = PainEnt03.desc5;
        gifUrl = PainEnt03.gif5;
        videoUrl = PainEnt03.video5;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // Initialize GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Set exercise icon
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, because LayoutParams sizes set in code are pixel values.
        ejer5.getLayoutParams().height = 100;

        // The Info listener uses these copies made now, not the fields at click time.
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
                // Going to the detail screen pauses the countdown; since onStart restarts only the
                // GIF, it stays paused on return until Continue.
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

        // A restSeconds that is not a whole number makes parseInt throw NumberFormatException.
        seconds = Integer.parseInt(temps);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn mirrors it, so its fill shrinks from the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());



        // restSeconds "30", for instance, gives 30000.
        final long maxDuration = seconds * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes here; the running ticker cancels itself on its next tick,
                // leaving remainingMillis at the value to resume from.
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
                // Raising both flags before leaving stops the old ticker from updating this view
                // or navigating again from its onFinish.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(leftTitle);
                }
                showFragment(new ExerciseTimerFragmentA());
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
                showFragment(new ExerciseTimerFragmentB());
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
                // Clearing the flags first matters: with either flag still set, the new ticker
                // would cancel itself on its first tick.
                paused = false;
                skipped = false;


                // Starts a new countdown from remainingMillis, after cancelling any earlier
                // ticker.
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
                            // With maxDuration 30000 the divisor is 300, so l = 15000 gives 50 and
                            // l = 29900 gives 99.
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
                        // This finish skips the alert, the speech and the bar reset that the main
                        // ticker performs.
                        showFragment(new ExerciseTimerFragmentB());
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
                    // The shown seconds are truncated, so 29900 ms appears as 29.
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
                // An unset "pito" or "voz" preference counts as on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);


                showFragment(new ExerciseTimerFragmentB());
            }
        };
        // On the first run timer is null; if onCreateView runs again on this instance, this
        // cancels the earlier ticker before it is replaced.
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

        // Nothing lowers the flag when the fragment returns, so the countdown remains stopped
        // until Continue.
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
     * Swaps the fragment shown in R.id.content_main of the parent fragment manager; commit queues
     * the transaction instead of applying it immediately. Both arrows and both finish handlers use
     * it.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction tt=getParentFragmentManager().beginTransaction();
        tt.replace(R.id.content_main, fragment);
        tt.commit();
    }

}
