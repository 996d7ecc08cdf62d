/*
 * Runs one timed exercise screen for the entry at index 04 in WaEnt06's static fields. It shows
 * that entry's title and animated GIF, then counts down WaEnt06.exerciseSeconds while updating a
 * seconds label and a progress bar. The button handlers, the lifecycle callbacks and the countdown
 * all share the paused and skipped flags. Once either flag is set, the countdown cancels itself at
 * its next tick. If it reaches its end with neither set, it plays the alert and spoken cue and
 * swaps in ExercisePause5Fragment. The continuar button clears both flags and restarts from
 * remainingMillis, and the arrows jump to ExercisePause4Fragment or ExercisePause5Fragment.
 */
package app.exercise35;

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

import app.exercise.pause17.ExercisePause4Fragment;
import app.exercise.pause17.ExercisePause5Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA extends Fragment {



    /**
     * Set on each tick to the remaining time as a percentage of the full duration, and set to 0
     * when the countdown ends.
     */
    private ProgressBar progressBar;

    private TextView timerText;

    /**
     * The buttons and onStart, onPause and onStop start and stop its animation, so it must be
     * assigned before any of them can run.
     */
    private GifImageView gifView;
    /**
     * Created at the end of onCreateView. The click handlers and onTimerFinished that speak
     * through it only run after onCreateView has returned.
     */
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Full exercise length in seconds. It stays fixed as the divisor for the progress percentage
     * while remainingMillis shrinks.
     */
    private int durationSeconds;
    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by
     * continuar. Coming back from the detail screen or the background therefore leaves the
     * countdown stopped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows so that a countdown still alive after the fragment is replaced neither
     * updates views nor navigates again from onFinish.
     */
    private boolean skipped = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; continuar restarts from it.
     * It stays 0 until the first tick has run.
     */
    private long remainingMillis = 0;

    /**
     * previousTitle is read from the entry one index after title (05 here) and is spoken before
     * the next pause screen.
     */
    String title, description, gifUrl, videoUrl, previousTitle;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);







        title = WaEnt06.title04;

        description = WaEnt06.description04;
        gifUrl = WaEnt06.gifUrl04;
        videoUrl = WaEnt06.videoUrl04;

        previousTitle = WaEnt06.title05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Locals captured by the info click handler; they hold the same values as the fields.
        String descriptionExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;

        // Glide loads the GIF asynchronously; its animation is then driven only by the
        // startAnimation and stopAnimation calls.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100; // en píxeles


        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the countdown cancels at its next tick and
        // stays stopped on return until continuar is tapped. DetailActCls receives the extras
        // under the keys titulo, desc, gif and video.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", title);
                in.putExtra("desc", descriptionExtra);
                in.putExtra("gif", gifExtra);
                in.putExtra("video", videoExtra);



                startActivity(in);

            }
        });










        // Both "voz" (spoken cues) and "pito" (end alert) default to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // exerciseSeconds must hold a decimal integer, or parseInt throws NumberFormatException
        // and the screen is not built. A value of 0 would make the divisor in onTick zero.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Both flags must be cleared before startTimer, because the new countdown's first onTick
        // checks them and would cancel itself otherwise. Tapping this while already running
        // restarts from the last tick, dropping the time elapsed since that tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // A paused timer cancels itself, and startTimer also cancels the held one, so
                // resuming starts a fresh timer from the last ticked remaining time.
                startTimer(remainingMillis);

                if (preferences.getBoolean("voz", true)) {

                    String sonid = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sonid);

                }

            }
        });




        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Sets only paused. The running countdown sees it at its next onTick and cancels, leaving
        // remainingMillis at the last ticked value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {

                    String dipause = getResources().getString(R.string.sn_pause);
                    speaker.speak(dipause);

                }
                paused = true;
            }
        });



        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Sets both flags so the old countdown stops and its onFinish does nothing. It then speaks
        // the pausa string followed by this exercise's title and shows ExercisePause4Fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {

                    String sonid = getResources().getString(R.string.pausa);
                    speaker.speak(sonid+title);

                }

                Fragment pauseAfterExercise = new ExercisePause4Fragment();
                replaceFragment(pauseAfterExercise);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Does what onTimerFinished does, minus the alert sound: it announces previousTitle and
        // shows ExercisePause5Fragment, with both flags set so the old countdown cannot navigate a
        // second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String sonid = getResources().getString(R.string.pausa);
                    speaker.speak(sonid+previousTitle);
                }

                Fragment pauseAfterExercise = new ExercisePause5Fragment();
                replaceFragment(pauseAfterExercise); // skip to next exercise
            }
        });

        // Initialize timer views (progressBar and text)


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the falling percentage empties it from the
        // opposite side.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());



        // Example: exerciseSeconds "30" gives a 30000 ms countdown.
        startTimer(durationSeconds * 1000);

        return view;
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
     * Reached only from onFinish when neither flag is set. It empties the bar, plays the alert if
     * "pito" is on, announces previousTitle if "voz" is on, and replaces this fragment with
     * ExercisePause5Fragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {

            String string = getResources().getString(R.string.pausa);
            speaker.speak(string+previousTitle);

        }



        Fragment pauseAfterExercise = new ExercisePause5Fragment();
        replaceFragment(pauseAfterExercise);
    }

    /**
     * Builds a TickCountdownTimer for duration milliseconds with 100L as its second argument. The
     * held one is cancelled first so it is not left running beside the new one.
     */
    private void startTimer(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside the tick is how a paused or skipped countdown is stopped;
                // startTimer also cancels the held timer before starting another.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division floors the label: 14950 ms remaining shows 14.
                timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // Example: with durationSeconds 30 and 15000 ms left, the progress is 15000 / 300
                // = 50, half the bar; the full 30000 ms gives 100.
                progressBar.setProgress(progress);
                // Saved only on unpaused ticks, so a pause keeps the value from the tick before
                // it.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A countdown stopped by pause or skip must not advance the sequence, even if it
                // reaches its end.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
    }

    /**
     * Swaps the given fragment into the content_main container of the parent manager without
     * adding a back-stack entry. commit schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
