/*
 * Runs one timed exercise screen of a 28-day plan. It reads per-day flags from the "EstPlan3"
 * preferences and takes the title, description, gif, video, spoken title and duration from the
 * first flagged day's class, then shows them with a countdown. Only the timer held in countdown is
 * meant to run: the paused and skipped flags make it cancel itself from its own onTick, and
 * remainingMillis carries the time left from one timer to the next. Continue, Pause, the info
 * panel, the two side buttons and onPause all work by setting or clearing those flags. When the
 * countdown ends, or a side button is pressed, the fragment speaks an announcement if the "voz"
 * preference allows it, then replaces itself in content_main with a pause fragment.
 */
package app.exercise27;

import android.content.Context;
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

import app.pause11.PauseFragment4;
import app.pause11.PauseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment8 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole-second length parsed from seconds. It sets the first timer's length and the progress
     * scale, so it must be nonzero while any timer ticks.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * True while the countdown must not run. Pause, the info panel, the side buttons and onPause
     * set it; only Continue clears it.
     */
    private boolean paused = false;
    /**
     * The timer in charge. Each new timer cancels this one before replacing it, so two timers
     * never both update the views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set together with paused by the side buttons. Every check reads both flags, and Continue
     * clears both.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue builds its timer from this
     * value. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Static, so the value outlives this instance. An instance where no day flag is true reaches
     * parseInt with whatever string was stored last.
     */
    public static String seconds;
    /**
     * Filled from the chosen day. The left button speaks title; the right button and the end of
     * the countdown speak voz.
     */
    String title, desc, gif, video, voz;



    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Plan progress lives in its own private preference file. The default preferences read
        // further down hold only the sound and speech switches.
        SharedPreferences prefsEstDiasPlan3 = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Day 1 defaults to true and every other day to false, so an empty preference file selects
        // day 1. Each flag sits in a one-element array that is read only once, below.
        final boolean[] estD1Plan3 = {prefsEstDiasPlan3.getBoolean("dia01", true)};
        final boolean[] estD2Plan3 = {prefsEstDiasPlan3.getBoolean("dia02", false)};
        final boolean[] estD3Plan3 = {prefsEstDiasPlan3.getBoolean("dia03", false)};
        final boolean[] estD4Plan3 = {prefsEstDiasPlan3.getBoolean("dia04", false)};
        final boolean[] estD5Plan3 = {prefsEstDiasPlan3.getBoolean("dia05", false)};
        final boolean[] estD6Plan3 = {prefsEstDiasPlan3.getBoolean("dia06", false)};
        final boolean[] estD7Plan3 = {prefsEstDiasPlan3.getBoolean("dia07", false)};
        final boolean[] estD8Plan3 = {prefsEstDiasPlan3.getBoolean("dia08", false)};
        final boolean[] estD9Plan3 = {prefsEstDiasPlan3.getBoolean("dia09", false)};
        final boolean[] estD10Plan3 = {prefsEstDiasPlan3.getBoolean("dia10", false)};
        final boolean[] estD11Plan3 = {prefsEstDiasPlan3.getBoolean("dia11", false)};
        final boolean[] estD12Plan3 = {prefsEstDiasPlan3.getBoolean("dia12", false)};
        final boolean[] estD13Plan3 = {prefsEstDiasPlan3.getBoolean("dia13", false)};
        final boolean[] estD14Plan3 = {prefsEstDiasPlan3.getBoolean("dia14", false)};
        final boolean[] estD15Plan3 = {prefsEstDiasPlan3.getBoolean("dia15", false)};
        final boolean[] estD16Plan3 = {prefsEstDiasPlan3.getBoolean("dia16", false)};
        final boolean[] estD17Plan3 = {prefsEstDiasPlan3.getBoolean("dia17", false)};
        final boolean[] estD18Plan3 = {prefsEstDiasPlan3.getBoolean("dia18", false)};
        final boolean[] estD19Plan3 = {prefsEstDiasPlan3.getBoolean("dia19", false)};
        final boolean[] estD20Plan3 = {prefsEstDiasPlan3.getBoolean("dia20", false)};
        final boolean[] estD21Plan3 = {prefsEstDiasPlan3.getBoolean("dia21", false)};
        final boolean[] estD22Plan3 = {prefsEstDiasPlan3.getBoolean("dia22", false)};
        final boolean[] estD23Plan3 = {prefsEstDiasPlan3.getBoolean("dia23", false)};
        final boolean[] estD24Plan3 = {prefsEstDiasPlan3.getBoolean("dia24", false)};
        final boolean[] estD25Plan3 = {prefsEstDiasPlan3.getBoolean("dia25", false)};
        final boolean[] estD26Plan3 = {prefsEstDiasPlan3.getBoolean("dia26", false)};
        final boolean[] estD27Plan3 = {prefsEstDiasPlan3.getBoolean("dia27", false)};
        final boolean[] estD28Plan3 = {prefsEstDiasPlan3.getBoolean("dia28", false)};

        // Take the exercise data from the first day flagged in the plan preferences
        if (estD1Plan3[0]) {
            // Only the first true flag counts. If dia01 and dia05 are both true, day 1's values
            // are used and later flags are never looked at.
            title = Dia01.exerciseTitle6;
            desc = Dia01.exerciseDesc6;
            gif = Dia01.exerciseGif6;
            video = Dia01.exerciseVideo6;
            // voz comes from the day's title numbered 7, while title uses the one numbered 6.
            voz = Dia01.exerciseTitle7;
            // Each day class names its duration field differently, but all of them end in the same
            // static string that parseInt reads later.
            seconds = Dia01.exerciseSeconds;

        } else if (estD2Plan3[0]) {
            title = Dia02.title06;
            desc = Dia02.desc06;
            gif = Dia02.gif06;
            video = Dia02.video06;
            voz = Dia02.title07;
            seconds = Dia02.secsPerExercise;

        } else if (estD3Plan3[0]) {
            title = Dia03.exerciseTitle6;
            desc = Dia03.exerciseDesc6;
            gif = Dia03.exerciseGif6;
            video = Dia03.exerciseVideo6;
            voz = Dia03.exerciseTitle7;
            seconds = Dia03.exerciseSeconds;

        } else if (estD4Plan3[0]) {
            title = Dia04.exercise6Title;
            desc = Dia04.exercise6Desc;
            gif = Dia04.exercise6Gif;
            video = Dia04.exercise6Video;
            voz = Dia04.exercise7Title;
            seconds = Dia04.exerciseSeconds;

        } else if (estD5Plan3[0]) {
            title = Dia05.title06;
            desc = Dia05.desc06Text;
            gif = Dia05.gif06Url;
            video = Dia05.video06Url;
            voz = Dia05.title07;
            seconds = Dia05.exerciseSeconds;

        } else if (estD6Plan3[0]) {
            title = Dia06.exerciseTitle06;
            desc = Dia06.exerciseDesc06;
            gif = Dia06.exerciseGifUrl06;
            video = Dia06.exerciseVideoUrl06;
            voz = Dia06.exerciseTitle07;
            seconds = Dia06.exerciseSeconds;

        } else if (estD7Plan3[0]) {
            title = Dia07.exerciseTitle6;
            desc = Dia07.exerciseDesc6;
            gif = Dia07.exerciseGif6;
            video = Dia07.exerciseVideo6;
            voz = Dia07.exerciseTitle7;
            seconds = Dia07.exerciseSecs;

        } else if (estD8Plan3[0]) {
            title = Dia08.title6;
            desc = Dia08.description6;
            gif = Dia08.gifName6;
            video = Dia08.videoName6;
            voz = Dia08.title7;
            seconds = Dia08.restTimeEx;

        } else if (estD9Plan3[0]) {
            title = Dia09.exercise06Title;
            desc = Dia09.exercise06Desc;
            gif = Dia09.exercise06Gif;
            video = Dia09.exercise06Video;
            voz = Dia09.exercise07Title;
            seconds = Dia09.exerciseSeconds;

        } else if (estD10Plan3[0]) {
            title = Dia10.title6;
            desc = Dia10.desc6;
            gif = Dia10.gif6;
            video = Dia10.video6;
            voz = Dia10.title7;
            seconds = Dia10.exerciseSeconds;

        } else if (estD11Plan3[0]) {
            title = Dia11.title06;
            desc = Dia11.desc06;
            gif = Dia11.gifPath06;
            video = Dia11.video06;
            voz = Dia11.title07;
            seconds = Dia11.exerciseSeconds;

        } else if (estD12Plan3[0]) {
            title = Dia12.exerciseTitle6;
            desc = Dia12.exerciseDesc6;
            gif = Dia12.exerciseGif6;
            video = Dia12.exerciseVideo6;
            voz = Dia12.exerciseTitle7;
            seconds = Dia12.exerciseSeconds;

        } else if (estD13Plan3[0]) {
            title = Dia13.ex06Title;
            desc = Dia13.ex06Desc;
            gif = Dia13.ex06Gif;
            video = Dia13.ex06Video;
            voz = Dia13.ex07Title;
            seconds = Dia13.exerciseSeconds;

        } else if (estD14Plan3[0]) {
            title = Dia14.ex6Title;
            desc = Dia14.ex6Desc;
            gif = Dia14.ex6Gif;
            video = Dia14.ex6Video;
            voz = Dia14.ex7Title;
            seconds = Dia14.exerciseSeconds;

        } else if (estD15Plan3[0]) {
            title = Dia15.title6;
            desc = Dia15.desc6;
            gif = Dia15.gif6;
            video = Dia15.video6;
            voz = Dia15.title7;
            seconds = Dia15.exerciseSeconds;

        } else if (estD16Plan3[0]) {
            title = Dia16.title6;
            desc = Dia16.desc6;
            gif = Dia16.gif6;
            video = Dia16.video6;
            voz = Dia16.title7;
            seconds = Dia16.exerciseSeconds;

        } else if (estD17Plan3[0]) {
            title = Dia17.exercise06Title;
            desc = Dia17.exercise06Desc;
            gif = Dia17.exercise06Gif;
            video = Dia17.exercise06Video;
            voz = Dia17.exercise07Title;
            seconds = Dia17.exerciseSeconds;

        } else if (estD18Plan3[0]) {
            title = Dia18.exercise6Title;
            desc = Dia18.exercise6Desc;
            gif = Dia18.exercise6Gif;
            video = Dia18.exercise6Video;
            voz = Dia18.exercise7Title;
            seconds = Dia18.exerciseSeconds;

        } else if (estD19Plan3[0]) {
            title = Dia19.title6;
            desc = Dia19.desc6;
            gif = Dia19.gifUrl6;
            video = Dia19.videoKey6;
            voz = Dia19.title7;
            seconds = Dia19.exerciseSecs;

        } else if (estD20Plan3[0]) {
            title = Dia20.exerciseTitle6;
            desc = Dia20.exerciseDesc6;
            gif = Dia20.exerciseGif6;
            video = Dia20.exerciseVideo6;
            voz = Dia20.exerciseTitle7;
            seconds = Dia20.exerciseSeconds;

        } else if (estD21Plan3[0]) {
            title = Dia21.exerciseTitle06;
            desc = Dia21.exerciseDesc06;
            gif = Dia21.exerciseGif06;
            video = Dia21.exerciseVideo06;
            voz = Dia21.exerciseTitle07;
            seconds = Dia21.exerciseDurationSecs;

        } else if (estD22Plan3[0]) {
            title = Dia22.exercise6Title;
            desc = Dia22.exercise6Desc;
            gif = Dia22.exercise6Gif;
            video = Dia22.exercise6Video;
            voz = Dia22.exercise7Title;
            seconds = Dia22.exerciseSeconds;

        } else if (estD23Plan3[0]) {
            title = Dia23.exercise6Title;
            desc = Dia23.exercise6Description;
            gif = Dia23.exercise6Gif;
            video = Dia23.exercise6Video;
            voz = Dia23.exercise7Title;
            seconds = Dia23.exerciseSeconds;

        } else if (estD24Plan3[0]) {
            title = Dia24.ex6Title6;
            desc = Dia24.ex6Desc6;
            gif = Dia24.ex6Gif6;
            video = Dia24.ex6Video6;
            voz = Dia24.ex7Title7;
            seconds = Dia24.exSeconds1;

        } else if (estD25Plan3[0]) {
            title = Dia25.exerciseTitle06;
            desc = Dia25.exerciseDesc06;
            gif = Dia25.exerciseGif06;
            video = Dia25.exerciseVideo06;
            voz = Dia25.exerciseTitle07;
            seconds = Dia25.workSeconds;

        } else if (estD26Plan3[0]) {
            title = Dia26.exercise6Title;
            desc = Dia26.exercise6Desc;
            gif = Dia26.exercise6Gif;
            video = Dia26.exercise6Video;
            voz = Dia26.exercise7Title;
            seconds = Dia26.exerciseSeconds;

        } else if (estD27Plan3[0]) {
            title = Dia27.exerciseTitle6;
            desc = Dia27.exerciseDesc6;
            gif = Dia27.gifUrl6;
            video = Dia27.videoUrl6;
            voz = Dia27.exerciseTitle7;
            seconds = Dia27.exerciseSeconds;

        } else if (estD28Plan3[0]) {
                title = Dia28.exerciseTitle6;
                desc = Dia28.exerciseDesc6;
                gif = Dia28.exerciseGifUrl6;
                video = Dia28.exerciseVideoUrl6;
                voz = Dia28.exerciseTitle7;
                seconds = Dia28.exerciseSeconds;   
        }

        // If none of the 28 flags was true, no branch ran, and title, desc, gif, video and voz are
        // still null here.
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Kept in a field because the listeners and the lifecycle methods start and stop its
        // animation.
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        
        // Glide loads the gif asynchronously and ties the request to this fragment's lifecycle, so
        // the load is dropped if the fragment goes away first.
        Glide.with(this).load(gif).into(gifView);
        // These final copies capture the chosen values for the info listener, so later changes to
        // the fields don't change what the detail screen receives.
        final String titulo2 = title;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        
        
        ImageView ej6 = view.findViewById(R.id.ejer6);
        ej6.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not dp. Because it is set before the first layout
        // pass, that pass picks it up without a requestLayout call.
        ej6.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);

        // Opening details pauses the timer through the flag but never resumes it. After returning,
        // onStart restarts only the gif, and the user must press Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                // The extras are keyed titulo, desc, gif and video, and any receiver must read
                // those exact keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);

            }
        });

        // The default preferences supply the "voz" speech switch and the "pito" alert switch, and
        // both count as on when never set.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // seconds must be a decimal integer string, for example "30", which gives 30. A null or
        // any other text throws NumberFormatException here, and no view is returned.
        durationSeconds = Integer.parseInt(seconds);
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue builds a new timer even when one is already running. The old one is
                // cancelled below, so pressing twice just restarts from the last stored
                // remainingMillis.
                gifView.startAnimation();

                // Continue the countdown
                paused = false;
                skipped = false;

                // A fresh timer starts from remainingMillis, which the last tick of the previous
                // timer stored. Paused timers cancel themselves on their next tick and are not
                // restarted, so every resume builds a new one after cancelling countdown.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags stop a running timer on its next tick, within about 100 ms.
                        // If a timer reaches onFinish before that tick, onFinish checks the same
                        // flags and returns.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 14950 ms shows 14 and the display
                            // reads 0 during the final second.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0 to 100. With durationSeconds 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50; a
                            // resumed timer uses the same scale, so the bar continues where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks store the time, so the kept value is the last
                            // one shown on screen.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // The earlier timer is cancelled before being replaced, so it cannot finish and
                // navigate away while this one runs.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // speaker is created at the end of onCreateView, after these listeners are set.
                // They read the field only when clicked, so it is assigned by then.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                } 
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause does not cancel the timer directly. The running timer cancels itself on
                // its next tick, and the time kept is from the last tick before the flag was set.
                gifView.stopAnimation();
				
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);  
                } 
                paused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer, so it cannot call onCountdownFinished and replace the
                // fragment again after this replacement.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Left announces this exercise's title and pairs with PauseFragment4.
                    speaker.speak(pausa + title);
                } 
                replaceFragment(new PauseFragment4());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The announcement and destination match onCountdownFinished, so skipping
                    // forward and finishing lead to the same screen.
                    speaker.speak(pausa + voz);
                } 
                replaceFragment(new PauseFragment5());
            }
        });

        // These views are looked up after the listeners are set but before any timer starts, so
        // the first tick finds them assigned.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls it empties toward the end
        // opposite its normal direction.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first timer runs the full duration with a tick every 100 ms; 30 seconds gives 30000
        // ms. durationSeconds * 1000 is int arithmetic and overflows only above 2147483 seconds.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, the side buttons and the info screen set these flags; cancelling here is
                // how they stop the first timer. Its last remainingMillis is what Continue
                // resumes from.
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // countdown starts null on a new instance, so this cancel matters only if onCreateView
        // runs again on the same instance.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Called only from a timer's onFinish when neither flag is set. It zeroes the bar, plays the
     * alert if "pito" allows, announces voz if "voz" allows, then swaps in PauseFragment5.
     */
    private void onCountdownFinished() {

        // The last tick can leave a nonzero value; with durationSeconds 1, a tick at 100 ms gives
        // 100 / 10 = 10. So the bar is zeroed explicitly.
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // The pausa text is joined directly before voz, with no separator added here.
            speaker.speak(pausa + voz);
        }
        replaceFragment(new PauseFragment5());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts as a pause. The running timer cancels on its next tick and
        // stays stopped after the user returns, until Continue is pressed.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. paused is not cleared here, so the countdown does not resume.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fr) {
        // Uses the manager that holds this fragment, so the new fragment takes this one's place in
        // content_main.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fr);
        // commit schedules the transaction rather than running it at once. Nothing is added to the
        // back stack, so Back does not return to this exercise.
        ft.commit();

    }
}
