/*
 * Shows a rest screen between two exercises of a 28-day plan. It reads per-day boolean flags from
 * the "EstPlan3" preferences, takes the titles, description, media and rest seconds from the first
 * day class whose flag is set, and fills the layout with them. A countdown with 100 ms ticks then
 * drives the timer text and progress bar, and when it ends it replaces this fragment with
 * ExerciseFragment8. The fields interrupted and navigating are shared by every click handler, both
 * timers and onPause: once either is true, a running timer cancels itself on its next tick and its
 * finish callback does nothing. Pausing keeps the last remaining time in remainingMillis, and the
 * continue button starts a fresh timer from it.
 */
package app.pause11;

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

import app.exercise27.ExerciseFragment7;
import app.exercise27.ExerciseFragment8;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragment4 extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    /**
     * The text in name is shown as the title, sent to the detail screen and spoken by the right
     * arrow and by the end of the first countdown.
     */
    String name;
    /**
     * Spoken only when the left arrow is pressed, just before going back to ExerciseFragment7.
     */
    String nameDesc;
    String description;
    String gif;
    String video;
    /**
     * Set by the info, pause and arrow buttons and by onPause, and cleared only by the continue
     * button. While it is true, each tick cancels its timer and onFinish returns early.
     */
    private boolean interrupted = false;
    /**
     * Holds the timer started most recently. The old one is cancelled before a new one is stored,
     * so this field tracks a single timer at a time.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by the arrow buttons so that a timer still running after the fragment replacement
     * neither updates views nor navigates a second time.
     */
    private boolean navigating = false;
    /**
     * Holds the last remaining time seen by a tick while the countdown ran. It starts at 0 and
     * becomes the duration of the timer built by the continue button.
     */
    private long remainingMillis = 0L;
    private SharedPreferences preferences;
    private int seconds;

    private SpeechHelper tts = null;
    /**
     * Static, so the rest duration chosen here is shared by all instances and keeps its value
     * between them. It must hold a decimal integer string because onCreateView parses it.
     */
    public static String time;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Mode 0 is the private mode. The dia01 flag defaults to true, so with no stored flags day
        // one is chosen; every other day defaults to false.
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan3", 0);
        boolean[] dia01 = {pref.getBoolean("dia01", true)};
        boolean[] dia02 = {pref.getBoolean("dia02", false)};
        boolean[] dia03 = {pref.getBoolean("dia03", false)};
        boolean[] dia04 = {pref.getBoolean("dia04", false)};
        boolean[] dia05 = {pref.getBoolean("dia05", false)};
        boolean[] dia06 = {pref.getBoolean("dia06", false)};
        boolean[] dia07 = {pref.getBoolean("dia07", false)};
        boolean[] dia08 = {pref.getBoolean("dia08", false)};
        boolean[] dia09 = {pref.getBoolean("dia09", false)};
        boolean[] dia10 = {pref.getBoolean("dia10", false)};
        boolean[] dia11 = {pref.getBoolean("dia11", false)};
        boolean[] dia12 = {pref.getBoolean("dia12", false)};
        boolean[] dia13 = {pref.getBoolean("dia13", false)};
        boolean[] dia14 = {pref.getBoolean("dia14", false)};
        boolean[] dia15 = {pref.getBoolean("dia15", false)};
        boolean[] dia16 = {pref.getBoolean("dia16", false)};
        boolean[] dia17 = {pref.getBoolean("dia17", false)};
        boolean[] dia18 = {pref.getBoolean("dia18", false)};
        boolean[] dia19 = {pref.getBoolean("dia19", false)};
        boolean[] dia20 = {pref.getBoolean("dia20", false)};
        boolean[] dia21 = {pref.getBoolean("dia21", false)};
        boolean[] dia22 = {pref.getBoolean("dia22", false)};
        boolean[] dia23 = {pref.getBoolean("dia23", false)};
        boolean[] dia24 = {pref.getBoolean("dia24", false)};
        boolean[] dia25 = {pref.getBoolean("dia25", false)};
        boolean[] dia26 = {pref.getBoolean("dia26", false)};
        boolean[] dia27 = {pref.getBoolean("dia27", false)};
        boolean[] dia28 = {pref.getBoolean("dia28", false)};

        // The flags are tested in order from day 1 to day 28 and only the first true one is used,
        // so if days 3 and 7 are both set, day 3's data is shown. If none is true, the fields stay
        // unassigned and time keeps whatever value it already had.
        if(dia01[0]){
            nameDesc= Dia01.exerciseTitle5;
            name=Dia01.exerciseTitle6;
            description= Dia01.exerciseDesc6;
            gif= Dia01.exerciseGif6;
            video= Dia01.exerciseVideo6;
            time= Dia01.restSeconds;

        }else if(dia02[0]){
            nameDesc= Dia02.title05;
            name=Dia02.title06;
            description= Dia02.desc06;
            gif= Dia02.gif06;
            video= Dia02.video06;
            time= Dia02.secsRest;

        }else if(dia03[0]){
            nameDesc= Dia03.exerciseTitle5;
            name=Dia03.exerciseTitle6;
            description= Dia03.exerciseDesc6;
            gif= Dia03.exerciseGif6;
            video= Dia03.exerciseVideo6;
            time= Dia03.restSeconds;

        }else if(dia04[0]){
            nameDesc= Dia04.exercise5Title;
            name=Dia04.exercise6Title;
            description= Dia04.exercise6Desc;
            gif= Dia04.exercise6Gif;
            video= Dia04.exercise6Video;
            time= Dia04.restSeconds;

        }else if(dia05[0]){
            nameDesc= Dia05.title05;
            name=Dia05.title06;
            description= Dia05.desc06Text;
            gif= Dia05.gif06Url;
            video= Dia05.video06Url;
            time= Dia05.restSeconds;

        }else if(dia06[0]){
            nameDesc= Dia06.exerciseTitle05;
            name=Dia06.exerciseTitle06;
            description= Dia06.exerciseDesc06;
            gif= Dia06.exerciseGifUrl06;
            video= Dia06.exerciseVideoUrl06;
            time= Dia06.restSeconds;


        }else if(dia07[0]){
            nameDesc= Dia07.exerciseTitle5;
            name=Dia07.exerciseTitle6;
            description= Dia07.exerciseDesc6;
            gif= Dia07.exerciseGif6;
            video= Dia07.exerciseVideo6;
            time= Dia07.restSecs;


        }else if(dia08[0]){
            nameDesc= Dia08.title5;
            name=Dia08.title6;
            description= Dia08.description6;
            gif= Dia08.gifName6;
            video= Dia08.videoName6;
            time= Dia08.restTimeRest;

        }else if(dia09[0]){
            nameDesc= Dia09.exercise05Title;
            name=Dia09.exercise06Title;
            description= Dia09.exercise06Desc;
            gif= Dia09.exercise06Gif;
            video= Dia09.exercise06Video;
            time= Dia09.restSeconds;

        }else if(dia10[0]){
            nameDesc= Dia10.title5;
            name=Dia10.title6;
            description= Dia10.desc6;
            gif= Dia10.gif6;
            video= Dia10.video6;
            time= Dia10.restSeconds;


        }else if(dia11[0]){
            nameDesc= Dia11.title05;
            name=Dia11.title06;
            description= Dia11.desc06;
            gif= Dia11.gifPath06;
            video= Dia11.video06;
            time= Dia11.restSeconds;


        }else if(dia12[0]){
            nameDesc= Dia12.exerciseTitle5;
            name=Dia12.exerciseTitle6;
            description= Dia12.exerciseDesc6;
            gif= Dia12.exerciseGif6;
            video= Dia12.exerciseVideo6;
            time= Dia12.restSeconds;

        }else if(dia13[0]){
            nameDesc= Dia13.ex05Title;
            name=Dia13.ex06Title;
            description= Dia13.ex06Desc;
            gif= Dia13.ex06Gif;
            video= Dia13.ex06Video;
            time= Dia13.restSeconds;

        }else if(dia14[0]){
            nameDesc= Dia14.ex5Title;
            name=Dia14.ex6Title;
            description= Dia14.ex6Desc;
            gif= Dia14.ex6Gif;
            video= Dia14.ex6Video;
            time= Dia14.restSeconds;

        }else if(dia15[0]){
            nameDesc= Dia15.title5;
            name=Dia15.title6;
            description= Dia15.desc6;
            gif= Dia15.gif6;
            video= Dia15.video6;
            time= Dia15.restSeconds;

        }else if(dia16[0]){
            nameDesc= Dia16.title5;
            name=Dia16.title6;
            description= Dia16.desc6;
            gif= Dia16.gif6;
            video= Dia16.video6;
            time= Dia16.restSeconds;

        }else if(dia17[0]){
            nameDesc= Dia17.exercise05Title;
            name=Dia17.exercise06Title;
            description= Dia17.exercise06Desc;
            gif= Dia17.exercise06Gif;
            video= Dia17.exercise06Video;
            time= Dia17.restSeconds;

        }else if(dia18[0]){
            nameDesc= Dia18.exercise5Title;
            name=Dia18.exercise6Title;
            description= Dia18.exercise6Desc;
            gif= Dia18.exercise6Gif;
            video= Dia18.exercise6Video;
            time= Dia18.restSeconds;

        }else if(dia19[0]){
            nameDesc= Dia19.title5;
            name=Dia19.title6;
            description= Dia19.desc6;
            gif= Dia19.gifUrl6;
            video= Dia19.videoKey6;
            time= Dia19.restSecs;

        }else if(dia20[0]){
            nameDesc= Dia20.exerciseTitle5;
            name=Dia20.exerciseTitle6;
            description= Dia20.exerciseDesc6;
            gif= Dia20.exerciseGif6;
            video= Dia20.exerciseVideo6;
            time= Dia20.restSeconds;

        }else if(dia21[0]){
            nameDesc= Dia21.exerciseTitle05;
            name=Dia21.exerciseTitle06;
            description= Dia21.exerciseDesc06;
            gif= Dia21.exerciseGif06;
            video= Dia21.exerciseVideo06;
            time= Dia21.restDurationSecs;

        }else if(dia22[0]){
            nameDesc= Dia22.exercise5Title;
            name=Dia22.exercise6Title;
            description= Dia22.exercise6Desc;
            gif= Dia22.exercise6Gif;
            video= Dia22.exercise6Video;
            time= Dia22.restSeconds;

        }else if(dia23[0]){
            nameDesc= Dia23.exercise5Title;
            name=Dia23.exercise6Title;
            description= Dia23.exercise6Description;
            gif= Dia23.exercise6Gif;
            video= Dia23.exercise6Video;
            time= Dia23.restSeconds;

        }else if(dia24[0]){
            nameDesc= Dia24.ex5Title5;
            name=Dia24.ex6Title6;
            description= Dia24.ex6Desc6;
            gif= Dia24.ex6Gif6;
            video= Dia24.ex6Video6;
            time= Dia24.restSeconds1;

        }else if(dia25[0]){
            nameDesc= Dia25.exerciseTitle05;
            name=Dia25.exerciseTitle06;
            description= Dia25.exerciseDesc06;
            gif= Dia25.exerciseGif06;
            video= Dia25.exerciseVideo06;
            time= Dia25.restSeconds;

        }else if(dia26[0]){
            nameDesc= Dia26.exercise5Title;
            name=Dia26.exercise6Title;
            description= Dia26.exercise6Desc;
            gif= Dia26.exercise6Gif;
            video= Dia26.exercise6Video;
            time= Dia26.restSeconds;

        }else if(dia27[0]){
            nameDesc= Dia27.exerciseTitle5;
            name=Dia27.exerciseTitle6;
            description= Dia27.exerciseDesc6;
            gif= Dia27.gifUrl6;
            video= Dia27.videoUrl6;
            time= Dia27.restSeconds;

        }else if(dia28[0]){
            nameDesc= Dia28.exerciseTitle5;
            name=Dia28.exerciseTitle6;
            description= Dia28.exerciseDesc6;
            gif= Dia28.exerciseGifUrl6;
            video= Dia28.exerciseVideoUrl6;
            time= Dia28.restSeconds;

        }

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(name);


        gifView =vista.findViewById(R.id.gifImageView);
        // Glide loads the media that gif refers to into the view, with the request tied to this
        // fragment's lifecycle.
        Glide.with(this).load(gif).into(gifView);

        ImageView next=(ImageView) vista.findViewById(R.id.ejer6);
        next.setImageResource(R.drawable.ic_ejercicios);
        next.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the view is first laid out, so it takes effect
        // without a layout request.
        next.getLayoutParams().height = 100;

        LinearLayout btnInfo = (LinearLayout)vista.findViewById(R.id.info);
        // Opens the detail screen for the upcoming exercise and marks the rest as interrupted. The
        // countdown then stops on its next tick and does not resume on return until continue is
        // pressed.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                interrupted=true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", name);
                detailAct.putExtra("desc", description);
                detailAct.putExtra("gif", gif);
                detailAct.putExtra("video", video);
                startActivity(detailAct);
            }
        });

        TextView title = (TextView)vista.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        // Default preferences hold two switches: "voz" gates every spoken prompt and "pito" gates
        // the alert sound at the end of the first countdown. Both default to on.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //capturamos los segundos de descanso del día activo
        seconds = Integer.parseInt(time);

        progressBar = (ProgressBar)vista.findViewById(R.id.progressBar);
        //volteamos la progressbar
        progressBar.setRotation(180);
        //timer
        timerText = (TextView)vista.findViewById(R.id.timer);


        // Created and initialized once here, before any handler or timer callback can call speak
        // on it.
        tts = new SpeechHelper();
        tts.init(getContext());

        // The value of seconds comes from parsing time, and parseInt throws NumberFormatException
        // for a string that is not an integer. The product is computed as an int and then widened,
        // so a 30 s rest gives 30000 ms.
        long millis = seconds * 1000;
        ImageView pause = (ImageView) vista.findViewById(R.id.pausa);
        // Freezes the GIF and sets interrupted. The running timer cancels on its next tick, which
        // leaves remainingMillis at the last ticked value for the continue button.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                interrupted = true;
                if(preferences.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    tts.speak(text);
                }
            }
        });

        ImageView left = (ImageView) vista.findViewById(R.id.left);
        // Back arrow. Both flags are set before the replacement, so no timer callback can update
        // views or navigate afterwards.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                navigating = true;

                if(preferences.getBoolean("voz", true)){
                    String text = nameDesc;
                    tts.speak(text);
                }

                Fragment ClaseEjerc4 = new ExerciseFragment7();
                replaceFragment(ClaseEjerc4);
            }
        });

        ImageView right = (ImageView) vista.findViewById(R.id.right);
        // Forward arrow. It skips the rest of the pause and goes to ExerciseFragment8, as a
        // finished countdown would, but without the beep or the progress reset.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                navigating = true;

                if(preferences.getBoolean("voz", true)){
                    String text = name;
                    tts.speak(text);
                }
                Fragment ClaseEjerc5 = new ExerciseFragment8();
                replaceFragment(ClaseEjerc5);
            }
        });

        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        // Resumes the rest by clearing both flags and building a new timer for remainingMillis,
        // which replaces the tracked one. If this runs before any tick, remainingMillis is still
        // 0. Unlike the first countdown, this timer's finish goes straight to ExerciseFragment8
        // with no beep, no speech and no progress reset.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    tts.speak(text);
                }
                gifView.startAnimation();
                interrupted=false;
                navigating = false;
                // Copied into a final local so the anonymous timer gets the value as it stood at
                // the click.
                final long milisRestantes = remainingMillis;
                TickCountdownTimer timer = new TickCountdownTimer(milisRestantes, 100) {

                    @Override
                    public void onTick(long millisUntilFinished){

                        // The bar runs from 100 down to 0 because millisUntilFinished divided by
                        // seconds * 10 is the percentage left. For a 30 s rest with 15000 ms left,
                        // that gives 15000 / 300 = 50. The text shows whole seconds truncated, so
                        // 15900 ms shows 15.
                        if(!interrupted && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int division = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(division);
                            remainingMillis = millisUntilFinished;
                        }
                        else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a timer that finishes after a pause or after navigation
                        // replacing the fragment a second time.
                        if (interrupted || navigating) {
                            return;
                        }
                        Fragment ClaseEjerc6 = new ExerciseFragment8();
                        replaceFragment(ClaseEjerc6);
                    }
                };
                // Cancels the tracked timer before the new one is stored, so repeated continue
                // presses leave only one timer tracked.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        //Cuenta atrás con ticks de 100ms durante los segundos de descanso.
        TickCountdownTimer counter = new TickCountdownTimer(millis, 100) {

            // Uses the same tick logic as the continue timer. Storing remainingMillis here is what
            // lets a later resume pick up where this countdown stopped.
            @Override
            public void onTick(long millisUntilFinished){

                if(!interrupted && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int division = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(division);
                    remainingMillis = millisUntilFinished;
                }
                else
                    cancel();
            }

            // Reached only on an uninterrupted run. It beeps and speaks the next exercise title
            // when those switches are on, empties the bar and then hands over to
            // ExerciseFragment8.
            @Override
            public void onFinish() {
                if (interrupted || navigating) {
                    return;
                }
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(preferences.getBoolean("voz", true)){
                    String text = name;
                    tts.speak(text);
                }
                progressBar.setProgress(0);
                Fragment ClaseEjerc6 = new ExerciseFragment8();
                replaceFragment(ClaseEjerc6);
            }
        };
        // The countdown field is null for a fresh fragment. If the view is recreated on the same
        // instance, the earlier timer is cancelled before the new one starts.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = counter;
        counter.start();
        return vista;
    }

    /**
     * Marks the rest as interrupted, so the countdown cancels itself on its next tick and leaving
     * the screen never triggers navigation. Only the continue button restarts the timer; onStart
     * does not.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        interrupted = true;
    }

    /**
     * Restarts only the GIF animation. The countdown stays stopped if onPause interrupted it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF whenever the fragment is no longer visible, which pairs with the restart in
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager without
     * adding it to the back stack. The commit call schedules the transaction rather than running
     * it at once, so the callers' flag changes made just before it are already in place when it
     * runs.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
