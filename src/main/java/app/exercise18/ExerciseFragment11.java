/*
 * Shows one timed exercise of a 28-day plan. It reads per-day flags from the "EstPlan1"
 * preferences and takes the exercise title, description, GIF, video link, next title and duration
 * from the static fields of the first active day class. A countdown then drives a progress bar and
 * a seconds label. The buttons, the countdown callbacks and the lifecycle methods share the
 * paused, skipped and remainingMillis fields: pausing only raises a flag that makes the next tick
 * cancel the timer, and resuming builds a new timer from the last saved remaining time. When the
 * countdown ends, or the user skips, it optionally beeps and speaks, then swaps in a pause
 * fragment through replaceFragment.
 */
package app.exercise18;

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

import app.pause6.ExercisePauseFragment7;
import app.pause6.ExercisePauseFragment8;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * At most one countdown is held in timer; each new timer is created after cancelling the previous
 * one, and its callbacks check paused and skipped before touching any view.
 */
public class ExerciseFragment11 extends Fragment {
    private SharedPreferences preferences;
    /**
     * Exercise length in whole seconds, parsed from dayNumber; it must be above zero, because the
     * progress formula in onTick divides by durationSeconds * 10.
     */
    private int durationSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Raised by the pause, info and skip handlers and by onPause; a running timer cancels itself
     * on its next tick once this is true, and only the continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the two skip buttons, so a countdown that still reaches onFinish cannot call
     * goToNextExercise after a fragment has already been swapped in; the continue button clears
     * it.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished written by a running tick; the continue button uses it as the
     * starting time of its new timer, and it stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    /**
     * Filled from the selected day: title is shown and is spoken on a left skip, while instruction
     * holds the following exercise's title and is spoken on a right skip or at the end.
     */
    String title,description,gifUrl,videoUrl,instruction;
    /**
     * Duration in seconds kept as a string; being static, it holds the value from the last
     * assignment made by any instance of this class.
     */
    public static String dayNumber;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array and is read through index 0 below; day 1 defaults
        // to true and every other day to false, so with empty preferences the day 1 exercise is
        // shown.
        boolean[] diaActivo01 = {sharedPreferences.getBoolean("dia01", true)};
        boolean[] diaActivo02 = {sharedPreferences.getBoolean("dia02", false)};
        boolean[] diaActivo03 = {sharedPreferences.getBoolean("dia03", false)};
        boolean[] diaActivo04 = {sharedPreferences.getBoolean("dia04", false)};
        boolean[] diaActivo05 = {sharedPreferences.getBoolean("dia05", false)};
        boolean[] diaActivo06 = {sharedPreferences.getBoolean("dia06", false)};
        boolean[] diaActivo07 = {sharedPreferences.getBoolean("dia07", false)};
        boolean[] diaActivo08 = {sharedPreferences.getBoolean("dia08", false)};
        boolean[] diaActivo09 = {sharedPreferences.getBoolean("dia09", false)};
        boolean[] diaActivo10 = {sharedPreferences.getBoolean("dia10", false)};
        boolean[] diaActivo11 = {sharedPreferences.getBoolean("dia11", false)};
        boolean[] diaActivo12 = {sharedPreferences.getBoolean("dia12", false)};
        boolean[] diaActivo13 = {sharedPreferences.getBoolean("dia13", false)};
        boolean[] diaActivo14 = {sharedPreferences.getBoolean("dia14", false)};
        boolean[] diaActivo15 = {sharedPreferences.getBoolean("dia15", false)};
        boolean[] diaActivo16 = {sharedPreferences.getBoolean("dia16", false)};
        boolean[] diaActivo17 = {sharedPreferences.getBoolean("dia17", false)};
        boolean[] diaActivo18 = {sharedPreferences.getBoolean("dia18", false)};
        boolean[] diaActivo19 = {sharedPreferences.getBoolean("dia19", false)};
        boolean[] diaActivo20 = {sharedPreferences.getBoolean("dia20", false)};
        boolean[] diaActivo21 = {sharedPreferences.getBoolean("dia21", false)};
        boolean[] diaActivo22 = {sharedPreferences.getBoolean("dia22", false)};
        boolean[] diaActivo23 = {sharedPreferences.getBoolean("dia23", false)};
        boolean[] diaActivo24 = {sharedPreferences.getBoolean("dia24", false)};
        boolean[] diaActivo25 = {sharedPreferences.getBoolean("dia25", false)};
        boolean[] diaActivo26 = {sharedPreferences.getBoolean("dia26", false)};
        boolean[] diaActivo27 = {sharedPreferences.getBoolean("dia27", false)};
        boolean[] diaActivo28 = {sharedPreferences.getBoolean("dia28", false)};
        // The chain picks the first day in order 1 to 28 whose flag is true, so when several are
        // true the lowest day wins. If none is true, the string fields stay null and dayNumber
        // keeps its earlier static value; if it was never set, Integer.parseInt below throws
        // NumberFormatException.
        if(diaActivo01[0]){
            title =   Dia01.exerciseTitle6;
            description =   Dia01.exerciseDesc6;
            gifUrl =  Dia01.exerciseGif6;
            videoUrl =  Dia01.exerciseVideo6;
            // In every branch the sixth exercise supplies the shown data and the seventh
            // exercise's title becomes instruction; only the field names differ between the day
            // classes.
            instruction =  Dia01.exerciseTitle7;
            dayNumber =  Dia01.secsExercise;
        }
        else if(diaActivo02[0]){
            title = Dia02.title06;
            description = Dia02.desc06;
            gifUrl = Dia02.gif06;
            videoUrl = Dia02.video06;
            instruction = Dia02.title07;
            dayNumber = Dia02.exerciseSeconds;
        }
        else if(diaActivo03[0]){
            title = Dia03.title06;
            description = Dia03.desc06;
            gifUrl = Dia03.gif06;
            videoUrl = Dia03.video06;
            instruction = Dia03.title07;
            dayNumber = Dia03.exerciseSeconds;
        }
        else if(diaActivo04[0]){
            title = Dia04.title06;
            description = Dia04.desc06;
            gifUrl = Dia04.gif06;
            videoUrl = Dia04.video06;
            instruction = Dia04.title07;
            dayNumber = Dia04.exerciseSeconds;
        }
        else if(diaActivo05[0]){
            title = Dia05.title06;
            description = Dia05.desc06;
            gifUrl = Dia05.gif06;
            videoUrl = Dia05.video06;
            instruction = Dia05.title07;
            dayNumber = Dia05.exerciseSeconds;
        }
        else if(diaActivo06[0]){
            title = Dia06.exerciseTitle06;
            description = Dia06.exerciseDesc13;
            gifUrl = Dia06.gifUrl06;
            videoUrl = Dia06.videoUrl06;
            instruction = Dia06.exerciseTitle07;
            dayNumber = Dia06.exerciseSeconds;
        }
        else if(diaActivo07[0]){
            title = Dia07.title06;
            description = Dia07.desc06;
            gifUrl = Dia07.gif06;
            videoUrl = Dia07.video06;
            instruction = Dia07.title07;
            dayNumber = Dia07.exerciseSeconds;
        }
        else if(diaActivo08[0]){
            title = Dia08.title06;
            description = Dia08.desc06;
            gifUrl = Dia08.gif06;
            videoUrl = Dia08.video06;
            instruction = Dia08.title07;
            dayNumber = Dia08.exerciseSeconds;
        }
        else if(diaActivo09[0]){
            title = Dia09.title06;
            description = Dia09.desc06;
            gifUrl = Dia09.gifUrl06;
            videoUrl = Dia09.videoUrl06;
            instruction = Dia09.title07;
            dayNumber = Dia09.exerciseSecs;
        }
        else if(diaActivo10[0]){
            title = Dia10.title06;
            description = Dia10.description06;
            gifUrl = Dia10.gifUrl06;
            videoUrl = Dia10.videoUrl06;
            instruction = Dia10.title07;
            dayNumber = Dia10.exerciseSeconds;
        }
        else if(diaActivo11[0]){
            title = Dia11.exercise6Title;
            description = Dia11.exercise6Desc;
            gifUrl = Dia11.exercise6Gif;
            videoUrl = Dia11.exercise6Video;
            instruction = Dia11.exercise7Title;
            dayNumber = Dia11.exerciseSeconds;
        }
        else if(diaActivo12[0]){
            title = Dia12.exerciseTitle6;
            description = Dia12.exerciseDesc6;
            gifUrl = Dia12.exerciseGif6;
            videoUrl = Dia12.exerciseVideo6;
            instruction = Dia12.exerciseTitle7;
            dayNumber = Dia12.workSeconds;
        }
        else if(diaActivo13[0]){
            title = Dia13.exerciseTitle6;
            description = Dia13.exerciseDesc6;
            gifUrl = Dia13.exerciseGif6;
            videoUrl = Dia13.exerciseVideo6;
            instruction = Dia13.exerciseTitle7;
            dayNumber = Dia13.exerciseSeconds;
        }
        else if(diaActivo14[0]){
            title = Dia14.title06;
            description = Dia14.desc06;
            gifUrl = Dia14.gifUrl06;
            videoUrl = Dia14.video06;
            instruction = Dia14.title07;
            dayNumber = Dia14.seconds;
        }
        else if(diaActivo15[0]){
            title = Dia15.title6;
            description = Dia15.desc6;
            gifUrl = Dia15.gifUrl6;
            videoUrl = Dia15.videoUrl6;
            instruction = Dia15.title7;
            dayNumber = Dia15.exerciseSeconds;
        }
        else if(diaActivo16[0]){
            title = Dia16.exerciseTitle06;
            description = Dia16.exerciseDesc06;
            gifUrl = Dia16.exerciseGif06;
            videoUrl = Dia16.exerciseVideo06;
            instruction = Dia16.exerciseTitle07;
            dayNumber = Dia16.exerciseSecs;
        }
        else if(diaActivo17[0]){
            title = Dia17.exercise6Title;
            description = Dia17.exercise6Desc;
            gifUrl = Dia17.exercise6Gif;
            videoUrl = Dia17.exercise6Video;
            instruction = Dia17.exercise7Title;
            dayNumber = Dia17.exerciseSeconds;
        }
        else if(diaActivo18[0]){
            title = Dia18.exerciseTitle6;
            description = Dia18.exerciseDesc6;
            gifUrl = Dia18.exerciseGifUrl6;
            videoUrl = Dia18.exerciseVideoUrl6;
            instruction = Dia18.exerciseTitle7;
            dayNumber = Dia18.exerciseSeconds;
        }
        else if(diaActivo19[0]){
            title = Dia19.exerciseTitle6;
            description = Dia19.exerciseDesc6;
            gifUrl = Dia19.exerciseGif6;
            videoUrl = Dia19.exerciseVideo6;
            instruction = Dia19.exerciseTitle7;
            dayNumber = Dia19.exerciseSeconds;
        }
        else if(diaActivo20[0]){
            title = Dia20.exerciseTitle6;
            description = Dia20.exerciseDesc6;
            gifUrl = Dia20.exerciseGif6;
            videoUrl = Dia20.exerciseVideo6;
            instruction = Dia20.exerciseTitle7;
            dayNumber = Dia20.exerciseSeconds;
        }
        else if(diaActivo21[0]){
            title = Dia21.title06;
            description = Dia21.description06;
            gifUrl = Dia21.gif06;
            videoUrl = Dia21.video06;
            instruction = Dia21.title07;
            dayNumber = Dia21.exerciseSeconds;
        }
        else if(diaActivo22[0]){
            title = Dia22.exerciseTitle6;
            description = Dia22.exerciseDesc6;
            gifUrl = Dia22.exerciseGifUrl6;
            videoUrl = Dia22.exerciseVideoUrl6;
            instruction = Dia22.exerciseTitle7;
            dayNumber = Dia22.exerciseSeconds;
        }
        else if(diaActivo23[0]){
            title = Dia23.exerciseTitle06;
            description = Dia23.exerciseDesc06;
            gifUrl = Dia23.gifUrl06;
            videoUrl = Dia23.videoUrl06;
            instruction = Dia23.exerciseTitle07;
            dayNumber = Dia23.exerciseSecs;
        }
        else if(diaActivo24[0]){
            title = Dia24.exercise6Title;
            description = Dia24.exercise6Desc;
            gifUrl = Dia24.exercise6Gif;
            videoUrl = Dia24.exercise6Video;
            instruction = Dia24.exercise7Title;
            dayNumber = Dia24.exerciseSeconds;
        }
        else if(diaActivo25[0]){
            title = Dia25.exerciseTitle06;
            description = Dia25.exerciseDesc06;
            gifUrl = Dia25.exerciseGif06;
            videoUrl = Dia25.exerciseVideo06;
            instruction = Dia25.exerciseTitle07;
            dayNumber = Dia25.exerciseSeconds;
        }
        else if(diaActivo26[0]){
            title = Dia26.title6;
            description = Dia26.desc6;
            gifUrl = Dia26.gifUrl6;
            videoUrl = Dia26.videoUrl6;
            instruction = Dia26.title7;
            dayNumber = Dia26.timeExercise;
        }
        else if(diaActivo27[0]){
            title = Dia27.titulo06;
            description = Dia27.desc06;
            gifUrl = Dia27.gif06;
            videoUrl = Dia27.video06;
            instruction = Dia27.titulo07;
            dayNumber = Dia27.duration;
        }
        else if(diaActivo28[0]){
            title = Dia28.exerciseTitle6;
            description = Dia28.exerciseDesc6;
            gifUrl = Dia28.exerciseGif6;
            videoUrl = Dia28.exerciseVideo6;
            instruction = Dia28.exerciseTitle7;
            dayNumber = Dia28.exerciseSeconds;
        }

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously into gifView; its animation is then
        // started and stopped through the GifImageView calls in the handlers and lifecycle
        // methods.
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener below reads these final copies, so the intent extras carry the values
        // the fields held when the view was built.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels straight on the existing layout params; this runs before the
        // view's first layout pass, so the new height is used when it is measured.
        ejer6.getLayoutParams().height = 100;

        LinearLayout layoutClase = view.findViewById(R.id.info);
        layoutClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and raises paused, so the running timer
                // cancels on its next tick with remainingMillis holding the time left; after
                // returning, the user resumes with the continue button.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" are the names DetailActCls must
                // read the values under.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Default preferences hold the "voz" and "pito" switches; each is read with a default of
        // true, so a missing key counts as on.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Example: a dayNumber of "30" gives durationSeconds = 30; a null or non-numeric string
        // throws NumberFormatException here and the view is never returned.
        durationSeconds = Integer.parseInt(dayNumber);
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a fresh timer from remainingMillis rather than restarting the
                // old one. The old one is cancelled first.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // If continue is pressed before any tick has run, remainingMillis is still 0 and
                // the new timer starts with no time left.
                long millis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis,100) {
                    @Override
                    public void onFinish() {
                        // Returning here keeps a countdown that was paused or skipped from moving
                        // on to the next screen on its own.
                        if (paused || skipped) {
                            return;
                        }
                        goToNextExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            // A tick that sees either flag writes nothing, so remainingMillis and
                            // the bar keep the values of the last running tick.
                            cancel();
                            // NO cambies el progressBar aquí
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Example for 30 seconds: 30000 / 300 = 100 at the start, 15000 / 300
                            // = 50 halfway, and anything under 300 ms gives 0, so the value falls
                            // from 100 to 0, matching the ProgressBar default maximum of 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    // speechHelper is only created further down in onCreateView, but this handler
                    // runs on a click, after onCreateView has finished, so it is set by then.
                    speechHelper.speak(speech);

                }

            }
        });

        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops at once, but the timer keeps going until its next tick sees paused
                // and cancels itself, so remainingMillis lags the real time left by at most one
                // tick.
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speech);

                }
                paused = true;
            }
        });

        ImageView l = view.findViewById(R.id.left);
                l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are raised before the swap so the old timer neither writes to
                        // this fragment's views nor calls goToNextExercise once the fragment is
                        // replaced.
                        paused = true;
                        skipped = true;

                        if(preferences.getBoolean("voz",true)){
                            // Speaks the pausa string followed by this exercise's title; the right
                            // button and goToNextExercise append instruction instead.
                            String speech = getResources().getString(R.string.pausa)+title;
                            speechHelper.speak(speech);

                        }
                        // The left button leads to ExercisePauseFragment7, while the right button
                        // and a finished countdown lead to ExercisePauseFragment8.
                        replaceFragment(new ExercisePauseFragment7());
                    }
                });

        ImageView r = view.findViewById(R.id.right);
                r.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paused = true;
                        skipped = true;

                        if(preferences.getBoolean("voz",true)){
                            String speech = getResources().getString(R.string.pausa)+instruction;
                            speechHelper.speak(speech);

                        }
                        // Same target as a finished countdown, but without the beep and without
                        // resetting the progress bar.
                        replaceFragment(new ExercisePauseFragment8());
                    }
                });

        progressBar = view.findViewById(R.id.progressBar);

        // Turning the bar by 180 degrees makes the falling progress value drain from the opposite
        // side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Created after all click listeners are registered; every use sits inside a handler or a
        // timer callback, which run only after this method returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Example: 30 seconds gives 30000 ms; the product is computed in int and then widened to
        // long.
        long millis = durationSeconds*1000;

        // timer is null on a fresh instance; the check only matters if onCreateView runs again on
        // the same instance, where the old countdown is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Same callbacks as the timer built by the continue button, but this one starts from the
        // full duration.
        timer = new TickCountdownTimer(millis,100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                goToNextExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Integer division shows whole seconds left, rounded down: 29950 ms shows 29.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    // Saved on every running tick so the continue button can resume from this
                    // point.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Raising paused makes the countdown cancel itself on its next tick; returning through
        // onStart restarts only the GIF, and the countdown waits for the continue button.
        gifView.stopAnimation();
        paused = true;// Detener gif al salir de la vista
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView on first display as well, so the GIF animates from the start; on
        // a return it animates again even though the countdown stays paused.
        gifView.startAnimation(); // Continuar gif al volver

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF whenever the fragment is no longer visible, whatever state the countdown
        // is in.
        gifView.stopAnimation();
    }

    /**
     * Reached only from onFinish of a timer that was neither paused nor skipped.
     */
    private void goToNextExercise() {
        // The last tick can leave a nonzero value, so the bar is cleared before the next screen is
        // shown.
        progressBar.setProgress(0);
        // Beep

        if(preferences.getBoolean("pito",true)) {
            // The alert plays when "pito" is true or absent.
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz",true)){
            // instruction holds the title of the exercise that follows, announced before the pause
            // screen appears.
            String speech = getResources().getString(R.string.pausa)+instruction;
            speechHelper.speak(speech);

        }
        // Replaces this fragment, so its views and timer callbacks are no longer shown after the
        // transaction runs.
        replaceFragment(new ExercisePauseFragment8());
    }

    public void replaceFragment(Fragment fragment) {
        // Uses the parent fragment manager, so the fragment must still be attached when this is
        // called; commit schedules the transaction, and the container R.id.content_main gets the
        // new fragment once it runs.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
