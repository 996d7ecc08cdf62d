/*
 * Shows an exercise whose title, description, GIF link, video link and cue come from the M07Act
 * fields numbered 11 and 12, and counts down M07Act.exerciseSeconds on 100 ms ticks. Running ticks
 * write the whole seconds left and a percentage to the views and save the remainder, and continue
 * replaces the timer with one built from that remainder. The pause and info buttons and onPause
 * only raise the paused flag. Left and right raise paused and skipping, then move to
 * ExercisePauseSecondFragment or ExercisePauseFragment1. A finished countdown also opens
 * ExercisePauseFragment1, with speech behind "voz" and the alert behind "pito".
 */
package app.exercise3;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause14.ExercisePauseFragment1;
import app.pause14.ExercisePauseSecondFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Parsed once in onCreateView and used both for the total length and as the percentage divisor
     * base. It must be positive.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePlayer = null;
    /**
     * Both timers read this flag on every tick and in onFinish. Every button but continue raises
     * it, as does onPause.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by left and right together with paused, and cleared by continue.
     */
    private boolean skipping = false;
    /**
     * Remainder in ms written by running ticks. It is 0 before any tick.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;

    String videoUrl;

    /**
     * Loaded from M07Act.title12 and spoken after the pause string when the screen moves on by
     * finishing or by the right button.
     */
    String voiceCue;

    /**
     * Called only by onFinish with both flags clear. It zeroes the bar, plays the optional alert
     * and cue, then opens ExercisePauseFragment1.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String voiceCue = getResources().getString(R.string.pausa) + this.voiceCue;
            voicePlayer.speak(voiceCue);
        }

        showFragment(new ExercisePauseFragment1());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = M07Act.title11;
        description = M07Act.desc11;
        gifUrl = M07Act.gif11;
        videoUrl = M07Act.video11;
        voiceCue = M07Act.title12;


        ((TextView) vw.findViewById(R.id.titulo)).setText(title);

        gifView = vw.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GIF view asynchronously.
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured by the info listener with the values held when the view was built.
        final String A = title;
        final String B = description;
        final String C = gifUrl;
        final String D = videoUrl;
        final ImageView ejer11 = vw.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // The height is given in pixels.
        ejer11.getLayoutParams().height = 100;



        ((LinearLayout) vw.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened with the countdown paused. onStart later restarts
                // only the GIF, so continue is needed to resume.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", A);
                i.putExtra("desc", B);
                i.putExtra("gif", C);
                i.putExtra("video", D);
                startActivity(i);
            }
        });
        // Assigned before any click can reach the listeners that read "voz".
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if the static string is not a plain integer, and
        // view creation stops.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);
        ((ImageView) vw.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // The old timer is cancelled before the field is reassigned, because afterwards it
                // could no longer be reached to stop it.
                if (timer != null) {
                    timer.cancel();
                }
                // Rebuilt from the saved remainder with 100 ms ticks. Its callbacks repeat those
                // of the initial timer below, so any change belongs in both.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the exercise time still left
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                    }
                };
                timer.start();


                // The resume cue is requested after the timer has been started.
                if (preferences.getBoolean("voz", true)) {

                    String resume_cue = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(resume_cue);
                }
            }
        });

        ((ImageView) vw.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. The paused flag set below makes its next tick
                // do that.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pause_cue = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(pause_cue);

                }
                paused = true;
            }
        });

        ((ImageView) vw.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the current title rather than voiceCue and goes to
                // ExercisePauseSecondFragment. Both flags are set first so the held timer cannot
                // navigate as well.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceCue = getResources().getString(R.string.pausa) + "" + ExerciseTimerFragmentC.this.title;
                    voicePlayer.speak(voiceCue);


                }
                showFragment(new ExercisePauseSecondFragment());
            }
        });

        ((ImageView) vw.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guard ordering as left, but the target matches the natural finish.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceCue = getResources().getString(R.string.pausa) + "" + ExerciseTimerFragmentC.this.voiceCue;
                    voicePlayer.speak(voiceCue);


                }
                showFragment(new ExercisePauseFragment1());
            }
        });

        progressBar = vw.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        // Both views are assigned before timer.start because ticks write to them.
        timerText = (TextView) vw.findViewById(R.id.timer);


        // Created after the listeners are attached. That is enough, since they only use it on
        // click, after onCreateView returns.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // For example, 60 seconds gives 60000 ms. The product is an int widened to long.
        long millis = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {

            @Override
            public void onFinish() {
                // Pause and skip both leave onFinish doing nothing: skip has already navigated and
                // pause waits for continue.
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    // With 40 s configured and 9900 ms left, the text shows 9 and progress is 9900
                    // / 400 = 24.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the exercise time still left
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

            }
        };
        timer.start();

        return vw;
    }

    @Override
    public void onPause() {
        // The countdown is halted through the flag and not resumed by any lifecycle method.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF, not the countdown.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // The GIF stops whenever the fragment is no longer started.
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces R.id.content_main in the parent fragment manager with the given fragment. commit
     * schedules the change rather than applying it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
