/*
 * Runs the timed screen for the final exercise, whose data are WEnt08's exercise15 fields. It has
 * no forward skip, so the right button is hidden. onCreateView wires the info, continuar, pause
 * and left controls and starts the first countdown. All timers and listeners share the paused and
 * skipped flags: raising either one stops the running timer on its next tick and keeps its
 * onFinish idle. continuar restarts from remainingMillis, the value stored by the last unpaused
 * tick. An undisturbed finish shows and speaks the end string, then swaps in CongratsFragment.
 */
package app.exercise5;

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

import app.exercise.pause2.ExercisePauseFragmentC;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Shows one exercise with a countdown of WEnt08.exerciseSecondsText seconds, then opens
 * CongratsFragment when the time runs out.
 */
public class ExerciseTimerFragment2 extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    /**
     * Countdown length in seconds, also used as the progress divisor, so a value of 0 cannot be
     * used.
     */
    private int durationSeconds;
    /**
     * Shared pause flag. Info, pause, left and onPause raise it; continuar lowers it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by left as it leaves this screen, and lowered by continuar.
     */
    private boolean skipped = false;
    /**
     * Last unpaused tick's milliseconds left; 0 until the first such tick.
     */
    private long remainingMillis = 0;
    /**
     * Assigned near the end of onCreateView. Click handlers run only after that, so they see it
     * set.
     */
    private SpeechHelper speaker = null;


    public ExerciseTimerFragment2() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title = WEnt08.exercise15Title;
        description = WEnt08.exercise15Desc;
        gifUrl = WEnt08.exercise15Gif;
        videoUrl = WEnt08.exercise15Video;


        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)

                .into(gifView);


        // Copies captured by the info listener, holding the values read at creation.
        String titleMod = title;
        String descMod = description;

        String gifMod = gifUrl;
        String videoMod = videoUrl;
        ImageView imview = view.findViewById(R.id.ejer15);
        imview.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imview.getLayoutParams();
        // Pixel height, set on the existing layout params before the first layout.
        params.height = 100;

        LinearLayout dinfo = view.findViewById(R.id.info);
        dinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Details pause the countdown; after returning, the user restarts it with
                // continuar.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleMod);
                intent.putExtra("desc", descMod);
                intent.putExtra("gif", gifMod);
                intent.putExtra("video", videoMod);
                startActivity(intent);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric text throws NumberFormatException here.
        durationSeconds = Integer.parseInt(WEnt08.exerciseSecondsText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resumes from the stored value. For example, 8300 ms left when paused becomes an
                // 8300 ms countdown.
                long duration = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {

                        // A set paused or skipped flag makes the timer cancel itself on its next
                        // tick, and continuar cancels the held timer first, so only one counts.
                        if (!paused && !skipped) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent. With 20 seconds, the divisor is 200, so
                            // 10000 ms left gives 50 and 1999 ms gives 9.
                            int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(percent);
                            remainingMillis = millisUntilFinished;

                        } else cancel();

                    }

                    @Override
                    public void onFinish() {

                        // Stops a timer that runs out while paused or after leaving from
                        // triggering the congratulations screen.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();


                // voz defaults to true, so speech is on until the preference turns it off.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Only the flag changes. The running timer cancels itself on its next tick, so
                // remainingMillis keeps the last value shown.
                paused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before leaving, so the old timer stops and never calls
                // finishExercise.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }
                // Going back announces this exercise's title and opens ExercisePauseFragmentC.
                openFragment(new ExercisePauseFragmentC());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // No later exercise exists, so there is no forward control. Only the timer's finish leaves
        // forward.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation of 180 degrees mirrors the bar as its value drops from 100 to 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());



        // int product widened to long; 20 seconds becomes 20000 ms.
        long duration = durationSeconds * 1000;
        // Full-length countdown with the same tick and finish rules as the one continuar builds.
        TickCountdownTimer tt = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {


                if (!paused&&!skipped) {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(percent);
                    remainingMillis = millisUntilFinished;


                } else cancel();

            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();

            }
        };
        // Cancels an earlier countdown if this instance creates its view again; on first creation
        // timer is null.
        if (timer != null) {
            timer.cancel();
        }
        timer = tt;
        tt.start();

        return view;
    }

    private void finishExercise(){
        progressBar.setProgress(0);
        // Shows the end string in place of the seconds and stops the animation, since no resume
        // follows.
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        // The alert depends on pito and the speech on voz; each is on unless set false.
        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speaker.speak(text);
        }

        // Finishing here leads to CongratsFragment, not a pause screen.
        openFragment(new CongratsFragment());
    }

    // Stops the animation and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only continuar resumes after this, because onStart restarts the animation alone.
        paused = true;
    }

    // Restarts the animation
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    // Stops the animation
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Swaps content_main in the parent manager; the commit runs after the current callback.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
