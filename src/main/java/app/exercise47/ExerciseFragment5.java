/*
 * Drives the fifth timed exercise step. It loads title05, desc05 and the matching links from
 * M06Act and plays the GIF through Glide. It then counts down M06Act.exerciseSeconds in 100 ms
 * ticks, updating a seconds label and a progress bar. Two flags, paused and navigating, are the
 * only way the timer is stopped: each tick checks them and cancels itself, and onFinish skips
 * finishing when either is set. Continue resumes from the last recorded remainingMillis.
 * Completing the countdown, or the right button, leads to ExercisePause6Fragment, and the left
 * button goes back to ExercisePause5Fragment.
 */
package app.exercise47;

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

import app.exercise44.ExercisePause5Fragment;
import app.exercise44.ExercisePause6Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragment5 extends Fragment {
    private TextView timerText;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Holds M06Act.title06. It is spoken after the pause string when leaving forward.
     */
    String nextExerciseName;
    private SharedPreferences preferences;
    /**
     * Whole seconds, parsed with Integer.parseInt, so a non-numeric M06Act.exerciseSeconds throws
     * NumberFormatException in onCreateView. It must not be 0, because ticks divide by
     * durationSeconds * 10.
     */
    private int durationSeconds;


    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper voice = null;
    /**
     * Any countdown checks this flag on every tick and cancels itself once it is true. Pause,
     * info, the arrow buttons and onPause set it; only Continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the fragment is being replaced, so neither a late tick nor onFinish acts on this
     * screen anymore.
     */
    private boolean navigating = false;
    /**
     * The time left at the last tick that ran unpaused; 0 until then. A paused timer loses at most
     * the 100 ms since that tick.
     */
    private long remainingMillis = 0;
    /**
     * Ends the step in a fixed order: empty the bar, optionally beep (pito) and speak the pause
     * cue with the next title (voz), and then navigate to ExercisePause6Fragment. Both preferences
     * default to true when absent.
     */
    private void finishExercise() {

        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String name = getResources().getString(R.string.pausa)+nextExerciseName;
            voice.speak(name);
        }
        navigateTo(new ExercisePause6Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


         // Static data from M06Act is re-read on each onCreateView.
         title = M06Act.title05;
         description = M06Act.desc05;
         gifUrl = M06Act.gifUrl05;
         videoUrl = M06Act.videoUrl05;
         nextExerciseName = M06Act.title06;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies captured by the info listener and sent as extras to DetailActCls.
        final String tit = title;
        final String desc = description;
        final String gif = gifUrl;
        final String vd = videoUrl;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer5);


        imageView.setImageResource(R.drawable.ic_tool_8);
        // 100 here is a pixel height applied to the ejer5 image.
        imageView.getLayoutParams().height = 100;



        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Raising paused stops the countdown while the detail activity is shown; Continue
                // resumes it afterwards.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", tit);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vd);

                startActivity(intent);

            }
        });
        // Must run before the timer at the end of onCreateView is created, since its length comes
        // from durationSeconds.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);



        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resume the countdown from the time left when it was stopped
                if (timer != null) {
                    timer.cancel();
                }
                // A resume example: pausing at 12340 ms left makes the next timer run 12340 ms and
                // show 12 on its first tick.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is the percent of time left. For example, durationSeconds
                            // = 20 gives a divisor of 200, and 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skips the step change if the user paused or already navigated before the
                        // countdown ran out.
                        if (paused || navigating) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    voice.speak(name);
                }

            }
        });


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    voice.speak(name);
                }

                // Stopping happens on the timer's next tick, not here. The GIF and voice cue
                // change immediately.
                paused = true;

            }
        });


        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sets both flags before navigating, so the old countdown cancels itself and
                // cannot call finishExercise afterwards.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // The cue uses the current title, not nextExerciseName.
                    String name = getResources().getString(R.string.pausa)+title;
                    voice.speak(name);
                }

                navigateTo(new ExercisePause5Fragment());
            }
        });



        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.pausa)+nextExerciseName;
                    voice.speak(name);
                }

                navigateTo(new ExercisePause6Fragment());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it shrinks toward the other end as progress
        // decreases.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());


        // Only non-null when the same fragment instance builds its view again; the previous
        // countdown is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown: durationSeconds * 1000 ms, ticking every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // Seconds are truncated, so 999 ms left shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown halts on its next tick; returning to the screen leaves it paused until
        // Continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation restarts on every start, independent of the paused flag.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container to the given fragment using the parent fragment manager;
     * the commit is applied later, not synchronously.
     */
    public void navigateTo(final Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
