/*
 * Runs one timed exercise step. When the view is created, it picks the active day of plan 4 from
 * the "EstPlan4" preferences, fills the title, animated image and detail link from that day's
 * static fields, and starts a countdown of that day's exercise length. The buttons, the lifecycle
 * callbacks and the countdown coordinate through the paused and navigating flags: any tick that
 * sees either flag cancels its timer, and a finish that sees either flag does nothing.
 * remainingMillis, written by each live tick, lets the start button rebuild a timer from where the
 * last one stopped. A finished countdown, or the right arrow, leads to ExercisePauseFragment9, and
 * the left arrow leads to ExercisePauseFragment8.
 */
package app.exercise31;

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

import app.pause12.ExercisePauseFragment8;
import app.pause12.ExercisePauseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

public class ExerciseFragment9 extends Fragment {

    /**
     * Assigned near the end of onCreateView, just before the first timer starts. Every tick writes
     * to these views, so they must be set before any timer runs.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Total exercise length in whole seconds, parsed from exerciseSeconds. The ticks divide by
     * seconds * 10, so a value of 0 would make that integer division throw ArithmeticException.
     */
    private int seconds;
    private GifImageView gifView;
    /**
     * Default shared preferences, read for the "voz" switch that gates speech and the "pito"
     * switch that gates the alert sound. Both count as on when unset. Set in onCreateView before
     * any listener or timer can read it.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreateView after the listeners are attached. That order works
     * because the listeners and timers only call it from click or timer callbacks, which come
     * later.
     */
    private SpeechHelper speaker = null;
    private boolean paused = false;     // If user click on Pause Button, i set "paused" to true
    /**
     * Only one countdown is kept. Both places that build a new one cancel the old one first, so
     * two timers do not write to the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons when leaving for another fragment, and cleared only by the start
     * button. Like paused, it makes the next tick cancel the timer and makes onFinish return
     * without moving on.
     */
    private boolean navigating = false;
    /**
     * Stays 0 until the first tick. Only ticks that run while neither flag is set write it, so
     * after a pause it holds the last value shown.
     */
    private long remainingMillis = 0L;  // variable para continuar el temporizador
    /**
     * Holds the exercise length as decimal text. onCreateView parses it with Integer.parseInt,
     * which throws NumberFormatException if it is null or not a plain integer.
     */
    public static String exerciseSeconds;
    /**
     * Filled by the day selection in onCreateView. voiceText is taken from a different field of
     * the same day class than title, and it is what gets spoken on the right arrow and when the
     * countdown ends.
     */
    String title, description, videoUrl, gifUrl, voiceText;

    /**
     * Swaps this fragment out of the content_main container through the parent fragment manager.
     * commit() schedules the transaction rather than running it at once. The transaction is not
     * added to the back stack, so Back does not reverse it.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, someFragment);
        transaction.commit();
    }

    /**
     * Called only from a timer's onFinish when neither flag is set. It empties the progress bar,
     * plays the alert if "pito" is on, and starts speaking the pausa string followed by voiceText
     * if "voz" is on. Only then does it replace this fragment with ExercisePauseFragment9.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) { AlertSound.playAlert(getContext()); }
        // Voice
        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            speaker.speak(pausa + voiceText);
        }
        replaceFragment(new ExercisePauseFragment9());
    }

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);
        //Chosing the Correct Plan and the Correct Day
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // Each day flag is read once into a one-element array. Only day 1 defaults to true, so
        // when nothing is stored under these keys the first day is chosen.
        boolean[] dia01 = {pref.getBoolean("dia01", true)};
        boolean[] dia02 = {pref.getBoolean("dia02", false)};
        boolean[] dia03 = {pref.getBoolean("dia03", false)};
        boolean[] dia04 = {pref.getBoolean("dia04", false)};
        boolean[] dia05 = {pref.getBoolean("dia05", false)};
        boolean[] dia06 = {pref.getBoolean("dia06", false)};
        boolean[] dia07 = {pref.getBoolean("dia07", false)};
        boolean[] dia08 = {pref.getBoolean("dia08", false)};
        boolean[] dia09 = {pref.getBoolean("dia09", false)};
        boolean[] dia10 = {pref.getBoolean("dia10", false)};
        boolean[] dia11 = {pref.getBoolean("dia11", false)};
        boolean[] dia12 = {pref.getBoolean("dia12", false)};
        boolean[] dia13 = {pref.getBoolean("dia13", false)};
        boolean[] dia14 = {pref.getBoolean("dia14", false)};
        boolean[] dia15 = {pref.getBoolean("dia15", false)};
        boolean[] dia16 = {pref.getBoolean("dia16", false)};
        boolean[] dia17 = {pref.getBoolean("dia17", false)};
        boolean[] dia18 = {pref.getBoolean("dia18", false)};
        boolean[] dia19 = {pref.getBoolean("dia19", false)};
        boolean[] dia20 = {pref.getBoolean("dia20", false)};
        boolean[] dia21 = {pref.getBoolean("dia21", false)};
        boolean[] dia22 = {pref.getBoolean("dia22", false)};
        boolean[] dia23 = {pref.getBoolean("dia23", false)};
        boolean[] dia24 = {pref.getBoolean("dia24", false)};
        boolean[] dia25 = {pref.getBoolean("dia25", false)};
        boolean[] dia26 = {pref.getBoolean("dia26", false)};
        boolean[] dia27 = {pref.getBoolean("dia27", false)};
        boolean[] dia28 = {pref.getBoolean("dia28", false)};
        // The first day whose flag is true wins, checked from 01 to 28. If several flags are true,
        // the lowest day is used. If none is true, the fields keep their earlier values and
        // exerciseSeconds keeps its static value.
        if (dia01[0]) { title = Dia01.exercise6Title; description = Dia01.exercise6Desc; gifUrl = Dia01.exercise6Gif; videoUrl = Dia01.exercise6Video; voiceText = Dia01.exercise7Title; exerciseSeconds = Dia01.exerciseSeconds; }
        else if (dia02[0]) { title = Dia02.exercise06Title; description = Dia02.exercise06Desc; gifUrl = Dia02.exercise06Gif; videoUrl = Dia02.exercise06Video; voiceText = Dia02.exercise07Title; exerciseSeconds = Dia02.exerciseSeconds; }
        else if (dia03[0]) { title = Dia03.title06; description = Dia03.desc06; gifUrl = Dia03.gif06; videoUrl = Dia03.video06; voiceText = Dia03.title07; exerciseSeconds = Dia03.exerciseSeconds; }
        else if (dia04[0]) { title = Dia04.exerciseTitle06; description = Dia04.exerciseDesc06; gifUrl = Dia04.exerciseGif06; videoUrl = Dia04.exerciseVideo06; voiceText = Dia04.exerciseTitle07; exerciseSeconds = Dia04.exerciseSeconds; }
        else if (dia05[0]) { title = Dia05.title6; description = Dia05.desc6; gifUrl = Dia05.gif6; videoUrl = Dia05.video6; voiceText = Dia05.title7; exerciseSeconds = Dia05.secsExercise; }
        else if (dia06[0]) { title = Dia06.titleEx6; description = Dia06.descEx6; gifUrl = Dia06.gifEx6; videoUrl = Dia06.videoEx6; voiceText = Dia06.titleEx7; exerciseSeconds = Dia06.exerciseSeconds; }
        else if (dia07[0]) { title = Dia07.title06; description = Dia07.desc06; gifUrl = Dia07.gif06; videoUrl = Dia07.video06; voiceText = Dia07.title07; exerciseSeconds = Dia07.exerciseSeconds; }
        else if (dia08[0]) { title = Dia08.title06; description = Dia08.desc06; gifUrl = Dia08.gif06; videoUrl = Dia08.video06; voiceText = Dia08.title07; exerciseSeconds = Dia08.timeExercise; }
        else if (dia09[0]) { title = Dia09.title06; description = Dia09.desc06; gifUrl = Dia09.gif06; videoUrl = Dia09.video06; voiceText = Dia09.title07; exerciseSeconds = Dia09.exerciseSeconds; }
        else if (dia10[0]) { title = Dia10.exercise06Title; description = Dia10.exercise06Desc; gifUrl = Dia10.exercise06Gif; videoUrl = Dia10.exercise06Video; voiceText = Dia10.exercise07Title; exerciseSeconds = Dia10.exerciseSeconds; }
        else if (dia11[0]) { title = Dia11.title6; description = Dia11.desc6; gifUrl = Dia11.gif6Url; videoUrl = Dia11.video6Url; voiceText = Dia11.title7; exerciseSeconds = Dia11.secs20; }
        else if (dia12[0]) { title = Dia12.ex6Title; description = Dia12.ex6Desc; gifUrl = Dia12.ex6Gif; videoUrl = Dia12.ex6Video; voiceText = Dia12.ex7Title; exerciseSeconds = Dia12.exerciseSeconds; }
        else if (dia13[0]) { title = Dia13.title06; description = Dia13.desc06; gifUrl = Dia13.gif06; videoUrl = Dia13.video06; voiceText = Dia13.title07; exerciseSeconds = Dia13.exerciseSeconds; }
        else if (dia14[0]) { title = Dia14.exerciseTitle6; description = Dia14.exerciseDesc6; gifUrl = Dia14.exerciseGif6; videoUrl = Dia14.exerciseVideo6; voiceText = Dia14.exerciseTitle7; exerciseSeconds = Dia14.exerciseSeconds; }
        else if (dia15[0]) { title = Dia15.exerciseTitle6; description = Dia15.exerciseDesc6; gifUrl = Dia15.exerciseGif6; videoUrl = Dia15.exerciseVideo6; voiceText = Dia15.exerciseTitle7; exerciseSeconds = Dia15.exerciseSeconds; }
        else if (dia16[0]) { title = Dia16.exerciseTitle6; description = Dia16.exerciseDesc6; gifUrl = Dia16.exerciseGif6; videoUrl = Dia16.exerciseVideo6; voiceText = Dia16.exerciseTitle7; exerciseSeconds = Dia16.exerciseTimeSecs; }
        else if (dia17[0]) { title = Dia17.exerciseTitle06; description = Dia17.exerciseDesc06; gifUrl = Dia17.gifUrl06; videoUrl = Dia17.videoUrl06; voiceText = Dia17.exerciseTitle07; exerciseSeconds = Dia17.exerciseSeconds; }
        else if (dia18[0]) { title = Dia18.exerciseTitle6; description = Dia18.exerciseDesc6; gifUrl = Dia18.exerciseGif6; videoUrl = Dia18.exerciseVideo6; voiceText = Dia18.exerciseTitle7; exerciseSeconds = Dia18.exerciseSeconds; }
        else if (dia19[0]) { title = Dia19.title06; description = Dia19.desc06; gifUrl = Dia19.gif06; videoUrl = Dia19.video06; voiceText = Dia19.title07; exerciseSeconds = Dia19.exerciseSeconds; }
        else if (dia20[0]) { title = Dia20.exerciseTitle6; description = Dia20.exerciseDesc6; gifUrl = Dia20.exerciseGif6; videoUrl = Dia20.exerciseVideo6; voiceText = Dia20.exerciseTitle7; exerciseSeconds = Dia20.exerciseSecs; }
        else if (dia21[0]) { title = Dia21.exercise06Title; description = Dia21.exercise06Desc; gifUrl = Dia21.exercise06Gif; videoUrl = Dia21.exercise06Video; voiceText = Dia21.exercise07Title; exerciseSeconds = Dia21.exerciseSeconds; }
        else if (dia22[0]) { title = Dia22.exerciseTitle06; description = Dia22.exerciseDesc06; gifUrl = Dia22.exerciseGifUrl06; videoUrl = Dia22.exerciseVideoId06; voiceText = Dia22.exerciseTitle07; exerciseSeconds = Dia22.exerciseSeconds; }
        else if (dia23[0]) { title = Dia23.exerciseTitle6; description = Dia23.exerciseDesc6; gifUrl = Dia23.exerciseGif6; videoUrl = Dia23.exerciseVideo6; voiceText = Dia23.exerciseTitle7; exerciseSeconds = Dia23.exerciseSeconds; }
        else if (dia24[0]) { title = Dia24.exerciseTitle06; description = Dia24.exerciseDesc06; gifUrl = Dia24.exerciseGif06; videoUrl = Dia24.exerciseVideo06; voiceText = Dia24.exerciseTitle07; exerciseSeconds = Dia24.exerciseSeconds; }
        else if (dia25[0]) { title = Dia25.exerciseTitle6; description = Dia25.exerciseDesc6; gifUrl = Dia25.exerciseGif6; videoUrl = Dia25.exerciseVideo6; voiceText = Dia25.exerciseTitle7; exerciseSeconds = Dia25.exerciseSeconds; }
        else if (dia26[0]) { title = Dia26.exerciseTitle6; description = Dia26.exerciseDesc6; gifUrl = Dia26.exerciseGif6; videoUrl = Dia26.exerciseVideo6; voiceText = Dia26.exerciseTitle7; exerciseSeconds = Dia26.exerciseSeconds; }
        else if (dia27[0]) { title = Dia27.titleEx06; description = Dia27.descEx06; gifUrl = Dia27.gifEx06; videoUrl = Dia27.videoEx06; voiceText = Dia27.titleEx07; exerciseSeconds = Dia27.exerciseSeconds; }
        else if (dia28[0]) { title = Dia28.ejer6; description = Dia28.desc6; gifUrl = Dia28.gif6; videoUrl = Dia28.video6; voiceText = Dia28.ejer7; exerciseSeconds = Dia28.duracion; }

        TextView exeTitle = (TextView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        exeTitle.setText(title);

        // Glide loads the chosen day's gif address into the GifImageView. gifView is kept in a
        // field because the lifecycle methods and the buttons start and stop its animation.
        gifView = (GifImageView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // The anonymous click listener below can only capture effectively final locals, so these
        // copies are needed. They hold the values at this moment, so later changes to the fields
        // do not reach the detail screen.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        // Gives the ejer6 image a fixed drawable and a height of 100 pixels. Changing the layout
        // params before the view is first laid out takes effect at that first layout.
        ImageView ejer6 = (ImageView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer6);
        ejer6.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info)).setOnClickListener(new View.OnClickListener() {
            // Opening the details stops the animation and sets paused, so the countdown cancels on
            // its next tick and waits for the start button. The activity receives the four values
            // under the keys titulo, desc, gif and video.
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent inte = new Intent(getContext(), DetailActCls.class);
                inte.putExtra("titulo", titulo);
                inte.putExtra("desc", desc);
                inte.putExtra("gif", gif);
                inte.putExtra("video", video);
                startActivity(inte);
            }
        });

        // Initialize sound, voice and timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view. For example, "30" gives seconds = 30, which the first timer turns
        // into 30000 ms.
        seconds = Integer.parseInt(exerciseSeconds);

        // Start or Continue the Timer Countdown
        ImageView start = (ImageView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer is built. If either were still set,
                // the new timer's first tick would cancel it at once.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resume from the remaining time
                long start = remainingMillis;
                // A new timer is created on each press. The old one is cancelled before the new
                // one starts. Ticks come every 100 ms.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the last value a live tick stored. Pausing with 12300 ms shown
                // restarts at 12300 ms. If no tick has run yet, remainingMillis is still 0 and the
                // timer starts empty.
                timer = new TickCountdownTimer(start, 100) {
                    @Override
                    public void onTick(long millis) {
                        // While running, this shows whole seconds (12300 ms shows 12) and stores
                        // the remaining time. Once a flag is set it cancels itself, leaving
                        // remainingMillis at the last running value.
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millis / 1000));
                            // Remaining time as a percentage of the total. With seconds = 30 and
                            // millis = 15000, 15000 / 300 gives 50, and at the start 30000 / 300
                            // gives 100.
                            int progress = (int) (millis / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millis; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish arriving after a pause or an arrow press must not advance to
                        // the pause screen, so it returns early.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // The resume phrase is spoken right after the timer starts, and only when "voz" is
                // on.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
            }
        });

        // Pause the Timer Countdown
        ImageView pauseButton = (ImageView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing pause only sets the flag. The timer keeps running until its next tick
                // sees paused and cancels itself, so remainingMillis holds the last tick before
                // the press.
                gifView.stopAnimation();
                // Voice
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                paused = true; // Set pause flag to true when the pause button is clicked
            }
        });

        // Left Navigation Button
        ImageView left = (ImageView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Stop the running countdown
                navigating = true; // Leaving this exercise
                if (prefs.getBoolean("voz", true)) { // Voice
                    String title_Pause = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // The left arrow speaks the pausa string with title, the exercise on screen.
                    // The right arrow speaks voiceText instead.
                    speaker.speak(title_Pause+title);
                }
                // Leads to ExercisePauseFragment8. The right arrow and a finished countdown both
                // lead to ExercisePauseFragment9.
                replaceFragment(new ExercisePauseFragment8());
            }
        });

        // Right Navigation Button
        ImageView right = (ImageView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Stop the running countdown
                navigating = true; // Leaving this exercise
                if (prefs.getBoolean("voz", true)) { // Voice
                    String title_Pause = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    speaker.speak(title_Pause+voiceText);
                }
                replaceFragment(new ExercisePauseFragment9());
            }
        });

        // Progress bar
        progressBar = (ProgressBar) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end to the default. The ticks
        // then shrink it from 100 toward 0 as time runs out.
        progressBar.setRotation(180f);
        timerText = (TextView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        // Initialize SpeechHelper
        speaker = new SpeechHelper();
        // init receives the context once here. Every speak call in this fragment goes through this
        // single instance.
        speaker.init(getContext());

        // Countdown logic when the app enter the main fragment automatically
        long totalMillis = seconds * 1000;
        // If a timer from an earlier view of this same instance still exists, it is cancelled so
        // that only the new one updates the views. seconds * 1000 is computed as an int before
        // widening to long, so 30 becomes 30000.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts by itself with the full length. If paused or navigating is
        // still true from earlier use of this instance, for instance after onPause, its first tick
        // cancels it and the start button is needed.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millis) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millis; // Guardar el tiempo restante
                } else cancel();
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Started only after every field the ticks read has been assigned in this method.
        timer.start();
        return view;
    }
}
