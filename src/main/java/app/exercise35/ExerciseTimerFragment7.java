/*
 * Runs one timed exercise screen. It fills the shared layout from the WaEnt06 fields ending in 07,
 * shows the GIF, and counts down WaEnt06.exerciseSeconds in 100 ms ticks. The paused and skipped
 * flags are shared by the buttons, the lifecycle callbacks and every timer: a handler only sets a
 * flag, and the next tick cancels its own timer. remainingMillis keeps the time left, so continuar
 * can build a fresh timer from that point. When the count ends unpaused, or an arrow is tapped,
 * the screen may beep and speak, then swaps itself out of R.id.content_main for a pause fragment.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import app.exercise.pause17.PauseStepOneFragment;
import app.exercise.pause17.PauseStepTwoFragment;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment7 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    // Audio
    private SharedPreferences prefs;

    // Control
    private boolean paused = false;
    private TickCountdownTimer timer;
    private int durationSeconds;
    /**
     * Set only by the arrow buttons and cleared by continuar; onFinish checks it, so a timer that
     * runs out after an arrow tap does not navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last unpaused tick; it starts at 0 and is the start value for the timer
     * continuar builds.
     */
    private long remainingMillis = 0;

    private SpeechHelper speechHelper = null;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Spoken after the pausa string when the count ends or right is tapped; holds WaEnt06.title08,
     * not this screen's title.
     */
    String voiceDescription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt06.title07;

        description = WaEnt06.description07;

        gifUrl = WaEnt06.gifUrl07;

        videoUrl = WaEnt06.videoUrl07;

        voiceDescription = WaEnt06.title08;


      TextView  tv = view.findViewById(R.id.titulo);
        tv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl).into(gifView);


        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;
        ImageView x = view.findViewById(R.id.ejer7);
        x.setImageResource(R.drawable.ic_tool_8);
        x.getLayoutParams().height = 100;

        // Audio
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Halts the countdown while DetailActCls is in front; nothing restarts the timer
                // on return, so the user must tap continuar.
                paused=true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);

                startActivity(intent);
            }
        });



        // Throws NumberFormatException unless exerciseSeconds is a plain integer; the progress
        // divisor below needs a value above zero.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                skipped = false;

                // Resumes from the last recorded tick, not the full duration; before any tick has
                // run this is 0.
                long restoredTime = remainingMillis;

                TickCountdownTimer  tick = new TickCountdownTimer(restoredTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a share of the full length: with 30 seconds the divisor
                            // is 300, so 15000 ms left gives 50 and 3000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // track time left
                        } else {
                            // Pausing never cancels a timer directly; the first tick after the
                            // flag is set stops it here, so remainingMillis keeps the value from
                            // the tick before.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Cancelling the old timer before the swap keeps two countdowns from writing the
                // same views and remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = tick;
                tick.start();



                // The voz preference, default true, gates every spoken prompt in this class.
                if(prefs.getBoolean("voz", true))
                {
                    String s =getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(s); }




            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if(prefs.getBoolean("voz", true))
                {
                    String s =getResources().getString(R.string.sn_pause);
                    speechHelper.speak(s); }

                paused = true;


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                // skipped keeps any live timer from navigating after this swap. Left goes to
                // PauseStepOneFragment and speaks this screen's title, while right and the normal
                // finish both go to PauseStepTwoFragment.
                skipped = true;
                if(prefs.getBoolean("voz", true))
                {
                    String s =getResources().getString(R.string.pausa);
                    speechHelper.speak(s + title); }
                replaceFragment(new PauseStepOneFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                skipped = true;

                if(prefs.getBoolean("voz", true))
                {String s =getResources().getString(R.string.pausa);
                    speechHelper.speak(s + voiceDescription); }


                replaceFragment(new PauseStepTwoFragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A half turn flips the side from which the bar fills and empties.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Assigned after the listeners are attached but before onCreateView returns, so no click
        // can reach speak while this is still null.
        speechHelper = new SpeechHelper();

        speechHelper.init(getActivity());


        long durationMillis = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // track time left
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Reached only from the onFinish of an unpaused, unskipped timer; the pito preference, default
     * true, gates the beep apart from voz.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getActivity());

        if(prefs.getBoolean("voz", true))
        {String s =getResources().getString(R.string.pausa);
            speechHelper.speak(s + voiceDescription); }


        // Move on to the rest screen before the next exercise
        replaceFragment(new PauseStepTwoFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen halts the countdown through the next tick; onResume restarts only the
        // GIF, so the timer waits for continuar.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main in the parent manager; with no addToBackStack,
     * Back does not return here, and commit applies the change asynchronously.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
