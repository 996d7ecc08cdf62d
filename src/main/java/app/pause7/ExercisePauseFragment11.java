/*
 * Runs the rest countdown between exercise 10 and exercise 11 of the CoolEnt07 routine, then
 * replaces itself with ExerciseElevenFragment. A single TickCountdownTimer lives in the timer
 * field. Its ticks read the interrupted and skipping flags: when either is set the timer cancels
 * itself, and otherwise it refreshes the seconds label, the progress bar and remainingMillis.
 * Pause, info, the left and right buttons and onPause raise the flags. Continue lowers them and
 * builds a fresh timer from remainingMillis, and all navigation passes through showFragment.
 */
package app.pause7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise19.ExerciseElevenFragment;
import app.exercise19.ExerciseTenFragment;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment11 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int pauseSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speech = null;

    /**
     * Raising this flag leaves the timer running until its next tick, where the tick itself calls
     * cancel.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;
    /**
     * Last remaining time seen by a tick; it is the starting length for the timer continue builds,
     * and 0 before any tick.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 10's title is kept only for the spoken prompt of the left button; the rest
        // belongs to exercise 11.
        previousTitle = CoolEnt07.exerciseTitle10;
        title = CoolEnt07.exerciseTitle11;
        description = CoolEnt07.exerciseDesc11;
        gifUrl = CoolEnt07.exerciseGif11;
        videoUrl = CoolEnt07.exerciseVideo11;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        android.view.ViewGroup.LayoutParams lp = ejer11.getLayoutParams();
        // Set in pixels on params the inflated view has not yet been laid out with, so the first
        // layout uses it.
        lp.height = 100;

        final String t = title;
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifView.stopAnimation();
                // The activity launch also sends this fragment through onPause; the pause holds
                // until continue is tapped.
                interrupted = true;
                Intent intentEjercicio = new Intent(getContext(), DetailActCls.class);
                intentEjercicio.putExtra("titulo", t);
                intentEjercicio.putExtra("desc", d);
                intentEjercicio.putExtra("gif", g);
                intentEjercicio.putExtra("video", v);
                startActivity(intentEjercicio);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view; a non-numeric restSeconds throws NumberFormatException.
        pauseSeconds = Integer.parseInt(CoolEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees anchors its filled part at the far end, so it drains from
        // that side as the value drops.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        long startTime = pauseSeconds * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // No cancel call here: the next tick sees the flag and stops, and remainingMillis
                // keeps the time from the tick before.
                interrupted = true;
                // The "voz" preference defaults to true and controls all speech on this screen.
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speech.speak(msg);
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                // Setting the flags first keeps a pending tick or finish callback from starting a
                // second fragment swap.
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(previousTitle);
                }
                Fragment newFragment = new ExerciseTenFragment();
                showFragment(newFragment);
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                Fragment newFragment = new ExerciseElevenFragment();
                showFragment(newFragment);
            }
        });

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    speech.speak(msg);
                }
                gifView.startAnimation();
                interrupted = false;
                skipping = false;

                long continueTime = remainingMillis;

                // Only one countdown may drive the views and the final swap, so any earlier timer
                // is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(continueTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (interrupted || skipping) {
                            this.cancel();
                        } else {
                            // Whole seconds by truncation, e.g. 3999 ms shows 3.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the pause still remaining
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            // For a 20-second pause, 8000 ms left gives 8000 / (20 * 10) = 40 on a
                            // scale that starts at 100.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on silently, skipping the alert and the spoken
                        // title the first timer gives.
                        if (interrupted || skipping) {
                            return;
                        }
                        Fragment newFragment = new ExerciseElevenFragment();
                        showFragment(newFragment);
                    }
                };
                timer.start();
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        // Starts the full-length countdown right away, while the view is still being created.
        timer = new TickCountdownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || skipping) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (interrupted || skipping) {
                    return;
                }
                // The "pito" preference defaults to true and controls the alert sound.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new ExerciseElevenFragment();
                showFragment(newFragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer stops on its next tick and its finish callback returns early, so no swap
        // happens while the screen is away; continue must restart it.
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown halted by onPause needs continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps R.id.content_main's fragment through the parent FragmentManager; commit queues the
     * transaction rather than executing it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
