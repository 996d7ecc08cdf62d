/*
 * Runs the rest interval between two exercises. It picks the current plan day from stored flags,
 * shows the upcoming exercise's title and animation, and counts down the day's rest time with a
 * seconds label and a progress bar. When the countdown ends, it replaces this fragment with
 * ExerciseTimerFragment, after an optional alert sound and spoken title. Buttons pause the
 * countdown, resume it from the last remaining time, open a detail activity, or jump back or
 * forward. The isPaused and isLeaving flags, set by the buttons and onPause, are the shared state
 * that stops every timer, and remainingMillis carries the time left from a stopped timer to a
 * resumed one.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise18.ExerciseFragment14;
import app.exercise18.ExerciseTimerFragment;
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * One instance's fields are shared between onCreateView, the click listeners it installs and the
 * timer callbacks it creates, so a flag set in one place is seen by all the others on their next
 * read.
 */
public class PauseFragment extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken prompt from the listeners and timer
     * callbacks goes through this one instance.
     */
    private SpeechHelper tts = null;
    /**
     * Both running countdowns read these flags on every tick and cancel themselves when either one
     * is true. Apart from starting a new timer, which cancels the previous one, setting a flag
     * is the only way the code stops a timer.
     */
    private boolean isPaused = false;
    /**
     * The countdown currently driving the views; onCreateView and the continue button cancel
     * whatever is held here before storing a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with isPaused by the left and right buttons just before they replace the
     * fragment, and cleared only by the continue button.
     */
    private boolean isLeaving = false;
    /**
     * Milliseconds left as of the last tick that updated the views. It starts at 0 and becomes the
     * length of the timer built by the continue button, so resuming before any tick has run counts
     * down from 0.
     */
    private long remainingMillis = 0;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds parsed from pauseDuration; it sets the first timer's length and
     * the divisor that scales the progress bar.
     */
    private int pauseSeconds;
    /**
     * Static, so every instance shares it and it keeps the last value assigned until a matching
     * day branch assigns it again. It must hold a decimal integer string, because Integer.parseInt
     * throws NumberFormatException for null or non-numeric text.
     */
    public static String pauseDuration;
    private GifImageView gifView;
    /**
     * Default preferences, read at click or finish time for the "voz" and "pito" switches, both
     * defaulting to true, so a change made while this screen is open applies on the next read.
     */
    private SharedPreferences preferences;
    /**
     * Filled by the day chain in onCreateView; all five stay null when no day flag is true.
     */
    String previousTitle, title, description, gifUrl,videoUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned only at the end, after every listener is attached and the
        // first countdown has started.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Plan progress store: the lowest-numbered key from dia01 to dia28 that is true decides
        // which day class supplies the exercise data.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

            // Only dia01 defaults to true, so with nothing stored the chain below falls back to
            // day 1; each one-element array is read only at index 0.
            boolean[] d01 = {prefs.getBoolean("dia01", true)};
            boolean[] d02 = {prefs.getBoolean("dia02", false)};
            boolean[] d03 = {prefs.getBoolean("dia03", false)};
            boolean[] d04 = {prefs.getBoolean("dia04", false)};
            boolean[] d05 = {prefs.getBoolean("dia05", false)};
            boolean[] d06 = {prefs.getBoolean("dia06", false)};
            boolean[] d07 = {prefs.getBoolean("dia07", false)};
            boolean[] d08 = {prefs.getBoolean("dia08", false)};
            boolean[] d09 = {prefs.getBoolean("dia09", false)};
            boolean[] d10 = {prefs.getBoolean("dia10", false)};
            boolean[] d11 = {prefs.getBoolean("dia11", false)};
            boolean[] d12 = {prefs.getBoolean("dia12", false)};
            boolean[] d13 = {prefs.getBoolean("dia13", false)};
            boolean[] d14 = {prefs.getBoolean("dia14", false)};
            boolean[] d15 = {prefs.getBoolean("dia15", false)};
            boolean[] d16 = {prefs.getBoolean("dia16", false)};
            boolean[] d17 = {prefs.getBoolean("dia17", false)};
            boolean[] d18 = {prefs.getBoolean("dia18", false)};
            boolean[] d19 = {prefs.getBoolean("dia19", false)};
            boolean[] d20 = {prefs.getBoolean("dia20", false)};
            boolean[] d21 = {prefs.getBoolean("dia21", false)};
            boolean[] d22 = {prefs.getBoolean("dia22", false)};
            boolean[] d23 = {prefs.getBoolean("dia23", false)};
            boolean[] d24 = {prefs.getBoolean("dia24", false)};
            boolean[] d25 = {prefs.getBoolean("dia25", false)};
            boolean[] d26 = {prefs.getBoolean("dia26", false)};
            boolean[] d27 = {prefs.getBoolean("dia27", false)};
            boolean[] d28 = {prefs.getBoolean("dia28", false)};

            // Because this is an else-if chain, only the first true flag counts. If dia03 and
            // dia05 are both true, Dia03 supplies the data. Every branch copies the same five
            // texts plus the rest length, even though the day classes name their fields
            // differently.
            if (d01[0]) {
                previousTitle = Dia01.exerciseTitle9;
                title = Dia01.exerciseTitle10;
                description = Dia01.exerciseDesc10;
                gifUrl = Dia01.exerciseGif10;
                videoUrl = Dia01.exerciseVideo10;
                pauseDuration = Dia01.secsRest;
            }
            else if (d02[0]) {
                previousTitle = Dia02.title09;
                title = Dia02.title10;
                description = Dia02.desc10;
                gifUrl = Dia02.gif10;
                videoUrl = Dia02.video10;
                pauseDuration = Dia02.restSeconds;
            }

            else if (d03[0]) {
                previousTitle = Dia03.title09;
                title = Dia03.title10;
                description = Dia03.desc10;
                gifUrl = Dia03.gif10;
                videoUrl = Dia03.video10;
                pauseDuration = Dia03.restSeconds;
            }

            else if (d04[0]) {

                previousTitle = Dia04.title09;
                title = Dia04.title10;
                description = Dia04.desc10;
                gifUrl = Dia04.gif10;
                videoUrl = Dia04.video10;
                pauseDuration = Dia04.restSeconds;
            }

            else if (d05[0]) {

                previousTitle = Dia05.title09;
                title = Dia05.title10;
                description = Dia05.desc10;
                gifUrl = Dia05.gif10;
                videoUrl = Dia05.video10;
                pauseDuration = Dia05.restSeconds;
            }

            else if (d06[0]) {

                previousTitle = Dia06.exerciseTitle09;
                title = Dia06.exerciseTitle10;
                description = Dia06.exerciseDesc18;
                gifUrl = Dia06.gifUrl10;
                videoUrl = Dia06.videoUrl10;
                pauseDuration = Dia06.restSeconds;
            }

            else if (d07[0]) {

                previousTitle = Dia07.title09;
                title = Dia07.title10;
                description = Dia07.desc10;
                gifUrl = Dia07.gif10;
                videoUrl = Dia07.video10;
                pauseDuration = Dia07.restSeconds;
            }

            else if (d08[0]) {

                previousTitle = Dia08.title09;
                title = Dia08.title10;
                description = Dia08.desc10;
                gifUrl = Dia08.gif10;
                videoUrl = Dia08.video10;
                pauseDuration = Dia08.restSeconds;
            }

            else if (d09[0]) {

                previousTitle = Dia09.title09;
                title = Dia09.title10;
                description = Dia09.desc10;
                gifUrl = Dia09.gifUrl10;
                videoUrl = Dia09.videoUrl10;
                pauseDuration = Dia09.restSecs;
            }

            else if (d10[0]) {

                previousTitle = Dia10.title09;
                title = Dia10.title10;
                description = Dia10.description10;
                gifUrl = Dia10.gifUrl10;
                videoUrl = Dia10.videoUrl10;
                pauseDuration = Dia10.restSeconds;
            }

            else if (d11[0]) {

                previousTitle = Dia11.exercise9Title;
                title = Dia11.exercise10Title;
                description = Dia11.exercise10Desc;
                gifUrl = Dia11.exercise10Gif;
                videoUrl = Dia11.exercise10Video;
                pauseDuration = Dia11.restSeconds;
            }

            else if (d12[0]) {

                previousTitle = Dia12.exerciseTitle9;
                title = Dia12.exerciseTitle10;
                description = Dia12.exerciseDesc10;
                gifUrl = Dia12.exerciseGif10;
                videoUrl = Dia12.exerciseVideo10;
                pauseDuration = Dia12.restSeconds;
            }

            else if (d13[0]) {

                previousTitle = Dia13.exerciseTitle9;
                title = Dia13.exerciseTitle10;
                description = Dia13.exerciseDesc10;
                gifUrl = Dia13.exerciseGif10;
                videoUrl = Dia13.exerciseVideo10;
                pauseDuration = Dia13.restSeconds;
            }

            else if (d14[0]) {

                previousTitle = Dia14.title09;
                title = Dia14.title10;
                description = Dia14.desc10;
                gifUrl = Dia14.gifUrl10;
                videoUrl = Dia14.video10;
                pauseDuration = Dia14.restSeconds;
            }

            else if (d15[0]) {

                previousTitle = Dia15.title9;
                title = Dia15.title10;
                description = Dia15.desc10;
                gifUrl = Dia15.gifUrl10;
                videoUrl = Dia15.videoUrl10;
                pauseDuration = Dia15.restSeconds;
            }

            else if (d16[0]) {

                previousTitle = Dia16.exerciseTitle09;
                title = Dia16.exerciseTitle10;
                description = Dia16.exerciseDesc10;
                gifUrl = Dia16.exerciseGif10;
                videoUrl = Dia16.exerciseVideo10;
                pauseDuration = Dia16.restSecs;
            }

            else if (d17[0]) {

                previousTitle = Dia17.exercise9Title;
                title = Dia17.exercise10Title;
                description = Dia17.exercise10Desc;
                gifUrl = Dia17.exercise10Gif;
                videoUrl = Dia17.exercise10Video;
                pauseDuration = Dia17.restSeconds;
            }

            else if (d18[0]) {

                previousTitle = Dia18.exerciseTitle9;
                title = Dia18.exerciseTitle10;
                description = Dia18.exerciseDesc10;
                gifUrl = Dia18.exerciseGifUrl10;
                videoUrl = Dia18.exerciseVideoUrl10;
                pauseDuration = Dia18.restSeconds;
            }

            else if (d19[0]) {

                previousTitle = Dia19.exerciseTitle9;
                title = Dia19.exerciseTitle10;
                description = Dia19.exerciseDesc10;
                gifUrl = Dia19.exerciseGif10;
                videoUrl = Dia19.exerciseVideo10;
                pauseDuration = Dia19.restSeconds;
            }

            else if (d20[0]) {

                previousTitle = Dia20.exerciseTitle9;
                title = Dia20.exerciseTitle10;
                description = Dia20.exerciseDesc10;
                gifUrl = Dia20.exerciseGif10;
                videoUrl = Dia20.exerciseVideo10;
                pauseDuration = Dia20.restSeconds;
            }

            else if (d21[0]) {

                previousTitle = Dia21.title09;
                title = Dia21.title10;
                description = Dia21.description10;
                gifUrl = Dia21.gif10;
                videoUrl = Dia21.video10;
                pauseDuration = Dia21.restSeconds;
            }

            else if (d22[0]) {

                previousTitle = Dia22.exerciseTitle9;
                title = Dia22.exerciseTitle10;
                description = Dia22.exerciseDesc10;
                gifUrl = Dia22.exerciseGifUrl10;
                videoUrl = Dia22.exerciseVideoUrl10;
                pauseDuration = Dia22.restSeconds;
            }

            else if (d23[0]) {

                previousTitle = Dia23.exerciseTitle09;
                title = Dia23.exerciseTitle10;
                description = Dia23.exerciseDesc10;
                gifUrl = Dia23.gifUrl10;
                videoUrl = Dia23.videoUrl10;
                pauseDuration = Dia23.restSecs;
            }

            else if (d24[0]) {

                previousTitle = Dia24.exercise9Title;
                title = Dia24.exercise10Title;
                description = Dia24.exercise10Desc;
                gifUrl = Dia24.exercise10Gif;
                videoUrl = Dia24.exercise10Video;
                pauseDuration = Dia24.restSeconds;
            }

            else if (d25[0]) {

                previousTitle = Dia25.exerciseTitle09;
                title = Dia25.exerciseTitle10;
                description = Dia25.exerciseDesc10;
                gifUrl = Dia25.exerciseGif10;
                videoUrl = Dia25.exerciseVideo10;
                pauseDuration = Dia25.restSeconds;
            }

            else if (d26[0]) {

                previousTitle = Dia26.title9;
                title = Dia26.title10;
                description = Dia26.desc10;
                gifUrl = Dia26.gifUrl10;
                videoUrl = Dia26.videoUrl10;
                pauseDuration = Dia26.timeRest;
            }

            else if (d27[0]) {

                previousTitle = Dia27.titulo09;
                title = Dia27.titulo10;
                description = Dia27.desc10;
                gifUrl = Dia27.gif10;
                videoUrl = Dia27.video10;
                pauseDuration = Dia27.durationRest;
            }

            else if (d28[0]) {

                previousTitle = Dia28.exerciseTitle9;
                title = Dia28.exerciseTitle10;
                description = Dia28.exerciseDesc10;
                gifUrl = Dia28.exerciseGif10;
                videoUrl = Dia28.exerciseVideo10;
                pauseDuration = Dia28.restSeconds;
            }

        TextView tv;

        tv=view.findViewById(R.id.titulo);
        tv.setText(title);

        gifView =  view.findViewById(R.id.gifImageView);
        // Glide loads the animation asynchronously and ties the request to this fragment's
        // lifecycle; the pause, info and lifecycle methods later stop and restart this same view's
        // animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView vdEj = view.findViewById(R.id.ejer10);
        vdEj.setImageResource(R.drawable.ic_ejercicios);
        vdEj.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written in pixels to the layout params before the view is first laid out,
        // so the first layout pass picks it up.
        vdEj.getLayoutParams().height = 100;

        // Local copies captured by the info listener below; they hold the values present now, and
        // these are what the detail activity receives.
        String tt = title;
        String dd = description;
        String gg = gifUrl;
        String vv = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                // The running countdown cancels itself on its next tick while the detail activity
                // is shown. Nothing clears this flag on return, so the countdown resumes only
                // through the continue button.
                isPaused = true;

                // The four extras are keyed titulo, desc, gif and video, and the receiving
                // activity has to read those same keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tt);
                intent.putExtra("desc",dd);
                intent.putExtra("gif",gg);
                intent.putExtra("video",vv);
                startActivity(intent);
            }
        });

        tv=view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        // Fetched here so that it is set before any listener or timer that reads it can run.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed after the day chain, so it uses the rest value just chosen; for example, "30"
        // gives 30 seconds.
        pauseSeconds = Integer.parseInt(pauseDuration);

        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the decreasing values the timers write make the bar drain in the
        // opposite direction from its default.
        progressBar.setRotation(180f);
        timerText =  view.findViewById(R.id.timer);

        // Initialised before any listener or timer callback that calls speak is created.
        tts = new SpeechHelper();
        tts.init(getContext());

        // Multiplied in int, then widened to long: a 30-second rest gives 30000 ms.
        final long duration = pauseSeconds * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifView.stopAnimation();

                // The countdown stops at its next tick, and remainingMillis keeps the last ticked
                // value for the continue button to resume from.
                isPaused = true;

                // The pause prompt is spoken only when the "voz" preference is on, which it is by
                // default.
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    tts.speak(msg);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before the replacement, so neither a pending tick nor the
                // running timer's onFinish acts on this fragment once it is replaced.
                isLeaving = true;

                if (preferences.getBoolean("voz", true)) {
                    // Announces the exercise reached by going back, taken from the same day class
                    // as the rest of the data.
                    tts.speak(previousTitle);
                }

                replaceFragment(new ExerciseFragment14());
            }
        });

        final  ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Same shutdown as the left button. Going forward skips the rest of the countdown
                // and announces the upcoming exercise instead.
                isLeaving = true;

                if (preferences.getBoolean("voz", true)) {
                    tts.speak(title);
                }

                replaceFragment(new ExerciseTimerFragment());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    tts.speak(msg);
                }

                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, because its first tick
                // reads them and would cancel itself if either were still true.
                isPaused = false;
                isLeaving = false;

                // The previous countdown is cancelled first, so only one timer writes to the views
                // and finishes with a replacement.
                long durationNow = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Runs over the remaining time in 100 ms ticks. If continue is tapped while a
                // countdown is still running, that timer is cancelled and a new one restarts from
                // the last ticked value.
                timer = new TickCountdownTimer(durationNow, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isLeaving) {
                            cancel(); // Detiene el timer si se activa la pausa o cualquier evento de salida se sale
                        } else {

                            // Whole seconds, truncated: 29950 ms shows 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time against the full rest length. With a 30 s
                            // rest the divisor is 300, so 30000 ms gives 100 and 15000 ms gives
                            // 50. pauseSeconds must not be 0, or the long division throws
                            // ArithmeticException.
                            int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progressValue);
                            // Stored only on ticks that updated the views, so after a pause it
                            // matches the time last shown.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The flags are checked again here because one set after the last tick
                        // would otherwise still let the finish replace the fragment. This resumed
                        // timer ends with the replacement alone, with no alert sound, spoken title
                        // or progress reset as in the first timer.
                        if (isPaused || isLeaving) {
                            return;
                        }
                        // Código que se ejecutará cuando termine el temporizador
                        replaceFragment(new ExerciseTimerFragment());
                    }
                };
                timer.start();
            }
        });

        // timer is non-null here only if this same instance has already run onCreateView, as when
        // its view is recreated. Stopping the old countdown keeps two timers from driving the same
        // fields.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the full rest length in 100 ms ticks and starts as soon as
        // the view is created, before the user touches any button.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isLeaving) {
                    cancel(); // Detiene el timer si se activa la pausa o cualquier evento de salida se sale
                } else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as in the resumed timer: for a 20 s rest, 10000 ms over a
                    // divisor of 200 gives 50.
                    int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progressValue);
                    // Saved so the continue button can resume from this point.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // A pause or leave set after the last tick still blocks the alert, the speech and
                // the replacement.
                if (isPaused || isLeaving) {
                    return;
                }
                // The alert depends on the "pito" preference, on by default, and plays before the
                // title is spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    tts.speak(title);
                }

                // Zeroed explicitly, so the bar ends empty instead of at whatever value the last
                // tick wrote.
                progressBar.setProgress(0);
                // This replacement is the normal exit once the rest time runs out.
                replaceFragment(new ExerciseTimerFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground stops the countdown through isPaused. onResume does not clear the
        // flag, so after coming back the user must tap continue to resume.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the animation; the countdown stays stopped while isPaused is true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps the given fragment into the content_main container of the parent fragment manager. The
     * transaction is committed asynchronously and is not added to the back stack. commit throws
     * IllegalStateException once the host has saved its state, and the timers avoid reaching it
     * after onPause through their flag checks.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
