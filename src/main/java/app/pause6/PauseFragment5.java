/*
 * Runs the rest countdown shown before the exercise that each day's Dia class stores under index
 * 8, then moves on to ExerciseFragment13 when the time runs out. onCreateView finds the first day
 * flagged true in the "EstPlan1" preferences and copies that day's title, description, GIF, video
 * and rest length. It then builds the view and starts a countdown. The paused and navigating
 * fields are shared by the click handlers, lifecycle callbacks and timer callbacks. Setting either
 * one makes the next tick cancel the running timer and makes onFinish do nothing, while
 * remainingMillis holds the time left so continue can start a fresh timer.
 */
package app.pause6;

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

import app.exercise18.ExerciseFragment12;
import app.exercise18.ExerciseFragment13;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

import com.bumptech.glide.Glide;

/**
 * Each instance keeps its countdown state in fields, so the timers, buttons and lifecycle
 * callbacks all see the same paused, navigating and remainingMillis values.
 */
public class PauseFragment5 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper tts = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While it is true,
     * each tick cancels its own timer and onFinish returns without navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private SharedPreferences prefs;
    private int durationSec;
    /**
     * Static, so it outlives this fragment and holds whatever the last onCreateView wrote. It
     * holds a whole number of seconds as text and is parsed further down.
     */
    public static String seconds;
    /**
     * Set by left and right before they replace the fragment, so a timer callback still in flight
     * cannot start a second replacement; continue clears it.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It starts at 0, so a continue
     * pressed before any such tick builds a timer of zero length.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    /**
     * Filled from the chosen day in onCreateView; they stay null if no day flag is true.
     */
    String title, description, gifUrl, videoUrl, previousTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup onCreateView,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, onCreateView, false);
        // Only the first true key in the order dia01 to dia28 is used. dia01 defaults to true, so
        // when no keys have been stored yet, day 1 runs.
        SharedPreferences prefPlan = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Each flag is a one-element array, and the code here only reads index 0.
        final boolean[] weekSelect01 = {prefPlan.getBoolean("dia01", true)};
        final boolean[] weekSelect02 = {prefPlan.getBoolean("dia02", false)};
        final boolean[] weekSelect03 = {prefPlan.getBoolean("dia03", false)};
        final boolean[] weekSelect04 = {prefPlan.getBoolean("dia04", false)};
        final boolean[] weekSelect05 = {prefPlan.getBoolean("dia05", false)};
        final boolean[] weekSelect06 = {prefPlan.getBoolean("dia06", false)};
        final boolean[] weekSelect07 = {prefPlan.getBoolean("dia07", false)};
        final boolean[] weekSelect08 = {prefPlan.getBoolean("dia08", false)};
        final boolean[] weekSelect09 = {prefPlan.getBoolean("dia09", false)};
        final boolean[] weekSelect10 = {prefPlan.getBoolean("dia10", false)};
        final boolean[] weekSelect11 = {prefPlan.getBoolean("dia11", false)};
        final boolean[] weekSelect12 = {prefPlan.getBoolean("dia12", false)};
        final boolean[] weekSelect13 = {prefPlan.getBoolean("dia13", false)};
        final boolean[] weekSelect14 = {prefPlan.getBoolean("dia14", false)};
        final boolean[] weekSelect15 = {prefPlan.getBoolean("dia15", false)};
        final boolean[] weekSelect16 = {prefPlan.getBoolean("dia16", false)};
        final boolean[] weekSelect17 = {prefPlan.getBoolean("dia17", false)};
        final boolean[] weekSelect18 = {prefPlan.getBoolean("dia18", false)};
        final boolean[] weekSelect19 = {prefPlan.getBoolean("dia19", false)};
        final boolean[] weekSelect20 = {prefPlan.getBoolean("dia20", false)};
        final boolean[] weekSelect21 = {prefPlan.getBoolean("dia21", false)};
        final boolean[] weekSelect22 = {prefPlan.getBoolean("dia22", false)};
        final boolean[] weekSelect23 = {prefPlan.getBoolean("dia23", false)};
        final boolean[] weekSelect24 = {prefPlan.getBoolean("dia24", false)};
        final boolean[] weekSelect25 = {prefPlan.getBoolean("dia25", false)};
        final boolean[] weekSelect26 = {prefPlan.getBoolean("dia26", false)};
        final boolean[] weekSelect27 = {prefPlan.getBoolean("dia27", false)};
        final boolean[] weekSelect28 = {prefPlan.getBoolean("dia28", false)};

        // The chain stops at the first true flag. With dia01 false and both dia05 and dia09 true,
        // the Dia05 values are used. If every flag is false, these fields stay null and seconds
        // keeps the value left by whichever fragment set it last.
        if (weekSelect01[0]){
            title = Dia01.exerciseTitle8;
            description = Dia01.exerciseDesc8;
            gifUrl = Dia01.exerciseGif8;
            videoUrl = Dia01.exerciseVideo8;
            // previousTitle holds the title of the previous exercise, number 7. The left arrow
            // speaks it before going back to ExerciseFragment12.
            previousTitle = Dia01.exerciseTitle7;
            seconds = Dia01.secsRest;
        }else if (weekSelect02[0]) {
            title = Dia02.title08;
            description = Dia02.desc08;
            gifUrl = Dia02.gif08;
            videoUrl = Dia02.video08;
            previousTitle = Dia02.title07;
            seconds = Dia02.restSeconds;
        }else if (weekSelect03[0]) {
            title = Dia03.title08;
            description = Dia03.desc08;
            gifUrl = Dia03.gif08;
            videoUrl = Dia03.video08;
            previousTitle = Dia03.title07;
            seconds = Dia03.restSeconds;
        }
        else if (weekSelect04[0]) {
            title = Dia04.title08;
            description = Dia04.desc08;
            gifUrl = Dia04.gif08;
            videoUrl = Dia04.video08;
            previousTitle = Dia04.title07;
            seconds = Dia04.restSeconds;
        }
        else if (weekSelect05[0]) {
            title = Dia05.title08;
            description = Dia05.desc08;
            gifUrl = Dia05.gif08;
            videoUrl = Dia05.video08;
            previousTitle = Dia05.title07;
            seconds = Dia05.restSeconds;
        } else if (weekSelect06[0]) {
            title = Dia06.exerciseTitle08;
            description = Dia06.exerciseDesc16;
            gifUrl = Dia06.gifUrl08;
            videoUrl = Dia06.videoUrl08;
            previousTitle = Dia06.exerciseTitle07;
            seconds = Dia06.restSeconds;
        }
        else if (weekSelect07[0]) {
            title = Dia07.title08;
            description = Dia07.desc08;
            gifUrl = Dia07.gif08;
            videoUrl = Dia07.video08;
            previousTitle = Dia07.title07;
            seconds = Dia07.restSeconds;
        }
        else if (weekSelect08[0]) {
            title = Dia08.title08;
            description = Dia08.desc08;
            gifUrl = Dia08.gif08;
            videoUrl = Dia08.video08;
            previousTitle = Dia08.title07;
            seconds = Dia08.restSeconds;
        }
        else if (weekSelect09[0]) {
            title = Dia09.title08;
            description = Dia09.desc08;
            gifUrl = Dia09.gifUrl08;
            videoUrl = Dia09.videoUrl08;
            previousTitle = Dia09.title07;
            seconds = Dia09.restSecs;
        }
        else if (weekSelect10[0]) {
            title = Dia10.title08;
            description = Dia10.description08;
            gifUrl = Dia10.gifUrl08;
            videoUrl = Dia10.videoUrl08;
            previousTitle = Dia10.title07;
            seconds = Dia10.restSeconds;
        }
        else if (weekSelect11[0]) {
            title = Dia11.exercise8Title;
            description = Dia11.exercise8Desc;
            gifUrl = Dia11.exercise8Gif;
            videoUrl = Dia11.exercise8Video;
            previousTitle = Dia11.exercise7Title;
            seconds = Dia11.restSeconds;
        }
        else if (weekSelect12[0]) {
            title = Dia12.exerciseTitle8;
            description = Dia12.exerciseDesc8;
            gifUrl = Dia12.exerciseGif8;
            videoUrl = Dia12.exerciseVideo8;
            previousTitle = Dia12.exerciseTitle7;
            seconds = Dia12.restSeconds;

        }
        else if (weekSelect13[0]) {
            title = Dia13.exerciseTitle8;
            description = Dia13.exerciseDesc8;
            gifUrl = Dia13.exerciseGif8;
            videoUrl = Dia13.exerciseVideo8;
            previousTitle = Dia13.exerciseTitle7;
            seconds = Dia13.restSeconds;

        }
        else if (weekSelect14[0]) {
            title = Dia14.title08;
            description = Dia14.desc08;
            gifUrl = Dia14.gifUrl08;
            videoUrl = Dia14.video08;
            previousTitle = Dia14.title07;
            seconds = Dia14.restSeconds;

        }
        else if (weekSelect15[0]) {
            title = Dia15.title8;
            description = Dia15.desc8;
            gifUrl = Dia15.gifUrl8;
            videoUrl = Dia15.videoUrl8;
            previousTitle = Dia15.title7;
            seconds = Dia15.restSeconds;

        }
        else if (weekSelect16[0]) {
            title = Dia16.exerciseTitle08;
            description = Dia16.exerciseDesc08;
            gifUrl = Dia16.exerciseGif08;
            videoUrl = Dia16.exerciseVideo08;
            previousTitle = Dia16.exerciseTitle07;
            seconds = Dia16.restSecs;

        }
        else if (weekSelect17[0]) {
            title = Dia17.exercise8Title;
            description = Dia17.exercise8Desc;
            gifUrl = Dia17.exercise8Gif;
            videoUrl = Dia17.exercise8Video;
            previousTitle = Dia17.exercise7Title;
            seconds = Dia17.restSeconds;

        }
        else if (weekSelect18[0]) {
            title = Dia18.exerciseTitle8;
            description = Dia18.exerciseDesc8;
            gifUrl = Dia18.exerciseGifUrl8;
            videoUrl = Dia18.exerciseVideoUrl8;
            previousTitle = Dia18.exerciseTitle7;
            seconds = Dia18.restSeconds;

        }
        else if (weekSelect19[0]) {
            title = Dia19.exerciseTitle8;
            description = Dia19.exerciseDesc8;
            gifUrl = Dia19.exerciseGif8;
            videoUrl = Dia19.exerciseVideo8;
            previousTitle = Dia19.exerciseTitle7;
            seconds = Dia19.restSeconds;

        }
        else if (weekSelect20[0]) {
            title = Dia20.exerciseTitle8;
            description = Dia20.exerciseDesc8;
            gifUrl = Dia20.exerciseGif8;
            videoUrl = Dia20.exerciseVideo8;
            previousTitle = Dia20.exerciseTitle7;
            seconds = Dia20.restSeconds;

        }
        else if (weekSelect21[0]) {
            title = Dia21.title08;
            description = Dia21.description08;
            gifUrl = Dia21.gif08;
            videoUrl = Dia21.video08;
            previousTitle = Dia21.title07;
            seconds = Dia21.restSeconds;

        }
        else if (weekSelect22[0]) {
            title = Dia22.exerciseTitle8;
            description = Dia22.exerciseDesc8;
            gifUrl = Dia22.exerciseGifUrl8;
            videoUrl = Dia22.exerciseVideoUrl8;
            previousTitle = Dia22.exerciseTitle7;
            seconds = Dia22.restSeconds;

        }
        else if (weekSelect23[0]) {
            title = Dia23.exerciseTitle08;
            description = Dia23.exerciseDesc08;
            gifUrl = Dia23.gifUrl08;
            videoUrl = Dia23.videoUrl08;
            previousTitle = Dia23.exerciseTitle07;
            seconds = Dia23.restSecs;

        }
        else if (weekSelect24[0]) {
            title = Dia24.exercise8Title;
            description = Dia24.exercise8Desc;
            gifUrl = Dia24.exercise8Gif;
            videoUrl = Dia24.exercise8Video;
            previousTitle = Dia24.exercise7Title;
            seconds = Dia24.restSeconds;
        }
        else if (weekSelect25[0]) {
            title = Dia25.exerciseTitle08;
            description = Dia25.exerciseDesc08;
            gifUrl = Dia25.exerciseGif08;
            videoUrl = Dia25.exerciseVideo08;
            previousTitle = Dia25.exerciseTitle07;
            seconds = Dia25.restSeconds;
        }
        else if (weekSelect26[0]) {
            title = Dia26.title8;
            description = Dia26.desc8;
            gifUrl = Dia26.gifUrl8;
            videoUrl = Dia26.videoUrl8;
            previousTitle = Dia26.title7;
            seconds = Dia26.timeRest;
        }
        else if (weekSelect27[0]) {
            title = Dia27.titulo08;
            description = Dia27.desc08;
            gifUrl = Dia27.gif08;
            videoUrl = Dia27.video08;
            previousTitle = Dia27.titulo07;
            seconds = Dia27.durationRest;
        }
        else if (weekSelect28[0]) {
            title = Dia28.exerciseTitle8;
            description = Dia28.exerciseDesc8;
            gifUrl = Dia28.exerciseGif8;
            videoUrl = Dia28.exerciseVideo8;
            previousTitle = Dia28.exerciseTitle7;
            seconds = Dia28.restSeconds;
        }

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide ties this request to the fragment's lifecycle, so the load is dropped when the
        // fragment is destroyed.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejerHecho = v.findViewById(R.id.ejer8);
        ejerHecho.setImageResource(R.drawable.ic_ejercicios);
        int colorOndaInt = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape from its alpha and paints all of it in the dark red
        // colour.
        ejerHecho.setColorFilter(colorOndaInt, PorterDuff.Mode.SRC_IN);
        // These are the view's own params, changed in place. The view has not been laid out yet,
        // so the new height applies on its first layout without a call to setLayoutParams.
        final ViewGroup.LayoutParams params = ejerHecho.getLayoutParams();
        final int dimensionInPx = 100;
        // The height is set to 100 pixels as it stands; dimensionInPx is not converted to dp.
        params.height = dimensionInPx;
        // Snapshots of the chosen values for the info listener, which sends these rather than
        // reading the fields at click time.
        final String exTitle = title;
        final String exDescription = description;
        final String exGifUrl = gifUrl;
        final String exVideoUrl = videoUrl;

        LinearLayout info = v.findViewById(R.id.info);
        // Stops the GIF and sets paused so the next tick cancels the countdown, then opens
        // DetailActCls with the extras titulo, desc, gif and video. Nothing clears paused on
        // return, so the countdown resumes only through continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exTitle);
                intent.putExtra("desc", exDescription);
                intent.putExtra("gif", exGifUrl);
                intent.putExtra("video", exVideoUrl);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //CRONOMETRO
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // seconds must hold a decimal integer, or parseInt throws NumberFormatException and no
        // view is returned. It must also be above 0, because onTick divides by durationSec * 10.
        durationSec = Integer.parseInt(seconds);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as its progress falls toward
        // 0.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        tts.init(getContext());

        // The product is computed in int and then widened to long; a rest of 30 seconds gives
        // 30000 ms.
        long durationMillis = durationSec * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        // Only sets paused. The running timer is cancelled at its next tick, up to 100 ms later,
        // and that tick stores no new remainingMillis, so the value from the tick before is kept.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Announce the pause
                if (prefs.getBoolean("voz", true)) {
                    String pauseMsg = getResources().getString(R.string.sn_pause);
                    tts.speak(pauseMsg);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        // Speaks the previous exercise's title and goes back to ExerciseFragment12. navigating
        // stops the still-running timer from also finishing into ExerciseFragment13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)){
                    tts.speak(previousTitle);
                }
                replaceFragment(new ExerciseFragment12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Skips the rest of the countdown and goes straight to ExerciseFragment13, speaking title,
        // the same name that onFinish announces.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)){
                    tts.speak(title);
                }
                replaceFragment(new ExerciseFragment13());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Resumes from remainingMillis. With a 30 s rest paused at 12,400 ms left, the new timer
        // runs for 12,400 ms and the bar picks up at 12400 / 300 = 41.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String nextMsg = getResources().getString(R.string.sn_weiter);
                    tts.speak(nextMsg);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                long remainingTime = remainingMillis; // Remaining duration in milliseconds
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer cannot be restarted after cancel(), so every resume builds a new
                        // one from remainingMillis. Any tick that sees paused or navigating ends
                        // this timer, and continue cancels the held timer first, which stops two
                        // timers from running at once after repeated pause and continue.
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000)); //set text as remaining seconds
                            // Scales the time left to a value from 100 down to 0. With durationSec
                            // 30 and 15000 ms left, 15000 / 300 = 50. The divisor always uses the
                            // full durationSec, so a resumed timer continues on the same scale
                            // rather than restarting at 100.
                            int i = (int) (millisUntilFinished / (durationSec * 10));
                            progressBar.setProgress(i); //set progress based on remaining time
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
                        replaceFragment(new ExerciseFragment13());
                    }
                };
                timer.start();
            }
        });

        // Cancels any timer the field still holds from an earlier view of this same fragment
        // instance; on a new instance the field is null.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest, ticking every 100 ms. remainingMillis follows it so
        // that continue can resume from the last unpaused tick.
        timer = new TickCountdownTimer(durationMillis, 100) {
            //countdown interval = 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); //set text as remaining seconds
                    // Same scale as the resumed timer; at the start, 30000 / 300 gives 100.
                    int i = (int) (millisUntilFinished / (durationSec * 10));
                    progressBar.setProgress(i); //set progress based on remaining time
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation that arrives after the last tick still blocks the move
                // here.
                if (paused || navigating) {
                    return;
                }
                // The alert sound is gated by pito and the voice by voz; both count as on when
                // they were never set.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                // Speak the name of the exercise when the timer finishes
                if (prefs.getBoolean("voz", true)){
                    tts.speak(title);

                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment13());
            }
        };
        timer.start();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // Pairs with onStart, so the GIF runs only while the fragment is started.
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fills content_main for the given fragment through the parent manager, with no
     * back stack entry. commit schedules the change rather than running it at once, and it throws
     * IllegalStateException if the host has already saved its state.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
