/*
 * Runs one timed exercise step of a 28-day plan. onCreateView reads the day flags stored under
 * "EstPlan4" and copies the matching day's title, description, GIF and video addresses,
 * next-exercise title and duration into fields. It then starts a countdown that drives a text
 * counter and a progress bar. The pause, continue, info, left and right buttons and the lifecycle
 * callbacks share the paused, skipping and remainingMillis fields, and the timer checks the flags
 * on every tick to cancel itself. When the countdown ends unpaused, the fragment plays the
 * optional alert, optionally speaks the next exercise, and replaces itself with a rest fragment in
 * content_main.
 */
package app.exercise31;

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

import app.pause12.ExercisePauseFragment5;
import app.pause12.PauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Holds the view references, preferences and timer state for one exercise screen. The timer
 * callbacks and button listeners all read and write the same flag fields, so their meaning must
 * stay consistent across every one of them.
 */
public class ExerciseFragment6 extends Fragment {
    /**
     * Static, so this value is shared by every instance of the class and carries over from one
     * fragment to the next. It holds the duration as text, and onCreateView parses it into
     * durationSeconds.
     */
    public static String exerciseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Whole-second length of the exercise. It also scales the progress calculation, so it must be
     * non-zero while the timer runs, because the long division by durationSeconds * 10 throws
     * ArithmeticException on zero.
     */
    private int durationSeconds;
    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer sees it at
     * its next tick and cancels itself, and it stops onFinish from navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons before they replace the fragment, so a pending timer
     * cannot run onTimerFinished and replace the fragment a second time.
     */
    private boolean skipping = false;
    /**
     * Last millisecond count recorded by an unpaused tick. The continue button rebuilds the timer
     * from it, so time spent paused is not counted. It starts at 0 and only ticks update it.
     */
    private long remainingMillis = 0;

    /**
     * Filled from the selected day's class. spokenText holds that day's following exercise title,
     * which is announced when moving on to the next step.
     */
    String title, description, gifUrl, videoUrl, spokenText;

    /**
     * Picks the content before any view is filled, then attaches the listeners, and creates the
     * speaker and the first timer last, just before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Mode 0 is Context.MODE_PRIVATE. This file holds the per-day flags that pick the
        // exercise.
        final SharedPreferences settings1 = getActivity().getSharedPreferences("EstPlan4", 0);
      
        // Only the first day defaults to true, so with no stored flags the first day's content is
        // shown. With dia01 stored false and dia02 true, for example, the Dia02 branch below is
        // taken.
        final boolean[] dia01 = {settings1.getBoolean("dia01", true)};
        final boolean[] dia02 = {settings1.getBoolean("dia02", false)};
        final boolean[] dia03 = {settings1.getBoolean("dia03", false)};
        final boolean[] dia04 = {settings1.getBoolean("dia04", false)};
        final boolean[] dia05 = {settings1.getBoolean("dia05", false)};
        final boolean[] dia06 = {settings1.getBoolean("dia06", false)};
        final boolean[] dia07 = {settings1.getBoolean("dia07", false)};
        final boolean[] dia08 = {settings1.getBoolean("dia08", false)};
        final boolean[] dia09 = {settings1.getBoolean("dia09", false)};
        final boolean[] dia10 = {settings1.getBoolean("dia10", false)};
        final boolean[] dia11 = {settings1.getBoolean("dia11", false)};
        final boolean[] dia12 = {settings1.getBoolean("dia12", false)};
        final boolean[] dia13 = {settings1.getBoolean("dia13", false)};
        final boolean[] dia14 = {settings1.getBoolean("dia14", false)};
        final boolean[] dia15 = {settings1.getBoolean("dia15", false)};
        final boolean[] dia16 = {settings1.getBoolean("dia16", false)};
        final boolean[] dia17 = {settings1.getBoolean("dia17", false)};
        final boolean[] dia18 = {settings1.getBoolean("dia18", false)};
        final boolean[] dia19 = {settings1.getBoolean("dia19", false)};
        final boolean[] dia20 = {settings1.getBoolean("dia20", false)};
        final boolean[] dia21 = {settings1.getBoolean("dia21", false)};
        final boolean[] dia22 = {settings1.getBoolean("dia22", false)};
        final boolean[] dia23 = {settings1.getBoolean("dia23", false)};
        final boolean[] dia24 = {settings1.getBoolean("dia24", false)};
        final boolean[] dia25 = {settings1.getBoolean("dia25", false)};
        final boolean[] dia26 = {settings1.getBoolean("dia26", false)};
        final boolean[] dia27 = {settings1.getBoolean("dia27", false)};
        final boolean[] dia28 = {settings1.getBoolean("dia28", false)};
        
        // The first day still marked as pending decides which exercise is shown
        if(dia01[0]){
            // Each branch copies the second exercise of its day into the screen fields. The source
            // field names differ from day to day, so each day class needs its own branch that uses
            // its own names.
            title = Dia01.exercise2Title;
            description = Dia01.exercise2Desc;
            gifUrl = Dia01.exercise2Gif;
            videoUrl = Dia01.exercise2Video;
            // Takes the third exercise's title, not the second's, so the announcement made when
            // leaving this step names what comes next.
            spokenText = Dia01.exercise3Title;
            exerciseSeconds = Dia01.exerciseSeconds;
        }
        else if(dia02[0]){
            title = Dia02.exercise02Title;
            description = Dia02.exercise02Desc;
            gifUrl = Dia02.exercise02Gif;
            videoUrl = Dia02.exercise02Video;
            spokenText = Dia02.exercise03Title;
            exerciseSeconds = Dia02.exerciseSeconds;
        }
        else if(dia03[0]){
            title = Dia03.title02;
            description = Dia03.desc02;
            gifUrl = Dia03.gif02;
            videoUrl = Dia03.video02;
            spokenText = Dia03.title03;
            exerciseSeconds = Dia03.exerciseSeconds;
        }
        else if(dia04[0]){
            title = Dia04.exerciseTitle02;
            description = Dia04.exerciseDesc02;
            gifUrl = Dia04.exerciseGif02;
            videoUrl = Dia04.exerciseVideo02;
            spokenText = Dia04.exerciseTitle03;
            exerciseSeconds = Dia04.exerciseSeconds;
        }
        else if(dia05[0]){
            title = Dia05.title2;
            description = Dia05.desc2;
            gifUrl = Dia05.gif2;
            videoUrl = Dia05.video2;
            spokenText = Dia05.title3;
            exerciseSeconds = Dia05.secsExercise;
        }
        else if(dia06[0]){
            title = Dia06.titleEx2;
            description = Dia06.descEx2;
            gifUrl = Dia06.gifEx2;
            videoUrl = Dia06.videoEx2;
            spokenText = Dia06.titleEx3;
            exerciseSeconds = Dia06.exerciseSeconds;
        }
        else if(dia07[0]){
            title = Dia07.title02;
            description = Dia07.desc02;
            gifUrl = Dia07.gif02;
            videoUrl = Dia07.video02;
            spokenText = Dia07.title03;
            exerciseSeconds = Dia07.exerciseSeconds;
        }
        else if(dia08[0]){
            title = Dia08.title02;
            description = Dia08.desc02;
            gifUrl = Dia08.gif02;
            videoUrl = Dia08.video02;
            spokenText = Dia08.title03;
            exerciseSeconds = Dia08.timeExercise;
        }
        else if(dia09[0]){
            title = Dia09.title02;
            description = Dia09.desc02;
            gifUrl = Dia09.gif02;
            videoUrl = Dia09.video02;
            spokenText = Dia09.title03;
            exerciseSeconds = Dia09.exerciseSeconds;
        }
        else if(dia10[0]){
            title = Dia10.exercise02Title;
            description = Dia10.exercise02Desc;
            gifUrl = Dia10.exercise02Gif;
            videoUrl = Dia10.exercise02Video;
            spokenText = Dia10.exercise03Title;
            exerciseSeconds = Dia10.exerciseSeconds;
        }
        else if(dia11[0]){
            title = Dia11.title2;
            description = Dia11.desc2;
            gifUrl = Dia11.gif2Url;
            videoUrl = Dia11.video2Url;
            spokenText = Dia11.title3;
            exerciseSeconds = Dia11.secs20;
        }
        else if(dia12[0]){
            title = Dia12.ex2Title;
            description = Dia12.ex2Desc;
            gifUrl = Dia12.ex2Gif;
            videoUrl = Dia12.ex2Video;
            spokenText = Dia12.ex3Title;
            exerciseSeconds = Dia12.exerciseSeconds;
        }
        else if(dia13[0]){
            title = Dia13.title02;
            description = Dia13.desc02;
            gifUrl = Dia13.gif02;
            videoUrl = Dia13.video02;
            spokenText = Dia13.title03;
            exerciseSeconds = Dia13.exerciseSeconds;
        }
        else if(dia14[0]){
            title = Dia14.exerciseTitle2;
            description = Dia14.exerciseDesc2;
            gifUrl = Dia14.exerciseGif2;
            videoUrl = Dia14.exerciseVideo2;
            spokenText = Dia14.exerciseTitle3;
            exerciseSeconds = Dia14.exerciseSeconds;
        }
        else if(dia15[0]){
            title = Dia15.exerciseTitle2;
            description = Dia15.exerciseDesc2;
            gifUrl = Dia15.exerciseGif2;
            videoUrl = Dia15.exerciseVideo2;
            spokenText = Dia15.exerciseTitle3;
            exerciseSeconds = Dia15.exerciseSeconds;
        }
        else if(dia16[0]){
            title = Dia16.exerciseTitle2;
            description = Dia16.exerciseDesc2;
            gifUrl = Dia16.exerciseGif2;
            videoUrl = Dia16.exerciseVideo2;
            spokenText = Dia16.exerciseTitle3;
            exerciseSeconds = Dia16.exerciseTimeSecs;
        }
        else if(dia17[0]){
            title = Dia17.exerciseTitle02;
            description = Dia17.exerciseDesc02;
            gifUrl = Dia17.gifUrl02;
            videoUrl = Dia17.videoUrl02;
            spokenText = Dia17.exerciseTitle03;
            exerciseSeconds = Dia17.exerciseSeconds;
        }
        else if(dia18[0]){
            title = Dia18.exerciseTitle2;
            description = Dia18.exerciseDesc2;
            gifUrl = Dia18.exerciseGif2;
            videoUrl = Dia18.exerciseVideo2;
            spokenText = Dia18.exerciseTitle3;
            exerciseSeconds = Dia18.exerciseSeconds;
        }
        else if(dia19[0]){
            title = Dia19.title02;
            description = Dia19.desc02;
            gifUrl = Dia19.gif02;
            videoUrl = Dia19.video02;
            spokenText = Dia19.title03;
            exerciseSeconds = Dia19.exerciseSeconds;
        }
        else if(dia20[0]){
            title = Dia20.exerciseTitle2;
            description = Dia20.exerciseDesc2;
            gifUrl = Dia20.exerciseGif2;
            videoUrl = Dia20.exerciseVideo2;
            spokenText = Dia20.exerciseTitle3;
            exerciseSeconds = Dia20.exerciseSecs;
        }
        else if(dia21[0]){
            title = Dia21.exercise02Title;
            description = Dia21.exercise02Desc;
            gifUrl = Dia21.exercise02Gif;
            videoUrl = Dia21.exercise02Video;
            spokenText = Dia21.exercise03Title;
            exerciseSeconds = Dia21.exerciseSeconds;
        }
        else if(dia22[0]){
            title = Dia22.exerciseTitle02;
            description = Dia22.exerciseDesc02;
            gifUrl = Dia22.exerciseGifUrl02;
            videoUrl = Dia22.exerciseVideoId02;
            spokenText = Dia22.exerciseTitle03;
            exerciseSeconds = Dia22.exerciseSeconds;
        }
        else if(dia23[0]){
            title = Dia23.exerciseTitle2;
            description = Dia23.exerciseDesc2;
            gifUrl = Dia23.exerciseGif2;
            videoUrl = Dia23.exerciseVideo2;
            spokenText = Dia23.exerciseTitle3;
            exerciseSeconds = Dia23.exerciseSeconds;
        }
        else if(dia24[0]){
            title = Dia24.exerciseTitle02;
            description = Dia24.exerciseDesc02;
            gifUrl = Dia24.exerciseGif02;
            videoUrl = Dia24.exerciseVideo02;
            spokenText = Dia24.exerciseTitle03;
            exerciseSeconds = Dia24.exerciseSeconds;
        }
        else if(dia25[0]){
            title = Dia25.exerciseTitle2;
            description = Dia25.exerciseDesc2;
            gifUrl = Dia25.exerciseGif2;
            videoUrl = Dia25.exerciseVideo2;
            spokenText = Dia25.exerciseTitle3;
            exerciseSeconds = Dia25.exerciseSeconds;
        }
        else if(dia26[0]){
            title = Dia26.exerciseTitle2;
            description = Dia26.exerciseDesc2;
            gifUrl = Dia26.exerciseGif2;
            videoUrl = Dia26.exerciseVideo2;
            spokenText = Dia26.exerciseTitle3;
            exerciseSeconds = Dia26.exerciseSeconds;
        }
        else if(dia27[0]){
            title = Dia27.titleEx02;
            description = Dia27.descEx02;
            gifUrl = Dia27.gifEx02;
            videoUrl = Dia27.videoEx02;
            spokenText = Dia27.titleEx03;
            exerciseSeconds = Dia27.exerciseSeconds;
        }
        else if(dia28[0]){
            title = Dia28.ejer2;
            description = Dia28.desc2;
            gifUrl = Dia28.gif2;
            videoUrl = Dia28.video2;
            spokenText = Dia28.ejer3;
            exerciseSeconds = Dia28.duracion;
        }
            
        // These strings were set by the chosen branch. If no branch ran, title and the other
        // instance strings are still null at this point.
        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);
        
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the image from gifUrl asynchronously into the GIF view. The startAnimation
        // and stopAnimation calls elsewhere control the view's animation, not the loading.
        Glide.with(this).load(gifUrl).into(gifView);
        
        // The info listener captures these final copies, so the detail screen receives the values
        // picked by the branch above.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        ImageView item2 = view.findViewById(R.id.ejer2);
        item2.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp. It is changed before the view is returned, so
        // no explicit relayout is requested.
        item2.getLayoutParams().height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise. The GIF stops, and the paused
                // flag makes the timer cancel at its next tick, leaving remainingMillis at the
                // last ticked value for the continue button.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" keys are read from the default preferences at each use with a
        // default of true. Announcements and the alert sound therefore stay enabled unless those
        // keys are stored as false.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // exerciseSeconds holds the value from the branch above, read as whole seconds. Being static,
        // it keeps the previous fragment's value when no day flag is true, and parseInt throws if
        // the text is not a plain integer.
        durationSeconds = Integer.parseInt(exerciseSeconds); // Get the duration for max progress
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from remainingMillis rather than the full duration. For a 30 s exercise
                // paused at 12 400 ms remaining, the new timer runs for 12 400 ms and the bar
                // continues from 41.
                gifView.startAnimation();

                // Both flags are cleared before the new timer starts, because a true value would
                // make its first tick cancel it again.
                paused = false;
                skipping = false;
                long timerDuration = remainingMillis;

                // Cancelling the old timer first keeps only one countdown ticking. Pressing
                // continue while a timer is already running therefore does not start a second
                // countdown updating the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths: millisUntilFinished
                            // divided by durationSeconds * 10. With 30 s the divisor is 300, so 15
                            // 000 ms left gives 50 and 30 000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel(); // Cancel the timer if paused or skipping
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    // This local spokenText hides the field of the same name. The phrase spoken
                    // here is the resume text from resources, not the next exercise title.
                    String spokenText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(spokenText);
                }
            }
        });

        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only sets the flag, and the timer is cancelled by its own next tick.
                // remainingMillis keeps the value from the last tick before the flag was seen,
                // because a tick that sees the flag does not update it.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_pause);
                    speaker.speak(spokenText);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the timer neither updates
                // views nor runs onTimerFinished after the switch.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    // The left button announces the current exercise's title and opens
                    // PauseFragment3. The right button and the end of the timer announce the
                    // following exercise and open ExercisePauseFragment5.
                    String spokenText = getResources().getString(R.string.pausa) + title;
                    speaker.speak(spokenText);
                }

                replaceFragment(new PauseFragment3());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    // The field must be qualified because the local declared on this line has the
                    // same name and is already in scope inside its own initializer. An unqualified
                    // name would refer to that local.
                    String spokenText = getResources().getString(R.string.pausa) + ExerciseFragment6.this.spokenText;
                    speaker.speak(spokenText);
                }
                replaceFragment(new ExercisePauseFragment5());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite side, so it shrinks toward that
        // side as the remaining share falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The speaker is created before the view is returned, so it exists before any button can
        // be pressed. The timer-finish path uses it as well.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first run starts from the full duration, so 30 seconds becomes 30 000 ms. The
        // product is computed in int and then widened to long.
        long timerDuration = durationSeconds * 1000; // Convert to milliseconds
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Integer division truncates, so 29 950 ms shows 29 and the last partial
                    // second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Convert milliseconds to seconds
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Save the remaining time
                } else {
                    cancel(); // Cancel the timer if paused or skipping
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // Reached only when the countdown runs out with both flags false. A paused or
                // skipped timer returns early, so only one path replaces this fragment.
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Ends the exercise by emptying the bar, then plays the alert and announces the next exercise
     * according to "pito" and "voz", and finally moves to the rest screen. Speech is requested
     * before the replace, so getResources is called while this fragment is still shown.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0); // Set to 0 when time is up
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String spokenText = getResources().getString(R.string.pausa) + ExerciseFragment6.this.spokenText;
            speaker.speak(spokenText);
        }
        replaceFragment(new ExercisePauseFragment5());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Nothing in onStart clears this flag, so after the fragment returns the countdown stays
        // stopped until the continue button rebuilds the timer.
        paused = true; // Pause the timer when the fragment is paused
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation when the fragment becomes visible again. The countdown
        // is not restarted here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping in onStop as well as in onPause keeps the animation stopped whenever the
        // fragment is not visible.
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in content_main through the parent fragment manager. commit
     * schedules the change rather than running it immediately, and without an addToBackStack call
     * this transaction is not recorded on the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
