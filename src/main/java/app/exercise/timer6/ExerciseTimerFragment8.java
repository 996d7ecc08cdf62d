/*
 * Drives a single timed exercise page: a title, a Glide-loaded GIF, a second counter and a
 * progress bar, driven by a TickCountdownTimer. All listeners and lifecycle callbacks share the
 * paused and skipping flags, and each countdown callback checks them to decide whether to update
 * the screen or cancel itself. remainingMillis holds the last live value so that Continue can
 * resume from it. Reaching zero or pressing the right arrow opens ExercisePauseFragment3, the left
 * arrow opens ExercisePauseFragment22, and the info row holds the countdown while DetailActCls is
 * shown.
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

import app.exercise.pause22.ExercisePauseFragment22;
import app.exercise.pause22.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment8 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the "pausa" string on finish and on the right arrow. It is read from
     * exerciseTitle9, while title comes from exerciseTitle8.
     */
    String voiceText;


    /**
     * Parsed from M04Act.exerciseSeconds. It is the starting length in seconds and, times 10, the
     * progress divisor, so a value of 0 cannot be used.
     */
    private int durationSeconds;


    private SpeechHelper voice = null;
    /**
     * While either this flag or skipping is set, a running countdown cancels itself on its next
     * tick and its finish does nothing. Continue clears both flags, and pause, info and onPause
     * set only this one.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set along with paused by both arrow listeners right before the fragment is replaced. Only
     * Continue resets it.
     */
    private boolean skipping = false;
    private SharedPreferences preferences;


    /**
     * Last remaining time seen by a tick that ran with both flags clear, which Continue uses as
     * its new length. Before the first such tick it is 0, so an early Continue builds a 0 ms
     * countdown.
     */
    private long remainingMillis = 0;
    /**
     * Runs when a countdown ends with neither flag set. It empties the bar, plays the sound or
     * speech unless turned off ("pito", "voz", both on by default), and then opens
     * ExercisePauseFragment3.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            voice.speak (pauseText + voiceText);
        }
        replaceFragment(new ExercisePauseFragment3());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The texts come from static M04Act fields read at each view creation.
        title = M04Act.exerciseTitle8;
        description = M04Act.exerciseDesc8;
        gifUrl = M04Act.gif8;
        videoUrl = M04Act.video8;
        voiceText = M04Act.exerciseTitle9;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);


        // The info listener uses these copies, taken when the view is built.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView iconoView;
        iconoView = view.findViewById(R.id.ejer8);
        iconoView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = iconoView.getLayoutParams();
        // Sets the icon height to 100 pixels on its existing LayoutParams.
        params.height = 100;
        iconoView.getLayoutParams().height = params.height;


        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The countdown is held so it cannot finish while DetailActCls covers this screen.
                // Only Continue restarts it.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descriptionExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }

        });

        // Must be ready before any countdown ends, since finishExercise reads "pito" and "voz"
        // from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds throws NumberFormatException here, before any countdown is
        // created.
        durationSeconds = Integer.parseInt(M04Act.exerciseSeconds);


        ImageView continuarView;
        continuarView = view.findViewById(R.id.continuar);
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // The flags must be cleared before building the countdown, otherwise its first
                // tick would cancel it.
                paused = false;
                skipping = false;
                // Cancelling the held countdown first keeps two countdowns from both writing
                // remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            // Truncating division: 4999 ms left shows 4.
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(secondsUntilFinished));
                            // percentage of the full duration still left
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                                cancel();
                            }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown stopped by a pause or an arrow must not call finishExercise,
                        // because the fragment may already be replaced.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String titleText = getResources().getString(R.string.sn_weiter);
                    voice.speak (titleText);
                }
            }

        });

        ImageView pausaView = view.findViewById(R.id.pausa);
        pausaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only raises the flag. The countdown cancels on its next tick, leaving
                // remainingMillis at the previous tick's value.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String titleText = getResources().getString(R.string.sn_pause);
                    voice.speak (titleText);
                }

                paused = true;
            }

        });

        ImageView leftView = view.findViewById(R.id.left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before replaceFragment so the old countdown neither updates
                // views nor runs finishExercise afterwards. Left speaks the current title and
                // opens ExercisePauseFragment22.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voice.speak (pauseText + title);
                }
                replaceFragment(new ExercisePauseFragment22());
            }

        });

        ImageView rightView = view.findViewById(R.id.right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow but speaks voiceText and opens ExercisePauseFragment3, as
                // finishExercise does.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voice.speak (pauseText + voiceText);
                }

                replaceFragment(new ExercisePauseFragment3());
            }

        });

            progressBar = view.findViewById(R.id.progressBar);
            // The 180 degree rotation makes the bar drain toward the end opposite its default.
            progressBar.setRotation(180);

            timerText = view.findViewById(R.id.timer);
            // Created before the first countdown starts, because finishExercise speaks through it.
            voice = new SpeechHelper();
            voice.init(getContext());
            long totalMillis = durationSeconds * 1000;
            // timer is null on a new instance. If the view is rebuilt on the same fragment, the
            // previous countdown is cancelled first.
            if (timer != null) {
                timer.cancel();
            }
            // Each view creation starts from the full length, not from remainingMillis.
            timer = new TickCountdownTimer(totalMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipping) {
                        long secondsUntilFinished = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsUntilFinished));
                        // percentage of the full duration still left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    } else {
                            cancel();
                        }
                }

                @Override
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    finishExercise();
                }
            };
            timer.start();


        return view;
    }




    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Holds the countdown when the screen is left. onStart restarts only the GIF, so counting
        // resumes only through Continue.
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
     * Replaces the contents of R.id.content_main via the parent fragment manager, without a back
     * stack entry. commit() schedules the change for later.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
