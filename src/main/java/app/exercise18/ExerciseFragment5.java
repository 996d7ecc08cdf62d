/*
 * Runs one timed exercise screen of a 28-day plan. onCreateView picks the day whose stored flag is
 * set first, shows that exercise's title and GIF, and starts a countdown that updates a progress
 * bar and a seconds label. The two flags paused and skipping couple the buttons and lifecycle
 * callbacks to the running timer: the controls set them, and each tick checks them and cancels the
 * timer. The play button clears the flags and builds a new timer from remainingMillis. A timer
 * that finishes while neither flag is set calls goToNextStep, which swaps in
 * ExercisePauseFragment4; the left button swaps in ExercisePauseFragment3. Spoken prompts and the
 * alert sound depend on the default preferences "voz" and "pito", and both default to true.
 */
package app.exercise18;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause6.ExercisePauseFragment3;
import app.pause6.ExercisePauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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
 * The button listeners and both timers' callbacks all read and write the same instance fields, so
 * a change on one side must be matched on the other.
 */
public class ExerciseFragment5 extends Fragment {

    /**
     * onTick writes to this bar, so it must be assigned before any timer starts.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Set once from dayNumber. It sets the first timer's length and is also the divisor for
     * progress in every timer, including a resumed one that runs for less time.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by play. A tick that sees it
     * true cancels its own timer.
     */
    private boolean paused = false;
    /**
     * The most recently started timer. Keeping it here lets play or a new view cancel it before
     * starting a replacement, so two timers never drive the same views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by left and right, and cleared by play. Besides stopping ticks, it makes onFinish
     * return, so a timer cannot navigate after a button already has.
     */
    private boolean skipping = false;
    /**
     * Starts at 0 and is updated only by ticks that run while neither flag is set. If play is
     * tapped before the first tick, the new timer is built with 0 ms.
     */
    private long remainingMillis = 0;
    /**
     * Filled from the chosen day class in onCreateView. They stay null if no day flag is true.
     */
    String title, description, gifUrl, videoUrl, instruction;
    /**
     * Static, so it is shared by every instance. It holds the exercise length in seconds as text,
     * and it keeps whatever value it had before when no day flag matches.
     */
    public static String dayNumber;
    /**
     * Created near the end of onCreateView. Every listener that speaks runs only after the view
     * has been returned, and goToNextStep runs only after the timer starts, so both find it set.
     */
    private SpeechHelper voice = null;

    /**
     * Its animation runs separately from the countdown: onStart and play start it, while pause,
     * info, onPause and onStop stop it.
     */
    private GifImageView gifView;

    /**
     * Chooses the day data, wires the five controls, then starts the first timer. The timer is
     * created after progressBar, timerText and voice are set because its callbacks use all three.
     */
    @Override
    public View onCreateView(@NonNull android.view.LayoutInflater inflater,
                             android.view.ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the plan's private preference file, which stores one boolean per day under the
        // keys dia01 to dia28.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

            // dia01 defaults to true and every other day defaults to false, so day 1 is chosen
            // when nothing has been stored yet. Each value sits in a one-element array that is
            // only read below.
            final boolean[] t1 = {sharedPref.getBoolean("dia01", true)};
            final boolean[] t2 = {sharedPref.getBoolean("dia02", false)};
            final boolean[] t3 = {sharedPref.getBoolean("dia03", false)};
            final boolean[] t4 = {sharedPref.getBoolean("dia04", false)};
            final boolean[] t5 = {sharedPref.getBoolean("dia05", false)};
            final boolean[] t6 = {sharedPref.getBoolean("dia06", false)};
            final boolean[] t7 = {sharedPref.getBoolean("dia07", false)};
            final boolean[] t8 = {sharedPref.getBoolean("dia08", false)};
            final boolean[] t9 = {sharedPref.getBoolean("dia09", false)};
            final boolean[] t10 = {sharedPref.getBoolean("dia10", false)};
            final boolean[] t11 = {sharedPref.getBoolean("dia11", false)};
            final boolean[] t12 = {sharedPref.getBoolean("dia12", false)};
            final boolean[] t13 = {sharedPref.getBoolean("dia13", false)};
            final boolean[] t14 = {sharedPref.getBoolean("dia14", false)};
            final boolean[] t15 = {sharedPref.getBoolean("dia15", false)};
            final boolean[] t16 = {sharedPref.getBoolean("dia16", false)};
            final boolean[] t17 = {sharedPref.getBoolean("dia17", false)};
            final boolean[] t18 = {sharedPref.getBoolean("dia18", false)};
            final boolean[] t19 = {sharedPref.getBoolean("dia19", false)};
            final boolean[] t20 = {sharedPref.getBoolean("dia20", false)};
            final boolean[] t21 = {sharedPref.getBoolean("dia21", false)};
            final boolean[] t22 = {sharedPref.getBoolean("dia22", false)};
            final boolean[] t23 = {sharedPref.getBoolean("dia23", false)};
            final boolean[] t24 = {sharedPref.getBoolean("dia24", false)};
            final boolean[] t25 = {sharedPref.getBoolean("dia25", false)};
            final boolean[] t26 = {sharedPref.getBoolean("dia26", false)};
            final boolean[] t27 = {sharedPref.getBoolean("dia27", false)};
            final boolean[] t28 = {sharedPref.getBoolean("dia28", false)};


            // The chain takes the lowest-numbered day whose flag is true. For example, if dia01
            // and dia02 are false and both dia03 and dia05 are true, the Dia03 data is used. If no
            // flag is true, no branch runs and the fields keep their earlier values.
            if (t1[0]) {

                title = Dia01.exerciseTitle14;
                description = Dia01.exerciseDesc14;
                gifUrl = Dia01.exerciseGif14;
                videoUrl = Dia01.exerciseVideo14;
                instruction = Dia01.exerciseTitle15;

                // Every branch copies the same five values plus a seconds string, but the field
                // names differ between day classes, so each day needs its own hand-written branch.
                dayNumber =  Dia01.secsExercise;

            } else if (t2[0]) {

                title = Dia02.title14;
                description = Dia02.desc14;
                gifUrl = Dia02.gif14;
                videoUrl = Dia02.video14;
                instruction = Dia02.title15;

                dayNumber =  Dia02.exerciseSeconds;

            } else if (t3[0]) {


                title = Dia03.title14;
                description = Dia03.desc14;
                gifUrl = Dia03.gif14;
                videoUrl = Dia03.video14;
                instruction = Dia03.title15;

                dayNumber =  Dia03.exerciseSeconds;



            }  else if (t4[0]) {

                title = Dia04.title14;
                description = Dia04.desc14;
                gifUrl = Dia04.gif14;
                videoUrl = Dia04.video14;
                instruction = Dia04.title15;

                dayNumber =  Dia04.exerciseSeconds;

            }  else if (t5[0]) {

                title = Dia05.title14;
                description = Dia05.desc14;
                gifUrl = Dia05.gif14;
                videoUrl = Dia05.video14;
                instruction = Dia05.title15;

                dayNumber =  Dia05.exerciseSeconds;



            }  else if (t6[0]) {

                title = Dia06.exerciseTitle14;
                description = Dia06.exerciseDesc22;
                gifUrl = Dia06.gifUrl14;
                videoUrl = Dia06.videoUrl14;
                instruction = Dia06.exerciseTitle15;

                dayNumber =  Dia06.exerciseSeconds;


            }  else if (t7[0]) {

                title = Dia07.title14;
                description = Dia07.desc14;
                gifUrl = Dia07.gif14;
                videoUrl = Dia07.video14;
                instruction = Dia07.title15;

                dayNumber =  Dia07.exerciseSeconds;



            }  else if (t8[0]) {

                title = Dia08.title14;
                description = Dia08.desc14;
                gifUrl = Dia08.gif14;
                videoUrl = Dia08.video14;
                instruction = Dia08.title15;

                dayNumber =  Dia08.exerciseSeconds;



            }  else if (t9[0]) {

                title = Dia09.title14;
                description = Dia09.desc14;
                gifUrl = Dia09.gifUrl14;
                videoUrl = Dia09.videoUrl14;
                instruction = Dia09.title15;

                dayNumber =  Dia09.exerciseSecs;

            }  else if (t10[0]) {

                title = Dia10.title14;
                description = Dia10.description14;
                gifUrl = Dia10.gifUrl14;
                videoUrl = Dia10.videoUrl14;
                instruction = Dia10.title15;

                dayNumber =  Dia10.exerciseSeconds;

            } else if (t11[0]) {

                title = Dia11.exercise14Title;
                description = Dia11.exercise14Desc;
                gifUrl = Dia11.exercise14Gif;
                videoUrl = Dia11.exercise14Video;
                instruction = Dia11.exercise15Title;

                dayNumber =  Dia11.exerciseSeconds;


            } else if (t12[0]) {

                title = Dia12.exerciseTitle14;
                description = Dia12.exerciseDesc14;
                gifUrl = Dia12.exerciseGif14;
                videoUrl = Dia12.exerciseVideo14;
                instruction = Dia12.exerciseTitle15;

                dayNumber =  Dia12.workSeconds;

                
            }  else if (t13[0]) {


                title = Dia13.exerciseTitle14;
                description = Dia13.exerciseDesc14;
                gifUrl = Dia13.exerciseGif14;
                videoUrl = Dia13.exerciseVideo14;
                instruction = Dia13.exerciseTitle15;

                dayNumber =  Dia13.exerciseSeconds;



            }  else if (t14[0]) {

                title = Dia14.title14;
                description = Dia14.desc14;
                gifUrl = Dia14.gifUrl14;
                videoUrl = Dia14.video14;
                instruction = Dia14.title15;

                dayNumber =  Dia14.seconds;


            }  else if (t15[0]) {

                title = Dia15.title14;
                description = Dia15.desc14;
                gifUrl = Dia15.gifUrl14;
                videoUrl = Dia15.videoUrl14;
                instruction = Dia15.title15;

                dayNumber =  Dia15.exerciseSeconds;


            }  else if (t16[0]) {

                title = Dia16.exerciseTitle14;
                description = Dia16.exerciseDesc14;
                gifUrl = Dia16.exerciseGif14;
                videoUrl = Dia16.exerciseVideo14;
                instruction = Dia16.exerciseTitle15;

                dayNumber =  Dia16.exerciseSecs;



            }  else if (t17[0]) {

                title = Dia17.exercise14Title;
                description = Dia17.exercise14Desc;
                gifUrl = Dia17.exercise14Gif;
                videoUrl = Dia17.exercise14Video;
                instruction = Dia17.exercise15Title;

                dayNumber =  Dia17.exerciseSeconds;




            }  else if (t18[0]) {


                title = Dia18.exerciseTitle14;
                description = Dia18.exerciseDesc14;
                gifUrl = Dia18.exerciseGifUrl14;
                videoUrl = Dia18.exerciseVideoUrl14;
                instruction = Dia18.exerciseTitle15;

                dayNumber =  Dia18.exerciseSeconds;


            }  else if (t19[0]) {

                title = Dia19.exerciseTitle14;
                description = Dia19.exerciseDesc14;
                gifUrl = Dia19.exerciseGif14;
                videoUrl = Dia19.exerciseVideo14;
                instruction = Dia19.exerciseTitle15;

                dayNumber =  Dia19.exerciseSeconds;



            }  else if (t20[0]) {

                title = Dia20.exerciseTitle14;
                description = Dia20.exerciseDesc14;
                gifUrl = Dia20.exerciseGif14;
                videoUrl = Dia20.exerciseVideo14;
                instruction = Dia20.exerciseTitle15;

                dayNumber =  Dia20.exerciseSeconds;


            }  else if (t21[0]) {


                title = Dia21.title14;
                description = Dia21.description14;
                gifUrl = Dia21.gif14;
                videoUrl = Dia21.video14;
                instruction = Dia21.title15;

                dayNumber =  Dia21.exerciseSeconds;


            }  else if (t22[0]) {

                title = Dia22.exerciseTitle14;
                description = Dia22.exerciseDesc14;
                gifUrl = Dia22.exerciseGifUrl14;
                videoUrl = Dia22.exerciseVideoUrl14;
                instruction = Dia22.exerciseTitle15;

                dayNumber =  Dia22.exerciseSeconds;


            }  else if (t23[0]) {

                title = Dia23.exerciseTitle14;
                description = Dia23.exerciseDesc14;
                gifUrl = Dia23.gifUrl14;
                videoUrl = Dia23.videoUrl14;
                instruction = Dia23.exerciseTitle15;

                dayNumber =  Dia23.exerciseSecs;

            }  else if (t24[0]) {

                title = Dia24.exercise14Title;
                description = Dia24.exercise14Desc;
                gifUrl = Dia24.exercise14Gif;
                videoUrl = Dia24.exercise14Video;
                instruction = Dia24.exercise15Title;

                dayNumber =  Dia24.exerciseSeconds;

            }  else if (t25[0]) {

                title = Dia25.exerciseTitle14;
                description = Dia25.exerciseDesc14;
                gifUrl = Dia25.exerciseGif14;
                videoUrl = Dia25.exerciseVideo14;
                instruction = Dia25.exerciseTitle15;

                dayNumber =  Dia25.exerciseSeconds;

            }  else if (t26[0]) {

                title = Dia26.title14;
                description = Dia26.desc14;
                gifUrl = Dia26.gifUrl14;
                videoUrl = Dia26.videoUrl14;
                instruction = Dia26.title15;

                dayNumber =  Dia26.timeExercise;

            }  else if (t27[0]) {

                title = Dia27.titulo14;
                description = Dia27.desc14;
                gifUrl = Dia27.gif14;
                videoUrl = Dia27.video14;
                instruction = Dia27.titulo15;

                dayNumber =  Dia27.duration;
            }
            else if (t28[0]) {

                title = Dia28.exerciseTitle14;
                description = Dia28.exerciseDesc14;
                gifUrl = Dia28.exerciseGif14;
                videoUrl = Dia28.exerciseVideo14;
                instruction = Dia28.exerciseTitle15;

                dayNumber =  Dia28.exerciseSeconds;


            }




        ((TextView) v.findViewById(R.id.titulo) ).setText(title);


        // The view is looked up here because the info, play and pause listeners and the lifecycle
        // methods all start or stop its animation.
        gifView = v.findViewById(R.id.gifImageView);

        // Glide loads the GIF from gifUrl into the view and binds the request to this fragment's
        // lifecycle.
        Glide.with(this)

                .load(gifUrl)
                .into(gifView);

        // These locals capture the current values, so the info listener sends exactly what was
        // chosen above even if the fields change later.
        String tit = title;
        String des = description;
        String gi = gifUrl;
        String vi = videoUrl;

        // The height is set as a layout parameter in pixels. It is set before the view is
        // attached, so the first layout pass picks it up.
        ImageView img =  (ImageView)v.findViewById(R.id.ejer14);

        img.setImageResource(R.drawable.ic_tool_8);
                    img.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);

        //PAUSO EL GIF CUANDO PASO A LO SIGUIENTE Y CUANDO VUELVO A "FASE" QUE SIGIA CORRIENDO
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting paused stops the countdown at its next tick. When
                // the user returns, onStart restarts only the GIF, and the countdown waits for
                // play.
                gifView.stopAnimation();
                paused = true;
                // The details screen receives the exercise under the extra keys "titulo", "desc",
                // "gif" and "video".
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", tit);
                i.putExtra("desc", des);
                i.putExtra("gif", gi);
                i.putExtra("video", vi);
                startActivity(i);
            }
        });


        // This is the app's default preference file, which holds the "voz" and "pito" switches. It
        // is separate from the plan file read above.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless dayNumber is a plain whole number;
        // for example, "45" becomes 45 seconds.
        durationSeconds = Integer.parseInt(dayNumber);

        // Play resumes after a pause and also restarts a running countdown. Either way, it builds
        // a new timer from remainingMillis and cancels the previous one.
        ImageView play = (ImageView) v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it.
                paused = false;
                skipping = false;

                //REINICIAMOS EL TEMPORIZADOR DESDE EL REMAINING

                long durationMillis = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same stop rule as the first timer. Pausing again after a resume
                        // stops this timer through the flags; only Continue cancels it through the
                        // countdown field.
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor uses the full duration, so a resumed bar continues from
                            // where it stopped. For example, a 40 s exercise paused at 25000 ms
                            // shows 25000 / 400 = 62 and keeps falling from there.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        goToNextStep();
                    }
                };

                // Cancelling the old timer first means a play tap while the countdown is running
                // does not leave two timers updating the same views.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // When "voz" is on, the play prompt is spoken only after the new timer has already
                // started.
                if (prefs.getBoolean("voz", true)) {
                   String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }
            }
        });

        ImageView pause = (ImageView) v.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag; the next tick of the running timer does the actual
                // cancel, and remainingMillis keeps the value to resume from.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                  String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
                paused = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting skipping before the fragment is replaced makes the running timer cancel
                // on its next tick, and onFinish returns on the flag too. That keeps the timer from
                // replacing the fragment a second time.
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                  String text = getResources().getString(R.string.pausa);
                    voice.speak(text + title);
                }
                // Left announces the pause text followed by the current title, then swaps in
                // ExercisePauseFragment3.
                replaceFragment(new ExercisePauseFragment3());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right uses the same flags as left but goes to ExercisePauseFragment4 and speaks
                // instruction. That matches goToNextStep, except there is no alert sound and no
                // progress reset.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                   String text = getResources().getString(R.string.pausa);
                   voice.speak(text + instruction);
                }
                replaceFragment(new ExercisePauseFragment4());
            }
        });

        // ProgressBar
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so as progress falls it empties from the
        // opposite end.
        progressBar.setRotation(180);

        // Texto del temporizador
        timerText = v.findViewById(R.id.timer);

        //TEXT TO SPEECH

        voice = new SpeechHelper();
        // The helper is initialised with the context before the first timer starts.
        voice.init(getContext());
        
        // Convertimos duracion a milisegundos para el temporizador
        long durationMillis = durationSeconds * 1000;

        // Temporizador: actualiza cada 100 ms
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Besides the play button cancelling it, a timer stops only here. The pause, left
                // and right buttons only set flags; the next tick (within about 100 ms) cancels.
                // remainingMillis keeps the value from the last running tick, which is where the
                // play button resumes from.
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Worked example: for a 30 s exercise the divisor is 300, so 30000 ms gives
                    // 100, 15000 ms gives 50 and 299 ms gives 0. The bar therefore counts down
                    // from 100 to 0.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Guardamos el restante

                } else {
                    cancel(); // Parar completamente
                }
            }

            @Override
            public void onFinish() {
                // A timer that a flag has stopped must not navigate, because the button that set
                // the flag has already replaced the fragment or is waiting for play.
                if (paused || skipping) {
                    return;
                }
                // Finishing while neither flag is set is the only path into goToNextStep.
                goToNextStep();
            }
        };

        // countdown is usually null here. It is not null only when this instance builds its view
        // again, and in that case the earlier timer is stopped first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        // The view is returned with the countdown already running.
        return v;
    }


    /**
     * Reached only from onFinish of either timer. It resets the bar, plays the alert if "pito" is
     * on, speaks the pause text plus instruction if "voz" is on, and then shows
     * ExercisePauseFragment4.
     */
    private void goToNextStep() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            voice.speak(text + instruction);
        }

        replaceFragment(new ExercisePauseFragment4());
    }

    // Detiene el gif y el temporizador
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused makes the running timer cancel at its next tick. Only play clears the
        // flag, so returning to the app leaves the countdown stopped until the user resumes it.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. The countdown depends on the flags, not on this
        // callback.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF when the fragment is no longer visible, including while the details screen
        // is in front.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in the content_main container of the parent fragment manager. commit
     * schedules the change rather than running it at once, so this fragment's timer callbacks can
     * still fire briefly, and the flags stop them.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
