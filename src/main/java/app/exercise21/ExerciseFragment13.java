/*
 * Shows one timed exercise screen. When the view is created, it reads 28 boolean flags from the
 * "EstPlan2" preferences and uses the first true one to fill the exercise title, description, GIF
 * and video addresses, a second announced title and a duration string. It then starts a countdown
 * that updates a text counter and a progress bar every 100 ms. The click handlers, onPause and the
 * timer callbacks all share the fields paused and skipping. Setting either one makes the running
 * timer cancel itself at its next tick and makes onFinish do nothing. An uninterrupted countdown
 * ends in finishExercise, which beeps, speaks and swaps in ExercisePauseFragment10, while the left
 * and right buttons leave early.
 */
package app.exercise21;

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

import app.pause8.ExercisePauseFragment10;
import app.pause8.ExercisePauseFragment9;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment13 extends Fragment {
    private TextView timerView;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Starts as null and is created near the end of onCreateView. Every listener and
     * finishExercise calls speak on it, and those can only run after onCreateView has returned, by
     * which point the helper exists.
     */
    private SpeechHelper speaker = null;
    /**
     * Static, so one value is shared by every instance of this class and outlives any single
     * instance. When no day flag matches, the string left by an earlier instance is what gets
     * parsed.
     */
    public static String durationText;
    /**
     * Whole seconds parsed from durationText. It sets the first timer's length (seconds * 1000 ms)
     * and the progress divisor (seconds * 10) used by every timer.
     */
    private int seconds;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by the start
     * button. While it is true, the next onTick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private SharedPreferences preferences;
    /**
     * Set only by the left and right buttons before they leave the screen. It guards the same two
     * timer callbacks as paused, so a late tick or onFinish cannot run finishExercise and commit a
     * second fragment replacement.
     */
    private boolean skipping = false;
    /**
     * Written only by a tick that runs while neither flag is set, so it holds the time behind the
     * last value shown. It starts at 0, and the start button builds its new timer from it.
     */
    private long remainingMillis = 0;
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    /**
     * Filled from the day class field numbered one above the title's field, for example
     * exerciseTitle9 beside exerciseTitle8. It is spoken after the pausa string when the right
     * button is pressed or the countdown finishes, whereas the left button speaks title instead.
     */
    String spokenText;


    /**
     * Builds the whole screen: chooses the exercise data, binds views and listeners, then creates
     * and starts the first countdown. Order matters here: durationText must be set before it is
     * parsed, and progressBar, timerView and speaker must be assigned before the timer starts
     * ticking or any listener can run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // A private preferences file whose flag keys run from "dia01" to "dia28".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Only "dia01" defaults to true, so an empty preferences file leads to the first branch.
        // Each flag is held in a one-element array and read back through index 0.
        boolean[] d1 = {sharedPreferences.getBoolean("dia01", true)};
        boolean[] d2 = {sharedPreferences.getBoolean("dia02", false)};
        boolean[] d3 = {sharedPreferences.getBoolean("dia03", false)};
        boolean[] d4 = {sharedPreferences.getBoolean("dia04", false)};
        boolean[] d5 = {sharedPreferences.getBoolean("dia05", false)};
        boolean[] d6 = {sharedPreferences.getBoolean("dia06", false)};
        boolean[] d7 = {sharedPreferences.getBoolean("dia07", false)};
        boolean[] d8 = {sharedPreferences.getBoolean("dia08", false)};
        boolean[] d9 = {sharedPreferences.getBoolean("dia09", false)};
        boolean[] d10 = {sharedPreferences.getBoolean("dia10", false)};
        boolean[] d11 = {sharedPreferences.getBoolean("dia11", false)};
        boolean[] d12 = {sharedPreferences.getBoolean("dia12", false)};
        boolean[] d13 = {sharedPreferences.getBoolean("dia13", false)};
        boolean[] d14 = {sharedPreferences.getBoolean("dia14", false)};
        boolean[] d15 = {sharedPreferences.getBoolean("dia15", false)};
        boolean[] d16 = {sharedPreferences.getBoolean("dia16", false)};
        boolean[] d17 = {sharedPreferences.getBoolean("dia17", false)};
        boolean[] d18 = {sharedPreferences.getBoolean("dia18", false)};
        boolean[] d19 = {sharedPreferences.getBoolean("dia19", false)};
        boolean[] d20 = {sharedPreferences.getBoolean("dia20", false)};
        boolean[] d21 = {sharedPreferences.getBoolean("dia21", false)};
        boolean[] d22 = {sharedPreferences.getBoolean("dia22", false)};
        boolean[] d23 = {sharedPreferences.getBoolean("dia23", false)};
        boolean[] d24 = {sharedPreferences.getBoolean("dia24", false)};
        boolean[] d25 = {sharedPreferences.getBoolean("dia25", false)};
        boolean[] d26 = {sharedPreferences.getBoolean("dia26", false)};
        boolean[] d27 = {sharedPreferences.getBoolean("dia27", false)};
        boolean[] d28 = {sharedPreferences.getBoolean("dia28", false)};

        // The checks run in order from dia01 to dia28 and the first true flag wins, so when
        // several flags are true the lowest-numbered one decides. Each day class names its fields
        // differently (exerciseTitle8, titleExercise08, title08, exercise8Title and so on), but
        // every branch fills the same six fields in the same roles.
        if (d1[0]){
            title = Dia01.exerciseTitle8;
            description = Dia01.exerciseDesc8;
            gifUrl = Dia01.exerciseGif8;
            videoUrl = Dia01.exerciseVideo8;
            spokenText = Dia01.exerciseTitle9;
            // Dia01 supplies its duration through exerciseTime. Like every duration field read
            // here, it must be a plain decimal integer string because of the parseInt further
            // down.
            durationText = Dia01.exerciseTime;
        }else {
            if (d2[0]){
                title = Dia02.exerciseTitle8;
                description = Dia02.exerciseDesc8;
                gifUrl = Dia02.gifUrl8;
                videoUrl = Dia02.videoUrl8;
                spokenText = Dia02.exerciseTitle9;
                durationText = Dia02.exerciseSeconds;
            }else {
                if (d3[0]) {
                    title = Dia03.exerciseTitle8;
                    description = Dia03.exerciseDesc8;
                    gifUrl = Dia03.exerciseGif8;
                    videoUrl = Dia03.exerciseVideo8;
                    spokenText = Dia03.exerciseTitle9;
                    durationText = Dia03.exerciseSeconds;
                } else {
                    if (d4[0]) {
                        title = Dia04.exerciseTitle8;
                        description = Dia04.exerciseDesc8;
                        gifUrl = Dia04.exerciseGif8;
                        videoUrl = Dia04.exerciseVideo8;
                        spokenText = Dia04.exerciseTitle9;
                        durationText = Dia04.exerciseSeconds;
                    } else {
                        if (d5[0]) {
                            title = Dia05.exerciseTitle8;
                            description = Dia05.exerciseDesc8;
                            gifUrl = Dia05.exerciseGif8;
                            videoUrl = Dia05.exerciseVideo8;
                            spokenText = Dia05.exerciseTitle9;
                            durationText = Dia05.exerciseSeconds;
                        } else {
                            if (d6[0]) {
                                title = Dia06.titleExercise08;
                                description = Dia06.descExercise08;
                                gifUrl = Dia06.gifExercise08;
                                videoUrl = Dia06.videoExercise08;
                                spokenText = Dia06.titleExercise09;
                                durationText = Dia06.exerciseSeconds;
                            } else {
                                if (d7[0]) {
                                    title = Dia07.exercise8Title;
                                    description = Dia07.exercise8Description;
                                    gifUrl = Dia07.exercise8Gif;
                                    videoUrl = Dia07.exercise8Video;
                                    spokenText = Dia07.exercise9Title;
                                    durationText = Dia07.exerciseSeconds;
                                } else {
                                    if (d8[0]) {
                                        title = Dia08.title08;
                                        description = Dia08.desc08;
                                        gifUrl = Dia08.gif08;
                                        videoUrl = Dia08.video08;
                                        spokenText = Dia08.title09;
                                        durationText = Dia08.exerciseSeconds;
                                    } else {
                                        if (d9[0]) {
                                            title = Dia09.title08;
                                            description = Dia09.desc08;
                                            gifUrl = Dia09.gifUrl08;
                                            videoUrl = Dia09.videoUrl08;
                                            spokenText = Dia09.title09;
                                            durationText = Dia09.exerciseSeconds;
                                        } else {
                                            if (d10[0]){
                                                title = Dia10.exerciseTitle08;
                                                description = Dia10.exerciseDesc08;
                                                gifUrl = Dia10.exerciseGif08;
                                                videoUrl = Dia10.exerciseVideo08;
                                                spokenText = Dia10.exerciseTitle09;
                                                durationText = Dia10.exerciseSeconds;
                                            }else {
                                                if (d11[0]){
                                                    title = Dia11.exerciseTitle8;
                                                    description = Dia11.exerciseDesc8;
                                                    gifUrl = Dia11.exerciseGif8;
                                                    videoUrl = Dia11.exerciseVideo8;
                                                    spokenText = Dia11.exerciseTitle9;
                                                    durationText = Dia11.exerciseSeconds;
                                                }else{
                                                    if (d12[0]){
                                                        title = Dia12.exerciseTitle8;
                                                        description = Dia12.exerciseDesc8;
                                                        gifUrl = Dia12.exerciseGif8;
                                                        videoUrl = Dia12.exerciseVideo8;
                                                        spokenText = Dia12.exerciseTitle9;
                                                        durationText = Dia12.exerciseSeconds;
                                                    }else{
                                                        if (d13[0]){
                                                            title = Dia13.exerciseTitle08;
                                                            description = Dia13.exerciseDesc08;
                                                            gifUrl = Dia13.exerciseGif08;
                                                            videoUrl = Dia13.exerciseVideo08;
                                                            spokenText = Dia13.exerciseTitle09;
                                                            durationText = Dia13.exerciseSeconds;
                                                        }else{
                                                            if (d14[0]){
                                                                title = Dia14.title8;
                                                                description = Dia14.desc8;
                                                                gifUrl = Dia14.gif8;
                                                                videoUrl = Dia14.video8;
                                                                spokenText = Dia14.title9;
                                                                durationText = Dia14.exerciseSeconds;
                                                            }else{
                                                                if (d15[0]){
                                                                    title = Dia15.title08;
                                                                    description = Dia15.desc08;
                                                                    gifUrl = Dia15.gifUrl08;
                                                                    videoUrl = Dia15.videoUrl08;
                                                                    spokenText = Dia15.title09;
                                                                    durationText = Dia15.exerciseSeconds;
                                                                }else{
                                                                    if (d16[0]){
                                                                        title = Dia16.title08;
                                                                        description = Dia16.desc08;
                                                                        gifUrl = Dia16.gif08;
                                                                        videoUrl = Dia16.video08;
                                                                        spokenText = Dia16.title09;
                                                                        durationText = Dia16.exerciseSeconds;
                                                                    }else{
                                                                        if (d17[0]){
                                                                            title = Dia17.titleEx08;
                                                                            description = Dia17.descEx08;
                                                                            gifUrl = Dia17.gifEx08;
                                                                            videoUrl = Dia17.videoEx08;
                                                                            spokenText = Dia17.titleEx09;
                                                                            durationText = Dia17.exerciseSeconds;
                                                                        }else{
                                                                            if (d18[0]){
                                                                                title = Dia18.title08;
                                                                                description = Dia18.desc08;
                                                                                gifUrl = Dia18.gif08;
                                                                                videoUrl = Dia18.video08;
                                                                                spokenText = Dia18.title09;
                                                                                durationText = Dia18.exerciseSeconds;
                                                                            }else{
                                                                                if (d19[0]){
                                                                                    title = Dia19.exerciseTitle08;
                                                                                    description = Dia19.exerciseDesc08;
                                                                                    gifUrl = Dia19.exerciseGif08;
                                                                                    videoUrl = Dia19.exerciseVideo08;
                                                                                    spokenText = Dia19.exerciseTitle09;
                                                                                    durationText = Dia19.exerciseSeconds;
                                                                                }else{
                                                                                    if (d20[0]){
                                                                                        title = Dia20.exerciseTitle8;
                                                                                        description = Dia20.exerciseDesc8;
                                                                                        gifUrl = Dia20.gifUrl8;
                                                                                        videoUrl = Dia20.videoUrl8;
                                                                                        spokenText = Dia20.exerciseTitle9;
                                                                                        durationText = Dia20.exerciseSeconds;
                                                                                    }else{
                                                                                        if (d21[0]){
                                                                                            title = Dia21.title8;
                                                                                            description = Dia21.desc8;
                                                                                            gifUrl = Dia21.gif8;
                                                                                            videoUrl = Dia21.video8;
                                                                                            spokenText = Dia21.title9;
                                                                                            durationText = Dia21.exerciseSeconds;
                                                                                        }else{
                                                                                            if (d22[0]){
                                                                                                title = Dia22.exerciseTitle08;
                                                                                                description = Dia22.exerciseDesc08;
                                                                                                gifUrl = Dia22.exerciseGif08;
                                                                                                videoUrl = Dia22.exerciseVideo08;
                                                                                                spokenText = Dia22.exerciseTitle09;
                                                                                                durationText = Dia22.exerciseSeconds;
                                                                                            }else{
                                                                                                if (d23[0]){
                                                                                                    title = Dia23.exerciseTitle8;
                                                                                                    description = Dia23.exerciseDesc8;
                                                                                                    gifUrl = Dia23.exerciseGif8;
                                                                                                    videoUrl = Dia23.exerciseVideo8;
                                                                                                    spokenText = Dia23.exerciseTitle9;
                                                                                                    // Dia26 calls its duration field
                                                                                                    // exerciseSecs, not exerciseSeconds.
                                                                                                    durationText = Dia23.exerciseSeconds;
                                                                                                }else{
                                                                                                    if (d24[0]){
                                                                                                        title = Dia24.exercise16Title;
                                                                                                        description = Dia24.exercise16Desc;
                                                                                                        gifUrl = Dia24.exercise16Gif;
                                                                                                        videoUrl = Dia24.exercise16Video;
                                                                                                        spokenText = Dia24.exercise17Title;
                                                                                                        durationText = Dia24.exerciseSeconds;
                                                                                                    }else{
                                                                                                        if (d25[0]){
                                                                                                            title = Dia25.exerciseTitle08;
                                                                                                            description = Dia25.exerciseDesc08;
                                                                                                            gifUrl = Dia25.exerciseGif08;
                                                                                                            videoUrl = Dia25.exerciseVideo08;
                                                                                                            spokenText = Dia25.exerciseTitle09;
                                                                                                            durationText = Dia25.exerciseSeconds;
                                                                                                        }else{
                                                                                                            if (d26[0]){
                                                                                                                title = Dia26.title08;
                                                                                                                description = Dia26.desc08;
                                                                                                                gifUrl = Dia26.gifUrl08;
                                                                                                                videoUrl = Dia26.videoUrl08;
                                                                                                                spokenText = Dia26.title09;
                                                                                                                durationText = Dia26.exerciseSecs;
                                                                                                            }else{
                                                                                                                if (d27[0]){
                                                                                                                    title = Dia27.title8;
                                                                                                                    description = Dia27.desc8;
                                                                                                                    gifUrl = Dia27.gif8;
                                                                                                                    videoUrl = Dia27.video8;
                                                                                                                    spokenText = Dia27.title9;
                                                                                                                    // Dia27 supplies its duration through timeEx.
                                                                                                                    durationText = Dia27.timeEx;
                                                                                                                }else{
                                                                                                                    // If no flag is true, no branch runs. In that case
                                                                                                                    // title, description, gifUrl, videoUrl and
                                                                                                                    // spokenText stay null, and durationText keeps
                                                                                                                    // whatever an earlier instance stored. If no earlier
                                                                                                                    // instance stored one, it is null and
                                                                                                                    // Integer.parseInt below throws
                                                                                                                    // NumberFormatException.
                                                                                                                    if (d28[0]){
                                                                                                                        title = Dia28.exercise8Title;
                                                                                                                        description = Dia28.exercise8Desc;
                                                                                                                        gifUrl = Dia28.exercise8Gif;
                                                                                                                        videoUrl = Dia28.exercise8Video;
                                                                                                                        spokenText = Dia28.exercise9Title;
                                                                                                                        durationText = Dia28.exerciseSeconds;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        TextView title8 = view.findViewById(R.id.titulo);
        title8.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the image at gifUrl into gifView asynchronously, with the request tied to
        // this fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Tapping the info area opens the detail screen for the current exercise.
        final LinearLayout info = view.findViewById(R.id.info);
        ImageView ejercicio8 = view.findViewById(R.id.ejer8);
        ejercicio8.setImageResource(R.drawable.ic_tool_8);
        // Layout params are measured in pixels, so this fixes the icon at 100 pixels tall
        // regardless of screen density.
        ejercicio8.getLayoutParams().height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here makes the countdown cancel itself at its next tick, while
                // remainingMillis keeps the last shown time. After returning, the timer stays
                // stopped until the start button is pressed, because onStart only restarts the
                // animation.
                gifView.stopAnimation();
                paused = true;
                // The four extras carry this exercise's data to DetailActCls under the keys
                // "titulo", "desc", "gif" and "video".
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });
        // The default preferences hold the sound settings. "voz" (default true) gates every spoken
        // prompt, and "pito" (default true) gates the finishing alert.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt accepts only an optional sign followed by decimal digits. So "30" gives
        // 30, while "30s", surrounding spaces or null throw NumberFormatException and the view is
        // never returned.
        seconds = Integer.parseInt(durationText);

        ImageView btnStart8 = view.findViewById(R.id.continuar);
        // The start button clears both flags, which lets a new countdown run. An older timer that
        // has not yet ticked since a pause was set is cancelled here before the new one starts,
        // so only one countdown runs.
        btnStart8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // The resume point is the value from the last tick that ran unpaused, for example
                // 12340 if the screen was paused then. It is still 0 if no tick has recorded a
                // value yet.
                long timeLeftMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Same callbacks and 100 ms interval as the first timer below. The anonymous class
                // reads the paused and skipping fields directly rather than holding copies of
                // them, so a later pause still reaches this timer.
                timer = new TickCountdownTimer(timeLeftMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping){
                            // Integer division truncates, so 14999 ms left shows "14".
                            timerView.setText(String.valueOf(millisUntilFinished/1000));
                            // Gives the remaining share of the full duration on a 0 to 100 scale.
                            // With seconds = 30 the divisor is 300, so 30000 ms left gives 100 and
                            // 15000 gives 50. Because the divisor always uses the full duration, a
                            // resumed timer continues the bar from where it stopped. A duration of
                            // 0 makes the divisor zero, and long division by zero throws
                            // ArithmeticException.
                            int progress = (int)(millisUntilFinished/(seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }else{
                            // Nothing else cancels a paused timer, since the pause button only
                            // sets the flag. So the timer ends here on its first tick after a flag
                            // is set, without touching remainingMillis.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a pause or an early exit, the end of the countdown must not
                        // trigger the finish sequence. Only an uninterrupted run reaches
                        // finishExercise.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // The resume prompt is spoken only when "voz" is true, which is its default.
                if (preferences.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        ImageView btnPause8 = view.findViewById(R.id.pausa);
        // Pause only stops the animation, speaks and sets the flag. The timer keeps running until
        // its next tick cancels it, so the counter freezes at the last value it displayed.
        btnPause8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });
        ImageView prevButton = view.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the transaction. This makes this fragment's timer
                // cancel on its next tick and its onFinish return early, leaving replaceScreen as
                // the only navigation.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    // The announcement is the pausa string followed directly by this exercise's
                    // title, with no separator added here.
                    text += title;
                    speaker.speak(text);
                }
                // Replaces this screen with ExercisePauseFragment9, the only place that
                // destination is used.
                replaceScreen(new ExercisePauseFragment9());

            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flag order as the left button, and for the same reason.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    // Uses the same announcement as finishExercise, so skipping ahead and
                    // finishing normally sound alike and both lead to ExercisePauseFragment10.
                    text += spokenText;
                    speaker.speak(text);
                }
                replaceScreen(new ExercisePauseFragment10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored. As progress falls with the remaining
        // time, the filled part shrinks toward the opposite side from an unrotated bar.
        progressBar.setRotation(180);

        timerView = view.findViewById(R.id.timer);
        // Created here, after the listeners that use it are attached but before any of them can be
        // clicked.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // seconds * 1000 is computed in int before being widened to long, so durations above
        // 2147483 seconds wrap around. For example, 30 gives 30000 ms.
        long timeLeftMillis = seconds * 1000;
        // The timer field can still hold a timer from an earlier view of this same fragment
        // instance, so it is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts as soon as the view is built, without waiting for the start
        // button.
        timer = new TickCountdownTimer(timeLeftMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping){
                    timerView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished/(seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Reached only from an onFinish that ran with neither flag set.
     */
    private void finishExercise(){
        // The last tick can leave a non-zero value on the bar. For example, with seconds = 1 a
        // tick at 50 ms left sets 5, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        // The alert and the spoken prompt are gated by separate preferences and can both play.
        if (preferences.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            text += spokenText;
            speaker.speak(text);
        }
        // Same destination as the right button.
        replaceScreen(new ExercisePauseFragment10());
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main of the parent fragment manager, without
     * adding a back stack entry. commit schedules the change rather than applying it at once, and
     * committing after the state has been saved throws IllegalStateException.
     */
    public void replaceScreen(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Setting paused stops the countdown at its next tick and keeps it from finishing while the
     * screen is not in the foreground. Nothing here restarts it; the start button resumes it from
     * remainingMillis.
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
        // Only the GIF animation restarts here; the countdown is left to the start button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already set paused by this point, so the timer is already stopping; this
        // call only stops the animation.
        gifView.stopAnimation();
    }
}
