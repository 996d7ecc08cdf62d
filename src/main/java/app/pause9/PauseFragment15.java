/*
 * Runs a rest countdown before an exercise whose title, description, GIF and video come from
 * static WaEnt04 fields, then opens ExerciseTimerFragment when time runs out. onCreateView wires
 * the buttons and starts a TickCountdownTimer that ticks every 100 ms. The buttons, the lifecycle
 * callbacks and both timer bodies share the paused, navigating and remainingMillis fields. Setting
 * a flag does not stop the timer at once: its next tick sees the flag and cancels it. Only the
 * Continue button clears the flags, building a new timer from remainingMillis.
 */
package app.pause9;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class PauseFragment15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Rest length in whole seconds, used both for the first timer's duration and as the divisor of
     * the progress value.
     */
    private int seconds;
    private SharedPreferences preferences;
    private boolean paused = false;  //whether its paused
    private TickCountdownTimer timer;
    private boolean navigating = false;  //whether a navigation button was pressed
    /**
     * Milliseconds left at the last tick that ran with both flags clear; Continue restarts from
     * it, and it stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;

    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //information
        previousTitle = WaEnt04.exerciseTitle14;
        // These static fields are read each time the view is created, so the screen shows whatever
        // they hold at that moment.
        title = WaEnt04.exerciseTitle15;
        description = WaEnt04.exerciseDesc15;
        gifUrl = WaEnt04.exerciseGif15;
        videoUrl = WaEnt04.exerciseVideo15;

        //Title
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        //Image
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        //icon_exercise
        ImageView iconExercise = rootView.findViewById(R.id.ejer15);
        iconExercise.setImageResource(R.drawable.ic_ejercicios);
        iconExercise.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconExercise.getLayoutParams().height = 100;

        // The anonymous listener below captures these final copies, so it sends the values as read
        // here.
        final String titleFinal = title;
        final String descriptionFinal = description;
        final String gifUrlFinal = gifUrl;
        final String videoUrlFinal = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop gif
                gifImageView.stopAnimation();
                // With paused set, the countdown cancels itself on its next tick, so after
                // returning from the detail screen the rest stays stopped until Continue is
                // pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descriptionFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);
                startActivity(intent);
            }
        });


        //text get ready
        TextView textPreparate = rootView.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        //Seconds
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless restSeconds is a plain integer such as
        // "30".
        seconds = Integer.parseInt(WaEnt04.restSeconds);

        //ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar a half turn draws its fill from the opposite end.
        progressBar.setRotation(180);

        //Timer
        timerText = rootView.findViewById(R.id.timer);

        //Initialize voice speaker
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // The product is computed in int before widening to long; 30 seconds gives 30000 ms.
        long millisInFuture = seconds * 1000;


        //Pause gif and timer
        ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();

                        // Takes effect at the next tick within 100 ms, when onTick cancels the
                        // timer; remainingMillis keeps the value from the tick before.
                        paused = true;

                        //voice
                        if(preferences.getBoolean("voz",true))
                        {
                            String sn_pause= getResources().getString(R.string.sn_pause);
                            voiceSpeaker.speak(sn_pause);
                        }
                    }
                });

        //Left button navigation
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paused = true;

                        // Both flags are set so the running countdown cancels and its onFinish
                        // returns rather than replacing the fragment again.
                        navigating = true;

                        //voice
                        if(preferences.getBoolean("voz",true))
                        {
                            voiceSpeaker.speak(previousTitle);
                        }

                        replaceFragment(new app.exercise24.ExerciseTimerFragmentF());
                    }
                });

        // Right button to the following page
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paused = true;

                        navigating = true;

                        //voice
                        if(preferences.getBoolean("voz",true))
                        {
                            voiceSpeaker.speak(title);
                        }

                        // Skips the rest and opens the same fragment the countdown would open when
                        // it ends.
                        replaceFragment(new app.exercise24.ExerciseTimerFragment());
                    }
                });

        //Continue button, recover timer
        ImageView btnContinue = rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //voice
                        if(preferences.getBoolean("voz",true))
                        {
                            String sn_continue= getResources().getString(R.string.sn_weiter);
                            voiceSpeaker.speak(sn_continue);
                        }

                        //resume gif
                        gifImageView.startAnimation();

                        paused = false;

                        // Clearing both flags is what lets the new timer's ticks update the
                        // display again.
                        navigating = false;

                        // Resumes from the last running tick: if 12000 ms were left when paused,
                        // the new timer counts down 12000 ms, not the full rest.
                        long millisUntilFinished = remainingMillis;

                        // Cancelling first means pressing Continue while counting does not leave
                        // two timers updating the same views.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new TickCountdownTimer(millisUntilFinished, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!paused && !navigating) {
                                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Show only seconds

                                    // Remaining time as a share out of 100 of the full rest: with
                                    // seconds 30 and 15000 ms left, 15000 / 300 = 50.
                                    int progress = (int) (millisUntilFinished / (seconds * 10));
                                    progressBar.setProgress(progress);

                                    //Save remaining time
                                    remainingMillis = millisUntilFinished;
                                } else {
                                    this.cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // This resumed timer goes straight to the next exercise, without
                                // the alert sound, spoken title or progress reset of the first
                                // timer.
                                if (paused || navigating) {
                                    return;
                                }
                                replaceFragment(new app.exercise24.ExerciseTimerFragment());
                            }
                        };
                        timer.start();
                    }
                });

        // TickCountdownTimer con Timer
        if (timer != null) {
            // timer is an instance field, so a countdown left from an earlier onCreateView on this
            // same instance is stopped before being replaced.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division truncates, so 2900 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Show only seconds

                    int progress = (int) (millisUntilFinished / (seconds * 10)); // percentage of the total duration
                    progressBar.setProgress(progress);

                    //Save remaining time
                    remainingMillis = millisUntilFinished;
                } else {
                    // Once either flag is set the timer cancels itself here instead of finishing;
                    // this is how pause and navigation stop it.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // Covers a finish that arrives after a flag was set but before any tick could
                // cancel the timer.
                if (paused || navigating) {
                    return;
                }
                // Play sound and speak title after finishing
                if(preferences.getBoolean("pito", true))
                {
                    // The pito preference, true when unset, controls the alert sound; voz likewise
                    // controls every spoken cue.
                    AlertSound.playAlert(getContext());
                }

                //voice
                if(preferences.getBoolean("voz",true))
                {
                    voiceSpeaker.speak(title);
                }


                progressBar.setProgress(0);
                // Load the next exercise after countdown
                replaceFragment(new app.exercise24.ExerciseTimerFragment());
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Leaving the foreground sets paused, so the countdown stops at its next tick and does not
     * restart by itself; onStart resumes only the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        //Pause gif
        gifImageView.stopAnimation();

        //pause timer
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        //Resume gif
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        //stop gif
        gifImageView.stopAnimation();
    }

    // Simple fragment replacement method
    public void replaceFragment(final Fragment fragment) {
        // Swaps the fragment in content_main through the parent manager; commit schedules the
        // change, so code after this call still runs on this fragment.
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
