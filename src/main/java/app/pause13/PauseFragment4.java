/*
 * Runs a timed rest screen. onCreateView reads 28 day flags from the "EstPlan5" preferences and
 * takes the first one that is set. From that day's class it copies the fourth-exercise title and
 * the fifth exercise's title, description, GIF, video and rest length into the fragment's fields.
 * It then fills the layout, wires the info, pause, back, forward and continue controls, and starts
 * a countdown that updates the timer text and progress bar on each tick while recording the time
 * left. Every control and lifecycle callback steers that countdown through two shared flags,
 * paused and leaving: a set flag makes the next tick cancel the timer and makes onFinish skip
 * navigation, and continue builds a fresh countdown from the last recorded remainingMillis.
 * Fragment swaps all go through replaceFragment, to ExerciseFragment7 when the rest ends or
 * forward is pressed and to ExerciseTimerFragment3 when back is pressed.
 */
package app.pause13;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import androidx.core.content.ContextCompat;

import app.exercise36.ExerciseFragment7;
import app.exercise36.ExerciseTimerFragment3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * State lives in instance fields that the click listeners and timer callbacks created in
 * onCreateView read and write, so that method must have run before any listener, timer callback or
 * lifecycle override that touches gifView.
 */
public class PauseFragment4 extends Fragment {

    /**
     * Rest length as a decimal string, later parsed with Integer.parseInt. Being static, it is
     * shared by every instance and keeps the last value any instance set, which is what gets
     * parsed if no day flag matches.
     */
    public static String seconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreateView before any listener or timer callback can call speak
     * on it.
     */
    private SpeechHelper voice = null;
    /**
     * Whole seconds parsed from seconds; it sets the first countdown's length and is the divisor
     * in the progress formula, so it must be positive.
     */
    private int pauseSeconds;
    /**
     * Set by the pause, info, back and forward clicks and by onPause; only continue clears it.
     * While true, ticks cancel the running countdown and onFinish returns without doing anything.
     */
    private boolean paused = false;
    /**
     * The only countdown the fragment keeps a handle to; both the initial setup and the continue
     * handler cancel any previous one before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set by back and forward before they swap fragments so the old countdown neither updates
     * views nor navigates a second time; cleared by continue.
     */
    private boolean leaving = false;

    /**
     * Milliseconds left at the last tick, used as the length of the countdown that continue
     * builds. It stays 0 until the first tick runs, so a continue before then starts a zero-length
     * countdown.
     */
    private long remainingMillis = 0;

    /**
     * Spoken when the back control is pressed; taken from the chosen day's fourth-exercise title
     * field.
     */
    String leftSpeech;

    /**
     * Shown in the header, spoken on forward and at the end of the rest, and passed to the detail
     * screen.
     */
    String title;

    /**
     * Used only as the "desc" extra of the detail intent.
     */
    String description;

    /**
     * Loaded into gifView by Glide and also passed to the detail screen; videoUrl is only passed
     * on as the "video" extra.
     */
    String gifUrl;
    String videoUrl;

    /**
     * Builds the screen in one pass: choose the day's data, fill the views, wire the controls,
     * then start the first countdown. The data must be chosen first because the views, the
     * listeners and the parseInt call all read the fields it sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Mode 0 is Context.MODE_PRIVATE; this file holds one boolean per day, keyed "dia01" to
        // "dia28".
        SharedPreferences settings = getActivity().getSharedPreferences("EstPlan5", 0);
        // Only dia01 defaults to true, so when nothing is stored the first branch is taken. Each
        // flag sits in a one-element array that is only ever read at index 0.
        boolean[] dia01 = {settings.getBoolean("dia01", true)};
        boolean[] dia02 = {settings.getBoolean("dia02", false)};
        boolean[] dia03 = {settings.getBoolean("dia03", false)};
        boolean[] dia04 = {settings.getBoolean("dia04", false)};
        boolean[] dia05 = {settings.getBoolean("dia05", false)};
        boolean[] dia06 = {settings.getBoolean("dia06", false)};
        boolean[] dia07 = {settings.getBoolean("dia07", false)};
        boolean[] dia08 = {settings.getBoolean("dia08", false)};
        boolean[] dia09 = {settings.getBoolean("dia09", false)};
        boolean[] dia10 = {settings.getBoolean("dia10", false)};
        boolean[] dia11 = {settings.getBoolean("dia11", false)};
        boolean[] dia12 = {settings.getBoolean("dia12", false)};
        boolean[] dia13 = {settings.getBoolean("dia13", false)};
        boolean[] dia14 = {settings.getBoolean("dia14", false)};
        boolean[] dia15 = {settings.getBoolean("dia15", false)};
        boolean[] dia16 = {settings.getBoolean("dia16", false)};
        boolean[] dia17 = {settings.getBoolean("dia17", false)};
        boolean[] dia18 = {settings.getBoolean("dia18", false)};
        boolean[] dia19 = {settings.getBoolean("dia19", false)};
        boolean[] dia20 = {settings.getBoolean("dia20", false)};
        boolean[] dia21 = {settings.getBoolean("dia21", false)};
        boolean[] dia22 = {settings.getBoolean("dia22", false)};
        boolean[] dia23 = {settings.getBoolean("dia23", false)};
        boolean[] dia24 = {settings.getBoolean("dia24", false)};
        boolean[] dia25 = {settings.getBoolean("dia25", false)};
        boolean[] dia26 = {settings.getBoolean("dia26", false)};
        boolean[] dia27 = {settings.getBoolean("dia27", false)};
        boolean[] dia28 = {settings.getBoolean("dia28", false)};


        // The chain takes the first day whose flag is true, so if several are set the lowest
        // number wins; for example, dia03 and dia07 both true selects Dia03. If none is true, none
        // of the fields below is assigned here.
        if (dia01[0]) {
            String title4 = Dia01.exerciseTitle4;
            String eje5 = Dia01.exerciseTitle5;
            String details5 = Dia01.exerciseDesc5;
            String gif5 = Dia01.exerciseGif5;
            String video5 = Dia01.exerciseVideo5;
            String second = Dia01.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia02[0]) {
            String title4 = Dia02.title04;
            String eje5 = Dia02.title05;
            String details5 = Dia02.desc05;
            String gif5 = Dia02.gif05;
            String video5 = Dia02.video05;
            String second = Dia02.restSecs;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia03[0]) {
            String title4 = Dia03.title04;
            String eje5 = Dia03.title05;
            String details5 = Dia03.desc05;
            String gif5 = Dia03.gif05;
            String video5 = Dia03.video05;
            String second = Dia03.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia04[0]) {
            String title4 = Dia04.Exercise4Title;
            String eje5 = Dia04.Exercise5Title;
            String details5 = Dia04.Exercise5Desc;
            String gif5 = Dia04.Exercise5Gif;
            String video5 = Dia04.Exercise5Video;
            String second = Dia04.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia05[0]) {
            String title4 = Dia05.exerciseTitle4;
            String eje5 = Dia05.exerciseTitle5;
            String details5 = Dia05.exerciseDesc5;
            String gif5 = Dia05.exerciseGif5;
            String video5 = Dia05.exerciseVideo5;
            String second = Dia05.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia06[0]) {
            String title4 = Dia06.titleEx4;
            String eje5 = Dia06.titleEx5;
            String details5 = Dia06.descEx5;
            String gif5 = Dia06.gifEx5;
            String video5 = Dia06.videoEx5;
            String second = Dia06.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia07[0]) {
            String title4 = Dia07.exercise4Title;
            String eje5 = Dia07.exercise5Title;
            String details5 = Dia07.exercise5Desc;
            String gif5 = Dia07.exercise5Gif;
            String video5 = Dia07.exercise5Video;
            String second = Dia07.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia08[0]) {
            String title4 = Dia08.title04;
            String eje5 = Dia08.title05;
            String details5 = Dia08.desc05;
            String gif5 = Dia08.gif05;
            String video5 = Dia08.video05;
            String second = Dia08.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia09[0]) {
            String title4 = Dia09.exerciseTitle04;
            String eje5 = Dia09.exerciseTitle05;
            String details5 = Dia09.exerciseDesc05;
            String gif5 = Dia09.exerciseGif05;
            String video5 = Dia09.exerciseVideo05;
            String second = Dia09.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia10[0]) {
            String title4 = Dia10.exercise4Title;
            String eje5 = Dia10.exercise5Title;
            String details5 = Dia10.exercise5Desc;
            String gif5 = Dia10.exercise5Gif;
            String video5 = Dia10.exercise5Video;
            String second = Dia10.restSecs;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia11[0]) {
            String title4 = Dia11.exercise04Title;
            String eje5 = Dia11.exercise05Title;
            String details5 = Dia11.exercise05Desc;
            String gif5 = Dia11.exercise05Gif;
            String video5 = Dia11.exercise05Video;
            String second = Dia11.restSecs;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia12[0]) {
            String title4 = Dia12.exerciseTitle4;
            String eje5 = Dia12.exerciseTitle5;
            String details5 = Dia12.exerciseDesc5;
            String gif5 = Dia12.exerciseGif5;
            String video5 = Dia12.exerciseVideo5;
            String second = Dia12.restSecs;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia13[0]) {
            String title4 = Dia13.exerciseTitle4;
            String eje5 = Dia13.exerciseTitle5;
            String details5 = Dia13.exerciseDesc5;
            String gif5 = Dia13.exerciseGif5;
            String video5 = Dia13.exerciseVideo5;
            String second = Dia13.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia14[0]) {
            String title4 = Dia14.title4;
            String eje5 = Dia14.title5;
            String details5 = Dia14.desc5;
            String gif5 = Dia14.gif5;
            String video5 = Dia14.video5;
            String second = Dia14.secondsRest;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia15[0]) {
            String title4 = Dia15.exerciseTitle4;
            String eje5 = Dia15.exerciseTitle5;
            String details5 = Dia15.exerciseDesc5;
            String gif5 = Dia15.exerciseGif5;
            String video5 = Dia15.exerciseVideo5;
            String second = Dia15.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia16[0]) {
            String title4 = Dia16.title4;
            String eje5 = Dia16.title5;
            String details5 = Dia16.desc5;
            String gif5 = Dia16.gif5;
            String video5 = Dia16.video5;
            String second = Dia16.restSecs;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia17[0]) {
            String title4 = Dia17.exercise4Title;
            String eje5 = Dia17.exercise5Title;
            String details5 = Dia17.exercise5Desc;
            String gif5 = Dia17.exercise5Gif;
            String video5 = Dia17.exercise5Video;
            String second = Dia17.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia18[0]) {
            String title4 = Dia18.exerciseTitle04;
            String eje5 = Dia18.exerciseTitle05;
            String details5 = Dia18.exerciseDesc05;
            String gif5 = Dia18.exerciseGif05;
            String video5 = Dia18.exerciseVideo05;
            String second = Dia18.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia19[0]) {
            String title4 = Dia19.exerciseTitle4;
            String eje5 = Dia19.exerciseTitle5;
            String details5 = Dia19.exerciseDesc5;
            String gif5 = Dia19.exerciseGif5;
            String video5 = Dia19.exerciseVideo5;
            String second = Dia19.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia20[0]) {
            String title4 = Dia20.title04;
            String eje5 = Dia20.title05;
            String details5 = Dia20.desc05;
            String gif5 = Dia20.gifUrl05;
            String video5 = Dia20.videoUrl05;
            String second = Dia20.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia21[0]) {
            String title4 = Dia21.ex04Title;
            String eje5 = Dia21.ex05Title;
            String details5 = Dia21.ex05Description;
            String gif5 = Dia21.ex05GifUrl;
            String video5 = Dia21.ex05VideoUrl;
            String second = Dia21.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia22[0]) {
            String title4 = Dia22.title04;
            String eje5 = Dia22.title05;
            String details5 = Dia22.desc05;
            String gif5 = Dia22.gif05;
            String video5 = Dia22.video05;
            String second = Dia22.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia23[0]) {
            String title4 = Dia23.exerciseTitle04;
            String eje5 = Dia23.exerciseTitle05;
            String details5 = Dia23.exerciseDesc05;
            String gif5 = Dia23.gifUrl05;
            String video5 = Dia23.videoUrl05;
            String second = Dia23.restSecs;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia24[0]) {
            String title4 = Dia24.exercise4Title;
            String eje5 = Dia24.exercise5Title;
            String details5 = Dia24.exercise5Desc;
            String gif5 = Dia24.exercise5Gif;
            String video5 = Dia24.exercise5Video;
            String second = Dia24.secondsRest;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia25[0]) {
            String title4 = Dia25.exerciseTitle4;
            String eje5 = Dia25.exerciseTitle5;
            String details5 = Dia25.exerciseDesc5;
            String gif5 = Dia25.exerciseGif5;
            String video5 = Dia25.exerciseVideo5;
            String second = Dia25.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia26[0]) {
            String title4 = Dia26.exerciseTitle04;
            String eje5 = Dia26.exerciseTitle05;
            String details5 = Dia26.exerciseDesc05;
            String gif5 = Dia26.exerciseGif05;
            String video5 = Dia26.exerciseVideo05;
            String second = Dia26.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia27[0]) {
            String title4 = Dia27.exerciseTitle4;
            String eje5 = Dia27.exerciseTitle5;
            String details5 = Dia27.exerciseDesc5;
            String gif5 = Dia27.exerciseGif5;
            String video5 = Dia27.exerciseVideo5;
            String second = Dia27.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        } else if (dia28[0]) {
            String title4 = Dia28.exerciseTitle4;
            String eje5 = Dia28.exerciseTitle5;
            String details5 = Dia28.exerciseDesc5;
            String gif5 = Dia28.exerciseGif5;
            String video5 = Dia28.exerciseVideo5;
            String second = Dia28.restSeconds;
            leftSpeech = title4;
            title = eje5;
            description = details5;
            gifUrl = gif5;
            videoUrl = video5;
            seconds = second;
        }

        // Shows the title picked above; it is null if no branch ran.
        TextView titleTv = view.findViewById(R.id.titulo);
        titleTv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the GifImageView and ties the request to this
        // fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejerImg = view.findViewById(R.id.ejer5);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour, so only the icon's opaque pixels
        // take the dark red.
        ejerImg.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN
        );
        // The value is in pixels, not dp, and is written into the existing params before the first
        // layout pass, which then picks it up.
        ejerImg.getLayoutParams().height = 100;

        // Local copies let the anonymous listener below capture the values as they stood when the
        // view was built.
        String titleValue = title;
        String descValue = description;
        String gifValue = gifUrl;
        String videoValue = videoUrl;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Setting paused makes the next tick cancel the countdown, so the rest does not
                // run out while the detail screen is open; the user resumes it with continue.
                paused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleValue);
                detailIntent.putExtra("desc", descValue);
                detailIntent.putExtra("gif", gifValue);
                detailIntent.putExtra("video", videoValue);
                startActivity(detailIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Voice ("voz") and beep ("pito") settings come from the default shared preferences, a
        // different file from "EstPlan5"; both default to on.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if seconds is null or not a plain integer string.
        pauseSeconds = Integer.parseInt(seconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its filled part shrinks toward the opposite
        // side as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        // Must run before any speak call, which the listeners and timer callbacks below make.
        voice.init(getContext());

        // pauseSeconds * 1000 is computed in int and only then widened to long, so it is exact
        // only up to about 2,147,483 seconds; for example, 20 gives 20000 ms.
        long timeInMillis = pauseSeconds * 1000;
        ImageView pausa5 = view.findViewById(R.id.pausa);
        pausa5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pause only sets flags and speaks. The running countdown is cancelled by its next
                // tick, and remainingMillis keeps the value from the last tick for continue to
                // resume from.
                paused = true;
                boolean voice5 = prefs.getBoolean("voz", true);
                if (voice5) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    voice.speak(sn_pause);
                }
            }
        });

        ImageView left5 = view.findViewById(R.id.left);
        left5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before the swap so the old countdown stops at its next tick
                // and its onFinish cannot navigate a second time.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces the previous step using the fourth-exercise title.
                    voice.speak(leftSpeech);
                }
                replaceFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView right5 = view.findViewById(R.id.right);
        right5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Same flag handling as back, but it announces the exercise this rest leads
                    // into.
                    voice.speak(title);
                }
                replaceFragment(new ExerciseFragment7());
            }
        });

        ImageView cont5 = view.findViewById(R.id.continuar);
        cont5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue works whether or not the countdown is stopped: any existing timer is
                // cancelled and a new one starts from the last recorded remainingMillis.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(sn_weiter);
                }

                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Read before the new timer exists; for example, paused with 12350 ms left, the
                // new countdown runs for 12350 ms.
                long remainingFromPause = remainingMillis;
                // Cancelling first keeps two countdowns from ticking and navigating at the same
                // time.
                if (timer != null) {
                    timer.cancel();
                }
                // Same tick logic as the first countdown, but its onFinish skips the beep, the
                // speech and the progress reset and only navigates.
                timer = new TickCountdownTimer(remainingFromPause, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on every tick because pause, back and forward only set the
                        // flags.
                        if (paused || leaving) {
                            cancel();
                            return;
                        }

                        // Actualizar TextView
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar ProgressBar
                        int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                        // Progress is still a share of the full pause, not of the resumed length:
                        // with a 30 s pause and 9000 ms left, 9000 / (30 * 10) = 30.
                        progressBar.setProgress(progreso);
                        // Recording the time left lets a later continue resume from this point.
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A pause or leave during the final tick interval ends here, so the screen
                        // stays until continue is pressed.
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment7());
                    }
                };
                timer.start();

            }
        });

        // Guards against a countdown left from an earlier view of this same instance still running
        // alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the full rest length and is the only one that beeps and
        // speaks when it finishes.
        timer = new TickCountdownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Apart from continue's cancel, the click handlers only set the flags
                // and the next tick cancels it. The countdown therefore runs on for up to one 100
                // ms tick after the flags are set.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Actualizar TextView
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar ProgressBar
                int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                // With pauseSeconds 20 the divisor is 200, so 20000 ms gives 100 at the start and
                // 10000 ms gives 50 halfway; integer division makes the value drop by one every
                // 200 ms, or every second tick.
                progressBar.setProgress(progreso);
                // Continue reads this value if the user pauses and then resumes.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A pause or leave that lands in the last tick interval ends here, with no beep,
                // speech or navigation.
                if (paused || leaving) {
                    return;
                }
                // The beep is played only when the full first countdown runs out, never on the
                // path started by continue.
                boolean pito = prefs.getBoolean("pito", true);
                if (pito) {
                    AlertSound.playAlert(getContext());
                }
                boolean voiceOn = prefs.getBoolean("voz", true);
                if (voiceOn) {
                    // Announces the exercise the next screen shows.
                    voice.speak(title);
                }

                // Empties the bar explicitly, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                // Moves on to the exercise screen once the rest time is used up.
                replaceFragment(new ExerciseFragment7());
            }
        };
        timer.start();

        return view;
    }

    /**
     * Setting paused stops the countdown at its next tick whenever the fragment leaves the
     * foreground. Nothing on return clears it, so the user must press continue to resume the rest;
     * it also keeps the timer path from calling replaceFragment after this point.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pausar el GIF cuando el Fragment pierde el foco
        gifView.stopAnimation();
        paused = true;

    }

    /**
     * Restarts only the GIF; the countdown stays stopped until continue is pressed, so the
     * animation can play while the timer is halted.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reanudar el GIF cuando el Fragment vuelve a estar visible
        gifView.startAnimation();

    }

    /**
     * Stops the GIF again; paused was already set by onPause, which the framework always calls
     * before onStop.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Asegurarse de detener el GIF al salir del Fragment
        gifView.stopAnimation();

    }

    /**
     * Replaces whatever is in the content_main container with the given fragment. No
     * addToBackStack call is made, so this transaction is not recorded for popping back to the
     * rest screen.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction to run later on the main thread rather than applying it
        // at once.
        transaction.commit();
    }

}
