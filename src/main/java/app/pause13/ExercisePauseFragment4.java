/*
 * Shows a timed rest screen with the data of one exercise from the plan. It reads day flags from
 * the EstPlan5 preferences and copies the title, description, GIF, video, rest length and the
 * previous entry's title from the first active day. It then counts the rest down with a timer that
 * ticks every 100 ms; each tick updates the seconds label, the progress bar and remainingMillis.
 * When the count ends, the fragment beeps and speaks according to the pito and voz switches, then
 * replaces itself with ExerciseFragment4. The pause button, the info panel, the arrows and onPause
 * never cancel the timer directly: they set interrupted or navigating, and the running timer
 * cancels itself on its next tick. The continue button clears both flags and starts a fresh timer
 * from remainingMillis.
 */
package app.pause13;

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

import app.exercise36.ExerciseFragment3;
import app.exercise36.ExerciseFragment4;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Drives one rest countdown at a time: countdown is set to each timer just before it starts, and
 * both timers read the shared flags interrupted and navigating before touching any view.
 */
public class ExercisePauseFragment4 extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Rest length in whole seconds, parsed from durationText; it fixes the first timer's length
     * (pauseSeconds * 1000 ms) and the divisor that turns remaining milliseconds into the progress
     * value.
     */
    private int pauseSeconds;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * continue button. While it is true, each tick cancels its timer and onFinish returns early,
     * so the label and bar stay at their last drawn values.
     */
    private boolean interrupted = false;
    /**
     * Most recently started timer, kept so that a later start can cancel it and only one timer
     * updates the views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by the back and next arrows together with interrupted, and cleared by the continue
     * button; a timer that sees it stops without updating views or replacing the fragment.
     */
    private boolean navigating = false;
    /**
     * Last millisUntilFinished recorded by an uncancelled tick, which the continue button resumes
     * from. It starts at 0, so pressing continue before any tick has run gives the new timer 0 ms.
     */
    private long remainingMillis = 0;
    /**
     * Static, so every instance shares it: when no day flag is true, the chain in onCreateView
     * assigns nothing and parseInt reads whatever an earlier instance stored here.
     */
    public static String durationText;
    /**
     * Filled from the chosen day. title is shown, spoken by the next arrow and at the end of the
     * count, and sent to the detail screen with description, gifUrl and videoUrl; prevText is only
     * spoken by the back arrow.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String prevText;

    /**
     * Created and initialised in onCreateView before any handler that calls speak is attached.
     */
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences, read at each event for the voz and pito switches; both count as
     * on unless stored as false.
     */
    private SharedPreferences prefs;

    /**
     * Builds the view, picks the day data, wires the buttons and starts the first countdown, then
     * returns the view. The order matters: parseInt needs durationText from the day chain, and the
     * handlers need speaker and prefs set first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        SharedPreferences prefs4;
        // Day flags come from their own preferences file, separate from the voz and pito switches.
        // dia01 defaults to true and every other day to false, so with nothing stored the day 1
        // branch is taken.
        prefs4 = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array, and only index 0 is read in the chain below.
        boolean[] dia01 = new boolean[]{prefs4.getBoolean("dia01", true)};
        boolean[] dia02 = new boolean[]{prefs4.getBoolean("dia02", false)};
        boolean[] dia03 = new boolean[]{prefs4.getBoolean("dia03", false)};
        boolean[] dia04 = new boolean[]{prefs4.getBoolean("dia04", false)};
        boolean[] dia05 = new boolean[]{prefs4.getBoolean("dia05", false)};
        boolean[] dia06 = new boolean[]{prefs4.getBoolean("dia06", false)};
        boolean[] dia07 = new boolean[]{prefs4.getBoolean("dia07", false)};
        boolean[] dia08 = new boolean[]{prefs4.getBoolean("dia08", false)};
        boolean[] dia09 = new boolean[]{prefs4.getBoolean("dia09", false)};
        boolean[] dia10 = new boolean[]{prefs4.getBoolean("dia10", false)};
        boolean[] dia11 = new boolean[]{prefs4.getBoolean("dia11", false)};
        boolean[] dia12 = new boolean[]{prefs4.getBoolean("dia12", false)};
        boolean[] dia13 = new boolean[]{prefs4.getBoolean("dia13", false)};
        boolean[] dia14 = new boolean[]{prefs4.getBoolean("dia14", false)};
        boolean[] dia15 = new boolean[]{prefs4.getBoolean("dia15", false)};
        boolean[] dia16 = new boolean[]{prefs4.getBoolean("dia16", false)};
        boolean[] dia17 = new boolean[]{prefs4.getBoolean("dia17", false)};
        boolean[] dia18 = new boolean[]{prefs4.getBoolean("dia18", false)};
        boolean[] dia19 = new boolean[]{prefs4.getBoolean("dia19", false)};
        boolean[] dia20 = new boolean[]{prefs4.getBoolean("dia20", false)};
        boolean[] dia21 = new boolean[]{prefs4.getBoolean("dia21", false)};
        boolean[] dia22 = new boolean[]{prefs4.getBoolean("dia22", false)};
        boolean[] dia23 = new boolean[]{prefs4.getBoolean("dia23", false)};
        boolean[] dia24 = new boolean[]{prefs4.getBoolean("dia24", false)};
        boolean[] dia25 = new boolean[]{prefs4.getBoolean("dia25", false)};
        boolean[] dia26 = new boolean[]{prefs4.getBoolean("dia26", false)};
        boolean[] dia27 = new boolean[]{prefs4.getBoolean("dia27", false)};
        boolean[] dia28 = new boolean[]{prefs4.getBoolean("dia28", false)};


        // The first active day of the plan supplies the exercise data shown here
        if (dia01[0]) {
            // Each branch copies the same six values, but the field names differ from one day
            // class to the next, so a change to any day must use that class's own names.
            prevText = Dia01.exerciseTitle13;
            title = Dia01.exerciseTitle14;
            description = Dia01.exerciseDesc14;
            gifUrl = Dia01.exerciseGif14;
            videoUrl = Dia01.exerciseVideo14;
            String text = Dia01.restSeconds;
            durationText = text;

        } else if (dia02[0]) {
            prevText = Dia02.title13;
            title = Dia02.title14;
            description = Dia02.desc14;
            gifUrl = Dia02.gif14;
            videoUrl = Dia02.video14;
            String text = Dia02.restSecs;
            durationText = text;
        } else if (dia03[0]) {
            prevText = Dia03.title13;
            title = Dia03.title14;
            description = Dia03.desc14;
            gifUrl = Dia03.gif14;
            videoUrl = Dia03.video14;
            String text = Dia03.restSeconds;
            durationText = text;
        } else if (dia04[0]) {
            prevText = Dia04.Exercise13Title;
            title = Dia04.Exercise14Title;
            description = Dia04.Exercise14Desc;
            gifUrl = Dia04.Exercise14Gif;
            videoUrl = Dia04.Exercise14Video;
            String text = Dia04.restSeconds;
            durationText = text;

        } else if (dia05[0]) {
            prevText = Dia05.exerciseTitle13;
            title = Dia05.exerciseTitle14;
            description = Dia05.exerciseDesc14;
            gifUrl = Dia05.exerciseGif14;
            videoUrl = Dia05.exerciseVideo14;
            String text = Dia05.restSeconds;
            durationText = text;

        } else if (dia06[0]) {
            prevText = Dia06.titleEx13;
            title = Dia06.titleEx14;
            description = Dia06.descEx14;
            gifUrl = Dia06.gifEx14;
            videoUrl = Dia06.videoEx14;
            String text = Dia06.restSeconds;
            durationText = text;

        } else if (dia07[0]) {
            prevText = Dia07.exercise13Title;
            title = Dia07.exercise14Title;
            description = Dia07.exercise14Desc;
            gifUrl = Dia07.exercise14Gif;
            videoUrl = Dia07.exercise14Video;
            String text = Dia07.restSeconds;
            durationText = text;

        } else if (dia08[0]) {
            prevText = Dia08.title13;
            title = Dia08.title14;
            description = Dia08.desc14;
            gifUrl = Dia08.gif14;
            videoUrl = Dia08.video14;
            String text = Dia08.restSeconds;
            durationText = text;

        } else if (dia09[0]) {
            prevText = Dia09.exerciseTitle13;
            title = Dia09.exerciseTitle14;
            description = Dia09.exerciseDesc14;
            gifUrl = Dia09.exerciseGif14;
            videoUrl = Dia09.exerciseVideo14;
            String text = Dia09.restSeconds;
            durationText = text;

        } else if (dia10[0]) {
            prevText = Dia10.exercise13Title;
            title = Dia10.exercise14Title;
            description = Dia10.exercise14Desc;
            gifUrl = Dia10.exercise14Gif;
            videoUrl = Dia10.exercise14Video;
            String text = Dia10.restSecs;
            durationText = text;

        } else if (dia11[0]) {
            prevText = Dia11.exercise13Title;
            title = Dia11.exercise14Title;
            description = Dia11.exercise14Desc;
            gifUrl = Dia11.exercise14Gif;
            videoUrl = Dia11.exercise14Video;
            String text = Dia11.restSecs;
            durationText = text;

        } else if (dia12[0]) {
            prevText = Dia12.exerciseTitle13;
            title = Dia12.exerciseTitle14;
            description = Dia12.exerciseDesc14;
            gifUrl = Dia12.exerciseGif14;
            videoUrl = Dia12.exerciseVideo14;
            String text = Dia12.restSecs;
            durationText = text;

        } else if (dia13[0]) {
            prevText = Dia13.exerciseTitle13;
            title = Dia13.exerciseTitle14;
            description = Dia13.exerciseDesc14;
            gifUrl = Dia13.exerciseGif14;
            videoUrl = Dia13.exerciseVideo14;
            String text = Dia13.restSeconds;
            durationText = text;

        } else if (dia14[0]) {
            prevText = Dia14.title13;
            title = Dia14.title14;
            description = Dia14.desc14;
            gifUrl = Dia14.gif14;
            videoUrl = Dia14.video14;
            String text = Dia14.secondsRest;
            durationText = text;

        } else if (dia15[0]) {
            prevText = Dia15.exerciseTitle13;
            title = Dia15.exerciseTitle14;
            description = Dia15.exerciseDesc14;
            gifUrl = Dia15.exerciseGif14;
            videoUrl = Dia15.exerciseVideo14;
            String text = Dia15.restSeconds;
            durationText = text;

        } else if (dia16[0]) {
            prevText = Dia16.title13;
            title = Dia16.title14;
            description = Dia16.desc14;
            gifUrl = Dia16.gif14;
            videoUrl = Dia16.video14;
            String text = Dia16.restSecs;
            durationText = text;

        } else if (dia17[0]) {
            prevText = Dia17.exercise13Title;
            title = Dia17.exercise14Title;
            description = Dia17.exercise14Desc;
            gifUrl = Dia17.exercise14Gif;
            videoUrl = Dia17.exercise14Video;
            String text = Dia17.restSeconds;
            durationText = text;

        } else if (dia18[0]) {
            prevText = Dia18.exerciseTitle13;
            title = Dia18.exerciseTitle14;
            description = Dia18.exerciseDesc14;
            gifUrl = Dia18.exerciseGif14;
            videoUrl = Dia18.exerciseVideo14;
            String text = Dia18.restSeconds;
            durationText = text;

        } else if (dia19[0]) {
            prevText = Dia19.exerciseTitle13;
            title = Dia19.exerciseTitle14;
            description = Dia19.exerciseDesc14;
            gifUrl = Dia19.exerciseGif14;
            videoUrl = Dia19.exerciseVideo14;
            String text = Dia19.restSeconds;
            durationText = text;

        } else if (dia20[0]) {
            prevText = Dia20.title13;
            title = Dia20.title14;
            description = Dia20.desc14;
            gifUrl = Dia20.gifUrl14;
            videoUrl = Dia20.videoUrl14;
            String text = Dia20.restSeconds;
            durationText = text;

        } else if (dia21[0]) {
            prevText = Dia21.ex13Title;
            title = Dia21.ex14Title;
            description = Dia21.ex14Description;
            gifUrl = Dia21.ex14GifUrl;
            videoUrl = Dia21.ex14VideoUrl;
            String text = Dia21.restSeconds;
            durationText = text;

        } else if (dia22[0]) {
            prevText = Dia22.title13;
            title = Dia22.title14;
            description = Dia22.desc14;
            gifUrl = Dia22.gif14;
            videoUrl = Dia22.video14;
            String text = Dia22.restSeconds;
            durationText = text;

        } else if (dia23[0]) {
            prevText = Dia23.exerciseTitle13;
            title = Dia23.exerciseTitle14;
            description = Dia23.exerciseDesc14;
            gifUrl = Dia23.gifUrl14;
            videoUrl = Dia23.videoUrl14;
            String text = Dia23.restSecs;
            durationText = text;

        } else if (dia24[0]) {
            prevText = Dia24.exercise13Title;
            title = Dia24.exercise14Title;
            description = Dia24.exercise14Desc;
            gifUrl = Dia24.exercise14Gif;
            videoUrl = Dia24.exercise14Video;
            String text = Dia24.secondsRest;
            durationText = text;

        } else if (dia25[0]) {
            prevText = Dia25.exerciseTitle13;
            title = Dia25.exerciseTitle14;
            description = Dia25.exerciseDesc14;
            gifUrl = Dia25.exerciseGif14;
            videoUrl = Dia25.exerciseVideo14;
            String text = Dia25.restSeconds;
            durationText = text;

        } else if (dia26[0]) {
            prevText = Dia26.exerciseTitle13;
            title = Dia26.exerciseTitle14;
            description = Dia26.exerciseDesc14;
            gifUrl = Dia26.exerciseGif14;
            videoUrl = Dia26.exerciseVideo14;
            String text = Dia26.restSeconds;
            durationText = text;

        } else if (dia27[0]) {
            prevText = Dia27.exerciseTitle13;
            title = Dia27.exerciseTitle14;
            description = Dia27.exerciseDesc14;
            gifUrl = Dia27.exerciseGif14;
            videoUrl = Dia27.exerciseVideo14;
            String text = Dia27.restSeconds;
            durationText = text;

        } else if (dia28[0]) {
            prevText = Dia28.exerciseTitle13;
            title = Dia28.exerciseTitle14;
            description = Dia28.exerciseDesc14;
            gifUrl = Dia28.exerciseGif14;
            videoUrl = Dia28.exerciseVideo14;
            String text = Dia28.restSeconds;
            durationText = text;

        }

        TextView tx_titulo = v.findViewById(R.id.titulo);
        tx_titulo.setText(title);

        // Final copies taken after the day chain, so the info click handler sends the values
        // chosen here.
        final String titleCopy = title;
        final String libreCopy = description;
        final String gifCopy = gifUrl;
        final String videoCopy = videoUrl;

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF at gifUrl into gifView asynchronously; the lifecycle methods below
        // only start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer14 = v.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params before the view is first laid
        // out, so the first layout already uses it.
        ejer14.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets interrupted, so the count halts
                // at its next tick. It stays halted after returning until continue is pressed,
                // because onStart restarts the GIF but not the timer.
                gifView.stopAnimation();
                interrupted = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleCopy);
                intent.putExtra("desc", libreCopy);
                intent.putExtra("gif", gifCopy);
                intent.putExtra("video", videoCopy);
                startActivity(intent);
            }
        });

        TextView prepare = v.findViewById(R.id.textPausa);
        prepare.setText(R.string.preparate);

        // Read once here; every handler below captures it and checks the switches again at each
        // event.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A plain integer string is needed: "30" gives 30, while a value such as "30s" or null
        // throws NumberFormatException before any timer exists.
        pauseSeconds = Integer.parseInt(durationText);

        // This local shadows the field, but both hold the same bar; the timers below use the local
        // captured from here.
        ProgressBar progressBar = v.findViewById(R.id.progressBar);
        this.progressBar = progressBar;
        // Mirrored so that the fill shrinks toward the other end as the progress value falls
        // during the count.
        progressBar.setRotation(180);
        TextView timerText = v.findViewById(R.id.timer);
        this.timerText = timerText;

        // Initialised before any click handler can reach speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full rest in ms, the length of the first timer; for example, 30 s gives 30000.
        final long totalMillis = pauseSeconds * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pause only stops the GIF and sets interrupted. The running timer cancels itself
                // on its next tick, up to one 100 ms interval later, and remainingMillis keeps the
                // last recorded value for continue.
                gifView.stopAnimation();
                interrupted = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView prev = v.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the replacement is scheduled, so the old timer neither
                // updates views nor replaces the fragment a second time. This arrow speaks
                // prevText, not the title shown here.
                interrupted = true;
                navigating = true;
                String text;

                if (prefs.getBoolean("voz", true)) {
                    text = prevText;
                    speaker.speak(text);
                }
                replaceFragment(new ExerciseFragment3());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the same fragment that the finished countdown opens, without waiting out
                // the rest and without the alert sound.
                interrupted = true;
                navigating = true;
                String text;

                if (prefs.getBoolean("voz", true)) {
                    text = title;
                    speaker.speak(text);
                }
                replaceFragment(new ExerciseFragment4());
            }
        });

        ImageView advance = v.findViewById(R.id.continuar);
        advance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue also works while a count is still running: it cancels that timer and
                // starts a new one from the last recorded remainingMillis, so pressing it
                // mid-count restarts within one tick of the current value.
                String text;

                if (prefs.getBoolean("voz", true)) {
                    text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();
                // Both flags are cleared before the new timer is created, so its first tick is not
                // cancelled.
                interrupted = false;
                navigating = false;

                // Resume the countdown from where it was stopped
                final long remaining = remainingMillis;
                // A new timer is built on each resume, and the earlier one is cancelled
                // first. Ticks arrive every 100 ms.
                final TickCountdownTimer timer = new TickCountdownTimer(remaining, 100) {
                    // Unlike the first timer, a resumed timer plays no alert, speaks nothing and
                    // leaves the bar at its last value when it finishes; it only replaces the
                    // fragment.
                    public void onFinish() {
                        if (interrupted || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment4());
                    }

                    public void onTick(long millisUntilFinished) {
                        if (interrupted || navigating) {
                            cancel();
                        } else {
                            ExercisePauseFragment4.this.timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor uses the full pauseSeconds, so a resumed bar still
                            // measures against the whole rest: with 12000 ms left of a 30 s rest,
                            // 12000 / 300 = 40.
                            final int articulos = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(articulos);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Cancelling the previous timer keeps two timers from writing remainingMillis and
                // the views at once.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Covers the whole rest and starts as soon as the view is built, before any button is
        // pressed.
        final TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {
            public void onFinish() {
                if (interrupted || navigating) {
                    return;
                }
                // The alert and the speech each follow their own switch, both on by default; the
                // bar is then set to 0 explicitly instead of relying on the value from the last
                // tick.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment4());
            }

            public void onTick(long millisUntilFinished) {
                if (interrupted || navigating) {
                    cancel();
                } else {
                    // Integer division truncates, so 15999 ms left shows 15.
                    ExercisePauseFragment4.this.timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress in percent of the full pause
                    final int articulos = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(articulos);
                    // Recorded on every uncancelled tick, so continue can resume from this point.
                    remainingMillis = millisUntilFinished;

                }
            }
        };

        // countdown is null on a fresh instance. It is non-null here only if onCreateView runs
        // again on the same instance, and then the old timer is cancelled before the new one takes
        // over.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return v;
    }

    /**
     * Leaving the screen sets interrupted, so the timer stops on its next tick. After returning,
     * only the continue button restarts the count.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        interrupted = true;
    }

    /**
     * Restarts only the GIF; the countdown stays halted until continue clears interrupted.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF whenever the fragment is no longer visible, whether or not the count is
     * running.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fills content_main in the parent fragment manager for the given fragment.
     * commit schedules the transaction to run later on the main thread rather than at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
