/*
 * Runs a timed exercise screen: it shows one exercise's title and animated image, counts its
 * length down in 100 ms ticks, and displays the seconds left and a progress value. The flags
 * needPause and nextExercise are shared by the click handlers, the lifecycle callbacks and
 * whichever countdown is running. Setting either flag makes the countdown cancel itself on its
 * next tick and skips its finish action. Resume builds a new countdown from the last stored
 * remaining time. A countdown that ends with neither flag set calls finishExerciseCountdown, which
 * alerts, speaks and swaps in the next pause fragment through showFragment.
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

import app.exercise.pause22.PauseFragmentOne;
import app.exercise.pause22.PauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentD extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    private SharedPreferences prefs;
    private SpeechHelper speech = null;
    // set while the countdown is paused
    private boolean needPause = false;
    /**
     * The countdown that currently drives the views; both the first start and resume cancel any
     * earlier instance before replacing it.
     */
    private TickCountdownTimer timer;
    // set when leaving for another fragment
    private boolean nextExercise = false;
    /**
     * Milliseconds left, copied on each tick while no flag is set; resume restarts from this
     * value, so time that passes after the last copy is not kept.
     */
    private long timeRemaining = 0L;
    /**
     * Exercise length in whole seconds; it must be positive because onTick divides by ten times
     * this value.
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
     * Reached from onFinish when the countdown hits zero with no flag set: it empties the bar,
     * plays the alert if "pito" is on (default true), speaks the pause text plus the next
     * exercise's title if "voz" is on (default true), then replaces this fragment.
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
        showFragment(new PauseFragmentTwo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 12's data fills this screen, while tituloMostrar takes exercise 13's title for
        // the announcements made on finishing or going forward.
        tituloEjercicio = M04Act.exerciseTitle12;
        descripcionEjercicio = M04Act.exerciseDesc12;
        gifEjercicio = M04Act.gif12;
        videoEjercicio = M04Act.video12;
        tituloMostrar = M04Act.exerciseTitle13;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(tituloEjercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image named by the gifEjercicio string into the view asynchronously.
        Glide.with(this).load(gifEjercicio).into(gifImageView);

        // Final copies of the four fields, read by the details click handler when it builds the
        // intent.
        final String titleHolder = tituloEjercicio;
        final String descHolder = descripcionEjercicio;
        final String gifHolder = gifEjercicio;
        final String videoHolder = videoEjercicio;


        ImageView iv = view.findViewById(R.id.ejer12);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // The height is set in pixels on the existing params object while the freshly inflated
        // view is not yet laid out.
        lp.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // stop gif
                // The pause flag stops the countdown while the details screen is open; nothing
                // restarts it on return, so the user must press resume.
                needPause = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleHolder);
                intent.putExtra("desc", descHolder);
                intent.putExtra("gif", gifHolder);
                intent.putExtra("video", videoHolder);
                startActivity(intent);
            }
        });

        // The handlers read these preferences only when clicked, and finishExerciseCountdown reads
        // them when a countdown ends.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String  duration = M04Act.exerciseSeconds;
        // Throws NumberFormatException unless the shared seconds string is a plain integer.
        exerciseDuration = Integer.parseInt(duration);

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();  // start gif
                needPause = false;
                nextExercise = false;
                // Example: paused at 12,400 ms, resume starts a new 12.4 s countdown; the old
                // timer is cancelled first so it does not keep writing the views alongside the new
                // one.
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
                            // Remaining time as a share of the full length: for 30 s, 15,000 / 300
                            // gives 50, and the full 30,000 gives 100.
                            int timerValue = (int) (timeRemaining / (exerciseDuration * 10));
                            progressBar.setProgress(timerValue);
                            ExerciseTimerFragmentD.this.timeRemaining = timeRemaining;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
                if (prefs.getBoolean("voz", true)) {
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
                    // The countdown is not cancelled here; it sees the flag and cancels itself on
                    // its next tick, and onFinish returns early if zero comes first.
                    needPause = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown and skips its finish action; the spoken
                // text uses this screen's own title.
                needPause = true;
                nextExercise = true;
                if (prefs.getBoolean("voz", true)) {
                    String vo = getResources().getString(R.string.pausa);
                    speech.speak(vo + tituloEjercicio);
                }
                // call previous pause fragment
                showFragment(new PauseFragmentOne());
            }
        });

        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown like the previous button, but announces the next exercise
                // and opens the same pause fragment a finished countdown leads to.
                needPause = true;
                nextExercise = true;
                if (prefs.getBoolean("voz", true)) {
                    String vo = getResources().getString(R.string.pausa);
                    speech.speak(vo + tituloMostrar);
                }
                // call next pause fragment
                showFragment(new PauseFragmentTwo());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn reverses the direction in which the bar fills.
        progressBar.setRotation(90f + 90f);
        timerText = view.findViewById(R.id.timer);

        // Speech is set up before the first countdown starts, because finishExerciseCountdown and
        // the handlers call it.
        speech = new SpeechHelper();
        speech.init(getActivity());

        // Full length in milliseconds, e.g. 30 s gives 30,000 with a tick every 100 ms.
        long time = exerciseDuration * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer( time, 100) {

            @Override
            public void onFinish() {
                // A paused or abandoned countdown that still reaches zero must not alert or switch
                // fragments.
                if (needPause || nextExercise) {
                    return;
                }
                finishExerciseCountdown();
            }

            @Override
            public void onTick(long timeRemaining) {
                if (!needPause && !nextExercise) {
                    // Integer division drops the fraction, so 29,999 ms shows as 29.
                    timerText.setText(String.valueOf(timeRemaining / 1000));
                    int timerValue = (int) (timeRemaining / (exerciseDuration * 10));
                    progressBar.setProgress(timerValue);
                    ExerciseTimerFragmentD.this.timeRemaining = timeRemaining;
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
        // Leaving the screen flags a pause so the countdown cancels itself; onResume restarts only
        // the animation, not the countdown.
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
     * Replaces whatever occupies content_main without adding a back stack entry, so this timer
     * screen is removed and a new one is built if it is shown again.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
