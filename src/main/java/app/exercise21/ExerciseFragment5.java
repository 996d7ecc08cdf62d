/*
 * Shows one timed exercise of a 28-day plan. It reads which day is active from the "EstPlan2"
 * preferences, copies that day's static exercise data into fields, and shows the title and an
 * animated GIF. It also runs a countdown that drives a seconds label and a progress bar. A
 * countdown starts at the end of onCreateView, and pausing, opening the info screen or the
 * fragment pausing sets isPaused, which makes the running timer cancel itself on its next tick.
 * The continue button builds a fresh timer from millisRestantes, while the end of a countdown or a
 * tap on left or right swaps in a pause fragment through showFragment. Spoken text and a beep on
 * those events depend on the "voz" and "pito" preferences.
 */
package app.exercise21;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import app.pause8.ExercisePauseFragment4;
import app.pause8.PauseFragment;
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

/**
 * Owns one countdown at a time through the countdown field, and coordinates it with the click
 * handlers only through the isPaused, isChangingFragment and millisRestantes fields.
 */
public class ExerciseFragment5 extends Fragment {

    // ==========================
    // VARIABLES
    // ==========================
    private GifImageView gifView;
    /**
     * Assigned near the end of onCreateView and written from every tick, so it must be set before
     * any timer starts.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left; written from each tick.
     */
    private TextView timerText;
    /**
     * Length of the exercise in seconds, parsed from duracion1; it is both the start of the first
     * countdown and part of the progress divisor, so it must be positive.
     */
    private int duracion;

    /**
     * Set from the active day's class in onCreateView and read later by the info and left
     * handlers.
     */
    String titulo, desc, gif, video;
    /**
     * Text spoken after "pausa" when the countdown ends or right is tapped; it comes from the
     * day's 15-numbered title field.
     */
    String speak;
    /**
     * Static, so the last assigned value stays on the class and is shared by every instance of
     * this fragment.
     */
    public static String duracion1;

    /**
     * Stays null until init at the end of onCreateView; the click handlers use it only after that,
     * once the view is shown.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Set by the info, pause, left and right handlers and by onPause; the running timer sees it on
     * its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Latest started timer, kept so it can be cancelled before a replacement starts.
     */
    private TickCountdownTimer countdown;
    /**
     * Set when left or right leaves this screen, so a late tick or finish does nothing after the
     * switch.
     */
    private boolean isChangingFragment = false;

    /**
     * Default app preferences; "voz" and "pito" both default to true when unset.
     */
    private SharedPreferences prefs;

    /**
     * Remaining milliseconds recorded on each tick; continue restarts from this value, and before
     * the first tick it is still 0.
     */
    private long millisRestantes = 0;

    // ==========================
    // CREATE VIEW
    // ==========================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(
                zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio,
                container,
                false
        );

        // ==========================
        // CARGAR PLAN
        // ==========================
        SharedPreferences mPrefs = getActivity()
                .getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        // Each flag sits in a one-element final array, but only element 0 is read. dia01 defaults
        // to true and the rest default to false, so with no saved flags day one is chosen.
        final boolean[] est01 = new boolean[]{mPrefs.getBoolean("dia01", true)};
        final boolean[] est02 = new boolean[]{mPrefs.getBoolean("dia02", false)};
        final boolean[] est03 = new boolean[]{mPrefs.getBoolean("dia03", false)};
        final boolean[] est04 = new boolean[]{mPrefs.getBoolean("dia04", false)};
        final boolean[] est05 = new boolean[]{mPrefs.getBoolean("dia05", false)};
        final boolean[] est06 = new boolean[]{mPrefs.getBoolean("dia06", false)};
        final boolean[] est07 = new boolean[]{mPrefs.getBoolean("dia07", false)};
        final boolean[] est08 = new boolean[]{mPrefs.getBoolean("dia08", false)};
        final boolean[] est09 = new boolean[]{mPrefs.getBoolean("dia09", false)};
        final boolean[] est10 = new boolean[]{mPrefs.getBoolean("dia10", false)};
        final boolean[] est11 = new boolean[]{mPrefs.getBoolean("dia11", false)};
        final boolean[] est12 = new boolean[]{mPrefs.getBoolean("dia12", false)};
        final boolean[] est13 = new boolean[]{mPrefs.getBoolean("dia13", false)};
        final boolean[] est14 = new boolean[]{mPrefs.getBoolean("dia14", false)};
        final boolean[] est15 = new boolean[]{mPrefs.getBoolean("dia15", false)};
        final boolean[] est16 = new boolean[]{mPrefs.getBoolean("dia16", false)};
        final boolean[] est17 = new boolean[]{mPrefs.getBoolean("dia17", false)};
        final boolean[] est18 = new boolean[]{mPrefs.getBoolean("dia18", false)};
        final boolean[] est19 = new boolean[]{mPrefs.getBoolean("dia19", false)};
        final boolean[] est20 = new boolean[]{mPrefs.getBoolean("dia20", false)};
        final boolean[] est21 = new boolean[]{mPrefs.getBoolean("dia21", false)};
        final boolean[] est22 = new boolean[]{mPrefs.getBoolean("dia22", false)};
        final boolean[] est23 = new boolean[]{mPrefs.getBoolean("dia23", false)};
        final boolean[] est24 = new boolean[]{mPrefs.getBoolean("dia24", false)};
        final boolean[] est25 = new boolean[]{mPrefs.getBoolean("dia25", false)};
        final boolean[] est26 = new boolean[]{mPrefs.getBoolean("dia26", false)};
        final boolean[] est27 = new boolean[]{mPrefs.getBoolean("dia27", false)};
        final boolean[] est28 = new boolean[]{mPrefs.getBoolean("dia28", false)};

        // ==========================
        // CARGAR EJERCICIO SEGÚN DÍA
        // ==========================
        if (est01[0]) {
            // The first flag that is true, in day order, wins: if dia01 and dia05 are both true,
            // Dia01's data is used. If none is true, no field is set, and the parse of duracion1
            // below meets whatever static value was there before, throwing NumberFormatException
            // if it is still null.
            titulo = Dia01.exerciseTitle14;
            desc = Dia01.exerciseDesc14;
            gif = Dia01.exerciseGif14;
            video = Dia01.exerciseVideo14;
            // titulo takes each day's 14-numbered title and speak the 15-numbered one.
            speak = Dia01.exerciseTitle15;
            duracion1 = Dia01.exerciseTime;
        } else if (est02[0]) {
            titulo = Dia02.exerciseTitle14;
            desc = Dia02.exerciseDesc14;
            gif = Dia02.gifUrl14;
            video = Dia02.videoUrl14;
            speak = Dia02.exerciseTitle15;
            // The day classes name their fields differently, so each branch reads its own names.
            duracion1 = Dia02.exerciseSeconds;

        }else if (est03[0]) {
            titulo = Dia03.exerciseTitle14;
            desc = Dia03.exerciseDesc14;
            gif = Dia03.exerciseGif14;
            video = Dia03.exerciseVideo14;
            speak = Dia03.exerciseTitle15;
            duracion1 = Dia03.exerciseSeconds;
        }else if (est04[0]) {
            titulo = Dia04.exerciseTitle14;
            desc = Dia04.exerciseDesc14;
            gif = Dia04.exerciseGif14;
            video = Dia04.exerciseVideo14;
            speak = Dia04.exerciseTitle15;
            duracion1 = Dia04.exerciseSeconds;
        }else if (est05[0]) {
            titulo = Dia05.exerciseTitle14;
            desc = Dia05.exerciseDesc14;
            gif = Dia05.exerciseGif14;
            video = Dia05.exerciseVideo14;
            speak = Dia05.exerciseTitle15;
            duracion1 = Dia05.exerciseSeconds;
        }else if (est06[0]) {
            titulo = Dia06.titleExercise14;
            desc = Dia06.descExercise14;
            gif = Dia06.gifExercise14;
            video = Dia06.videoExercise14;
            speak = Dia06.titleExercise15;
            duracion1 = Dia06.exerciseSeconds;
        }else if (est07[0]) {
            titulo = Dia07.exercise14Title;
            desc = Dia07.exercise14Description;
            gif = Dia07.exercise14Gif;
            video = Dia07.exercise14Video;
            speak = Dia07.exercise15Title;
            duracion1 = Dia07.exerciseSeconds;
        }else if (est08[0]) {
            titulo = Dia08.title14;
            desc = Dia08.desc14;
            gif = Dia08.gif14;
            video = Dia08.video14;
            speak = Dia08.title15;
            duracion1 = Dia08.exerciseSeconds;
        }else if (est09[0]) {
            titulo = Dia09.title14;
            desc = Dia09.desc14;
            gif = Dia09.gifUrl14;
            video = Dia09.videoUrl14;
            speak = Dia09.title15;
            duracion1 = Dia09.exerciseSeconds;
        }else if (est10[0]) {
            titulo = Dia10.exerciseTitle14;
            desc = Dia10.exerciseDesc14;
            gif = Dia10.exerciseGif14;
            video = Dia10.exerciseVideo14;
            speak = Dia10.exerciseTitle15;
            duracion1 = Dia10.exerciseSeconds;
        }else if (est11[0]) {
            titulo = Dia11.exerciseTitle14;
            desc = Dia11.exerciseDesc14;
            gif = Dia11.exerciseGif14;
            video = Dia11.exerciseVideo14;
            speak = Dia11.exerciseTitle15;
            duracion1 = Dia11.exerciseSeconds;
        }else if (est12[0]) {
            titulo = Dia12.exerciseTitle14;
            desc = Dia12.exerciseDesc14;
            gif = Dia12.exerciseGif14;
            video = Dia12.exerciseVideo14;
            speak = Dia12.exerciseTitle15;
            duracion1 = Dia12.exerciseSeconds;
        }else if (est13[0]) {
            titulo = Dia13.exerciseTitle14;
            desc = Dia13.exerciseDesc14;
            gif = Dia13.exerciseGif14;
            video = Dia13.exerciseVideo14;
            speak = Dia13.exerciseTitle15;
            duracion1 = Dia13.exerciseSeconds;
        }else if (est14[0]) {
            titulo = Dia14.title14;
            desc = Dia14.desc14;
            gif = Dia14.gif14;
            video = Dia14.video14;
            speak = Dia14.title15;
            duracion1 = Dia14.exerciseSeconds;
        }else if (est15[0]) {
            titulo = Dia15.title14;
            desc = Dia15.desc14;
            gif = Dia15.gifUrl14;
            video = Dia15.videoUrl14;
            speak = Dia15.title15;
            duracion1 = Dia15.exerciseSeconds;
        }else if (est16[0]) {
            titulo = Dia16.title14;
            desc = Dia16.desc14;
            gif = Dia16.gif14;
            video = Dia16.video14;
            speak = Dia16.title15;
            duracion1 = Dia16.exerciseSeconds;
        }else if (est17[0]) {
            titulo = Dia17.titleEx14;
            desc = Dia17.descEx14;
            gif = Dia17.gifEx14;
            video = Dia17.videoEx14;
            speak = Dia17.titleEx15;
            duracion1 = Dia17.exerciseSeconds;
        }else if (est18[0]) {
            titulo = Dia18.title14;
            desc = Dia18.desc14;
            gif = Dia18.gif14;
            video = Dia18.video14;
            speak = Dia18.title15;
            duracion1 = Dia18.exerciseSeconds;
        }else if (est19[0]) {
            titulo = Dia19.exerciseTitle14;
            desc = Dia19.exerciseDesc14;
            gif = Dia19.exerciseGif14;
            video = Dia19.exerciseVideo14;
            speak = Dia19.exerciseTitle15;
            duracion1 = Dia19.exerciseSeconds;
        }else if (est20[0]) {
            titulo = Dia20.exerciseTitle14;
            desc = Dia20.exerciseDesc14;
            gif = Dia20.gifUrl14;
            video = Dia20.videoUrl14;
            speak = Dia20.exerciseTitle15;
            duracion1 = Dia20.exerciseSeconds;
        }else if (est21[0]) {
            titulo = Dia21.title14;
            desc = Dia21.desc14;
            gif = Dia21.gif14;
            video = Dia21.video14;
            speak = Dia21.title15;
            duracion1 = Dia21.exerciseSeconds;
        }else if (est22[0]) {
            titulo = Dia22.exerciseTitle14;
            desc = Dia22.exerciseDesc14;
            gif = Dia22.exerciseGif14;
            video = Dia22.exerciseVideo14;
            speak = Dia22.exerciseTitle15;
            duracion1 = Dia22.exerciseSeconds;
        }else if (est23[0]) {
            titulo = Dia23.exerciseTitle14;
            desc = Dia23.exerciseDesc14;
            gif = Dia23.exerciseGif14;
            video = Dia23.exerciseVideo14;
            speak = Dia23.exerciseTitle15;
            duracion1 = Dia23.exerciseSeconds;
        }else if (est24[0]) {
            // Dia24 uses the 22- and 23-numbered fields where the other days use 14 and 15.
            titulo = Dia24.exercise22Title;
            desc = Dia24.exercise22Desc;
            gif = Dia24.exercise22Gif;
            video = Dia24.exercise22Video;
            speak = Dia24.exercise23Title;
            duracion1 = Dia24.exerciseSeconds;
        }else if (est25[0]) {
            titulo = Dia25.exerciseTitle14;
            desc = Dia25.exerciseDesc14;
            gif = Dia25.exerciseGif14;
            video = Dia25.exerciseVideo14;
            speak = Dia25.exerciseTitle15;
            duracion1 = Dia25.exerciseSeconds;
        }else if (est26[0]) {
            titulo = Dia26.title14;
            desc = Dia26.desc14;
            gif = Dia26.gifUrl14;
            video = Dia26.videoUrl14;
            speak = Dia26.title15;
            // Dia26 keeps its duration in exerciseSecs.
            duracion1 = Dia26.exerciseSecs;
        }else if (est27[0]) {
            titulo = Dia27.title14;
            desc = Dia27.desc14;
            gif = Dia27.gif14;
            video = Dia27.video14;
            speak = Dia27.title15;
            // Dia27 keeps its duration in timeEx.
            duracion1 = Dia27.timeEx;
        }else if (est28[0]) {
            titulo = Dia28.exercise14Title;
            desc = Dia28.exercise14Desc;
            gif = Dia28.exercise14Gif;
            video = Dia28.exercise14Video;
            speak = Dia28.exercise15Title;
            duracion1 = Dia28.exerciseSeconds;
        }


        ((TextView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo))
                .setText(titulo);

        // ==========================
        // GIF
        // ==========================
        gifView = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);

        // Glide loads the gif string into the GifImageView; the lifecycle methods below start and
        // stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifView);

        // ==========================
        // ICONO HERRAMIENTA
        // ==========================
        ImageView iv = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer14);

        // Fixed icon for this exercise screen, whatever day is active.
        iv.setImageResource(R.drawable.ic_tool_8);

        // Height is in pixels. The view is not laid out yet, so the new value takes effect at its
        // first layout.
        iv.getLayoutParams().height = 100;

        // ==========================
        // INFO
        // ==========================
        LinearLayout info =
                view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);

        // Opens the detail screen for the current exercise and leaves the countdown stopped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                // Stops the countdown at its next tick; it resumes only through continue.
                isPaused = true;

                // The detail screen receives the four strings under the keys "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        // ==========================
        // SETTINGS
        // ==========================

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duracion1 must hold a base-10 integer, or parseInt throws NumberFormatException.
        duracion = Integer.parseInt(duracion1);

        // ==========================
        // CONTINUAR
        // ==========================

        ImageView continuar =
                view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);

        // Resumes after a pause by starting a new timer from the recorded remaining time.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isChangingFragment = false;

                // The 100 passed with the remaining time is the same tick value the first timer
                // uses.
                TickCountdownTimer timer =
                        new TickCountdownTimer(millisRestantes, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                                // A timer stops itself on the next tick after a flag is set, so it
                                // runs up to about 100 ms more and never touches views after a
                                // screen change.
                                if (isPaused || isChangingFragment) {
                                    // cancel is called from within the tick, so no further
                                    // callback of this timer reaches the views.
                                    cancel();
                                    return;
                                }

                                // Integer division truncates: 29950 ms shows 29.
                                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                                // porcentaje de tiempo restante
                                int progress =
                                        (int) (millisUntilFinished / (duracion * 10));

                                // progress is millisUntilFinished / (duracion * 10), which is the
                                // percent of time left. With duracion 30, 30000 ms gives 100,
                                // 15000 gives 50 and 299 gives 0.
                                progressBar.setProgress(progress);

                                // Recording the value here lets a later continue pick up from the
                                // last tick.
                                millisRestantes = millisUntilFinished;
                            }

                            @Override
                            public void onFinish() {
                                // A pause that lands between the last tick and the finish keeps
                                // the screen where it is.
                                if (isPaused || isChangingFragment) {
                                    return;
                                }
                                onCountdownFinished();
                            }
                        };
                // Cancels the previous timer so two timers never drive the views or both reach
                // onCountdownFinished.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // Spoken only when "voz" is true or unset.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });

        // ==========================
        // PAUSA
        // ==========================

        ImageView pausa =
                view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);

        // Pausing only stops the animation, speaks and sets the flag; the countdown cancels itself
        // on its next tick, and millisRestantes keeps the time for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(p);
                }

                // Set after the speech call, so the timer may still tick once more in between.
                isPaused = true;
            }
        });

        // ==========================
        // LEFT
        // ==========================

        ImageView left =
                view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);

        // Leaves for ExercisePauseFragment4, announcing "pausa" followed by this exercise's title.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before the switch, so the old timer neither ticks nor
                // finishes into a view that is gone.
                isChangingFragment = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);

                    speechHelper.speak(pausa + titulo);
                }

                // The replacement is committed without being added to the back stack.
                showFragment(new ExercisePauseFragment4());
            }
        });

        // ==========================
        // RIGHT
        // ==========================

        ImageView right =
                view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);

        // Leaves for PauseFragment, with the same speech as when the countdown ends on its own.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isChangingFragment = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);

                    // Uses speak, the day's 15-numbered title, where left uses titulo.
                    speechHelper.speak(pausa + speak);
                }

                showFragment(new PauseFragment());
            }
        });

        // ==========================
        // PROGRESS
        // ==========================

        progressBar =
                view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);

        // The half-turn mirrors the bar, so as progress falls from 100 to 0 it empties from the
        // other side.
        progressBar.setRotation(180);

        timerText =
                view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        // Created and initialised before the first timer starts, because onCountdownFinished may
        // call speak on it.
        speechHelper = new SpeechHelper();

        speechHelper.init(getContext());

        // ==========================
        // TIMER INICIAL
        // ==========================

        long initialMillis = duracion * 1000;

        // initialMillis is duracion * 1000 worked out in int before widening to long, so it is
        // correct only up to 2147483 seconds; for 30 seconds it is 30000.
        TickCountdownTimer timer =
                new TickCountdownTimer(initialMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The same self-cancel check as the resumed timer: a flag set by any
                        // handler or by onPause stops this timer on its next tick.
                        if (isPaused || isChangingFragment) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // porcentaje de tiempo restante
                        int progress =
                                (int) (millisUntilFinished / (duracion * 10));

                        progressBar.setProgress(progress);

                        // Recording the time here is what lets continue resume after a pause of
                        // this first countdown.
                        millisRestantes = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Skips the transition when the screen was paused or left just before the
                        // end.
                        if (isPaused || isChangingFragment) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
        // countdown is null on a fresh instance; if onCreateView runs again for the same instance,
        // the old timer is cancelled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // Started last, after progressBar, timerText, prefs and speechHelper are set, since its
        // callbacks use all of them.
        timer.start();
        return view;
    }

    // ==========================
    // FIN DEL TIMER
    // ==========================
    private void onCountdownFinished() {

        // Forces the bar to empty, because the last tick may have left a small value such as 1.
        progressBar.setProgress(0);

        // Beeps only when "pito" is true or unset.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            // Spoken before the switch, with the same text the right button uses.
            speechHelper.speak(pausaText + speak);
        }

        // Ends here the same way as a right tap, on PauseFragment.
        showFragment(new PauseFragment());
    }

    // ==========================
    // GIF LIFECYCLE
    // ==========================
    @Override
    public void onPause() {
        // super is called first, as the Fragment lifecycle requires.
        super.onPause();
        gifView.stopAnimation();
        // The flag stops the running timer at its next tick, and its onFinish then skips
        // showFragment, so no transaction is committed after the state is saved.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays true, so after a return the countdown waits
        // for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifView.stopAnimation();
    }

    // ==========================
    // CAMBIAR FRAGMENT
    // ==========================
    public void showFragment(Fragment fragment) {

        // Uses the parent manager, so the swap happens in the container that holds this fragment.
        FragmentManager fm = getParentFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(
                zalvalin.backpainreliefexercises.straightposture.R.id.content_main,
                fragment
        );

        // commit runs asynchronously, so this fragment's views stay alive until the transaction
        // executes, which is why the flags are set before calling here.
        ft.commit();
    }
}
