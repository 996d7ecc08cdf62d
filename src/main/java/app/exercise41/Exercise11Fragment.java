/*
 * Drives the countdown screen for WEnt05's eleventh title, description, GIF and video. It counts
 * WEnt05.exerciseSeconds down in 100 ms ticks and shows whole seconds and a percentage bar.
 * Pausing works only through the paused flag, which each live timer checks per tick before
 * cancelling itself. Resuming always builds a new timer from remainingMillis. The left arrow moves
 * to ExercisePauseSecondFragment. The right arrow and a natural finish move to
 * ExercisePauseThirdFragment, each after an optional spoken cue gated by the "voz" preference.
 */
package app.exercise41;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import exercise.pause4.ExercisePauseSecondFragment;
import exercise.pause4.ExercisePauseThirdFragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise11Fragment extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerText;
    private int durationSeconds;
    private SpeechHelper speech = null;
    private SharedPreferences preferences;
    /**
     * Read by every tick and by onFinish, which are never stopped from outside. A set flag ends
     * the running timer on its next 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that an arrow moved away from this screen. It is cleared only by the resume button,
     * which also clears paused.
     */
    private boolean skipped = false;
    /**
     * Updated on each unpaused tick and used as the start value for the next resumed timer. It is
     * 0 before the first tick.
     */
    private long remainingMillis = 0;
    /**
     * voiceSuffix takes WEnt05.title12 and follows the pausa string in the cue spoken on the right
     * arrow and at the natural end.
     */
    String title,description,gifUrl,videoUrl,voiceSuffix;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // The fields numbered 11 are read once per onCreateView.
        title = WEnt05.title11;
        description = WEnt05.desc11;
        gifUrl = WEnt05.gif11;
        videoUrl = WEnt05.video11;
        voiceSuffix = WEnt05.title12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        // Glide fetches gifUrl into the GifImageView without blocking this method, scoped to this
        // fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Copies captured by the anonymous info listener below, fixed at their values from this
        // call.
        String tittle = title;
        String desc = description;
        String gif= gifUrl;
        String video= videoUrl;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp, and is applied because the view has not been measured
        // yet.
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Viewing the detail screen pauses the timer. The return path leaves it paused,
                // since onStart only resumes the GIF.
                paused = true;
                Intent intent =new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tittle);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationString = WEnt05.exerciseSeconds;
        // The text must parse as a plain int, or NumberFormatException ends view creation here.
        durationSeconds = Integer.parseInt(durationString);

        ImageView finishEarlyButton = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts, so its first tick is not cancelled.
        // The previous timer is cancelled so only one timer feeds the views.
        finishEarlyButton.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipped = false;
            long timeToStartFrom = remainingMillis;
            if (timer != null) {
                timer.cancel();
            }
            // Its callbacks match the initial timer, so pause and resume can alternate
            // indefinitely.
            timer = new TickCountdownTimer(timeToStartFrom, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) {
                        cancel();
                        return;
                    }
                    // Whole seconds, truncated: 4,999 ms left shows "4".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // share of the exercise time still left, in percent
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    // Only a countdown that ran out with neither flag set reaches the finish
                    // handling.
                    onTimerFinished();
                }
            };
            timer.start();
            if (preferences.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                speech.speak(textToSpeak);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // "voz" is assumed true when missing, so the cue plays by default.
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    speech.speak(textToSpeak);
                }
                // Pause sets only paused, so the screen stays and remainingMillis keeps the last
                // tick's value for resuming.
                paused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment swap, so a tick in flight cancels the timer
                // and onFinish stays silent.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // This cue names the current exercise's title, unlike the right arrow and the
                    // finish cue, which use voiceSuffix.
                    String textToSpeak = getResources().getString(R.string.pausa) + title;
                    speech.speak(textToSpeak);
                }
                // The left arrow leads to ExercisePauseSecondFragment, and the right arrow to
                // ExercisePauseThirdFragment.
                showFragment(new ExercisePauseSecondFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + voiceSuffix;
                    speech.speak(textToSpeak);
                }
                showFragment(new ExercisePauseThirdFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the direction the bar fills, so the falling percentage
        // empties from the other side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        // Although the listeners above refer to speech, it is assigned only here. No click can run
        // before this method returns.
        speech = new SpeechHelper();
        speech.init(getContext());
        // For example, 45 seconds gives 45,000 ms, multiplied as int before the widening to long.
        long timeInMillis = durationSeconds * 1000;

        // The timer field outlives a single view, so a timer left from an earlier onCreateView on
        // this instance is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // Started last, after timerText and progressBar exist, because each unpaused tick updates
        // both.
        timer = new TickCountdownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Percent of time left: for 45 seconds the divisor is 450, so 45,000 ms gives 100
                // and 22,500 ms gives 50.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
        return view;
    }
    private void onTimerFinished() {
        // Forces the bar to empty, then plays the optional "pito" alert (on by default), speaks
        // the cue and switches to ExercisePauseThirdFragment.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + voiceSuffix;
            speech.speak(textToSpeak);
        }
        showFragment(new ExercisePauseThirdFragment());
    }
    /**
     * Swaps the given fragment into content_main with replace and no back stack entry. The commit
     * is executed later by the fragment manager, not during this call.
     */
    public void showFragment(Fragment frag){
        FragmentTransaction fragmentTransaction=getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,frag);
        fragmentTransaction.commit();
    }
    @Override
    public void onPause() {
        // Backgrounding stops the GIF and pauses the countdown. Nothing clears the flag when the
        // fragment returns, so only the resume button restarts the timer.
        super.onPause();
        gifView.stopAnimation();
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
}
