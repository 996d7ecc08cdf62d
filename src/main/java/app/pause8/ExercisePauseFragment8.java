/*
 * Runs a timed rest between two exercises of plan 2. It finds the active day in the "EstPlan2"
 * preferences, copies that day's static exercise data into fields, shows the exercise's title and
 * gif, and starts a countdown of the day's rest length. A TickCountdownTimer ticking every 100 ms
 * updates the digits, the progress bar and remainingMillis, and when it runs out it replaces this
 * fragment with ExerciseFragment12. The paused and navigating fields are the only link between the
 * click listeners, the lifecycle callbacks and the timer: the listeners set them, and the timer
 * reads them on every tick and at the finish. Continue builds a new timer from remainingMillis.
 */
package app.pause8;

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

import app.exercise21.ExerciseFragment11;
import app.exercise21.ExerciseFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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

import com.bumptech.glide.Glide;

/**
 * Pause screen shown before an exercise of plan 2. It counts down the day's pause time, then moves
 * on to ExerciseFragment12 unless the user pauses or navigates first. The paused and navigating
 * flags stop a running countdown; each tick checks them and cancels the timer.
 */
public class ExercisePauseFragment8 extends Fragment {

    /**
     * Drawn rotated by 180 degrees and fed the percentage of the rest still left, so it shrinks as
     * the countdown runs.
     */
    private ProgressBar progressBar;
    /**
     * Set by the info, pause, back and forward buttons and by onPause, and cleared only by the
     * Continue button. A running timer cancels itself on the first tick that sees it true.
     */
    private boolean paused = false;
    /**
     * Holds the current countdown. Each place that builds a new timer cancels the previous one
     * first, so two timers never update the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Becomes true once the back or forward button is used, so neither timer callback can start
     * another fragment replacement after that.
     */
    private boolean navigating = false;
    private TextView timerText;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and Continue restarts from here. It
     * stays 0 until the first such tick.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;
    /**
     * Title of the exercise that follows the rest. It is shown on screen, sent to the detail
     * screen and spoken when moving forward.
     */
    String title;
    /**
     * Holds the day's title field numbered one lower than title, and it is spoken only when going
     * back to ExerciseFragment11.
     */
    String summary;
    String gifUrl;
    String videoUrl;
    String description;
    /**
     * Rest length in whole seconds, parsed from pauseTime. It also sets the scale of the progress
     * percentage.
     */
    private int pauseSeconds;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Static, so every instance shares the value and it stays set after this fragment is gone. It
     * must be a decimal string that parses as an int.
     */
    public static String pauseTime;

    /**
     * Builds the screen and starts the countdown at once, so the rest begins as soon as the view
     * exists. The order matters: the day data must be chosen before the views are filled and
     * pauseTime is parsed, and pauseSeconds must be set before any timer ticks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day 1 defaults to true and every other day to false, so with no stored flags day 1's
        // data is used. Only index 0 of each one-element array is ever read.
        SharedPreferences planPreferences = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        boolean[] pt1 = {planPreferences.getBoolean("dia01", true)};
        boolean[] pt2 = {planPreferences.getBoolean("dia02", false)};
        boolean[] pt3 = {planPreferences.getBoolean("dia03", false)};
        boolean[] pt4 = {planPreferences.getBoolean("dia04", false)};
        boolean[] pt5 = {planPreferences.getBoolean("dia05", false)};
        boolean[] pt6 = {planPreferences.getBoolean("dia06", false)};
        boolean[] pt7 = {planPreferences.getBoolean("dia07", false)};
        boolean[] pt8 = {planPreferences.getBoolean("dia08", false)};
        boolean[] pt9 = {planPreferences.getBoolean("dia09", false)};
        boolean[] pt10 = {planPreferences.getBoolean("dia10", false)};
        boolean[] pt11 = {planPreferences.getBoolean("dia11", false)};
        boolean[] pt12 = {planPreferences.getBoolean("dia12", false)};
        boolean[] pt13 = {planPreferences.getBoolean("dia13", false)};
        boolean[] pt14 = {planPreferences.getBoolean("dia14", false)};
        boolean[] pt15 = {planPreferences.getBoolean("dia15", false)};
        boolean[] pt16 = {planPreferences.getBoolean("dia16", false)};
        boolean[] pt17 = {planPreferences.getBoolean("dia17", false)};
        boolean[] pt18 = {planPreferences.getBoolean("dia18", false)};
        boolean[] pt19 = {planPreferences.getBoolean("dia19", false)};
        boolean[] pt20 = {planPreferences.getBoolean("dia20", false)};
        boolean[] pt21 = {planPreferences.getBoolean("dia21", false)};
        boolean[] pt22 = {planPreferences.getBoolean("dia22", false)};
        boolean[] pt23 = {planPreferences.getBoolean("dia23", false)};
        boolean[] pt24 = {planPreferences.getBoolean("dia24", false)};
        boolean[] pt25 = {planPreferences.getBoolean("dia25", false)};
        boolean[] pt26 = {planPreferences.getBoolean("dia26", false)};
        boolean[] pt27 = {planPreferences.getBoolean("dia27", false)};
        boolean[] pt28 = {planPreferences.getBoolean("dia28", false)};


        // Take the exercise data of the first day of the plan that is marked active
        if (pt1[0]) {
            // Each branch sets the same six values and differs only in which static fields of the
            // day class it reads. If no flag is true the fields keep their old values, and
            // pauseTime stays null unless an earlier instance already set the static field.
            pauseTime = Dia01.restTime;
            title = Dia01.exerciseTitle7;
            summary = Dia01.exerciseTitle6;
            description = Dia01.exerciseDesc7;
            gifUrl = Dia01.exerciseGif7;
            videoUrl = Dia01.exerciseVideo7;
        }
        else if (pt2[0]) {
            pauseTime = Dia02.restSeconds;
            title = Dia02.exerciseTitle7;
            summary = Dia02.exerciseTitle6;
            description = Dia02.exerciseDesc7;
            gifUrl = Dia02.gifUrl7;
            videoUrl = Dia02.videoUrl7;
        }
        else if (pt3[0]) {
            pauseTime = Dia03.restSeconds;
            title = Dia03.exerciseTitle7;
            summary = Dia03.exerciseTitle6;
            description = Dia03.exerciseDesc7;
            gifUrl = Dia03.exerciseGif7;
            videoUrl = Dia03.exerciseVideo7;

        }
        else if (pt4[0]) {
            pauseTime = Dia04.restSeconds;
            title = Dia04.exerciseTitle7;
            summary = Dia04.exerciseTitle6;
            description = Dia04.exerciseDesc7;
            gifUrl = Dia04.exerciseGif7;
            videoUrl = Dia04.exerciseVideo7;

        }
        else if (pt5[0]) {
            pauseTime = Dia05.restSeconds;
            title = Dia05.exerciseTitle7;
            summary = Dia05.exerciseTitle6;
            description = Dia05.exerciseDesc7;
            gifUrl = Dia05.exerciseGif7;
            videoUrl = Dia05.exerciseVideo7;

        }
        else if (pt6[0]) {
            pauseTime = Dia06.restSeconds;
            title = Dia06.titleExercise07;
            summary = Dia06.titleExercise06;
            description = Dia06.descExercise07;
            gifUrl = Dia06.gifExercise07;
            videoUrl = Dia06.videoExercise07;
        }
        else if (pt7[0]) {
            pauseTime = Dia07.restSeconds;
            title = Dia07.exercise7Title;
            summary = Dia07.exercise6Title;
            description = Dia07.exercise7Description;
            gifUrl = Dia07.exercise7Gif;
            videoUrl = Dia07.exercise7Video;
        }
        else if (pt8[0]) {
            pauseTime = Dia08.restSeconds;
            title = Dia08.title07;
            summary = Dia08.title06;
            description = Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
        }
        else if (pt9[0]) {
            pauseTime = Dia09.restSeconds;
            title = Dia09.title07;
            summary = Dia09.title06;
            description = Dia09.desc07;
            gifUrl = Dia09.gifUrl07;
            videoUrl = Dia09.videoUrl07;
        }
        else if (pt10[0]) {
            pauseTime = Dia10.restSeconds;
            title = Dia10.exerciseTitle07;
            summary = Dia10.exerciseTitle06;
            description = Dia10.exerciseDesc07;
            gifUrl = Dia10.exerciseGif07;
            videoUrl = Dia10.exerciseVideo07;
        }
        else if (pt11[0]) {
            pauseTime = Dia11.restSeconds;
            title = Dia11.exerciseTitle7;
            summary = Dia11.exerciseTitle6;
            description = Dia11.exerciseDesc7;
            gifUrl = Dia11.exerciseGif7;
            videoUrl = Dia11.exerciseVideo7;
        }
        else if (pt12[0]) {
            pauseTime = Dia12.restSeconds;
            title = Dia12.exerciseTitle7;
            summary = Dia12.exerciseTitle6;
            description = Dia12.exerciseDesc7;
            gifUrl = Dia12.exerciseGif7;
            videoUrl = Dia12.exerciseVideo7;
        }
        else if (pt13[0]) {
            pauseTime = Dia13.restSeconds;
            title = Dia13.exerciseTitle07;
            summary = Dia13.exerciseTitle06;
            description = Dia13.exerciseDesc07;
            gifUrl = Dia13.exerciseGif07;
            videoUrl = Dia13.exerciseVideo07;
        }
        else if (pt14[0]) {
            pauseTime = Dia14.restSeconds;
            title = Dia14.title7;
            summary = Dia14.title6;
            description = Dia14.desc7;
            gifUrl = Dia14.gif7;
            videoUrl = Dia14.video7;
        }
        else if (pt15[0]) {
            pauseTime = Dia15.restSeconds;
            title = Dia15.title07;
            summary = Dia15.title06;
            description = Dia15.desc07;
            gifUrl = Dia15.gifUrl07;
            videoUrl = Dia15.videoUrl07;
        }
        else if (pt16[0]) {
            pauseTime = Dia16.restSeconds;
            title = Dia16.title07;
            summary = Dia16.title06;
            description = Dia16.desc07;
            gifUrl = Dia16.gif07;
            videoUrl = Dia16.video07;
        }
        else if (pt17[0]) {
            pauseTime = Dia17.restSeconds;
            title = Dia17.titleEx07;
            summary = Dia17.titleEx06;
            description = Dia17.descEx07;
            gifUrl = Dia17.gifEx07;
            videoUrl = Dia17.videoEx07;
        }
        else if (pt18[0]) {
            pauseTime = Dia18.restSeconds;
            title = Dia18.title07;
            summary = Dia18.title06;
            description = Dia18.desc07;
            gifUrl = Dia18.gif07;
            videoUrl = Dia18.video07;
        }
        else if (pt19[0]) {
            pauseTime = Dia19.restSeconds;
            title = Dia19.exerciseTitle07;
            summary = Dia19.exerciseTitle06;
            description = Dia19.exerciseDesc07;
            gifUrl = Dia19.exerciseGif07;
            videoUrl = Dia19.exerciseVideo07;
        }
        else if (pt20[0]) {
            pauseTime = Dia20.restSeconds;
            title = Dia20.exerciseTitle7;
            summary = Dia20.exerciseTitle6;
            description = Dia20.exerciseDesc7;
            gifUrl = Dia20.gifUrl7;
            videoUrl = Dia20.videoUrl7;
        }
        else if (pt21[0]) {
            pauseTime = Dia21.restSeconds;
            title = Dia21.title7;
            summary = Dia21.title6;
            description = Dia21.desc7;
            gifUrl = Dia21.gif7;
            videoUrl = Dia21.video7;
        }
        else if (pt22[0]) {
            pauseTime = Dia22.restSeconds;
            title = Dia22.exerciseTitle07;
            summary = Dia22.exerciseTitle06;
            description = Dia22.exerciseDesc07;
            gifUrl = Dia22.exerciseGif07;
            videoUrl = Dia22.exerciseVideo07;
        }
        else if (pt23[0]) {
            pauseTime = Dia23.restSeconds;
            title = Dia23.exerciseTitle7;
            summary = Dia23.exerciseTitle6;
            description = Dia23.exerciseDesc7;
            gifUrl = Dia23.exerciseGif7;
            videoUrl = Dia23.exerciseVideo7;
        }
        else if (pt24[0]) {
            // Day 24 reads the fields numbered 15 and 13 instead of 7 and 6 for its title, summary
            // and media.
            pauseTime = Dia24.restSeconds;
            title = Dia24.exercise15Title;
            summary = Dia24.exercise13Title;
            description = Dia24.exercise15Desc;
            gifUrl = Dia24.exercise15Gif;
            videoUrl = Dia24.exercise15Video;
        }
        else if (pt25[0]) {
            pauseTime = Dia25.restSeconds;
            title = Dia25.exerciseTitle07;
            summary = Dia25.exerciseTitle06;
            description = Dia25.exerciseDesc07;
            gifUrl = Dia25.exerciseGif07;
            videoUrl = Dia25.exerciseVideo07;
        }
        else if (pt26[0]) {
            pauseTime = Dia26.restSecs;
            title = Dia26.title07;
            summary = Dia26.title06;
            description = Dia26.desc07;
            gifUrl = Dia26.gifUrl07;
            videoUrl = Dia26.videoUrl07;
        }
        else if (pt27[0]) {
            pauseTime = Dia27.timeRest;
            title = Dia27.title7;
            summary = Dia27.title6;
            description = Dia27.desc7;
            gifUrl = Dia27.gif7;
            videoUrl = Dia27.video7;
        }
        else if (pt28[0]) {
            pauseTime = Dia28.restSeconds;
            title = Dia28.exercise7Title;
            summary = Dia28.exercise6Title;
            description = Dia28.exercise7Desc;
            gifUrl = Dia28.exercise7Gif;
            videoUrl = Dia28.exercise7Video;
        }

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the image at gifUrl into gifView. The buttons and the lifecycle callbacks
        // below then start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        // The height is set in raw pixels, not dp, directly on the layout params. It takes effect
        // because the view has not been laid out yet.
        ejer7.getLayoutParams().height = 100;

        // Snapshots of the chosen exercise data for the info button's Intent. The fields are not
        // reassigned after this point, so the copies always match them.
        final String exerciseTitle = title;
        final String exerciseDesc = description;
        final String exerciseGif = gifUrl;
        final String exerciseVideo = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest. The gif stops, and the timer cancels
                // on its next tick, within about 100 ms, keeping remainingMillis for Continue.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extra keys titulo, desc, gif and video are the names the detail activity has
                // to read.
                intent.putExtra("titulo", exerciseTitle);
                intent.putExtra("desc", exerciseDesc);
                intent.putExtra("gif", exerciseGif);
                intent.putExtra("video", exerciseVideo);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if pauseTime is null or not a plain integer, and this
        // happens before any timer exists.
        pauseSeconds = Integer.parseInt(pauseTime);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress drops from 100 the filled part
        // shrinks from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        // Every spoken prompt on this screen goes through this helper, and each one is gated by
        // the "voz" preference, which defaults to on.
        speechHelper.init(getContext());

        // The product is computed in int and then widened to long. For a 30 second rest it gives
        // 30000 ms.
        final long pauseMilis = pauseSeconds * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only sets the flag. The timer notices it on the next tick, cancels itself and
                // leaves remainingMillis at the last unpaused value.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing, so a tick or finish that still arrives does
                // nothing and cannot queue a second replacement to ExerciseFragment12.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks summary, the day's exercise title numbered one lower, while returning
                    // to ExerciseFragment11.
                    speechHelper.speak(summary);
                }
                replaceFragment(new ExerciseFragment11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, the same prompt the first timer gives when
                    // it runs out.
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseFragment12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
                // Restarts the gif that the info or pause button stopped.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Resume the countdown from where it was stopped
                if (timer != null) {
                    // The cancel matters when Continue is pressed while a countdown still runs.
                    // Without it, the old timer has paused set to false and would keep ticking
                    // next to the new one.
                    timer.cancel();
                }
                // Starts from remainingMillis, the value from the last unpaused tick. If no tick
                // has run yet, the value is 0 and the countdown is empty.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            this.cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000L;
                            timerText.setText(String.valueOf(seconds));

                            // Uses pauseSeconds, the full rest rather than the part left, so the
                            // bar resumes at the level it showed when it was paused.
                            int max = pauseSeconds * 10;
                            int progress = (int) (millisUntilFinished / max);

                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment12());
                    }
                };
                timer.start();
            }
        });

                // The timer is non-null only when this instance builds its view again. The old
                // countdown is cancelled so that only one runs.
                if (timer != null) {
                    timer.cancel();
                }
                // paused and navigating are not reset before this timer starts. If onPause set
                // paused on an earlier view of this instance, the new countdown cancels on its
                // first tick until Continue is pressed.
                timer = new TickCountdownTimer(pauseMilis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Cancelling here ends the countdown. remainingMillis is not updated on
                        // this path, so it keeps the last live value for Continue.
                        if (paused || navigating) {
                            this.cancel();
                        }
                        else {
                            // Integer division truncates, so 2999 ms left shows as 2.
                            long seconds = millisUntilFinished / 1000L;
                            timerText.setText("" + seconds);

                            // Progress in percent of the whole pause
                            int max = pauseSeconds * 10;
                            // With pauseSeconds 30, max is 300, so 15000 ms left gives 50 and
                            // 30000 ms gives 100. With pauseSeconds 0, max would be 0 and this
                            // division would throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / max);

                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The flags are checked again because they can change after the last tick
                        // ran, and a paused or departing screen must not be replaced by
                        // ExerciseFragment12.
                        if (paused || navigating) {
                            return;
                        }
                        // The alert beep is on by default, and the "pito" preference turns it off.
                        if (preferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }
                        if (preferences.getBoolean("voz", true)) {
                            speechHelper.speak(title);
                        }
                        // Clears the bar so it reads empty as the next exercise appears, whatever
                        // the last tick showed.
                        progressBar.setProgress(0);
                        replaceFragment(new ExerciseFragment12());
                    }
                };
                timer.start();

        return view;
    }

    /**
     * Setting paused makes a running countdown cancel itself and makes its finish do nothing while
     * the fragment is not in the foreground, so no fragment transaction is committed then. Only
     * Continue clears paused, so the rest resumes only after the user presses Continue on
     * returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused  = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container of the parent fragment manager to the given fragment. No
     * back stack entry is added, so Back does not return to this rest screen, and commit runs the
     * change asynchronously after the current callback.
     */
    public void replaceFragment(Fragment someFragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
