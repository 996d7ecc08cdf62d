/*
 * Shows and times the exercise stored under index 05 in WaEnt06: its title, a GIF loaded with
 * Glide, and a countdown of exerciseSeconds drawn as a seconds label and a reversed progress bar.
 * The click handlers, the lifecycle callbacks and the countdown coordinate only through the shared
 * paused and skipped flags and remainingMillis. A set flag makes the countdown cancel itself at
 * its next tick. An uninterrupted countdown ends in onTimerFinished, which plays the cues and
 * moves on to ExercisePause6Fragment, while the left arrow goes to ExercisePause5Fragment instead.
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

import app.exercise.pause17.ExercisePause5Fragment;
import app.exercise.pause17.ExercisePause6Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentB extends Fragment {



    /**
     * Receives the remaining time as a percentage of the full duration on each tick, and 0 at the
     * end.
     */
    private ProgressBar progressBar;

    private TextView timerText;

    /**
     * Must be assigned before any handler or lifecycle callback that starts or stops its animation
     * can run.
     */
    private GifImageView gifView;
    /**
     * Initialised at the end of onCreateView; every voice cue goes through it.
     */
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Fixed divisor for the progress percentage.
     */
    private int durationSeconds;
    /**
     * Cleared only by continuar, so pausing through the info panel, the pause button or onPause
     * keeps the countdown stopped until that button is tapped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrows so that a countdown outliving this fragment's replacement stops ticking
     * and cannot navigate again.
     */
    private boolean skipped = false;
    /**
     * Updated by unpaused ticks only; stays 0 until the first one.
     */
    private long remainingMillis = 0;

    /**
     * previousTitle comes from index 06, one after title, and is announced when leaving for the
     * next pause screen.
     */
    String title, description, gifUrl, videoUrl, previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);








        title = WaEnt06.title05;

        description = WaEnt06.description05;
        gifUrl = WaEnt06.gifUrl05;
        videoUrl = WaEnt06.videoUrl05;

        previousTitle = WaEnt06.title06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Captured by the info click handler.
        String descriptionExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;

        // Glide fills gifView asynchronously; playback follows the startAnimation and
        // stopAnimation calls.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100; // en píxeles


        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Stops the GIF and sets paused before opening DetailActCls, so the countdown cancels at
        // its next tick and the time left is kept in remainingMillis.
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









        // "voz" and "pito" both read as true when never stored.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-numeric exerciseSeconds makes parseInt throw here, and 0 would leave onTick
        // dividing by zero.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // The flags are cleared before the restart so the new countdown's first tick does not
        // cancel it straight away; the spoken sn_weiter cue follows if "voz" is on.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                skipped = false;
                // A new timer starts from the last ticked remaining time; startTimer cancels the
                // held one first.
                startTimer(remainingMillis);

                if (preferences.getBoolean("voz", true)) {

                    String sonid = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sonid);

                }

            }
        });




        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // The countdown is not cancelled here; it cancels itself at the next onTick that sees
        // paused.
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
        // Both flags are set first so the abandoned countdown is silenced. It then announces this
        // exercise's own title and goes to ExercisePause5Fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {

                    String sonid = getResources().getString(R.string.pausa);
                    speaker.speak(sonid+title);

                }

                Fragment pauseAfterExercise = new ExercisePause5Fragment();
                replaceFragment(pauseAfterExercise);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Announces previousTitle and goes to ExercisePause6Fragment, the same target as a
        // finished countdown but without the alert.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String sonid = getResources().getString(R.string.pausa);
                    speaker.speak(sonid+previousTitle);
                }

                Fragment pauseAfterExercise = new ExercisePause6Fragment();
                replaceFragment(pauseAfterExercise); // skip to next exercise
            }
        });

        // Initialize timer views (progressBar and text)


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the decreasing percentage drains from the other end.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());



        // Example: exerciseSeconds "45" starts a 45000 ms countdown.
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
     * Runs once an uninterrupted countdown ends: it zeroes the bar, sounds the alert if "pito"
     * allows, announces previousTitle if "voz" allows, then shows ExercisePause6Fragment.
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



        Fragment pauseAfterExercise = new ExercisePause6Fragment();
        replaceFragment(pauseAfterExercise);


    }

    /**
     * Always cancels the held countdown before replacing it, so at most one countdown owned by
     * this field drives the views.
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
                // Whole seconds, rounded down: 999 ms left displays 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // Example: with durationSeconds 45 and 9000 ms left, the progress is 9000 / 450 =
                // 20.
                progressBar.setProgress(progress);
                // A later continuar resumes from this value.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Paused or skipped countdowns end silently, without moving to the next screen.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
    }

    /**
     * Replaces whatever fills content_main in the parent manager. There is no back-stack entry,
     * and the commit is scheduled rather than immediate.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
