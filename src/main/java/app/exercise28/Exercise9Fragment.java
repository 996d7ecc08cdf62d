/*
 * Runs the ninth cool-down exercise from static CoolEnt09 entries and starts its countdown when
 * the view is created. A finished countdown or the right button opens ExercisePauseFragment10, and
 * the left button opens ExercisePause9Fragment. Buttons, onPause and timers coordinate only
 * through the paused and skipped flags: each timer cancels itself on a tick that sees either flag,
 * and its onFinish returns early if one is set. remainingMillis carries the last ticked time into
 * the next timer built by continue. Beep and speech follow the "pito" and "voz" preferences, both
 * defaulting to true.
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

import app.exercise.pause14.ExercisePause9Fragment;
import app.exercise.pause14.ExercisePauseFragment10;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class Exercise9Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue. The running
     * timer stops on its next tick after this is set.
     */
    private boolean paused = false;
    /**
     * The current countdown, cancelled whenever continue installs a new one. It is null until
     * onCreateView starts the first.
     */
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons only, so a timer that outlives the fragment swap cannot
     * trigger onExerciseFinished.
     */
    private boolean skipped = false;
    /**
     * The exercise length in seconds. Zero would make the progress division fail.
     */
    private int durationSeconds;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;

    /**
     * Written by unpaused ticks and read as the start time of the continue timer.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Holds exerciseTitle10, the next exercise's title, spoken on the way forward.
     */
    String spokenDescription;

    /**
     * Called only by an onFinish with both flags clear. It clears the bar, beeps if "pito" is on,
     * speaks pausa plus the next title if "voz" is on, then opens ExercisePauseFragment10.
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
        replaceFragment(new ExercisePauseFragment10());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title =       CoolEnt09.exerciseTitle9;
        description =  CoolEnt09.exerciseDesc9;
        gifUrl =  CoolEnt09.exerciseGif9;
        videoUrl =    CoolEnt09.exerciseVideo9;
        spokenDescription = CoolEnt09.exerciseTitle10;
        TextView titlee = (TextView) rootView.findViewById(R.id.titulo);
        titlee.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Copies that the info listener places into the detail intent.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        ImageView myImageView = rootView.findViewById(R.id.ejer9);
        myImageView.setImageResource(R.drawable.ic_tool_8);

        // Fixed height in pixels
        ViewGroup.LayoutParams params = myImageView.getLayoutParams();
        params.height = 100;

        LinearLayout button_info = rootView.findViewById(R.id.info);
        // Stops the GIF and countdown before opening the detail screen, so the time left survives
        // in remainingMillis until continue.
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


        // Every listener and onExerciseFinished depend on this, so it is assigned before the view
        // is returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationStr = CoolEnt09.exerciseSeconds;
        // parseInt throws NumberFormatException if exerciseSeconds holds anything but an integer.
        durationSeconds = Integer.parseInt(durationStr);

        //um temporizador mit >>start resum<< aktiviren.

        final ImageView button = rootView.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Flags are cleared first, so the new timer's ticks are not cancelled.
                paused = false;
                skipped = false;
                // Starts from remainingMillis, the last ticked value. If continue is pressed
                // before any tick, this is 0 and the run ends almost immediately, going straight
                // to onExerciseFinished.
                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percent of the full duration left: with durationSeconds 40 and
                            // 10000 ms left, 10000 / 400 = 25.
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
                // The previous timer is cancelled before the new one starts, so repeated presses
                // leave a single timer updating the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }            }
        });

        final ImageView button1 = rootView.findViewById(R.id.pausa);
        // Only sets the flag after the optional announcement. The countdown halts on its next
        // tick, and remainingMillis keeps the last shown time.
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
        // Steps back to ExercisePause9Fragment and speaks this exercise's title. Both flags are
        // set first so the countdown cannot also navigate forward.
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+ title;
                    speaker.speak(text);
                }
                ;

                replaceFragment(new ExercisePause9Fragment());
            }
        });

        final ImageView button4 = rootView.findViewById(R.id.right);
        // Goes to the screen a finished countdown would open and announces the next title. Both
        // flags are set first so the timer stays silent.
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+ spokenDescription;
                    speaker.speak(text);
                }
                ;

                replaceFragment(new ExercisePauseFragment10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Iniciar el SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // 40 seconds, for example, gives 40000 ms.
        long durationMillis = durationSeconds * 1000;

        // The initial run from the full duration. Its ticks feed remainingMillis, which continue
        // resumes from.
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
        // Stored so that continue can cancel it. On a fresh fragment the null check above skips
        // the cancel.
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
     * Replaces the content_main fragment through the parent fragment manager. commit schedules the
     * transaction instead of running it immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
