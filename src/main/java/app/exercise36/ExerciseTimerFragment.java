/*
 * Runs one timed exercise step. When the view is created it reads which plan day is active from
 * the "EstPlan5" preferences and copies that day's title, description, gif, video, spoken text and
 * duration. It shows them, then starts a countdown that drives a seconds label and a rotated
 * progress bar at a 100 ms interval. The pause, continue, previous, next and info buttons share
 * the paused and leaving flags and remainingMillis with the timers: a tick cancels its own timer
 * once either flag is set, and continue builds a new timer from remainingMillis. When a countdown
 * ends with both flags clear, finishExercise gives the alert and speech allowed by the default
 * preferences and hands over to PauseFragment through showFragment.
 */
package app.exercise36;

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

import app.pause13.ExercisePauseFragment3;
import app.pause13.PauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

public class ExerciseTimerFragment extends Fragment {

    /**
     * Seconds label, assigned late in onCreateView but before the first timer starts, since every
     * onTick writes to it.
     */
    private TextView timerText;
    /**
     * Remaining-time bar; onTick sets it to remaining time as a share of durationSeconds, and
     * finishExercise sets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until onCreateView reaches speaker.init, which happens before any timer or button
     * can call speak.
     */
    private SpeechHelper speaker=null;
    /**
     * Set by the info, pause, previous and next buttons and by onPause, and cleared only by
     * continue; a running timer checks it on each tick and cancels itself.
     */
    private boolean paused=false;
    /**
     * The one countdown currently owned by this fragment; any earlier timer is cancelled before a
     * new one is stored here.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the previous and next buttons so that a timer whose tick is still pending
     * neither keeps counting nor calls finishExercise after the screen is replaced; continue
     * clears it.
     */
    private boolean leaving=false;
    /**
     * Last millisUntilFinished seen by a tick, which is the starting point for continue; it is 0
     * until the first tick runs.
     */
    private long remainingMillis=0;
    /**
     * Default shared preferences, read for the "pito" (alert) and "voz" (speech) switches, both of
     * which default to true.
     */
    private SharedPreferences preferences;
    /**
     * Exercise length parsed from durationText; it also scales the progress math (divisor
     * durationSeconds * 10).
     */
    private int durationSeconds;

    /**
     * The next four fields hold the chosen day's exercise data; they stay null if no day flag is
     * set.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    /**
     * Static, so every instance and other classes share it; it keeps the last assigned value when
     * no day branch matches, and onCreateView parses it into durationSeconds.
     */
    public static String durationText;

    private GifImageView gifView;
    /**
     * Shared end-of-exercise path that only the two onFinish callbacks use once the countdown runs
     * out: it clears the bar, optionally plays the alert and speaks the pausa string plus
     * voiceText, then swaps in PauseFragment.
     */
    private void finishExercise(){
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        // After exercise finishes, go to the pause screen (PauseFragment)
        if(preferences.getBoolean("voz",true)){
            String ex=getResources().getString(R.string.pausa);
            speaker.speak(ex+voiceText);
        }
        showFragment(new PauseFragment());
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Plan-progress store kept apart from the default preferences: "dia01" defaults to true
        // and every other day to false, so with nothing stored the first day is chosen.
        SharedPreferences data = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        final boolean[] dia01 = {data.getBoolean("dia01", true)};
        final boolean[] dia02 = {data.getBoolean("dia02", false)};
        final boolean[] dia03 = {data.getBoolean("dia03", false)};
        final boolean[] dia04 = {data.getBoolean("dia04", false)};
        final boolean[] dia05 = {data.getBoolean("dia05", false)};
        final boolean[] dia06 = {data.getBoolean("dia06", false)};
        final boolean[] dia07 = {data.getBoolean("dia07", false)};
        final boolean[] dia08 = {data.getBoolean("dia08", false)};
        final boolean[] dia09 = {data.getBoolean("dia09", false)};
        final boolean[] dia10 = {data.getBoolean("dia10", false)};
        final boolean[] dia11 = {data.getBoolean("dia11", false)};
        final boolean[] dia12 = {data.getBoolean("dia12", false)};
        final boolean[] dia13 = {data.getBoolean("dia13", false)};
        final boolean[] dia14 = {data.getBoolean("dia14", false)};
        final boolean[] dia15 = {data.getBoolean("dia15", false)};
        final boolean[] dia16 = {data.getBoolean("dia16", false)};
        final boolean[] dia17 = {data.getBoolean("dia17", false)};
        final boolean[] dia18 = {data.getBoolean("dia18", false)};
        final boolean[] dia19 = {data.getBoolean("dia19", false)};
        final boolean[] dia20 = {data.getBoolean("dia20", false)};
        final boolean[] dia21= {data.getBoolean("dia21", false)};
        final boolean[] dia22 = {data.getBoolean("dia22", false)};
        final boolean[] dia23 = {data.getBoolean("dia23", false)};
        final boolean[] dia24 = {data.getBoolean("dia24", false)};
        final boolean[] dia25 = {data.getBoolean("dia25", false)};
        final boolean[] dia26 = {data.getBoolean("dia26", false)};
        final boolean[] dia27 = {data.getBoolean("dia27", false)};
        final boolean[] dia28 = {data.getBoolean("dia28", false)};

        // Days are tested in ascending order and the first true flag wins, so if several are true
        // the lowest-numbered day supplies the data.
        if(dia01[0]){
            // In each branch the displayed text, gif and video come from the day's exercise-12
            // fields, while voiceText comes from its exercise-13 title field.
            title = Dia01.exerciseTitle12;
            description = Dia01.exerciseDesc12;
            gifUrl = Dia01.exerciseGif12;
            videoUrl = Dia01.exerciseVideo12;
            voiceText= Dia01.exerciseTitle13;
            durationText= Dia01.exerciseSeconds;
        }else if(dia02[0]){
            title = Dia02.title12;
            description = Dia02.desc12;
            gifUrl = Dia02.gif12;
            videoUrl = Dia02.video12;
            voiceText= Dia02.title13;
            durationText= Dia02.exerciseSecs;
        }else if(dia03[0]){
            title = Dia03.title12;
            description = Dia03.desc12;
            gifUrl = Dia03.gif12;
            videoUrl = Dia03.video12;
            voiceText= Dia03.title13;
            durationText= Dia03.exerciseSeconds;
        }else if(dia04[0]){
            title = Dia04.Exercise12Title;
            description = Dia04.Exercise12Desc;
            gifUrl = Dia04.Exercise12Gif;
            videoUrl = Dia04.Exercise12Video;
            voiceText= Dia04.Exercise13Title;
            durationText= Dia04.exerciseSeconds;
        }else if(dia05[0]){
            title = Dia05.exerciseTitle12;
            description = Dia05.exerciseDesc12;
            gifUrl = Dia05.exerciseGif12;
            videoUrl = Dia05.exerciseVideo12;
            voiceText= Dia05.exerciseTitle13;
            durationText= Dia05.exerciseSeconds;
        }else if(dia06[0]){
            title = Dia06.titleEx12;
            description = Dia06.descEx12;
            gifUrl = Dia06.gifEx12;
            videoUrl = Dia06.videoEx12;
            voiceText= Dia06.titleEx13;
            durationText= Dia06.exerciseSeconds;
        }else if(dia07[0]){
            title = Dia07.exercise12Title;
            description = Dia07.exercise12Desc;
            gifUrl = Dia07.exercise12Gif;
            videoUrl = Dia07.exercise12Video;
            voiceText= Dia07.exercise13Title;
            durationText= Dia07.exerciseSeconds;
        }else if(dia08[0]){
            title = Dia08.title12;
            description = Dia08.desc12;
            gifUrl = Dia08.gif12;
            videoUrl = Dia08.video12;
            voiceText= Dia08.title13;
            durationText= Dia08.exerciseSeconds;
        }else if(dia09[0]){
            title = Dia09.exerciseTitle12;
            description = Dia09.exerciseDesc12;
            gifUrl = Dia09.exerciseGif12;
            videoUrl = Dia09.exerciseVideo12;
            voiceText= Dia09.exerciseTitle13;
            durationText= Dia09.exerciseSeconds;
        }else if(dia10[0]){
            title = Dia10.exercise12Title;
            description = Dia10.exercise12Desc;
            gifUrl = Dia10.exercise12Gif;
            videoUrl = Dia10.exercise12Video;
            voiceText= Dia10.exercise13Title;
            durationText= Dia10.exerciseSecs;
        }else if(dia11[0]){
            title = Dia11.exercise12Title;
            description = Dia11.exercise12Desc;
            gifUrl = Dia11.exercise12Gif;
            videoUrl = Dia11.exercise12Video;
            voiceText= Dia11.exercise13Title;
            durationText= Dia11.exerciseSecs;
        }else if(dia12[0]){
            title = Dia12.exerciseTitle12;
            description = Dia12.exerciseDesc12;
            gifUrl = Dia12.exerciseGif12;
            videoUrl = Dia12.exerciseVideo12;
            voiceText= Dia12.exerciseTitle13;
            durationText= Dia12.exerciseSecs;
        }else if(dia13[0]){
            title = Dia13.exerciseTitle12;
            description = Dia13.exerciseDesc12;
            gifUrl = Dia13.exerciseGif12;
            videoUrl = Dia13.exerciseVideo12;
            voiceText= Dia13.exerciseTitle13;
            durationText= Dia13.exerciseSeconds;
        }else if(dia14[0]){
            title = Dia14.title12;
            description = Dia14.desc12;
            gifUrl = Dia14.gif12;
            videoUrl = Dia14.video12;
            voiceText= Dia14.title13;
            durationText= Dia14.secondsExercise;
        }else if(dia15[0]){
            title = Dia15.exerciseTitle12;
            description = Dia15.exerciseDesc12;
            gifUrl = Dia15.exerciseGif12;
            videoUrl = Dia15.exerciseVideo12;
            voiceText= Dia15.exerciseTitle13;
            durationText= Dia15.exerciseSeconds;
        }else if(dia16[0]){
            title = Dia16.title12;
            description = Dia16.desc12;
            gifUrl = Dia16.gif12;
            videoUrl = Dia16.video12;
            voiceText= Dia16.title13;
            durationText= Dia16.exerciseSecs;
        }else if(dia17[0]){
            title = Dia17.exercise12Title;
            description = Dia17.exercise12Desc;
            gifUrl = Dia17.exercise12Gif;
            videoUrl = Dia17.exercise12Video;
            voiceText= Dia17.exercise13Title;
            durationText= Dia17.exerciseSeconds;
        }else if(dia18[0]){
            title = Dia18.exerciseTitle12;
            description = Dia18.exerciseDesc12;
            gifUrl = Dia18.exerciseGif12;
            videoUrl = Dia18.exerciseVideo12;
            voiceText= Dia18.exerciseTitle13;
            durationText= Dia18.exerciseSeconds;
        }else if(dia19[0]){
            title = Dia19.exerciseTitle12;
            description = Dia19.exerciseDesc12;
            gifUrl = Dia19.exerciseGif12;
            videoUrl = Dia19.exerciseVideo12;
            voiceText= Dia19.exerciseTitle13;
            durationText= Dia19.exerciseSeconds;
        }else if(dia20[0]){
            title = Dia20.title12;
            description = Dia20.desc12;
            gifUrl = Dia20.gifUrl12;
            videoUrl = Dia20.videoUrl12;
            voiceText= Dia20.title13;
            durationText= Dia20.exerciseSeconds;
        }else if(dia21[0]){
            title = Dia21.ex12Title;
            description = Dia21.ex12Description;
            gifUrl = Dia21.ex12GifUrl;
            videoUrl = Dia21.ex12VideoUrl;
            voiceText= Dia21.ex13Title;
            durationText= Dia21.exerciseSeconds;
        }else if(dia22[0]){
            title = Dia22.title12;
            description = Dia22.desc12;
            gifUrl = Dia22.gif12;
            videoUrl = Dia22.video12;
            voiceText= Dia22.title13;
            durationText= Dia22.tiempoEjercicio;
        }else if(dia23[0]){
            title = Dia23.exerciseTitle12;
            description = Dia23.exerciseDesc12;
            gifUrl = Dia23.gifUrl12;
            videoUrl = Dia23.videoUrl12;
            voiceText= Dia23.exerciseTitle13;
            durationText= Dia23.exerciseSecs;
        }else if(dia24[0]){
            title = Dia24.exercise12Title;
            description = Dia24.exercise12Desc;
            gifUrl = Dia24.exercise12Gif;
            videoUrl = Dia24.exercise12Video;
            voiceText= Dia24.exercise13Title;
            durationText= Dia24.secondsPerExercise;
        }else if(dia25[0]){
            title = Dia25.exerciseTitle12;
            description = Dia25.exerciseDesc12;
            gifUrl = Dia25.exerciseGif12;
            videoUrl = Dia25.exerciseVideo12;
            voiceText= Dia25.exerciseTitle13;
            durationText= Dia25.exerciseSeconds;
        }else if(dia26[0]){
            title = Dia26.exerciseTitle12;
            description = Dia26.exerciseDesc12;
            gifUrl = Dia26.exerciseGif12;
            videoUrl = Dia26.exerciseVideo12;
            voiceText= Dia26.exerciseTitle13;
            durationText= Dia26.exerciseSeconds;
        }else if(dia27[0]){
            title = Dia27.exerciseTitle12;
            description = Dia27.exerciseDesc12;
            gifUrl = Dia27.exerciseGif12;
            videoUrl = Dia27.exerciseVideo12;
            voiceText= Dia27.exerciseTitle13;
            durationText= Dia27.exerciseSeconds;
        }else if(dia28[0]){
            title = Dia28.exerciseTitle12;
            description = Dia28.exerciseDesc12;
            gifUrl = Dia28.exerciseGif12;
            videoUrl = Dia28.exerciseVideo12;
            voiceText= Dia28.exerciseTitle13;
            durationText= Dia28.exerciseSeconds;
        }


        // Shows the chosen title, which is null if no day branch matched.
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view
                .findViewById(R.id.gifImageView);
        // Glide is tied to this fragment's lifecycle and loads the remote gif into the view; the
        // animation is then started and stopped by onStart, onStop, onPause and the buttons.
        Glide.with(ExerciseTimerFragment.this)
                .load(gifUrl).into(gifView);

        // Local copies captured by the info listener, holding the values chosen above at the time
        // the view was built.
        String titleArg = title;
        String descArg = description;
        String gifArg = gifUrl;
        String videoArg = videoUrl;


        //CARGAR IMAGENEN
        ImageView im;
        im=view.findViewById(R.id.ejer12);
        im.setImageResource(R.drawable.ic_tool_8);
        // Layout-param height is in pixels, so the icon is fixed at 100 px whatever the screen
        // density.
        im.getLayoutParams().height = 100;

        //ACTIVAR EL BOTON INFO
        LinearLayout infoBtn = view.findViewById(R.id.info);
        // Opening details stops the gif and sets paused, so the running timer cancels itself on
        // its next tick; the countdown only resumes when continue is tapped on return.
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused=true;
                // The four values travel as extras under the keys "titulo", "desc", "gif" and
                // "video".
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleArg);
                detailIntent.putExtra("desc", descArg);
                detailIntent.putExtra("gif", gifArg);
                detailIntent.putExtra("video", videoArg);
                startActivity(detailIntent);
            }
        });



        //# COMANDOS DE AUDIO#######################################################################
        //# COMANDOS DE AUDIO#######################################################################
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationText is null or not a plain integer string, for
        // example when no day flag was true and the static field was never set.
        durationSeconds = Integer.parseInt(durationText);



        //# ACTIVAR BOTON CONTINUAR ################################################################
        ImageView continueButton = view.findViewById(R.id.continuar);
        // Continue resumes from remainingMillis and not from the full duration. For example,
        // pausing at 12400 ms left resumes with a 12400 ms timer.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                // Resume the countdown from remainingMillis
                paused = false;
                leaving = false;
                long interval = 100; // Update every 100 ms
                // Each tap on continue starts a new timer after cancelling the running one. If it
                // is tapped while not paused, only the new timer ticks and reaches onFinish, so
                // finishExercise and the move to PauseFragment run once.
                TickCountdownTimer resumedTimer = new TickCountdownTimer(remainingMillis, interval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Lets pause, info, previous, next or onPause stop this timer without
                        // holding a reference to it; the cancel happens at the first tick after
                        // the flag changes.
                        if (paused || leaving) {
                            cancel();
                            return;
                        }

                        // Integer division floors the seconds, so 12999 ms shows 12.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining milliseconds divided by durationSeconds*10 gives a 0–100
                        // share. For example, 30 s gives a divisor of 300, so 15000 ms left
                        // becomes 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Saved on every tick so a later pause and continue can pick up from here.
                        remainingMillis=millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                       // Guards against the timer reaching its end after a flag was set but before
                       // a tick could cancel it, which would otherwise move to PauseFragment while
                       // paused or after leaving.
                       if (paused || leaving) {
                           return;
                       }
                       finishExercise();
                    }
                };

                // Cancelling the old timer first keeps only one countdown able to tick and reach
                // finishExercise.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumedTimer;
                resumedTimer.start();

                // Speaks the sn_weiter string when voice is on; this runs after the timer is
                // started, so speech and counting overlap.
                if(preferences.getBoolean("voz",true)){
                    String ex=getResources().getString(R.string.sn_weiter);
                    speaker.speak(ex);
                }


            }
        });


        //# ACTIVAR BOTON PAUSA ####################################################################
        ImageView pauseButton = view.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the gif; the timer is not cancelled here, so up to
        // one more interval passes before its tick cancels it, and remainingMillis keeps the last
        // tick's value.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz",true)){
                    String ex=getResources().getString(R.string.sn_pause);
                    speaker.speak(ex);
                }
                paused=true;
            }
        });

        //# ACTIVAR BOTON ANTERIOR #################################################################
        ImageView leftButton = view.findViewById(R.id.left);
        // Setting both flags means the pending tick cancels the timer and onFinish ignores it, so
        // this exit does not also trigger finishExercise.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused=true;
                leaving = true;
                if(preferences.getBoolean("voz",true)){
                    String ex=getResources().getString(R.string.pausa);
                    // The previous button announces the current title, while next and
                    // finishExercise announce voiceText.
                    speaker.speak(ex+title);
                }
                // Goes to ExercisePauseFragment3, a different screen from the one next and
                // finishExercise open.
                showFragment(new ExercisePauseFragment3());
            }
        });

        //# ACTIVAR BOTON SIGUIENTE ################################################################
        ImageView rightButton = view.findViewById(R.id.right);
        // Skips ahead to the same PauseFragment that finishExercise opens, but without the alert
        // or resetting the bar.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused=true;
                leaving = true;
                if(preferences.getBoolean("voz",true)){
                    String ex=getResources().getString(R.string.pausa);
                    speaker.speak(ex+voiceText);
                }
                showFragment(new PauseFragment());
            }
        });



        // Both views must be assigned before countDownTimer.start below, because its onTick uses
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);



        // Created and initialised before the first timer starts, because finishExercise and the
        // buttons call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Seconds to milliseconds: 30 seconds gives a 30000 ms timer.
        int duration = durationSeconds * 1000; // Convert seconds to milliseconds
        long interval = 100; // Update every 100 ms
        TickCountdownTimer countDownTimer = new TickCountdownTimer(duration, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Same scaling as the continue timer, so both show the same bar position for the
                // same remaining time.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Remaining time as a percentage of the total
                progressBar.setProgress(progress);

                remainingMillis=millisUntilFinished;

            }

            @Override
            public void onFinish() {

                // Same guard as the continue timer: a finish after pause or leaving is dropped,
                // and only a later continue can finish the exercise.
                if (paused || leaving) {
                    return;
                }
                finishExercise();
            }
        };
        // On a first creation timer is null; if this instance builds its view again, the old
        // countdown is stopped so two timers never run at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }


    /**
     * Leaving the foreground sets paused, so the countdown stops at its next tick; coming back
     * does not clear the flag, and the user must tap continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused=true;
    }

    /**
     * Restarts only the gif animation; the countdown itself is not resumed here.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }

    /**
     * Stops the gif while the fragment is not visible; the timer state is left to the paused flag
     * set in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps the given fragment into content_main in the parent manager without adding to the back
     * stack, so back does not return to this screen; commit only schedules the change and does not
     * run it at once.
     */
    public void showFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
