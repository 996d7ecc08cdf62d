/*
 * Shows one timed exercise from a 28-day plan. It reads per-day flags from the "EstPlan4"
 * preferences and takes the title, description, GIF, video and duration from the first enabled
 * day's constants. It then counts that duration down in 100 ms ticks that update a seconds label
 * and a progress bar. Pause, info, lifecycle pause and the previous/next buttons set isPaused or
 * isNavigating, which the running timer checks on each tick to stop itself; only the continue
 * button restarts it, from remainingMillis. When a countdown ends with neither flag set,
 * onCountdownFinished may beep and speak, depending on default-preference switches, and then swaps
 * in the next fragment.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause12.ExercisePauseFragment4;
import app.pause12.PauseFragment2;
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
 * Fragment with one countdown that is recreated rather than resumed. The timer field always holds
 * the latest timer, and remainingMillis carries the time left from a stopped timer into the next
 * one.
 */
public class ExerciseTimerFragment extends Fragment {

    /**
     * Display target for the exercise GIF; it is stopped and restarted by the buttons and by
     * onStart, onPause and onStop.
     */
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;


    /**
     * Default shared preferences holding the "voz" (speech) and "pito" (beep) switches, both read
     * with true as default; this is a different file from the "EstPlan4" day flags.
     */
    private SharedPreferences prefs;
    /**
     * Full exercise length parsed from duration; every progress calculation divides by it,
     * including those made after a resume.
     */
    private int durationSeconds;


    /**
     * Static, so every instance shares it and it keeps the last chosen day's value; parseInt later
     * requires it to hold a decimal integer string.
     */
    static public String duration;
    String title, description, gifName, videoName;
    /**
     * Spoken after the pause prefix when the countdown ends or "next" is pressed; it comes from
     * the day's 15 title, while the other strings come from its 14 fields.
     */
    String voiceText;

    private SpeechHelper voicePlayer = null;
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the previous/next buttons so a timer that is still running neither keeps ticking nor
     * calls onCountdownFinished after the fragment has been replaced.
     */
    private boolean isNavigating = false;
    /**
     * Time left as of the last tick, accurate to one 100 ms tick; it stays 0 until the first tick
     * stores a value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This local prefs hides the field of the same name; the field is assigned separately
        // further down, before any timer or click can read it.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // dia01 defaults to true and every other day defaults to false, so an empty "EstPlan4"
        // file selects Dia01.
        final boolean[] isDia01ON = {prefs.getBoolean("dia01", true)};


        final boolean[]  isDia02ON = {prefs.getBoolean("dia02", false)}, isDia03ON = {prefs.getBoolean("dia03", false)}, isDia04ON= {prefs.getBoolean("dia04", false)},
                isDia05ON= {prefs.getBoolean("dia05", false)}, isDia06ON= {prefs.getBoolean("dia06", false)}, isDia07ON= {prefs.getBoolean("dia07", false)},
                isDia08ON= {prefs.getBoolean("dia08", false)}, isDia09ON= {prefs.getBoolean("dia09", false)}, isDia10ON= {prefs.getBoolean("dia10", false)},
                isDia11ON= {prefs.getBoolean("dia11", false)}, isDia12ON= {prefs.getBoolean("dia12", false)}, isDia13ON= {prefs.getBoolean("dia13", false)},
                isDia14ON= {prefs.getBoolean("dia14", false)}, isDia15ON= {prefs.getBoolean("dia15", false)}, isDia16ON= {prefs.getBoolean("dia16", false)},
                isDia17ON= {prefs.getBoolean("dia17", false)}, isDia18ON= {prefs.getBoolean("dia18", false)}, isDia19ON= {prefs.getBoolean("dia19", false)},
                isDia20ON= {prefs.getBoolean("dia20", false)}, isDia21ON= {prefs.getBoolean("dia21", false)}, isDia22ON= {prefs.getBoolean("dia22", false)},
                isDia23ON= {prefs.getBoolean("dia23", false)}, isDia24ON= {prefs.getBoolean("dia24", false)}, isDia25ON= {prefs.getBoolean("dia25", false)},
                isDia26ON= {prefs.getBoolean("dia26", false)}, isDia27ON= {prefs.getBoolean("dia27", false)}, isDia28ON= {prefs.getBoolean("dia28", false)};



        // The first true flag in day order wins; for example, with dia01 false and both dia05 and
        // dia09 true, Dia05 is used. If no flag is true, the text fields stay null and duration
        // keeps whatever value it already held.
        if(isDia01ON[0]){
            title = Dia01.exercise14Title;
            description = Dia01.exercise14Desc;
            gifName = Dia01.exercise14Gif;
            videoName = Dia01.exercise14Video;
            voiceText = Dia01.exercise15Title;
            duration = Dia01.exerciseSeconds;
        }
        else if(isDia02ON[0]){
            title = Dia02.exercise14Title;
            description = Dia02.exercise14Desc;
            gifName = Dia02.exercise14Gif;
            videoName = Dia02.exercise14Video;
            voiceText = Dia02.exercise15Title;
            duration = Dia02.exerciseSeconds;
        }
        else if(isDia03ON[0]){
            title = Dia03.title14;
            description = Dia03.desc14;
            gifName = Dia03.gif14;
            videoName = Dia03.video14;
            voiceText = Dia03.title15;
            duration = Dia03.exerciseSeconds;
        }
        else if(isDia04ON[0]){
            title = Dia04.exerciseTitle14;
            description = Dia04.exerciseDesc14;
            gifName = Dia04.exerciseGif14;
            videoName = Dia04.exerciseVideo14;
            voiceText = Dia04.exerciseTitle15;
            duration = Dia04.exerciseSeconds;
        }
        else if(isDia05ON[0]){
            title = Dia05.title14;
            description = Dia05.desc14;
            gifName = Dia05.gif14;
            videoName = Dia05.video14;
            voiceText = Dia05.title15;
            duration = Dia05.secsExercise;
        }
        else if(isDia06ON[0]){
            title = Dia06.titleEx14;
            description = Dia06.descEx14;
            gifName = Dia06.gifEx14;
            videoName = Dia06.videoEx14;
            voiceText = Dia06.titleEx15;
            duration = Dia06.exerciseSeconds;
        }
        else if(isDia07ON[0]){
            title = Dia07.title14;
            description = Dia07.desc14;
            gifName = Dia07.gif14;
            videoName = Dia07.video14;
            voiceText = Dia07.title15;
            duration = Dia07.exerciseSeconds;
        }
        else if(isDia08ON[0]){
            title = Dia08.title14;
            description = Dia08.desc14;
            gifName = Dia08.gif14;
            videoName = Dia08.video14;
            voiceText = Dia08.title15;
            duration = Dia08.timeExercise;
        }
        else if(isDia09ON[0]){
            title = Dia09.title14;
            description = Dia09.desc14;
            gifName = Dia09.gif14;
            videoName = Dia09.video14;
            voiceText = Dia09.title15;
            duration = Dia09.exerciseSeconds;
        }
        else if(isDia10ON[0]){
            title = Dia10.exercise14Title;
            description = Dia10.exercise14Desc;
            gifName = Dia10.exercise14Gif;
            videoName = Dia10.exercise14Video;
            voiceText = Dia10.exercise15Title;
            duration = Dia10.exerciseSeconds;
        }
        else if(isDia11ON[0]){
            title = Dia11.title14;
            description = Dia11.desc14;
            gifName = Dia11.gif14Url;
            videoName = Dia11.video14Url;
            voiceText = Dia11.title15;
            duration = Dia11.secs20;
        }
        else if(isDia12ON[0]){
            title = Dia12.ex14Title;
            description = Dia12.ex14Desc;
            gifName = Dia12.ex14Gif;
            videoName = Dia12.ex14Video;
            voiceText = Dia12.ex15Title;
            duration = Dia12.exerciseSeconds;
        }
        else if(isDia13ON[0]){
            title = Dia13.title14;
            description = Dia13.desc14;
            gifName = Dia13.gif14;
            videoName = Dia13.video14;
            voiceText = Dia13.title15;
            duration = Dia13.exerciseSeconds;
        }
        else if(isDia14ON[0]){
            title = Dia14.exerciseTitle14;
            description = Dia14.exerciseDesc14;
            gifName = Dia14.exerciseGif14;
            videoName = Dia14.exerciseVideo14;
            voiceText = Dia14.exerciseTitle15;
            duration = Dia14.exerciseSeconds;
        }
        else if(isDia15ON[0]){
            title = Dia15.exerciseTitle14;
            description = Dia15.exerciseDesc14;
            gifName = Dia15.exerciseGif14;
            videoName = Dia15.exerciseVideo14;
            voiceText = Dia15.exerciseTitle15;
            duration = Dia15.exerciseSeconds;
        }
        else if(isDia16ON[0]){
            title = Dia16.exerciseTitle14;
            description = Dia16.exerciseDesc14;
            gifName = Dia16.exerciseGif14;
            videoName = Dia16.exerciseVideo14;
            voiceText = Dia16.exerciseTitle15;
            duration = Dia16.exerciseTimeSecs;
        }
        else if(isDia17ON[0]) {
            title = Dia17.exerciseTitle14;
            description = Dia17.exerciseDesc14;
            gifName = Dia17.gifUrl14;
            videoName = Dia17.videoUrl14;
            voiceText = Dia17.exerciseTitle15;
            duration = Dia17.exerciseSeconds;
        }
        else if(isDia18ON[0]){
            title = Dia18.exerciseTitle14;
            description = Dia18.exerciseDesc14;
            gifName = Dia18.exerciseGif14;
            videoName = Dia18.exerciseVideo14;
            voiceText = Dia18.exerciseTitle15;
            duration = Dia18.exerciseSeconds;
        }
        else if(isDia19ON[0]){
            title = Dia19.title14;
            description = Dia19.desc14;
            gifName = Dia19.gif14;
            videoName = Dia19.video14;
            voiceText = Dia19.title15;
            duration = Dia19.exerciseSeconds;
        }
        else if(isDia20ON[0]){
            title = Dia20.exerciseTitle14;
            description = Dia20.exerciseDesc14;
            gifName = Dia20.exerciseGif14;
            videoName = Dia20.exerciseVideo14;
            voiceText = Dia20.exerciseTitle15;
            duration = Dia20.exerciseSecs;
        }
        else if(isDia21ON[0]){
            title = Dia21.exercise14Title;
            description = Dia21.exercise14Desc;
            gifName = Dia21.exercise14Gif;
            videoName = Dia21.exercise14Video;
            voiceText = Dia21.exercise15Title;
            duration = Dia21.exerciseSeconds;
        }
        else if(isDia22ON[0]){
            title = Dia22.exerciseTitle14;
            description = Dia22.exerciseDesc14;
            gifName = Dia22.exerciseGifUrl14;
            videoName = Dia22.exerciseVideoId14;
            voiceText = Dia22.exerciseTitle15;
            duration = Dia22.exerciseSeconds;
        }
        else if(isDia23ON[0]){
            title = Dia23.exerciseTitle14;
            description = Dia23.exerciseDesc14;
            gifName = Dia23.exerciseGif14;
            videoName = Dia23.exerciseVideo14;
            voiceText = Dia23.exerciseTitle15;
            duration = Dia23.exerciseSeconds;
        }
        else if(isDia24ON[0]) {
            title = Dia24.exerciseTitle14;
            description = Dia24.exerciseDesc14;
            gifName = Dia24.exerciseGif14;
            videoName = Dia24.exerciseVideo14;
            voiceText = Dia24.exerciseTitle15;
            duration = Dia24.exerciseSeconds;
        }
        else if(isDia25ON[0]){
            title = Dia25.exerciseTitle14;
            description = Dia25.exerciseDesc14;
            gifName = Dia25.exerciseGif14;
            videoName = Dia25.exerciseVideo14;
            voiceText = Dia25.exerciseTitle15;
            duration = Dia25.exerciseSeconds;
        }
        else if(isDia26ON[0]){
            title = Dia26.exerciseTitle14;
            description = Dia26.exerciseDesc14;
            gifName = Dia26.exerciseGif14;
            videoName = Dia26.exerciseVideo14;
            voiceText = Dia26.exerciseTitle15;
            duration = Dia26.exerciseSeconds;
        }
        else if(isDia27ON[0]){
            title = Dia27.titleEx14;
            description = Dia27.descEx14;
            gifName = Dia27.gifEx14;
            videoName = Dia27.videoEx14;
            voiceText = Dia27.titleEx15;
            duration = Dia27.exerciseSeconds;
        }
        else if(isDia28ON[0]){
            title = Dia28.ejer14;
            description = Dia28.desc14;
            gifName = Dia28.gif14;
            videoName = Dia28.video14;
            voiceText = Dia28.ejer15;
            duration = Dia28.duracion;
        }


        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);


        // Carga GIF con GifImageView
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifName).into(gifView);
        // --- Configurar botón INFO -----------------------------------
        ImageView infoIcon = view.findViewById(R.id.ejer14);
        // The layout height is given in pixels and takes effect at the next layout pass, which
        // happens after this view is attached.
        infoIcon.setImageResource(R.drawable.ic_tool_8);
        infoIcon.getLayoutParams().height = 100;

        // Congela las vars para el lambda
        final String titleIcon = title, descIcon = description, gifIcon = gifName, vidIcon = videoName;
        // Opens the detail screen with the frozen copies of the four strings. Setting isPaused
        // makes the running timer cancel itself on its next tick, so the countdown waits until
        // continue is pressed.
        view.findViewById(R.id.info).setOnClickListener(v -> {
            gifView.stopAnimation();      // detener gif
            isPaused = true;     // pausar progreso
            Intent itent = new Intent(getContext(), DetailActCls.class);
            itent.putExtra("titulo", titleIcon);
            itent.putExtra("desc", descIcon);
            itent.putExtra("gif", gifIcon);
            itent.putExtra("video", vidIcon);
            startActivity(itent);
        });




        // Must be assigned here, before the first timer starts, because onCountdownFinished and
        // every button read this field rather than the day-flag preferences.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if duration is null or not a plain integer, which happens
        // when no day flag matched and no earlier value was set.
        durationSeconds = Integer.parseInt(duration);

        // Botón continuar
        ImageView cnt = view.findViewById(R.id.continuar);
        // Resumes by building a fresh timer from the last stored remainingMillis. Both flags are
        // cleared first so the new timer's own checks let it run, and any previous timer is
        // cancelled so two timers never update the views at once.
        cnt.setOnClickListener(v -> {

            gifView.startAnimation();
            isPaused = false;
            isNavigating = false;
            long remaining = remainingMillis;
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A running timer is held in timer, but pausing or navigating stops
                    // it by having it cancel itself on its next tick. It may tick once more (up to
                    // 100 ms) after the flag is set.
                    if (isPaused || isNavigating) { cancel(); return; }

                    int sec = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(sec));

                    // durationSeconds * 10 is one percent of the full duration in milliseconds, so
                    // this gives the percentage of time left. For example, with 30 s and 15000 ms
                    // left, the divisor is 300 and the result is 50, even after a resume.
                    int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progreso);

                    remainingMillis = millisUntilFinished;
                }
                @Override
                public void onFinish() {
                    if (isPaused || isNavigating) {
                        return;
                    }
                    onCountdownFinished();
                }
            };
            timer.start();

            // Speech here and in the other handlers relies on voicePlayer, which is created later
            // in onCreateView but always before any click can arrive.
            if (this.prefs.getBoolean("voz", true)) {
                voicePlayer.speak(getResources().getString(R.string.sn_weiter));
            }
        });

        // Botón para pausar
        ImageView btn = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer stops itself on its next tick, and
        // remainingMillis keeps the value from the last completed tick for continue to use.
        btn.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (this.prefs.getBoolean("voz", true)) {
                voicePlayer.speak(getResources().getString(R.string.sn_pause));
            }
            isPaused = true;

        });

        // Botón anterior
        view.findViewById(R.id.left).setOnClickListener(v -> {
            isPaused = true;
            // onFinish returns early when either flag is set; continue clears both flags
            // again.
            isNavigating = true;   // <-- evita que el timer dispare su onFinish
            if (this.prefs.getBoolean("voz", true)) {
                voicePlayer.speak(getResources().getString(R.string.pausa) + title);
            }

            // Going back shows ExercisePauseFragment4 and announces this exercise's own title,
            // while "next" and a finished countdown both show PauseFragment2 and announce
            // voiceText.
            Fragment f = new ExercisePauseFragment4();
            this.replaceFragment(f);
        });

        // Botón siguiente
        view.findViewById(R.id.right).setOnClickListener(v -> {
            isPaused = true;
            isNavigating = true;   // <-- evita que el timer dispare su onFinish
            if (this.prefs.getBoolean("voz", true)) {
                voicePlayer.speak(getResources().getString(R.string.pausa) + voiceText);
            }
            Fragment f = new PauseFragment2();
            this.replaceFragment(f);
        });


        // These views are looked up before the first timer starts below, because its onTick writes
        // to them directly.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar visually shrink in the opposite direction as the
        // remaining percentage falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        // Inicializar SpeechHelper
        this.voicePlayer = new SpeechHelper();
        // SpeechHelper is used only after init has been called here.
        voicePlayer.init(getContext());

        final int THOUSAND = 1000;
        // durationSeconds is an int, so the multiplication is done in int before widening to long;
        // for example, 45 s gives 45000 ms.
        long totalTime = durationSeconds * THOUSAND;
        // Iniciar temporizador - actualiza cada 100ms
        if (timer != null) {
            timer.cancel();
        }
        // Initial countdown over the full duration, with the same tick and finish rules as the one
        // built by continue.
        timer = new TickCountdownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isNavigating) { cancel(); return; }

                // Integer division truncates, so 2999 ms left shows as 2.
                int seconds = (int) (millisUntilFinished / THOUSAND);
                timerText.setText(String.valueOf(seconds));

                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            public void onFinish() {
               if (isPaused || isNavigating) {
                   return;
               }
               onCountdownFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only from a timer's onFinish while neither flag is set. It clears the bar, beeps if
     * "pito" is on, speaks the pause prefix plus voiceText if "voz" is on, then moves to
     * PauseFragment2.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseMsg = this.getResources().getString(R.string.pausa);
            voicePlayer.speak(pauseMsg + this.voiceText);
        }
        replaceFragment(new PauseFragment2());
    }

    // Detiene el gif y pausa el progreso
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }

    // Reanuda el gif
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    // Detiene el gif
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }




    /**
     * Swaps the fragment in R.id.content_main of the parent manager. No back-stack entry is added,
     * so the back button does not return to this exercise.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // sin addToBackStack
    }



}
