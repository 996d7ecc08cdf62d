/*
 * Shows a rest countdown before an exercise, built from whichever of 28 day flags in the EstPlan2
 * preferences is set first, which picks one Dias class for two titles, a description, GIF and
 * video links and the rest length in seconds. A TickCountdownTimer ticking every 100 ms drives the
 * seconds label and a rotated progress bar. When it runs out undisturbed, it can beep and speak
 * the title, then replaces this fragment with ExerciseFragment13. The timer callbacks, the buttons
 * and onPause share the paused and leaving flags: the tick callback cancels the timer as soon as
 * either is set, which is how pausing, leaving and opening the detail screen stop the count. The
 * continue button clears both flags and starts a new timer from remainingMillis, the last value a
 * live tick stored.
 */
package app.pause8;

import android.content.Context;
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
import androidx.fragment.app.FragmentTransaction;

import app.exercise21.ExerciseFragment12;
import app.exercise21.ExerciseFragment13;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment9 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from durationText. It scales both the countdown length
     * and the progress value on every tick.
     */
    private int durationSeconds;
    /**
     * Default preferences, read at click and finish time for the voz (speech) and pito (alert
     * sound) switches, both on when absent.
     */
    private SharedPreferences prefs;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info, left and right buttons and by onPause, cleared only by the continue
     * button. A tick that sees it true cancels the timer.
     */
    private boolean paused = false;
    /**
     * The one live countdown. It is replaced both at creation and on continue, and the old one is
     * cancelled first, so two timers never drive the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when the left or right button moves to another fragment. The timer
     * checks it the same way as paused, and only continue clears it.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last live tick, so it can lag the real count by up to one 100 ms
     * interval. It stays 0 until the first tick runs, and continue resumes from it.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    /**
     * Rest length as text, parsed into durationSeconds. Because it is static, the value set here
     * outlives this instance and is shared by every instance of the class.
     */
    public static String durationText;
    /**
     * Filled by the day branch in onCreateView. leftText is spoken by the left button, titleText
     * is shown and spoken on the right button and at the end, and the other three go to the detail
     * screen.
     */
    String titleText, descText, gifUrl, videoUrl,leftText;
    /**
     * Kept as a field because the lifecycle methods and click listeners start and stop its
     * animation after onCreateView returns.
     */
    private GifImageView gifView;

    /**
     * Builds the whole screen, wires the five buttons and starts the first countdown before
     * returning the view, so the count begins while the fragment is still being attached.
     */
    @Override
    public View onCreateView(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= flater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Day flags live in a private preferences file named EstPlan2, separate from the default
        // preferences used for the sound switches.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array and only element 0 is read. dia01 defaults
        // to true and the rest to false, so a missing dia01 key selects Dia01.
        boolean[] dia01_level1 = {planPrefs.getBoolean("dia01", true)};
        boolean[] dia02_level2 = {planPrefs.getBoolean("dia02", false)};
        boolean[] dia03_level2 = {planPrefs.getBoolean("dia03", false)};
        boolean[] dia04_level2 = {planPrefs.getBoolean("dia04", false)};
        boolean[] dia05_level2 = {planPrefs.getBoolean("dia05", false)};
        boolean[] dia06_level2 = {planPrefs.getBoolean("dia06", false)};
        boolean[] dia07_level2 = {planPrefs.getBoolean("dia07", false)};
        boolean[] dia08_level2 = {planPrefs.getBoolean("dia08", false)};
        boolean[] dia09_level2 = {planPrefs.getBoolean("dia09", false)};
        boolean[] dia10_level2 = {planPrefs.getBoolean("dia10", false)};
        boolean[] dia11_level2 = {planPrefs.getBoolean("dia11", false)};
        boolean[] dia12_level2 = {planPrefs.getBoolean("dia12", false)};
        boolean[] dia13_level2 = {planPrefs.getBoolean("dia13", false)};
        boolean[] dia14_level2 = {planPrefs.getBoolean("dia14", false)};
        boolean[] dia15_level2 = {planPrefs.getBoolean("dia15", false)};
        boolean[] dia16_level2 = {planPrefs.getBoolean("dia16", false)};
        boolean[] dia17_level2 = {planPrefs.getBoolean("dia17", false)};
        boolean[] dia18_level2 = {planPrefs.getBoolean("dia18", false)};
        boolean[] dia19_level2 = {planPrefs.getBoolean("dia19", false)};
        boolean[] dia20_level2 = {planPrefs.getBoolean("dia20", false)};
        boolean[] dia21_level2 = {planPrefs.getBoolean("dia21", false)};
        boolean[] dia22_level2 = {planPrefs.getBoolean("dia22", false)};
        boolean[] dia23_level2 = {planPrefs.getBoolean("dia23", false)};
        boolean[] dia24_level2 = {planPrefs.getBoolean("dia24", false)};
        boolean[] dia25_level2 = {planPrefs.getBoolean("dia25", false)};
        boolean[] dia26_level2 = {planPrefs.getBoolean("dia26", false)};
        boolean[] dia27_level2 = {planPrefs.getBoolean("dia27", false)};
        boolean[] dia28_level2 = {planPrefs.getBoolean("dia28", false)};
        // The first true flag in order dia01..dia28 wins. For example, dia01=false, dia05=true and
        // dia09=true uses Dia05. If all are false, no branch runs: the instance strings stay null
        // and durationText keeps whatever a previous instance stored.
        if (dia01_level1[0]) {
            // Every branch fills the same six targets, but each Dias class names its fields
            // differently, so each branch lists its own.
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseGif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseVideo8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.restTime;
        } else if(dia02_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.gifUrl8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.videoUrl8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.restSeconds;
        } else if(dia03_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseGif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseVideo8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.restSeconds;
        } else if(dia04_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseGif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseVideo8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.restSeconds;
        } else if(dia05_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseGif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseVideo8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.restSeconds;
        } else if(dia06_level2[0]) {
            // Dia06 uses the titleExercise/descExercise/gifExercise/videoExercise naming instead
            // of exerciseTitle.
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.titleExercise07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.titleExercise08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.descExercise08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.gifExercise08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.videoExercise08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.restSeconds;
        } else if(dia07_level2[0]) {
            // Dia07 and Dia28 put the number before the role, as in exercise7Title.
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise7Title;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise8Title;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise8Description;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise8Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise8Video;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.restSeconds;
        } else if(dia08_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.title07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.title08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.desc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.gif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.video08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.restSeconds;
        } else if(dia09_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.title07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.title08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.desc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.gifUrl08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.videoUrl08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.restSeconds;
        } else if(dia10_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseTitle07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseTitle08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseDesc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseGif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseVideo08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.restSeconds;
        } else if(dia11_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseGif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseVideo8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.restSeconds;
        } else if(dia12_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseGif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseVideo8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.restSeconds;
        } else if(dia13_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseTitle07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseTitle08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseDesc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseGif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseVideo08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.restSeconds;
        } else if(dia14_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.title7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.title8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.desc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.gif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.video8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.restSeconds;
        } else if(dia15_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.title07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.title08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.desc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.gifUrl08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.videoUrl08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.restSeconds;
        } else if(dia16_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.title07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.title08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.desc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.gif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.video08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.restSeconds;
        } else if(dia17_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.titleEx07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.titleEx08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.descEx08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.gifEx08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.videoEx08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.restSeconds;
        } else if(dia18_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.title07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.title08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.desc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.gif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.video08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.restSeconds;
        } else if(dia19_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseTitle07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseTitle08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseDesc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseGif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseVideo08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.restSeconds;
        } else if(dia20_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.gifUrl8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.videoUrl8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.restSeconds;
        } else if(dia21_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.title7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.title8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.desc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.gif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.video8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.restSeconds;
        } else if(dia22_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseTitle07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseTitle08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseDesc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseGif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseVideo08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.restSeconds;
        } else if(dia23_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseTitle7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseTitle8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseDesc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseGif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseVideo8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.restSeconds;
        } else if(dia24_level2[0]) {
            // Dia24 takes exercise15 and exercise16 fields where the other days take their 7 and 8
            // counterparts.
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise15Title;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise16Title;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise16Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise16Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise16Video;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.restSeconds;
        } else if(dia25_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseTitle07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseTitle08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseDesc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseGif08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseVideo08;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.restSeconds;
        } else if(dia26_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.title07;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.title08;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.desc08;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.gifUrl08;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.videoUrl08;
            // Dia26 names its rest field restSecs, and Dia27 uses timeRest.
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.restSecs;
        } else if(dia27_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.title7;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.title8;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.desc8;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.gif8;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.video8;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.timeRest;
        } else if(dia28_level2[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise7Title;
            titleText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise8Title;
            descText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise8Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise8Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise8Video;
            durationText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.restSeconds;
        }

        TextView titl = rootView.findViewById(R.id.titulo);
        // Shows the same titleText that the right button and the natural finish speak.
        titl.setText(titleText);
        gifView = rootView.findViewById(R.id.gifImageView);
        // Load the exercise GIF from its URL
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer8 = rootView.findViewById(R.id.ejer8);
        // Sets a fixed icon and tints it with the color resource using SRC_IN, so only the icon's
        // opaque pixels take the color.
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels. Changing them before the view is first laid out
        // needs no extra layout request.
        ejer8.getLayoutParams().height = 100;

        // Guardar valores definitivos para el click listener
        final String titleFinal = titleText;
        // The info listener reads these copies, while the left and right listeners read the
        // leftText and titleText fields at click time.
        final String descFinal = descText;
        final String gifFinal = gifUrl;
        final String videoFinal = videoUrl;

        LinearLayout info=rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Opening the detail screen stops the GIF and sets paused, so the countdown
                // cancels on its next tick. It stays held after returning, until continue is
                // pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives four string extras under the keys titulo, desc, gif
                // and video. A null value is put as-is if no day branch ran.
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        TextView pre=rootView.findViewById(R.id.textPausa);
        // The label text is fixed here, while timerText carries the changing seconds.
        pre.setText(R.string.preparate);

        //Prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parses the rest text, for example "30" gives 30. A null or non-numeric value throws
        // NumberFormatException here, before any timer exists.
        durationSeconds = Integer.parseInt(durationText);

        //ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180° rotation makes the falling progress value (100 toward 0) draw from the opposite
        // side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        //Speacher
        speaker = new SpeechHelper();
        // The helper is initialised once per view creation and shared by every listener and timer
        // callback that speaks.
        speaker.init(getContext());

        // Custom durations
        final long durationInMilli = durationSeconds * 1000;

        //Pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pauses without leaving: only paused is set, so the running timer cancels on its next
        // tick and remainingMillis keeps the last recorded value for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;
                // Speech is optional and defaults to on when the voz key has never been saved.
                if (prefs.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_pause);
                    speaker.speak(words);
                }
            }
        });

        //Left
        ImageView left = rootView.findViewById(R.id.left);
        // Moves to ExerciseFragment12. Setting both flags makes any still-running tick cancel and
        // any finish callback return early, so the timer cannot also trigger its own fragment
        // replacement.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Speaks leftText, the title chosen by the day branch for this button.
                    speaker.speak(leftText);
                }
                replaceFragment(new ExerciseFragment12());
            }
        });
        //Right
        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest of the countdown and goes straight to ExerciseFragment13, the same
        // destination the timer reaches on finishing. The flags again keep the old timer from
        // replacing the fragment a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titleText);
                }
                replaceFragment(new ExerciseFragment13());
            }
        });

        //Continue
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes the count. It clears both flags, restarts the GIF, cancels the existing timer
        // and builds a new one lasting remainingMillis, so repeated pause/continue cycles each
        // pick up from the last recorded tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_weiter);
                    speaker.speak(words);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // The old timer may already have cancelled itself on a flagged tick; cancelling
                // again here covers the case where continue is pressed while it is still running.
                if (timer != null) {
                    timer.cancel();
                }
                // Runs for only the remaining time, but the progress formula below still divides
                // by the full durationSeconds, so the bar continues from where it stopped instead
                // of refilling.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags stop the timer from inside onTick. Pausing takes effect on
                        // the next tick, at most about 100 ms later.
                        if (paused || leaving) {
                            this.cancel();
                        } else {
                            // Whole seconds, truncated. For example, 14999 ms shows "14".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is millis divided by (seconds × 10), which runs from about
                            // 100 down to 0. For example, with 30 s and 15000 ms left: 15000 / 300
                            // = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Recorded only on live ticks, so after a pause it holds the value
                            // from the last tick before the flag was seen.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Repeats the flag check, so a finish that arrives after pausing or
                        // leaving does nothing.
                        if (paused || leaving) {
                            return;
                        }
                        // Unlike the first timer's finish, this path plays no alert, speaks
                        // nothing and does not zero the bar before replacing the fragment.
                        replaceFragment(new ExerciseFragment13());
                    }
                };
                timer.start();
            }
        });

        // Timer countdown
        if (timer != null) {
            // timer is always null at this point in a fresh instance. The check protects a
            // repeated onCreateView on the same instance, where an earlier timer would still be
            // referenced.
            timer.cancel();
        }
        // The initial countdown runs for the full rest length and uses the same per-tick logic as
        // the resumed timer.
        timer = new TickCountdownTimer(durationInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // As in the resumed timer, a flag set by a button or onPause stops the count at
                // the next 100 ms tick.
                if (paused || leaving) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    // Keeps the resume point current, so a pause at any moment leaves continue
                    // with at most one tick of drift.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against finishing after the user paused or left, which would otherwise
                // replace the fragment under a different screen.
                if (paused || leaving) {
                    return;
                }
                // The alert sound is gated by its own preference, independent of speech, and
                // defaults to on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the same title shown on screen.
                    speaker.speak(titleText);
                }
                // Clears the bar, since the last tick can leave a small nonzero value that would
                // otherwise remain visible.
                progressBar.setProgress(0);
                // ExerciseFragment13 is the single destination of both timers and the right
                // button.
                replaceFragment(new ExerciseFragment13());
            }

        };
        timer.start();
        return rootView;
    }

    // Stops the GIF and holds the countdown
    @Override
    public void onPause() {

        // The framework requires the super call before the fragment's own work.
        super.onPause();
        gifView.stopAnimation();
        // No later lifecycle method clears this flag, so after the app returns to the foreground
        // the countdown stays held until continue is pressed.
        paused = true;

    }

    // Restarts the GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, not the countdown. After onPause the screen can show the
        // animation moving while the timer stays held.
        gifView.startAnimation();
    }

    // Stops the GIF
    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF whenever the fragment is no longer visible, matching the restart in
        // onStart.
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager. Called
     * from button listeners and timer finishes alike.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction =getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it immediately, so this fragment's
        // code keeps running after the call returns.
        transaction.commit();
    }
}
