/*
 * Runs one timed exercise screen. It fills a shared layout with the twelfth exercise's title, GIF
 * and description from CoolEnt07, then counts down the exercise duration while updating a seconds
 * label and a progress bar. The paused and skipped flags are state that every click handler and
 * both countdowns read; setting either one stops the running countdown at its next tick. Continue
 * starts a fresh countdown from the last remaining time, while pause and info only freeze it. The
 * arrow buttons or a finished countdown replace this fragment through showFragment, and the "voz"
 * and "pito" preferences (both true by default) gate the speech and the beep.
 */
package app.exercise19;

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

import app.pause7.ExercisePauseFragment12;
import app.pause7.ExercisePauseFragmentD;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise12Fragment extends Fragment {
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    String nextTitle;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Exercise length in whole seconds, parsed once in onCreateView; both countdowns divide by
     * seconds * 10, so it must be positive.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Pause, info, the arrows and onPause all set this flag; the countdown does not stop at once
     * but cancels itself on its next 100 ms tick.
     */
    private boolean paused = false;
    /**
     * Holds the only countdown that should be running; each new countdown cancels the one stored
     * here before it replaces it.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Last remaining time a tick accepted, in milliseconds; continue restarts from this value, and
     * it stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The screen content comes from CoolEnt07's fields for exercise 12, while nextTitle takes
        // exercise 13's title for the forward announcements.
        title = CoolEnt07.exerciseTitle12;
        description = CoolEnt07.exerciseDesc12;
        gifUrl = CoolEnt07.exerciseGif12;
        videoUrl = CoolEnt07.exerciseVideo12;

        nextTitle = CoolEnt07.exerciseTitle13;

        // Título del ejercicio
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);

        // GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into( gifView);

        // Popup
        final String finalTitle = this.title;
        final String finalDescription = this.description;
        final String finalGifUrl = this.gifUrl;
        final String finalVideoUrl = this.videoUrl;

        ImageView photo = view.findViewById(R.id.ejer12);

        photo.setImageResource(R.drawable.ic_tool_8);
        photo.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freezing the GIF and raising paused before the detail activity opens stops the
                // countdown on its next tick; it resumes only through continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Configuración inicial
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String secondsString = CoolEnt07.exerciseSeconds;
        // Throws NumberFormatException if the configured value is not a whole number, so no view
        // is returned.
        seconds = Integer.parseInt(secondsString);

        // Botones navegación
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes where the last tick stopped: a pause with 12400 ms left starts a new
                // 12400 ms countdown, not the full duration.
                long millisToCount = remainingMillis;

                TickCountdownTimer t = new TickCountdownTimer(millisToCount, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This is the only place a pause takes effect; the views and
                        // remainingMillis keep the values from the last accepted tick.
                        if(paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share in percent: with seconds = 30, 15000 ms
                            // left gives 15000 / 300 = 50. The label truncates, so 14999 ms shows
                            // 14.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Ignoring a finish after a pause or skip stops a late callback from
                        // changing screens after the user has already left.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // Cancelling the old countdown first stops a leftover timer from also writing the
                // progress and remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = t;
                t.start();
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto);
                }
                // Only raises the flag; the countdown cancels itself on its next tick, and
                // continue later builds a new one from remainingMillis.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace so that neither the tick nor the finish
                // handler of the running countdown acts afterwards; this announces the current
                // title and shows ExercisePauseFragment12.
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa) + title;
                    speaker.speak(texto);
                }
                showFragment(new ExercisePauseFragment12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the left arrow, but it announces the following exercise and shows
                // ExercisePauseFragmentD, the same target a completed countdown uses.
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa) + nextTitle;
                    speaker.speak(texto);
                }
                showFragment(new ExercisePauseFragmentD());
            }
        });

        // Progressbar y temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so the fill shrinks from the opposite side as the
        // progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first countdown covers the full duration, e.g. seconds = 30 gives 30000 ms in 100 ms
        // ticks.
        long millisInFuture = seconds * 1000;
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return view;
    }


    /**
     * Reached only when a countdown hits zero with neither flag set: it empties the bar, plays the
     * enabled beep and speech, then shows ExercisePauseFragmentD.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.pausa) + nextTitle;
            speaker.speak(texto);
        }
        showFragment(new ExercisePauseFragmentD());
    }

    /**
     * Leaving the foreground counts as a pause, so the countdown cancels on its next tick and
     * stays stopped after return until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the GIF; the countdown is not resumed here.
     */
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
     * Replaces whatever occupies content_main in the parent fragment manager; commit schedules the
     * change rather than running it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
