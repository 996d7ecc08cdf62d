/*
 * Runs one timed exercise screen. onCreateView picks the exercise content from the first day flag
 * set in the "EstPlan3" preferences, shows its title and animated GIF, and starts a countdown that
 * updates a text label and a progress bar every 100 ms. The fields paused and isSkipping are
 * shared by the click handlers, the lifecycle callbacks and every timer. A timer is never stopped
 * from outside; it cancels itself on its next tick once either flag is set. remainingTimeMillis is
 * written on each tick, so the continue button can build a new timer from where the old one
 * stopped. When the countdown ends, or an arrow is pressed, the fragment replaces itself with a
 * pause fragment.
 */
package app.exercise27;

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

import app.pause11.ExercisePauseFragment6;
import app.pause11.PauseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

import com.bumptech.glide.Glide;

/**
 * Keeps at most one countdown reachable through timer: each place that builds a new one first
 * cancels the old reference before replacing it.
 */
public class ExerciseFragment9 extends Fragment {
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Total exercise length in seconds, parsed from duration. It is also the base of the progress
     * percentage, so it must be positive.
     */
    private int durationSeconds;
    /**
     * Seconds for the chosen exercise as text, written by onCreateView from the selected day
     * class; being static, it is shared by all instances of this fragment.
     */
    public static String duration;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; cleared only by the continue
     * button. While it is true, a running timer cancels itself and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right arrows before they replace this fragment. It keeps a timer that is
     * still ticking from reaching onTimerFinished and navigating a second time. Cleared by
     * continue.
     */
    private boolean isSkipping = false;
    /**
     * Milliseconds left as of the latest tick; the continue button uses it as the length of the
     * resumed countdown. It stays 0 until the first tick records a value.
     */
    private long remainingTimeMillis = 0L;

    /**
     * Content of the selected exercise. title is shown on screen and spoken by the left arrow,
     * while title8 is only spoken in the announcements that come before ExercisePauseFragment6.
     */
    String title, desc, gif, video, title8;
    /**
     * Default app preferences, read for the "pito" alert and "voz" speech switches, both of which
     * default to true when unset. Assigned in onCreateView before any timer starts, because
     * onFinish leads to onTimerFinished, which reads it.
     */
    private SharedPreferences settings;

    /**
     * End-of-countdown path, reached only from a timer's onFinish when neither paused nor
     * isSkipping is set. It empties the bar, may play the alert and speak the pausa string
     * followed by title8, then swaps in ExercisePauseFragment6, the same target the right arrow
     * uses.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        boolean speakerOn = settings.getBoolean("pito", true);
        if (speakerOn) AlertSound.playAlert(getContext());

        boolean voiceControl = settings.getBoolean("voz", true);
        if (voiceControl) {
            String pause = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(pause + title8);
        }
        showFragment(new ExercisePauseFragment6());
    }


    /**
     * Builds the view, selects the exercise, wires the buttons and starts the first countdown.
     * Order matters: settings is assigned before the timer is created, and progressBar, timerText
     * and voiceSpeaker are assigned before timer.start, because onTick and onFinish use them. The
     * click listeners use fields assigned later in this method, which works because clicks can
     * only arrive after the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        
        // The plan's day flags live in their own private preference file, separate from the
        // default preferences later read into settings.
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        
        // Day 1 defaults to true and every other day to false, so with no stored flags the Dia01
        // content is used. At least one flag must be true for duration to be set before it is
        // parsed below.
        final boolean[] Plan3Dia01 = {preferences.getBoolean("dia01", true)};
        final boolean[] Plan3Dia02 = {preferences.getBoolean("dia02", false)};
        final boolean[] Plan3Dia03 = {preferences.getBoolean("dia03", false)};
        final boolean[] Plan3Dia04 = {preferences.getBoolean("dia04", false)};
        final boolean[] Plan3Dia05 = {preferences.getBoolean("dia05", false)};
        final boolean[] Plan3Dia06 = {preferences.getBoolean("dia06", false)};
        final boolean[] Plan3Dia07 = {preferences.getBoolean("dia07", false)};
        final boolean[] Plan3Dia08 = {preferences.getBoolean("dia08", false)};
        final boolean[] Plan3Dia09 = {preferences.getBoolean("dia09", false)};
        final boolean[] Plan3Dia10 = {preferences.getBoolean("dia10", false)};
        final boolean[] Plan3Dia11 = {preferences.getBoolean("dia11", false)};
        final boolean[] Plan3Dia12 = {preferences.getBoolean("dia12", false)};
        final boolean[] Plan3Dia13 = {preferences.getBoolean("dia13", false)};
        final boolean[] Plan3Dia14 = {preferences.getBoolean("dia14", false)};
        final boolean[] Plan3Dia15 = {preferences.getBoolean("dia15", false)};
        final boolean[] Plan3Dia16 = {preferences.getBoolean("dia16", false)};
        final boolean[] Plan3Dia17 = {preferences.getBoolean("dia17", false)};
        final boolean[] Plan3Dia18 = {preferences.getBoolean("dia18", false)};
        final boolean[] Plan3Dia19 = {preferences.getBoolean("dia19", false)};
        final boolean[] Plan3Dia20 = {preferences.getBoolean("dia20", false)};
        final boolean[] Plan3Dia21 = {preferences.getBoolean("dia21", false)};
        final boolean[] Plan3Dia22 = {preferences.getBoolean("dia22", false)};
        final boolean[] Plan3Dia23 = {preferences.getBoolean("dia23", false)};
        final boolean[] Plan3Dia24 = {preferences.getBoolean("dia24", false)};
        final boolean[] Plan3Dia25 = {preferences.getBoolean("dia25", false)};
        final boolean[] Plan3Dia26 = {preferences.getBoolean("dia26", false)};
        final boolean[] Plan3Dia27 = {preferences.getBoolean("dia27", false)};
        final boolean[] Plan3Dia28 = {preferences.getBoolean("dia28", false)};
        

        // Toma los datos del ejercicio del primer día activo del plan
        if (Plan3Dia01[0]) {
            // Days are checked in ascending order and the chain stops at the first true flag. If
            // dia03 and dia05 are both true, for example, Dia03 supplies the content. Each day
            // class supplies the same five strings plus a seconds string, under its own field
            // names.
            title = Dia01.exerciseTitle7;
            desc = Dia01.exerciseDesc7;
            gif = Dia01.exerciseGif7;
            video = Dia01.exerciseVideo7;
            title8 = Dia01.exerciseTitle8;
            duration = Dia01.exerciseSeconds;

        } else if (Plan3Dia02[0]) {
            title = Dia02.title07;
            desc = Dia02.desc07;
            gif = Dia02.gif07;
            video = Dia02.video07;
            title8 = Dia02.title08;
            duration = Dia02.secsPerExercise;

        } else if (Plan3Dia03[0]) {
            title = Dia03.exerciseTitle7;
            desc = Dia03.exerciseDesc7;
            gif = Dia03.exerciseGif7;
            video = Dia03.exerciseVideo7;
            title8 = Dia03.exerciseTitle8;
            duration = Dia03.exerciseSeconds;

        } else if (Plan3Dia04[0]) {
            title = Dia04.exercise7Title;
            desc = Dia04.exercise7Desc;
            gif = Dia04.exercise7Gif;
            video = Dia04.exercise7Video;
            title8 = Dia04.exercise8Title;
            duration = Dia04.exerciseSeconds;

        } else if (Plan3Dia05[0]) {
            title = Dia05.title07;
            desc = Dia05.desc07Text;
            gif = Dia05.gif07Url;
            video = Dia05.video07Url;
            title8 = Dia05.title08;
            duration = Dia05.exerciseSeconds;

        } else if (Plan3Dia06[0]) {
            title = Dia06.exerciseTitle07;
            desc = Dia06.exerciseDesc07;
            gif = Dia06.exerciseGifUrl07;
            video = Dia06.exerciseVideoUrl07;
            title8 = Dia06.exerciseTitle08;
            duration = Dia06.exerciseSeconds;

        } else if (Plan3Dia07[0]) {
            title = Dia07.exerciseTitle7;
            desc = Dia07.exerciseDesc7;
            gif = Dia07.exerciseGif7;
            video = Dia07.exerciseVideo7;
            title8 = Dia07.exerciseTitle8;
            duration = Dia07.exerciseSecs;

        } else if (Plan3Dia08[0]) {
            title = Dia08.title7;
            desc = Dia08.description7;
            gif = Dia08.gifName7;
            video = Dia08.videoName7;
            title8 = Dia08.title8;
            duration = Dia08.restTimeEx;

        } else if (Plan3Dia09[0]) {
            title = Dia09.exercise07Title;
            desc = Dia09.exercise07Desc;
            gif = Dia09.exercise07Gif;
            video = Dia09.exercise07Video;
            title8 = Dia09.exercise08Title;
            duration = Dia09.exerciseSeconds;

        } else if (Plan3Dia10[0]) {
            title = Dia10.title7;
            desc = Dia10.desc7;
            gif = Dia10.gif7;
            video = Dia10.video7;
            title8 = Dia10.title8;
            duration = Dia10.exerciseSeconds;

        } else if (Plan3Dia11[0]) {
            title = Dia11.title07;
            desc = Dia11.desc07;
            gif = Dia11.gifPath07;
            video = Dia11.video07;
            title8 = Dia11.title08;
            duration = Dia11.exerciseSeconds;

        } else if (Plan3Dia12[0]) {
            title = Dia12.exerciseTitle7;
            desc = Dia12.exerciseDesc7;
            gif = Dia12.exerciseGif7;
            video = Dia12.exerciseVideo7;
            title8 = Dia12.exerciseTitle8;
            duration = Dia12.exerciseSeconds;

        } else if (Plan3Dia13[0]) {
            title = Dia13.ex07Title;
            desc = Dia13.ex07Desc;
            gif = Dia13.ex07Gif;
            video = Dia13.ex07Video;
            title8 = Dia13.ex08Title;
            duration = Dia13.exerciseSeconds;

        } else if (Plan3Dia14[0]) {
            title = Dia14.ex7Title;
            desc = Dia14.ex7Desc;
            gif = Dia14.ex7Gif;
            video = Dia14.ex7Video;
            title8 = Dia14.ex8Title;
            duration = Dia14.exerciseSeconds;

        } else if (Plan3Dia15[0]) {
            title = Dia15.title7;
            desc = Dia15.desc7;
            gif = Dia15.gif7;
            video = Dia15.video7;
            title8 = Dia15.title8;
            duration = Dia15.exerciseSeconds;

        } else if (Plan3Dia16[0]) {
            title = Dia16.title7;
            desc = Dia16.desc7;
            gif = Dia16.gif7;
            video = Dia16.video7;
            title8 = Dia16.title8;
            duration = Dia16.exerciseSeconds;

        } else if (Plan3Dia17[0]) {
            title = Dia17.exercise07Title;
            desc = Dia17.exercise07Desc;
            gif = Dia17.exercise07Gif;
            video = Dia17.exercise07Video;
            title8 = Dia17.exercise08Title;
            duration = Dia17.exerciseSeconds;

        } else if (Plan3Dia18[0]) {
            title = Dia18.exercise7Title;
            desc = Dia18.exercise7Desc;
            gif = Dia18.exercise7Gif;
            video = Dia18.exercise7Video;
            title8 = Dia18.exercise8Title;
            duration = Dia18.exerciseSeconds;

        } else if (Plan3Dia19[0]) {
            title = Dia19.title7;
            desc = Dia19.desc7;
            gif = Dia19.gifUrl7;
            video = Dia19.videoKey7;
            title8 = Dia19.title8;
            duration = Dia19.exerciseSecs;

        } else if (Plan3Dia20[0]) {
            title = Dia20.exerciseTitle7;
            desc = Dia20.exerciseDesc7;
            gif = Dia20.exerciseGif7;
            video = Dia20.exerciseVideo7;
            title8 = Dia20.exerciseTitle8;
            duration = Dia20.exerciseSeconds;

        } else if (Plan3Dia21[0]) {
            title = Dia21.exerciseTitle07;
            desc = Dia21.exerciseDesc07;
            gif = Dia21.exerciseGif07;
            video = Dia21.exerciseVideo07;
            title8 = Dia21.exerciseTitle08;
            duration = Dia21.exerciseDurationSecs;

        } else if (Plan3Dia22[0]) {
            title = Dia22.exercise7Title;
            desc = Dia22.exercise7Desc;
            gif = Dia22.exercise7Gif;
            video = Dia22.exercise7Video;
            title8 = Dia22.exercise8Title;
            duration = Dia22.exerciseSeconds;

        } else if (Plan3Dia23[0]) {
            title = Dia23.exercise7Title;
            desc = Dia23.exercise7Description;
            gif = Dia23.exercise7Gif;
            video = Dia23.exercise7Video;
            title8 = Dia23.exercise8Title;
            duration = Dia23.exerciseSeconds;

        } else if (Plan3Dia24[0]) {
            title = Dia24.ex7Title7;
            desc = Dia24.ex7Desc7;
            gif = Dia24.ex7Gif7;
            video = Dia24.ex7Video7;
            title8 = Dia24.ex8Title8;
            duration = Dia24.exSeconds1;

        } else if (Plan3Dia25[0]) {
            title = Dia25.exerciseTitle07;
            desc = Dia25.exerciseDesc07;
            gif = Dia25.exerciseGif07;
            video = Dia25.exerciseVideo07;
            title8 = Dia25.exerciseTitle08;
            duration = Dia25.workSeconds;

        } else if (Plan3Dia26[0]) {
            title = Dia26.exercise7Title;
            desc = Dia26.exercise7Desc;
            gif = Dia26.exercise7Gif;
            video = Dia26.exercise7Video;
            title8 = Dia26.exercise8Title;
            duration = Dia26.exerciseSeconds;

        } else if (Plan3Dia27[0]) {
            title = Dia27.exerciseTitle7;
            desc = Dia27.exerciseDesc7;
            gif = Dia27.gifUrl7;
            video = Dia27.videoUrl7;
            title8 = Dia27.exerciseTitle8;
            duration = Dia27.exerciseSeconds;

        } else if (Plan3Dia28[0]) {
            title = Dia28.exerciseTitle7;
            desc = Dia28.exerciseDesc7;
            gif = Dia28.exerciseGifUrl7;
            video = Dia28.exerciseVideoUrl7;
            title8 = Dia28.exerciseTitle8;
            duration = Dia28.exerciseSeconds;

        }

        TextView tituloplace = view.findViewById(R.id.titulo);
        tituloplace.setText(title);

        // Cargar el GIF en el ImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value asynchronously into the GifImageView; the start and stop
        // animation calls elsewhere act on this same view.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies of the values selected above, which the info listener sends as intent extras.
        final String finalTitle = title;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // The height is a raw pixel value, not scaled for density, so its size on screen varies
        // between devices.
        ejer7.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets paused, so the countdown cancels itself
        // on its next tick. It stays stopped after returning until continue is pressed, since
        // onStart only restarts the GIF.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                Intent i;
                i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });


        settings = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration must be a decimal integer string such as "30". That gives durationSeconds 30
        // and, below, a first countdown of 30,000 ms.
        durationSeconds = Integer.parseInt(duration);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared first so the new timer's ticks are not cancelled at once.
                // Any old timer is then cancelled explicitly in case it is still running, for
                // example when continue is pressed without a prior pause.
                gifImageView.startAnimation();
                paused = false;
                isSkipping = false;
                // The resumed countdown lasts only what was left at the last tick, such as 12,400
                // ms. durationSeconds keeps the full length, so the bar keeps its scale and
                // resumes at about 41 for a 30 second exercise.
                long countdownDuration = remainingTimeMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(countdownDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip never stop a timer from outside. It cancels itself on its
                        // next tick once paused or isSkipping is set, so a pause takes hold within
                        // one 100 ms tick. Cancelling here also keeps onFinish from firing after a
                        // skip.
                        if (paused || isSkipping) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 12,950 ms remaining displays 12.
                        int seconds = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(seconds));

                        // This yields the percentage remaining: millis / (seconds * 10) equals
                        // millis * 100 / (seconds * 1000). With 30 seconds, 15,000 ms gives 15000
                        // / 300 = 50, and the start gives 30000 / 300 = 100.
                        int percentComplete = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(percentComplete);
                        // Recorded after the cancel check, so a tick after a pause or skip leaves
                        // the last value untouched, and continue resumes from it.
                        remainingTimeMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Without this check, a timer that reaches its end between a pause or skip
                        // and its next tick would run onTimerFinished and navigate.
                        if (paused || isSkipping) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // Spoken after the new timer starts, using the sn_weiter string; voiceSpeaker
                // already exists, because onCreateView creates it before any click can arrive.
                boolean voiceControl = settings.getBoolean("voz", true);
                if (voiceControl) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(weiter );
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only stops the GIF, speaks sn_pause when voice is on and raises paused. The timer halts
        // at its next tick, and remainingTimeMillis holds the point where it stopped.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voiceControl = settings.getBoolean("voz", true);
                if (voiceControl) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pause );
                }
                paused = true;
            }
        });

        ImageView Left = view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer cancels itself and
                // never calls onTimerFinished after this fragment has been replaced.
                paused = true;
                isSkipping = true;
                boolean voiceControl = settings.getBoolean("voz", true);
                if (voiceControl) {
                    String pause = getResources().getString(R.string.pausa);
                    // Unlike the right arrow and the end of the countdown, this announces title
                    // rather than title8 and goes to PauseFragment5 instead of
                    // ExercisePauseFragment6.
                    String titulo = title;
                    voiceSpeaker.speak(pause + titulo );
                }
                showFragment(new PauseFragment5());
            }
        });

        ImageView Right = view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same outcome as the countdown finishing, triggered by hand. The flags stop the
                // timer from also reaching onTimerFinished and replacing the fragment a second
                // time.
                paused = true;
                isSkipping = true;
                boolean voiceControl = settings.getBoolean("voz", true);
                if (voiceControl) {
                    String pause = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(pause + title8 );
                }
                showFragment(new ExercisePauseFragment6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the fill drains from the opposite end as the value falls from 100 toward 0.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        // Created and initialised after the listeners are registered but before the timer starts;
        // every speak call in this class goes through this one instance.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Seconds times 1000 gives the first countdown length, so 30 gives 30,000 ms; the product
        // is computed as an int and then widened to long.
        long countdownDuration = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown uses the same logic as the one built by continue: 100 ms ticks
        // update the label, the bar and remainingTimeMillis until paused or isSkipping is set.
        timer = new TickCountdownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Self-cancel on the next tick after pause or skip. This is where pause and skip
                // stop this first timer, and it keeps onTimerFinished from running after a skip.
                if (paused || isSkipping) {
                    cancel();
                    return;
                }
                int seconds = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(seconds));
                int percentComplete = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(percentComplete);
                remainingTimeMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (paused || isSkipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        // Started last, once every view and helper used by onTick and onFinish has been assigned.
        timer.start();
        return view;
    }

    /**
     * Leaving the screen, for instance for DetailActCls, stops the GIF and sets paused. The timer
     * then cancels itself on its next tick and stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausa el GIF
        paused = true;
    }

    /**
     * Restarts only the GIF. paused is left as it was, so a countdown stopped by onPause does not
     * resume here.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Reanuda el GIF
    }

    /**
     * Stops the GIF when the fragment is no longer visible and leaves the timer flags untouched.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene el GIF
    }

    /**
     * Swaps the given fragment into R.id.content_main of the parent manager, replacing this one.
     * commit schedules the transaction rather than running it at once, so the caller's code after
     * this call still runs.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
