/*
 * Drives a timed exercise screen: it shows one exercise's title and animation, counts its length
 * down in 100 ms ticks, and displays whole seconds and a progress value that shrinks with the
 * remaining time. The click handlers, lifecycle callbacks and the running countdown share two
 * flags, needPause and nextExercise. Either flag makes the countdown cancel itself on its next
 * tick and makes onFinish do nothing. When the countdown ends with neither flag set,
 * finishExerciseCountdown alerts, speaks and hands over to a pause fragment via showFragment.
 * Pausing keeps the last remaining time so resume can continue from there.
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

import app.exercise.pause22.PauseFragmentThree;
import app.exercise.pause22.PauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentE extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    private SharedPreferences prefs;
    private SpeechHelper speech = null;
    // set while the countdown is paused
    private boolean needPause = false;
    /**
     * Current countdown; replaced on every resume, after the previous one is cancelled.
     */
    private TickCountdownTimer timer;
    // set when leaving for another fragment
    private boolean nextExercise = false;
    /**
     * Last remaining milliseconds seen by a tick with no flag set; resume uses it as the new
     * countdown's length.
     */
    private long timeRemaining = 0L;
    /**
     * Whole seconds, used both for the starting length and as the progress divisor, so it must be
     * above zero.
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
     * Called from onFinish when zero is reached with no flag set: it clears the bar, plays the
     * alert if "pito" is on, speaks the pause text with the next title if "voz" is on, then shows
     * the next pause fragment.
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
        showFragment(new PauseFragmentThree());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows exercise 13; tituloMostrar holds exercise 14's title, spoken on
        // finishing or pressing next.
        tituloEjercicio = M04Act.exerciseTitle13;
        descripcionEjercicio = M04Act.exerciseDesc13;
        gifEjercicio = M04Act.gif13;
        videoEjercicio = M04Act.video13;
        tituloMostrar = M04Act.exerciseTitle14;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(tituloEjercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the image from the gifEjercicio string into the view asynchronously.
        Glide.with(this).load(gifEjercicio).into(gifImageView);

        // Final copies of the fields, used by the details click handler to fill the intent extras.
        final String titleHolder = tituloEjercicio;
        final String descHolder = descripcionEjercicio;
        final String gifHolder = gifEjercicio;
        final String videoHolder = videoEjercicio;


        ImageView iv = view.findViewById(R.id.ejer13);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // The new height, in pixels, goes on the params object before the inflated view is laid
        // out.
        lp.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // stop gif
                // The flag stops the countdown while the details activity is on top; returning
                // does not restart it, and resume has to be pressed.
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

        // Read by the handlers on click and by finishExerciseCountdown at the end of a countdown.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String  duration = M04Act.exerciseSeconds;
        // Integer.parseInt throws NumberFormatException if the seconds string is not a plain
        // integer.
        exerciseDuration = Integer.parseInt(duration);

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();  // start gif
                needPause = false;
                nextExercise = false;
                // A fresh countdown replaces the old one, which is cancelled first; it starts from
                // the last recorded remaining time.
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
                            // For a 30 s exercise the divisor is 300, so 30,000 ms maps to 100 and
                            // 9,000 ms to 30.
                            int timerValue = (int) (timeRemaining / (exerciseDuration * 10));
                            progressBar.setProgress(timerValue);
                            ExerciseTimerFragmentE.this.timeRemaining = timeRemaining;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
                if (prefs.getBoolean("voz", true)) {
                    // The continue message is spoken only after the new countdown has started.
                    String contin = getResources().getString(R.string.sn_weiter);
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
                // Only the flag is set; the countdown cancels itself on its next tick, and
                // onFinish returns early if zero arrives first.
                needPause = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the countdown and block its finish action; the announcement
                // names this screen's exercise rather than the previous one.
                needPause = true;
                nextExercise = true;
                if (prefs.getBoolean("voz", true)) {
                    String vo = getResources().getString(R.string.pausa);
                    speech.speak(vo + tituloEjercicio);
                }
                // call previous fragment
                showFragment(new PauseFragmentTwo());
            }
        });

        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown as the previous button does, then announces exercise 14 and
                // opens the same pause fragment a finished countdown leads to.
                needPause = true;
                nextExercise = true;
                if (prefs.getBoolean("voz", true)) {
                    String vo = getResources().getString(R.string.pausa);
                    speech.speak(vo + tituloMostrar);
                }
                // call next fragment
                showFragment(new PauseFragmentThree());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it fills from the opposite side.
        progressBar.setRotation(90f + 90f);
        timerText = view.findViewById(R.id.timer);

        // Speech must exist before the countdown starts, since finishExerciseCountdown calls it.
        speech = new SpeechHelper();
        speech.init(getActivity());

        // Seconds to milliseconds, e.g. 45 s gives 45,000; any timer left from an earlier view of
        // this fragment is cancelled first.
        long time = exerciseDuration * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer( time,100) {

            @Override
            public void onFinish() {
                // Keeps a countdown that was paused or left from playing the alert and replacing
                // the fragment.
                if (needPause || nextExercise) {
                    return;
                }
                finishExerciseCountdown();
            }

            @Override
            public void onTick(long timeRemaining) {
                if (!needPause && !nextExercise) {
                    // Whole seconds by integer division, so 45,000 shows 45 and 44,900 shows 44.
                    timerText.setText(String.valueOf(timeRemaining / 1000));
                    int timerValue = (int) (timeRemaining / (exerciseDuration * 10));
                    progressBar.setProgress(timerValue);
                    ExerciseTimerFragmentE.this.timeRemaining = timeRemaining;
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
     * Replaces the content of content_main without a back stack entry, which removes this screen.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
