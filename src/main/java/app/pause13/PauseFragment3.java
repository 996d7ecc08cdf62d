/*
 * Runs a timed rest screen that sits between two exercise screens of a 28-day plan. onCreateView
 * reads day flags from the "EstPlan5" preferences and copies the first flagged day's texts, media
 * links and rest length into fields. It then wires the buttons and starts a countdown that redraws
 * a text and a progress bar every 100 ms. The fields paused and leaving are shared by the buttons,
 * the lifecycle callbacks and the timer callbacks: setting either one makes the running timer
 * cancel itself on its next tick and makes onFinish return early. Only the continue button clears
 * them, and it builds a new timer from remainingMillis; an unpaused finish or the left or right
 * button hands over to showFragment.
 */
package app.pause13;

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

import app.exercise36.ExerciseFragment6;
import app.exercise36.ExerciseTimerFragment2;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Keeps one countdown at a time in timer; both places that build a timer cancel the previous one
 * first, so an older timer is stopped before a new one takes over the views.
 */
public class PauseFragment3 extends Fragment {

    /**
     * Glide supplies the image, and the view's startAnimation and stopAnimation are toggled by the
     * pause, info and continue buttons and by onPause, onResume and onStop.
     */
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerView;
    /**
     * Created and initialised in onCreateView; prompts go through it only when the "voz"
     * preference is true, which is also the default when it is unset.
     */
    private SpeechHelper voice = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause; once it is true, the next
     * tick of the running timer cancels it and onFinish returns early. Only the continue button
     * sets it back to false, so onResume alone leaves the countdown stopped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set to true only by the left and right buttons just before the fragment is replaced, and
     * cleared by continue; while it is true, a timer callback that still runs neither redraws nor
     * navigates.
     */
    private boolean leaving = false;
    /**
     * Last milliseconds-left value stored by a running tick, and the starting length of the timer
     * the continue button builds. It starts at 0 and does not change while paused, because a
     * paused tick cancels instead of storing.
     */
    private long remainingMillis = 0;

    /**
     * Static, so the value outlives this instance and is shared by every instance; onCreateView
     * overwrites it from the chosen day, and when no day flag is true it keeps whatever an earlier
     * instance left. It must hold a decimal integer string of seconds for parseInt below.
     */
    public static String duration;
    /**
     * Rest length in whole seconds parsed from duration; it also scales the progress value, so for
     * a 30 s rest the remaining milliseconds are divided by 300.
     */
    private int seconds;
    /**
     * Spoken when the left button leads back to ExerciseFragment6.
     */
    String leftText;
    /**
     * Shown in the header, spoken on moving forward, and passed with description, gifUrl and
     * videoUrl to the detail activity.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Default shared preferences holding the "voz" and "pito" switches, a different store from the
     * "EstPlan5" file that picks the day.
     */
    private SharedPreferences preferences;

    /**
     * The order inside matters: the day lookup comes first because the title, image, parsed
     * seconds and timer length all read the fields it fills, and the timer is started last, after
     * every view it updates has been found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // getActivity() has to be non-null here, which holds while the fragment is attached and
        // creating its view.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so with an empty "EstPlan5" file day 1 is chosen. Each
        // one-element array just holds the stored flag, and only index 0 is read.
        boolean[] checkDia01 = new boolean[]{prefs.getBoolean("dia01", true)};
        boolean[] checkDia02 = new boolean[]{prefs.getBoolean("dia02", false)};
        boolean[] checkDia03 = new boolean[]{prefs.getBoolean("dia03", false)};
        boolean[] checkDia04 = new boolean[]{prefs.getBoolean("dia04", false)};
        boolean[] checkDia05 = new boolean[]{prefs.getBoolean("dia05", false)};
        boolean[] checkDia06 = new boolean[]{prefs.getBoolean("dia06", false)};
        boolean[] checkDia07 = new boolean[]{prefs.getBoolean("dia07", false)};
        boolean[] checkDia08 = new boolean[]{prefs.getBoolean("dia08", false)};
        boolean[] checkDia09 = new boolean[]{prefs.getBoolean("dia09", false)};
        boolean[] checkDia10 = new boolean[]{prefs.getBoolean("dia10", false)};
        boolean[] checkDia11 = new boolean[]{prefs.getBoolean("dia11", false)};
        boolean[] checkDia12 = new boolean[]{prefs.getBoolean("dia12", false)};
        boolean[] checkDia13 = new boolean[]{prefs.getBoolean("dia13", false)};
        boolean[] checkDia14 = new boolean[]{prefs.getBoolean("dia14", false)};
        boolean[] checkDia15 = new boolean[]{prefs.getBoolean("dia15", false)};
        boolean[] checkDia16 = new boolean[]{prefs.getBoolean("dia16", false)};
        boolean[] checkDia17 = new boolean[]{prefs.getBoolean("dia17", false)};
        boolean[] checkDia18 = new boolean[]{prefs.getBoolean("dia18", false)};
        boolean[] checkDia19 = new boolean[]{prefs.getBoolean("dia19", false)};
        boolean[] checkDia20 = new boolean[]{prefs.getBoolean("dia20", false)};
        boolean[] checkDia21 = new boolean[]{prefs.getBoolean("dia21", false)};
        boolean[] checkDia22 = new boolean[]{prefs.getBoolean("dia22", false)};
        boolean[] checkDia23 = new boolean[]{prefs.getBoolean("dia23", false)};
        boolean[] checkDia24 = new boolean[]{prefs.getBoolean("dia24", false)};
        boolean[] checkDia25 = new boolean[]{prefs.getBoolean("dia25", false)};
        boolean[] checkDia26 = new boolean[]{prefs.getBoolean("dia26", false)};
        boolean[] checkDia27 = new boolean[]{prefs.getBoolean("dia27", false)};
        boolean[] checkDia28 = new boolean[]{prefs.getBoolean("dia28", false)};

        // Flags are tested from dia01 up to dia28 and the first true one wins, so if dia03 and
        // dia07 are both true, day 3 is used. If all 28 are false, nothing is assigned: the text
        // and media fields stay null and duration keeps its previous static value.
        if (checkDia01[0]) {
            // Each branch copies the same six values from its day class, but the member names
            // differ from class to class, so every branch has to be edited with its own names.
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01.restSeconds;
        } else if (checkDia02[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02.title02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02.title03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02.desc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02.gif03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02.video03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02.restSecs;
        } else if (checkDia03[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03.title02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03.title03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03.desc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03.gif03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03.video03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03.restSeconds;
        } else if (checkDia04[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04.Exercise2Title;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04.Exercise3Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04.Exercise3Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04.Exercise3Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04.Exercise3Video;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04.restSeconds;
        } else if (checkDia05[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05.restSeconds;
        } else if (checkDia06[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06.titleEx2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06.titleEx3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06.descEx3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06.gifEx3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06.videoEx3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06.restSeconds;
        } else if (checkDia07[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07.exercise2Title;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07.exercise3Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07.exercise3Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07.exercise3Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07.exercise3Video;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07.restSeconds;
        } else if (checkDia08[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08.title02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08.title03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08.desc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08.gif03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08.video03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08.restSeconds;
        } else if (checkDia09[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09.exerciseTitle02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09.exerciseTitle03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09.exerciseDesc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09.exerciseGif03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09.exerciseVideo03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09.restSeconds;
        } else if (checkDia10[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10.exercise2Title;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10.exercise3Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10.exercise3Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10.exercise3Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10.exercise3Video;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10.restSecs;
        } else if (checkDia11[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11.exercise02Title;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11.exercise03Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11.exercise03Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11.exercise03Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11.exercise03Video;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11.restSecs;
        } else if (checkDia12[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12.restSecs;
        } else if (checkDia13[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13.restSeconds;
        } else if (checkDia14[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14.title2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14.title3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14.desc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14.gif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14.video3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14.secondsRest;
        } else if (checkDia15[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15.restSeconds;
        } else if (checkDia16[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16.title2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16.title3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16.desc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16.gif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16.video3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16.restSecs;
        } else if (checkDia17[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17.exercise2Title;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17.exercise3Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17.exercise3Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17.exercise3Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17.exercise3Video;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17.restSeconds;
        } else if (checkDia18[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18.exerciseTitle02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18.exerciseTitle03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18.exerciseDesc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18.exerciseGif03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18.exerciseVideo03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18.restSeconds;
        } else if (checkDia19[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19.restSeconds;
        } else if (checkDia20[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20.title02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20.title03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20.desc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20.gifUrl03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20.videoUrl03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20.restSeconds;
        } else if (checkDia21[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21.ex02Title;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21.ex03Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21.ex03Description;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21.ex03GifUrl;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21.ex03VideoUrl;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21.restSeconds;
        } else if (checkDia22[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22.title02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22.title03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22.desc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22.gif03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22.video03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22.restSeconds;
        } else if (checkDia23[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23.exerciseTitle02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23.exerciseTitle03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23.exerciseDesc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23.gifUrl03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23.videoUrl03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23.restSecs;
        } else if (checkDia24[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24.exercise2Title;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24.exercise3Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24.exercise3Desc;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24.exercise3Gif;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24.exercise3Video;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24.secondsRest;
        } else if (checkDia25[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25.restSeconds;
        } else if (checkDia26[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26.exerciseTitle02;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26.exerciseTitle03;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26.exerciseDesc03;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26.exerciseGif03;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26.exerciseVideo03;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26.restSeconds;
        } else if (checkDia27[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27.restSeconds;
        } else if (checkDia28[0]) {
            leftText = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28.exerciseTitle2;
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28.exerciseTitle3;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28.exerciseDesc3;
            gifUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28.exerciseGif3;
            videoUrl = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28.exerciseVideo3;
            duration = zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28.restSeconds;
        }

        // Configuración del título
        TextView titulo = view.findViewById(R.id.titulo);
        // The header shows the chosen day's title, the same text spoken when moving to the next
        // screen.
        titulo.setText(title);

        // Configuración del GifImageView
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl in the background and binds the request to this fragment's lifecycle
        // through with(this).
        Glide.with(this).load(gifUrl).into(gifView);

        // Configuración del icono del ejercicio
        ImageView infoIcon = view.findViewById(R.id.ejer3);
        infoIcon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the drawable's shape and paints it in the dark red colour.
        infoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass, so it applies when the
        // view is first measured.
        infoIcon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the rest: paused stops the timer on its next tick and
        // remainingMillis keeps the time left. Returning runs onResume, which restarts only the
        // animation; the countdown waits for the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The values travel under the keys "titulo", "desc", "gif" and "video"; whatever
                // reads them must use the same keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        // The label shows the prepare string from resources, not the exercise title.
        pausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration must be a decimal integer such as "30"; a null or non-numeric value makes
        // parseInt throw NumberFormatException before the remaining buttons and the timer are set
        // up.
        seconds = Integer.parseInt(duration);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws its fill from the opposite end as the progress
        // falls toward 0.
        progressBar.setRotation(180);
        timerView = view.findViewById(R.id.timer);

        // The speech helper is built and initialised with the context before any button or timer
        // callback can call speak.
        voice = new SpeechHelper();
        voice.init(getContext());

        // This local long shadows the static String duration from here on. seconds * 1000 is
        // multiplied as int and only then widened, so it is exact only up to 2,147,483 seconds; 30
        // gives 30000.
        long duration = seconds * 1000;

        ImageView botonPausar = view.findViewById(R.id.pausa);
        // Pause stops the animation and sets paused; within about one 100 ms tick the running
        // timer cancels itself, leaving remainingMillis at the last drawn value.
        botonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    // The field paused was already set above; from this declaration on, a local
                    // String of the same name shadows it inside this method.
                    String paused = getResources().getString(R.string.sn_pause);
                    voice.speak(paused);
                }
            }
        });


        // Configura el botón para regresar al fragmento anterior
        ImageView botonLeft = view.findViewById(R.id.left);
        // Going back sets both flags before the fragment is replaced, so the still-running timer
        // cancels on its next tick and its onFinish cannot start a second transaction.
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    voice.speak(leftText);
                }
                // The previous screen is shown without waiting for the speech to end.
                showFragment(new ExerciseFragment6());
            }
        });

        // Configura el botón para ir al fragmento siguiente
        ImageView botonRight = view.findViewById(R.id.right);
        // Moving forward uses the same two flags and speaks title, the exercise this screen shows,
        // before replacing the fragment with ExerciseTimerFragment2.
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                showFragment(new ExerciseTimerFragment2());
            }
        });

        // Configura el botón de continuar
        ImageView botonContinuar = view.findViewById(R.id.continuar);
        // Continue resumes from the last stored tick: it clears both flags, restarts the animation
        // and replaces the timer with one whose length is remainingMillis. Pressing it while the
        // timer still runs also replaces it, restarting from the last stored value.
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    voice.speak(cont);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // The start value is read once here; the new timer's ticks overwrite
                // remainingMillis afterwards. If no tick has run yet, remainingMillis is still 0
                // and the new countdown has zero length.
                long remainingMillisCopy = remainingMillis;
                if (timer != null) {
                    // Cancelling first stops the old timer whether it is still running or has
                    // already cancelled itself, so only the new one writes to the views.
                    timer.cancel();
                }
                // Its onTick matches the first timer's, but its onFinish moves on without the
                // alert sound, without speaking the title and without emptying the progress bar.
                timer = new TickCountdownTimer(remainingMillisCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick draws only while neither flag is set; otherwise it stops its own
                        // timer.
                        if (!paused && !leaving) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the rest left on a 0 to 100 scale: with
                            // seconds = 30, 15000 ms left gives 15000 / 300 = 50. seconds must not
                            // be 0, or this division throws ArithmeticException.
                            int currentProgress = (int) (millisUntilFinished / (seconds * 10)); // Calcular el progreso
                            progressBar.setProgress(currentProgress);
                            remainingMillis = millisUntilFinished; // Actualizar el temporizador restante
                        } else {
                            // Self-cancelling here means the shown time and remainingMillis stay
                            // at the last running values until continue is pressed.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish reached while paused or leaving does nothing, so only an
                        // uninterrupted countdown moves to the next screen.
                        if (paused || leaving) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment2());
                    }
                };
                timer.start();
            }
        });

        // Inicia el temporizador con TickCountdownTimer
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the full rest length in milliseconds, with a tick requested
        // every 100 ms.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Integer division truncates, so 29999 ms left shows "29" and the display
                    // drops below the full seconds right after the start.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (seconds * 10)); // Calcular el progreso
                    progressBar.setProgress(currentProgress);
                    // Stored only while running, so the continue button resumes from the last
                    // value actually shown.
                    remainingMillis = millisUntilFinished; // Guardar el temporizador restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // The alert plays only when "pito" is true, its default; the title is then spoken
                // if "voz" allows it, and the bar is cleared before the screen is replaced.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                progressBar.setProgress(0); // Vaciar la barra de progreso al terminar
                showFragment(new ExerciseTimerFragment2());
            }
        };
        // Started after every view it updates has been found, so the first tick can draw at once.
        timer.start();

        return view;
    }

    /**
     * Leaving the foreground sets paused, which stops the countdown at its next tick; nothing in
     * onResume clears it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the animation restarts here; the countdown stays stopped until continue builds a new
     * timer, because paused is still true.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    /**
     * Stops the animation once the fragment is no longer visible; the timer flags stay as onPause
     * left them.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main with the given fragment through the parent
     * fragment manager, without adding to the back stack; getParentFragmentManager throws
     * IllegalStateException when this fragment is not attached.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction to run later on the main thread rather than at once,
        // and it throws IllegalStateException if the host's state has already been saved.
        transaction.commit();
    }
}
