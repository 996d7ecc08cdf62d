/*
 * Shows the exercise06 entry from WaEnt08 and counts it down for WaEnt08.exerciseSeconds, using a
 * text readout and a progress bar. Control flows through two shared flags, paused and skipped.
 * Pause, info, skip and onPause set them, every tick cancels its timer once either is set, and
 * continue clears both and restarts from remainingMillis. A countdown that reaches onFinish with
 * both clear runs finishExercise. That method and the right button lead to Exercise7PauseFragment,
 * while the left button leads back to Exercise6PauseFragment.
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
import app.exercise.pause23.Exercise6PauseFragment;
import app.exercise.pause23.Exercise7PauseFragment;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseSixFragment extends Fragment {

    /**
     * Set in onCreateView from WaEnt08. title is displayed and spoken by the left button.
     * voiceName comes from exercise07Title and is spoken by finishExercise and the right button.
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
     * Parsed from WaEnt08.exerciseSeconds. It sets the first run's length and the progress scale
     * in onTick, where it is part of a divisor, so it has to be positive.
     */
    private int durationSeconds;

    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    /**
     * Both flags are read on every tick and in onFinish, and only continue resets them. paused is
     * set by pause, info, skip and onPause, and skipped only by the skip buttons.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Updated only by unpaused ticks. It is 0 before the first one, so a continue press at that
     * point passes a 0 ms duration.
     */
    private long remainingMillis = 0;

    /**
     * Runs only from onFinish, after a countdown that was never paused or skipped. The alert and
     * the speech each play unless "pito" or "voz" is stored as false.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa) + voiceName;
            speaker.speak(pause);
        }
        showFragment(new Exercise7PauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The assignments below must all happen before startExerciseTimer at the end, since ticks
        // write timerText and progressBar, and finishExercise uses prefs and speaker.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt08.exercise06Title;
        description = WaEnt08.exercise06Desc;
        gifUrl = WaEnt08.exercise06Gif;
        videoUrl = WaEnt08.exercise06Video;
        voiceName = WaEnt08.exercise07Title;

        TextView tituloTV = v.findViewById(R.id.titulo);
        tituloTV.setText(title);
        gifImage = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImage);

        // These final copies let the anonymous info listener capture the values read above.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ejer6 = v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // getLayoutParams returns the view's own params object. The view is not laid out yet, so
        // the 100 pixel height set in place applies when it first is.
        ViewGroup.LayoutParams lp3 = ejer6.getLayoutParams();
        lp3.height = 100;

        LinearLayout infoBtn = v.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImage.stopAnimation();
                // The countdown stays held after DetailActCls returns, until continue is pressed.
                paused = true;
                Intent intInfo = new Intent(getContext(), DetailActCls.class);
                intInfo.putExtra("titulo", titulo);
                intInfo.putExtra("desc", desc);
                intInfo.putExtra("gif", gif);
                intInfo.putExtra("video", video);
                startActivity(intInfo);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer exerciseSeconds makes parseInt throw NumberFormatException, and that would
        // abort view creation.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are cleared before startExerciseTimer so the new timer's first tick
                // does not cancel it.
                gifImage.startAnimation();
                paused = false;
                skipped = false;
                // startExerciseTimer cancels the running timer first, so a press while it runs
                // still leaves only one active.
                startExerciseTimer(remainingMillis);
                if (prefs.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.sn_weiter));
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag alone stops the countdown, on its next tick, and remainingMillis keeps
                // the last value shown for continue.
                gifImage.stopAnimation();
                if (prefs.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.sn_pause));
                paused = true;
            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting skipped as well as paused silences this timer's remaining ticks and its
                // onFinish, so no second navigation follows. The button announces the current
                // title and shows Exercise6PauseFragment.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa) + title;
                    speaker.speak(pause);
                }
                showFragment(new Exercise6PauseFragment());
            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like finishing but without the alert sound: it speaks voiceName and opens
                // Exercise7PauseFragment.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa) + voiceName;
                    speaker.speak(pause);
                }
                showFragment(new Exercise7PauseFragment());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so the falling progress empties from the end
        // opposite to an unrotated bar.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);
        // finishExercise and the listeners call speak with no null check, so speaker is created
        // before the timer starts.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // durationSeconds * 1000 is evaluated in int before being widened to long.
        startExerciseTimer(durationSeconds * 1000);
        return v;
    }

    /**
     * Progress keeps the full durationSeconds as its scale, so a resumed shorter run starts the
     * bar part way. For example, 9000 ms left out of 30 seconds starts at 30.
     */
    private void startExerciseTimer(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With durationSeconds 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                // 50 and 299 gives 0. The seconds text truncates, so 14999 shows 14.
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // Keeps a paused or skipped countdown from alerting, speaking or navigating.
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
        // onStart restarts only the GIF, so when the screen returns the countdown waits for
        // continue.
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

    public void showFragment(final Fragment frag) {
        // Swaps the fragment in R.id.content_main of the parent fragment manager. commit is
        // asynchronous, so the swap happens after the current callback returns.
        FragmentTransaction fT = getParentFragmentManager().beginTransaction();
        fT.replace(R.id.content_main, frag);
        fT.commit();
    }
}
