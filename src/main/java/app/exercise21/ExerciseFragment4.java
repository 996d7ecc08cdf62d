/*
 * Shows one timed exercise screen. It picks the exercise details from the first true day flag in
 * the "EstPlan2" preferences file, reading them from the matching Dia01–Dia28 class, then shows
 * the title and animated GIF and starts a countdown that updates a seconds label and a progress
 * bar. The paused and navigating flags are shared by every timer callback and button: setting
 * either one makes the running timer cancel itself on its next tick and makes onFinish do nothing.
 * Resume builds a new timer from remainingMillis, which is the last value a running tick recorded.
 * An uninterrupted countdown ends in finishExercise, which replaces this fragment with
 * ExercisePauseFragment4; the back and forward buttons replace it at once with
 * ExercisePauseFragment3 or ExercisePauseFragment4.
 */
package app.exercise21;

import android.app.Activity;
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

import app.pause8.ExercisePauseFragment3;
import app.pause8.ExercisePauseFragment4;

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

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * onCreateView fills the fields below, and the timer callbacks and button listeners it creates
 * keep reading and writing them after it returns.
 */
public class ExerciseFragment4 extends Fragment {

    String title;
    /**
     * Being static, this value outlives the instance and is shared with any other code that reads
     * it. onCreateView parses it, so it must hold a decimal integer string.
     */
    public static String duration;
    String summary;
    /**
     * Glide loads this into gifView, and it is also passed to the details screen.
     */
    String gifUrl;
    String videoUrl;
    /**
     * This text is spoken after the R.string.pausa text when the user goes forward or the
     * countdown finishes; the back button speaks title instead.
     */
    String instruction;

    /**
     * Whole-second length parsed from duration. It sets the first timer's length and the divisor
     * of the progress percentage.
     */
    private int seconds;
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Set by info, pause, back, forward and onPause; only the resume button clears it.
     */
    private boolean paused = false;    // Pausierungs-flag  für CountDownTimer
    private TickCountdownTimer timer;
    /**
     * Only back and forward set this, and both leave the screen; resume clears it. onPause does
     * not set it.
     */
    private boolean navigating = false; // navigiert-flag  für CountDownTimer
    private SharedPreferences preferences;
    /**
     * Every running tick updates this value. It stays 0 until the first such tick, and resume
     * starts its new timer from it.
     */
    private long remainingMillis = 0; // Verbleibende Zeit nach Pause

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching; the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Holds one boolean per day. "dia01" defaults to true and the others to false, so day 1 is
        // chosen when nothing is stored.
        android.content.SharedPreferences settings2 = getActivity().getSharedPreferences("EstPlan2", Activity.MODE_PRIVATE);
       // Each flag is wrapped in a one-element array, and only element 0 is ever read.
       boolean[] dia01 = {settings2.getBoolean("dia01", true)};
       boolean[] dia02 = {settings2.getBoolean("dia02", false)};
       boolean[] dia03 = {settings2.getBoolean("dia03", false)};
       boolean[] dia04 = {settings2.getBoolean("dia04", false)};
       boolean[] dia05 = {settings2.getBoolean("dia05", false)};
       boolean[] dia06 = {settings2.getBoolean("dia06", false)};
       boolean[] dia07 = {settings2.getBoolean("dia07", false)};
       boolean[] dia08 = {settings2.getBoolean("dia08", false)};
       boolean[] dia09 = {settings2.getBoolean("dia09", false)};
       boolean[] dia10 = {settings2.getBoolean("dia10", false)};
       boolean[] dia11 = {settings2.getBoolean("dia11", false)};
       boolean[] dia12 = {settings2.getBoolean("dia12", false)};
       boolean[] dia13 = {settings2.getBoolean("dia13", false)};
       boolean[] dia14 = {settings2.getBoolean("dia14", false)};
       boolean[] dia15 = {settings2.getBoolean("dia15", false)};
       boolean[] dia16 = {settings2.getBoolean("dia16", false)};
       boolean[] dia17 = {settings2.getBoolean("dia17", false)};
       boolean[] dia18 = {settings2.getBoolean("dia18", false)};
       boolean[] dia19 = {settings2.getBoolean("dia19", false)};
       boolean[] dia20 = {settings2.getBoolean("dia20", false)};
       boolean[] dia21 = {settings2.getBoolean("dia21", false)};
       boolean[] dia22 = {settings2.getBoolean("dia22", false)};
       boolean[] dia23 = {settings2.getBoolean("dia23", false)};
       boolean[] dia24 = {settings2.getBoolean("dia24", false)};
       boolean[] dia25 = {settings2.getBoolean("dia25", false)};
       boolean[] dia26 = {settings2.getBoolean("dia26", false)};
       boolean[] dia27 = {settings2.getBoolean("dia27", false)};
       boolean[] dia28 = {settings2.getBoolean("dia28", false)};


        // The first true flag in order 01 to 28 wins, so when several are set the lowest day is
        // used; with dia03 and dia07 both true, Dia03 is read. If no flag is true, no branch runs:
        // title, summary, gifUrl, videoUrl and instruction stay null and duration keeps its
        // earlier static value.
        if (dia01[0]) {
            title = Dia01.exerciseTitle13;
            summary = Dia01.exerciseDesc13;
            gifUrl = Dia01.exerciseGif13;
            videoUrl = Dia01.exerciseVideo13;
            instruction = Dia01.exerciseTitle14;
            // Day 1 reads exerciseTime, Dia26 reads exerciseSecs, Dia27 reads timeEx and the other
            // days read exerciseSeconds. All of them feed the same parse further down.
            duration = Dia01.exerciseTime;

        }
        else if(dia02[0]){
            title = Dia02.exerciseTitle13;
            summary = Dia02.exerciseDesc13;
            gifUrl = Dia02.gifUrl13;
            videoUrl = Dia02.videoUrl13;
            instruction = Dia02.exerciseTitle14;
            duration=Dia02.exerciseSeconds;
        }
        else if(dia03[0]){
            title = Dia03.exerciseTitle13;
            summary = Dia03.exerciseDesc13;
            gifUrl = Dia03.exerciseGif13;
            videoUrl = Dia03.exerciseVideo13;
            instruction = Dia03.exerciseTitle14;
            duration=Dia03.exerciseSeconds;
        }
        else if(dia04[0]){
            title = Dia04.exerciseTitle13;
            summary = Dia04.exerciseDesc13;
            gifUrl = Dia04.exerciseGif13;
            videoUrl = Dia04.exerciseVideo13;
            instruction = Dia04.exerciseTitle14;
            duration=Dia04.exerciseSeconds;
        }
        else if(dia05[0]){
            title = Dia05.exerciseTitle13;
            summary = Dia05.exerciseDesc13;
            gifUrl = Dia05.exerciseGif13;
            videoUrl = Dia05.exerciseVideo13;
            instruction = Dia05.exerciseTitle14;
            duration=Dia05.exerciseSeconds;
        }
        else if(dia06[0]){
            // The day classes name the same roles differently, and each branch maps them onto the
            // same five fields plus duration.
            title = Dia06.titleExercise13;
            summary = Dia06.descExercise13;
            gifUrl = Dia06.gifExercise13;
            videoUrl = Dia06.videoExercise13;
            instruction = Dia06.titleExercise14;
            duration=Dia06.exerciseSeconds;
        }
        else if(dia07[0]){
            title = Dia07.exercise13Title;
            summary = Dia07.exercise13Description;
            gifUrl = Dia07.exercise13Gif;
            videoUrl = Dia07.exercise13Video;
            instruction = Dia07.exercise14Title;
            duration=Dia07.exerciseSeconds;
        }
        else if(dia08[0]){
            title = Dia08.title13;
            summary = Dia08.desc13;
            gifUrl = Dia08.gif13;
            videoUrl = Dia08.video13;
            instruction = Dia08.title14;
            duration=Dia08.exerciseSeconds;
        }
        else if(dia09[0]){
            title = Dia09.title13;
            summary = Dia09.desc13;
            gifUrl = Dia09.gifUrl13;
            videoUrl = Dia09.videoUrl13;
            instruction = Dia09.title14;
            duration=Dia09.exerciseSeconds;
        }
        else if(dia10[0]){
            title = Dia10.exerciseTitle13;
            summary = Dia10.exerciseDesc13;
            gifUrl = Dia10.exerciseGif13;
            videoUrl = Dia10.exerciseVideo13;
            instruction = Dia10.exerciseTitle14;
            duration=Dia10.exerciseSeconds;
        }
        else if(dia11[0]){
            title = Dia11.exerciseTitle13;
            summary = Dia11.exerciseDesc13;
            gifUrl = Dia11.exerciseGif13;
            videoUrl = Dia11.exerciseVideo13;
            instruction = Dia11.exerciseTitle14;
            duration=Dia11.exerciseSeconds;
        }
        else if(dia12[0]){
            title = Dia12.exerciseTitle13;
            summary = Dia12.exerciseDesc13;
            gifUrl = Dia12.exerciseGif13;
            videoUrl = Dia12.exerciseVideo13;
            instruction = Dia12.exerciseTitle14;
            duration=Dia12.exerciseSeconds;
        }
        else if(dia13[0]){
            title = Dia13.exerciseTitle13;
            summary = Dia13.exerciseDesc13;
            gifUrl = Dia13.exerciseGif13;
            videoUrl = Dia13.exerciseVideo13;
            instruction = Dia13.exerciseTitle14;
            duration=Dia13.exerciseSeconds;
        }
        else if(dia14[0]){
            title = Dia14.title13;
            summary = Dia14.desc13;
            gifUrl = Dia14.gif13;
            videoUrl = Dia14.video13;
            instruction = Dia14.title14;
            duration=Dia14.exerciseSeconds;
        }
        else if(dia15[0]){
            title = Dia15.title13;
            summary = Dia15.desc13;
            gifUrl = Dia15.gifUrl13;
            videoUrl = Dia15.videoUrl13;
            instruction = Dia15.title14;
            duration=Dia15.exerciseSeconds;
        }
        else if(dia16[0]){
            title = Dia16.title13;
            summary = Dia16.desc13;
            gifUrl = Dia16.gif13;
            videoUrl = Dia16.video13;
            instruction = Dia16.title14;
            duration=Dia16.exerciseSeconds;
        }
        else if(dia17[0]){
            title = Dia17.titleEx13;
            summary = Dia17.descEx13;
            gifUrl = Dia17.gifEx13;
            videoUrl = Dia17.videoEx13;
            instruction = Dia17.titleEx14;
            duration=Dia17.exerciseSeconds;
        }
        else if(dia18[0]){
            title = Dia18.title13;
            summary = Dia18.desc13;
            gifUrl = Dia18.gif13;
            videoUrl = Dia18.video13;
            instruction = Dia18.title14;
            duration=Dia18.exerciseSeconds;
        }
        else if(dia19[0]){
            title = Dia19.exerciseTitle13;
            summary = Dia19.exerciseDesc13;
            gifUrl = Dia19.exerciseGif13;
            videoUrl = Dia19.exerciseVideo13;
            instruction = Dia19.exerciseTitle14;
            duration=Dia19.exerciseSeconds;
        }
        else if(dia20[0]){
            title = Dia20.exerciseTitle13;
            summary = Dia20.exerciseDesc13;
            gifUrl = Dia20.gifUrl13;
            videoUrl = Dia20.videoUrl13;
            instruction = Dia20.exerciseTitle14;
            duration=Dia20.exerciseSeconds;
        }
        else if(dia21[0]){
            title = Dia21.title13;
            summary = Dia21.desc13;
            gifUrl = Dia21.gif13;
            videoUrl = Dia21.video13;
            instruction = Dia21.title14;
            duration=Dia21.exerciseSeconds;
        }
        else if(dia22[0]){
            title = Dia22.exerciseTitle13;
            summary = Dia22.exerciseDesc13;
            gifUrl = Dia22.exerciseGif13;
            videoUrl = Dia22.exerciseVideo13;
            instruction= Dia22.exerciseTitle14;
            duration=Dia22.exerciseSeconds;
        }
        else if(dia23[0]){
            title = Dia23.exerciseTitle13;
            summary = Dia23.exerciseDesc13;
            gifUrl = Dia23.exerciseGif13;
            videoUrl = Dia23.exerciseVideo13;
            instruction= Dia23.exerciseTitle14;
            duration=Dia23.exerciseSeconds;
        }
        else if(dia24[0]){
            // Dia24 supplies its 21- and 22-numbered fields in the places where most days use
            // their 13- and 14-numbered ones.
            title = Dia24.exercise21Title;
            summary = Dia24.exercise21Desc;
            gifUrl = Dia24.exercise21Gif;
            videoUrl = Dia24.exercise21Video;
            instruction= Dia24.exercise22Title;
            duration=Dia24.exerciseSeconds;
        }
        else if(dia25[0]){
            title = Dia25.exerciseTitle13;
            summary = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            instruction= Dia25.exerciseTitle14;
            duration=Dia25.exerciseSeconds;
        }
        else if(dia26[0]){
            title = Dia26.title13;
            summary = Dia26.desc13;
            gifUrl = Dia26.gifUrl13;
            videoUrl = Dia26.videoUrl13;
            instruction= Dia26.title14;
            duration=Dia26.exerciseSecs;
        }
        else if(dia27[0]){
            title = Dia27.title13;
            summary = Dia27.desc13;
            gifUrl = Dia27.gif13;
            videoUrl = Dia27.video13;
            instruction= Dia27.title14;
            duration=Dia27.timeEx;
        }
        else if(dia28[0]){
            title = Dia28.exercise13Title;
            summary = Dia28.exercise13Desc;
            gifUrl = Dia28.exercise13Gif;
            videoUrl = Dia28.exercise13Video;
            instruction= Dia28.exercise14Title;
            duration=Dia28.exerciseSeconds;
        }


        TextView titleText = (TextView) rootView.findViewById(R.id.titulo);
        titleText.setText(title);
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the image asynchronously, and with(this) ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener captures these final copies, so the details screen gets the values
        // chosen above.
        final String titleValue = title;
        final String summaryValue = summary;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        //Icono
        ImageView imageView13 = (ImageView)rootView.findViewById(R.id.ejer13);
        imageView13.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels, as LayoutParams sizes are, and it applies when the view
        // is laid out after onCreateView.
        imageView13.getLayoutParams().height = 100;

        // Info Activity
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the details stops the GIF and sets paused. The countdown then cancels itself on
        // its next tick and stays stopped after the user comes back, until resume is pressed.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused =true;
                Intent intent = new Intent(getContext(), DetailActCls.class); //llama al siguiente activity

                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", summaryValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent); //inicia el activity
            }
        });


        // The "voz" and "pito" switches are read at each use, so a changed setting applies without
        // recreating the fragment.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if duration is null or not a decimal integer; "30" gives
        // 30, while "30s" throws.
        seconds = Integer.parseInt(duration);

        // Continuar
        ImageView weitermachen = (ImageView)rootView.findViewById(R.id.continuar);
        // Resume always starts a fresh timer for remainingMillis, because a timer that saw a flag
        // has already cancelled itself. For example, if the user paused with 12 340 ms left, the
        // new timer counts down from 12 340.
        weitermachen.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags must be cleared before the new timer's first tick; otherwise that
                // tick would cancel the timer at once.
                paused = false;
                navigating = false;
                long laufzeit = remainingMillis;

                    // Cancelling the previous timer means two countdowns never update the views
                    // together, for instance when resume is pressed while one is still running.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(laufzeit, 100) { // Adjust the milliseconds here

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!paused &&!navigating) { // Progessbar anhalten

                                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percent left of the whole exercise, not of the resumed span,
                                // because seconds*10 is one percent of the total in milliseconds.
                                // With seconds 30 and 15 000 ms left, 15 000 / 300 gives 50.
                                int percentage = (int) (millisUntilFinished / (seconds * 10)); // Progressbar-Berechnung
                                progressBar.setProgress(percentage);
                                remainingMillis =  millisUntilFinished;
                            } else {
                                // The timer cancels itself from inside the tick, so it stops at
                                // the first tick after a flag is set, and remainingMillis keeps
                                // the last value written while it ran.
                                cancel(); // Stoppt
                            }
                        }

                        @Override
                        public void onFinish() {

                            // Without this return, finishExercise could run after back or forward
                            // had already replaced this fragment.
                            if (paused || navigating) {
                                return;
                            }
                            finishExercise();
                        }

                    };
                    timer.start(); // Startet den Timer

                // "voz" defaults to true, so speech plays unless false is stored. speaker is
                // assigned later in onCreateView, which returns before any click can run.
                if (preferences.getBoolean("voz", true)) {
                    String us = getResources().getString(R.string.sn_weiter);
                    speaker.speak(us);
                }

            }
        });


        // Stopt
        ImageView anhalten = rootView.findViewById(R.id.pausa);
        anhalten.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pause only sets the flag. The timer cancels itself on its next tick, and resume
                // later builds a new one from remainingMillis.
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String us = getResources().getString(R.string.sn_pause);
                    speaker.speak(us);
                }

                paused = true;
            }
        });

        // Parar y regresar al ejercicio anterior
        ImageView zuruck = rootView.findViewById(R.id.left);
        zuruck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // navigating also makes onFinish return, so a timer that ends before its next tick
                // cannot call finishExercise as well.
                paused =true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String us = getResources().getString(R.string.pausa);
                    // Speaks the pause text joined directly to this exercise's title, with no
                    // separator added.
                    speaker.speak(us + title);
                }

                // Replaces this fragment in content_main; the flags set above keep this screen's
                // timer from acting afterwards.
                ExercisePauseFragment3 fragment2 = new ExercisePauseFragment3();
                showFragment(fragment2);
            }
        });

        // Parar y ir al siguiente ejercicio
        ImageView vor = rootView.findViewById(R.id.right);
        vor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused =true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String us = getResources().getString(R.string.pausa);
                    // Forward speaks the same text that finishExercise speaks and shows the same
                    // fragment type, so skipping and completing lead to the same next screen.
                    speaker.speak(us + instruction);
                }

                ExercisePauseFragment4 fragment2 = new ExercisePauseFragment4();
                showFragment(fragment2);
            }
        });

        // Progressbar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so it fills from the opposite end.
        progressBar.setRotation(180);
        // TextView del tiempo
        timerView = rootView.findViewById(R.id.timer);

// Speaker
        speaker = new SpeechHelper();
        // init gets the context here. speak is only called later, from listeners and
        // finishExercise.
        speaker.init(getContext());

        // Here the CountdownTimer begins
        if (timer != null) {
            // timer is null on a fresh instance, so this check matters only if onCreateView runs
            // again for the same instance.
            timer.cancel();
        }
        // The timer is created after timerView, progressBar and speaker are assigned, because its
        // callbacks use them. Its length is seconds*1000 ms, so 30 gives 30 000.
        timer = new TickCountdownTimer(seconds * 1000, 100) { // Adjust the milliseconds here

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) { // Progessbar anhalten

                    // Integer division shows whole seconds left; 4 999 ms shows 4.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (seconds * 10)); // Progressbar-Berechnung
                    progressBar.setProgress(percentage);
                    // Records the progress so that resume can continue from this point.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Stop the timer when paused
                }
            }

            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // Runs only if the countdown was never paused or navigated away from, because
                // those states cancel this timer or are caught by the check above.
                finishExercise();
            }

        };
        timer.start(); // Startet den Timer

        return rootView;
    }

    /**
     * Only the onFinish of either timer calls this. It clears the bar, optionally plays the alert
     * and speaks the pause text with instruction, then shows ExercisePauseFragment4.
     */
    private void finishExercise() {

        // Progessbar resetten
        progressBar.setProgress(0);

        // Sound
        if (preferences.getBoolean("pito", true))  {
            // "pito" defaults to true and is independent of "voz", so the alert can play with
            // speech turned off.
            AlertSound.playAlert(getContext());
        }

        // Info
        if (preferences.getBoolean("voz", true)) {
            String us = getResources().getString(R.string.pausa);
            speaker.speak(us + instruction);
        }

        // Pause
        ExercisePauseFragment4 fragment = new ExercisePauseFragment4();
        // showFragment uses getParentFragmentManager, which throws IllegalStateException if the
        // fragment is no longer attached when the timer ends.
        showFragment(fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onPause sets paused but not navigating, so the countdown stays stopped after returning
        // until resume is pressed, while onStart restarts the GIF on its own.
        paused =true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation and leaves the timer state alone, so the GIF can move while
        // the countdown stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation once more; onPause has already stopped it when the fragment left the
        // foreground.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fragment is in content_main. The transaction is not added to the back
     * stack, and commit schedules it instead of running it immediately.
     */
    public void showFragment(Fragment fragment){

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
