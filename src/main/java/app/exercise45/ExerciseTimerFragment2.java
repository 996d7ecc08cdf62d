/*
 * Runs one timed exercise screen using the exercise in CoolEnt01 slot 06. It loads the exercise's
 * GIF with Glide and counts down duracionEjer seconds on a TickCountdownTimer, updating a text
 * counter and a progress bar on each tick. The paused and skipping flags are shared by every click
 * handler and both timer instances. A tick that sees either flag cancels its own timer, and
 * onFinish skips the handover while either flag is set. Continue rebuilds the timer from
 * remainingMillis, and pause only sets the flag. A natural finish or the right arrow swaps in
 * ExercisePauseThirdFragment; the left arrow swaps in ExercisePauseSecondFragment.
 */
package app.exercise45;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause26.ExercisePauseSecondFragment;
import app.exercise.pause26.ExercisePauseThirdFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in whole seconds. It sizes the first countdown and is also the divisor that
     * turns remaining milliseconds into a 0 to 100 progress value.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While it is true,
     * any running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right, so a timer that still delivers callbacks after the swap neither
     * draws nor starts a second handover.
     */
    private boolean skipping = false;
    private SharedPreferences prefs;

    /**
     * Remaining time from the last tick that drew, in milliseconds. Continue restarts from it, so
     * time spent paused is not counted.
     */
    private long remainingMillis = 0;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Despite its name, this holds the title of the exercise on this screen. It is shown in the
     * header and spoken by the left arrow.
     */
    String prevTitle;
    String nextTitle;

    /**
     * Reached only from onFinish when neither flag is set. Both preference reads default to true,
     * so the alert and the speech play unless the user has turned them off.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            speaker.speak(pause + nextTitle);
        }

        // Go to the next fragment
        Fragment nextFragment = new ExercisePauseThirdFragment();
        replaceFragment(nextFragment);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 06 supplies everything shown on this screen; slot 07 supplies only the title
        // announced when moving on.
        prevTitle = CoolEnt01.titulo_06;
        description = CoolEnt01.desc_06;
        gifUrl = CoolEnt01.gif_06;
        videoUrl = CoolEnt01.video_06;
        nextTitle = CoolEnt01.titulo_07;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(prevTitle);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies fixed at creation time. The info listener sends these, not whatever the
        // fields hold later.
        final String title2 = prevTitle;
        final String description2 = description;
        final String gifUrl2 = gifUrl;
        final String videoUrl2 = videoUrl;
        ImageView exerciseImage = (ImageView) v.findViewById(R.id.ejer6);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set before the view is first laid out, so it takes effect
        // without a further layout request.
        exerciseImage.getLayoutParams().height = 100;


        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent registerIntent = new Intent(getContext(), DetailActCls.class);
                registerIntent.putExtra("titulo", title2 );
                registerIntent.putExtra("desc", description2 );
                registerIntent.putExtra("gif", gifUrl2 );
                registerIntent.putExtra("video", videoUrl2 );
                startActivity(registerIntent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        seconds = Integer.parseInt(CoolEnt01.duracionEjer);

        ImageView cont = (ImageView) v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Resumes from the last tick rather than the full length. For example, a 30 second
                // exercise paused at 12400 ms restarts as a 12400 ms countdown.
                long duration = remainingMillis;

                // Cancelling first keeps two timers from driving the same views when continue is
                // pressed while one is still running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by seconds times 10 gives the percent
                            // left. With seconds 30, 15000 / 300 = 50 and 30000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // Track remaining time during the interruption
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a pause or skip that lands after the last tick, so the
                        // handover cannot run from a halted or abandoned screen.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    speaker.speak(go);
                }
            }
        });


        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_pause);
                    speaker.speak(go);
                }
                // Only the flag changes here. The timer stops itself on its next tick, and
                // remainingMillis keeps the value that continue resumes from.
                paused = true;
            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap, so the outgoing timer neither draws nor
                // finishes into onCountdownFinished.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + prevTitle);
                }
                Fragment nextFragment = new ExercisePauseSecondFragment();
                replaceFragment(nextFragment);
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + nextTitle);
                }
                Fragment nextFragment = new ExercisePauseThirdFragment();
                replaceFragment(nextFragment);
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar from the opposite end, so it shrinks toward that
        // end as progress falls from 100 to 0.
        progressBar.setRotation(180f);
        timerText = (TextView) v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long duration = seconds * 1000; // Duration of the countdown timer
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // Track remaining time during the interruption
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
               if (paused || skipping) {
                   return;
               }
               onCountdownFinished();
            }
        };
        // Started last, so timerText and progressBar, which every tick uses, are already assigned.
        timer.start();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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


    /**
     * Swaps the given fragment into content_main through the parent fragment manager. No back
     * stack entry is added, so Back does not return to this screen.
     */
    public void replaceFragment(Fragment destFragment) {
        // First get FragmentManager object.
        FragmentManager fragmentManager = getParentFragmentManager();

        // Begin Fragment transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the layout holder with the required Fragment object.
        fragmentTransaction.replace(R.id.content_main, destFragment);

        // Commit the Fragment replace action.
        fragmentTransaction.commit();
    }

}
