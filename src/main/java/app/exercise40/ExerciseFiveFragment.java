/*
 * Runs one timed exercise screen. It loads the exercise05 title, description, GIF and video from
 * WaEnt08, plays the GIF and counts down WaEnt08.exerciseSeconds with a text readout and a
 * progress bar. The pause, info, skip and lifecycle paths share two flags, paused and skipped.
 * Each tick checks them and cancels the timer if either is set, and onFinish calls finishExercise
 * only when both are clear. Continue clears the flags and starts a fresh timer from
 * remainingMillis. Finishing or skipping announces a pause when voice is on and swaps in a pause
 * fragment through showFragment.
 */
package app.exercise40;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause23.Exercise5PauseFragment;
import app.exercise.pause23.Exercise6PauseFragment;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFiveFragment extends Fragment {

    /**
     * These fields are filled from WaEnt08 in onCreateView. The left button speaks title, while
     * finishExercise and the right button speak voiceName, which is read from exercise06Title.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceName;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImage;

    /**
     * Parsed from WaEnt08.exerciseSeconds. It sets the first timer length and scales the progress
     * in onTick, where it is part of a divisor, so it must be positive.
     */
    private int durationSeconds;

    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    /**
     * Continue is the only place that clears either flag. paused is set by pause, info, skip and
     * onPause, while skipped is set only by the two skip buttons.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Holds the last millisUntilFinished seen by an unpaused tick. It stays 0 until such a tick
     * runs, so pressing continue before then passes a duration of 0.
     */
    private long remainingMillis = 0;

    /**
     * Reached only from onFinish, after a run that was neither paused nor skipped. The alert and
     * the speech are each on unless their preference is stored as false. The target is
     * Exercise6PauseFragment, the same one the right button opens.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa) + voiceName;
            speaker.speak(pause);
        }
        showFragment(new Exercise6PauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prefs, durationSeconds, progressBar, timerText and speaker are all assigned before
        // startExerciseTimer at the end, because ticks write the views and finishExercise uses
        // prefs and speaker.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt08.exercise05Title;
        description = WaEnt08.exercise05Desc;
        gifUrl = WaEnt08.exercise05Gif;
        videoUrl = WaEnt08.exercise05Video;
        voiceName = WaEnt08.exercise06Title;

        TextView tituloTV = v.findViewById(R.id.titulo);
        tituloTV.setText(title);
        gifImage = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImage);

        // The anonymous info listener can capture only final locals, so these copies fix the
        // values read above.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ejer5 = v.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // getLayoutParams returns the view's own params object, so the height is changed in place.
        // The view has not been laid out yet, so the 100 pixel height takes effect on its first
        // layout.
        ViewGroup.LayoutParams lp3 = ejer5.getLayoutParams();
        lp3.height = 100;

        LinearLayout infoBtn = v.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImage.stopAnimation();
                // The countdown is left on hold, so after returning from DetailActCls the user
                // must press continue.
                paused = true;
                Intent infoInt = new Intent(getContext(), DetailActCls.class);
                infoInt.putExtra("titulo", titulo);
                infoInt.putExtra("desc", desc);
                infoInt.putExtra("gif", gif);
                infoInt.putExtra("video", video);
                startActivity(infoInt);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if exerciseSeconds is not an integer string, and
        // that would abort view creation.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see one and cancel it.
                gifImage.startAnimation();
                paused = false;
                skipped = false;
                // Every press starts another timer, but startExerciseTimer cancels the running
                // one first, so only one stays active.
                startExerciseTimer(remainingMillis);
                if (prefs.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.sn_weiter));
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set here. The running timer cancels itself on its next tick,
                // and remainingMillis keeps the last value shown.
                gifImage.stopAnimation();
                if (prefs.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.sn_pause));
                paused = true;
            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting skipped as well as paused makes the current timer's ticks and onFinish
                // do nothing. The button then announces this exercise's title and goes back to
                // Exercise5PauseFragment.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa) + title;
                    speaker.speak(pause);
                }
                showFragment(new Exercise5PauseFragment());
            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like finishing without the alert sound: it announces voiceName and opens
                // Exercise6PauseFragment.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa) + voiceName;
                    speaker.speak(pause);
                }
                showFragment(new Exercise6PauseFragment());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so the falling progress empties from the end
        // opposite to an unrotated bar.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);
        // finishExercise and every listener call speak with no null check, so speaker must exist
        // before the timer starts or a click arrives.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        startExerciseTimer(durationSeconds * 1000);
        return v;
    }

    /**
     * The new timer uses the same flags and views as any earlier one.
     */
    private void startExerciseTimer(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Worked example with durationSeconds 30: the divisor is 300, so 30000 ms gives
                // progress 100, 15000 gives 50 and 299 gives 0. The text truncates to whole
                // seconds, so 14999 shows 14.
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // Returning here stops a paused or skipped countdown from playing the alert or
                // navigating away.
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        // onStart restarts only the GIF, so after the screen comes back the countdown stays held
        // until continue.
        gifImage.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImage.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImage.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main in the parent fragment manager. commit is
     * asynchronous, so the swap happens after the current callback returns.
     */
    public void showFragment(final Fragment frag) {
        FragmentTransaction fT = getParentFragmentManager().beginTransaction();
        fT.replace(R.id.content_main, frag);
        fT.commit();
    }
}
