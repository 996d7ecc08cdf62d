/*
 * Builds one timed exercise screen from static CoolEnt09 entries and starts a countdown as soon as
 * the view is created. When the countdown ends, or when the user steps left or right, it hands off
 * to a pause fragment. The paused and skipped flags are the only link between the buttons, the
 * lifecycle callbacks and the timers: setting either one makes the live timer cancel itself on its
 * next tick and keeps its onFinish from navigating. remainingMillis keeps the last ticked time, so
 * the continue button can build a fresh timer from it. prefs and speaker are set in onCreateView
 * before any click or tick can use them, and the "voz" and "pito" preferences both default to on.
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
import app.exercise.pause14.ExercisePauseThree;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Shows one timed exercise with a countdown, a progress bar, optional beep and speech, and buttons
 * that move to neighbouring pause screens. The paused and skipped flags stop a running countdown,
 * and continue cancels the held one before starting another.
 */
public class Exercise7Fragment extends Fragment {
    /**
     * Shows the remaining whole seconds and is written only by an unpaused tick.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue.
     * A running timer checks it on every tick and cancels itself when it is set.
     */
    private boolean paused = false;
    /**
     * The most recently started countdown, kept so the next one can cancel it. It is null until
     * onCreateView starts the first one.
     */
    private TickCountdownTimer timer;
    /**
     * Set only when leaving through the left or right button. Along with paused, it makes onFinish
     * return early, so a timer that outlives the fragment swap cannot navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Parsed from CoolEnt09.exerciseSeconds and must be non-zero, because the progress formula
     * divides by durationSeconds * 10.
     */
    private int durationSeconds;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;

    /**
     * The last millisUntilFinished seen by an unpaused tick, used as the start value of the next
     * continue timer.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Holds the next exercise's title, which is spoken when moving on.
     */
    String spokenDescription;

    /**
     * Runs only from an onFinish that found both flags clear. It empties the bar, beeps if "pito"
     * is on, speaks the pausa string followed by the next title if "voz" is on, and then swaps in
     * the following pause screen.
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
        replaceFragment(new ExercisePause8Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt09.exerciseTitle7;
        description = CoolEnt09.exerciseDesc7;
        gifUrl = CoolEnt09.exerciseGif7;
        videoUrl = CoolEnt09.exerciseVideo7;
        spokenDescription = CoolEnt09.exerciseTitle8;
        TextView titlee = (TextView) rootView.findViewById(R.id.titulo);
        titlee.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final locals read by the info listener; they fix the values as they were when the view
        // was built.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;


        ImageView myImageView = rootView.findViewById(R.id.ejer7);
        myImageView.setImageResource(R.drawable.ic_tool_8);

        // Fixed height in pixels
        ViewGroup.LayoutParams params = myImageView.getLayoutParams();
        params.height = 100;

        LinearLayout button_info = rootView.findViewById(R.id.info);
        // Opens the detail screen with extras "titulo", "desc", "gif" and "video". Setting paused
        // cancels the countdown on its next tick, so the time left stays in remainingMillis until
        // continue is pressed.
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


        // Every click listener and onExerciseFinished read this, so it must be assigned before the
        // view is returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationStr = CoolEnt09.exerciseSeconds;
        // Throws NumberFormatException if exerciseSeconds is not a plain integer string.
        durationSeconds = Integer.parseInt(durationStr);

        //um temporizador mit >>start resum<< aktiviren.

        final ImageView button = rootView.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Reanudar si estaba pausado
                paused = false;
                skipped = false;
                // Resumes from the last remaining time saved by a tick. If no tick has run yet,
                // remainingMillis is still 0 and the timer finishes almost at once. The old timer
                // is cancelled here before the new one starts.
                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2950 ms left shows "2".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the percent of the full duration still left: with
                            // durationSeconds 30 and 15000 ms left, 15000 / 300 = 50.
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
                // The sn_weiter announcement plays on every press when "voz" is on, whether or not
                // the countdown had stopped.
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }            }
        });

        final ImageView button1 = rootView.findViewById(R.id.pausa);
        // Pause only sets the flag after the optional announcement. The timer stops itself at its
        // next tick, and the last saved remainingMillis becomes the resume point.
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
        // Steps back to ExercisePauseThree and speaks this exercise's own title. Both flags are
        // set first so the countdown stops and its onFinish cannot also send the user forward.
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+ title;
                    speaker.speak(text);
                }
                ;

                replaceFragment(new ExercisePauseThree());
            }
        });

        final ImageView button4 = rootView.findViewById(R.id.right);
        // Goes to the same pause screen a finished countdown opens and speaks the next title. Both
        // flags are set for the same reason as on the left button.
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+ spokenDescription;
                    speaker.speak(text);
                }
                ;

                replaceFragment(new ExercisePause8Fragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the opposite end as the value falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Iniciar el SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The length of the first run: 30 seconds gives 30000 ms.
        long durationMillis = durationSeconds * 1000;

        // The first countdown. It matches the continue timer except that it starts from the full
        // duration, and both update remainingMillis, so a later continue resumes where this one
        // stopped.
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
        // Stored so the continue button can cancel it. On a fresh fragment the null check above
        // skips the cancel.
        timer = countDownTimer;
        countDownTimer.start();
        return rootView;

    }

    /**
     * Setting paused makes the countdown cancel on its next tick, so it does not finish and
     * navigate while the screen is hidden. Only the continue button restarts it.
     */
    @Override

    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;

    }

    /**
     * Restarts only the GIF. After returning from the detail screen, the countdown stays stopped
     * until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }

    /**
     * Stops only the animation; the flags stay as onPause left them.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main through the parent fragment manager. commit schedules
     * the swap rather than running it immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
