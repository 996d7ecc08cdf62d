/*
 * Shows the rest pause before exercise 14 of the current day in plan 4. It loads that day's
 * titles, description, GIF, video and rest length, counts the rest down on a text view and a
 * progress bar, and when time runs out replaces itself with ExerciseTimerFragment. The day is the
 * first true flag among dia01 to dia28 in the EstPlan4 preferences. Two flags, interrupted and
 * navigating, are shared by the buttons, the lifecycle callbacks and every timer built here; a
 * timer checks them on each tick and cancels itself once either is set. Continue clears both flags
 * and starts a fresh timer from remainingMillis, so the count resumes where it stopped.
 */
package app.pause12;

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

import app.exercise31.ExerciseFragment5;
import app.exercise31.ExerciseTimerFragment;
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

public class ExercisePauseFragment4 extends Fragment {
    /**
     * Static, so one value is shared by every instance of this class; it holds the rest length
     * last assigned by onCreateView, as a decimal string that is parsed into totalSeconds.
     */
    public static String restSeconds;

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Rest length in whole seconds, used both for the first timer's duration and as the scale for
     * every progress value.
     */
    private int totalSeconds;
    /**
     * Raised by Pause, the info panel and onPause; a running timer cancels on its next tick while
     * it is true, and only Continue clears it.
     */
    private boolean interrupted = false;
    /**
     * The timer started last, kept so that each new start can cancel it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised by the two navigation buttons so a leftover timer neither updates views nor replaces
     * the fragment after the user has moved on; Continue also clears it.
     */
    private boolean navigating = false;

    String exerciseDesc14;
    String exerciseGif14;
    String exerciseVideo14;

    private GifImageView gifView;
    String text_ejercicio13, ejercicio_nombre_14;

    /**
     * Milliseconds left as of the latest tick of whichever timer ran last; Continue resumes from
     * it, and it stays 0 until the first tick.
     */
    private long remainingMillis = 0;



    /**
     * Builds the whole pause screen: reads the day flags, loads that day's data, wires the buttons
     * and starts the first countdown. Every later step reads the fields the day selection fills,
     * so that selection must run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings9 = getActivity().getSharedPreferences("EstPlan4", 0);
        // dia01 defaults to true and all others to false, so with no stored flags day 1 is chosen.
        // Each flag sits in a one-element array and is read back through index 0.
        boolean[] dia01 = {settings9.getBoolean("dia01", true)};
        boolean[] dia02 = {settings9.getBoolean("dia02", false)};
        boolean[] dia03 = {settings9.getBoolean("dia03", false)};
        boolean[] dia04 = {settings9.getBoolean("dia04", false)};
        boolean[] dia05 = {settings9.getBoolean("dia05", false)};
        boolean[] dia06 = {settings9.getBoolean("dia06", false)};
        boolean[] dia07 = {settings9.getBoolean("dia07", false)};
        boolean[] dia08 = {settings9.getBoolean("dia08", false)};
        boolean[] dia09 = {settings9.getBoolean("dia09", false)};
        boolean[] dia10 = {settings9.getBoolean("dia10", false)};
        boolean[] dia11 = {settings9.getBoolean("dia11", false)};
        boolean[] dia12 = {settings9.getBoolean("dia12", false)};
        boolean[] dia13 = {settings9.getBoolean("dia13", false)};
        boolean[] dia14 = {settings9.getBoolean("dia14", false)};
        boolean[] dia15 = {settings9.getBoolean("dia15", false)};
        boolean[] dia16 = {settings9.getBoolean("dia16", false)};
        boolean[] dia17 = {settings9.getBoolean("dia17", false)};
        boolean[] dia18 = {settings9.getBoolean("dia18", false)};
        boolean[] dia19 = {settings9.getBoolean("dia19", false)};
        boolean[] dia20 = {settings9.getBoolean("dia20", false)};
        boolean[] dia21 = {settings9.getBoolean("dia21", false)};
        boolean[] dia22 = {settings9.getBoolean("dia22", false)};
        boolean[] dia23 = {settings9.getBoolean("dia23", false)};
        boolean[] dia24 = {settings9.getBoolean("dia24", false)};
        boolean[] dia25 = {settings9.getBoolean("dia25", false)};
        boolean[] dia26 = {settings9.getBoolean("dia26", false)};
        boolean[] dia27 = {settings9.getBoolean("dia27", false)};
        boolean[] dia28 = {settings9.getBoolean("dia28", false)};

        // Load the exercise data of the current day of plan 4
        if (dia01[0]) {
            // Flags are tested in day order and the first true one wins, so with dia01 false and
            // both dia02 and dia05 true, Dia02 is loaded. Field names differ between day classes,
            // so each branch maps its own names onto the same five fields. If no flag is true, no
            // branch runs and the fields keep earlier values, restSeconds included.
            text_ejercicio13 = Dia01.exercise13Title;
            ejercicio_nombre_14 = Dia01.exercise14Title;
            exerciseDesc14 = Dia01.exercise14Desc;
            exerciseGif14 = Dia01.exercise14Gif;
            exerciseVideo14 = Dia01.exercise14Video;
            restSeconds = Dia01.restSeconds;
        }else if (dia02[0]){
            text_ejercicio13 = Dia02.exercise13Title;
            ejercicio_nombre_14 = Dia02.exercise14Title;
            exerciseDesc14 = Dia02.exercise14Desc;
            exerciseGif14 = Dia02.exercise14Gif;
            exerciseVideo14 = Dia02.exercise14Video;
            restSeconds = Dia02.restSeconds;
        }else if (dia03[0]){
            text_ejercicio13 = Dia03.title13;
            ejercicio_nombre_14 = Dia03.title14;
            exerciseDesc14 = Dia03.desc14;
            exerciseGif14 = Dia03.gif14;
            exerciseVideo14 = Dia03.video14;
            restSeconds = Dia03.restSeconds;
        }else if (dia04[0]){
            text_ejercicio13 = Dia04.exerciseTitle13;
            ejercicio_nombre_14 = Dia04.exerciseTitle14;
            exerciseDesc14 = Dia04.exerciseDesc14;
            exerciseGif14 = Dia04.exerciseGif14;
            exerciseVideo14 = Dia04.exerciseVideo14;
            restSeconds = Dia04.restSeconds;
        }else if (dia05[0]){
            text_ejercicio13 = Dia05.title13;
            ejercicio_nombre_14 = Dia05.title14;
            exerciseDesc14 = Dia05.desc14;
            exerciseGif14 = Dia05.gif14;
            exerciseVideo14 = Dia05.video14;
            restSeconds = Dia05.secsRest;
        }else if (dia06[0]){
            text_ejercicio13 = Dia06.titleEx13;
            ejercicio_nombre_14 = Dia06.titleEx14;
            exerciseDesc14 = Dia06.descEx14;
            exerciseGif14 = Dia06.gifEx14;
            exerciseVideo14 = Dia06.videoEx14;
            restSeconds = Dia06.restSeconds;
        }else if (dia07[0]){
            text_ejercicio13 = Dia07.title13;
            ejercicio_nombre_14 = Dia07.title14;
            exerciseDesc14 = Dia07.desc14;
            exerciseGif14 = Dia07.gif14;
            exerciseVideo14 = Dia07.video14;
            restSeconds = Dia07.restSeconds;
        }else if (dia08[0]){
            text_ejercicio13 = Dia08.title13;
            ejercicio_nombre_14 = Dia08.title14;
            exerciseDesc14 = Dia08.desc14;
            exerciseGif14 = Dia08.gif14;
            exerciseVideo14 = Dia08.video14;
            restSeconds = Dia08.timeRest;
        }else if (dia09[0]){
            text_ejercicio13 = Dia09.title13;
            ejercicio_nombre_14 = Dia09.title14;
            exerciseDesc14 = Dia09.desc14;
            exerciseGif14 = Dia09.gif14;
            exerciseVideo14 = Dia09.video14;
            restSeconds = Dia09.restSeconds;
        }else if (dia10[0]){
            text_ejercicio13 = Dia10.exercise13Title;
            ejercicio_nombre_14 = Dia10.exercise14Title;
            exerciseDesc14 = Dia10.exercise14Desc;
            exerciseGif14 = Dia10.exercise14Gif;
            exerciseVideo14 = Dia10.exercise14Video;
            restSeconds = Dia10.restSeconds;
        }else if (dia11[0]){
            text_ejercicio13 = Dia11.title13;
            ejercicio_nombre_14 = Dia11.title14;
            exerciseDesc14 = Dia11.desc14;
            exerciseGif14 = Dia11.gif14Url;
            exerciseVideo14 = Dia11.video14Url;
            restSeconds = Dia11.secs15;
        }else if (dia12[0]){
            text_ejercicio13 = Dia12.ex13Title;
            ejercicio_nombre_14 = Dia12.ex14Title;
            exerciseDesc14 = Dia12.ex14Desc;
            exerciseGif14 = Dia12.ex14Gif;
            exerciseVideo14 = Dia12.ex14Video;
            restSeconds = Dia12.restSeconds;
        }else if (dia13[0]){
            text_ejercicio13 = Dia13.title13;
            ejercicio_nombre_14 = Dia13.title14;
            exerciseDesc14 = Dia13.desc14;
            exerciseGif14 = Dia13.gif14;
            exerciseVideo14 = Dia13.video14;
            restSeconds = Dia13.restSeconds;
        }else if (dia14[0]){
            text_ejercicio13 = Dia14.exerciseTitle13;
            ejercicio_nombre_14 = Dia14.exerciseTitle14;
            exerciseDesc14 = Dia14.exerciseDesc14;
            exerciseGif14 = Dia14.exerciseGif14;
            exerciseVideo14 = Dia14.exerciseVideo14;
            restSeconds = Dia14.restSeconds;
        }else if (dia15[0]){
            text_ejercicio13 = Dia15.exerciseTitle13;
            ejercicio_nombre_14 = Dia15.exerciseTitle14;
            exerciseDesc14 = Dia15.exerciseDesc14;
            exerciseGif14 = Dia15.exerciseGif14;
            exerciseVideo14 = Dia15.exerciseVideo14;
            restSeconds = Dia15.restSeconds;
        }else if (dia16[0]){
            text_ejercicio13 = Dia16.exerciseTitle13;
            ejercicio_nombre_14 = Dia16.exerciseTitle14;
            exerciseDesc14 = Dia16.exerciseDesc14;
            exerciseGif14 = Dia16.exerciseGif14;
            exerciseVideo14 = Dia16.exerciseVideo14;
            restSeconds = Dia16.restTimeSecs;
        }else if (dia17[0]){
            text_ejercicio13 = Dia17.exerciseTitle13;
            ejercicio_nombre_14 = Dia17.exerciseTitle14;
            exerciseDesc14 = Dia17.exerciseDesc14;
            exerciseGif14 = Dia17.gifUrl14;
            exerciseVideo14 = Dia17.videoUrl14;
            restSeconds = Dia17.restSeconds;
        }else if (dia18[0]){
            text_ejercicio13 = Dia18.exerciseTitle13;
            ejercicio_nombre_14 = Dia18.exerciseTitle14;
            exerciseDesc14 = Dia18.exerciseDesc14;
            exerciseGif14 = Dia18.exerciseGif14;
            exerciseVideo14 = Dia18.exerciseVideo14;
            restSeconds = Dia18.restSeconds;
        }else if (dia19[0]){
            text_ejercicio13 = Dia19.title13;
            ejercicio_nombre_14 = Dia19.title14;
            exerciseDesc14 = Dia19.desc14;
            exerciseGif14 = Dia19.gif14;
            exerciseVideo14 = Dia19.video14;
            restSeconds = Dia19.restSeconds;
        }else if (dia20[0]){
            text_ejercicio13 = Dia20.exerciseTitle13;
            ejercicio_nombre_14 = Dia20.exerciseTitle14;
            exerciseDesc14 = Dia20.exerciseDesc14;
            exerciseGif14 = Dia20.exerciseGif14;
            exerciseVideo14 = Dia20.exerciseVideo14;
            restSeconds = Dia20.restSecs;
        }else if (dia21[0]){
            text_ejercicio13 = Dia21.exercise13Title;
            ejercicio_nombre_14 = Dia21.exercise14Title;
            exerciseDesc14 = Dia21.exercise14Desc;
            exerciseGif14 = Dia21.exercise14Gif;
            exerciseVideo14 = Dia21.exercise14Video;
            restSeconds = Dia21.restSeconds;
        }else if (dia22[0]){
            text_ejercicio13 = Dia22.exerciseTitle13;
            ejercicio_nombre_14 = Dia22.exerciseTitle14;
            exerciseDesc14 = Dia22.exerciseDesc14;
            exerciseGif14 = Dia22.exerciseGifUrl14;
            exerciseVideo14 = Dia22.exerciseVideoId14;
            restSeconds = Dia22.restSeconds;
        }else if (dia23[0]){
            text_ejercicio13 = Dia23.exerciseTitle13;
            ejercicio_nombre_14 = Dia23.exerciseTitle14;
            exerciseDesc14 = Dia23.exerciseDesc14;
            exerciseGif14 = Dia23.exerciseGif14;
            exerciseVideo14 = Dia23.exerciseVideo14;
            restSeconds = Dia23.restSeconds;
        }else if (dia24[0]){
            text_ejercicio13 = Dia24.exerciseTitle13;
            ejercicio_nombre_14 = Dia24.exerciseTitle14;
            exerciseDesc14 = Dia24.exerciseDesc14;
            exerciseGif14 = Dia24.exerciseGif14;
            exerciseVideo14 = Dia24.exerciseVideo14;
            restSeconds = Dia24.restSeconds;
        }else if (dia25[0]){
            text_ejercicio13 = Dia25.exerciseTitle13;
            ejercicio_nombre_14 = Dia25.exerciseTitle14;
            exerciseDesc14 = Dia25.exerciseDesc14;
            exerciseGif14 = Dia25.exerciseGif14;
            exerciseVideo14 = Dia25.exerciseVideo14;
            restSeconds = Dia25.restSeconds;
        }else if (dia26[0]){
            text_ejercicio13 = Dia26.exerciseTitle13;
            ejercicio_nombre_14 = Dia26.exerciseTitle14;
            exerciseDesc14 = Dia26.exerciseDesc14;
            exerciseGif14 = Dia26.exerciseGif14;
            exerciseVideo14 = Dia26.exerciseVideo14;
            restSeconds = Dia26.restSeconds;
        }else if (dia27[0]){
            text_ejercicio13 = Dia27.titleEx13;
            ejercicio_nombre_14 = Dia27.titleEx14;
            exerciseDesc14 = Dia27.descEx14;
            exerciseGif14 = Dia27.gifEx14;
            exerciseVideo14 = Dia27.videoEx14;
            restSeconds = Dia27.restSeconds;
        }else if (dia28[0]){
            text_ejercicio13 = Dia28.ejer13;
            ejercicio_nombre_14 = Dia28.ejer14;
            exerciseDesc14 = Dia28.desc14;
            exerciseGif14 = Dia28.gif14;
            exerciseVideo14 = Dia28.video14;
            restSeconds = Dia28.restSeconds;
        }
        // The heading shows the exercise 14 name, the same name spoken when the rest ends or the
        // right button is pressed.
        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio_nombre_14);

        // GIF UI
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the exerciseGif14 string and ties the request to this
        // fragment's lifecycle through with(this); its animation is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(exerciseGif14)
                .into(gifView);

        // SRC_IN keeps the icon's shape and paints it entirely in color_rojo_dark.
        ImageView am = rootView.findViewById(R.id.ejer14);
        am.setImageResource(R.drawable.ic_ejercicios);
        am.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not dp; it is set before the view is first laid out, so that first
        // layout pass picks it up.
        am.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the details counts as an interruption: the countdown cancels on its next
                // tick and stays stopped on return, because onStart restarts only the GIF, until
                // Continue is pressed.
                interrupted = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio_nombre_14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);

                startActivity(i);
            }
        });

        // UI Elements for Pause
        TextView pause = rootView.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        // Default preferences hold the voz and pito switches; a missing key counts as true in
        // every read below.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if restSeconds is null or not a whole decimal number, for
        // example when no day flag was true and no earlier value was set; "30" gives 30.
        totalSeconds = Integer.parseInt(restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // reverse it
        timerText = rootView.findViewById(R.id.timer);

        // A single speaker serves all spoken cues here; init runs before any button or timer can
        // call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For a 30 second rest this is 30000; the product is computed in int arithmetic and then
        // widened to long.
        long durationMillis = totalSeconds * 1000;

        // === Pause Button ===
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Pause only raises interrupted: the running timer sees it within one 100 ms tick, cancels
        // itself and leaves remainingMillis at its last value for Continue.
        pauseButton.setOnClickListener(view -> {
            gifView.stopAnimation();
            interrupted = true;
            if (prefs.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.sn_pause);
                speaker.speak(pausa);
            }
        });

        // === Left Navigation Button ===
        ImageView nextButton = rootView.findViewById(R.id.left);
        // Setting both flags before leaving makes the countdown cancel rather than replace
        // ExerciseFragment5 when it ends; the cue spoken is the exercise 13 title.
        nextButton.setOnClickListener(view -> {
            interrupted = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)) {
                speaker.speak(text_ejercicio13);
            }
            replaceFragment(new ExerciseFragment5());
        });

        // === Right Navigation Button ===
        ImageView nextButtonA = rootView.findViewById(R.id.right);
        // Skips the rest of the pause with the same flags as the left button, then opens
        // ExerciseTimerFragment directly after announcing the exercise 14 name.
        nextButtonA.setOnClickListener(view -> {
            interrupted = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)) {
                speaker.speak(ejercicio_nombre_14);
            }
            replaceFragment(new ExerciseTimerFragment());
        });

        // === Continue Button ===
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        // Clears both flags so ticks run again, restarts the GIF, and times the new run from
        // remainingMillis rather than totalSeconds, so a 30 second rest paused with 12 s left
        // resumes at 12000 ms.
        continueButton.setOnClickListener(view -> {
            if (prefs.getBoolean("voz", true)) {
                String weiter = getResources().getString(R.string.sn_weiter);
                speaker.speak(weiter);
            }
            gifView.startAnimation();

            interrupted = false;
            navigating = false;

            // The new timer keeps writing remainingMillis on every tick, so a second pause and
            // Continue resume from the newer value.
            long resumeMillis = remainingMillis;

            // Each press of Continue builds a new timer and first cancels the earlier one held in
            // countdown. Otherwise a running timer stops only on its next tick, once interrupted
            // or navigating has been set.
            TickCountdownTimer timer = new TickCountdownTimer(resumeMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The flag check comes before remainingMillis is written, so a stopped timer
                    // does not overwrite the resume point.
                    if (interrupted || navigating) {
                        cancel();
                        return;
                    }
                    // Seconds shown are truncated, so 12950 ms left displays 12.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // With totalSeconds 30 the divisor is 300, so 12000 ms left gives 40; the
                    // divisor stays the full rest length even for a resumed timer.
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10)); // remaining time as a percentage
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Unlike the first timer's finish, this one goes straight to
                    // ExerciseTimerFragment with no beep, no spoken name and no reset of the
                    // progress bar.
                    if (interrupted || navigating) {
                        return;
                    }
                    replaceFragment(new ExerciseTimerFragment());
                }
            };
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();
        });

        // === Start Timer with App Pause Support ===
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first countdown runs for the whole rest at 100 ms intervals, and a tick with
                // either flag set cancels it, so it stops at most one interval after a button or
                // onPause raises a flag.
                if (interrupted || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                // Written only while running, so it holds the time left at the moment the pause
                // took effect.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The check keeps a timer that ends while paused or after leaving from replacing
                // the current fragment, including when onPause raised interrupted because the app
                // went to the background.
                if (interrupted || navigating) {
                    return;
                }
                // Beep depends on pito and the spoken name on voz, each counting as true when
                // unset.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) speaker.speak(ejercicio_nombre_14);
                // The last tick can leave a nonzero value, for example 250 ms left of a 2 second
                // rest gives 12, so the bar is cleared before the swap.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment());
            }
        };

        // countdown is set here only if this instance already ran onCreateView or Continue before,
        // for example when its view was recreated; the older timer is cancelled before the new one
        // takes its place.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    /**
     * Going to the background stops the GIF and raises interrupted, so the countdown halts on its
     * next tick and cannot navigate while paused; coming back does not resume it, Continue does.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        interrupted = true;
    }

    /**
     * Restarts only the GIF, including on first display after onCreateView; the flags stay as they
     * are, so a countdown stopped by onPause stays stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF again; on the usual path onPause has already done so, since it runs before
     * onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in the content_main container for destFragment through the parent
     * manager. Nothing is added to the back stack, so Back does not return to this pause; commit
     * runs asynchronously and throws IllegalStateException if called after the host's state was
     * saved.
     */
    public void replaceFragment(Fragment destFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, destFragment);
        fragmentTransaction.commit();
    }

}
