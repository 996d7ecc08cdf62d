/*
 * Runs one timed exercise step and, when its countdown ends, swaps itself for a rest screen.
 * onCreateView picks the first flagged day in the "EstPlan3" preferences and copies that day
 * class's static strings into the fields. It then binds the views and button listeners and starts
 * a countdown of duration seconds that ticks every 100 ms. Timers, buttons and lifecycle callbacks
 * coordinate only through the paused and skipping flags: any tick that sees either flag set
 * cancels its own timer, and remainingMillis keeps the last ticked time so resume can start a
 * fresh timer from there. Finishing, the next button and the previous button all leave through
 * replaceFragment, with optional speech and, on finish only, an alert sound.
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

import app.pause11.ExercisePauseFragment5;
import app.pause11.PauseFragment4;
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

/**
 * State lives in fields because the anonymous timers and click listeners created in onCreateView
 * read and write it long after that method has returned.
 */
public class ExerciseFragment7 extends Fragment {
    /**
     * timerView and progressBar are assigned near the end of onCreateView, after the timer
     * callbacks that use them are defined but before the first timer starts, so every tick finds
     * them set.
     */
    private TextView timerView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreateView before any listener can fire; every spoken
     * announcement goes through it.
     */
    private SpeechHelper tts = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; only the resume button clears it. A
     * timer that ticks while it is true cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the arrow buttons, so a timer that reaches onFinish after
     * navigation cannot call onTimerFinished and replace the fragment a second time.
     */
    private boolean skipping = false;
    /**
     * Full exercise length, used for the initial timer and as the 100 percent base of the progress
     * calculation in both the initial and the resumed timers.
     */
    private int totalSeconds;
    /**
     * Last millisUntilFinished seen by a running timer; the resume button starts its new timer
     * from this value. It stays 0 until the first tick.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    /**
     * These four strings and spokenText are filled by the day branch in onCreateView; when no
     * branch matches they keep their previous values, which are null on a fresh instance.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String spokenText;
    /**
     * Static, so one value is shared by every instance and survives between fragments; if no day
     * flag matches, the last assigned value is reused. It must hold a decimal integer string
     * because onCreateView passes it to Integer.parseInt.
     */
    public static String duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Day flags are read once here, so changes to "EstPlan3" after the view is created do not
        // affect this instance.
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // dia01 is the only flag that defaults to true, so when no flags have been stored the day
        // 1 branch is chosen.
        boolean[] dia1 = {preferences.getBoolean("dia01", true)};
        boolean[] dia2 = {preferences.getBoolean("dia02", false)};
        boolean[] dia3 = {preferences.getBoolean("dia03", false)};
        boolean[] dia4 = {preferences.getBoolean("dia04", false)};
        boolean[] dia5 = {preferences.getBoolean("dia05", false)};
        boolean[] dia6 = {preferences.getBoolean("dia06", false)};
        boolean[] dia7 = {preferences.getBoolean("dia07", false)};
        boolean[] dia8 = {preferences.getBoolean("dia08", false)};
        boolean[] dia9 = {preferences.getBoolean("dia09", false)};
        boolean[] dia10 = {preferences.getBoolean("dia10", false)};
        boolean[] dia11 = {preferences.getBoolean("dia11", false)};
        boolean[] dia12 = {preferences.getBoolean("dia12", false)};
        boolean[] dia13 = {preferences.getBoolean("dia13", false)};
        boolean[] dia14 = {preferences.getBoolean("dia14", false)};
        boolean[] dia15 = {preferences.getBoolean("dia15", false)};
        boolean[] dia16 = {preferences.getBoolean("dia16", false)};
        boolean[] dia17 = {preferences.getBoolean("dia17", false)};
        boolean[] dia18 = {preferences.getBoolean("dia18", false)};
        boolean[] dia19 = {preferences.getBoolean("dia19", false)};
        boolean[] dia20 = {preferences.getBoolean("dia20", false)};
        boolean[] dia21 = {preferences.getBoolean("dia21", false)};
        boolean[] dia22 = {preferences.getBoolean("dia22", false)};
        boolean[] dia23 = {preferences.getBoolean("dia23", false)};
        boolean[] dia24 = {preferences.getBoolean("dia24", false)};
        boolean[] dia25 = {preferences.getBoolean("dia25", false)};
        boolean[] dia26 = {preferences.getBoolean("dia26", false)};
        boolean[] dia27 = {preferences.getBoolean("dia27", false)};
        boolean[] dia28 = {preferences.getBoolean("dia28", false)};

        // The first day flagged in the plan's preferences supplies this exercise and the next one's title
        if (dia1[0]) {
            title = Dia01.exerciseTitle5;
            description = Dia01.exerciseDesc5;
            gifUrl = Dia01.exerciseGif5;
            videoUrl = Dia01.exerciseVideo5;
            spokenText = Dia01.exerciseTitle6;
            duration = Dia01.exerciseSeconds;
        } else if (dia2[0]) {
            title = Dia02.title05;
            description = Dia02.desc05;
            gifUrl = Dia02.gif05;
            videoUrl = Dia02.video05;
            spokenText = Dia02.title06;
            duration = Dia02.secsPerExercise;
        } else if (dia3[0]) {
            // Example: dia01 and dia02 stored as false and dia03 as true reach this branch; any
            // later true flags are ignored.
            title = Dia03.exerciseTitle5;
            description = Dia03.exerciseDesc5;
            gifUrl = Dia03.exerciseGif5;
            videoUrl = Dia03.exerciseVideo5;
            spokenText = Dia03.exerciseTitle6;
            duration = Dia03.exerciseSeconds;
        } else if (dia4[0]) {
            title = Dia04.exercise5Title;
            description = Dia04.exercise5Desc;
            gifUrl = Dia04.exercise5Gif;
            videoUrl = Dia04.exercise5Video;
            spokenText = Dia04.exercise6Title;
            duration = Dia04.exerciseSeconds;
        } else if (dia5[0]) {
            title = Dia05.title05;
            description = Dia05.desc05Text;
            gifUrl = Dia05.gif05Url;
            videoUrl = Dia05.video05Url;
            spokenText = Dia05.title06;
            duration = Dia05.exerciseSeconds;
        } else if (dia6[0]) {
            title = Dia06.exerciseTitle05;
            description = Dia06.exerciseDesc05;
            gifUrl = Dia06.exerciseGifUrl05;
            videoUrl = Dia06.exerciseVideoUrl05;
            spokenText = Dia06.exerciseTitle06;
            duration = Dia06.exerciseSeconds;
        } else if (dia7[0]) {
            title = Dia07.exerciseTitle5;
            description = Dia07.exerciseDesc5;
            gifUrl = Dia07.exerciseGif5;
            videoUrl = Dia07.exerciseVideo5;
            spokenText = Dia07.exerciseTitle6;
            duration = Dia07.exerciseSecs;
        } else if (dia8[0]) {
            title = Dia08.title5;
            description = Dia08.description5;
            gifUrl = Dia08.gifName5;
            videoUrl = Dia08.videoName5;
            spokenText = Dia08.title6;
            duration = Dia08.restTimeEx;
        } else if (dia9[0]) {
            title = Dia09.exercise05Title;
            description = Dia09.exercise05Desc;
            gifUrl = Dia09.exercise05Gif;
            videoUrl = Dia09.exercise05Video;
            spokenText = Dia09.exercise06Title;
            duration = Dia09.exerciseSeconds;
        } else if (dia10[0]) {
            title = Dia10.title5;
            description = Dia10.desc5;
            gifUrl = Dia10.gif5;
            videoUrl = Dia10.video5;
            spokenText = Dia10.title6;
            duration = Dia10.exerciseSeconds;
        } else if (dia11[0]) {
            title = Dia11.title05;
            description = Dia11.desc05;
            gifUrl = Dia11.gifPath05;
            videoUrl = Dia11.video05;
            spokenText = Dia11.title06;
            duration = Dia11.exerciseSeconds;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle5;
            description = Dia12.exerciseDesc5;
            gifUrl = Dia12.exerciseGif5;
            videoUrl = Dia12.exerciseVideo5;
            spokenText = Dia12.exerciseTitle6;
            duration = Dia12.exerciseSeconds;
        } else if (dia13[0]) {
            title = Dia13.ex05Title;
            description = Dia13.ex05Desc;
            gifUrl = Dia13.ex05Gif;
            videoUrl = Dia13.ex05Video;
            spokenText = Dia13.ex06Title;
            duration = Dia13.exerciseSeconds;
        } else if (dia14[0]) {
            title = Dia14.ex5Title;
            description = Dia14.ex5Desc;
            gifUrl = Dia14.ex5Gif;
            videoUrl = Dia14.ex5Video;
            spokenText = Dia14.ex6Title;
            duration = Dia14.exerciseSeconds;
        } else if (dia15[0]) {
            title = Dia15.title5;
            description = Dia15.desc5;
            gifUrl = Dia15.gif5;
            videoUrl = Dia15.video5;
            spokenText = Dia15.title6;
            duration = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.title5;
            description = Dia16.desc5;
            gifUrl = Dia16.gif5;
            videoUrl = Dia16.video5;
            spokenText = Dia16.title6;
            duration = Dia16.exerciseSeconds;
        } else if (dia17[0]) {
            title = Dia17.exercise05Title;
            description = Dia17.exercise05Desc;
            gifUrl = Dia17.exercise05Gif;
            videoUrl = Dia17.exercise05Video;
            spokenText = Dia17.exercise06Title;
            duration = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.exercise5Title;
            description = Dia18.exercise5Desc;
            gifUrl = Dia18.exercise5Gif;
            videoUrl = Dia18.exercise5Video;
            spokenText = Dia18.exercise6Title;
            duration = Dia18.exerciseSeconds;
        } else if (dia19[0]) {
            title = Dia19.title5;
            description = Dia19.desc5;
            gifUrl = Dia19.gifUrl5;
            videoUrl = Dia19.videoKey5;
            spokenText = Dia19.title6;
            duration = Dia19.exerciseSecs;
        } else if (dia20[0]) {
            title = Dia20.exerciseTitle5;
            description = Dia20.exerciseDesc5;
            gifUrl = Dia20.exerciseGif5;
            videoUrl = Dia20.exerciseVideo5;
            spokenText = Dia20.exerciseTitle6;
            duration = Dia20.exerciseSeconds;
        } else if (dia21[0]) {
            title = Dia21.exerciseTitle05;
            description = Dia21.exerciseDesc05;
            gifUrl = Dia21.exerciseGif05;
            videoUrl = Dia21.exerciseVideo05;
            spokenText = Dia21.exerciseTitle06;
            duration = Dia21.exerciseDurationSecs;
        } else if (dia22[0]) {
            title = Dia22.exercise5Title;
            description = Dia22.exercise5Desc;
            gifUrl = Dia22.exercise5Gif;
            videoUrl = Dia22.exercise5Video;
            spokenText = Dia22.exercise6Title;
            duration = Dia22.exerciseSeconds;
        } else if (dia23[0]) {
            title = Dia23.exercise5Title;
            description = Dia23.exercise5Description;
            gifUrl = Dia23.exercise5Gif;
            videoUrl = Dia23.exercise5Video;
            spokenText = Dia23.exercise6Title;
            duration = Dia23.exerciseSeconds;
        } else if (dia24[0]) {
            title = Dia24.ex5Title5;
            description = Dia24.ex5Desc5;
            gifUrl = Dia24.ex5Gif5;
            videoUrl = Dia24.ex5Video5;
            spokenText = Dia24.ex6Title6;
            duration = Dia24.exSeconds1;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle05;
            description = Dia25.exerciseDesc05;
            gifUrl = Dia25.exerciseGif05;
            videoUrl = Dia25.exerciseVideo05;
            spokenText = Dia25.exerciseTitle06;
            duration = Dia25.workSeconds;
        } else if (dia26[0]) {
            title = Dia26.exercise5Title;
            description = Dia26.exercise5Desc;
            gifUrl = Dia26.exercise5Gif;
            videoUrl = Dia26.exercise5Video;
            spokenText = Dia26.exercise6Title;
            duration = Dia26.exerciseSeconds;
        } else if (dia27[0]) {
            title = Dia27.exerciseTitle5;
            description = Dia27.exerciseDesc5;
            gifUrl = Dia27.gifUrl5;
            videoUrl = Dia27.videoUrl5;
            spokenText = Dia27.exerciseTitle6;
            duration = Dia27.exerciseSeconds;
        } else if (dia28[0]) {
            title = Dia28.exerciseTitle5;
            description = Dia28.exerciseDesc5;
            gifUrl = Dia28.exerciseGifUrl5;
            videoUrl = Dia28.exerciseVideoUrl5;
            spokenText = Dia28.exerciseTitle6;
            duration = Dia28.exerciseSeconds;
        }

        TextView titleTextView = (TextView) rootView.findViewById(R.id.titulo);
        // Shows null as empty text if no day branch set the title.
        titleTextView.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads asynchronously and ties the request to this fragment's lifecycle, so the GIF
        // may appear after the view is returned.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Snapshots taken at view creation; the info screen always receives these values even if
        // the fields change later.
        String finalTitle = title;
        String finalDesc = description;
        String finalGif = gifUrl;
        String finalVideo = videoUrl;

        ImageView exercise5Icon = (ImageView) rootView.findViewById(R.id.ejer5);
        exercise5Icon.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels; changing it before the first layout pass is enough
        // for it to take effect.
        exercise5Icon.getLayoutParams().height = 100;

        LinearLayout infoLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen only sets paused, so the running timer cancels on its next
        // tick and remainingMillis holds the time to resume from on return.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" settings come from the default preferences, a separate store from
        // the per-day "EstPlan3" flags.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must run before the timers are built, since both the initial duration and the progress
        // base derive from totalSeconds.
        totalSeconds = Integer.parseInt(duration);
        ImageView resumeButton = (ImageView) rootView.findViewById(R.id.continuar);
        // Resuming clears both flags first, otherwise the new timer would cancel itself on its
        // first tick.
        resumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Builds a fresh timer instead of restarting the old one. Example: paused with
                // 12400 ms left, resume counts down 12400 ms while progress is still measured
                // against the full totalSeconds.
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100) {
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }
                    public void onTick(long millisUntilFinished) {
                        // Resume cancels the held timer; timers stop themselves by checking the
                        // flags on each 100 ms tick, so a pause takes effect within one tick.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            // Integer division floors to whole seconds, e.g. 14999 ms shows 14.
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the exercise time still left
                            int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                            // Example: totalSeconds 30 with 15000 ms left gives 15000 / 300 = 50.
                            // Assumes totalSeconds is positive.
                            progressBar.setProgress(progress);
                            // Recorded on every tick, so a pause loses at most one 100 ms
                            // interval.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Cancelled explicitly because after resume the flags are clear, so a
                // still-running older timer would not stop itself and two timers would drive the
                // display.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();
                // "voz" defaults to true, so speech is on unless the setting was stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    tts.speak(continueText);
                }
            }
        });

        ImageView pauseButton = (ImageView) rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pause only sets the flag and stops the GIF; the timer cancels on its next tick
                // and remainingMillis keeps the last ticked value.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    tts.speak(pauseText);
                }
                paused = true;
            }
        });

        ImageView previousButton = (ImageView)
                rootView.findViewById(R.id.left);

        // Both flags are set before the replace so the current timer neither ticks further nor
        // finishes into PauseFragment4. The announcement uses title, the current exercise.
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String previousText = getResources().getString(R.string.pausa);
                    tts.speak(previousText + title);
                }
                replaceFragment(new ExercisePauseFragment5());
            }
        });

        ImageView nextButton = (ImageView) rootView.findViewById(R.id.right);
        // Same exit as a finished countdown apart from the alert sound and the progress reset, but
        // it announces spokenText right away.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String nextText = getResources().getString(R.string.pausa);
                    tts.speak(nextText + spokenText);
                }
                replaceFragment(new PauseFragment4());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the falling progress drain from the opposite side.
        progressBar.setRotation(180);
        timerView = (TextView) rootView.findViewById(R.id.timer);
        // Initialised before the timer starts, so later button handlers and onTimerFinished can
        // speak through it.
        tts = new SpeechHelper();
        tts.init(getContext());
        // The product is computed in int before widening to long, so durations above about
        // 2,147,483 seconds overflow.
        long totalMillis = totalSeconds * 1000;
        // The fields outlive the view, so if onCreateView runs again for the same instance, the
        // older timer is cancelled here before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Identical to the resume timer except that it starts from the full duration rather than
        // remainingMillis.
        timer = new TickCountdownTimer(totalMillis, 100) {
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return rootView;
    }
    /**
     * Reached only from onFinish with both flags clear. It zeroes the bar, plays the alert if
     * "pito" is on, announces spokenText if "voz" is on, then hands over to PauseFragment4.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            tts.speak(pauseText + spokenText);
        }
        replaceFragment(new PauseFragment4());
    }

    /**
     * The replace goes into the parent manager's R.id.content_main; commit only schedules the
     * transaction, so the swap happens after the calling handler returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Setting paused makes the running timer cancel itself on its next tick; remainingMillis keeps
     * the time left.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the GIF restarts here; the countdown stays stopped until the resume button is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the GIF whenever the fragment stops being visible, matching the restart in
        // onStart.
        super.onStop();
        gifView.stopAnimation();
    }
}
