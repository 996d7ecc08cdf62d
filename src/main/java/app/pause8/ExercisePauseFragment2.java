/*
 * Runs the rest period after exercise 10 of the active day in plan 2. It shows exercise 11 from
 * that day, counts down the day's rest time, and then swaps itself for the exercise timer screen.
 * onCreateView reads the day flags, copies the chosen day's texts and URLs into fields, wires the
 * buttons and starts the first countdown. The buttons and lifecycle callbacks share the isPaused
 * and isNavigating flags, which each running timer reads on every tick to cancel itself. They also
 * share remainingMillis, which lets the continue button start a new timer from where the last one
 * stopped.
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

import app.exercise21.ExerciseFragment2;
import app.exercise21.ExerciseTimerFragment;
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

/**
 * Lives in a container with id content_main, which replaceFragment swaps. The left button leads to
 * ExerciseFragment2; the right button and the end of a countdown lead to ExerciseTimerFragment.
 */
public class ExercisePauseFragment2 extends Fragment {

    /**
     * Shows the whole seconds left, rewritten on each tick of whichever timer is running.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Rest length in seconds, parsed once from restSeconds and also used as the base of the
     * progress calculation.
     */
    private int pauseSeconds;
    /**
     * Static, so the value chosen by the most recently created instance is what every instance and
     * any other reader sees. It is held as text and parsed with Integer.parseInt, so it must be a
     * decimal integer.
     */
    public static String restSeconds;
    /**
     * Set by the info, pause, left and right buttons and by onPause; only the continue button
     * clears it. While it is true, a timer cancels itself on its next tick and its onFinish does
     * nothing.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right just before they replace this fragment, so a timer that finishes
     * afterwards does not issue a second replace.
     */
    private boolean isNavigating = false;
    private GifImageView gifView;
    /**
     * Created and initialised in onCreateView; it speaks only when the voz preference is on.
     */
    private SpeechHelper speaker = null;
    /**
     * Last remaining time recorded by a tick. It starts at 0 and is the length of the timer that
     * the continue button builds.
     */
    private long remainingMillis = 0;
    /**
     * Filled by the day selection below; previousText is exercise 10's title, spoken when going
     * back.
     */
    String title, description, gifUrl, videoUrl, previousText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view itself.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // === Cargar estados de días del plan 2 ===
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan2", 0);

        // Each diaNN key in the EstPlan2 file marks whether that day is active. dia01 defaults to
        // true and the rest to false, so with no keys stored, day 1 is selected; the one-element
        // arrays only hold the values read.
        boolean[] booleans1 = {true};  booleans1[0] = sharedPreferences.getBoolean("dia01", booleans1[0]);
        boolean[] booleans2 = {false}; booleans2[0] = sharedPreferences.getBoolean("dia02", booleans2[0]);
        boolean[] booleans3 = {false}; booleans3[0] = sharedPreferences.getBoolean("dia03", booleans3[0]);
        boolean[] booleans4 = {false}; booleans4[0] = sharedPreferences.getBoolean("dia04", booleans4[0]);
        boolean[] booleans5 = {false}; booleans5[0] = sharedPreferences.getBoolean("dia05", booleans5[0]);
        boolean[] booleans6 = {false}; booleans6[0] = sharedPreferences.getBoolean("dia06", booleans6[0]);
        boolean[] booleans7 = {false}; booleans7[0] = sharedPreferences.getBoolean("dia07", booleans7[0]);
        boolean[] booleans8 = {false}; booleans8[0] = sharedPreferences.getBoolean("dia08", booleans8[0]);
        boolean[] booleans9 = {false}; booleans9[0] = sharedPreferences.getBoolean("dia09", booleans9[0]);
        boolean[] booleans10 = {false};booleans10[0]= sharedPreferences.getBoolean("dia10", booleans10[0]);
        boolean[] booleans11 = {false};booleans11[0]= sharedPreferences.getBoolean("dia11", booleans11[0]);
        boolean[] booleans12 = {false};booleans12[0]= sharedPreferences.getBoolean("dia12", booleans12[0]);
        boolean[] booleans13 = {false};booleans13[0]= sharedPreferences.getBoolean("dia13", booleans13[0]);
        boolean[] booleans14 = {false};booleans14[0]= sharedPreferences.getBoolean("dia14", booleans14[0]);
        boolean[] booleans15 = {false};booleans15[0]= sharedPreferences.getBoolean("dia15", booleans15[0]);
        boolean[] booleans16 = {false};booleans16[0]= sharedPreferences.getBoolean("dia16", booleans16[0]);
        boolean[] booleans17 = {false};booleans17[0]= sharedPreferences.getBoolean("dia17", booleans17[0]);
        boolean[] booleans18 = {false};booleans18[0]= sharedPreferences.getBoolean("dia18", booleans18[0]);
        boolean[] booleans19 = {false};booleans19[0]= sharedPreferences.getBoolean("dia19", booleans19[0]);
        boolean[] booleans20 = {false};booleans20[0]= sharedPreferences.getBoolean("dia20", booleans20[0]);
        boolean[] booleans21 = {false};booleans21[0]= sharedPreferences.getBoolean("dia21", booleans21[0]);
        boolean[] booleans22 = {false};booleans22[0]= sharedPreferences.getBoolean("dia22", booleans22[0]);
        boolean[] booleans23 = {false};booleans23[0]= sharedPreferences.getBoolean("dia23", booleans23[0]);
        boolean[] booleans24 = {false};booleans24[0]= sharedPreferences.getBoolean("dia24", booleans24[0]);
        boolean[] booleans25 = {false};booleans25[0]= sharedPreferences.getBoolean("dia25", booleans25[0]);
        boolean[] booleans26 = {false};booleans26[0]= sharedPreferences.getBoolean("dia26", booleans26[0]);
        boolean[] booleans27 = {false};booleans27[0]= sharedPreferences.getBoolean("dia27", booleans27[0]);
        boolean[] booleans28 = {false};booleans28[0]= sharedPreferences.getBoolean("dia28", booleans28[0]);


        // Selección según el día activo del Plan 2
        if (booleans1[0]){
            // The chain takes the first true flag, so if several day keys are true, the lowest day
            // wins. Each day class names its fields differently, but every branch fills the same
            // six values: exercise 10's title, then exercise 11's title, description, GIF, video
            // and the rest time.
            previousText = Dia01.exerciseTitle10; title = Dia01.exerciseTitle11; description = Dia01.exerciseDesc11;
            gifUrl = Dia01.exerciseGif11; videoUrl = Dia01.exerciseVideo11; restSeconds = Dia01.restTime;
        } else if (booleans2[0]){
            previousText = Dia02.exerciseTitle10; title = Dia02.exerciseTitle11; description = Dia02.exerciseDesc11;
            gifUrl = Dia02.gifUrl11; videoUrl = Dia02.videoUrl11; restSeconds = Dia02.restSeconds;
        } else if (booleans3[0]){
            previousText = Dia03.exerciseTitle10; title = Dia03.exerciseTitle11; description = Dia03.exerciseDesc11;
            gifUrl = Dia03.exerciseGif11; videoUrl = Dia03.exerciseVideo11; restSeconds = Dia03.restSeconds;
        } else if (booleans4[0]){
            previousText = Dia04.exerciseTitle10; title = Dia04.exerciseTitle11; description = Dia04.exerciseDesc11;
            gifUrl = Dia04.exerciseGif11; videoUrl = Dia04.exerciseVideo11; restSeconds = Dia04.restSeconds;
        } else if (booleans5[0]){
            previousText = Dia05.exerciseTitle10; title = Dia05.exerciseTitle11; description = Dia05.exerciseDesc11;
            gifUrl = Dia05.exerciseGif11; videoUrl = Dia05.exerciseVideo11; restSeconds = Dia05.restSeconds;
        } else if (booleans6[0]){
            previousText = Dia06.titleExercise10; title = Dia06.titleExercise11; description = Dia06.descExercise11;
            gifUrl = Dia06.gifExercise11; videoUrl = Dia06.videoExercise11; restSeconds = Dia06.restSeconds;
        } else if (booleans7[0]){
            previousText = Dia07.exercise10Title; title = Dia07.exercise11Title; description = Dia07.exercise11Description;
            gifUrl = Dia07.exercise11Gif; videoUrl = Dia07.exercise11Video; restSeconds = Dia07.restSeconds;
        } else if (booleans8[0]){
            previousText = Dia08.title10; title = Dia08.title11; description = Dia08.desc11;
            gifUrl = Dia08.gif11; videoUrl = Dia08.video11; restSeconds = Dia08.restSeconds;
        } else if (booleans9[0]){
            previousText = Dia09.title10; title = Dia09.title11; description = Dia09.desc11;
            gifUrl = Dia09.gifUrl11; videoUrl = Dia09.videoUrl11; restSeconds = Dia09.restSeconds;
        }
        else if (booleans10[0]){
            previousText = Dia10.exerciseTitle10; title = Dia10.exerciseTitle11; description = Dia10.exerciseDesc11;
            gifUrl = Dia10.exerciseGif11; videoUrl = Dia10.exerciseVideo11; restSeconds = Dia10.restSeconds;
        }
        else if (booleans11[0]){
            previousText = Dia11.exerciseTitle10; title = Dia11.exerciseTitle11; description = Dia11.exerciseDesc11;
            gifUrl = Dia11.exerciseGif11; videoUrl = Dia11.exerciseVideo11; restSeconds = Dia11.restSeconds;
        }
        else if (booleans12[0]){
            previousText = Dia12.exerciseTitle10; title = Dia12.exerciseTitle11; description = Dia12.exerciseDesc11;
            gifUrl = Dia12.exerciseGif11; videoUrl = Dia12.exerciseVideo11; restSeconds = Dia12.restSeconds;
        }
        else if (booleans13[0]){
            previousText = Dia13.exerciseTitle10; title = Dia13.exerciseTitle11; description = Dia13.exerciseDesc11;
            gifUrl = Dia13.exerciseGif11; videoUrl = Dia13.exerciseVideo11; restSeconds = Dia13.restSeconds;
        }
        else if (booleans14[0]){
            previousText = Dia14.title10; title = Dia14.title11; description = Dia14.desc11;
            gifUrl = Dia14.gif11; videoUrl = Dia14.video11; restSeconds = Dia14.restSeconds;
        }
        else if (booleans15[0]){
            previousText = Dia15.title10; title = Dia15.title11; description = Dia15.desc11;
            gifUrl = Dia15.gifUrl11; videoUrl = Dia15.videoUrl11; restSeconds = Dia15.restSeconds;
        }
        else if (booleans16[0]){
            previousText = Dia16.title10; title = Dia16.title11; description = Dia16.desc11;
            gifUrl = Dia16.gif11; videoUrl = Dia16.video11; restSeconds = Dia16.restSeconds;
        }
        else if (booleans17[0]){
            previousText = Dia17.titleEx10; title = Dia17.titleEx11; description = Dia17.descEx11;
            gifUrl = Dia17.gifEx11; videoUrl = Dia17.videoEx11; restSeconds = Dia17.restSeconds;
        }
        else if (booleans18[0]){
            previousText = Dia18.title10; title = Dia18.title11; description = Dia18.desc11;
            gifUrl = Dia18.gif11; videoUrl = Dia18.video11; restSeconds = Dia18.restSeconds;
        }
        else if (booleans19[0]){
            previousText = Dia19.exerciseTitle10; title = Dia19.exerciseTitle11; description = Dia19.exerciseDesc11;
            gifUrl = Dia19.exerciseGif11; videoUrl = Dia19.exerciseVideo11; restSeconds = Dia19.restSeconds;
        }
        else if (booleans20[0]){
            previousText = Dia20.exerciseTitle10; title = Dia20.exerciseTitle11; description = Dia20.exerciseDesc11;
            gifUrl = Dia20.gifUrl11; videoUrl = Dia20.videoUrl11; restSeconds = Dia20.restSeconds;
        }
        else if (booleans21[0]){
            previousText = Dia21.title10; title = Dia21.title11; description = Dia21.desc11;
            gifUrl = Dia21.gif11; videoUrl = Dia21.video11; restSeconds = Dia21.restSeconds;
        }
        else if (booleans22[0]){
            previousText = Dia22.exerciseTitle10; title = Dia22.exerciseTitle11; description = Dia22.exerciseDesc11;
            gifUrl = Dia22.exerciseGif11; videoUrl = Dia22.exerciseVideo11; restSeconds = Dia22.restSeconds;
        }
        else if (booleans23[0]){
            previousText = Dia23.exerciseTitle10; title = Dia23.exerciseTitle11; description = Dia23.exerciseDesc11;
            gifUrl = Dia23.exerciseGif11; videoUrl = Dia23.exerciseVideo11; restSeconds = Dia23.restSeconds;
        }
        else if (booleans24[0]){
            // Day 24 supplies its exercise 18 and 19 entries in the place of 10 and 11.
            previousText = Dia24.exercise18Title; title = Dia24.exercise19Title;
            description = Dia24.exercise19Desc; gifUrl = Dia24.exercise19Gif;
            videoUrl = Dia24.exercise19Video; restSeconds = Dia24.restSeconds;
        }
        else if (booleans25[0]){
            previousText = Dia25.exerciseTitle10; title = Dia25.exerciseTitle11; description = Dia25.exerciseDesc11;
            gifUrl = Dia25.exerciseGif11; videoUrl = Dia25.exerciseVideo11; restSeconds = Dia25.restSeconds;
        }
        else if (booleans26[0]){
            previousText = Dia26.title10; title = Dia26.title11; description = Dia26.desc11;
            gifUrl = Dia26.gifUrl11; videoUrl = Dia26.videoUrl11; restSeconds = Dia26.restSecs;
        }
        else if (booleans27[0]){
            previousText = Dia27.title10; title = Dia27.title11; description = Dia27.desc11;
        gifUrl = Dia27.gif11; videoUrl = Dia27.video11; restSeconds = Dia27.timeRest;
        }
        else if (booleans28[0]){
            previousText = Dia28.exercise10Title; title = Dia28.exercise11Title; description = Dia28.exercise11Desc;
            gifUrl = Dia28.exercise11Gif; videoUrl = Dia28.exercise11Video; restSeconds = Dia28.restSeconds;
        }

        // === UI ===
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL in the background into the view; playback is then driven by the
        // view's own startAnimation and stopAnimation calls below.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer11 = (ImageView) v.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the red color over only the icon's opaque pixels, so the shape stays and
        // only the color changes.
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set on the layout params before the view is first laid out.
        ejer11.getLayoutParams().height = 100;

        // Variables finales para inner anónimo
        final String finalTitle = title;
        // Snapshots of the chosen values for the info listener, which passes them on when clicked.
        final String finalDesc  = description;
        final String finalGif   = gifUrl;
        final String finalVideo = videoUrl;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Stopping the GIF and setting isPaused freezes the countdown while the detail
                // screen is open; it restarts only through the continue button.
                gifView.stopAnimation();
                isPaused = true;
                // The detail activity receives the exercise under the extra keys titulo, desc, gif
                // and video.
                Intent intentActivity = new Intent(getContext(), DetailActCls.class);
                intentActivity.putExtra("titulo", finalTitle);
                intentActivity.putExtra("desc",   finalDesc);
                intentActivity.putExtra("gif",    finalGif);
                intentActivity.putExtra("video",  finalVideo);
                startActivity(intentActivity);
            }
        });

        TextView des = (TextView) v.findViewById(R.id.textPausa);
        des.setText(R.string.preparate);

        // The voz key gates speech and the pito key gates the alert sound. Each is read at the
        // moment of use with true as default, so a change applies without rebuilding the screen.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if restSeconds is null or not a decimal integer.
        pauseSeconds = Integer.parseInt(restSeconds);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Multiplied in int, then widened to long; 30 seconds gives 30000 ms.
        long totalMillis = pauseSeconds * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Pausing only sets the flag. The running timer sees it on its next tick and
                // cancels, leaving remainingMillis at the last tick's value for continue to resume
                // from.
                gifView.stopAnimation();
                isPaused = true;
                if (preferences.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    speaker.speak(voice);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both flags are set before the replace, so a timer still running cancels on its
                // next tick and its onFinish skips its own replace.
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String nametwo = previousText;
                    speaker.speak(nametwo);
                }
                // Returns to the exercise before this rest, after speaking its title.
                replaceFragment(new ExerciseFragment2());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // title is read from the field when clicked, so this speaks the upcoming
                    // exercise.
                    String named = title;
                    speaker.speak(named);
                }
                // Skips the rest of the pause and goes straight to the exercise timer.
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ImageView cont = (ImageView) v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String contin = getResources().getString(R.string.sn_weiter);
                    speaker.speak(contin);
                }
                // Both flags are cleared before the new timer is built, since a timer running with
                // either flag set would cancel itself on its first tick.
                gifView.startAnimation();
                isPaused = false;
                isNavigating = false;

                // Example: paused with 12340 ms left, continue starts a 12340 ms timer, so the
                // display shows 12 and the bar continues from the same fraction.
                long millisLeft = remainingMillis;
                // A new timer is created on every press of continue. The previous timer is
                // cancelled first, so only the newest one keeps counting.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisLeft, 100) {
                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and leaves the bar as it is before moving on.
                        replaceFragment(new ExerciseTimerFragment());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from a new timer cancelling the previous one, each one stops itself
                        // on its next tick after a pause or navigation flag is set, so a running
                        // timer can outlive the click by up to one 100 ms tick.
                        if (isPaused || isNavigating) {
                            this.cancel();
                            return;
                        }
                        // Integer division truncates, so 2900 ms shows 2 and the last partial
                        // second shows 0.
                        int seconds = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(seconds));
                        // pauseSeconds times 10 is the total milliseconds divided by 100, so
                        // progress is the percent of the pause still left. With 30 seconds and
                        // 15000 ms remaining: 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        // Stored so that a later press of continue resumes from this point.
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();
            }
        });

        // Timer principal
        if (timer != null) {
            // On a freshly created fragment, timer is still null here. If the view is created
            // again on the same instance, this cancels the older timer, which would otherwise keep
            // running alongside the new one.
            timer.cancel();
        }
        // The first countdown starts as soon as the view is built, with no press of continue,
        // ticking every 100 ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                // The alert plays only with pito on, and the next exercise's title is spoken only
                // with voz on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String name = title;
                    speaker.speak(name);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isNavigating) {
                    this.cancel();
                    return;
                }
                int seconds = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(seconds));
                // Same percent-left calculation as in the continue timer, based on the full pause
                // length rather than the resumed length.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown through isPaused. onStart restarts only the GIF,
        // so on return the timer stays stopped until continue is pressed.
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first, after onCreateView has assigned gifView.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is hidden; isPaused has already been set by onPause,
        // which runs before onStop.
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment in place of whatever sits in content_main. The transaction is not
     * added to the back stack, so it cannot be popped back to this pause screen.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        // commit schedules the change rather than running it at once; committing after the host
        // has saved its state throws IllegalStateException.
        transaction.commit();
    }
}
