/*
 * Drives the timed screen for FlexEnt01's entry 13. It shows the title and GIF and counts down
 * durationSeconds with a seconds label and a progress bar. Each TickCountdownTimer ticks every 100
 * ms and checks the paused and skipping flags, which the buttons and onPause set, and it cancels
 * itself once either is true. Continue clears both flags and starts a replacement timer from
 * remainingMillis. The left button leads to ExercisePauseTwoFragment. The right button and a
 * natural finish both lead to ExercisePauseThreeFragment, and only the finish path also resets the
 * bar and plays the alert.
 */
package app.exercise15;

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

import app.pause4.ExercisePauseThreeFragment;
import app.pause4.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment2 extends Fragment {

    private GifImageView gifView;
    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Copied from FlexEnt01's entry 13 in onCreateView. All but spokenInstruction are sent to the
     * detail screen as extras.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * FlexEnt01.exerciseTitle14, the next entry's title, spoken after the pausa string when moving
     * on.
     */
    String spokenInstruction;
    /**
     * Comes from FlexEnt01.exerciseSeconds. It is both the first countdown length and part of the
     * progress divisor, so it must be positive.
     */
    private int durationSeconds;

    private SharedPreferences preferences;
    private SpeechHelper speech = null;

    /**
     * Only Continue resets it. Each tick cancels the timer while it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the skip buttons just before they replace the fragment, and cleared only by
     * Continue.
     */
    private boolean skipping = false;
    /**
     * Updated on each live tick and 0 before the first one. A resume restarts from here, so a few
     * milliseconds before the pause are counted twice.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle13;
        description = FlexEnt01.exerciseDesc13;
        gifUrl = FlexEnt01.exerciseGif13;
        videoUrl = FlexEnt01.exerciseVideo13;
        spokenInstruction = FlexEnt01.exerciseTitle14;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView toolView = rootView.findViewById(R.id.ejer13);
        toolView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set on the not-yet-laid-out view, so no relayout call is needed.
        toolView.getLayoutParams().height = 100;

        LinearLayout infoView = rootView.findViewById(R.id.info);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // While the detail activity is shown, the countdown halts on its next tick and
                // waits for Continue.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });




        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric value makes Integer.parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // A fresh timer that starts from remainingMillis. The running one is cancelled
                // first, so tapping Continue twice still leaves one timer running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!paused && !skipping) {
                            timerView.setText(String.valueOf(millis / 1000));
                            // Example with 20 seconds: the divisor is 200, so 10000 ms left gives
                            // progress 50, and the label shows 10 because millis / 1000 drops the
                            // fraction.
                            int progress = (int) (millis / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Not updated once paused, so Continue picks up from the last value
                            // shown.
                            remainingMillis = millis;
                        } else {
                            // The flags are checked on each tick and in onFinish, so a stop takes
                            // effect up to 100 ms late.
                            cancel();

                        }
                    }
                    @Override
                    public void onFinish() {
                        // Guards the case where the last tick came before the pause or skip, so
                        // finishing in that gap neither switches screens nor replaces the fragment
                        // twice.
                        if (paused || skipping) {
                            return;
                        }
                        advanceToNextStep();
                    }
                };
                timer.start();

                // The announcement follows timer.start(), and it plays only while the "voz"
                // preference, true by default, is on.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
                // The flag alone stops the countdown, one tick later, with remainingMillis frozen.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first means the old timer's next tick cancels it and its
                // onFinish does nothing.
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speech.speak(text);
                }

                // Going back announces this entry's own title and opens ExercisePauseTwoFragment.
                replaceFragment(new ExercisePauseTwoFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + spokenInstruction;
                    speech.speak(text);
                }

                // Mirrors advanceToNextStep's announcement and target, without the bar reset and
                // the alert.
                replaceFragment(new ExercisePauseThreeFragment());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored while it empties.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        // Handlers above call speech only on later taps, after this line has run.
        speech = new SpeechHelper();
        speech.init(getContext());

        // The fragment instance keeps timer across view recreation, so any earlier countdown is
        // stopped before a new full one.
        if (timer != null) {
            timer.cancel();
        }
        // Starts immediately at durationSeconds * 1000 ms with 100 ms ticks.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millis) {
                if (!paused && !skipping) {
                    timerView.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millis;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                advanceToNextStep();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Reached only from onFinish with both flags false. It resets the bar, plays the alert when
     * "pito" (true by default) allows, speaks the next title and opens ExercisePauseThreeFragment.
     */
    private void advanceToNextStep() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text =  getResources().getString(R.string.pausa) + spokenInstruction;
            speech.speak(text);
        }

        replaceFragment(new ExercisePauseThreeFragment());

    }

    public void replaceFragment(Fragment fragment) {
        // Swaps content_main through the parent manager. commit() is asynchronous, so the change
        // takes effect on a later main-thread pass.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Keeps a countdown from finishing and committing a transaction while the fragment is
        // paused, because the timer cancels on its next tick.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; timing resumes only through Continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
