/*
 * Shows the timed rest before exercise 15 of the current day in a 28-day plan, then hands the
 * screen to ExerciseFragment5. onCreateView picks the day from flags in the "EstPlan5" preferences
 * and reads that day's data from static fields of the matching Dia class. It then fills the view,
 * wires the buttons and starts a TickCountdownTimer that ticks every 100 ms. The paused and
 * navigating flags are shared by the buttons, the lifecycle callbacks and the timer callbacks: a
 * timer cancels itself on the first tick after either is set, and its onFinish does nothing while
 * either is set. remainingMillis carries the time left from the running timer to the new one that
 * the resume button builds, and speech and the alert follow the "voz" and "pito" default
 * preferences.
 */
package app.pause13;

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

import app.exercise36.ExerciseFragment4;
import app.exercise36.ExerciseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

public class PauseFragment2 extends Fragment{

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length as text, copied from the selected day's rest field and parsed into pauseTime;
     * being static, it keeps the last value any instance stored, which is what parseInt sees if no
     * day flag is true.
     */
    public static String pauseSeconds;
    /**
     * Rest length in whole seconds; it scales both the countdown length and the progress value, so
     * it must be greater than zero for the progress division in onTick.
     */
    private int pauseTime;

    /**
     * Default app preferences, read for the "voz" (speech) and "pito" (alert) switches, both
     * treated as on when the key is absent.
     */
    private SharedPreferences prefs;
    private GifImageView gifView;
    String previousTitle;

    /**
     * Data of exercise 15 of the chosen day; title is shown and spoken when moving forward, and
     * all four values are passed to the detail screen.
     */
    String title, description, gifUrl, videoUrl;

    /**
     * Created and initialised in onCreateView before any click or timer callback can reach it.
     */
    private SpeechHelper speaker = null;

    /**
     * Set by the pause, info and arrow buttons and by onPause; only the resume button clears it. A
     * running timer sees it on its next tick, at most about 100 ms later, and cancels itself.
     */
    private boolean paused = false;
    /**
     * Holds the running countdown so resume can cancel it before starting a replacement, keeping a
     * single timer able to reach onFinish.
     */
    private TickCountdownTimer timer;
    // Variable para saber si estamos navegando con botones
    private boolean navigating = false;

    /**
     * Milliseconds left as of the last live tick; the resume timer starts from it. It stays 0
     * until the first tick, so resuming before any tick builds a countdown of 0 ms.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Plan progress store, separate from the default preferences read later; mode 0 is private
        // mode. Which day is shown depends only on the dia flags stored here.
        SharedPreferences sp = getActivity().getSharedPreferences("EstPlan5", 0);
        // Acceder al valor del boolean
        final boolean[] booleanDia01 = {sp.getBoolean("dia01", true)};
        final boolean[] booleanDia02 = {sp.getBoolean("dia02", false)};
        final boolean[] booleanDia03 = {sp.getBoolean("dia03", false)};
        final boolean[] booleanDia04 = {sp.getBoolean("dia04", false)};
        final boolean[] booleanDia05 = {sp.getBoolean("dia05", false)};
        final boolean[] booleanDia06 = {sp.getBoolean("dia06", false)};
        final boolean[] booleanDia07 = {sp.getBoolean("dia07", false)};
        final boolean[] booleanDia08 = {sp.getBoolean("dia08", false)};
        final boolean[] booleanDia09 = {sp.getBoolean("dia09", false)};
        final boolean[] booleanDia10 = {sp.getBoolean("dia10", false)};
        final boolean[] booleanDia11 = {sp.getBoolean("dia11", false)};
        final boolean[] booleanDia12 = {sp.getBoolean("dia12", false)};
        final boolean[] booleanDia13 = {sp.getBoolean("dia13", false)};
        final boolean[] booleanDia14 = {sp.getBoolean("dia14", false)};
        final boolean[] booleanDia15 = {sp.getBoolean("dia15", false)};
        final boolean[] booleanDia16 = {sp.getBoolean("dia16", false)};
        final boolean[] booleanDia17 = {sp.getBoolean("dia17", false)};
        final boolean[] booleanDia18 = {sp.getBoolean("dia18", false)};
        final boolean[] booleanDia19 = {sp.getBoolean("dia19", false)};
        final boolean[] booleanDia20 = {sp.getBoolean("dia20", false)};
        final boolean[] booleanDia21 = {sp.getBoolean("dia21", false)};
        final boolean[] booleanDia22 = {sp.getBoolean("dia22", false)};
        final boolean[] booleanDia23 = {sp.getBoolean("dia23", false)};
        final boolean[] booleanDia24 = {sp.getBoolean("dia24", false)};
        final boolean[] booleanDia25 = {sp.getBoolean("dia25", false)};
        final boolean[] booleanDia26 = {sp.getBoolean("dia26", false)};
        final boolean[] booleanDia27 = {sp.getBoolean("dia27", false)};
        final boolean[] booleanDia28 = {sp.getBoolean("dia28", false)};

        // The chain takes the first true flag in day order, so if several are true the lowest day
        // wins; for example dia03 and dia07 both true gives day 3. Each Dia class names its fields
        // differently, but every branch fills the same six fields. If none is true, the instance
        // fields stay null and pauseSeconds keeps its previous static value.
        if (booleanDia01[0]) {
            // previousTitle is spoken when going back, so it holds the title of exercise 14,
            // the one before this rest.
            previousTitle = Dia01.exerciseTitle14;
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl = Dia01.exerciseVideo15;
            pauseSeconds = Dia01.restSeconds;
        } else if (booleanDia02[0]) {
            previousTitle = Dia02.title14;
            title = Dia02.title15;
            description = Dia02.desc15;
            gifUrl = Dia02.gif15;
            videoUrl = Dia02.video15;
            pauseSeconds = Dia02.restSecs;
        } else if (booleanDia03[0]) {
            previousTitle = Dia03.title14;
            title = Dia03.title15;
            description = Dia03.desc15;
            gifUrl = Dia03.gif15;
            videoUrl = Dia03.video15;
            pauseSeconds = Dia03.restSeconds;
        } else if (booleanDia04[0]) {
            previousTitle = Dia04.Exercise14Title;
            title = Dia04.Exercise15Title;
            description = Dia04.Exercise15Desc;
            gifUrl = Dia04.Exercise15Gif;
            videoUrl = Dia04.Exercise15Video;
            pauseSeconds = Dia04.restSeconds;
        } else if (booleanDia05[0]) {
            previousTitle = Dia05.exerciseTitle14;
            title = Dia05.exerciseTitle15;
            description = Dia05.exerciseDesc15;
            gifUrl = Dia05.exerciseGif15;
            videoUrl = Dia05.exerciseVideo15;
            pauseSeconds = Dia05.restSeconds;
        } else if (booleanDia06[0]) {
            previousTitle = Dia06.titleEx14;
            title = Dia06.titleEx15;
            description = Dia06.descEx15;
            gifUrl = Dia06.gifEx15;
            videoUrl = Dia06.videoEx15;
            pauseSeconds = Dia06.restSeconds;
        } else if (booleanDia07[0]) {
            previousTitle = Dia07.exercise14Title;
            title = Dia07.exercise15Title;
            description = Dia07.exercise15Desc;
            gifUrl = Dia07.exercise15Gif;
            videoUrl = Dia07.exercise15Video;
            pauseSeconds = Dia07.restSeconds;
        } else if (booleanDia08[0]) {
            previousTitle = Dia08.title14;
            title = Dia08.title15;
            description = Dia08.desc15;
            gifUrl = Dia08.gif15;
            videoUrl = Dia08.video15;
            pauseSeconds = Dia08.restSeconds;
        } else if (booleanDia09[0]) {
            previousTitle = Dia09.exerciseTitle14;
            title = Dia09.exerciseTitle15;
            description = Dia09.exerciseDesc15;
            gifUrl = Dia09.exerciseGif15;
            videoUrl = Dia09.exerciseVideo15;
            pauseSeconds = Dia09.restSeconds;
        } else if (booleanDia10[0]) {
            previousTitle = Dia10.exercise14Title;
            title = Dia10.exercise15Title;
            description = Dia10.exercise15Desc;
            gifUrl = Dia10.exercise15Gif;
            videoUrl = Dia10.exercise15Video;
            pauseSeconds = Dia10.restSecs;
        } else if (booleanDia11[0]) {
            previousTitle = Dia11.exercise14Title;
            title = Dia11.exercise15Title;
            description = Dia11.exercise15Desc;
            gifUrl = Dia11.exercise15Gif;
            videoUrl = Dia11.exercise15Video;
            pauseSeconds = Dia11.restSecs;
        } else if (booleanDia12[0]) {
            previousTitle = Dia12.exerciseTitle14;
            title = Dia12.exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl = Dia12.exerciseVideo15;
            pauseSeconds = Dia12.restSecs;
        } else if (booleanDia13[0]) {
            previousTitle = Dia13.exerciseTitle14;
            title = Dia13.exerciseTitle15;
            description = Dia13.exerciseDesc15;
            gifUrl = Dia13.exerciseGif15;
            videoUrl = Dia13.exerciseVideo15;
            pauseSeconds = Dia13.restSeconds;
        } else if (booleanDia14[0]) {
            previousTitle = Dia14.title14;
            title = Dia14.title15;
            description = Dia14.desc15;
            gifUrl = Dia14.gif15;
            videoUrl = Dia14.video15;
            pauseSeconds = Dia14.secondsRest;
        } else if (booleanDia15[0]) {
            previousTitle = Dia15.exerciseTitle14;
            title = Dia15.exerciseTitle15;
            description = Dia15.exerciseDesc15;
            gifUrl = Dia15.exerciseGif15;
            videoUrl = Dia15.exerciseVideo15;
            pauseSeconds = Dia15.restSeconds;
        } else if (booleanDia16[0]) {
            previousTitle = Dia16.title14;
            title = Dia16.title15;
            description = Dia16.desc15;
            gifUrl = Dia16.gif15;
            videoUrl = Dia16.video15;
            pauseSeconds = Dia16.restSecs;
        } else if (booleanDia17[0]) {
            previousTitle = Dia17.exercise14Title;
            title = Dia17.exercise15Title;
            description = Dia17.exercise15Desc;
            gifUrl = Dia17.exercise15Gif;
            videoUrl = Dia17.exercise15Video;
            pauseSeconds = Dia17.restSeconds;
        } else if (booleanDia18[0]) {
            previousTitle = Dia18.exerciseTitle14;
            title = Dia18.exerciseTitle15;
            description = Dia18.exerciseDesc15;
            gifUrl = Dia18.exerciseGif15;
            videoUrl = Dia18.exerciseVideo15;
            pauseSeconds = Dia18.restSeconds;
        } else if (booleanDia19[0]) {
            previousTitle = Dia19.exerciseTitle14;
            title = Dia19.exerciseTitle15;
            description = Dia19.exerciseDesc15;
            gifUrl = Dia19.exerciseGif15;
            videoUrl = Dia19.exerciseVideo15;
            pauseSeconds = Dia19.restSeconds;
        } else if (booleanDia20[0]) {
            previousTitle = Dia20.title14;
            title = Dia20.title15;
            description = Dia20.desc15;
            gifUrl = Dia20.gifUrl15;
            videoUrl = Dia20.videoUrl15;
            pauseSeconds = Dia20.restSeconds;
        } else if (booleanDia21[0]) {
            previousTitle = Dia21.ex14Title;
            title = Dia21.ex15Title;
            description = Dia21.ex15Description;
            gifUrl = Dia21.ex15GifUrl;
            videoUrl = Dia21.ex15VideoUrl;
            pauseSeconds = Dia21.restSeconds;
        } else if (booleanDia22[0]) {
            previousTitle = Dia22.title14;
            title = Dia22.title15;
            description = Dia22.desc15;
            gifUrl = Dia22.gif15;
            videoUrl = Dia22.video15;
            pauseSeconds = Dia22.restSeconds;
        } else if (booleanDia23[0]) {
            previousTitle = Dia23.exerciseTitle14;
            title = Dia23.exerciseTitle15;
            description = Dia23.exerciseDesc15;
            gifUrl = Dia23.gifUrl15;
            videoUrl = Dia23.videoUrl15;
            pauseSeconds = Dia23.restSecs;
        } else if (booleanDia24[0]) {
            previousTitle = Dia24.exercise14Title;
            title = Dia24.exercise15Title;
            description = Dia24.exercise15Desc;
            gifUrl = Dia24.exercise15Gif;
            videoUrl = Dia24.exercise15Video;
            pauseSeconds = Dia24.secondsRest;
        } else if (booleanDia25[0]) {
            previousTitle = Dia25.exerciseTitle14;
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl = Dia25.exerciseVideo15;
            pauseSeconds = Dia25.restSeconds;
        } else if (booleanDia26[0]) {
            previousTitle = Dia26.exerciseTitle14;
            title = Dia26.exerciseTitle15;
            description = Dia26.exerciseDesc15;
            gifUrl = Dia26.exerciseGif15;
            videoUrl = Dia26.exerciseVideo15;
            pauseSeconds = Dia26.restSeconds;
        } else if (booleanDia27[0]) {
            previousTitle = Dia27.exerciseTitle14;
            title = Dia27.exerciseTitle15;
            description = Dia27.exerciseDesc15;
            gifUrl = Dia27.exerciseGif15;
            videoUrl = Dia27.exerciseVideo15;
            pauseSeconds = Dia27.restSeconds;
        } else if (booleanDia28[0]) {
            previousTitle = Dia28.exerciseTitle14;
            title = Dia28.exerciseTitle15;
            description = Dia28.exerciseDesc15;
            gifUrl = Dia28.exerciseGif15;
            videoUrl = Dia28.exerciseVideo15;
            pauseSeconds = Dia28.restSeconds;
        }

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches gifUrl and puts the result into gifView, which the rest of the class
        // starts and stops with startAnimation and stopAnimation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejerc = view.findViewById(R.id.ejer15);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red colour.
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int newSize = 100; // Cambiar esto al tamaño deseado en píxeles
        // The height is changed on the existing layout params before the view is first laid out,
        // so the 100 px value applies on that first layout.
        ejerc.getLayoutParams().height = newSize;

        // Final copies so the anonymous click listener can capture the values as they are at this
        // point.
        final String tit  = title;
        final String desc  = description;
        final String gif  = gifUrl;
        final String video  = videoUrl;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // Este metodo escucha eventos, la respuesta se ejecuta dentro de onClick()
                // Opening the details counts as a pause: the animation stops and the timer cancels
                // on its next tick, so the user presses resume on return.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                // The detail screen receives the exercise under the keys titulo, desc, gif and
                // video.
                i.putExtra("titulo", tit);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext()); // Recuperem les preferències actualitzades

        // Integer.parseInt throws NumberFormatException if pauseSeconds is null or not a plain
        // integer; "30" gives 30, but "30s" throws.
        pauseTime = Integer.parseInt(pauseSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill runs from the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // pauseTime * 1000 is computed as an int and only then widened to long; 30 seconds gives
        // 30000 ms.
        long totalTime = pauseTime * 1000;

        ImageView play = (ImageView) view.findViewById(R.id.pausa);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the GIF and sets the flag; the timer is not cancelled here
                // but cancels itself on its next tick, and remainingMillis keeps the last live
                // value for resume.
                gifView.stopAnimation();
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing, so the timer cancels on its next tick, and
                // if it reaches onFinish first it returns without replacing the screen a second
                // time.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // The previous exercise's title is spoken because the left arrow goes back to
                    // ExerciseFragment4.
                    final String text = previousTitle;
                    speaker.speak(text);
                }
                replaceFragment(new ExerciseFragment4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // Moving forward speaks exercise 15's title, the same text the first timer's
                    // onFinish speaks.
                    String text = title;
                    speaker.speak(text);
                }
                replaceFragment(new ExerciseFragment5());
            }
        });

        ImageView resumir = (ImageView) view.findViewById(R.id.continuar);
        resumir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                // Both flags are cleared before the new timer is built; otherwise the new timer
                // would cancel itself on its first tick.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Starts from the time saved by the last live tick; with pauseTime 30 and a pause
                // at a tick with 12400 ms left, the new timer runs 12400 ms and first shows 12.
                long initialMillis = remainingMillis;

                // Cancelling the old timer first keeps a single countdown; pressing resume while a
                // timer still runs would otherwise leave two timers that could both call
                // replaceFragment.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(initialMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {

                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));

                            // pauseTime * 10 ms is one hundredth of the rest, so this gives the
                            // percentage left; with pauseTime 30 and 15000 ms left the bar is at
                            // 15000 / 300 = 50. It stays within 0 to 100 while the countdown is no
                            // longer than the full rest.
                            int progress = (int) (millisUntilFinished / (pauseTime * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Self-cancel is how pause and navigation stop this timer;
                            // remainingMillis keeps the previous tick's value.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends during a pause or after an arrow click leaves the
                        // screen as it is.
                        if (paused || navigating) {
                            return;
                        }
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and leaves the bar as it is before moving to exercise 15.
                        replaceFragment(new ExerciseFragment5());
                    }
                };
                timer.start();
            }
        });

        // timer can already be set when the view is created again for the same fragment instance;
        // cancelling it leaves only the new countdown running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {

                    // Integer division truncates, so 2999 ms shows 2 and the last second shows 0.
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (pauseTime * 10));
                    progressBar.setProgress(progress);
                    // Saved on every live tick so resume can continue from here.
                    remainingMillis = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The alert and the spoken title happen only when the first countdown finishes on
                // its own, each switched by its own preference.
                if (prefs.getBoolean("pito", true)) {
                    //Si és true fem el pito, si és false no fem res
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                // The bar is set to 0 because the last tick, up to 100 ms before the end, leaves
                // it slightly above zero.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment5());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts as a pause: the flag makes the timer cancel itself, and
        // nothing in onStart restarts it, so only the animation comes back and the user presses
        // resume to continue the count.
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
        // paused was already set by onPause, which runs before onStop, so here only the GIF needs
        // stopping.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main with the given fragment; it is called from clicks and
     * timer callbacks. onFinish checks the flags first, so a timer that still fires after a click
     * does not replace the screen again.
     */
    public void replaceFragment(Fragment someFragment) {
        // getParentFragmentManager needs the fragment to be attached; commit schedules the swap
        // for the host's next pass rather than running it at once.
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
