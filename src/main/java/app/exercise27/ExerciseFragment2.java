/*
 * Runs one timed exercise of a 28-day plan: it reads the per-day flags from the "EstPlan3"
 * preferences, takes the first day whose flag is set, and copies that day's title, description,
 * gif, video, seconds and follow-up title into fields. It then shows the title and gif and starts
 * a countdown that updates a number and a progress bar every 100 ms. The timer callbacks and the
 * button handlers share the fields paused, skipped and remainingMillis. Pausing or leaving sets
 * the flags so the timer cancels itself on its next tick, and continue starts a fresh timer from
 * the last recorded remaining time. When a countdown ends while neither flag is set,
 * onTimerFinished gives the optional beep and voice cues and swaps in ExercisePauseFragment.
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

import com.bumptech.glide.Glide;
import app.pause11.ExercisePauseFragment;
import app.pause11.PauseExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

public class ExerciseFragment2 extends Fragment {


    /**
     * Filled by the day-selection chain in onCreateView; speechText comes from each day's "11"
     * title field and is appended to the spoken pause text when the flow moves forward.
     */
    String title, description, gifUrl,videoUrl,speechText;
    /**
     * Static, so one value is shared by every instance of this class. It holds the seconds as text
     * and is parsed into durationSeconds; if no day flag is true, the chain leaves it at whatever
     * was last assigned.
     */
    public static String duration;
    private GifImageView gifView;
    /**
     * Sets the length of the first countdown (durationSeconds * 1000 ms) and scales the progress
     * value in both onTick methods.
     */
    private int durationSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Polled by the running timer; the timer does not stop at once but cancels itself on its next
     * tick, at most about 100 ms later.
     */
    private boolean paused = false;
    /**
     * The timer currently running; any older one is cancelled before a new one is stored, so only
     * one counts down at a time.
     */
    private TickCountdownTimer countdown;
    /**
     * Set together with paused when leaving through back or next; the continue button clears both
     * flags.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished seen by a tick. The continue button restarts from it, so it keeps
     * the time left when the timer was paused; it stays 0 until a tick records a value.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // dia01 defaults to true and every other day to false, so with nothing stored the first
        // day is shown.
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // Each flag is read once here and only tested by the chain below.
        final boolean[] day01 = {pref.getBoolean("dia01", true)};
        final boolean[] day02 = {pref.getBoolean("dia02", false)};
        final boolean[] day03 = {pref.getBoolean("dia03", false)};
        final boolean[] day04 = {pref.getBoolean("dia04", false)};
        final boolean[] day05 = {pref.getBoolean("dia05", false)};
        final boolean[] day06 = {pref.getBoolean("dia06", false)};
        final boolean[] day07 = {pref.getBoolean("dia07", false)};
        final boolean[] day08 = {pref.getBoolean("dia08", false)};
        final boolean[] day09 = {pref.getBoolean("dia09", false)};
        final boolean[] day10 = {pref.getBoolean("dia10", false)};
        final boolean[] day11 = {pref.getBoolean("dia11", false)};
        final boolean[] day12 = {pref.getBoolean("dia12", false)};
        final boolean[] day13 = {pref.getBoolean("dia13", false)};
        final boolean[] day14 = {pref.getBoolean("dia14", false)};
        final boolean[] day15 = {pref.getBoolean("dia15", false)};
        final boolean[] day16 = {pref.getBoolean("dia16", false)};
        final boolean[] day17 = {pref.getBoolean("dia17", false)};
        final boolean[] day18 = {pref.getBoolean("dia18", false)};
        final boolean[] day19 = {pref.getBoolean("dia19", false)};
        final boolean[] day20 = {pref.getBoolean("dia20", false)};
        final boolean[] day21 = {pref.getBoolean("dia21", false)};
        final boolean[] day22 = {pref.getBoolean("dia22", false)};
        final boolean[] day23 = {pref.getBoolean("dia23", false)};
        final boolean[] day24 = {pref.getBoolean("dia24", false)};
        final boolean[] day25 = {pref.getBoolean("dia25", false)};
        final boolean[] day26 = {pref.getBoolean("dia26", false)};
        final boolean[] day27 = {pref.getBoolean("dia27", false)};
        final boolean[] day28 = {pref.getBoolean("dia28", false)};



        // The first true flag in day order wins; e.g. with dia01 stored false, dia02 false and
        // dia03 true, the Dia03 fields are used even if later days are also true.
        if (day01[0]) {
            title = Dia01.exerciseTitle10;
            description = Dia01.exerciseDesc10;
            gifUrl = Dia01.exerciseGif10;
            videoUrl=Dia01.exerciseVideo10;
            speechText=Dia01.exerciseTitle11;
            // duration is a string here and is converted to an int further down, so each day's
            // seconds field must hold decimal digits.
            duration = Dia01.exerciseSeconds;

        } else if (day02[0]) {

            title = Dia02.title10;
            description = Dia02.desc10;
            gifUrl = Dia02.gif10;
            videoUrl=Dia02.video10;
            speechText=Dia02.title11;
            duration = Dia02.secsPerExercise;

        } else if (day03[0]) {

            title = Dia03.exerciseTitle10;
            description = Dia03.exerciseDesc10;
            gifUrl = Dia03.exerciseGif10;
            videoUrl=Dia03.exerciseVideo10;
            speechText=Dia03.exerciseTitle11;
            duration = Dia03.exerciseSeconds;

        } else if (day04[0]) {

            title = Dia04.exercise10Title;
            description = Dia04.exercise10Desc;
            gifUrl = Dia04.exercise10Gif;
            videoUrl=Dia04.exercise10Video;
            speechText=Dia04.exercise11Title;
            duration = Dia04.exerciseSeconds;

        } else if (day05[0]) {

            title = Dia05.title10;
            description = Dia05.desc10Text;
            gifUrl = Dia05.gif10Url;
            videoUrl=Dia05.video10Url;
            duration = Dia05.exerciseSeconds;
            speechText=Dia05.title11;
        } else if (day06[0]) {

            title = Dia06.exerciseTitle10;
            description = Dia06.exerciseDesc10;
            gifUrl = Dia06.exerciseGifUrl10;
            videoUrl=Dia06.exerciseVideoUrl10;
            duration = Dia06.exerciseSeconds;
            speechText=Dia06.exerciseTitle11;
        } else if (day07[0]) {

            title = Dia07.exerciseTitle10;
            description = Dia07.exerciseDesc10;
            gifUrl = Dia07.exerciseGif10;
            videoUrl=Dia07.exerciseVideo10;
            duration = Dia07.exerciseSecs;
            speechText=Dia07.exerciseTitle11;
        } else if (day08[0]) {

            title = Dia08.title10;
            description = Dia08.description10;
            gifUrl = Dia08.gifName10;
            videoUrl=Dia08.videoName10;
            // Day 8 takes its exercise length from restTimeEx rather than a seconds field.
            duration = Dia08.restTimeEx;
            speechText=Dia08.title11;
        } else if (day09[0]) {

            title = Dia09.exercise10Title;
            description = Dia09.exercise10Desc;
            gifUrl = Dia09.exercise10Gif;
            videoUrl=Dia09.exercise10Video;
            duration = Dia09.exerciseSeconds;
            speechText=Dia09.exercise11Title;
        } else if (day10[0]) {

            title = Dia10.title10;
            description = Dia10.desc10;
            gifUrl = Dia10.gif10;
            videoUrl=Dia10.video10;
            duration = Dia10.exerciseSeconds;
            speechText=Dia10.title11;
        } else if (day11[0]) {

            title = Dia11.title10;
            description = Dia11.desc10;
            gifUrl = Dia11.gifPath10;
            videoUrl=Dia11.video10;
            duration = Dia11.exerciseSeconds;
            speechText=Dia11.title11;
        } else if (day12[0]) {

            title = Dia12.exerciseTitle10;
            description = Dia12.exerciseDesc10;
            gifUrl = Dia12.exerciseGif10;
            videoUrl=Dia12.exerciseVideo10;
            duration = Dia12.exerciseSeconds;
            speechText=Dia12.exerciseTitle11;
        } else if (day13[0]) {

            title = Dia13.ex10Title;
            description = Dia13.ex10Desc;
            gifUrl = Dia13.ex10Gif;
            videoUrl=Dia13.ex10Video;
            duration = Dia13.exerciseSeconds;
            speechText=Dia13.ex11Title;
        } else if (day14[0]) {

            title = Dia14.ex10Title;
            description = Dia14.ex10Desc;
            gifUrl = Dia14.ex10Gif;
            videoUrl=Dia14.ex10Video;
            duration = Dia14.exerciseSeconds;
            speechText=Dia14.ex11Title;
        } else if (day15[0]) {

            title = Dia15.title10;
            description = Dia15.desc10;
            gifUrl = Dia15.gif10;
            videoUrl=Dia15.video10;
            duration = Dia15.exerciseSeconds;
            speechText=Dia15.title11;
        } else if (day16[0]) {

            title = Dia16.title10;
            description = Dia16.desc10;
            gifUrl = Dia16.gif10;
            videoUrl=Dia16.video10;
            duration = Dia16.exerciseSeconds;
            speechText=Dia16.title11;
        } else if (day17[0]) {

            title = Dia17.exercise10Title;
            description = Dia17.exercise10Desc;
            gifUrl = Dia17.exercise10Gif;
            videoUrl=Dia17.exercise10Video;
            duration = Dia17.exerciseSeconds;
            speechText=Dia17.exercise11Title;
        } else if (day18[0]) {

            title = Dia18.exercise10Title;
            description = Dia18.exercise10Desc;
            gifUrl = Dia18.exercise10Gif;
            videoUrl=Dia18.exercise10Video;
            duration = Dia18.exerciseSeconds;
            speechText=Dia18.exercise11Title;
        } else if (day19[0]) {

            title = Dia19.title10;
            description = Dia19.desc10;
            gifUrl = Dia19.gifUrl10;
            videoUrl=Dia19.videoKey10;
            duration = Dia19.exerciseSecs;
            speechText=Dia19.title11;
        } else if (day20[0]) {

            title = Dia20.exerciseTitle10;
            description = Dia20.exerciseDesc10;
            gifUrl = Dia20.exerciseGif10;
            videoUrl=Dia20.exerciseVideo10;
            duration = Dia20.exerciseSeconds;
            speechText=Dia20.exerciseTitle11;
        } else if (day21[0]) {

            title = Dia21.exerciseTitle10;
            description = Dia21.exerciseDesc10;
            gifUrl = Dia21.exerciseGif10;
            videoUrl=Dia21.exerciseVideo10;
            duration = Dia21.exerciseDurationSecs;
            speechText=Dia21.exerciseTitle11;
        } else if (day22[0]) {

            title = Dia22.exercise10Title;
            description = Dia22.exercise10Desc;
            gifUrl = Dia22.exercise10Gif;
            videoUrl=Dia22.exercise10Video;
            duration = Dia22.exerciseSeconds;
            speechText=Dia22.exercise11Title;
        } else if (day23[0]) {

            title = Dia23.exercise10Title;
            description = Dia23.exercise10Description;
            gifUrl = Dia23.exercise10Gif;
            videoUrl=Dia23.exercise10Video;
            duration = Dia23.exerciseSeconds;
            speechText=Dia23.exercise11Title;
        } else if (day24[0]) {

            title = Dia24.ex10Title10;
            description = Dia24.ex10Desc10;
            gifUrl = Dia24.ex10Gif10;
            videoUrl=Dia24.ex10Video10;
            duration = Dia24.exSeconds1;
            speechText=Dia24.ex11Title11;
        } else if (day25[0]) {

            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10;
            videoUrl=Dia25.exerciseVideo10;
            duration = Dia25.workSeconds;
            speechText=Dia25.exerciseTitle11;
        } else if (day26[0]) {

            title = Dia26.exercise10Title;
            description = Dia26.exercise10Desc;
            gifUrl = Dia26.exercise10Gif;
            videoUrl=Dia26.exercise10Video;
            duration = Dia26.exerciseSeconds;
            speechText=Dia26.exercise11Title;
        } else if (day27[0]) {

            title = Dia27.exerciseTitle10;
            description = Dia27.exerciseDesc10;
            gifUrl = Dia27.gifUrl10;
            videoUrl=Dia27.videoUrl10;
            duration = Dia27.exerciseSeconds;
            speechText=Dia27.exerciseTitle11;
        } else if (day28[0]) {

            title = Dia28.exerciseTitle10;
            description = Dia28.exerciseDesc10;
            gifUrl = Dia28.exerciseGifUrl10;
            videoUrl=Dia28.exerciseVideoUrl10;
            duration = Dia28.exerciseSeconds;
            speechText=Dia28.exerciseTitle11;

        }

        TextView titleText = rootView.findViewById(R.id.titulo);
        titleText.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from gifUrl into the GifImageView asynchronously; its start and stop
        // calls are driven by the buttons and the lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies for the anonymous click listener; they keep the values picked above when
        // this view was built.
        final String titleValue=title;
        final String descriptionValue=description;
        final String gifValue= gifUrl;
        final String videoValue=videoUrl;



        ImageView Tool=rootView.findViewById(R.id.ejer10);
        Tool.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 raw pixels on the existing layout params, not density-scaled
        // units.
        Tool.getLayoutParams().height = 100;
        LinearLayout Info=rootView.findViewById(R.id.info);

        // Opening the detail screen sets paused, so the running countdown cancels on its next
        // tick; when the user returns, time resumes only through the continue button.
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent iOpen = new Intent(getContext(), DetailActCls.class);
                iOpen.putExtra("titulo", titleValue);
                iOpen.putExtra("desc", descriptionValue);
                iOpen.putExtra("gif", gifValue);
                iOpen.putExtra("video", videoValue);
                startActivity(iOpen);
            }


        });

//STARTING TO COUNTDOWN!


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric or null duration makes parseInt throw here; e.g. "30" gives 30 and a first
        // countdown of 30000 ms.
        durationSeconds = Integer.parseInt(duration);
        ImageView contbtn = rootView.findViewById(R.id.continuar);
        contbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before building the new timer, so its first tick does not
                // cancel it.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Restarts from the saved time instead of the full length; e.g. paused with 12400
                // ms left gives a new 12400 ms timer that still ticks every 100 ms.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Stopping is done here by the timer itself: pause, back, next, the info
                        // screen and onPause only set flags.
                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }

                        long secondsRemaining = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsRemaining));
                        // Divides by durationSeconds * 10 so the bar shows the percent of the full
                        // length still left; e.g. with 30 s, 15000 / 300 = 50 and the start value
                        // 30000 / 300 = 100. A durationSeconds of 0 makes this integer division
                        // throw.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so a later pause can resume from within about 100 ms
                        // of where it stopped.
                        remainingMillis = millisUntilFinished;


                    }

                    @Override
                    public void onFinish() {

                        // A countdown that ends after a pause or skip neither beeps nor changes
                        // the screen.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Cancels the older timer so two timers never drive the same text and bar at once.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // The "voz" setting defaults to on; speaker already exists by the time any click
                // can arrive, because it is created before onCreateView returns.
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.sn_weiter);
                    speaker.speak(schoen);

                }
            }
        });
        ImageView playbtn = rootView.findViewById(R.id.pausa);
        // Pause only stops the gif, speaks the cue and sets the flag; remainingMillis keeps the
        // last tick's value for the continue button.
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.sn_pause);
                    speaker.speak(schoen);

                }

                paused = true;
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the current timer neither updates the views nor triggers
                // onTimerFinished after this fragment is replaced.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.pausa);
                    // The current title is appended straight to the pausa string with no separator
                    // added here.
                    schoen = schoen + title;
                    speaker.speak(schoen);
                }

                // Going back swaps in PauseExerciseFragment, while going forward and finishing
                // both swap in ExercisePauseFragment.
                PauseExerciseFragment fragment_pause = new PauseExerciseFragment();
                replaceFragment(fragment_pause);

            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String schoen = getResources().getString(R.string.pausa);
                    // Moving forward announces speechText, the same text spoken when the countdown
                    // finishes.
                    schoen = schoen + speechText;
                    speaker.speak(schoen);
                }


                ExercisePauseFragment fragment_pause = new ExercisePauseFragment();
                replaceFragment(fragment_pause);

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the falling percentage drains from the other
        // side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Created after the click listeners are registered; the handlers read the field when
        // clicked, not when registered.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // First countdown for the full length; later countdowns come only from the continue
        // button.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    this.cancel();
                    return;
                }

                long secondsRemaining = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secondsRemaining));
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
        // Normally null on first creation; if the view is rebuilt in the same instance, the
        // previous timer is cancelled first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return rootView;
    }



    /**
     * Runs only from a timer's onFinish while neither flag is set. Progress is forced to 0 because
     * the last tick may have left a small positive value.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        // The "pito" setting, default on, controls the beep; voice uses "voz", default on, and
        // speaks pausa followed by speechText.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String saw = getResources().getString(R.string.pausa);
            saw = saw + speechText;
            speaker.speak(saw);
        }
        // Finishing takes the same path as the next button, minus the flag changes.
        ExercisePauseFragment fragment_pause = new ExercisePauseFragment();
        replaceFragment(fragment_pause);
    }


    /**
     * Sets paused so the running timer cancels on its next tick while the fragment is not active.
     * Nothing clears the flag automatically, so counting resumes only when continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused= true;

    }


    /**
     * Restarts only the gif animation; the countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }

    /**
     * Stops the gif animation whenever the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }


    /**
     * Replaces whatever is in the content_main container of the parent fragment manager. No
     * back-stack entry is added, so system back does not return to this exercise, and commit runs
     * the swap asynchronously rather than immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragTransaction = getParentFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.content_main, fragment);
        fragTransaction.commit();
    }


}
