/*
 * Counts down a rest period, then opens Exercise4Fragment, showing a title, GIF and draining
 * progress bar filled from the 04 fields and restSeconds of FlexEnt01. onCreateView builds the
 * view, wires five click listeners and starts a TickCountdownTimer with a 100 ms tick that writes
 * the seconds text, the bar and remainingMillis. Pause, info, the arrow buttons and onPause reach
 * the running timer through the paused and navigating flags. Continue clears both flags and starts
 * a fresh timer from remainingMillis. Spoken cues and the alert sound depend on the "voz" and
 * "pito" preferences.
 */
package app.pause4;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise15.Exercise4Fragment;
import app.exercise15.ExerciseTimerFragmentThree;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment1 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    String title;
    String description;
    String previousTitle;

    String gifUrl;
    String videoUrl;

    /**
     * Length of the pause in whole seconds. It sizes the first timer and is the divisor for the
     * progress percentage in both timers.
     */
    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;

    private GifImageView gifView;

    /**
     * Set by pause, info, the arrow buttons and onPause, and cleared only by continue. While it is
     * true, ticks cancel their timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, which have already asked for a fragment replacement, so a
     * finishing timer must not navigate a second time.
     */
    private boolean navigating = false;

    /**
     * Time left at the last tick that ran with both flags clear. Continue starts its new timer
     * from this value. It stays 0 until the first tick writes it.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = FlexEnt01.exerciseTitle03;
        title = FlexEnt01.exerciseTitle04;
        description = FlexEnt01.exerciseDesc04;
        gifUrl = FlexEnt01.exerciseGif04;
        videoUrl = FlexEnt01.exerciseVideo04;

        TextView top_title = view.findViewById(R.id.titulo);
        top_title.setText(title);


        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView image_view = view.findViewById(R.id.ejer4);
        image_view.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        image_view.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so this is 100 px whatever the screen density.
        image_view.getLayoutParams().height = 100;


        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. On return, onResume restarts
                // only the GIF, so the countdown stays stopped until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descExtra);
                i.putExtra("gif", gifExtra);
                i.putExtra("video", videoExtra);
                startActivity(i);
            }
        });

        TextView get_Ready = view.findViewById(R.id.textPausa);
        get_Ready.setText(R.string.preparate);

        // Both "voz" and "pito" are read with a default of true, so a cue plays unless its
        // preference stores false.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain decimal
        // integer, and that would abort view creation.
        pauseSeconds = Integer.parseInt(FlexEnt01.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        final long millisInFuture = pauseSeconds * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String get_Ready = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(get_Ready);
                }

            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before replaceFragment so that the old timer, which goes on
                // ticking until its next check, neither redraws the views nor navigates again.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }
                Fragment f = new ExerciseTimerFragmentThree();
                replaceFragment(f);
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                Fragment f = new Exercise4Fragment();
                replaceFragment(f);
            }
        });

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(resume);
                }
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see paused and cancel it at once.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // If continue is pressed before any tick has run, this is still 0 and the new
                // timer is given a duration of 0.
                long resumeTime = remainingMillis;

                // A new timer is started on every continue press. The old one is cancelled first,
                // so only one timer writes the text and progress. On
                // finish this timer only navigates, with no alert or speech.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));

                        // This is a percentage of the full pause. With 30 seconds the divisor is
                        // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                        int progressPercent = (int)(millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progressPercent);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        Fragment f = new Exercise4Fragment();
                        replaceFragment(f);
                    }
                };
                timer.start();
            }
        });

        // timer is null on the first pass. If onCreateView runs again on the same instance, the
        // older timer is cancelled so that only one drives the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Apart from continue's cancel, a timer is never stopped from outside.
                // Pause, info and navigation only set flags, and the next tick, within 100 ms,
                // cancels the timer here.
                if (paused || navigating) {
                    cancel();
                    return;
                }

                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));

                int progressPercent = (int)(millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progressPercent);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A flag can be set after the last tick, when no tick is left to cancel the timer,
                // so onFinish checks the flags again.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                // The last tick can land short of zero and leave a small value. For example, with
                // a 5 second pause a tick at 90 ms gives 90 / 50 = 1.
                progressBar.setProgress(0);

                Fragment f = new Exercise4Fragment();
                replaceFragment(f);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown stops here only through the flag. onResume does not clear it, so after
        // returning to the app the user must press continue.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Uses a plain commit. After the fragment's state is saved, commit would throw
     * IllegalStateException, but onPause sets paused first, so a finishing timer does not commit.
     */
    public void replaceFragment(Fragment f) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }
}
