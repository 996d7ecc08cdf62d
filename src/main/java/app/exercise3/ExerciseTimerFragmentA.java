/*
 * Runs one timed exercise screen. onCreateView reads a title, description, GIF link, video link
 * and a spoken cue from static fields of M07Act, shows them, and starts a countdown of
 * M07Act.exerciseSeconds. Each running tick writes the seconds and a percentage to the views and
 * records the remainder, which the continue button resumes from. The info, pause and left buttons
 * and onPause only halt the countdown, while the right button and a natural finish both move on to
 * ExercisePauseFragmentB. The "voz" and "pito" preferences, both on by default, gate speech and
 * the alert sound.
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

import app.pause14.ExercisePauseFragmentB;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Countdown screen for one exercise. The timer runs on 100 ms ticks, and the paused and skipping
 * flags are how the other handlers stop it; continue cancels the held timer directly.
 */
public class ExerciseTimerFragmentA extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds, and also the base of the percentage divisor, so it must be above
     * zero before a tick computes progress.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePlayer = null;
    /**
     * Raised by the info, pause, left and right buttons and by onPause; only continue clears it.
     * While it is set, onFinish returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * In this class only the right button sets it, together with paused, and continue clears both.
     */
    private boolean skipping = false;
    /**
     * Holds the remainder from the last running tick. It is 0 until a tick has stored a value.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;

    String videoUrl;

    /**
     * Spoken after the pause string when the countdown ends or right is tapped; it is loaded from
     * M07Act.title2, not from the shown title.
     */
    String voiceCue;

    /**
     * Reached only from an onFinish that found neither flag set. It empties the bar, optionally
     * plays the alert and speaks the cue, then replaces this screen.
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

        showFragment(new ExercisePauseFragmentB());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = M07Act.title1;
        description = M07Act.desc1;
        gifUrl = M07Act.gif1;
        videoUrl = M07Act.video1;
         voiceCue = M07Act.title2;


        ((TextView) vw.findViewById(R.id.titulo)).setText(title);

        gifView = vw.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener captures these copies, so its intent extras carry the values set when
        // the view was built.
        final String A = title;
        final String B = description;
        final String C = gifUrl;
        final String D = videoUrl;
        final ImageView ejer1 = vw.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp.
        ejer1.getLayoutParams().height = 100;


        ejer1.getLayoutParams().height = 100;
        ((LinearLayout) vw.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened with the countdown paused. Coming back only restarts
                // the GIF in onStart, so the user must tap continue.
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
        // It must be assigned before any listener that reads "voz" can run. The info listener
        // above does not read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if the static string is not a plain integer, and
        // that aborts view creation.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);
        ((ImageView) vw.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Each continue starts a new timer. The old one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // The tick and finish bodies repeat those of the initial timer further down, so
                // any change to tick handling has to be made in both.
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


                // The resume cue is requested only after the new timer has been started.
                if (preferences.getBoolean("voz", true)) {

                    String resume_cue = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(resume_cue);
                }
            }
        });

        ((ImageView) vw.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Same steps as the pause button. It stays on this screen and does not set
                // skipping.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pause_cue = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(pause_cue);

                }
                paused = true;
            }
        });

        ((ImageView) vw.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so a tick or a late onFinish from the
                // held timer cannot call onCountdownFinished and navigate a second time.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceCue = getResources().getString(R.string.pausa) + "" + ExerciseTimerFragmentA.this.voiceCue;
                    voicePlayer.speak(voiceCue);


                }
                showFragment(new ExercisePauseFragmentB());
            }
        });

        progressBar = vw.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the side the bar fills from, so it shrinks toward the
        // other end as the percentage drops.
        progressBar.setRotation(180);
        // Both views must be found before timer.start below, because every running tick writes to
        // them.
        timerText = (TextView) vw.findViewById(R.id.timer);


        // It is created after the listeners are attached. This works because the listeners only
        // call it on a click, after onCreateView has returned.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // For example, 30 seconds gives 30000. The product is computed as an int and then widened
        // to long.
        long millis = durationSeconds * 1000;
        // On a new instance timer is still null. The check only matters if onCreateView runs again
        // on the same fragment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {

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
                    // With durationSeconds 30 and 15400 ms left, the text shows 15 after integer
                    // division, and the bar gets 15400 / 300 = 51.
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
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Restarts the GIF animation only; the countdown is left as it was.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever R.id.content_main holds in the parent fragment manager. commit schedules
     * the transaction rather than running it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
