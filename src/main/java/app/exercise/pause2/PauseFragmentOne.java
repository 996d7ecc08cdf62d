/*
 * Runs a timed rest screen: onCreateView shows the title and GIF read from WEnt08's exercise2
 * fields, starts a countdown of WEnt08.restDurationText seconds and, when it ends, replaces itself
 * with RestTimerFragment. Every click listener, both timers and onPause share the interrupted and
 * navigating flags. A tick that sees either flag cancels its own timer, while remainingMillis
 * keeps the last remainder so the continue button can resume from it. countdown holds the latest
 * timer so that a newer one can cancel it before starting.
 */
package app.exercise.pause2;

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

import app.exercise5.ExerciseTimerFragmentA;
import app.exercise5.RestTimerFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

//Pause fragment
public class PauseFragmentOne extends Fragment {

    /**
     * Default shared preferences; key "voz" gates spoken prompts and "pito" gates the end alert,
     * each counted as on when unset.
     */
    private SharedPreferences preferences;

    private int pauseSeconds;
    private TextView timerText;

    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper speech = null;

    private ProgressBar progressBar;
    private GifImageView gifImage;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue; a running
     * timer cancels itself on its next tick while this is true.
     */
    private boolean interrupted = false;
    private TickCountdownTimer countdown;
    /**
     * Raised only by the arrows, so a tick or finish that arrives after navigation has begun
     * neither updates the views nor navigates a second time.
     */
    private boolean navigating = false;
    /**
     * Last remainder from an uninterrupted tick; it starts at 0, so continue tapped before any
     * tick resumes from zero.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Only the back arrow speaks the previous title; the other fields describe the exercise
        // shown during this pause.
        previousTitle = WEnt08.exercise1Title;
        title = WEnt08.exercise2Title;
        description = WEnt08.exercise2Desc;
        gifUrl = WEnt08.exercise2Gif;
        videoUrl = WEnt08.exercise2Video;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(title);

        gifImage = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle and drops it if the fragment goes away
        // first.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImage);

        // Highlights this exercise's marker in dark red; the 100 is in pixels and takes effect at
        // the first layout pass.
        ImageView image = (ImageView) view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        LinearLayout l = (LinearLayout) view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details counts as an interruption: the countdown stops on its next tick
                // and waits for continue.
                gifImage.stopAnimation();
                interrupted = true;
                Intent a = new Intent(getContext(), DetailActCls.class);
                a.putExtra("titulo", finalTitle);
                a.putExtra("desc", finalDesc);
                a.putExtra("gif", finalGif);
                a.putExtra("video", finalVideo);
                startActivity(a);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless restDurationText is a plain integer, so no view is
        // returned. Example: "30" gives a 30000 ms countdown below.
        pauseSeconds = Integer.parseInt(WEnt08.restDurationText);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        //Set button to pause the timer
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        final long millisInFuture = pauseSeconds*1000;

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the timer is cancelled from its own next onTick,
                // and remainingMillis keeps the value from the tick before.
                gifImage.stopAnimation();
                interrupted = true;
                if(preferences.getBoolean("voz", true)){
                    String voice = getResources().getString(R.string.sn_pause);
                    speech.speak(voice);
                }
            }
        });

        //Set button to go back to the previous exercise
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the transaction, so any tick or finish still arriving is
                // ignored; this leads back to ExerciseTimerFragmentA.
                interrupted = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)){
                    speech.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerFragmentA());
            }
        });

        //Set button to jump to next exercise
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and announces the upcoming exercise before moving
                // on.
                interrupted = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)){
                    speech.speak(title);
                }
                navigateTo(new RestTimerFragment());
            }
        });

        //Set on click listener for continue button
        ImageView continueView = (ImageView) view.findViewById(R.id.continuar);
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(preferences.getBoolean("voz", true)){
                    String voice = getResources().getString(R.string.sn_weiter);
                    speech.speak(voice);
                }

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImage.startAnimation();
                interrupted = false;
                navigating = false;

                //Resume countdown from where it stopped
                long millisRemaining = remainingMillis;
                // A fresh timer from the saved remainder; the cancelled one is not reused. The
                // held countdown is cancelled before this one starts.
                TickCountdownTimer timer = new TickCountdownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (interrupted || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percent of the whole pause still left: with pauseSeconds 30,
                            // 15000 ms gives 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progressValue);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (interrupted || navigating) {
                            return;
                        }
                        // A resumed pause ends here without the alert, voice or progress reset
                        // that the first timer performs.
                        navigateTo(new RestTimerFragment());
                    }


                };
                // Cancelling the held timer first keeps repeated taps from leaving two timers
                // driving the same views.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });


        //Start timer countdown
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(interrupted || navigating){
                    cancel();
                }
                else {
                    // Whole seconds, truncated, so 2999 ms shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (pauseSeconds*10));
                    progressBar.setProgress(progressValue);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Ignored after a pause or navigation; otherwise it would replace whatever screen
                // the user moved to.
                if (interrupted || navigating) {
                    return;
                }
                if(preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if(preferences.getBoolean("voz", true)){
                    speech.speak(title);
                }

                progressBar.setProgress(0);
                navigateTo(new RestTimerFragment());
            }
        };
        // countdown is null for the first view; it is non-null only if the view is built again for
        // this instance.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    /**
     * Leaving the foreground stops the GIF and raises interrupted, so the countdown halts; coming
     * back does not restart it, and only continue does.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImage.stopAnimation();
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImage.startAnimation();
    }

    /**
     * The flags are left to onPause, which always runs before onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImage.stopAnimation();

    }

    /**
     * Swaps the fragment in content_main; the transaction is not added to the back stack, and
     * commit schedules it rather than running it at once.
     */
    public void navigateTo(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
