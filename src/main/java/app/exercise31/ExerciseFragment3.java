/*
 * Runs one timed exercise screen from a 28-day plan. It reads which day is marked in the
 * "EstPlan4" preferences and takes that day's exercise title, description, GIF, video, a second
 * title used for narration, and a duration. It then shows the title and the animated GIF and
 * starts a countdown. A TickCountdownTimer ticking every 100 ms updates a seconds label, a
 * progress bar and remainingMillis. Pause, the info panel and onPause only raise the paused flag,
 * which the timer checks on its next tick to cancel itself, and Continue builds a new timer from
 * remainingMillis. Finishing the countdown or pressing right opens ExercisePauseFragment3,
 * pressing left opens ExercisePauseFragment2, and spoken and sound cues follow the "voz" and
 * "pito" default preferences.
 */
package app.exercise31;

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

import app.pause12.ExercisePauseFragment2;
import app.pause12.ExercisePauseFragment3;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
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

public class ExerciseFragment3 extends Fragment {
    /**
     * Static and public, so every instance shares it: each onCreateView that matches a day
     * overwrites it before it is parsed into totalSeconds.
     */
    public static String secondsText;
    String gifPath;
    String videoPath;
    String title;
    String body;
    /**
     * Exercise length in seconds; it must be above zero, because each tick divides by totalSeconds
     * * 10.
     */
    private int totalSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Stays null until onCreateView creates it after wiring the listeners; this is harmless
     * because clicks and timer callbacks only arrive after onCreateView returns.
     */
    private SpeechHelper voice = null;
    /**
     * Set by Pause, the info panel, left, right and onPause, and cleared only by Continue; while
     * true, a running timer cancels itself on its next tick and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused when leaving via left or right, so a late tick or finish of the old
     * timer cannot call onTimerFinished and replace the fragment a second time.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; Continue starts its new timer
     * from this value, and it is still 0 if no tick has run yet.
     */
    private long remainingMillis = 0;
    /**
     * Spoken after the "pausa" string when the countdown ends or right is pressed; it takes each
     * day's field ending in 12, while title takes the one ending in 11.
     */
    String narration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Per-plan day flags live in their own private file, separate from the default preferences
        // read later for voice and alert settings.
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan4",Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so a fresh install with nothing stored uses day 1.
        boolean[] seleccionadoDia01 = {preferences.getBoolean("dia01",true)};
        boolean[] seleccionadoDia02 = {preferences.getBoolean("dia02",false)};
        boolean[] seleccionadoDia03 = {preferences.getBoolean("dia03",false)};
        boolean[] seleccionadoDia04 = {preferences.getBoolean("dia04",false)};
        boolean[] seleccionadoDia05 = {preferences.getBoolean("dia05",false)};
        boolean[] seleccionadoDia06 = {preferences.getBoolean("dia06",false)};
        boolean[] seleccionadoDia07 = {preferences.getBoolean("dia07",false)};
        boolean[] seleccionadoDia08 = {preferences.getBoolean("dia08",false)};
        boolean[] seleccionadoDia09 = {preferences.getBoolean("dia09",false)};
        boolean[] seleccionadoDia10 = {preferences.getBoolean("dia10",false)};
        boolean[] seleccionadoDia11 = {preferences.getBoolean("dia11",false)};
        boolean[] seleccionadoDia12 = {preferences.getBoolean("dia12",false)};
        boolean[] seleccionadoDia13 = {preferences.getBoolean("dia13",false)};
        boolean[] seleccionadoDia14 = {preferences.getBoolean("dia14",false)};
        boolean[] seleccionadoDia15 = {preferences.getBoolean("dia15",false)};
        boolean[] seleccionadoDia16 = {preferences.getBoolean("dia16",false)};
        boolean[] seleccionadoDia17 = {preferences.getBoolean("dia17",false)};
        boolean[] seleccionadoDia18 = {preferences.getBoolean("dia18",false)};
        boolean[] seleccionadoDia19 = {preferences.getBoolean("dia19",false)};
        boolean[] seleccionadoDia20 = {preferences.getBoolean("dia20",false)};
        boolean[] seleccionadoDia21 = {preferences.getBoolean("dia21",false)};
        boolean[] seleccionadoDia22 = {preferences.getBoolean("dia22",false)};
        boolean[] seleccionadoDia23 = {preferences.getBoolean("dia23",false)};
        boolean[] seleccionadoDia24 = {preferences.getBoolean("dia24",false)};
        boolean[] seleccionadoDia25 = {preferences.getBoolean("dia25",false)};
        boolean[] seleccionadoDia26 = {preferences.getBoolean("dia26",false)};
        boolean[] seleccionadoDia27 = {preferences.getBoolean("dia27",false)};
        boolean[] seleccionadoDia28 = {preferences.getBoolean("dia28",false)};

        // The first true flag in order dia01 to dia28 wins, so if two days are marked, the
        // lower-numbered one is used. Each branch copies the same six roles from its day class,
        // even where the field names differ.
        if (seleccionadoDia01[0]){
            title = Dia01.exercise11Title;
            body = Dia01.exercise11Desc;
            gifPath = Dia01.exercise11Gif;
            videoPath = Dia01.exercise11Video;
            narration = Dia01.exercise12Title;
            // Kept as text and turned into totalSeconds by Integer.parseInt, so it must hold a
            // plain integer such as "30".
            secondsText = Dia01.exerciseSeconds;
        }else if (seleccionadoDia02[0]){
            title = Dia02.exercise11Title;
            body = Dia02.exercise11Desc;
            gifPath = Dia02.exercise11Gif;
            videoPath = Dia02.exercise11Video;
            narration = Dia02.exercise12Title;
            secondsText = Dia02.exerciseSeconds;
        }else if (seleccionadoDia03[0]){
            title = Dia03.title11;
            body = Dia03.desc11;
            gifPath = Dia03.gif11;
            videoPath = Dia03.video11;
            narration = Dia03.title12;
            secondsText = Dia03.exerciseSeconds;
        }else if (seleccionadoDia04[0]){
            title = Dia04.exerciseTitle11;
            body = Dia04.exerciseDesc11;
            gifPath = Dia04.exerciseGif11;
            videoPath = Dia04.exerciseVideo11;
            narration = Dia04.exerciseTitle12;
            secondsText = Dia04.exerciseSeconds;
        }else if (seleccionadoDia05[0]){
            title = Dia05.title11;
            body = Dia05.desc11;
            gifPath = Dia05.gif11;
            videoPath = Dia05.video11;
            narration = Dia05.title12;
            secondsText = Dia05.secsExercise;
        }else if (seleccionadoDia06[0]){
            title = Dia06.titleEx11;
            body = Dia06.descEx11;
            gifPath = Dia06.gifEx11;
            videoPath = Dia06.videoEx11;
            narration = Dia06.titleEx12;
            secondsText = Dia06.exerciseSeconds;
        }else if (seleccionadoDia07[0]){
            title = Dia07.title11;
            body = Dia07.desc11;
            gifPath = Dia07.gif11;
            videoPath = Dia07.video11;
            narration = Dia07.title12;
            secondsText = Dia07.exerciseSeconds;
        }else if (seleccionadoDia08[0]){
            title = Dia08.title11;
            body = Dia08.desc11;
            gifPath = Dia08.gif11;
            videoPath = Dia08.video11;
            narration = Dia08.title12;
            secondsText = Dia08.timeExercise;
        }else if (seleccionadoDia09[0]){
            title = Dia09.title11;
            body = Dia09.desc11;
            gifPath = Dia09.gif11;
            videoPath = Dia09.video11;
            narration = Dia09.title12;
            secondsText = Dia09.exerciseSeconds;
        }else if (seleccionadoDia10[0]){
            title = Dia10.exercise11Title;
            body = Dia10.exercise11Desc;
            gifPath = Dia10.exercise11Gif;
            videoPath = Dia10.exercise11Video;
            narration = Dia10.exercise12Title;
            secondsText = Dia10.exerciseSeconds;
        }else if (seleccionadoDia11[0]){
            title = Dia11.title11;
            body = Dia11.desc11;
            gifPath = Dia11.gif11Url;
            videoPath = Dia11.video11Url;
            narration = Dia11.title12;
            secondsText = Dia11.secs20;
        }else if (seleccionadoDia12[0]){
            title = Dia12.ex11Title;
            body = Dia12.ex11Desc;
            gifPath = Dia12.ex11Gif;
            videoPath = Dia12.ex11Video;
            narration = Dia12.ex12Title;
            secondsText = Dia12.exerciseSeconds;
        }else if (seleccionadoDia13[0]){
            title = Dia13.title11;
            body = Dia13.desc11;
            gifPath = Dia13.gif11;
            videoPath = Dia13.video11;
            narration = Dia13.title12;
            secondsText = Dia13.exerciseSeconds;
        }else if (seleccionadoDia14[0]){
            title = Dia14.exerciseTitle11;
            body = Dia14.exerciseDesc11;
            gifPath = Dia14.exerciseGif11;
            videoPath = Dia14.exerciseVideo11;
            narration = Dia14.exerciseTitle12;
            secondsText = Dia14.exerciseSeconds;
        }else if (seleccionadoDia15[0]){
            title = Dia15.exerciseTitle11;
            body = Dia15.exerciseDesc11;
            gifPath = Dia15.exerciseGif11;
            videoPath = Dia15.exerciseVideo11;
            narration = Dia15.exerciseTitle12;
            secondsText = Dia15.exerciseSeconds;
        }else if (seleccionadoDia16[0]){
            title = Dia16.exerciseTitle11;
            body = Dia16.exerciseDesc11;
            gifPath = Dia16.exerciseGif11;
            videoPath = Dia16.exerciseVideo11;
            narration = Dia16.exerciseTitle12;
            secondsText = Dia16.exerciseTimeSecs;
        }else if (seleccionadoDia17[0]){
            title = Dia17.exerciseTitle11;
            body = Dia17.exerciseDesc11;
            gifPath = Dia17.gifUrl11;
            videoPath = Dia17.videoUrl11;
            narration = Dia17.exerciseTitle12;
            secondsText = Dia17.exerciseSeconds;
        }else if (seleccionadoDia18[0]){
            title = Dia18.exerciseTitle11;
            body = Dia18.exerciseDesc11;
            gifPath = Dia18.exerciseGif11;
            videoPath = Dia18.exerciseVideo11;
            narration = Dia18.exerciseTitle12;
            secondsText = Dia18.exerciseSeconds;
        }else if (seleccionadoDia19[0]){
            title = Dia19.title11;
            body = Dia19.desc11;
            gifPath = Dia19.gif11;
            videoPath = Dia19.video11;
            narration = Dia19.title12;
            secondsText = Dia19.exerciseSeconds;
        }else if (seleccionadoDia20[0]){
            title = Dia20.exerciseTitle11;
            body = Dia20.exerciseDesc11;
            gifPath = Dia20.exerciseGif11;
            videoPath = Dia20.exerciseVideo11;
            narration = Dia20.exerciseTitle12;
            secondsText = Dia20.exerciseSecs;
        }else if (seleccionadoDia21[0]){
            title = Dia21.exercise11Title;
            body = Dia21.exercise11Desc;
            gifPath = Dia21.exercise11Gif;
            videoPath = Dia21.exercise11Video;
            narration = Dia21.exercise12Title;
            secondsText = Dia21.exerciseSeconds;
        }else if (seleccionadoDia22[0]){
            title = Dia22.exerciseTitle11;
            body = Dia22.exerciseDesc11;
            gifPath = Dia22.exerciseGifUrl11;
            videoPath = Dia22.exerciseVideoId11;
            narration = Dia22.exerciseTitle12;
            secondsText = Dia22.exerciseSeconds;
        }else if (seleccionadoDia23[0]){
            title = Dia23.exerciseTitle11;
            body = Dia23.exerciseDesc11;
            gifPath = Dia23.exerciseGif11;
            videoPath = Dia23.exerciseVideo11;
            narration = Dia23.exerciseTitle12;
            secondsText = Dia23.exerciseSeconds;
        }else if (seleccionadoDia24[0]){
            title = Dia24.exerciseTitle11;
            body = Dia24.exerciseDesc11;
            gifPath = Dia24.exerciseGif11;
            videoPath = Dia24.exerciseVideo11;
            narration = Dia24.exerciseTitle12;
            secondsText = Dia24.exerciseSeconds;
        }else if (seleccionadoDia25[0]){
            title = Dia25.exerciseTitle11;
            body = Dia25.exerciseDesc11;
            gifPath = Dia25.exerciseGif11;
            videoPath = Dia25.exerciseVideo11;
            narration = Dia25.exerciseTitle12;
            secondsText = Dia25.exerciseSeconds;
        }else if (seleccionadoDia26[0]){
            title = Dia26.exerciseTitle11;
            body = Dia26.exerciseDesc11;
            gifPath = Dia26.exerciseGif11;
            videoPath = Dia26.exerciseVideo11;
            narration = Dia26.exerciseTitle12;
            secondsText = Dia26.exerciseSeconds;
        }else if (seleccionadoDia27[0]){
            title = Dia27.titleEx11;
            body = Dia27.descEx11;
            gifPath = Dia27.gifEx11;
            videoPath = Dia27.videoEx11;
            narration = Dia27.titleEx12;
            secondsText = Dia27.exerciseSeconds;
        }else if (seleccionadoDia28[0]){
            title = Dia28.ejer11;
            body = Dia28.desc11;
            gifPath = Dia28.gif11;
            videoPath = Dia28.video11;
            narration = Dia28.ejer12;
            secondsText = Dia28.duracion;
        }

        // If no flag matched, the instance fields keep their defaults, and secondsText keeps
        // whatever value the last instance assigned.
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(title); //SE COLOCA EL TITULO

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the GifImageView; onStart, onPause and onStop
        // then start and stop its animation.
        Glide.with(ExerciseFragment3.this).load(gifPath).into(gifView);

        // The listener copies the values as they are at this point, so the detail screen gets this
        // exercise's data.
        final String titleExtra = title; //Variables temporales para Intent
        final String descExtra = body;
        final String gifExtra = gifPath;
        final String videoExtra = videoPath;

        ImageView herramientas = v.findViewById(R.id.ejer11);
        herramientas.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params=herramientas.getLayoutParams();
        // LayoutParams height is in pixels, and it is changed in place before the view is first
        // laid out.
        params.height= 100;

        LinearLayout infoExercise = v.findViewById(R.id.info); //Descripcion e Instrucciones
        infoExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the exercise: the GIF stops now, and the countdown
                // stops on its next tick because of the flag. Continue resumes both.
                gifView.stopAnimation();//dejar en pausa el gif
                paused=true;
                //Enviar datos con Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives these four extra keys: "titulo", "desc", "gif" and
                // "video".
                intent.putExtra("titulo",titleExtra);
                intent.putExtra("desc",descExtra);
                intent.putExtra("gif",gifExtra);
                intent.putExtra("video",videoExtra);
                startActivity(intent);
            }
        });

        // App-wide settings: "voz" switches spoken cues and "pito" switches the end alert, and
        // both default to on.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if secondsText is not a valid integer; the timer code below
        // depends on this value.
        totalSeconds = Integer.parseInt(secondsText);

        ImageView btnContinuar = v.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes from the point saved by the last tick. Both flags are cleared first so
                // that the new timer's first tick is not cancelled.
                gifView.startAnimation();//reprod al gif
                paused = false;
                skipping = false;

                // For example, if Pause was pressed with 12,340 ms recorded, the new timer runs
                // for 12,340 ms, not the full duration.
                long duration = remainingMillis;

                // Cancelling the old timer before replacing the reference keeps a single timer
                // writing remainingMillis and the views. This matters when Continue is pressed
                // without an earlier pause.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue cancels the held timer before starting another. Otherwise these
                        // flags stop it, and it stops only on its next tick, up to 100 ms later.
                        if (paused||skipping) {
                            this.cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));

                        // Progress is scaled against the full exercise, not against duration. For
                        // example, with totalSeconds 30 the divisor is 300, so 15,000 ms left
                        // gives 50, and values stay at or below 100 because duration never exceeds
                        // the full length.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // The voice only speaks the "sn_weiter" cue; it has no effect on the timer.
                if (prefs.getBoolean("voz", true)) { //Voz
                    String cont = getResources().getString(R.string.sn_weiter);
                    voice.speak(cont);
                }
            }
        });

        ImageView btnPausa = v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops immediately, while the countdown stops on its next tick once
                // paused is set below. remainingMillis then keeps the last value for Continue.
                gifView.stopAnimation();//dejar en pausa el gif

                if (prefs.getBoolean("voz", true)) { //Voz
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }

                // Unlike left and right, Pause leaves skipping false, so Continue can resume this
                // same exercise.
                paused=true;
            }
        });

        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction so that any tick or finish still
                // queued from the current timer returns without calling onTimerFinished.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) { //Voz
                    String pause = getResources().getString(R.string.pausa);
                    // Announces the current exercise's own title, whereas the right button and the
                    // timer's end announce narration.
                    voice.speak(pause+title);
                }

                // Leaving this way uses ExercisePauseFragment2; the end of the countdown and the
                // right button both go to ExercisePauseFragment3.
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips straight to the same destination as a finished countdown, but without the
                // alert sound.
                paused=true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) { //Voz
                    String pause = getResources().getString(R.string.pausa);
                    voice.speak(pause+narration);
                }

                replaceFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the progress value drops
        // from 100 toward 0.
        progressBar.setRotation(180);
        // progressBar and timerText must be assigned before timer.start below, because the first
        // tick writes to both.
        timerText = v.findViewById(R.id.timer);

        // Created before the first timer starts, because onTimerFinished and every button handler
        // call voice.speak without a null check.
        voice = new SpeechHelper();
        voice.init(getContext());

        // Cuenta regresiva con la duracion del ejercicio
        long totalMillis = totalSeconds * 1000;

        // The timer field outlives the view, so if onCreateView runs again for this instance, the
        // previous countdown is cancelled here instead of running alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // The full-length countdown is built with totalSeconds * 1000, which is computed in int
        // before widening to long. For example, 45 seconds gives 45,000 ms with a tick every 100
        // ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // On a cancelled tick, remainingMillis is not updated, so Continue resumes from
                // the previous tick's value, at most 100 ms earlier than the real stop.
                if (paused||skipping) {
                    this.cancel();
                    return;
                }
                // Integer division rounds down, so 2,900 ms left shows "2" and the label reads "0"
                // during the final second.
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));

                // For example, with totalSeconds 20, 20,000 ms left gives 100 and 5,000 ms left
                // gives 25.
                int progress = (int) (millisUntilFinished / (totalSeconds * 10 )); // de 0 a 100
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or skip was requested is ignored, so it
                // cannot advance the plan or replace the fragment a second time.
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        // Starts counting straight away while the view is being created; the GIF starts separately
        // in onStart.
        timer.start();
        return v;
    }

    /**
     * Runs only from a timer's onFinish when neither flag is set. It clears the bar, plays the
     * optional alert, announces narration and moves on to ExercisePauseFragment3.
     */
    private void onTimerFinished() {
        // The last tick can leave the bar slightly above 0, because the final interval usually
        // ends before 0 ms, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) { //Alerta
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) { //Voz
            String pause = getResources().getString(R.string.pausa);
            // Reads "voz" again at finish time, so changing the setting during the exercise takes
            // effect here.
            voice.speak(pause + narration);
        }
        // Uses the same destination as the right button, so a finished exercise and a skipped one
        // continue in the same way.
        replaceFragment(new ExercisePauseFragment3());
    }

    /**
     * When the screen leaves the foreground, both the GIF and the countdown pause. Continue is
     * needed afterwards, because onStart restarts only the GIF and leaves paused set.
     */
    @Override
    public void onPause() { //DEJAR GIF EN PAUSA
        super.onPause();
        gifView.stopAnimation();
        // Without this flag, the countdown would keep running and could replace the fragment while
        // the screen is not visible.
        paused=true;
    }

    /**
     * Runs after onCreateView each time the fragment becomes visible, which is what first starts
     * the GIF loaded by Glide.
     */
    @Override
    public void onStart() { //ANULAR PAUSA DEL GIF
        super.onStart();
        // Only the animation restarts here: the countdown stays stopped if paused was set earlier.
        gifView.startAnimation();
    }

    /**
     * onPause has already stopped the GIF at this point, so this call repeats it as the fragment
     * stops.
     */
    @Override
    public void onStop() { //DEJAR GIF EN PAUSA
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in content_main through the parent manager. The transaction is not
     * added to the back stack, and commit applies it asynchronously.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }

}
