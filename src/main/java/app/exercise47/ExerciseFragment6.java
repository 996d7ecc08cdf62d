/*
 * Shows the sixth exercise step and times it. The view loads title06, desc06 and the GIF and video
 * links from M06Act; Glide plays the GIF, and a countdown of M06Act.exerciseSeconds starts in 100
 * ms steps. Each tick either cancels the timer, when paused or navigating is set, or refreshes the
 * seconds label and the progress bar and saves the time left. Continue replaces the timer with one
 * that runs from the saved time. On completion, or on the right button, the step hands off to
 * ExercisePauseOneFragment; the left button returns to ExercisePause6Fragment.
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

import app.exercise44.ExercisePauseOneFragment;
import app.exercise44.ExercisePause6Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragment6 extends Fragment {
    private TextView timerText;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Set from M06Act.title07. It follows the pause string in the spoken cue when this step ends
     * or the right button is pressed.
     */
    String nextExerciseName;
    private SharedPreferences preferences;
    /**
     * Seconds per exercise from M06Act.exerciseSeconds. Zero would make every tick divide by zero,
     * so it must be positive.
     */
    private int durationSeconds;


    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper voice = null;
    /**
     * The shared stop signal for countdowns. Each tick tests it and calls cancel, so setting it
     * stops the timer within one tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrow buttons. It keeps a stale countdown from updating views or calling
     * finishExercise after the replacement starts.
     */
    private boolean navigating = false;
    /**
     * Updated by every unpaused tick and read by Continue. Before the first tick it is still 0.
     */
    private long remainingMillis = 0;


    /**
     * Reached only from an onFinish that found both flags clear. It resets the bar, beeps if pito
     * is on, speaks the pause cue with nextExerciseName if voz is on, and then navigates to
     * ExercisePauseOneFragment. Both preferences default to true.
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
        navigateTo(new ExercisePauseOneFragment());
    }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


         // Pulls the sixth step's data and the seventh step's title from M06Act's static fields.
         title = M06Act.title06;
         description = M06Act.desc06;
         gifUrl = M06Act.gifUrl06;
         videoUrl = M06Act.videoUrl06;
         nextExerciseName = M06Act.title07;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Copies that the info listener puts into the intent as the titulo, desc, gif and video
        // extras.
        final String tit = title;
        final String desc = description;
        final String gif = gifUrl;
        final String vd = videoUrl;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);


        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, not density-scaled, applied to the ejer6 image.
        imageView.getLayoutParams().height = 100;



        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pauses the countdown while the detail activity is in front; it continues only
                // when Continue is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", tit);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vd);

                startActivity(intent);

            }
        });
                // Set before the timer is built below, because the timer's length uses
                // durationSeconds.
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
                // The countdown restarts from the last recorded time. If 7800 ms were left at the
                // last unpaused tick, this timer runs 7800 ms.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with durationSeconds = 40: the divisor is 400, so 40000 ms
                            // left gives 100 and 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Leaves the step unchanged if it was paused or abandoned before time ran
                        // out.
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

                // The running timer notices this flag and cancels itself on its next 100 ms tick.
                paused = true;

            }
        });


        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stops the active countdown and blocks its onFinish before the fragment is
                // replaced.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // The cue names this step's title rather than the next one.
                    String name = getResources().getString(R.string.pausa)+title;
                    voice.speak(name);
                }

                navigateTo(new ExercisePause6Fragment());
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

                navigateTo(new ExercisePauseOneFragment());
            }
        });



                progressBar = view.findViewById(R.id.progressBar);
                // The 180-degree rotation makes the bar empty toward the opposite side as time
                // runs down.
                progressBar.setRotation(180);
                timerText = view.findViewById(R.id.timer);
                voice = new SpeechHelper();
                voice.init(getContext());


        // On the first view creation timer is null. A later recreation of the view cancels the old
        // countdown first.
        if (timer != null) {
            timer.cancel();
        }
        // Starts the full countdown, for example 40 seconds becomes 40000 ms in 100 ms ticks.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // Integer division gives whole seconds, so 39950 ms left shows 39.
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
        // Returning to the fragment keeps the countdown stopped until Continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the paused timer stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment in R.id.content_main through the parent fragment manager; commit
     * applies the change asynchronously.
     */
    public void navigateTo(final Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
