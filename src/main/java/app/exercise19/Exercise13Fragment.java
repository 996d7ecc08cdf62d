/*
 * Drives the timed screen for the thirteenth exercise in CoolEnt07. It shows that exercise's title
 * and GIF, then runs a countdown that refreshes a seconds label and a progress bar every 100 ms.
 * Click handlers and lifecycle callbacks do not stop the countdown directly; they raise the paused
 * or skipped flags, which the countdown checks on each tick before cancelling itself. Continue
 * builds a new countdown from remainingMillis. The left arrow shows ExercisePauseFragmentD, while
 * the right arrow and a completed countdown both show ExercisePauseFragmentE, and the "voz" and
 * "pito" preferences gate the spoken cues and the beep.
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

import app.pause7.ExercisePauseFragmentD;
import app.pause7.ExercisePauseFragmentE;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise13Fragment extends Fragment {
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    String nextTitle;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Duration in whole seconds; it is used as the divisor seconds * 10 on every tick, so zero
     * would throw there.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Raised by pause, info, both arrows and onPause; it is cleared only by continue.
     */
    private boolean paused = false;
    /**
     * The last countdown started; it is cancelled before a successor is stored, so only one
     * countdown writes to the views.
     */
    private TickCountdownTimer timer;
    /**
     * Set by the arrows so that a finishing countdown never triggers onCountdownFinished after
     * navigation has already happened.
     */
    private boolean skipped = false;
    /**
     * Updated on each accepted tick; continue uses it as the length of its new countdown.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields for exercise 13 are read from CoolEnt07, and the title of exercise 14 is kept as
        // nextTitle for the forward announcements.
        title = CoolEnt07.exerciseTitle13;
        description = CoolEnt07.exerciseDesc13;
        gifUrl = CoolEnt07.exerciseGif13;
        videoUrl = CoolEnt07.exerciseVideo13;

        nextTitle = CoolEnt07.exerciseTitle14;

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

        ImageView photo = view.findViewById(R.id.ejer13);

        photo.setImageResource(R.drawable.ic_tool_8);
        // The 100 is in pixels and applies because the layout pass has not happened yet.
        photo.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail activity pauses the exercise; the running countdown cancels
                // on its next tick.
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
        seconds = Integer.parseInt(secondsString);

        // Botones navegación
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // If no tick has run yet this value is 0; otherwise, e.g. with 8300 ms left at
                // pause, the new countdown lasts 8300 ms.
                long millisToCount = remainingMillis;

                TickCountdownTimer t = new TickCountdownTimer(millisToCount, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left into a percentage: seconds = 20 and 10000 ms
                            // left give 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Returns without navigating when the user paused or already moved on, so
                        // the finish causes no second fragment replacement.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // Replacing the stored timer after cancelling it keeps repeated continue taps from
                // stacking parallel countdowns.
                if (timer != null) {
                    timer.cancel();
                }
                timer = t;
                t.start();
                // The spoken cue follows the timer start, so speech never delays the countdown.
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
                // Speech comes first and the flag is raised last; either way the countdown stops
                // only at its next tick.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running countdown is disabled through both flags, the current exercise's
                // title is announced, and ExercisePauseFragmentD is shown.
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa) + title;
                    speaker.speak(texto);
                }
                showFragment(new ExercisePauseFragmentD());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forward arrow announces exercise 14's title and shows
                // ExercisePauseFragmentE, the same target as a completed countdown.
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa) + nextTitle;
                    speaker.speak(texto);
                }
                showFragment(new ExercisePauseFragmentE());
            }
        });

        // Progressbar y temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is mirrored so that its falling progress drains from the other end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The full run is seconds * 1000 ms, e.g. 20 seconds gives 20000 ms.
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
        // A timer is already stored only if this method ran before on the same instance, for
        // example when the view is recreated.
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return view;
    }


    /**
     * Resets the bar to 0, plays the beep and the next-exercise announcement if the preferences
     * allow, then shows ExercisePauseFragmentE.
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
        showFragment(new ExercisePauseFragmentE());
    }

    /**
     * Setting paused here means that returning to the screen does not resume the countdown by
     * itself; only continue restarts it.
     */
    @Override
    public void onPause() {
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

    /**
     * Puts the given fragment into content_main through the parent fragment manager; commit queues
     * the transaction.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
