/*
 * Runs a timed rest screen for a 28-day plan. onCreateView reads day flags from the "EstPlan5"
 * preferences and takes text, gif, video and rest length from the first active Dia class. It shows
 * them and starts a countdown that drains a progress bar and then swaps in ExerciseTimerFragment3.
 * The paused and forSkip fields are shared by every listener, lifecycle callback and timer, and
 * pausing never cancels a timer directly; each timer's own onTick cancels it once either flag is
 * set. remainingTime is written on each unpaused tick, which lets the continue button build a
 * fresh timer that picks up where the last one stopped, while countdown holds whichever timer is
 * current so the old one can be cancelled first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise36.ExerciseTimerFragment2;
import app.exercise36.ExerciseTimerFragment3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Every navigation replaces R.id.content_main through the parent fragment manager, so the host
 * must provide a container with that id.
 */
public class PauseExerciseFragment extends Fragment {

    /**
     * Created and initialised in onCreateView, then used for every spoken cue; each speak call is
     * gated by the "voz" preference, which defaults to true.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by the
     * continue button. While it is true, any running timer cancels itself on its next tick and its
     * onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The timer currently in charge. It is replaced, after the previous one is cancelled, when the
     * screen is built and each time continue is pressed.
     */
    private TickCountdownTimer countdown;
    /**
     * Rest length in whole seconds, parsed from durationText. It is also the base of the divisor
     * that turns remaining milliseconds into a percentage.
     */
    private int durationSeconds;
    /**
     * Default shared preferences, read for the "voz" flag gating speech and the "pito" flag gating
     * AlertSound, both defaulting to true.
     */
    private SharedPreferences preferencias;
    private TextView timerText;
    /**
     * Set when the user jumps to another fragment, so a timer that is still scheduled neither
     * updates views nor navigates a second time; reset by continue.
     */
    private boolean forSkip = false;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last unpaused tick. It starts at 0, so pressing continue before
     * any tick has run builds a zero-length timer.
     */
    private long remainingTime = 0;
    /**
     * Filled from the selected Dia class. titulo and gif drive the display; tit3 is spoken on the
     * left button, and titulo on the right button and when the first timer ends.
     */
    String titulo, gif, video, tit3, descrip;

    /**
     * Static, so it outlives this instance. If no day flag is true, nothing below assigns it, and
     * the parse uses whatever an earlier instance left here, or null.
     */
    public static String durationText;
    /**
     * Shows the gif loaded by Glide. Its animation is stopped and started by the buttons and by
     * onStart and onStop.
     */
    private GifImageView gifImageView;
    /**
     * Builds the whole screen: it picks the day, fills the views, wires five click listeners and
     * starts the first countdown before returning the view. Nothing is read back from
     * savedInstanceState.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Day flags live in their own private preferences file, apart from the settings read later
        // through getDefaultSharedPreferences.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Each flag is read once into a one-element array. dia01 defaults to true and the rest to
        // false, so with no keys stored, day 1 is chosen.
        boolean[] isModuloActivo01 = {prefs.getBoolean("dia01", true)};
        boolean[] isModuloActivo02 = {prefs.getBoolean("dia02", false)};
        boolean[] isModuloActivo03 = {prefs.getBoolean("dia03", false)};
        boolean[] isModuloActivo04 = {prefs.getBoolean("dia04", false)};
        boolean[] isModuloActivo05 = {prefs.getBoolean("dia05", false)};
        boolean[] isModuloActivo06 = {prefs.getBoolean("dia06", false)};
        boolean[] isModuloActivo07 = {prefs.getBoolean("dia07", false)};
        boolean[] isModuloActivo08 = {prefs.getBoolean("dia08", false)};
        boolean[] isModuloActivo09 = {prefs.getBoolean("dia09", false)};
        boolean[] isModuloActivo10 = {prefs.getBoolean("dia10", false)};
        boolean[] isModuloActivo11 = {prefs.getBoolean("dia11", false)};
        boolean[] isModuloActivo12 = {prefs.getBoolean("dia12", false)};
        boolean[] isModuloActivo13 = {prefs.getBoolean("dia13", false)};
        boolean[] isModuloActivo14 = {prefs.getBoolean("dia14", false)};
        boolean[] isModuloActivo15 = {prefs.getBoolean("dia15", false)};
        boolean[] isModuloActivo16 = {prefs.getBoolean("dia16", false)};
        boolean[] isModuloActivo17 = {prefs.getBoolean("dia17", false)};
        boolean[] isModuloActivo18 = {prefs.getBoolean("dia18", false)};
        boolean[] isModuloActivo19 = {prefs.getBoolean("dia19", false)};
        boolean[] isModuloActivo20 = {prefs.getBoolean("dia20", false)};
        boolean[] isModuloActivo21 = {prefs.getBoolean("dia21", false)};
        boolean[] isModuloActivo22 = {prefs.getBoolean("dia22", false)};
        boolean[] isModuloActivo23 = {prefs.getBoolean("dia23", false)};
        boolean[] isModuloActivo24 = {prefs.getBoolean("dia24", false)};
        boolean[] isModuloActivo25 = {prefs.getBoolean("dia25", false)};
        boolean[] isModuloActivo26 = {prefs.getBoolean("dia26", false)};
        boolean[] isModuloActivo27 = {prefs.getBoolean("dia27", false)};
        boolean[] isModuloActivo28 = {prefs.getBoolean("dia28", false)};


        // Only the first true flag in order dia01 to dia28 counts; for example, dia02 and dia05
        // both true selects Dia02. Field names differ between day classes, but each branch fills
        // the same six values. If no flag is true, the instance fields stay null.
        if (isModuloActivo01[0]) {
            tit3 = Dia01.exerciseTitle3;
            titulo=Dia01.exerciseTitle4;
            descrip=Dia01.exerciseDesc4;
            gif = Dia01.exerciseGif4;
            video=Dia01.exerciseVideo4;
            durationText=Dia01.restSeconds;
        } else if (isModuloActivo02[0]) {
            tit3 = Dia02.title03;
            titulo=Dia02.title04;
            descrip=Dia02.desc04;
            gif = Dia02.gif04;
            video=Dia02.video04;
            durationText=Dia02.restSecs;
        } else if (isModuloActivo03[0]) {
            tit3 = Dia03.title03;
            titulo=Dia03.title04;
            descrip=Dia03.desc04;
            gif = Dia03.gif04;
            video=Dia03.video04;
            durationText=Dia03.restSeconds;
        } else if (isModuloActivo04[0]) {
            tit3 = Dia04.Exercise3Title;
            titulo=Dia04.Exercise4Title;
            descrip=Dia04.Exercise4Desc;
            gif = Dia04.Exercise4Gif;
            video=Dia04.Exercise4Video;
            durationText=Dia04.restSeconds;
        } else if (isModuloActivo05[0]) {
            tit3 = Dia05.exerciseTitle3;
            titulo=Dia05.exerciseTitle4;
            descrip=Dia05.exerciseDesc4;
            gif = Dia05.exerciseGif4;
            video=Dia05.exerciseVideo4;
            durationText=Dia05.restSeconds;
        } else if (isModuloActivo06[0]) {
            tit3 = Dia06.titleEx3;
            titulo=Dia06.titleEx4;
            descrip=Dia06.descEx4;
            gif = Dia06.gifEx4;
            video=Dia06.videoEx4;
            durationText=Dia06.restSeconds;
        } else if (isModuloActivo07[0]) {
            tit3 = Dia07.exercise3Title;
            titulo=Dia07.exercise4Title;
            descrip=Dia07.exercise4Desc;
            gif = Dia07.exercise4Gif;
            video=Dia07.exercise4Video;
            durationText=Dia07.restSeconds;
        } else if (isModuloActivo08[0]) {
            tit3 = Dia08.title03;
            titulo=Dia08.title04;
            descrip=Dia08.desc04;
            gif = Dia08.gif04;
            video=Dia08.video04;
            durationText=Dia08.restSeconds;
        } else if (isModuloActivo09[0]) {
            tit3 = Dia09.exerciseTitle03;
            titulo=Dia09.exerciseTitle04;
            descrip=Dia09.exerciseDesc04;
            gif = Dia09.exerciseGif04;
            video=Dia09.exerciseVideo04;
            durationText=Dia09.restSeconds;
        } else if (isModuloActivo10[0]) {
            tit3 = Dia10.exercise3Title;
            titulo=Dia10.exercise4Title;
            descrip=Dia10.exercise4Desc;
            gif = Dia10.exercise4Gif;
            video=Dia10.exercise4Video;
            durationText=Dia10.restSecs;
        } else if (isModuloActivo11[0]) {
            tit3 = Dia11.exercise03Title;
            titulo=Dia11.exercise04Title;
            descrip=Dia11.exercise04Desc;
            gif = Dia11.exercise04Gif;
            video=Dia11.exercise04Video;
            durationText=Dia11.restSecs;
        } else if (isModuloActivo12[0]) {
            tit3 = Dia12.exerciseTitle3;
            titulo=Dia12.exerciseTitle4;
            descrip=Dia12.exerciseDesc4;
            gif = Dia12.exerciseGif4;
            video=Dia12.exerciseVideo4;
            durationText=Dia12.restSecs;
        } else if (isModuloActivo13[0]) {
            tit3 = Dia13.exerciseTitle3;
            titulo=Dia13.exerciseTitle4;
            descrip=Dia13.exerciseDesc4;
            gif = Dia13.exerciseGif4;
            video=Dia13.exerciseVideo4;
            durationText=Dia13.restSeconds;
        } else if (isModuloActivo14[0]) {
            tit3 = Dia14.title3;
            titulo=Dia14.title4;
            descrip=Dia14.desc4;
            gif = Dia14.gif4;
            video=Dia14.video4;
            durationText=Dia14.secondsRest;
        } else if (isModuloActivo15[0]) {
            tit3 = Dia15.exerciseTitle3;
            titulo=Dia15.exerciseTitle4;
            descrip=Dia15.exerciseDesc4;
            gif = Dia15.exerciseGif4;
            video=Dia15.exerciseVideo4;
            durationText=Dia15.restSeconds;
        } else if (isModuloActivo16[0]) {
            tit3 = Dia16.title3;
            titulo=Dia16.title4;
            descrip=Dia16.desc4;
            gif = Dia16.gif4;
            video=Dia16.video4;
            durationText=Dia16.restSecs;
        } else if (isModuloActivo17[0]) {
            tit3 = Dia17.exercise3Title;
            titulo=Dia17.exercise4Title;
            descrip=Dia17.exercise4Desc;
            gif = Dia17.exercise4Gif;
            video=Dia17.exercise4Video;
            durationText=Dia17.restSeconds;
        } else if (isModuloActivo18[0]) {
            tit3 = Dia18.exerciseTitle03;
            titulo=Dia18.exerciseTitle04;
            descrip=Dia18.exerciseDesc04;
            gif = Dia18.exerciseGif04;
            video=Dia18.exerciseVideo04;
            durationText=Dia18.restSeconds;
        } else if (isModuloActivo19[0]) {
            tit3 = Dia19.exerciseTitle3;
            titulo=Dia19.exerciseTitle4;
            descrip=Dia19.exerciseDesc4;
            gif = Dia19.exerciseGif4;
            video=Dia19.exerciseVideo4;
            durationText=Dia19.restSeconds;
        } else if (isModuloActivo20[0]) {
            tit3 = Dia20.title03;
            titulo=Dia20.title04;
            descrip=Dia20.desc04;
            gif = Dia20.gifUrl04;
            video=Dia20.videoUrl04;
            durationText=Dia20.restSeconds;
        } else if (isModuloActivo21[0]) {
            tit3 = Dia21.ex03Title;
            titulo=Dia21.ex04Title;
            descrip=Dia21.ex04Description;
            gif = Dia21.ex04GifUrl;
            video=Dia21.ex04VideoUrl;
            durationText=Dia21.restSeconds;
        } else if (isModuloActivo22[0]) {
            tit3 = Dia22.title03;
            titulo=Dia22.title04;
            descrip=Dia22.desc04;
            gif = Dia22.gif04;
            video=Dia22.video04;
            durationText=Dia22.restSeconds;
        } else if (isModuloActivo23[0]) {
            tit3 = Dia23.exerciseTitle03;
            titulo=Dia23.exerciseTitle04;
            descrip=Dia23.exerciseDesc04;
            gif = Dia23.gifUrl04;
            video=Dia23.videoUrl04;
            durationText=Dia23.restSecs;
        } else if (isModuloActivo24[0]) {
            tit3 = Dia24.exercise3Title;
            titulo=Dia24.exercise4Title;
            descrip=Dia24.exercise4Desc;
            gif = Dia24.exercise4Gif;
            video=Dia24.exercise4Video;
            durationText=Dia24.secondsRest;
        } else if (isModuloActivo25[0]) {
            tit3 = Dia25.exerciseTitle3;
            titulo=Dia25.exerciseTitle4;
            descrip=Dia25.exerciseDesc4;
            gif = Dia25.exerciseGif4;
            video=Dia25.exerciseVideo4;
            durationText=Dia25.restSeconds;
        } else if (isModuloActivo26[0]) {
            tit3 = Dia26.exerciseTitle03;
            titulo=Dia26.exerciseTitle04;
            descrip=Dia26.exerciseDesc04;
            gif = Dia26.exerciseGif04;
            video=Dia26.exerciseVideo04;
            durationText=Dia26.restSeconds;
        } else if (isModuloActivo27[0]) {
            tit3 = Dia27.exerciseTitle3;
            titulo=Dia27.exerciseTitle4;
            descrip=Dia27.exerciseDesc4;
            gif = Dia27.exerciseGif4;
            video=Dia27.exerciseVideo4;
            durationText=Dia27.restSeconds;
        } else if (isModuloActivo28[0]) {
            tit3 = Dia28.exerciseTitle3;
            titulo=Dia28.exerciseTitle4;
            descrip=Dia28.exerciseDesc4;
            gif = Dia28.exerciseGif4;
            video=Dia28.exerciseVideo4;
            durationText=Dia28.restSeconds;
        }

        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif reference into the GifImageView asynchronously, with the request
        // tied to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView roundedImageView = view.findViewById(R.id.ejer4);


        roundedImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's alpha and paints it in the given colour, so the icon's whole
        // visible shape becomes dark red.
        roundedImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, not dp, so the icon's on-screen size changes with
        // screen density.
        roundedImageView.getLayoutParams().height = 100;


        // These locals are captured by the info listener, so the extras carry the values exactly
        // as they are at this point.
        String tit01 = titulo;
        String des01=descrip;
        String gif01, video01;
        gif01 = gif;
        video01 = video;
        LinearLayout boton_info00 = view.findViewById(R.id.info);
        boton_info00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the animation and raises paused, so the countdown cancels itself on
                // its next tick. On return from the detail screen, the timer stays stopped until
                // continue is pressed.
                gifImageView.stopAnimation();
                paused = true;
                // The detail activity receives the selected exercise under the keys titulo, desc,
                // gif and video.
                Intent myIntent1 = new Intent(getContext(), DetailActCls.class);
                myIntent1.putExtra("titulo", tit01);
                myIntent1.putExtra("desc", des01);
                myIntent1.putExtra("gif", gif01);
                myIntent1.putExtra("video", video01);

                startActivity(myIntent1);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        preferencias = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless the text is a plain decimal integer; for example,
        // "30" gives 30.
        durationSeconds = Integer.parseInt(durationText);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a circle puts its filled part at the opposite end, so it shrinks
        // toward the other side as time runs out.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For example, durationSeconds 30 gives 30000 ms. The product is computed as an int and
        // then widened to long.
        long millisInFuture = durationSeconds * 1000;

        (view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The running timer notices paused on its next tick and cancels itself;
                // remainingTime keeps the value from the tick before.
                gifImageView.stopAnimation();
                paused = true;
                if (preferencias.getBoolean("voz", true)) {
                    String speak4 = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speak4);
                }
            }
        });

        (view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags keeps the old timer from updating views or navigating again
                // after this replacement.
                paused = true;
                forSkip = true;

                if (preferencias.getBoolean("voz", true)) {
                    speechHelper.speak(tit3);
                }

                // Goes back to ExerciseTimerFragment2 after optionally speaking tit3.
                replaceFragment(new ExerciseTimerFragment2());
            }
        });

        (view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle next button click
                paused = true;
                // Same flag handling as the left button, so the pending timer cannot trigger a
                // second replacement.
                forSkip = true;
                if (preferencias.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }

                // Jumps straight to ExerciseTimerFragment3, the same fragment the countdown would
                // have opened on finishing.
                replaceFragment(new ExerciseTimerFragment3());
            }
        });


        (view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The resume cue is spoken before the animation and the timer restart.
                if (preferencias.getBoolean("voz", true)) {
                    String speak4 = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speak4);

                }

                // Restarts the gif, which the pause, info and onPause paths stopped.
                gifImageView.startAnimation();


                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                forSkip = false;
                // The new timer resumes from the last remaining time recorded by a tick. The old
                // timer is cancelled first.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!paused && !forSkip) {

                            timerText.setText(String.valueOf(l / 1000));
                            // Percent of the full rest still left: with 30 seconds, l = 15000
                            // gives 15000 / 300 = 50. The divisor uses the original duration, so a
                            // resumed timer continues from the same point on the bar.
                            int percentage = (int) (l / (durationSeconds * 10));
                            progressBar.setProgress(percentage);
                            // Recording l here is what a later continue press resumes from.
                            remainingTime = l;
                        } else {
                            // Cancelling from inside onTick is how pause and skip actually stop a
                            // timer.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {


                        // A paused or skipped timer exits here. Unlike the first timer, a resumed
                        // one moves on without the alert, the speech or emptying the bar.
                        if (paused || forSkip) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment3());
                    }
                };
                // Cancels the previous timer, whether paused or still running, so only one timer
                // at a time can tick or navigate.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

            }
        });


        // First countdown over the full rest, ticking every 100 ms, with the same tick logic as
        // the resumed timer.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!paused && !forSkip) {

                    timerText.setText(String.valueOf(l / 1000));
                    // For example, durationSeconds 20 and l = 5000 give 5000 / 200 = 25 percent.
                    int percentage = (int) (l / (durationSeconds * 10));
                    progressBar.setProgress(percentage);
                    remainingTime = l;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skip buttons have already replaced the fragment, and pause waits for continue,
                // so neither case should navigate here.
                if (paused || forSkip) {
                    return;
                }
                // The alert and the spoken title are each optional and independent of each other;
                // after them the bar is emptied and the next fragment replaces this one.
                if (preferencias.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferencias.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment3());

            }
        };

        // countdown is null on a fresh instance, so this cancel only runs if the field already
        // holds a timer.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    // Lifecycle callback: stops the animation and lets the running timer cancel itself
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // paused stays true after the fragment resumes, so the countdown only restarts through the
        // continue button.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first one after onCreateView, so the gif plays again
        // on return even while the countdown stays paused.
        gifImageView.startAnimation();
        //start animation
    }

    // Lifecycle callback: stops the animation
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Replaces whatever sits in content_main of the parent fragment manager. commit schedules the
     * transaction rather than running it at once. Called by the skip listeners and by timer
     * onFinish.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
