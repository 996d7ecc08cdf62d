/*
 * Shows one timed exercise step for one of 28 days. It picks the day from the first true flag in
 * the "EstPlan3" preferences, then copies that day's title, description, GIF, video and following
 * title into fields. The remaining time is shown as a progress bar and a seconds label.
 * onCreateView does all the setup and then starts a countdown whose ticks record remainingMillis;
 * the pause, info, previous and next buttons and onPause only set the paused or skipping flags,
 * and the running timer cancels itself on its next tick when it sees them. Continue builds a fresh
 * timer from remainingMillis, and a countdown that ends unflagged calls finishExercise, which
 * signals and replaces this fragment with the pause screen.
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

import com.bumptech.glide.Glide;
import app.pause11.PauseExerciseFragment;
import app.pause11.PauseFragment6;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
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

/**
 * The fragment keeps one countdown at a time in timer, and both places that create a new one
 * cancel the old one first. The lifecycle callbacks only flip the paused flag or the GIF
 * animation.
 */
public class ExerciseFragment11 extends Fragment {
    /**
     * Label showing the whole seconds left, written only by timer ticks. It is looked up late in
     * onCreateView but before the first timer starts, so onTick never finds it unset.
     */
    private TextView timerText;
    /**
     * Bar that shows the remaining share of the exercise, from about 100 at the start down to 0.
     * finishExercise sets it to 0 so the bar ends empty whatever value the last tick recorded.
     */
    private ProgressBar progressBar;
    /**
     * Static, so it is shared by every instance and outlives this one. The day selection writes it
     * and Integer.parseInt reads it, and a value left by an earlier instance is reused when no day
     * flag is true.
     */
    public static String exerciseSeconds;
    /**
     * Exercise length in seconds, parsed from exerciseSeconds. It sets the first countdown length
     * (durationSeconds * 1000 ms) and is the divisor that scales remaining milliseconds to
     * progress.
     */
    private int durationSeconds;
    /**
     * Animated view for the exercise GIF. Pause, info, onPause and onStop stop its animation, and
     * continue and onStart start it again, independent of the timer.
     */
    private GifImageView gifView;
    /**
     * Default shared preferences, read at each event for the "pito" flag that gates the alert
     * sound and the "voz" flag that gates every spoken prompt. Both default to true when unset.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreateView before the first timer starts. finishExercise and
     * every button that speaks rely on it being set by then.
     */
    private SpeechHelper speaker = null;
    /**
     * paused and skipping are checked on each tick and in onFinish. Setting either one stops the
     * current timer at its next tick rather than right away.
     */
    private boolean paused = false;
    /**
     * The countdown currently in charge, replaced after a cancel by continue and by onCreateView.
     * The pause flags make a running timer cancel itself; it is not cancelled directly at those
     * points.
     */
    private TickCountdownTimer timer;
    /**
     * Set by previous and next just before the fragment is replaced, so the old timer neither
     * updates views nor runs finishExercise afterwards. Continue clears it again.
     */
    private boolean skipping = false;
    /**
     * Last remaining time in milliseconds recorded by an unflagged tick, which is what continue
     * restarts from. The tick that cancels does not update it, so a resume starts from the last
     * value shown on screen.
     */
    private long remainingMillis = 0;
    /**
     * Per-day strings filled by the day selection in onCreateView. title and nextTitle are used in
     * spoken prompts, and title, desc, gif and video are also passed to the detail screen.
     */
    String title, desc, gif, video, nextTitle;

    /**
     * Runs only from an onFinish whose flags are both clear. It empties the bar, plays the
     * optional alert sound, speaks the optional prompt naming the next exercise, and then hands
     * the screen to PauseExerciseFragment, the same destination as the next button.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            // The pause string resource is joined directly to nextTitle, with no separator added
            // here, and the result is spoken.
            String titulo = getResources().getString(R.string.pausa);
            speaker.speak(titulo + nextTitle);
        }
        // The countdown has already ended at this point, so nothing here needs to cancel it before
        // the fragment is swapped.
        replaceContent(new PauseExerciseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, as fragments require; the
        // framework attaches the returned view.
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Day progress comes from a private preferences file separate from the default preferences
        // used for sound and speech. getActivity() is available because the fragment is attached
        // while onCreateView runs.
        SharedPreferences estadoPlan3 = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array and only index 0 is ever read. dia01 defaults to
        // true and the rest to false, so with nothing stored, day one is chosen.
        boolean[] checkbox1 = {estadoPlan3.getBoolean("dia01", true)};
        boolean[] checkbox2 = {estadoPlan3.getBoolean("dia02", false)};
        boolean[] checkbox3 = {estadoPlan3.getBoolean("dia03", false)};
        boolean[] checkbox4 = {estadoPlan3.getBoolean("dia04", false)};
        boolean[] checkbox5 = {estadoPlan3.getBoolean("dia05", false)};
        boolean[] checkbox6 = {estadoPlan3.getBoolean("dia06", false)};
        boolean[] checkbox7 = {estadoPlan3.getBoolean("dia07", false)};
        boolean[] checkbox8 = {estadoPlan3.getBoolean("dia08", false)};
        boolean[] checkbox9 = {estadoPlan3.getBoolean("dia09", false)};
        boolean[] checkbox10 = {estadoPlan3.getBoolean("dia10", false)};
        boolean[] checkbox11 = {estadoPlan3.getBoolean("dia11", false)};
        boolean[] checkbox12 = {estadoPlan3.getBoolean("dia12", false)};
        boolean[] checkbox13 = {estadoPlan3.getBoolean("dia13", false)};
        boolean[] checkbox14 = {estadoPlan3.getBoolean("dia14", false)};
        boolean[] checkbox15 = {estadoPlan3.getBoolean("dia15", false)};
        boolean[] checkbox16 = {estadoPlan3.getBoolean("dia16", false)};
        boolean[] checkbox17 = {estadoPlan3.getBoolean("dia17", false)};
        boolean[] checkbox18 = {estadoPlan3.getBoolean("dia18", false)};
        boolean[] checkbox19 = {estadoPlan3.getBoolean("dia19", false)};
        boolean[] checkbox20 = {estadoPlan3.getBoolean("dia20", false)};
        boolean[] checkbox21 = {estadoPlan3.getBoolean("dia21", false)};
        boolean[] checkbox22 = {estadoPlan3.getBoolean("dia22", false)};
        boolean[] checkbox23 = {estadoPlan3.getBoolean("dia23", false)};
        boolean[] checkbox24 = {estadoPlan3.getBoolean("dia24", false)};
        boolean[] checkbox25 = {estadoPlan3.getBoolean("dia25", false)};
        boolean[] checkbox26 = {estadoPlan3.getBoolean("dia26", false)};
        boolean[] checkbox27 = {estadoPlan3.getBoolean("dia27", false)};
        boolean[] checkbox28 = {estadoPlan3.getBoolean("dia28", false)};

        // The checks run from day one up to day twenty-eight, and the first true flag wins. If two
        // flags are true, the lower day is used. If none is true, the fields keep whatever values
        // they held before, and the static exerciseSeconds may still be null.
        if (checkbox1[0]) {
            // Example: with dia01 stored false and both dia05 and dia09 true, the checks for days
            // one to four fail and the Dia05 branch runs; dia09 is never examined.
            title = Dia01.exerciseTitle9;
            desc = Dia01.exerciseDesc9;
            gif = Dia01.exerciseGif9;
            video = Dia01.exerciseVideo9;
            nextTitle = Dia01.exerciseTitle10;
            // exerciseSeconds is loaded with that day's per-exercise seconds as a
            // string. It is parsed into durationSeconds further down.
            exerciseSeconds = Dia01.exerciseSeconds;
        } else {
            // Every branch copies the same six kinds of value from one day class, but the field
            // names differ from day to day, so each branch must be edited on its own when a day's
            // content changes.
            if (checkbox2[0]) {
                title = Dia02.title09;
                desc = Dia02.desc09;
                gif = Dia02.gif09;
                video = Dia02.video09;
                nextTitle = Dia02.title10;
                exerciseSeconds = Dia02.secsPerExercise;
            } else {
                if (checkbox3[0]) {
                    title = Dia03.exerciseTitle9;
                    desc = Dia03.exerciseDesc9;
                    gif = Dia03.exerciseGif9;
                    video = Dia03.exerciseVideo9;
                    nextTitle = Dia03.exerciseTitle10;
                    exerciseSeconds = Dia03.exerciseSeconds;
                } else {
                    if (checkbox4[0]) {
                        title = Dia04.exercise9Title;
                        desc = Dia04.exercise9Desc;
                        gif = Dia04.exercise9Gif;
                        video = Dia04.exercise9Video;
                        nextTitle = Dia04.exercise10Title;
                        exerciseSeconds = Dia04.exerciseSeconds;
                    } else {
                        if (checkbox5[0]) {
                            title = Dia05.title09;
                            desc = Dia05.desc09Text;
                            gif = Dia05.gif09Url;
                            video = Dia05.video09Url;
                            nextTitle = Dia05.title10;
                            exerciseSeconds = Dia05.exerciseSeconds;
                        } else {
                            if (checkbox6[0]) {
                                title = Dia06.exerciseTitle09;
                                desc = Dia06.exerciseDesc09;
                                gif = Dia06.exerciseGifUrl09;
                                video = Dia06.exerciseVideoUrl09;
                                nextTitle = Dia06.exerciseTitle10;
                                exerciseSeconds = Dia06.exerciseSeconds;
                            } else {
                                if (checkbox7[0]) {
                                    title = Dia07.exerciseTitle9;
                                    desc = Dia07.exerciseDesc9;
                                    gif = Dia07.exerciseGif9;
                                    video = Dia07.exerciseVideo9;
                                    nextTitle = Dia07.exerciseTitle10;
                                    exerciseSeconds = Dia07.exerciseSecs;
                                } else {
                                    if (checkbox8[0]) {
                                        title = Dia08.title9;
                                        desc = Dia08.description9;
                                        gif = Dia08.gifName9;
                                        video = Dia08.videoName9;
                                        nextTitle = Dia08.title10;
                                        exerciseSeconds = Dia08.restTimeEx;
                                    } else {
                                        if (checkbox9[0]) {
                                            title = Dia09.exercise09Title;
                                            desc = Dia09.exercise09Desc;
                                            gif = Dia09.exercise09Gif;
                                            video = Dia09.exercise09Video;
                                            nextTitle = Dia09.exercise10Title;
                                            exerciseSeconds = Dia09.exerciseSeconds;
                                        } else {
                                            if (checkbox10[0]) {
                                                title = Dia10.title9;
                                                desc = Dia10.desc9;
                                                gif = Dia10.gif9;
                                                video = Dia10.video9;
                                                nextTitle = Dia10.title10;
                                                exerciseSeconds = Dia10.exerciseSeconds;
                                            } else {
                                                if (checkbox11[0]) {
                                                    title = Dia11.title09;
                                                    desc = Dia11.desc09;
                                                    gif = Dia11.gifPath09;
                                                    video = Dia11.video09;
                                                    nextTitle = Dia11.title10;
                                                    exerciseSeconds = Dia11.exerciseSeconds;
                                                } else {
                                                    if (checkbox12[0]) {
                                                        title = Dia12.exerciseTitle9;
                                                        desc = Dia12.exerciseDesc9;
                                                        gif = Dia12.exerciseGif9;
                                                        video = Dia12.exerciseVideo9;
                                                        nextTitle = Dia12.exerciseTitle10;
                                                        exerciseSeconds = Dia12.exerciseSeconds;
                                                    } else {
                                                        if (checkbox13[0]) {
                                                            title = Dia13.ex09Title;
                                                            desc = Dia13.ex09Desc;
                                                            gif = Dia13.ex09Gif;
                                                            video = Dia13.ex09Video;
                                                            nextTitle = Dia13.ex10Title;
                                                            exerciseSeconds = Dia13.exerciseSeconds;
                                                        } else {
                                                            if (checkbox14[0]) {
                                                                title = Dia14.ex9Title;
                                                                desc = Dia14.ex9Desc;
                                                                gif = Dia14.ex9Gif;
                                                                video = Dia14.ex9Video;
                                                                nextTitle = Dia14.ex10Title;
                                                                exerciseSeconds = Dia14.exerciseSeconds;
                                                            } else {
                                                                if (checkbox15[0]) {
                                                                    title = Dia15.title9;
                                                                    desc = Dia15.desc9;
                                                                    gif = Dia15.gif9;
                                                                    video = Dia15.video9;
                                                                    nextTitle = Dia15.title10;
                                                                    exerciseSeconds = Dia15.exerciseSeconds;
                                                                } else {
                                                                    if (checkbox16[0]) {
                                                                        title = Dia16.title9;
                                                                        desc = Dia16.desc9;
                                                                        gif = Dia16.gif9;
                                                                        video = Dia16.video9;
                                                                        nextTitle = Dia16.title10;
                                                                        exerciseSeconds = Dia16.exerciseSeconds;
                                                                    } else {
                                                                        if (checkbox17[0]) {
                                                                            title = Dia17.exercise09Title;
                                                                            desc = Dia17.exercise09Desc;
                                                                            gif = Dia17.exercise09Gif;
                                                                            video = Dia17.exercise09Video;
                                                                            nextTitle = Dia17.exercise10Title;
                                                                            exerciseSeconds = Dia17.exerciseSeconds;
                                                                        } else {
                                                                            if (checkbox18[0]) {
                                                                                title = Dia18.exercise9Title;
                                                                                desc = Dia18.exercise9Desc;
                                                                                gif = Dia18.exercise9Gif;
                                                                                video = Dia18.exercise9Video;
                                                                                nextTitle = Dia18.exercise10Title;
                                                                                exerciseSeconds = Dia18.exerciseSeconds;
                                                                            } else {
                                                                                if (checkbox19[0]) {
                                                                                    title = Dia19.title9;
                                                                                    desc = Dia19.desc9;
                                                                                    gif = Dia19.gifUrl9;
                                                                                    video = Dia19.videoKey9;
                                                                                    nextTitle = Dia19.title10;
                                                                                    exerciseSeconds = Dia19.exerciseSecs;
                                                                                } else {
                                                                                    if (checkbox20[0]) {
                                                                                        title = Dia20.exerciseTitle9;
                                                                                        desc = Dia20.exerciseDesc9;
                                                                                        gif = Dia20.exerciseGif9;
                                                                                        video = Dia20.exerciseVideo9;
                                                                                        nextTitle = Dia20.exerciseTitle10;
                                                                                        exerciseSeconds = Dia20.exerciseSeconds;
                                                                                    } else {
                                                                                        if (checkbox21[0]) {
                                                                                            title = Dia21.exerciseTitle09;
                                                                                            desc = Dia21.exerciseDesc09;
                                                                                            gif = Dia21.exerciseGif09;
                                                                                            video = Dia21.exerciseVideo09;
                                                                                            nextTitle = Dia21.exerciseTitle10;
                                                                                            exerciseSeconds = Dia21.exerciseDurationSecs;
                                                                                        } else {
                                                                                            if (checkbox22[0]) {
                                                                                                title = Dia22.exercise9Title;
                                                                                                desc = Dia22.exercise9Desc;
                                                                                                gif = Dia22.exercise9Gif;
                                                                                                video = Dia22.exercise9Video;
                                                                                                nextTitle = Dia22.exercise10Title;
                                                                                                exerciseSeconds = Dia22.exerciseSeconds;
                                                                                            } else {
                                                                                                if (checkbox23[0]) {
                                                                                                    title = Dia23.exercise9Title;
                                                                                                    desc = Dia23.exercise9Description;
                                                                                                    gif = Dia23.exercise9Gif;
                                                                                                    video = Dia23.exercise9Video;
                                                                                                    nextTitle = Dia23.exercise10Title;
                                                                                                    exerciseSeconds = Dia23.exerciseSeconds;
                                                                                                } else {
                                                                                                    if (checkbox24[0]) {
                                                                                                        title = Dia24.ex9Title9;
                                                                                                        desc = Dia24.ex9Desc9;
                                                                                                        gif = Dia24.ex9Gif9;
                                                                                                        video = Dia24.ex9Video9;
                                                                                                        nextTitle = Dia24.ex10Title10;
                                                                                                        exerciseSeconds = Dia24.exSeconds1;
                                                                                                    } else {
                                                                                                        if (checkbox25[0]) {
                                                                                                            title = Dia25.exerciseTitle09;
                                                                                                            desc = Dia25.exerciseDesc09;
                                                                                                            gif = Dia25.exerciseGif09;
                                                                                                            video = Dia25.exerciseVideo09;
                                                                                                            nextTitle = Dia25.exerciseTitle10;
                                                                                                            exerciseSeconds = Dia25.workSeconds;
                                                                                                        } else {
                                                                                                            if (checkbox26[0]) {
                                                                                                                title = Dia26.exercise9Title;
                                                                                                                desc = Dia26.exercise9Desc;
                                                                                                                gif = Dia26.exercise9Gif;
                                                                                                                video = Dia26.exercise9Video;
                                                                                                                nextTitle = Dia26.exercise10Title;
                                                                                                                exerciseSeconds = Dia26.exerciseSeconds;
                                                                                                            } else {
                                                                                                                if (checkbox27[0]) {
                                                                                                                    title = Dia27.exerciseTitle9;
                                                                                                                    desc = Dia27.exerciseDesc9;
                                                                                                                    gif = Dia27.gifUrl9;
                                                                                                                    video = Dia27.videoUrl9;
                                                                                                                    nextTitle = Dia27.exerciseTitle10;
                                                                                                                    exerciseSeconds = Dia27.exerciseSeconds;
                                                                                                                } else {
                                                                                                                    if (checkbox28[0]) {
                                                                                                                        title = Dia28.exerciseTitle9;
                                                                                                                        desc = Dia28.exerciseDesc9;
                                                                                                                        gif = Dia28.exerciseGifUrl9;
                                                                                                                        video = Dia28.exerciseVideoUrl9;
                                                                                                                        nextTitle = Dia28.exerciseTitle10;
                                                                                                                        exerciseSeconds = Dia28.exerciseSeconds;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Title label filled from the chosen day. The same string is later sent to the detail
        // screen and spoken by the previous button.
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the day's gif string into the GIF view, and with(this) ties the request to
        // this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifView);

        // The icon in this slot is set in code, replacing whatever the layout declared.
        ImageView ejert = view.findViewById(R.id.ejer9);
        ejert.setImageResource(R.drawable.ic_tool_8);

        final ImageView ejer = ejert;
        // LayoutParams height is in pixels, so this is 100 px regardless of screen density. It
        // takes effect when the view is laid out, which has not happened yet at this point.
        ejer.getLayoutParams().height = 100;

        // Final copies are taken after the day selection, so the info listener sends the values
        // chosen now. The previous-button listener reads the title field directly instead.
        final String finalTitle = title;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        LinearLayout infoButton = view.findViewById(R.id.info);
        // Info stops both the GIF and the countdown before opening DetailActCls. Coming back does
        // not restart the countdown, because only continue clears paused.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The four extras carry the captured values under string keys, so the receiving
                // activity has to read them with the same keys.
                Intent i = new Intent (getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        // Assigned before the first timer starts and before any listener that reads it can fire,
        // since finishExercise and all speaking buttons use it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // exerciseSeconds must be a string of decimal digits. Integer.parseInt throws
        // NumberFormatException on null, on an empty string or on anything that is not a number,
        // and that would stop the view from being created.
        // durationSeconds must be positive. The progress maths divides by durationSeconds * 10, so
        // a zero here throws ArithmeticException on the first tick.
        durationSeconds = Integer.parseInt(exerciseSeconds);

        final ImageView continueWorkout = view.findViewById(R.id.continuar);
        // Continue clears both flags and restarts the GIF before building the new timer, so the
        // new timer's first tick passes the flag check and updates the views.
        continueWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Resuming starts a brand new timer from the last saved remainingMillis, and the
                // old timer held in timer is cancelled first. If continue is pressed before any
                // tick was ever recorded, remainingMillis is still 0.
                if (timer != null) {
                    timer.cancel();
                }
                // Example: pausing a 30 second exercise with remainingMillis at 12,300 gives a new
                // timer that counts 12,300 ms down. Its first tick shows 12 and progress 41
                // (12,300 / 300), matching where the bar stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // A resumed countdown that runs out with both flags clear goes to the
                        // pause screen the same way the first one would.
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            // millisUntilFinished / 1000 truncates, so the label shows 0
                            // throughout the last second.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths, because
                            // durationSeconds * 10 is the number of milliseconds in one hundredth
                            // of the exercise.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                // It is stored in timer before starting, so a later continue or a new view
                // creation can cancel this instance.
                timer.start();

                // The resume prompt comes from string resources and is spoken only when the "voz"
                // flag allows it.
                if (preferences.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    speaker.speak(nombre);
                }
            }
        });

        final ImageView pauseWorkout = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, speaks and sets paused. The timer stops itself at its next
        // tick, keeping remainingMillis at the last displayed value for continue.
        pauseWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.sn_pause);
                    speaker.speak(titulo);
                }
                paused = true;
            }
        });

        final ImageView prevWorkout = view.findViewById(R.id.left);
        // Previous sets both flags before leaving. The timer, still running, then cancels itself
        // at its next tick, and its onFinish returns early instead of replacing the screen a
        // second time.
        prevWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.pausa);
                    // Previous speaks the field title, the current exercise, whereas next speaks
                    // nextTitle. Its destination is PauseFragment6 rather than
                    // PauseExerciseFragment.
                    speaker.speak(titulo + title);
                }
                replaceContent(new PauseFragment6());
            }
        });

        final ImageView nextWorkout = view.findViewById(R.id.right);
        // Next matches an ended countdown, speaking nextTitle and going to PauseExerciseFragment.
        // It skips the alert sound and the bar reset, which only finishExercise performs.
        nextWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.pausa);
                    speaker.speak(titulo + nextTitle);
                }
                replaceContent(new PauseExerciseFragment());
            }
        });

        // These lookups must come before the timer start below, because onTick writes to both
        // views from its first call.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so as progress falls from 100 to 0 the fill
        // shrinks toward the end opposite the default.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // A new helper is made on each view creation and initialised with the current context
        // before anything can call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start the timer
        if (timer != null) {
            timer.cancel();
        }
        // Example: exerciseSeconds "30" gives durationSeconds 30 and a 30,000 ms countdown with a
        // 100 step. At 29,950 ms left, the label shows 29 and progress is 29,950 / 300 = 99.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // An onFinish that arrives after previous, next, info, pause or onPause set a flag
                // must not replace the screen again, so it returns.
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Only update UI if not paused and not skipping
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // The division truncates, so progress reaches 0 only once less than
                    // durationSeconds * 10 ms remain. For a 30 second exercise, that is below 300
                    // ms.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is how pause, info, previous, next and onPause
                    // actually stop the countdown.
                    cancel();
                }
            }
        };
        timer.start();
        // The timer is started inside onCreateView, so it is already running by the time the view
        // is returned and attached.
        return view;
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
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager, and is
     * called by finishExercise and the previous and next buttons. No back-stack entry is added,
     * and commit schedules the change rather than applying it at once.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
