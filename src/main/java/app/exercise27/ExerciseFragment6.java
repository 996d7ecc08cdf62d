/*
 * Runs one timed exercise step of a 28-day plan: it reads per-day flags from the "EstPlan3"
 * preferences, takes the first day whose flag is true and copies that day's title, description,
 * GIF, video, next-step title and seconds into fields. onCreateView binds those values to the
 * layout, wires the info, resume, pause, back and forward buttons, then starts a countdown. The
 * countdown and the buttons share the paused and navigating flags: any handler that sets either
 * flag makes the running timer cancel itself on its next tick, and only the resume button builds a
 * new timer from remainingMillis. When the countdown ends unpaused, onExerciseFinished optionally
 * beeps and speaks, then swaps in ExercisePauseFragment5 through showFragment.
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

import app.pause11.ExercisePauseFragment4;
import app.pause11.ExercisePauseFragment5;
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

import com.bumptech.glide.Glide;

/**
 * Lifecycle hooks keep the GIF animation in step with visibility, but only the resume button
 * restarts the countdown after onPause.
 */
public class ExerciseFragment6 extends Fragment {

    /**
     * Assigned in onCreateView before any lifecycle hook that calls stopAnimation or
     * startAnimation on it.
     */
    private GifImageView gifView;
    /**
     * Written on every live tick with the whole seconds left, truncated, so 29950 ms shows "29".
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "pito" and "voz" keys, both treated as true when
     * absent.
     */
    private SharedPreferences preferences;

    /**
     * Created and initialised in onCreateView after the click listeners are set, but before the
     * view is returned, so it exists by the time any listener or timer callback runs.
     */
    private SpeechHelper speaker = null;

    /**
     * Set by the info, pause, back and forward handlers and by onPause; both timer callbacks check
     * it, and onTick cancels the timer when it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the back and forward handlers and cleared by resume; like paused, it stops a
     * late onFinish from also replacing the fragment.
     */
    private boolean navigating = false;
    /**
     * Holds the millisUntilFinished of the last tick that ran while unpaused, starting at 0; the
     * resume handler builds its new timer from this value.
     */
    private long remainingMillis = 0;
    /**
     * Parsed once from durationText and used both for the start length and as the divisor of the
     * progress calculation, so it must be positive.
     */
    private int durationSeconds;
    /**
     * Title of the following step, spoken after the pausa string when the step ends or the user
     * skips forward.
     */
    String instruction;
    String title, description ,gifUrl,videoUrl;
    /**
     * Static, so it is shared by all instances; if no day flag is true in onCreateView it keeps
     * whatever an earlier instance stored.
     */
    public static String durationText;


    /**
     * Called only from a timer's onFinish after the paused and navigating flags were found false,
     * so it runs at most once per unpaused countdown.
     */
    private void onExerciseFinished() {

        // Resets the bar explicitly, since the last tick may have left it slightly above zero.
        progressBar.setProgress(0);

        // Beep and speech are independent: either, both or neither can happen depending on the two
        // preference keys.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            speaker.speak(pause + instruction);
        }

        // Same destination as the forward button, so finishing naturally and skipping forward both
        // land on ExercisePauseFragment5.
        showFragment(new ExercisePauseFragment5());

    }

    /**
     * Chooses the day, fills the view and starts the first countdown; the order matters because
     * the timer callbacks use timerText, progressBar and preferences, all of which are assigned
     * before timer.start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View exerciseView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Day flags live in a separate private preference file from the sound and speech settings
        // read later.
        SharedPreferences settings = this.getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so with an empty "EstPlan3" file the chain below picks day
        // 1.
        boolean[] isMonday1 = {settings.getBoolean("dia01", true)};
        boolean[] isWednesdayFriday = {settings.getBoolean("dia02", false)};
        boolean[] isTuesdayThursday = {settings.getBoolean("dia03", false)};
        boolean[] isMonday2 = {settings.getBoolean("dia04", false)};
        boolean[] isWednesdayFriday2 = {settings.getBoolean("dia05", false)};
        boolean[] isTuesdayThursday2 = {settings.getBoolean("dia06", false)};
        boolean[] isMonday3 = {settings.getBoolean("dia07", false)};
        boolean[] isWednesdayFriday3 = {settings.getBoolean("dia08", false)};
        boolean[] isTuesdayThursday3 = {settings.getBoolean("dia09", false)};
        boolean[] isMonday4 = {settings.getBoolean("dia10", false)};
        boolean[] isWednesdayFriday4 = {settings.getBoolean("dia11", false)};
        boolean[] isTuesdayThursday4 = {settings.getBoolean("dia12", false)};
        boolean[] isSaturday = {settings.getBoolean("dia13", false)};
        boolean[] isSunday = {settings.getBoolean("dia14", false)};
        boolean[] isMonday5 = {settings.getBoolean("dia15", false)};
        boolean[] isWednesdayFriday5 = {settings.getBoolean("dia16", false)};
        boolean[] isTuesdayThursday5 = {settings.getBoolean("dia17", false)};
        boolean[] isMonday6 = {settings.getBoolean("dia18", false)};
        boolean[] isWednesdayFriday6 = {settings.getBoolean("dia19", false)};
        boolean[] isTuesdayThursday6 = {settings.getBoolean("dia20", false)};
        boolean[] isSaturday2 = {settings.getBoolean("dia21", false)};
        boolean[] isSunday2 = {settings.getBoolean("dia22", false)};
        boolean[] isMonday7 = {settings.getBoolean("dia23", false)};
        boolean[] isWednesdayFriday7 = {settings.getBoolean("dia24", false)};
        boolean[] isTuesdayThursday7 = {settings.getBoolean("dia25", false)};
        boolean[] isMonday8 = {settings.getBoolean("dia26", false)};
        boolean[] isWednesdayFriday8 = {settings.getBoolean("dia27", false)};
        boolean[] isTuesdayThursday8 = {settings.getBoolean("dia28", false)};

        // The chain takes the first true flag in order dia01 to dia28; if dia01 and dia05 are both
        // true, only day 1's values are used.
        if (isMonday1[0]) {
            title = Dia01.exerciseTitle4;
            description = Dia01.exerciseDesc4;
            gifUrl = Dia01.exerciseGif4;
            videoUrl = Dia01.exerciseVideo4;
            // Every branch pairs the day's fourth-entry fields with the fifth entry's title as the
            // next instruction.
            instruction = Dia01.exerciseTitle5;

            durationText = Dia01.exerciseSeconds;
        } else if (isWednesdayFriday[0]) {
            title = Dia02.title04;
            description = Dia02.desc04;
            gifUrl = Dia02.gif04;
            videoUrl = Dia02.video04;
            instruction = Dia02.title05;

            durationText = Dia02.secsPerExercise;
        } else if (isTuesdayThursday[0]) {
            title = Dia03.exerciseTitle4;
            description = Dia03.exerciseDesc4;
            gifUrl = Dia03.exerciseGif4;
            videoUrl = Dia03.exerciseVideo4;
            instruction = Dia03.exerciseTitle5;

            durationText = Dia03.exerciseSeconds;
        } else if (isMonday2[0]) {
            title = Dia04.exercise4Title;
            description = Dia04.exercise4Desc;
            gifUrl = Dia04.exercise4Gif;
            videoUrl = Dia04.exercise4Video;
            instruction = Dia04.exercise5Title;

            durationText = Dia04.exerciseSeconds;
        } else if (isWednesdayFriday2[0]) {
            title = Dia05.title04;
            description = Dia05.desc04Text;
            gifUrl = Dia05.gif04Url;
            videoUrl = Dia05.video04Url;
            instruction = Dia05.title05;

            durationText = Dia05.exerciseSeconds;
        } else if (isTuesdayThursday2[0]) {
            title = Dia06.exerciseTitle04;
            description = Dia06.exerciseDesc04;
            gifUrl = Dia06.exerciseGifUrl04;
            videoUrl = Dia06.exerciseVideoUrl04;
            instruction = Dia06.exerciseTitle05;

            durationText = Dia06.exerciseSeconds;
        } else if (isMonday3[0]) {
            title = Dia07.exerciseTitle4;
            description = Dia07.exerciseDesc4;
            gifUrl = Dia07.exerciseGif4;
            videoUrl = Dia07.exerciseVideo4;
            instruction = Dia07.exerciseTitle5;

            durationText = Dia07.exerciseSecs;
        } else if (isWednesdayFriday3[0]) {
            title = Dia08.title4;
            description = Dia08.description4;
            gifUrl = Dia08.gifName4;
            videoUrl = Dia08.videoName4;
            instruction = Dia08.title5;

            durationText = Dia08.restTimeEx;
        } else if (isTuesdayThursday3[0]) {
            title = Dia09.exercise04Title;
            description = Dia09.exercise04Desc;
            gifUrl = Dia09.exercise04Gif;
            videoUrl = Dia09.exercise04Video;
            instruction = Dia09.exercise05Title;

            durationText = Dia09.exerciseSeconds;
        } else if (isMonday4[0]) {
            title = Dia10.title4;
            description = Dia10.desc4;
            gifUrl = Dia10.gif4;
            videoUrl = Dia10.video4;
            instruction = Dia10.title5;

            durationText = Dia10.exerciseSeconds;
        } else if (isWednesdayFriday4[0]) {
            title = Dia11.title04;
            description = Dia11.desc04;
            gifUrl = Dia11.gifPath04;
            videoUrl = Dia11.video04;
            instruction = Dia11.title05;

            durationText = Dia11.exerciseSeconds;
        } else if (isTuesdayThursday4[0]) {
            title = Dia12.exerciseTitle4;
            description = Dia12.exerciseDesc4;
            gifUrl = Dia12.exerciseGif4;
            videoUrl = Dia12.exerciseVideo4;
            instruction = Dia12.exerciseTitle5;

            durationText = Dia12.exerciseSeconds;
        } else if (isSaturday[0]) {
            title = Dia13.ex04Title;
            description = Dia13.ex04Desc;
            gifUrl = Dia13.ex04Gif;
            videoUrl = Dia13.ex04Video;
            instruction = Dia13.ex05Title;

            durationText = Dia13.exerciseSeconds;
        } else if (isSunday[0]) {
            title = Dia14.ex4Title;
            description = Dia14.ex4Desc;
            gifUrl = Dia14.ex4Gif;
            videoUrl = Dia14.ex4Video;
            instruction = Dia14.ex5Title;

            durationText = Dia14.exerciseSeconds;
        } else if (isMonday5[0]) {
            title = Dia15.title4;
            description = Dia15.desc4;
            gifUrl = Dia15.gif4;
            videoUrl = Dia15.video4;
            instruction = Dia15.title5;

            durationText = Dia15.exerciseSeconds;
        } else if (isWednesdayFriday5[0]) {
            title = Dia16.title4;
            description = Dia16.desc4;
            gifUrl = Dia16.gif4;
            videoUrl = Dia16.video4;
            instruction = Dia16.title5;

            durationText = Dia16.exerciseSeconds;
        } else if (isTuesdayThursday5[0]) {
            title = Dia17.exercise04Title;
            description = Dia17.exercise04Desc;
            gifUrl = Dia17.exercise04Gif;
            videoUrl = Dia17.exercise04Video;
            instruction = Dia17.exercise05Title;

            durationText = Dia17.exerciseSeconds;

        } else if (isMonday6[0]) {
            title = Dia18.exercise4Title;
            description = Dia18.exercise4Desc;
            gifUrl = Dia18.exercise4Gif;
            videoUrl = Dia18.exercise4Video;
            instruction = Dia18.exercise5Title;

            durationText = Dia18.exerciseSeconds;

        } else if (isWednesdayFriday6[0]) {
            title = Dia19.title4;
            description = Dia19.desc4;
            gifUrl = Dia19.gifUrl4;
            videoUrl = Dia19.videoKey4;
            instruction = Dia19.title5;

            durationText = Dia19.exerciseSecs;
        }
        else if (isTuesdayThursday6[0]) {
            title = Dia20.exerciseTitle4;
            description = Dia20.exerciseDesc4;
            gifUrl = Dia20.exerciseGif4;
            videoUrl = Dia20.exerciseVideo4;
            instruction = Dia20.exerciseTitle5;

            durationText = Dia20.exerciseSeconds;

        } else if (isSaturday2[0]) {
            title = Dia21.exerciseTitle04;
            description = Dia21.exerciseDesc04;
            gifUrl = Dia21.exerciseGif04;
            videoUrl = Dia21.exerciseVideo04;
            instruction = Dia21.exerciseTitle05;

            durationText = Dia21.exerciseDurationSecs;

        } else if (isSunday2[0]) {
            title = Dia22.exercise4Title;
            description = Dia22.exercise4Desc;
            gifUrl = Dia22.exercise4Gif;
            videoUrl = Dia22.exercise4Video;
            instruction = Dia22.exercise5Title;

            durationText = Dia22.exerciseSeconds;

        }
        else if (isMonday7[0]) {
            title = Dia23.exercise4Title;
            description = Dia23.exercise4Description;
            gifUrl = Dia23.exercise4Gif;
            videoUrl = Dia23.exercise4Video;
            instruction = Dia23.exercise5Title;

            durationText = Dia23.exerciseSeconds;

        } else if (isWednesdayFriday7[0]) {
            title = Dia24.ex4Title4;
            description = Dia24.ex4Desc4;
            gifUrl = Dia24.ex4Gif4;
            videoUrl = Dia24.ex4Video4;
            instruction = Dia24.ex5Title5;

            durationText = Dia24.exSeconds1;

        }
        else if (isTuesdayThursday7[0]) {
            title = Dia25.exerciseTitle04;
            description = Dia25.exerciseDesc04;
            gifUrl = Dia25.exerciseGif04;
            videoUrl = Dia25.exerciseVideo04;
            instruction = Dia25.exerciseTitle05;

            durationText = Dia25.workSeconds;

        }
        else if (isMonday8[0]) {
            title = Dia26.exercise4Title;
            description = Dia26.exercise4Desc;
            gifUrl = Dia26.exercise4Gif;
            videoUrl = Dia26.exercise4Video;
            instruction = Dia26.exercise5Title;

            durationText = Dia26.exerciseSeconds;


        }
        else if (isWednesdayFriday8[0]) {
            title = Dia27.exerciseTitle4;
            description = Dia27.exerciseDesc4;
            gifUrl = Dia27.gifUrl4;
            videoUrl = Dia27.videoUrl4;
            instruction = Dia27.exerciseTitle5;

            durationText = Dia27.exerciseSeconds;


        }
        else if (isTuesdayThursday8[0]) {
            title = Dia28.exerciseTitle4;
            description = Dia28.exerciseDesc4;
            gifUrl = Dia28.exerciseGifUrl4;
            videoUrl = Dia28.exerciseVideoUrl4;
            instruction = Dia28.exerciseTitle5;

            durationText = Dia28.exerciseSeconds;


        }

        TextView titletext = exerciseView.findViewById(R.id.titulo);
        titletext.setText(title);
        gifView = exerciseView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously into the GifImageView.
        Glide.with(this).load(gifUrl).into(gifView);
        // Snapshots of the chosen values for the info listener, taken after the branch above so
        // the extras carry this step's data.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        //Exercise Image
        ImageView ejercicio = exerciseView.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // The layout params height is in pixels, so this fixes the icon at 100 px regardless of
        // screen density.
        ejercicio.getLayoutParams().height = 100;

        // Set an OnClickListener
        LinearLayout info = exerciseView.findViewById(R.id.info);

        // Opening the details screen sets paused, so the countdown cancels itself on its next tick
        // and waits for the resume button.
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;

            // DetailActCls receives the four values under the keys titulo, desc, gif and video.
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitle);
            intent.putExtra("desc", finalDescription);
            intent.putExtra("gif", finalGifUrl);
            intent.putExtra("video", finalVideoUrl);

            startActivity(intent);

        });

        // Must be assigned before any listener or timer callback runs, since all of them read the
        // "voz" or "pito" keys.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt needs durationText to be a decimal integer string and throws
        // NumberFormatException otherwise, including on null.
        durationSeconds = Integer.parseInt(durationText);

        ImageView continuar = exerciseView.findViewById(R.id.continuar);
        // Clears both flags first so the new timer's callbacks do not cancel it on their first
        // tick.
        continuar.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            navigating = false;
            // Recreate the timer with the remaining time
            if (timer != null) {
                // Cancelling any previous timer keeps two countdowns from updating the UI and
                // remainingMillis at once.
                timer.cancel();
            }
            // Length comes from remainingMillis, so a pause at 12400 ms resumes with 12400 ms
            // left; pressed before any tick has run, remainingMillis is still 0.
            timer = new TickCountdownTimer(remainingMillis, 100L) {

                @Override
                public void onFinish() {
                    // A countdown that ends after the user paused or navigated must not also
                    // advance to the next fragment.
                    if (paused || navigating) {
                        return;
                    }
                    onExerciseFinished();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // If the timer is paused or navigation is initiated, don't update the UI or remaining time
                    if (paused || navigating) {
                        // Cancelling from inside onTick is how pausing stops the timer; the pause
                        // handlers only flip the flag, so the stop takes effect within one 100 ms
                        // tick.
                        cancel();
                        return;
                    }

                    // Update the UI and remaining time
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of time left: with durationSeconds 30 the divisor is
                    // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so after a pause it holds the time of the last
                    // tick before the flag was seen.
                    remainingMillis = millisUntilFinished;  // update the remaining time

                }
            };
            timer.start();

            // The resume announcement runs after the timer starts, so speech does not delay the
            // countdown.
            if (preferences.getBoolean("voz", true)) {
                String weiter = getResources().getString(R.string.sn_weiter);
                speaker.speak(weiter);
            }
        });

        ImageView pausa = exerciseView.findViewById(R.id.pausa);

        // Only flags the pause; the running timer notices it on its next tick and cancels itself,
        // keeping remainingMillis for resume.
        pausa.setOnClickListener(v -> {
            gifView.stopAnimation();

            if (preferences.getBoolean("voz", true)) {
                String pause = getResources().getString(R.string.sn_pause);
                speaker.speak(pause);
            }
            // Set after the speech call, so the spoken prompt does not depend on the timer having
            // stopped.
            paused = true;
        });

        // back nav button click handler

        ImageView left = exerciseView.findViewById(R.id.left);

        // Setting navigating as well as paused ensures neither timer callback can fire
        // onExerciseFinished after this replacement.
        left.setOnClickListener(v -> {

            paused = true;
            navigating = true;

            if (preferences.getBoolean("voz", true)) {
                String pause = getResources().getString(R.string.pausa);
                // Speaks the current step's title, not instruction, because the back path returns
                // to ExercisePauseFragment4.
                speaker.speak(pause + title);
            }
            showFragment(new ExercisePauseFragment4());
        });

        // forward nav button click handler
        ImageView right = exerciseView.findViewById(R.id.right);

        // Same flag handling as the back button, but it announces and opens the next step's pause
        // screen.
        right.setOnClickListener(v -> {

            paused = true;
            navigating = true;

            if (preferences.getBoolean("voz", true)) {
                String pause = getResources().getString(R.string.pausa);
                speaker.speak(pause + instruction);
            }
            showFragment(new ExercisePauseFragment5());

        });

        // Assigned after the listeners but before timer.start, which is the first point at which
        // onTick can touch it.
        progressBar = exerciseView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction as progress
        // falls from 100 to 0.
        progressBar.setRotation(180);
        timerText = exerciseView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        // Speech is set up before the countdown starts, so it is ready when the first finish or
        // button handler calls speak.
        speaker.init(getContext());
        // The product is computed in int before widening to long, so 30 seconds gives 30000 ms.
        long millisUntilFinished = durationSeconds * 1000;

        // Guards against a timer left over on this instance from an earlier onCreateView.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, so the seconds text and progress bar update ten times per second.
        timer = new TickCountdownTimer(millisUntilFinished, 100L) {

            @Override
            public void onFinish() {
                // Same guard as the resumed timer: a paused or navigating step never advances on
                // its own.
                if (paused || navigating) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // If the timer is paused or navigation is initiated, don't update the UI or remaining time
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Update the UI and remaining time
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Same percentage formula as the resumed timer; durationSeconds of 0 would divide
                // by zero here.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Converted to Progress
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;  // update the remaining time

            }
        };
        // Starts immediately, so the countdown begins while the fragment is still being attached.
        timer.start();

        return exerciseView;
    }

    /**
     * Sets paused so the timer cancels itself; onStart later restarts only the GIF, and the
     * countdown stays stopped until the resume button is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pauses the GIF
        paused = true;
    }

    @Override
    public void onStart() {
        // Runs after onCreateView, so gifView is already assigned when animation resumes here.
        super.onStart();
        gifView.startAnimation(); // Resumes the GIF
    }

    @Override
    public void onStop() {
        // Stops only the animation; the paused flag was already set by onPause, which the
        // framework always calls before onStop.
        super.onStop();
        gifView.stopAnimation();  // Pauses the GIF
    }

    /**
     * Replaces whatever fills R.id.content_main in the parent fragment manager, which drops this
     * fragment and its view from that container.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, and the framework throws IllegalStateException if it is called
        // after the host has saved its state.
        transaction.commit();
    }
}
