/*
 * Drives a countdown screen for an exercise whose title, description, GIF link, video link and
 * spoken cue come from the M07Act fields numbered 10 and 11. A 100 ms tick timer updates the
 * seconds text and a percentage bar and saves the remainder so that continue can build a new timer
 * from it. The pause and info buttons and onPause raise a paused flag that makes the next tick
 * cancel. The left and right buttons raise both flags and replace the screen with
 * ExercisePauseFragment or ExercisePauseSecondFragment. A natural finish also goes to
 * ExercisePauseSecondFragment, with speech and the alert gated by "voz" and "pito".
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

import app.pause14.ExercisePauseFragment;
import app.pause14.ExercisePauseSecondFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentB extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Seconds parsed from M07Act.exerciseSeconds. It is the divisor base for progress, so zero
     * would fail the division on a tick.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePlayer = null;
    /**
     * Shared with every timer callback. Any true value stops progress at the next tick and blocks
     * onCountdownFinished. Only continue resets it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by both left and right just before they navigate away, and cleared again by continue.
     */
    private boolean skipping = false;
    /**
     * Updated only by running ticks. It is 0 before the first tick stores a value.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;

    String videoUrl;

    /**
     * Text loaded from M07Act.title11 and appended to the pause string on finish and on the right
     * button.
     */
    String voiceCue;

    /**
     * Runs from onFinish once neither flag is set. It empties the bar, plays the alert if "pito"
     * allows, speaks pause plus voiceCue if "voz" allows, then navigates.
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

        showFragment(new ExercisePauseSecondFragment());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = M07Act.title10;
        description = M07Act.desc10;
        gifUrl = M07Act.gif10;
        videoUrl = M07Act.video10;
        voiceCue = M07Act.title11;


        ((TextView) vw.findViewById(R.id.titulo)).setText(title);

        gifView = vw.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured by the info listener below as they stand at view creation.
        final String A = title;
        final String B = description;
        final String C = gifUrl;
        final String D = videoUrl;
        final ImageView ejer10 = vw.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels; LayoutParams are not in dp.
        ejer10.getLayoutParams().height = 100;



        ((LinearLayout) vw.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here means the countdown stays halted after the detail screen closes,
                // until continue is tapped.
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
        // Every listener that reads "voz" runs after this assignment, since clicks only arrive
        // once the view is shown.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if the static string is not a plain integer.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);
        ((ImageView) vw.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Starts a fresh timer from the last ticked remainder. The earlier timer is
                // cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // The interval is 100 ms, the same as the initial timer. The callbacks repeat that
                // timer's, so tick handling has to be changed in both places.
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


                // The resume cue is requested only after the countdown has been restarted.
                if (preferences.getBoolean("voz", true)) {

                    String resume_cue = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(resume_cue);
                }
            }
        });

        ((ImageView) vw.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause does not cancel the timer itself. The raised flag makes the next tick
                // cancel it.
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
                // Back-style skip. It speaks this screen's own title rather than voiceCue and goes
                // to ExercisePauseFragment.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceCue = getResources().getString(R.string.pausa) + "" + ExerciseTimerFragmentB.this.title;
                    voicePlayer.speak(voiceCue);


                }
                showFragment(new ExercisePauseFragment());
            }
        });

        ((ImageView) vw.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before showFragment, so the held timer cannot reach
                // onCountdownFinished and navigate again.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceCue = getResources().getString(R.string.pausa) + "" + ExerciseTimerFragmentB.this.voiceCue;
                    voicePlayer.speak(voiceCue);


                }
                showFragment(new ExercisePauseSecondFragment());
            }
        });

        progressBar = vw.findViewById(R.id.progressBar);
        // A 180 degree rotation flips which end the bar grows from.
        progressBar.setRotation(180);
        timerText = (TextView) vw.findViewById(R.id.timer);


        // Built after the listeners are attached, and used by them only on clicks, which come
        // after this method returns.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // For example, 45 seconds gives 45000. The multiplication is done in int before widening.
        long millis = durationSeconds * 1000;
        // Still null on a new instance. The check matters only if the view is created again for
        // this fragment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {

            @Override
            public void onFinish() {
                // Pause waits for continue and skip has already navigated, so a finishing timer
                // must not move on in either case.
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
                    // With 20 s configured and 7250 ms left, the text reads 7 and progress is 7250
                    // / 200 = 36.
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
        // The countdown is not stopped directly here. The raised flag makes its next tick cancel,
        // and the user resumes with continue.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Only the GIF resumes on start; the countdown does not.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into R.id.content_main through the parent fragment manager. commit
     * schedules the transaction rather than running it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
