/*
 * Runs the timed screen for WaEnt06's index 06 exercise, showing its title and GIF while a
 * countdown of exerciseSeconds updates a seconds label and a rotated progress bar. The paused and
 * skipped flags, shared by the buttons, lifecycle callbacks and countdown, make the countdown
 * cancel itself at its next tick. remainingMillis lets continuar start a fresh countdown from
 * where it stopped. A countdown that runs out untouched, like the right arrow, leads to
 * PauseStepOneFragment, while the left arrow leads to ExercisePause6Fragment.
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

import app.exercise.pause17.ExercisePause6Fragment;
import app.exercise.pause17.PauseStepOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {



    /**
     * Holds the remaining percentage during the countdown and 0 once it finishes.
     */
    private ProgressBar progressBar;

    private TextView timerText;

    /**
     * Assigned before any listener can touch it; its animation follows the buttons and onStart,
     * onPause and onStop.
     */
    private GifImageView gifView;
    /**
     * Built and initialised at the end of onCreateView, before any handler that speaks can run.
     */
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Stays fixed while the countdown runs and serves as the divisor for the progress percentage.
     */
    private int durationSeconds;
    /**
     * The info panel, the pause button, the arrows and onPause set it; only continuar clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Lets an arrow press silence the countdown and block its onFinish after this fragment is
     * replaced.
     */
    private boolean skipped = false;
    /**
     * 0 until the first unpaused tick; continuar restarts from it.
     */
    private long remainingMillis = 0;


    /**
     * previousTitle is the index 07 title, announced before PauseStepOneFragment.
     */
    String title, description, gifUrl, videoUrl, previousTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);






        title = WaEnt06.title06;

        description = WaEnt06.description06;
        gifUrl = WaEnt06.gifUrl06;
        videoUrl = WaEnt06.videoUrl06;

        previousTitle = WaEnt06.title07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Captured by the info click handler.
        String descriptionExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;

        // Asynchronous Glide load into gifView; the lifecycle callbacks and buttons control
        // playback.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100; // en píxeles


        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Pauses before opening DetailActCls, so on return the countdown stays stopped until
        // continuar.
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








        // Unset "voz" and "pito" default to true, so both cues are on by default.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // exerciseSeconds must parse as a positive integer: parseInt throws on text, and 0 zeroes
        // the progress divisor.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Without clearing the flags first, the fresh countdown would cancel at its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();

                paused = false;
                skipped = false;
                // startTimer cancels the held timer, and a fresh one starts from the last
                // remaining time.
                startTimer(remainingMillis);

                if (preferences.getBoolean("voz", true)) {

                    String sonid = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sonid);

                }

            }
        });




        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Sets paused only; the countdown notices at its next onTick and cancels.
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
        // Silences the current countdown, announces this exercise's title and returns to
        // ExercisePause6Fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {

                    String sonid = getResources().getString(R.string.pausa);
                    speaker.speak(sonid+title);

                }

                Fragment pauseAfterExercise = new ExercisePause6Fragment();
                replaceFragment(pauseAfterExercise);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Announces previousTitle and jumps to PauseStepOneFragment without waiting for the
        // countdown or sounding the alert.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String sonid = getResources().getString(R.string.pausa);
                    speaker.speak(sonid+previousTitle);
                }

                Fragment pauseAfterExercise = new PauseStepOneFragment();
                replaceFragment(pauseAfterExercise); // skip to next exercise
            }
        });

        // Initialize timer views (progressBar and text)


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar makes the falling percentage empty from the opposite side.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());



        // Example: exerciseSeconds "20" runs a 20000 ms countdown.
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
     * Runs when the countdown ends untouched: it zeroes the bar, plays the alert if "pito" is on,
     * announces previousTitle if "voz" is on, and shows PauseStepOneFragment.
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



        Fragment pauseAfterExercise = new PauseStepOneFragment();
        replaceFragment(pauseAfterExercise);


    }

    /**
     * The held countdown is cancelled before the new one is built, so it cannot keep updating the
     * views.
     */
    private void startTimer(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Example: 19950 ms left shows 19 because the division rounds down.
                timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // Example: with durationSeconds 20 and 5000 ms left, the progress is 5000 / 200 =
                // 25.
                progressBar.setProgress(progress);
                // Kept from the last unpaused tick for continuar.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Stopped countdowns end without moving on.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
    }

    /**
     * Puts the given fragment into content_main through the parent manager, with no back-stack
     * entry; commit schedules the change.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
