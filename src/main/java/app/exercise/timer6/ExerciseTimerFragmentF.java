/*
 * Runs a timed exercise screen: it shows the exercise's title and animation, counts its length
 * down in 100 ms ticks, and keeps the seconds label and a progress value in step with the time
 * left. The two flags needPause and nextExercise connect the buttons and lifecycle callbacks to
 * whichever countdown is running. Either flag makes that countdown cancel itself and turns
 * onFinish into a no-op. A countdown that reaches zero with no flag set calls
 * finishExerciseCountdown, which alerts, speaks and moves on to a pause fragment through
 * showFragment. Resume replaces the countdown with one built from the last stored remaining time.
 */
package app.exercise.timer6;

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

import app.exercise.pause22.PauseFragmentOne2;
import app.exercise.pause22.PauseFragmentThree;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentF extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    private SharedPreferences prefs;
    private SpeechHelper speech = null;
    // set while the countdown is paused
    private boolean needPause = false;
    /**
     * The running countdown; the first start and every resume cancel the previous instance before
     * assigning a new one.
     */
    private TickCountdownTimer timer;
    // set when leaving for another fragment
    private boolean nextExercise = false;
    /**
     * Remaining milliseconds copied on every tick with no flag set; this is the length a resumed
     * countdown starts from.
     */
    private long timeRemaining = 0L;
    /**
     * Length in whole seconds, also the base of the progress divisor, so zero or less cannot be
     * used.
     */
    private int exerciseDuration;

    String tituloEjercicio;
    String descripcionEjercicio;
    String gifEjercicio;
    String videoEjercicio;
    private GifImageView gifImageView;
    // title announced when moving on
    String tituloMostrar = null;

    /**
     * Invoked by onFinish when zero is reached with neither flag set: it clears the bar, plays the
     * alert if "pito" is on, speaks the pause text with exercise 15's title if "voz" is on, and
     * replaces this fragment.
     */
    private void finishExerciseCountdown() {

        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true)) {
            String vo = getResources().getString(R.string.pausa);
            speech.speak(vo + tituloMostrar);
        }
        // call pause fragment
        showFragment(new PauseFragmentOne2());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The screen shows exercise 14, and tituloMostrar takes exercise 15's title for the finish
        // and next announcements.
        tituloEjercicio = M04Act.exerciseTitle14;
        descripcionEjercicio = M04Act.exerciseDesc14;
        gifEjercicio = M04Act.gif14;
        videoEjercicio = M04Act.video14;
        tituloMostrar = M04Act.exerciseTitle15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(tituloEjercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image named by gifEjercicio into the view asynchronously.
        Glide.with(this).load(gifEjercicio).into(gifImageView);

        // Final copies of the fields, handed to the details activity as intent extras when info is
        // clicked.
        final String titleHolder = tituloEjercicio;
        final String descHolder = descripcionEjercicio;
        final String gifHolder = gifEjercicio;
        final String videoHolder = videoEjercicio;


        ImageView iv = view.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // Sets the height in pixels on the params object before the inflated view is laid out.
        lp.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // stop gif
                // The flag stops the countdown while details are open; nothing restarts it on
                // return, so resume must be pressed.
                needPause = true;
                // open exercise details
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleHolder);
                intent.putExtra("desc", descHolder);
                intent.putExtra("gif", gifHolder);
                intent.putExtra("video", videoHolder);
                startActivity(intent);
            }
        });

        // Fetched before the countdown starts; the handlers and finishExerciseCountdown read it
        // later.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String  duration = M04Act.exerciseSeconds;
        // NumberFormatException results if the shared seconds string is not a plain integer.
        exerciseDuration = Integer.parseInt(duration);

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();  // start gif
                needPause = false;
                nextExercise = false;
                // Any previous countdown is cancelled, so a new one continues from the last
                // stored remaining time.
                long lastTick = timeRemaining;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer( lastTick, 100) {

                    @Override
                    public void onFinish() {
                        if (needPause || nextExercise) {
                            return;
                        }
                        finishExerciseCountdown();
                    }

                    @Override
                    public void onTick(long timeRemaining) {
                        if (!needPause && !nextExercise) {
                            timerText.setText(String.valueOf(timeRemaining / 1000L));
                            // The divisor is ten times the length: a 40 s exercise gives 400, so
                            // 40,000 ms maps to 100 and 4,000 ms to 10.
                            int timerValue = (int) (timeRemaining / (exerciseDuration * 10));
                            progressBar.setProgress(timerValue);
                            ExerciseTimerFragmentF.this.timeRemaining = timeRemaining;
                        } else {
                            // Pause or leaving sets flags; the countdown cancels here, up to one
                            // 100 ms tick after being set.
                            cancel();
                        }
                    }
                };
                timer.start();
                if (prefs.getBoolean("voz", true)) {
                    String contin = getResources().getString(R.string.sn_weiter);
                    // The continue phrase is spoken after the new countdown is already running.
                    speech.speak(contin);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // stop gif
                if (prefs.getBoolean("voz", true)) {
                        String paus = getResources().getString(R.string.sn_pause);
                        speech.speak(paus);
                }
                // Setting the flag is enough; the next tick cancels the countdown, and onFinish
                // returns early if it ends first.
                needPause = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the countdown and skip its finish action; the spoken pause names
                // this screen's exercise 14.
                needPause = true;
                nextExercise = true;
                if (prefs.getBoolean("voz", true)) {
                    String vo = getResources().getString(R.string.pausa);
                    speech.speak(vo + tituloEjercicio);
                }
                // call previous fragment
                showFragment(new PauseFragmentThree());
            }
        });

        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the countdown like the previous button, then announces exercise 15 and
                // opens the same pause fragment a finished countdown leads to.
                needPause = true;
                nextExercise = true;
                if (prefs.getBoolean("voz", true)) {
                    String vo = getResources().getString(R.string.pausa);
                    speech.speak(vo + tituloMostrar);
                }
                // call next fragment
                showFragment(new PauseFragmentOne2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar fills.
        progressBar.setRotation(90f + 90f);
        timerText = view.findViewById(R.id.timer);

        // Speech is set up before the countdown starts, because finishExerciseCountdown calls it.
        speech = new SpeechHelper();
        speech.init(getActivity());

        // Seconds to milliseconds, e.g. 40 s gives 40,000; a timer left from an earlier view of
        // this fragment is cancelled first.
        long time = exerciseDuration * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer( time, 100) {

            @Override
            public void onFinish() {
                // A countdown that was paused or left must not alert or change fragments when it
                // reaches zero.
                if (needPause || nextExercise) {
                    return;
                }
                finishExerciseCountdown();
            }

            @Override
            public void onTick(long timeRemaining) {
                if (!needPause && !nextExercise) {
                    // Integer division yields whole seconds, so 39,950 ms shows as 39.
                    timerText.setText(String.valueOf(timeRemaining / 1000));
                    int timerValue = (int) (timeRemaining / (exerciseDuration * 10));
                    progressBar.setProgress(timerValue);
                    ExerciseTimerFragmentF.this.timeRemaining = timeRemaining;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // stop gif
        // The flag halts the countdown when the screen leaves the foreground; onResume restarts
        // only the animation.
        needPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();  // start gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // stop gif
    }

    /**
     * Puts the given fragment into content_main without a back stack entry, so this timer screen
     * is removed and rebuilt if it is shown again.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
