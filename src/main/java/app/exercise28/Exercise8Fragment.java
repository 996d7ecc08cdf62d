/*
 * Runs the eighth cool-down exercise from static CoolEnt09 entries, starting a countdown as soon
 * as the view is created. Finishing or pressing right opens ExercisePause9Fragment, and pressing
 * left opens ExercisePause8Fragment. The paused and skipped flags are shared by the buttons,
 * onPause and every timer: a timer cancels itself on the first tick that sees either flag, and its
 * onFinish does nothing if one is set. remainingMillis carries the time left from the last
 * unpaused tick into the timer that the continue button builds. Speech and the beep depend on the
 * "voz" and "pito" preferences, both on by default.
 */
package app.exercise28;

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

import app.exercise.pause14.ExercisePause8Fragment;
import app.exercise.pause14.ExercisePause9Fragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class Exercise8Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue. It stops a
     * running countdown at its next tick.
     */
    private boolean paused = false;
    /**
     * The live countdown. Continue cancels it before replacing it, and it is null until
     * onCreateView starts the first one.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, so that a countdown still ticking after the swap
     * cannot reach onExerciseFinished.
     */
    private boolean skipped = false;
    /**
     * The full length from CoolEnt09.exerciseSeconds. It must not be zero, because it is the
     * divisor base of the progress value.
     */
    private int durationSeconds;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;

    /**
     * Updated by each unpaused tick and used as the start value of the continue timer.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * The next exercise's title (exerciseTitle9), announced when leaving forward.
     */
    String spokenDescription;

    /**
     * Reached only from an onFinish with both flags clear. It zeroes the bar, beeps if "pito" is
     * on, announces pausa plus the next title if "voz" is on, then opens ExercisePause9Fragment.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa) + spokenDescription;
            speaker.speak(text);
        }
        replaceFragment(new ExercisePause9Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title =       CoolEnt09.exerciseTitle8;
        description =  CoolEnt09.exerciseDesc8;
        gifUrl =  CoolEnt09.exerciseGif8;
        videoUrl =    CoolEnt09.exerciseVideo8;
        spokenDescription = CoolEnt09.exerciseTitle9;
        TextView titlee = (TextView) rootView.findViewById(R.id.titulo);
        titlee.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Fixed copies that the info listener puts into the intent.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;


        ImageView myImageView = rootView.findViewById(R.id.ejer8);
        myImageView.setImageResource(R.drawable.ic_tool_8);

        // Fixed height in pixels
        ViewGroup.LayoutParams params = myImageView.getLayoutParams();
        params.height = 100;

        LinearLayout button_info = rootView.findViewById(R.id.info);
        // Pauses the countdown and GIF before opening the detail screen, so that returning leaves
        // the time left in remainingMillis for continue.
        button_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });


        // Used by every listener and by onExerciseFinished, so it is assigned before the view is
        // returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationStr = CoolEnt09.exerciseSeconds;
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(durationStr);

        //um temporizador mit >>start resum<< aktiviren.
        final ImageView button = rootView.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer is created, so its first tick is not
                // cancelled at once.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Starts a new timer from remainingMillis. A second press before the first timer
                // sees a pause cancels that timer, so only one updates the views.
                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Shows truncated whole seconds: 9999 ms left shows "9".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percent of the full duration still left: with durationSeconds 20
                            // and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
                // Spoken on each press when "voz" is on, including presses while already running.
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }            }
        });

        final ImageView button1 = rootView.findViewById(R.id.pausa);
        // Only raises the flag after the optional announcement. The timer notices it at its next
        // tick, so remainingMillis keeps the last ticked value.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause );
                    speaker.speak(text);}

                paused = true;
            }
        });

        final ImageView button3 = rootView.findViewById(R.id.left);
        // Goes back to ExercisePause8Fragment and speaks this exercise's title. Setting both flags
        // first stops the countdown and blocks its onFinish from also navigating.
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+ title;
                    speaker.speak(text);
                }
                ;

                replaceFragment(new ExercisePause8Fragment());
            }
        });

        final ImageView button4 = rootView.findViewById(R.id.right);
        // Opens the same screen a finished countdown would, speaking the next title, with both
        // flags set first for the same reason as on the left button.
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+ spokenDescription;
                    speaker.speak(text);
                }
                ;

                replaceFragment(new ExercisePause9Fragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Iniciar el SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 20 seconds gives 20000 ms for the first run.
        long durationMillis = durationSeconds * 1000;

        // The first run starts from the full duration. Its ticks feed remainingMillis in the same
        // way as the continue timer's ticks.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        // Iniciar el contador
        if (timer != null) {
            timer.cancel();
        }
        // Kept so the continue button can cancel this run. On a fresh fragment the null check
        // above skips the cancel.
        timer = countDownTimer;
        countDownTimer.start();
        return rootView;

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
     * Swaps the fragment shown in content_main through the parent fragment manager. commit
     * schedules the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
