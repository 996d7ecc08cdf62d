/*
 * Shows a rest countdown for the exercise held in M02Act's exerciseTitle14 group of fields, then
 * moves on to ExerciseTimerFragmentF when M02Act.restSecs seconds have run out. The buttons and
 * lifecycle callbacks all talk to one running TickCountdownTimer through the paused and skipped
 * flags. A flag raised anywhere makes the timer cancel itself on its next tick and keeps its
 * onFinish from navigating. Play resumes by building a new timer from remainingMillis. Back leads
 * to ExerciseTimerFragmentE and next to ExerciseTimerFragmentF, both through showFragment, with
 * spoken prompts gated by the "voz" preference.
 */
package app.exercise.pause16;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise33.ExerciseTimerFragmentE;
import app.exercise33.ExerciseTimerFragmentF;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentThree extends Fragment {

    /**
     * Loaded from M02Act; previousTitle is used only as speech when going back.
     */
    String description, title, previousTitle, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full rest in seconds; both the initial timer length and the progress scale derive from it.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * True after info, pause, back, next or onPause; only play resets it. A true value cancels the
     * timer on its next tick.
     */
    private boolean paused = false;
    /**
     * Raised only by back and next, marking that this screen was left by hand, so a lingering
     * timer stays silent.
     */
    private boolean skipped = false;
    /**
     * Updated on each unpaused tick and used as play's starting point; it is 0 before the first
     * tick.
     */
    private long remainingMillis = 0;
    /**
     * Holds the most recently started countdown, so play can cancel it before creating another.
     */
    private TickCountdownTimer countdown = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields must be populated before this fragment inflates.
        previousTitle = M02Act.exerciseTitle13;
        title = M02Act.exerciseTitle14;
        description = M02Act.exerciseDesc14;
        gifUrl = M02Act.exerciseGif14;
        videoUrl = M02Act.exerciseVideo14;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio12I = view.findViewById(R.id.ejer14);

        ejercicio12I.setImageResource(R.drawable.ic_ejercicios);
        ejercicio12I.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, applied before layout.
        ejercicio12I.getLayoutParams().height = 100;

        // Snapshot of the values above for the anonymous listener.
        final String activityName = title;
        final String description2 = description;
        final String gifUrl2 = gifUrl;
        final String videoUrl2 = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening details also pauses the rest; returning does not resume it.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",activityName);
                i.putExtra("desc",description2);
                i.putExtra("gif",gifUrl2);
                i.putExtra("video",videoUrl2);
                startActivity(i);
            }

        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer restSecs throws NumberFormatException here.
        durationSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // The flip reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 45 seconds gives 45000 ms.
        long startTime = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The running timer notices the flag on its next tick and cancels itself; the
                // value already stored in remainingMillis is kept for play.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }

            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before switching ensures the abandoned timer cancels and
                // cannot commit its own replace later.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz",true)) {
                    speaker.speak(previousTitle);
                }

                Fragment fragment = new ExerciseTimerFragmentE();
                showFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flags as back, so the old timer's onFinish returns without a second switch.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz",true)) {
                    speaker.speak(title);
                }

                Fragment fragment = new ExerciseTimerFragmentF();
                showFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }

                gifView.startAnimation();

                paused = false;
                skipped = false;
                // Resuming from 8300 ms left restarts the display at 8.
                long remainingTime = remainingMillis;
                // Play resets both flags, so without this cancel the previous timer would resume
                // ticking alongside the new one.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused && !skipped) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no alert, speaks no title
                    // and leaves the bar as it is.
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }

                        Fragment fragment = new ExerciseTimerFragmentF();
                        showFragment(fragment);
                    }

                };
                countdown.start();
            }
        });

        countdown = new TickCountdownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused && !skipped){
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // With 45 seconds and 9000 ms left, 9000 / 450 = 20, the percent of the rest
                    // remaining.
                    progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                    remainingMillis = millisUntilFinished;
                }
                else{
                    // Stopping here freezes remainingMillis at its last unpaused value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Any pause or manual switch blocks the automatic move on.
                if (paused || skipped) {
                    return;
                }

                // Alert and speech are each gated by their own preference, "pito" and "voz", both
                // true when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentF();
                showFragment(fragment);

            }
        };
        countdown.start();

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Detiene la animación del GIF
        // A later onFinish then returns early, so no transaction is committed once this fragment
        // is paused.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts, but the countdown waits for play because paused is not cleared.
        gifView.startAnimation(); // Reanuda la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detiene la animación del GIF
    }

    /**
     * Swaps the fragment in R.id.content_main through the parent fragment manager; the commit is
     * scheduled, not immediate.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
