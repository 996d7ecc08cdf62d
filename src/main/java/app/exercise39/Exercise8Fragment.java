/*
 * Runs one timed exercise screen using the 08 fields of WEnt04: it displays the title and GIF,
 * counts down WEnt04.exerciseSeconds, and then opens ExercisePauseNextFragment. The shared paused,
 * skipping and remainingMillis fields let the buttons and onPause stop the countdown, and let
 * continue rebuild it from the time last recorded. Finishing and the right arrow both announce
 * title09 and go to ExercisePauseNextFragment. The left arrow announces this exercise's title and
 * goes to ExercisePauseFragment.
 */
package app.exercise39;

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

import app.exercise.pause21.ExercisePauseFragment;
import app.exercise.pause21.ExercisePauseNextFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Exercise8Fragment extends Fragment  {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Whole seconds per run and the base of the progress divisor; a value of 0 would make ticks
     * throw ArithmeticException.
     */
    private int durationSeconds;
    /**
     * The paused and skipping flags stop a running countdown; resume also cancels the held timer.
     * Each timer checks the flags on its next tick and cancels itself.
     */
    private boolean paused = false;
    /**
     * Cancelled by continue before replacement so only one countdown is active.
     */
    private TickCountdownTimer timer;
    private boolean skipping = false;
    /**
     * Last recorded time left; it is 0 before the first unpaused tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private GifImageView gifImageView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Holds the title of the exercise that comes next (title09), spoken after the pause phrase.
     */
    String spokenText;

    /**
     * Called only from onFinish with both flags clear. It empties the bar, plays the alert and
     * speaks per "pito" and "voz" (both default true), then opens ExercisePauseNextFragment.
     */
    private void onExerciseFinished(){
        progressBar.setProgress(0);
        if (this.preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (this.preferences.getBoolean("voz", true)){
            String speak = getResources().getString(R.string.pausa) + spokenText;
            speaker.speak(speak);
        }

        this.navigateTo(new ExercisePauseNextFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt04.title08;
        description = WEnt04.desc08;
        gifUrl = WEnt04.gif08;
        videoUrl = WEnt04.video08;
        spokenText = WEnt04.title09;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(this.title);

        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gifUrl).into(gifImageView);

        final ImageView imageView = view.findViewById(R.id.ejer8);
        // Final copies capture the current values for the info handler's intent extras.
        final String titleExtra = this.title;
        final String descriptionExtra = this.description;
        final String gifExtra = this.gifUrl;
        final String videoExtra = this.videoUrl;

        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Pausing here keeps the countdown stopped after the user comes back from the details,
        // until continue is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                Intent toDetail = new Intent(getContext(), DetailActCls.class);
                toDetail.putExtra("titulo", titleExtra);
                toDetail.putExtra("desc", descriptionExtra);
                toDetail.putExtra("gif", gifExtra);
                toDetail.putExtra("video", videoExtra);
                startActivity(toDetail);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException unless the string is a decimal integer; "20" yields 20 000 ms.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        // With 20 s total and 7 300 ms recorded, the new timer runs 7 300 ms and the bar restarts
        // at 7300 / 200 = 36.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                paused = false;
                skipping = false;

                final long millis = remainingMillis;

                // Without this cancel, repeated presses would leave several countdowns, each able
                // to call onExerciseFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        // A paused or skipped timer cancels itself here, not updating the view.
                        // Between the flag change and this check, at most one 100 ms tick passes.
                        if (!paused && !skipping){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage remaining; 20 s with 10 000 ms left gives 10000
                            // / 200 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                        else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                // Started after clearing the flags so its ticks are not cancelled straight away.
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String weiterString = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiterString);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // remainingMillis is left at the last unpaused tick for continue to use.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseString);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to ExercisePauseFragment and names the current exercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown cancels, or its onFinish returns, instead
                // of finishing later on a screen that has been replaced.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa) + title;
                    speaker.speak(speak);
                }
                navigateTo(new ExercisePauseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips forward like a finished countdown, minus the alert and bar reset.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa) + spokenText;
                    speaker.speak(speak);
                }
                navigateTo(new ExercisePauseNextFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Ready before any handler or onExerciseFinished can use it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // 20 seconds becomes 20 000 ms in 100 ms steps.
        final long millis = durationSeconds * 1000;

        // Non-null only when the same instance creates its view again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if (!paused && !skipping){
                    // Seconds are truncated, so 1 999 ms shows 1.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ( millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Stops a late callback from alerting and navigating after a pause, skip or
                // onPause.
                if (paused || skipping) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Stops the countdown in the background so onFinish cannot navigate; paused stays set
        // until continue.
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown still waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces content_main's fragment; the transaction is not added to the back stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction ft = this.getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
