/*
 * Shows one timed exercise: onCreateView pulls the exercise's text and media from static WEnt06
 * fields, displays the title and GIF, and starts a countdown of WEnt06.exerciseSeconds that
 * updates a seconds label and a progress bar every 100 ms. The paused and navigating flags link
 * the buttons, the lifecycle callbacks and each timer. A tick that finds either flag set cancels
 * its timer, and continue then starts a new one from remainingMillis. An unpaused finish calls
 * onTimerFinished, which beeps and speaks according to preferences and swaps in
 * ExercisePauseAltFragment; the left and right arrows swap in a fragment immediately.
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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import exercise.pause5.ExercisePauseAltFragment;
import exercise.pause5.ExercisePauseFragment;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentTwo extends Fragment {

    /**
     * Set in onCreateView from WEnt06. voiceText is the title field numbered one above this
     * screen's title, spoken after the pause string by the right arrow and onTimerFinished.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;


    /**
     * Length of the exercise in whole seconds, from WEnt06.exerciseSeconds. It sets the first
     * timer's duration and is the progress divisor, so it must not be zero.
     */
    private int seconds;
    private SharedPreferences preferences;
    // TTS
    private SpeechHelper voiceSpeaker = null;
    // Control flags
    private boolean paused = false;
    /**
     * Holds the last timer started, so a new start can cancel it and leave one countdown running.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised with paused by the arrow buttons just before the fragment is replaced, so the current
     * timer does nothing further. The detail panel, pause button and onPause raise only paused,
     * and continue alone lowers both.
     */
    private boolean navigating = false;

    /**
     * Remaining milliseconds from the latest unpaused tick, used as the resume point by continue.
     * It starts at 0, so continue pressed before any tick starts a zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returned unattached, because the fragment manager adds it to container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load exercise details from the data holder
        title = WEnt06.title8;
        description = WEnt06.desc8;
        gifUrl = WEnt06.gif8;
        videoUrl = WEnt06.video8;
        voiceText = WEnt06.title9;

        // UI init
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) follows this fragment's lifecycle for the load. The GIF's animation is
        // then started and stopped by the handlers and lifecycle methods below.
        Glide.with(this).load(gifUrl).into(gifView);
        // Prepare final copies for inner class use
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView im1 = (ImageView) view.findViewById(R.id.ejer8);
        im1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this is 100 px on every density. Setting it before
        // layout needs no requestLayout.
        im1.getLayoutParams().height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        // Stops the GIF and sets paused, so the timer cancels itself on its next tick while the
        // detail activity is shown. onStart restarts only the GIF, so the countdown stays stopped
        // on return until continue is pressed.
        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;
                Intent nextScreen = new Intent(getContext(), DetailActCls.class);
                nextScreen.putExtra("titulo",titleExtra);
                nextScreen.putExtra("desc",descExtra);
                nextScreen.putExtra("gif",gifExtra);
                nextScreen.putExtra("video",videoExtra);
                startActivity(nextScreen);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A null or non-integer exerciseSeconds makes Integer.parseInt throw
        // NumberFormatException, aborting onCreateView.
        seconds = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar= (ImageView)view.findViewById(R.id.continuar);
        // Clearing both flags before the start lets the new timer's first tick keep running.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;


                // If there was no pause, this is the value of the latest tick, so continue
                // restarts from there instead of from the full duration.
                long millisToUse = remainingMillis;

                // A new timer is made on every press after the one in countdown is cancelled, so
                // repeated presses without a pause leave one timer to reach onTimerFinished.
                TickCountdownTimer timer = new TickCountdownTimer(millisToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Truncated seconds: 14999 ms shows 14, and the last second reads 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by seconds*10 equals dividing by one hundredth of the total
                            // millis, giving percent remaining. For example, 30 s with 15000 ms
                            // left gives 15000 / 300 = 50, and 14999 ms gives 49.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // update remaining time
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A pause that arrives after the final tick still blocks sound, speech and
                        // the fragment change.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // This local voiceText shadows the field, leaving the field untouched.
                if (preferences.getBoolean("voz", true)) {
                    String voiceText=getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(voiceText);
                }
            }
        });

        ImageView pausa= (ImageView)view.findViewById(R.id.pausa);
        // The timer is not stopped directly. Setting paused makes it cancel itself on the next
        // tick, and remainingMillis keeps the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();


                if (preferences.getBoolean("voz", true)) {
                    String voiceText;
                    voiceText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(voiceText);
                }
                paused = true;
            }
        });
        ImageView l = view.findViewById(R.id.left);
        // Both flags are set before replacing, so the old timer cannot also run onTimerFinished
        // and replace the fragment a second time. The speech is the pause string followed by this
        // screen's own title.
        l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;


                if (preferences.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.pausa)+title;
                    voiceSpeaker.speak(voiceText);
                }
                replaceFragment(new ExercisePauseFragment());
            }
        });
        ImageView r = view.findViewById(R.id.right);
        // Targets the same fragment as onTimerFinished, speaking voiceText rather than the title.
        r.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceText2 = getResources().getString(R.string.pausa)+voiceText;
                    voiceSpeaker.speak(voiceText2);
                }


                replaceFragment(new ExercisePauseAltFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains toward the opposite end from the default as
        // progress falls.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Initialize TTS
        voiceSpeaker = new SpeechHelper();
        // Set up before the first timer runs, since onTimerFinished speaks through it.
        voiceSpeaker.init(getContext());

        // Multiplied as int and then widened to long, so the product must fit in an int; 30 s
        // gives 30000.
        long total = seconds * 1000;

        // The first countdown spans the full duration and uses the same tick and finish checks as
        // the timers built by continue; its ticks populate remainingMillis.
        TickCountdownTimer timer = new TickCountdownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {



                if (paused || navigating) {

                    cancel();
                } else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // update remaining time
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();
            }
        };
        // Null on a first pass, but if this same fragment instance builds its view again, the
        // earlier timer is cancelled.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }




    /**
     * Only an unpaused onFinish gets here. It zeroes the bar, plays the alert if "pito" is on
     * (default true), speaks the pause string plus voiceText if "voz" is on (default true), then
     * replaces this fragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String voiceText2 = getResources().getString(R.string.pausa)+voiceText;
            voiceSpeaker.speak(voiceText2);
        }

        replaceFragment(new ExercisePauseAltFragment());
    }


    /**
     * paused is set when the fragment leaves the foreground, so the running timer cancels on its
     * next tick. Nothing clears it on return, so continue has to be pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts the GIF only; the timer stays as the flags leave it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * onPause has already run and set paused, so only the animation is stopped here.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Replaces whatever is in content_main with the given fragment via the parent fragment
     * manager. commit schedules the change for later rather than applying it at once, and nothing
     * goes onto the back stack.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);

        transaction.commit();
    }

}
