/*
 * Presents the rest period before the exercise in M02Act's exerciseTitle13 fields, counting
 * M02Act.restSecs seconds down and then replacing itself with ExerciseTimerFragmentE. The handlers
 * share paused, skipped, remainingMillis and the current timer. Pausing, opening details,
 * navigating or the fragment pausing raises a flag that makes the timer cancel at its next tick
 * and silences its onFinish. Play clears both flags and starts a new timer from the saved
 * remaining time. Back returns to ExerciseTimerFragmentD, and next or the timer's end go to
 * ExerciseTimerFragmentE through showFragment.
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

import app.exercise33.ExerciseTimerFragmentD;
import app.exercise33.ExerciseTimerFragmentE;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentTwo extends Fragment {

    /**
     * previousTitle serves only as the spoken prompt for the back button; title is both displayed
     * and spoken.
     */
    String description, title, previousTitle, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Parsed once from M02Act.restSecs; it sizes the initial timer and scales the progress value.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Becomes true on info, pause, back, next or onPause, and false only on play. While it is
     * true, ticks cancel the timer and onFinish returns at once.
     */
    private boolean paused = false;
    /**
     * Only back and next raise this, keeping a leftover timer from touching the views or
     * navigating after the switch.
     */
    private boolean skipped = false;
    /**
     * The milliseconds left at the latest unpaused tick, used by play as its start. Before any
     * tick it is 0, so an early play runs a zero-length timer.
     */
    private long remainingMillis = 0;
    /**
     * The countdown most recently started, cancelled before another one starts.
     */
    private TickCountdownTimer timer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // M02Act must have these static fields set before this view is created.
        previousTitle = M02Act.exerciseTitle12;
        title = M02Act.exerciseTitle13;
        description = M02Act.exerciseDesc13;
        gifUrl = M02Act.exerciseGif13;
        videoUrl = M02Act.exerciseVideo13;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Loading is asynchronous; the animation is started and stopped elsewhere.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio12I = view.findViewById(R.id.ejer13);

        ejercicio12I.setImageResource(R.drawable.ic_ejercicios);
        ejercicio12I.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A pixel height set before layout.
        ejercicio12I.getLayoutParams().height = 100;

        // Captured copies for the click listener below.
        final String activityName = title;
        final String description2 = description;
        final String gifUrl2 = gifUrl;
        final String videoUrl2 = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The rest is frozen while details are shown and needs play to continue.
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

        // Must be numeric text or parseInt throws NumberFormatException; "20" gives 20 seconds.
        durationSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar makes it empty toward the other side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 20 seconds gives 20000 ms.
        long startTime = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The flag alone is enough; the next tick cancels the timer and leaves
                // remainingMillis at the value last shown.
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

                // The flags go up before the replace so the abandoned timer neither ticks into the
                // views nor commits its own switch.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz",true)) {
                    speaker.speak(previousTitle);
                }

                Fragment fragment = new ExerciseTimerFragmentD();
                showFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with back, this keeps the running timer's onFinish from switching a second
                // time.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz",true)) {
                    speaker.speak(title);
                }

                Fragment fragment = new ExerciseTimerFragmentE();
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

                // With the flags cleared, the old timer would tick again, so it is cancelled
                // before the replacement is made.
                paused = false;
                skipped = false;
                long remainingTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // A resume with 6700 ms left starts here at 6700 and shows 6.
                timer = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused && !skipped) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 20 seconds and 5000 ms left, 5000 / 200 = 25, the percentage of
                            // the whole rest remaining.
                            progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish skips the alert, the spoken title and the bar reset that the
                    // first timer performs.
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }

                        Fragment fragment = new ExerciseTimerFragmentE();
                        showFragment(fragment);
                    }

                };
                timer.start();
            }
        });

        // Runs the full rest from creation, without waiting for play.
        timer = new TickCountdownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused && !skipped){
                    // Whole seconds by truncation: 1900 ms shows 1.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                    remainingMillis = millisUntilFinished;
                }
                else{
                    // Cancelling stops later ticks while keeping the stored remaining time.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // No automatic move on after a pause, a lifecycle pause or a manual switch.
                if (paused || skipped) {
                    return;
                }

                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Clears whatever fraction the final tick left before the switch.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentE();
                showFragment(fragment);

            }
        };
        timer.start();

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Detiene la animación del GIF
        // A later onFinish then sees paused and skips committing a transaction while the fragment
        // is not in the foreground.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown stays held until play clears paused.
        gifView.startAnimation(); // Reanuda la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Detiene la animación del GIF
    }

    /**
     * Puts the given fragment in place of what R.id.content_main holds in the parent fragment
     * manager; the commit runs later, not inline.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
