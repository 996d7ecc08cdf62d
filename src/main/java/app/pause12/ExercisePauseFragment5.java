/*
 * Runs a timed rest screen between two exercises, with content taken from one of 28 day classes.
 * It reads per-day flags from the "EstPlan4" preferences to choose which Dia class supplies the
 * title, description, GIF, video and rest length. It then starts a countdown that redraws a
 * seconds label and a progress bar every 100 ms. The pause, continue, left, right and info
 * controls share the paused and navigating flags with the timer callbacks. Setting either flag
 * makes the running timer cancel itself on its next tick, and continue builds a fresh timer from
 * remainingMillis. When an unpaused countdown ends, the fragment replaces itself with
 * ExerciseTimerFragment2 through showFragment.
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

import app.exercise31.ExerciseFragment6;
import app.exercise31.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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
 * Each instance creates its own timer and SpeechHelper in onCreateView, and the listeners and
 * lifecycle methods below act on those same objects.
 */
public class ExercisePauseFragment5 extends Fragment {
    private int pauseSeconds; // rest time in seconds
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;


    /**
     * Filled by the day chain in onCreateView. previousTitle is spoken by the left control, and
     * title is shown, spoken and sent to the detail screen.
     */
    String previousTitle, title, description, gifName, videoName;

    /**
     * Static, so it is shared by every instance and keeps the value from the last day chosen. It
     * holds the rest length as text and is parsed to an int before the timer is built.
     */
    public static String restSeconds;

    private SpeechHelper speaker = null;
    /**
     * Read by both timers' onTick and onFinish. Once true, the running timer cancels on its next
     * tick and its finish does nothing; only the continue control sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the left and right controls, so a timer still running while the
     * fragment is being replaced neither updates views nor navigates a second time.
     */
    private boolean navigating = false;

    private SharedPreferences preferences;
    /**
     * Last remaining time recorded by onTick, used as the start length when continue builds a new
     * timer. It stays 0 until a first tick has run.
     */
    private long remainingMillis = 0;


    /**
     * Builds the whole screen in one pass: it picks the day content, fills the views, wires every
     * control to the shared flags and timer, then starts the first countdown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);


        String PREFS_NAME = "EstPlan4";
        // Mode 0 opens the preference file as private to the app.
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        // Each flag sits in a one-element array and only index 0 is read below. dia01 defaults to
        // true and the others to false, so with no stored keys day 1 is chosen.
        final boolean[] dia01 = {settings.getBoolean("dia01", true)};
        final boolean[] dia02 = {settings.getBoolean("dia02", false)};
        final boolean[] dia03 = {settings.getBoolean("dia03", false)};
        final boolean[] dia04 = {settings.getBoolean("dia04", false)};
        final boolean[] dia05 = {settings.getBoolean("dia05", false)};
        final boolean[] dia06 = {settings.getBoolean("dia06", false)};
        final boolean[] dia07 = {settings.getBoolean("dia07", false)};
        final boolean[] dia08 = {settings.getBoolean("dia08", false)};
        final boolean[] dia09 = {settings.getBoolean("dia09", false)};
        final boolean[] dia10 = {settings.getBoolean("dia10", false)};
        final boolean[] dia11 = {settings.getBoolean("dia11", false)};
        final boolean[] dia12 = {settings.getBoolean("dia12", false)};
        final boolean[] dia13 = {settings.getBoolean("dia13", false)};
        final boolean[] dia14 = {settings.getBoolean("dia14", false)};
        final boolean[] dia15 = {settings.getBoolean("dia15", false)};
        final boolean[] dia16 = {settings.getBoolean("dia16", false)};
        final boolean[] dia17 = {settings.getBoolean("dia17", false)};
        final boolean[] dia18 = {settings.getBoolean("dia18", false)};
        final boolean[] dia19 = {settings.getBoolean("dia19", false)};
        final boolean[] dia20 = {settings.getBoolean("dia20", false)};
        final boolean[] dia21 = {settings.getBoolean("dia21", false)};
        final boolean[] dia22 = {settings.getBoolean("dia22", false)};
        final boolean[] dia23 = {settings.getBoolean("dia23", false)};
        final boolean[] dia24 = {settings.getBoolean("dia24", false)};
        final boolean[] dia25 = {settings.getBoolean("dia25", false)};
        final boolean[] dia26 = {settings.getBoolean("dia26", false)};
        final boolean[] dia27 = {settings.getBoolean("dia27", false)};
        final boolean[] dia28 = {settings.getBoolean("dia28", false)};

        // The else-if chain takes the first true flag in day order, so if dia01 is true, later
        // flags are never checked. Each branch fills the same six variables from its day class
        // even though the field names differ per class (Dia08.timeRest, Dia11.secs15,
        // Dia16.restTimeSecs). If no flag is true, nothing is assigned here.
        if (dia01[0]){
            previousTitle = Dia01.exercise2Title;
            title = Dia01.exercise3Title;
            description = Dia01.exercise3Desc;
            gifName = Dia01.exercise3Gif;
            videoName = Dia01.exercise3Video;
            restSeconds = Dia01.restSeconds;

        } else if(dia02[0]){
            previousTitle = Dia02.exercise02Title;
            title = Dia02.exercise03Title; description = Dia02.exercise03Desc;
            gifName = Dia02.exercise03Gif; videoName = Dia02.exercise03Video; restSeconds = Dia02.restSeconds;

        } else if(dia03[0]){
            previousTitle = Dia03.title02;
            title = Dia03.title03;
            description = Dia03.desc03;
            gifName = Dia03.gif03;
            videoName = Dia03.video03;
            restSeconds = Dia03.restSeconds;

        } else if(dia04[0]){
            previousTitle = Dia04.exerciseTitle02;
            title = Dia04.exerciseTitle03; description = Dia04.exerciseDesc03;
            gifName = Dia04.exerciseGif03; videoName = Dia04.exerciseVideo03; restSeconds = Dia04.restSeconds;


        } else if(dia05[0]){
            previousTitle = Dia05.title2;
            title = Dia05.title3;
            description = Dia05.desc3;
            gifName = Dia05.gif3;
            videoName = Dia05.video3;
            restSeconds = Dia05.secsRest;

        } else if(dia06[0]){
            previousTitle = Dia06.titleEx2;
            title = Dia06.titleEx3;
            description = Dia06.descEx3;
            gifName = Dia06.gifEx3;
            videoName = Dia06.videoEx3;
            restSeconds = Dia06.restSeconds;

        } else if(dia07[0]){
            previousTitle = Dia07.title02;
            title = Dia07.title03; description = Dia07.desc03;
            gifName = Dia07.gif03; videoName = Dia07.video03; restSeconds = Dia07.restSeconds;

        } else if(dia08[0]){
            previousTitle = Dia08.title02;
            title = Dia08.title03;
            description = Dia08.desc03;
            gifName = Dia08.gif03;
            videoName = Dia08.video03;
            restSeconds = Dia08.timeRest;

        } else if(dia09[0]){
            previousTitle = Dia09.title02;
            title = Dia09.title03;
            description = Dia09.desc03;
            gifName = Dia09.gif03;
            videoName = Dia09.video03;
            restSeconds = Dia09.restSeconds;

        } else if(dia10[0]){
            previousTitle = Dia10.exercise02Title;
            title = Dia10.exercise03Title; description = Dia10.exercise03Desc;
            gifName = Dia10.exercise03Gif; videoName = Dia10.exercise03Video; restSeconds = Dia10.restSeconds;

        } else if(dia11[0]){
            previousTitle = Dia11.title2;
            title = Dia11.title3;
            description = Dia11.desc3;
            gifName = Dia11.gif3Url;
            videoName = Dia11.video3Url;
            restSeconds = Dia11.secs15;

        } else if(dia12[0]){
            previousTitle = Dia12.ex2Title;
            title = Dia12.ex3Title;
            description = Dia12.ex3Desc;
            gifName = Dia12.ex3Gif;
            videoName = Dia12.ex3Video;
            restSeconds = Dia12.restSeconds;

        } else if(dia13[0]){
            previousTitle = Dia13.title02;
            title = Dia13.title03; description = Dia13.desc03;
            gifName = Dia13.gif03; videoName = Dia13.video03; restSeconds = Dia13.restSeconds;

        } else if(dia14[0]){
            previousTitle = Dia14.exerciseTitle2;
            title = Dia14.exerciseTitle3;
            description = Dia14.exerciseDesc3;
            gifName = Dia14.exerciseGif3;
            videoName = Dia14.exerciseVideo3;
            restSeconds = Dia14.restSeconds;

        } else if(dia15[0]){
            previousTitle = Dia15.exerciseTitle2; title = Dia15.exerciseTitle3; description = Dia15.exerciseDesc3;
            gifName = Dia15.exerciseGif3; videoName = Dia15.exerciseVideo3; restSeconds = Dia15.restSeconds;

        } else if(dia16[0]){
            previousTitle = Dia16.exerciseTitle2; title = Dia16.exerciseTitle3; description = Dia16.exerciseDesc3;
            gifName = Dia16.exerciseGif3; videoName = Dia16.exerciseVideo3; restSeconds = Dia16.restTimeSecs;

        } else if(dia17[0]){
            previousTitle = Dia17.exerciseTitle02; title = Dia17.exerciseTitle03; description = Dia17.exerciseDesc03;
            gifName = Dia17.gifUrl03; videoName = Dia17.videoUrl03; restSeconds = Dia17.restSeconds;

        } else if(dia18[0]){
            previousTitle = Dia18.exerciseTitle2; title = Dia18.exerciseTitle3; description = Dia18.exerciseDesc3;
            gifName = Dia18.exerciseGif3; videoName = Dia18.exerciseVideo3; restSeconds = Dia18.restSeconds;

        } else if(dia19[0]){
            previousTitle = Dia19.title02;
            title = Dia19.title03;
            description = Dia19.desc03;
            gifName = Dia19.gif03;
            videoName = Dia19.video03;
            restSeconds = Dia19.restSeconds;

        } else if(dia20[0]){
            previousTitle = Dia20.exerciseTitle2;
            title = Dia20.exerciseTitle3; description = Dia20.exerciseDesc3;
            gifName = Dia20.exerciseGif3; videoName = Dia20.exerciseVideo3; restSeconds = Dia20.restSecs;


        } else if(dia21[0]){
            previousTitle = Dia21.exercise02Title; title = Dia21.exercise03Title; description = Dia21.exercise03Desc;
            gifName = Dia21.exercise03Gif; videoName = Dia21.exercise03Video; restSeconds = Dia21.restSeconds;

        } else if(dia22[0]){
            previousTitle = Dia22.exerciseTitle02;
            title = Dia22.exerciseTitle03; description = Dia22.exerciseDesc03;
            gifName = Dia22.exerciseGifUrl03; videoName = Dia22.exerciseVideoId03; restSeconds = Dia22.restSeconds;


        } else if(dia23[0]){
            previousTitle = Dia23.exerciseTitle2; title = Dia23.exerciseTitle3; description = Dia23.exerciseDesc3;
            gifName = Dia23.exerciseGif3; videoName = Dia23.exerciseVideo3; restSeconds = Dia23.restSeconds;

        } else if(dia24[0]){
            previousTitle = Dia24.exerciseTitle02;
            title = Dia24.exerciseTitle03;
            description = Dia24.exerciseDesc03;
            gifName = Dia24.exerciseGif03;
            videoName = Dia24.exerciseVideo03;
            restSeconds = Dia24.restSeconds;

        } else if(dia25[0]){
            previousTitle = Dia25.exerciseTitle2; title = Dia25.exerciseTitle3; description = Dia25.exerciseDesc3;
            gifName = Dia25.exerciseGif3; videoName = Dia25.exerciseVideo3; restSeconds = Dia25.restSeconds;

        } else if(dia26[0]){
            previousTitle = Dia26.exerciseTitle2; title = Dia26.exerciseTitle3; description = Dia26.exerciseDesc3;
            gifName = Dia26.exerciseGif3; videoName = Dia26.exerciseVideo3; restSeconds = Dia26.restSeconds;


        } else if(dia27[0]){
            previousTitle = Dia27.titleEx02;
            title = Dia27.titleEx03; description = Dia27.descEx03;
            gifName = Dia27.gifEx03; videoName = Dia27.videoEx03; restSeconds = Dia27.restSeconds;

        } else if(dia28[0]){
            previousTitle = Dia28.ejer2; title = Dia28.ejer3; description = Dia28.desc3;
            gifName = Dia28.gif3; videoName = Dia28.video3; restSeconds = Dia28.restSeconds;

        }


        TextView title1 = (TextView) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        title1.setText(title);


        gifView = (GifImageView) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        // Glide loads gifName, taken from the chosen day class, into the GifImageView. The
        // animation is then started and stopped through gifView by the controls and lifecycle
        // methods below.
        Glide.with(this).load(gifName).into(gifView);


        ImageView image = (ImageView) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer3);
        image.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it fully in the dark red color.
        image.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int px = 100;
        // The height is set in raw pixels, not density-independent units, so the icon's size on
        // screen varies with the display density.
        image.getLayoutParams().height = px;

        // Muestro más detalles y video
        final String finalTitle1 = title;
        // The click listener captures these local copies, so the detail screen gets the values
        // chosen at view creation.
        final String finalDescription = description;
        final String finalGifName = gifName;
        final String finalVideoName = videoName;
        final LinearLayout infoLayout = (LinearLayout) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and sets paused, so the countdown cancels on
                // its next tick and stays stopped until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle1);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifName);
                intent.putExtra("video", finalVideoName);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
        textPause.setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

        // These default preferences hold the "voz" and "pito" switches, which default to true when
        // the keys are missing. Right after this, restSeconds is parsed as a decimal int, so a
        // null or non-numeric value throws before any timer exists.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Set rest time
        pauseSeconds = Integer.parseInt(restSeconds);
        progressBar = (ProgressBar) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        // Speaker
        speaker = new SpeechHelper();
        // The speech helper is initialised once here and then reused by every listener and the
        // timer's finish callback.
        speaker.init(getContext());

        // The multiply is done in int and then widened, so 15 seconds becomes 15000 ms.
        long secsRestMlSecs = pauseSeconds * 1000;

        // Find the ImageView by its ID
        ImageView imageViewPausa = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);

        // Set a click listener on the ImageView
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag; the timer itself stops when its next tick sees paused.
                // remainingMillis keeps the last ticked value for continue.
                gifView.stopAnimation();
                paused = true; // Set paused to true
                // Check the value of "voz" in SharedPreferences
                if (preferences.getBoolean("voz", true)) {
                    // Use SpeechHelper to speak text
                    String sn_pause = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    // Speaks only when the "voz" preference is on.
                    speaker.speak(sn_pause);
                }

            }
        });


        ImageView imageViewLeft = (ImageView) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        // Going back sets both flags first, so the old timer cancels and its onFinish cannot also
        // replace the fragment. It then speaks previousTitle and shows ExerciseFragment6.
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Set paused to true
                navigating = true; // Set navigating to true

                if (preferences.getBoolean("voz", true)) {
                    // Use SpeechHelper to speak text
                    speaker.speak(previousTitle);
                }
                // Replaces this fragment in the content_main container through showFragment.
                showFragment(new ExerciseFragment6());
            }
        });


        // Find the ImageView by its ID
        ImageView imageViewRight = (ImageView) rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        // Set a click listener on the ImageView
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            // Skipping ahead stops this countdown the same way and goes straight to
            // ExerciseTimerFragment2, speaking the title of the exercise about to start.
            @Override
            public void onClick(View view) {
                paused = true; // Set paused to true
                navigating = true; // Set navigating to true

                // Check the value of "voz" in SharedPreferences
                if (preferences.getBoolean("voz", true)) {
                    // Use SpeechHelper to speak text
                    speaker.speak(title);
                }
                showFragment(new ExerciseTimerFragment2());
            }
        });

        // Find the ImageView by its ID
        ImageView imageViewContinuar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);

        // Set a click listener on the ImageView
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            // Resuming clears both flags, cancels any timer still held and starts a new one from
            // remainingMillis. For example, a pause at 6000 ms of a 15 s rest resumes with 6
            // seconds left.
            @Override
            public void onClick(View view) {
                // Check the value of "voz" in SharedPreferences
                if (preferences.getBoolean("voz", true)) {
                    // Use SpeechHelper to speak text
                    String sn_continuar = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(sn_continuar);
                }

                // The GIF restarts before the flags are cleared. The new timer checks the flags
                // only when it ticks, so the order here does not affect it.
                gifView.startAnimation();
                paused = false; // Set paused to false
                navigating = false; // Set navigating to false

                // Cancelling first keeps a single countdown driving the views and the finish
                // callback.
                if (timer != null) {
                    timer.cancel();
                }
                // Unlike the first timer, this one's finish plays no alert sound and speaks
                // nothing; it only moves on to ExerciseTimerFragment2.
                timer = new TickCountdownTimer(remainingMillis, 100) { // Update every 100 milliseconds
                    @Override
                    public void onTick(long millis) {
                        // Cancelling from inside onTick means a pause takes effect at most one 100
                        // ms tick later.
                        if (paused || navigating) {
                            cancel();        // Cancel the timer when paused or switching fragments
                        } else {
                            // Calculate remaining seconds and update progress bar
                            long seconds = millis / 1000;
                            // Integer division drops the fraction, so 5999 ms shows 5.
                            timerText.setText(String.valueOf(seconds));

                            // The divisor still uses the full pauseSeconds, so a resumed countdown
                            // keeps its place on the bar. With a 15 s rest the divisor is 150, and
                            // 6000 ms shows 40.
                            int progress = (int) (millis / (pauseSeconds * 10)); // Remaining time as a percentage of the rest time
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            remainingMillis = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish reached after a pause or navigation does nothing, so the screen
                        // is not replaced twice.
                        if (paused || navigating) {
                            return;
                        }
                        // Show the exercise timer
                        showFragment(new ExerciseTimerFragment2());
                    }
                };
                // The continue timer starts at once; remainingMillis is refreshed again on each of
                // its ticks.
                timer.start(); // Start the timer

            }
        });


// Start the timer
        if (timer != null) {
            // timer is always null on a fresh view, but the check keeps a second start from
            // leaving two countdowns running.
            timer.cancel();
        }
        // The first countdown runs for the full rest length, ticking every 100 ms.
        timer = new TickCountdownTimer(secsRestMlSecs, 100) { // Update every 100 milliseconds
            @Override
            public void onTick(long millis) {
                // Same stop rule as the continue timer: either flag cancels the countdown on the
                // next tick and leaves remainingMillis at its last value.
                if (paused || navigating) {
                    cancel();        // Cancel the timer when paused or switching fragments
                } else {
                    // Calculate remaining seconds and update progress bar
                    long seconds = millis / 1000;
                    // The label shows whole seconds left, rounded down.
                    timerText.setText(String.valueOf(seconds));

                    // With pauseSeconds of 15 the divisor is 150, so 15000 ms gives 100, 7500
                    // gives 50 and values near 0 give 0. pauseSeconds must be positive because it
                    // is the divisor.
                    int progress = (int) (millis / (pauseSeconds * 10)); // Remaining time as a percentage of the rest time
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    remainingMillis = millis;
                }
            }

            @Override
            public void onFinish() {
                // If the user paused or navigated, the countdown ends silently and leaves the
                // screen as it is.
                if (paused || navigating) {
                    return;
                }
                // Pito que indica final de descanso. Comprobar si esta activado en Preferencias
                if (preferences.getBoolean("pito", true)) {
                    // The alert plays only when the "pito" preference is on, which it is by
                    // default.
                    AlertSound.playAlert(getContext());
                }

                // Frase diciendo el titulo en caso de estar activada la voz
                if (preferences.getBoolean("voz", true)) {
                    // Use SpeechHelper to speak text
                    speaker.speak(title);
                }

                // The bar is cleared because the last tick may have left a small value before the
                // finish.
                progressBar.setProgress(0);
                // Show the exercise timer

                showFragment(new ExerciseTimerFragment2());
            }
        };
        // The countdown starts as the view is built, before onCreateView returns.
        timer.start(); // Start the timer


        // The timer keeps running after this return, and its callbacks update views held in the
        // fields.
        return rootView;
    }


    /**
     * Leaving the screen pauses the countdown through the shared flag, so it stops on the next
     * tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // gifView must already be set by onCreateView, since it is used here without a null check.
        gifView.stopAnimation(); // stop the GIF animation
        // Once set, only the continue control clears this flag.
        paused = true; // Set paused to true
    }


    @Override
    public void onResume() {
        // Only the GIF restarts here; paused stays true, so the countdown waits for the continue
        // control.
        super.onResume();
        // The animation runs again even though the countdown stays stopped.
        gifView.startAnimation(); // restart the GIF animation


    }


    @Override
    public void onStop() {
        // Stopping also halts the GIF, which matters when onStop is reached without this
        // fragment's onPause having run first.
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Replaces whatever fragment is in the content_main container with the given one. The left and
     * right controls and both timers' finish callbacks move on through here.
     */
    public void showFragment(Fragment fragment) {
        // getFragmentManager returns the manager that holds this fragment, so the replacement
        // happens in the same container this fragment sits in.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
