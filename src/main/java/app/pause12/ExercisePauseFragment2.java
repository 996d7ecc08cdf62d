/*
 * Shows a rest countdown between two exercises of a 28-day plan, then moves on to the next
 * exercise screen. When the view is created, the first day flag found true in the "EstPlan4"
 * preferences picks the Dia class that supplies the title, description, GIF, video and rest
 * length. The rest length drives a countdown that updates a number and a progress bar every 100
 * ms. The buttons, the lifecycle callbacks and every timer share the paused and navigating flags:
 * once either is set, the next tick cancels its timer and onFinish does nothing. Continue resumes
 * from remainingMillis, while the arrows and a finished countdown replace this fragment in
 * content_main.
 */
package app.pause12;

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

import app.exercise31.ExerciseFragment2;
import app.exercise31.ExerciseFragment3;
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
 * Holds the chosen exercise data and the countdown state for one rest screen; the listeners built
 * in onCreateView read and write these fields, so a timer, a button and a lifecycle callback can
 * all change paused or remainingMillis.
 */
public class ExercisePauseFragment2 extends Fragment {
    /**
     * Rest length as a decimal string from the chosen Dia class, parsed with Integer.parseInt in
     * onCreateView, so text that is not a whole number throws NumberFormatException there. Being
     * static, it is shared by every instance and keeps its last value when no day flag is true.
     */
    public static String pauseSeconds;
    String gifUrl, videoUrl;
    /**
     * title is shown, passed to the detail screen and spoken by the right arrow and when the first
     * countdown ends; leftSpeech is only spoken by the left arrow.
     */
    String title, leftSpeech;
    String description;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; only the continue button
     * clears it. A running timer checks it on each tick and cancels itself when it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set just before an arrow replaces this fragment, so a pending tick cancels its timer and
     * onFinish does not issue a second replacement; cleared only by continue.
     */
    private boolean navigating = false;
    /**
     * Full rest length in seconds; besides sizing the first timer it is the divisor behind the
     * percentage in the progress bar, and it stays fixed when the countdown is resumed.
     */
    private int totalSeconds;
    /**
     * Remaining time recorded by the last tick that ran unpaused. Continue starts its new timer
     * from this value; it stays 0 until the first such tick, so pressing continue before any tick
     * starts a timer with no time left.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Day flags live in the "EstPlan4" file, separate from the default preferences read later
        // for the sound and voice switches.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // dia01 defaults to true and every other day to false, so with nothing stored the first
        // day's data is used. Each flag sits in a one-element array but is only read in the chain
        // below.
        final boolean[] dia01 = {planPrefs.getBoolean("dia01", true)};
        final boolean[] dia02 = {planPrefs.getBoolean("dia02", false)};
        final boolean[] dia03 = {planPrefs.getBoolean("dia03", false)};
        final boolean[] dia04 = {planPrefs.getBoolean("dia04", false)};
        final boolean[] dia05 = {planPrefs.getBoolean("dia05", false)};
        final boolean[] dia06 = {planPrefs.getBoolean("dia06", false)};
        final boolean[] dia07 = {planPrefs.getBoolean("dia07", false)};
        final boolean[] dia08 = {planPrefs.getBoolean("dia08", false)};
        final boolean[] dia09 = {planPrefs.getBoolean("dia09", false)};
        final boolean[] dia10 = {planPrefs.getBoolean("dia10", false)};
        final boolean[] dia11 = {planPrefs.getBoolean("dia11", false)};
        final boolean[] dia12 = {planPrefs.getBoolean("dia12", false)};
        final boolean[] dia13 = {planPrefs.getBoolean("dia13", false)};
        final boolean[] dia14 = {planPrefs.getBoolean("dia14", false)};
        final boolean[] dia15 = {planPrefs.getBoolean("dia15", false)};
        final boolean[] dia16 = {planPrefs.getBoolean("dia16", false)};
        final boolean[] dia17 = {planPrefs.getBoolean("dia17", false)};
        final boolean[] dia18 = {planPrefs.getBoolean("dia18", false)};
        final boolean[] dia19 = {planPrefs.getBoolean("dia19", false)};
        final boolean[] dia20 = {planPrefs.getBoolean("dia20", false)};
        final boolean[] dia21 = {planPrefs.getBoolean("dia21", false)};
        final boolean[] dia22 = {planPrefs.getBoolean("dia22", false)};
        final boolean[] dia23 = {planPrefs.getBoolean("dia23", false)};
        final boolean[] dia24 = {planPrefs.getBoolean("dia24", false)};
        final boolean[] dia25 = {planPrefs.getBoolean("dia25", false)};
        final boolean[] dia26 = {planPrefs.getBoolean("dia26", false)};
        final boolean[] dia27 = {planPrefs.getBoolean("dia27", false)};
        final boolean[] dia28 = {planPrefs.getBoolean("dia28", false)};

        // Only the first true flag counts: if dia03 and dia05 are both stored true, the dia03
        // branch runs and later days are ignored. If every flag is false, no branch runs and none
        // of these fields is assigned here.
        if (dia01[0]) {
            leftSpeech = Dia01.exercise10Title;
            title = Dia01.exercise11Title;
            description = Dia01.exercise11Desc;
            gifUrl = Dia01.exercise11Gif;
            videoUrl = Dia01.exercise11Video;
            pauseSeconds = Dia01.restSeconds;
        } else if (dia02[0]) {
            leftSpeech = Dia02.exercise10Title;
            title = Dia02.exercise11Title;
            description = Dia02.exercise11Desc;
            gifUrl = Dia02.exercise11Gif;
            videoUrl = Dia02.exercise11Video;
            pauseSeconds = Dia02.restSeconds;
        } else if (dia03[0]) {
            // The Dia classes name their constants differently (title10, exerciseTitle10, ejer10
            // and so on), so each branch lists its own field names; adding a day means writing
            // another branch in this form.
            leftSpeech = Dia03.title10;
            title = Dia03.title11;
            description = Dia03.desc11;
            gifUrl = Dia03.gif11;
            videoUrl = Dia03.video11;
            pauseSeconds = Dia03.restSeconds;
        } else if (dia04[0]) {
            leftSpeech = Dia04.exerciseTitle10;
            title = Dia04.exerciseTitle11;
            description = Dia04.exerciseDesc11;
            gifUrl = Dia04.exerciseGif11;
            videoUrl = Dia04.exerciseVideo11;
            pauseSeconds = Dia04.restSeconds;
        } else if (dia05[0]) {
            leftSpeech = Dia05.title10;
            title = Dia05.title11;
            description = Dia05.desc11;
            gifUrl = Dia05.gif11;
            videoUrl = Dia05.video11;
            pauseSeconds = Dia05.secsRest;
        } else if (dia06[0]) {
            leftSpeech = Dia06.titleEx10;
            title = Dia06.titleEx11;
            description = Dia06.descEx11;
            gifUrl = Dia06.gifEx11;
            videoUrl = Dia06.videoEx11;
            pauseSeconds = Dia06.restSeconds;
        } else if (dia07[0]) {
            leftSpeech = Dia07.title10;
            title = Dia07.title11;
            description = Dia07.desc11;
            gifUrl = Dia07.gif11;
            videoUrl = Dia07.video11;
            pauseSeconds = Dia07.restSeconds;
        } else if (dia08[0]) {
            leftSpeech = Dia08.title10;
            title = Dia08.title11;
            description = Dia08.desc11;
            gifUrl = Dia08.gif11;
            videoUrl = Dia08.video11;
            pauseSeconds = Dia08.timeRest;
        } else if (dia09[0]) {
            leftSpeech = Dia09.title10;
            title = Dia09.title11;
            description = Dia09.desc11;
            gifUrl = Dia09.gif11;
            videoUrl = Dia09.video11;
            pauseSeconds = Dia09.restSeconds;
        } else if (dia10[0]) {
            leftSpeech = Dia10.exercise10Title;
            title = Dia10.exercise11Title;
            description = Dia10.exercise11Desc;
            gifUrl = Dia10.exercise11Gif;
            videoUrl = Dia10.exercise11Video;
            pauseSeconds = Dia10.restSeconds;
        } else if (dia11[0]) {
            leftSpeech = Dia11.title10;
            title = Dia11.title11;
            description = Dia11.desc11;
            gifUrl = Dia11.gif11Url;
            videoUrl = Dia11.video11Url;
            pauseSeconds = Dia11.secs15;
        } else if (dia12[0]) {
            leftSpeech = Dia12.ex10Title;
            title = Dia12.ex11Title;
            description = Dia12.ex11Desc;
            gifUrl = Dia12.ex11Gif;
            videoUrl = Dia12.ex11Video;
            pauseSeconds = Dia12.restSeconds;
        } else if (dia13[0]) {
            leftSpeech = Dia13.title10;
            title = Dia13.title11;
            description = Dia13.desc11;
            gifUrl = Dia13.gif11;
            videoUrl = Dia13.video11;
            pauseSeconds = Dia13.restSeconds;
        } else if (dia14[0]) {
            leftSpeech = Dia14.exerciseTitle10;
            title = Dia14.exerciseTitle11;
            description = Dia14.exerciseDesc11;
            gifUrl = Dia14.exerciseGif11;
            videoUrl = Dia14.exerciseVideo11;
            pauseSeconds = Dia14.restSeconds;
        } else if (dia15[0]) {
            leftSpeech = Dia15.exerciseTitle10;
            title = Dia15.exerciseTitle11;
            description = Dia15.exerciseDesc11;
            gifUrl = Dia15.exerciseGif11;
            videoUrl = Dia15.exerciseVideo11;
            pauseSeconds = Dia15.restSeconds;
        } else if (dia16[0]) {
            leftSpeech = Dia16.exerciseTitle10;
            title = Dia16.exerciseTitle11;
            description = Dia16.exerciseDesc11;
            gifUrl = Dia16.exerciseGif11;
            videoUrl = Dia16.exerciseVideo11;
            pauseSeconds = Dia16.restTimeSecs;
        } else if (dia17[0]) {
            leftSpeech = Dia17.exerciseTitle10;
            title = Dia17.exerciseTitle11;
            description = Dia17.exerciseDesc11;
            gifUrl = Dia17.gifUrl11;
            videoUrl = Dia17.videoUrl11;
            pauseSeconds = Dia17.restSeconds;
        } else if (dia18[0]) {
            leftSpeech = Dia18.exerciseTitle10;
            title = Dia18.exerciseTitle11;
            description = Dia18.exerciseDesc11;
            gifUrl = Dia18.exerciseGif11;
            videoUrl = Dia18.exerciseVideo11;
            pauseSeconds = Dia18.restSeconds;
        } else if (dia19[0]) {
            leftSpeech = Dia19.title10;
            title = Dia19.title11;
            description = Dia19.desc11;
            gifUrl = Dia19.gif11;
            videoUrl = Dia19.video11;
            pauseSeconds = Dia19.restSeconds;
        } else if (dia20[0]) {
            leftSpeech = Dia20.exerciseTitle10;
            title = Dia20.exerciseTitle11;
            description = Dia20.exerciseDesc11;
            gifUrl = Dia20.exerciseGif11;
            videoUrl = Dia20.exerciseVideo11;
            pauseSeconds = Dia20.restSecs;
        } else if (dia21[0]) {
            leftSpeech = Dia21.exercise10Title;
            title = Dia21.exercise11Title;
            description = Dia21.exercise11Desc;
            gifUrl = Dia21.exercise11Gif;
            videoUrl = Dia21.exercise11Video;
            pauseSeconds = Dia21.restSeconds;
        } else if (dia22[0]) {
            leftSpeech = Dia22.exerciseTitle10;
            title = Dia22.exerciseTitle11;
            description = Dia22.exerciseDesc11;
            gifUrl = Dia22.exerciseGifUrl11;
            videoUrl = Dia22.exerciseVideoId11;
            pauseSeconds = Dia22.restSeconds;
        } else if (dia23[0]) {
            leftSpeech = Dia23.exerciseTitle10;
            title = Dia23.exerciseTitle11;
            description = Dia23.exerciseDesc11;
            gifUrl = Dia23.exerciseGif11;
            videoUrl = Dia23.exerciseVideo11;
            pauseSeconds = Dia23.restSeconds;
        } else if (dia24[0]) {
            leftSpeech = Dia24.exerciseTitle10;
            title = Dia24.exerciseTitle11;
            description = Dia24.exerciseDesc11;
            gifUrl = Dia24.exerciseGif11;
            videoUrl = Dia24.exerciseVideo11;
            pauseSeconds = Dia24.restSeconds;
        } else if (dia25[0]) {
            leftSpeech = Dia25.exerciseTitle10;
            title = Dia25.exerciseTitle11;
            description = Dia25.exerciseDesc11;
            gifUrl = Dia25.exerciseGif11;
            videoUrl = Dia25.exerciseVideo11;
            pauseSeconds = Dia25.restSeconds;
        } else if (dia26[0]) {
            leftSpeech = Dia26.exerciseTitle10;
            title = Dia26.exerciseTitle11;
            description = Dia26.exerciseDesc11;
            gifUrl = Dia26.exerciseGif11;
            videoUrl = Dia26.exerciseVideo11;
            pauseSeconds = Dia26.restSeconds;
        } else if (dia27[0]) {
            leftSpeech = Dia27.titleEx10;
            title = Dia27.titleEx11;
            description = Dia27.descEx11;
            gifUrl = Dia27.gifEx11;
            videoUrl = Dia27.videoEx11;
            pauseSeconds = Dia27.restSeconds;
        } else if (dia28[0]) {
            leftSpeech = Dia28.ejer10;
            title = Dia28.ejer11;
            description = Dia28.desc11;
            gifUrl = Dia28.gif11;
            videoUrl = Dia28.video11;
            pauseSeconds = Dia28.restSeconds;
        }

        //Todo lo que tiene que ver con el gif
        TextView tituloTV = (TextView) view.findViewById(R.id.titulo);
        tituloTV.setText(title);
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the GifImageView; its animation is then started and stopped
        // separately through the view's own startAnimation and stopAnimation calls in the handlers
        // and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView iconoEjercicio = (ImageView) view.findViewById(R.id.ejer11);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape and alpha but paints it entirely in color_rojo_dark.
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels; because the view is not yet laid out, the new value
        // takes effect at the first layout pass without a requestLayout call.
        iconoEjercicio.getLayoutParams().height = 100;


        // The anonymous listener below reads these local copies, so the detail screen receives the
        // values chosen during this onCreateView call.
        final String titleArg = title;
        final String descriptionArg = description;
        final String gifArg = gifUrl;
        final String videoArg = videoUrl;
        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the GIF and sets paused, so the countdown
                // cancels on its next tick; navigating stays false, and the countdown resumes only
                // when continue is pressed after returning.
                gifView.stopAnimation();
                paused = true;
                Intent detalleActivity = new Intent(getContext(), DetailActCls.class);
                detalleActivity.putExtra("titulo", titleArg);
                detalleActivity.putExtra("desc", descriptionArg);
                detalleActivity.putExtra("gif", gifArg);
                detalleActivity.putExtra("video", videoArg);
                startActivity(detalleActivity);
            }
        });
        final TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        // Default preferences hold the switches read by the handlers: "voz" for spoken text and
        // "pito" for the end-of-rest alert, both on when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        totalSeconds = Integer.parseInt(pauseSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end, so the shrinking
        // progress value recedes toward the other side.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        // One speech helper is set up per view creation and used by every handler below.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // totalSeconds * 1000 is computed as an int before widening to long; for example, 15
        // seconds gives 15000 ms, ticked every 100 ms.
        long millisInFuture = totalSeconds * 1000;
        long countDownInterval = 100;
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing does not cancel the timer directly: it sets paused, the next tick sees
                // the flag and cancels, and remainingMillis keeps the last value shown.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto_conf = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto_conf);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so the old timer cancels on its next
                // tick and its onFinish returns early instead of replacing the new fragment.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // leftSpeech is announced as the screen goes back to ExerciseFragment2.
                    speaker.speak(leftSpeech);
                }
                Fragment nextFrag = new ExerciseFragment2();
                replaceFragment(nextFrag);
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // Skipping forward announces title, then goes to the same ExerciseFragment3
                    // that the countdown reaches on its own.
                    speaker.speak(title);
                }
                Fragment nextFrag = new ExerciseFragment3();
                replaceFragment(nextFrag);
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String texto_conf = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto_conf);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resumes from the last remaining time recorded by an unpaused tick; this local
                // shadows the outer millisInFuture, which only sizes the first timer.
                long millisInFuture = remainingMillis;
                long countDownInterval = 100;

                // Each press of continue starts another timer. The earlier timer, held in timer, is
                // cancelled first, so pressing continue twice without pausing still leaves only
                // one timer running that can reach onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks update the display only while neither flag is set; the first tick
                        // after a pause or arrow press cancels this timer instead.
                        if (!paused && !navigating) {
                            // Mostrar el tiempo restante en el TextView
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso del ProgressBar
                            int progress = (int) ((millisUntilFinished) / (totalSeconds * 10));
                            // millisUntilFinished / (totalSeconds * 10) gives the remaining share
                            // as a percentage: with 15 s the divisor is 150, so 15000 ms shows
                            // 100, 7500 ms shows 50 and 149 ms shows 0.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Unlike the first timer's finish, this one plays no alert, speaks nothing
                        // and leaves the progress bar where the last tick set it; it only moves on
                        // to ExerciseFragment3.
                        Fragment nextFrag = new ExerciseFragment3();
                        replaceFragment(nextFrag);
                    }
                };
                timer.start();
            }
        });

        // Crear el contador de cuenta regresiva
        if (timer != null) {
            // timer is an instance field, so it can already hold a countdown if this fragment's
            // view is created again; cancelling it keeps only one countdown running.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer text uses integer division by 1000, so 14950 ms already shows 14
                // rather than 15.
                if (!paused && !navigating) {
                    // Mostrar el tiempo restante en el TextView
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso del ProgressBar
                    int progress = (int) ((millisUntilFinished) / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    // Recorded on every unpaused tick so continue can resume from this point.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The alert sound and the spoken title of the next exercise come only from this
                // first timer's finish, each behind its own switch.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick can leave the bar above zero: with a 1-second rest the divisor is
                // 10, so a tick at 100 ms shows 10; resetting here empties it before the screen
                // changes.
                progressBar.setProgress(0);
                // The countdown ends by replacing this fragment with ExerciseFragment3, the same
                // target as the right arrow.
                Fragment nextFrag = new ExerciseFragment3();
                replaceFragment(nextFrag);
            }
        };
        // The countdown starts as soon as the view is created, before it is attached; the
        // "preparate" text set above stays on screen throughout.
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground sets paused, so the countdown cancels on its next tick and does
        // not move on while hidden; nothing in the lifecycle clears it, so the user must press
        // continue on return.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart even if paused is still true, so the animation can run
        // while the countdown is halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops only the animation; the flags are left as onPause set them.
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main of the parent fragment manager; no addToBackStack call is
     * made, so this transaction is not recorded on the back stack.
     */
    public void replaceFragment(Fragment nextFrag) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, nextFrag);
        // commit schedules the transaction on the main thread instead of running it at once, so
        // code after a replaceFragment call still runs against this fragment.
        transaction.commit();
    }

}
