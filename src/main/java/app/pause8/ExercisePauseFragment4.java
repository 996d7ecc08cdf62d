/*
 * Shows a timed rest screen before one exercise of a day plan, then moves on to the next exercise
 * screen. When the view is built, it reads per-day flags from the "EstPlan2" preferences file and
 * takes the first day whose flag is true. It copies that day's static title, description, gif,
 * video and rest seconds into fields, shows the title and gif, and starts a countdown with 100 ms
 * ticks. The countdown drives the timer text and the progress bar, and when it finishes it swaps
 * in ExerciseFragment5. The buttons and onPause share the paused and skipped flags,
 * remainingMillis and the single timer field; the continue button builds a fresh timer from
 * remainingMillis.
 */
package app.pause8;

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

import app.exercise21.ExerciseFragment4;
import app.exercise21.ExerciseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

public class ExercisePauseFragment4 extends Fragment {

    /**
     * Title spoken by the left arrow before it opens ExerciseFragment4; taken from the selected
     * day's exercise-13 member.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Rest time as text, parsed in onCreateView. Because it is static, it holds the last assigned
     * value across every instance. If no day flag is true, it keeps an earlier value, or stays
     * null on first use, and Integer.parseInt(null) throws NumberFormatException.
     */
    public static String seconds;
    /**
     * Parsed rest seconds; used for the countdown length and as the divisor that scales the
     * progress bar.
     */
    private int seconds2;
    private  ProgressBar progressBar;
    private  TextView timerText;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Read on every tick. When true, the next tick cancels the running timer, so a pause takes
     * effect within about 100 ms.
     */
    private boolean paused=false;
    /**
     * The single live countdown. Continue cancels it before replacing it, so two timers never
     * write to the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons. Like paused, it stops ticking, and it also makes onFinish return
     * without navigating.
     */
    private boolean skipped = false;
    /**
     * Last remaining time seen by an unpaused tick, and the start value for the continue timer. It
     * stays 0 until such a tick has run.
     */
    private long remainingMillis=0;
    private GifImageView gifView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to the container; the fragment manager
        // attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ////PLANES ///////////////////////
        SharedPreferences prefs= getActivity().getSharedPreferences("EstPlan2",0);

        // Day 1 defaults to true and every other day to false, so with no stored flags the Dia01
        // values are used. Each array holds one value and is only read here.
        final boolean[] dia01= { prefs.getBoolean("dia01", true) };

        final boolean[] dia02= { prefs.getBoolean("dia02", false) };
        final boolean[] dia03= { prefs.getBoolean("dia03", false) };
        final boolean[] dia04= { prefs.getBoolean("dia04", false) };
        final boolean[] dia05= { prefs.getBoolean("dia05", false) };
        final boolean[] dia06= { prefs.getBoolean("dia06", false) };
        final boolean[] dia07= { prefs.getBoolean("dia07", false) };
        final boolean[] dia08= { prefs.getBoolean("dia08", false) };
        final boolean[] dia09= { prefs.getBoolean("dia09", false) };
        final boolean[] dia10= { prefs.getBoolean("dia10", false) };
        final boolean[] dia11= { prefs.getBoolean("dia11", false) };
        final boolean[] dia12= { prefs.getBoolean("dia12", false) };
        final boolean[] dia13= { prefs.getBoolean("dia13", false) };
        final boolean[] dia14= { prefs.getBoolean("dia14", false) };
        final boolean[] dia15= { prefs.getBoolean("dia15", false) };
        final boolean[] dia16= { prefs.getBoolean("dia16", false) };
        final boolean[] dia17= { prefs.getBoolean("dia17", false) };
        final boolean[] dia18= { prefs.getBoolean("dia18", false) };
        final boolean[] dia19= { prefs.getBoolean("dia19", false) };
        final boolean[] dia20= { prefs.getBoolean("dia20", false) };
        final boolean[] dia21= { prefs.getBoolean("dia21", false) };
        final boolean[] dia22= { prefs.getBoolean("dia22", false) };
        final boolean[] dia23= { prefs.getBoolean("dia23", false) };
        final boolean[] dia24= { prefs.getBoolean("dia24", false) };
        final boolean[] dia25= { prefs.getBoolean("dia25", false) };
        final boolean[] dia26= { prefs.getBoolean("dia26", false) };
        final boolean[] dia27= { prefs.getBoolean("dia27", false) };
        final boolean[] dia28= { prefs.getBoolean("dia28", false) };

        // The first true flag wins, checked in day order. Example: if dia01 is false and both
        // dia03 and dia05 are true, the Dia03 members are used. When no flag is true, the fields
        // keep their earlier values.
        if(dia01[0]){
            previousTitle = Dia01.exerciseTitle13;
            title = Dia01.exerciseTitle14;
            description = Dia01.exerciseDesc14;
            gifUrl= Dia01.exerciseGif14;
            videoUrl = Dia01.exerciseVideo14;
            seconds = Dia01.restTime;

        }else if(dia02[0]){
            previousTitle = Dia02.exerciseTitle13;
            title = Dia02.exerciseTitle14;
            description = Dia02.exerciseDesc14;
            gifUrl= Dia02.gifUrl14;
            videoUrl = Dia02.videoUrl14;
            seconds = Dia02.restSeconds;
        }else if(dia03[0]){
            previousTitle = Dia03.exerciseTitle13;
            title = Dia03.exerciseTitle14;
            description = Dia03.exerciseDesc14;
            gifUrl= Dia03.exerciseGif14;
            videoUrl = Dia03.exerciseVideo14;
            seconds = Dia03.restSeconds;
        }else if(dia04[0]){
            previousTitle = Dia04.exerciseTitle13;
            title = Dia04.exerciseTitle14;
            description = Dia04.exerciseDesc14;
            gifUrl= Dia04.exerciseGif14;
            videoUrl = Dia04.exerciseVideo14;
            seconds = Dia04.restSeconds;
        }else if(dia05[0]){
            previousTitle = Dia05.exerciseTitle13;
            title = Dia05.exerciseTitle14;
            description = Dia05.exerciseDesc14;
            gifUrl= Dia05.exerciseGif14;
            videoUrl = Dia05.exerciseVideo14;
            seconds = Dia05.restSeconds;
        }else if(dia06[0]){
            previousTitle = Dia06.titleExercise13;
            title = Dia06.titleExercise14;
            description = Dia06.descExercise14;
            gifUrl= Dia06.gifExercise14;
            videoUrl = Dia06.videoExercise14;
            seconds = Dia06.restSeconds;
        }else if(dia07[0]){
            previousTitle = Dia07.exercise13Title;
            title = Dia07.exercise14Title;
            description = Dia07.exercise14Description;
            gifUrl= Dia07.exercise14Gif;
            videoUrl = Dia07.exercise14Video;
            seconds = Dia07.restSeconds;
        }else if(dia08[0]){
            previousTitle = Dia08.title13;
            title = Dia08.title14;
            description = Dia08.desc14;
            gifUrl= Dia08.gif14;
            videoUrl = Dia08.video14;
            seconds = Dia08.restSeconds;
        }else if(dia09[0]){
            previousTitle = Dia09.title13;
            title = Dia09.title14;
            description = Dia09.desc14;
            gifUrl= Dia09.gifUrl14;
            videoUrl = Dia09.videoUrl14;
            seconds = Dia09.restSeconds;
        }else if(dia10[0]){
            previousTitle = Dia10.exerciseTitle13;
            title = Dia10.exerciseTitle14;
            description = Dia10.exerciseDesc14;
            gifUrl= Dia10.exerciseGif14;
            videoUrl = Dia10.exerciseVideo14;
            seconds = Dia10.restSeconds;
        }else if(dia11[0]){
            previousTitle = Dia11.exerciseTitle13;
            title = Dia11.exerciseTitle14;
            description = Dia11.exerciseDesc14;
            gifUrl= Dia11.exerciseGif14;
            videoUrl = Dia11.exerciseVideo14;
            seconds = Dia11.restSeconds;
        }else if(dia12[0]){
            previousTitle = Dia12.exerciseTitle13;
            title = Dia12.exerciseTitle14;
            description = Dia12.exerciseDesc14;
            gifUrl= Dia12.exerciseGif14;
            videoUrl = Dia12.exerciseVideo14;
            seconds = Dia12.restSeconds;
        }else if(dia13[0]){
            previousTitle = Dia13.exerciseTitle13;
            title = Dia13.exerciseTitle14;
            description = Dia13.exerciseDesc14;
            gifUrl= Dia13.exerciseGif14;
            videoUrl = Dia13.exerciseVideo14;
            seconds = Dia13.restSeconds;
        }else if(dia14[0]){
            previousTitle = Dia14.title13;
            title = Dia14.title14;
            description = Dia14.desc14;
            gifUrl= Dia14.gif14;
            videoUrl = Dia14.video14;
            seconds = Dia14.restSeconds;
        }else if(dia15[0]){
            previousTitle = Dia15.title13;
            title = Dia15.title14;
            description = Dia15.desc14;
            gifUrl= Dia15.gifUrl14;
            videoUrl = Dia15.videoUrl14;
            seconds = Dia15.restSeconds;
        }else if(dia16[0]){
            previousTitle = Dia16.title13;
            title = Dia16.title14;
            description = Dia16.desc14;
            gifUrl= Dia16.gif14;
            videoUrl = Dia16.video14;
            seconds = Dia16.restSeconds;
        }else if(dia17[0]){
            previousTitle = Dia17.titleEx13;
            title = Dia17.titleEx14;
            description = Dia17.descEx14;
            gifUrl= Dia17.gifEx14;
            videoUrl = Dia17.videoEx14;
            seconds = Dia17.restSeconds;
        }else if(dia18[0]){
            previousTitle = Dia18.title13;
            title = Dia18.title14;
            description = Dia18.desc14;
            gifUrl= Dia18.gif14;
            videoUrl = Dia18.video14;
            seconds = Dia18.restSeconds;
        }else if(dia19[0]){
            previousTitle = Dia19.exerciseTitle13;
            title = Dia19.exerciseTitle14;
            description = Dia19.exerciseDesc14;
            gifUrl= Dia19.exerciseGif14;
            videoUrl = Dia19.exerciseVideo14;
            seconds = Dia19.restSeconds;
        }else if(dia20[0]){
            previousTitle = Dia20.exerciseTitle13;
            title = Dia20.exerciseTitle14;
            description = Dia20.exerciseDesc14;
            gifUrl= Dia20.gifUrl14;
            videoUrl = Dia20.videoUrl14;
            seconds = Dia20.restSeconds;
        }else if(dia21[0]){
            previousTitle = Dia21.title13;
            title = Dia21.title14;
            description = Dia21.desc14;
            gifUrl= Dia21.gif14;
            videoUrl = Dia21.video14;
            seconds = Dia21.restSeconds;
        }else if(dia22[0]){
            previousTitle = Dia22.exerciseTitle13;
            title = Dia22.exerciseTitle14;
            description = Dia22.exerciseDesc14;
            gifUrl= Dia22.exerciseGif14;
            videoUrl = Dia22.exerciseVideo14;
            seconds = Dia22.restSeconds;
        }else if(dia23[0]){
            previousTitle = Dia23.exerciseTitle13;
            title = Dia23.exerciseTitle14;
            description = Dia23.exerciseDesc14;
            gifUrl= Dia23.exerciseGif14;
            videoUrl = Dia23.exerciseVideo14;
            seconds = Dia23.restSeconds;
        }else if(dia24[0]){
            // For this day, the exercise-21 title is used as the previous title and the
            // exercise-22 members fill the current exercise.
            previousTitle = Dia24.exercise21Title;
            title = Dia24.exercise22Title;
            description = Dia24.exercise22Desc;
            gifUrl= Dia24.exercise22Gif;
            videoUrl = Dia24.exercise22Video;
            seconds = Dia24.restSeconds;
        }else if(dia25[0]){
            previousTitle = Dia25.exerciseTitle13;
            title = Dia25.exerciseTitle14;
            description = Dia25.exerciseDesc14;
            gifUrl= Dia25.exerciseGif14;
            videoUrl = Dia25.exerciseVideo14;
            seconds = Dia25.restSeconds;
        }else if(dia26[0]){
            previousTitle = Dia26.title13;
            title = Dia26.title14;
            description = Dia26.desc14;
            gifUrl= Dia26.gifUrl14;
            videoUrl = Dia26.videoUrl14;
            seconds = Dia26.restSecs;
        }else if(dia27[0]){
            previousTitle = Dia27.title13;
            title = Dia27.title14;
            description = Dia27.desc14;
            gifUrl= Dia27.gif14;
            videoUrl = Dia27.video14;
            seconds = Dia27.timeRest;
        } else if(dia28[0]){
            previousTitle = Dia28.exercise13Title;
            title = Dia28.exercise14Title;
            description = Dia28.exercise14Desc;
            gifUrl= Dia28.exercise14Gif;
            videoUrl = Dia28.exercise14Video;
            seconds = Dia28.restSeconds;
        }

        // Despite its name, this view shows the current exercise title, not the timer.
        final TextView txtTimer = rootView.findViewById(R.id.titulo);
        txtTimer.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from gifUrl into gifView asynchronously; the start and stop
        // animation calls in this class act on that view.
        Glide.with(this).load(gifUrl).into(gifView);

        // Tints the icon with the dark red color using SRC_IN. The height of 100 is in raw pixels
        // and is set before the first layout pass, so no extra layout request is needed.
        ImageView ejer14 = rootView.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        // Local copies for the info listener. They capture the values at view creation, so later
        // field changes do not reach the detail screen.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets paused, so the running countdown cancels on its
                // next tick. Only the continue button restarts the countdown.
                gifView.stopAnimation();
                paused = true;

                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity (intent);

            }
        });

        final TextView txtTimer14 = rootView.findViewById(R.id.textPausa);
        txtTimer14.setText(R.string.preparate);
        // In the default preferences, "voz" (default true) turns spoken prompts on or off, and
        // "pito" (default true) does the same for the finish alert.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // time in seconds
        seconds2 = Integer.parseInt(seconds);

        // Rotating the bar by 180 degrees flips its direction. With 30 rest seconds the countdown
        // runs 30000 ms, and the first progress value is 30000 / (30 * 10) = 100, falling toward
        // 0.
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = (TextView)rootView.findViewById(R.id.timer);

        // A single helper is created per view and shared by every spoken prompt in this fragment.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        //milliseconds
        long millisInFuture = seconds2*1000;

        // Pause does not cancel the timer directly; the flag makes the next tick cancel it, and
        // remainingMillis keeps the last value so continue can resume from it.
        ImageView pausa = (rootView.findViewById(R.id.pausa));
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if(preferences.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textToSpeech);
                }
            }
        });

        ImageView atras = (rootView.findViewById(R.id.left));
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so that a tick cancels the timer and onFinish returns early.
                // Without them, a late finish could replace the fragment a second time.
                paused = true;
                skipped = true;

                if(preferences.getBoolean("voz", true)) {
                    String textToSpeech = previousTitle;
                    voiceSpeaker.speak(textToSpeech);
                }

                // Going back opens ExerciseFragment4. The previous title is spoken first, before
                // the fragment is swapped.
                Fragment nextFragment = new ExerciseFragment4();
                replaceFragment (nextFragment);
            }
        });

        ImageView adelante = (rootView.findViewById(R.id.right));
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This leads to the same screen as a natural finish, but it skips the alert sound
                // and the progress reset, and it speaks the title before the swap.
                paused = true;
                skipped = true;

                if(preferences.getBoolean("voz", true)) {
                    String textToSpeech = title;
                    voiceSpeaker.speak(textToSpeech);
                }

                Fragment nextFragment = new ExerciseFragment5();
                replaceFragment (nextFragment);
            }
        });

        ImageView continuar = (rootView.findViewById(R.id.continuar));
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue speaks its prompt, restarts the gif and clears both flags before the
                // new timer starts, so that timer's first tick is not cancelled at once.
                if(preferences.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(textToSpeech);
                }

                gifView.startAnimation();
                paused = false;
                skipped = false;

                // resume from the time left when the countdown was stopped
                if (timer != null) {
                    // Cancels any timer still running, for example after continue is pressed
                    // twice, so only one countdown updates the views.
                    timer.cancel();
                }
                // The divisor stays seconds2 * 10, so the bar continues on the same scale.
                // Example: paused at 12400 ms of a 30-second rest, the text shows 12 and the
                // progress is 12400 / 300 = 41.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same guard as the first timer: a pause or skip stops this timer too, and
                        // the last value left in remainingMillis is where the next continue
                        // starts.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));//You can compute the millisUntilFinished on sec basis
                            int progress = (int) (millisUntilFinished / (seconds2 * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;

                        } else {
                            // Apart from continue's cancel, this is the only early stop. A pause
                            // or skip takes effect on the next tick, up to 100 ms later.
                            cancel();// When set to true, it cancels the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On completion, this timer moves to ExerciseFragment5 without the alert,
                        // speech or progress reset used by the first timer.
                        if (paused || skipped) {
                            return;
                        }
                        Fragment nextFragment = new ExerciseFragment5();
                        replaceFragment(nextFragment);
                    }

                };
                timer.start();

            }

        });

        // A fragment instance can rebuild its view, so a timer from an earlier view may still be
        // in the field; cancelling it keeps two countdowns from driving the views.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs the full rest time from view creation, ticking every 100 ms.
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Integer division truncates, so 29950 ms displays as 29.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));//You can compute the millisUntilFinished on sec basis
                    // Example with 30 rest seconds: 15000 ms left gives 15000 / 300 = 50. A rest
                    // of 0 seconds makes this a division by zero if a tick runs.
                    int progress = (int) (millisUntilFinished / (seconds2 * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();// When set to true, it cancels the timer
                }
            }

            @Override
            public void onFinish() {

                // A pause or skip that happened after the last tick still suppresses the alert and
                // the navigation.
                if (paused || skipped) {
                    return;
                }
                // The alert plays before the title is spoken, so both are triggered before the
                // fragment is swapped.
                if(preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if(preferences.getBoolean("voz", true)) {
                    String textToSpeech = title;
                    voiceSpeaker.speak(textToSpeech);
                }

                // The bar is set to zero because the last tick may have stopped just above it.
                progressBar.setProgress(0);
                Fragment nextFragment = new ExerciseFragment5();
                replaceFragment(nextFragment);
            }

        };
        timer.start();

        return rootView;

    }

    /**
     * Setting paused makes the countdown cancel on its next tick. Coming back to the screen does
     * not resume it; the user must press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the gif animation; the countdown stays stopped if onPause set paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * The gif stops whenever the fragment is no longer visible, matching onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps this fragment out of the content_main container in the parent fragment manager. commit
     * schedules the transaction rather than running it at once, so the code that follows the call
     * in the click handlers still runs first.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
