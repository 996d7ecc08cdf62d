/*
 * Shows the rest countdown leading into ExerciseTimerFragment2, for entry 13 of FlexEnt01.
 * onCreateView fills the layout from FlexEnt01 statics and starts a countdown of restSeconds at
 * once. Each tick refreshes the seconds label, the progress bar and remainingMillis, unless paused
 * or skipped is set, in which case it cancels itself. Pause, info and onPause set paused; the
 * arrows set both flags and navigate; play clears both and builds a new countdown from
 * remainingMillis. An unpaused finish opens ExerciseTimerFragment2 through showFragment.
 */
package app.pause4;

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

import app.exercise15.ExerciseTimerFragment1;
import app.exercise15.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseTwoFragment extends Fragment {
    /**
     * Loaded in onCreateView. title heads the screen and is spoken by the right arrow and on
     * finish, prevTitle is spoken by the left arrow, and all four exercise fields go to
     * DetailActCls.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String prevTitle;
    private TextView timerText;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Whole seconds of rest parsed from FlexEnt01.restSeconds. Ticks divide by seconds * 10, so a
     * zero value cannot be used once ticking starts.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Only play cancels a countdown from outside. Every 100 ms tick reads paused and skipped and
     * cancels itself if either is set.
     */
    private boolean paused = false;
    /**
     * The countdown started last. onCreateView and play each cancel it before installing a new
     * timer.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised only by the two arrow buttons and lowered only by play.
     */
    private boolean skipped = false;
    /**
     * Time left at the latest unpaused tick, and the starting length for play's countdown. It is 0
     * until a tick has run.
     */
    private long remainingMillis = 0;

    public ExercisePauseTwoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);

        // Shows entry 13, and speaks entry 12's title when going back.
        prevTitle = FlexEnt01.exerciseTitle12;
        title = FlexEnt01.exerciseTitle13;
        description = FlexEnt01.exerciseDesc13;
        gifUrl = FlexEnt01.exerciseGif13;
        videoUrl = FlexEnt01.exerciseVideo13;

        TextView headline = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        headline.setText(title);

        gifImageView = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        // Glide loads gifUrl into the GifImageView, and the lifecycle methods and buttons toggle
        // its animation.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejer = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer13);
        ejer.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        // SRC_IN paints color_rojo_dark over the icon's opaque shape only.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),
                zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height of 100 pixels is written into the view's current LayoutParams.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;


        // These locals hold the values loaded above for the info listener.
        String title1 = title;
        String desc1 = description;
        String gif1 = gifUrl;
        String video1 = videoUrl;
        LinearLayout infoButton = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before leaving means onStart on return only restarts the gif; the
                // countdown waits for play.
                gifImageView.stopAnimation();
                paused = true;
                // The keys titulo, desc, gif and video pass this exercise to DetailActCls.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
        textPausa.setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

        // voz controls the spoken prompts and pito the alert sound. Missing values count as true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not a decimal integer, ending view
        // creation.
        seconds = Integer.parseInt(FlexEnt01.restSeconds);

        progressBar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Turned 180 degrees, so the shrinking progress empties the bar from its far side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // With restSeconds 20 this is 20000 ms.
        long totalMillis = seconds * 1000;

        // Sets paused only. The running timer stops on its next tick, leaving remainingMillis for
        // play.
        ImageView restart = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop any later tick and keep onFinish from replacing the fragment a
                // second time.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                // Returns to ExerciseTimerFragment1 after speaking prevTitle.
                showFragment(new ExerciseTimerFragment1());
            }
        });

        ImageView right = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens ExerciseTimerFragment2, the same target as a
                // completed countdown.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView play = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Speaks the resume prompt, restarts the gif and clears both flags before the new
                // timer starts.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                // Starts from the last stored tick. A pause noticed at 6700 ms gives a new 6700 ms
                // countdown.
                long remaining = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {

                            // Truncated to whole seconds: 1999 ms shows 1.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // With seconds = 20 the divisor is 200, so 10000 ms gives 50 and 199
                            // ms gives 0.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Navigates without the alert, the speech or the bar reset that the first
                        // countdown's finish performs.
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment2());
                    }
                };

                // Cancelling the stored timer first avoids two countdowns updating the label after
                // play is pressed mid-run.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Starts immediately with the full rest length and ticks 100 ms apart.
        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Share of the rest period still left, in percent
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    // Only ticks that pass the flag check store time, so a resume continues from
                    // where the pause took hold.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or skip during the final interval blocks the sound, the speech and the
                // navigation.
                if (paused || skipped) {
                    return;
                }
                // Order on finish: alert, spoken title, bar cleared, then ExerciseTimerFragment2.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick may have reported more than 0 ms, so the bar is zeroed here.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragment2());
            }
        };

        // Null the first time. A second onCreateView on this instance cancels the earlier timer.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // onStart does not clear this flag, so once the fragment returns the countdown stays
        // stopped until play.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation resumes here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops the gif while the fragment is off screen.
        gifImageView.stopAnimation();
    }

    /**
     * Puts exFragment into content_main through the parent fragment manager without a back stack
     * entry. commit runs the transaction asynchronously.
     */
    public void showFragment(Fragment exFragment) {
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, exFragment);
        fm.commit();
    }
}
