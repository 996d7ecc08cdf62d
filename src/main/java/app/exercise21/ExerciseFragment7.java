/*
 * Shows one timed exercise of the active day of a 28-day plan. onCreateView reads the day flags
 * from the "EstPlan2" preferences and copies that day's title, description, GIF, video, next title
 * and duration from the matching Dia class. It then fills the layout and starts a countdown that
 * ticks every 100 ms. The play, pause, info and arrow buttons and the lifecycle callbacks steer
 * the countdown through the shared paused and skipping flags and remainingMillis; a running timer
 * cancels itself on its next tick once either flag is set. An unpaused finish runs
 * onCountdownFinished, which moves on to ExercisePauseFragment5 through replaceFragment, as the
 * right arrow does; the left arrow shows PauseFragment2 instead.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause8.ExercisePauseFragment5;
import app.pause8.PauseFragment2;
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

public class ExerciseFragment7 extends Fragment {

    /**
     * Default shared preferences, assigned in onCreateView and read on each button press and at
     * the finish for the "voz" (speech) and "pito" (beep) switches, both on when the key is
     * absent.
     */
    private SharedPreferences prefs;
    /**
     * Countdown text and bar, written by every tick; they must be assigned before the first timer
     * starts, which onCreateView does.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Created and initialised near the end of onCreateView; the click handlers that use it can
     * only run after that method has returned.
     */
    private SpeechHelper speech = null;
    /**
     * Whole seconds parsed from duration; it is the basis of both the starting time and the
     * progress arithmetic.
     */
    private int durationSeconds;
    private GifImageView gifView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by play. While it is true,
     * ticks cancel their timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Only the latest timer is kept here; play cancels it before replacing it, and older timers
     * stop through the flags.
     */
    private TickCountdownTimer timer;
    private long remainingMillis = 0; // ms restantes para reanudar
    private boolean skipping = false;  // detiene el timer al saltar de ejercicio
    /**
     * Static, so it is shared by every instance: if no day branch matches, it keeps the value last
     * assigned by any earlier instance, while the instance fields below stay null.
     */
    public static String duration;
    /**
     * Filled by the day selection in onCreateView; nextTitle is spoken by the right arrow and by
     * the finish handler, and title by the left arrow.
     */
    String title, description, gifUrl, videoUrl, nextTitle;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to its
        // container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Leer día activo
        SharedPreferences sp2 = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Each flag comes from the "EstPlan2" file; only day 1 defaults to true, so with no stored
        // keys the fragment shows day 1.
        boolean[] dia01=new boolean[]{sp2.getBoolean("dia01",true)};
        boolean[] dia02=new boolean[]{sp2.getBoolean("dia02",false)};
        boolean[] dia03=new boolean[]{sp2.getBoolean("dia03",false)};
        boolean[] dia04=new boolean[]{sp2.getBoolean("dia04",false)};
        boolean[] dia05=new boolean[]{sp2.getBoolean("dia05",false)};
        boolean[] dia06=new boolean[]{sp2.getBoolean("dia06",false)};
        boolean[] dia07=new boolean[]{sp2.getBoolean("dia07",false)};
        boolean[] dia08=new boolean[]{sp2.getBoolean("dia08",false)};
        boolean[] dia09=new boolean[]{sp2.getBoolean("dia09",false)};
        boolean[] dia10=new boolean[]{sp2.getBoolean("dia10",false)};
        boolean[] dia11=new boolean[]{sp2.getBoolean("dia11",false)};
        boolean[] dia12=new boolean[]{sp2.getBoolean("dia12",false)};
        boolean[] dia13=new boolean[]{sp2.getBoolean("dia13",false)};
        boolean[] dia14=new boolean[]{sp2.getBoolean("dia14",false)};
        boolean[] dia15=new boolean[]{sp2.getBoolean("dia15",false)};
        boolean[] dia16=new boolean[]{sp2.getBoolean("dia16",false)};
        boolean[] dia17=new boolean[]{sp2.getBoolean("dia17",false)};
        boolean[] dia18=new boolean[]{sp2.getBoolean("dia18",false)};
        boolean[] dia19=new boolean[]{sp2.getBoolean("dia19",false)};
        boolean[] dia20=new boolean[]{sp2.getBoolean("dia20",false)};
        boolean[] dia21=new boolean[]{sp2.getBoolean("dia21",false)};
        boolean[] dia22=new boolean[]{sp2.getBoolean("dia22",false)};
        boolean[] dia23=new boolean[]{sp2.getBoolean("dia23",false)};
        boolean[] dia24=new boolean[]{sp2.getBoolean("dia24",false)};
        boolean[] dia25=new boolean[]{sp2.getBoolean("dia25",false)};
        boolean[] dia26=new boolean[]{sp2.getBoolean("dia26",false)};
        boolean[] dia27=new boolean[]{sp2.getBoolean("dia27",false)};
        boolean[] dia28=new boolean[]{sp2.getBoolean("dia28",false)};

        // The chain is checked in order from dia01 to dia28 and the first true flag wins, so if
        // day 1 and day 5 were both stored as true, day 1 would be shown.
        if (dia01[0] == true) {
            title     = Dia01.exerciseTitle2;
            description   = Dia01.exerciseDesc2;
            gifUrl     = Dia01.exerciseGif2;
            videoUrl   = Dia01.exerciseVideo2;
            // nextTitle takes the day's next exercise title (the "3" field). It is what gets
            // announced after "pausa" when this exercise ends or is skipped forward.
            nextTitle    = Dia01.exerciseTitle3;
            duration      = Dia01.exerciseTime;
        } else if (dia02[0] == true) {

            title     = Dia02.exerciseTitle2;
            description   = Dia02.exerciseDesc2;
            gifUrl     = Dia02.gifUrl2;
            videoUrl   = Dia02.videoUrl2;
            nextTitle    = Dia02.exerciseTitle3;
            duration      = Dia02.exerciseSeconds;
        } else if (dia03[0] == true) {

            title     = Dia03.exerciseTitle2;
            description   = Dia03.exerciseDesc2;
            gifUrl     = Dia03.exerciseGif2;
            videoUrl   = Dia03.exerciseVideo2;
            nextTitle    = Dia03.exerciseTitle3;
            duration      = Dia03.exerciseSeconds;
        } else if (dia04[0] == true) {

            title     = Dia04.exerciseTitle2;
            description   = Dia04.exerciseDesc2;
            gifUrl     = Dia04.exerciseGif2;
            videoUrl   = Dia04.exerciseVideo2;
            nextTitle    = Dia04.exerciseTitle3;
            duration      = Dia04.exerciseSeconds;
        } else if (dia05[0] == true) {

            title     = Dia05.exerciseTitle2;
            description   = Dia05.exerciseDesc2;
            gifUrl     = Dia05.exerciseGif2;
            videoUrl   = Dia05.exerciseVideo2;
            nextTitle    = Dia05.exerciseTitle3;
            duration      = Dia05.exerciseSeconds;
        } else if (dia06[0] == true) {

            title     = Dia06.titleExercise02;
            description   = Dia06.descExercise02;
            gifUrl     = Dia06.gifExercise02;
            videoUrl   = Dia06.videoExercise02;
            nextTitle    = Dia06.titleExercise03;
            duration      = Dia06.exerciseSeconds;
        } else if (dia07[0] == true) {

            title     = Dia07.exercise2Title;
            description   = Dia07.exercise2Description;
            gifUrl     = Dia07.exercise2Gif;
            videoUrl   = Dia07.exercise2Video;
            nextTitle    = Dia07.exercise3Title;
            duration      = Dia07.exerciseSeconds;
        } else if (dia08[0] == true) {

            title     = Dia08.title02;
            description   = Dia08.desc02;
            gifUrl     = Dia08.gif02;
            videoUrl   = Dia08.video02;
            nextTitle    = Dia08.title03;
            duration      = Dia08.exerciseSeconds;
        } else if (dia09[0] == true) {

            title     = Dia09.title02;
            description   = Dia09.desc02;
            gifUrl     = Dia09.gifUrl02;
            videoUrl   = Dia09.videoUrl02;
            nextTitle    = Dia09.title03;
            duration      = Dia09.exerciseSeconds;
        } else if (dia10[0] == true) {

            title     = Dia10.exerciseTitle02;
            description   = Dia10.exerciseDesc02;
            gifUrl     = Dia10.exerciseGif02;
            videoUrl   = Dia10.exerciseVideo02;
            nextTitle    = Dia10.exerciseTitle03;
            duration      = Dia10.exerciseSeconds;
        } else if (dia11[0] == true) {

            title     = Dia11.exerciseTitle2;
            description   = Dia11.exerciseDesc2;
            gifUrl     = Dia11.exerciseGif2;
            videoUrl   = Dia11.exerciseVideo2;
            nextTitle    = Dia11.exerciseTitle3;
            duration      = Dia11.exerciseSeconds;
        } else if (dia12[0] == true) {

            title     = Dia12.exerciseTitle2;
            description   = Dia12.exerciseDesc2;
            gifUrl     = Dia12.exerciseGif2;
            videoUrl   = Dia12.exerciseVideo2;
            nextTitle    = Dia12.exerciseTitle3;
            duration      = Dia12.exerciseSeconds;
        } else if (dia13[0] == true) {

            title     = Dia13.exerciseTitle02;
            description   = Dia13.exerciseDesc02;
            gifUrl     = Dia13.exerciseGif02;
            videoUrl   = Dia13.exerciseVideo02;
            nextTitle    = Dia13.exerciseTitle03;
            duration      = Dia13.exerciseSeconds;
        } else if (dia14[0] == true) {

            title     = Dia14.title2;
            description   = Dia14.desc2;
            gifUrl     = Dia14.gif2;
            videoUrl   = Dia14.video2;
            nextTitle    = Dia14.title3;
            duration      = Dia14.exerciseSeconds;
        } else if (dia15[0] == true) {

            title     = Dia15.title02;
            description   = Dia15.desc02;
            gifUrl     = Dia15.gifUrl02;
            videoUrl   = Dia15.videoUrl02;
            nextTitle    = Dia15.title03;
            duration      = Dia15.exerciseSeconds;
        } else if (dia16[0] == true) {

            title     = Dia16.title02;
            description   = Dia16.desc02;
            gifUrl     = Dia16.gif02;
            videoUrl   = Dia16.video02;
            nextTitle    = Dia16.title03;
            duration      = Dia16.exerciseSeconds;
        } else if (dia17[0] == true) {

            title     = Dia17.titleEx02;
            description   = Dia17.descEx02;
            gifUrl     = Dia17.gifEx02;
            videoUrl   = Dia17.videoEx02;
            nextTitle    = Dia17.titleEx03;
            duration      = Dia17.exerciseSeconds;
        } else if (dia18[0] == true) {

            title     = Dia18.title02;
            description   = Dia18.desc02;
            gifUrl     = Dia18.gif02;
            videoUrl   = Dia18.video02;
            nextTitle    = Dia18.title03;
            duration      = Dia18.exerciseSeconds;
        } else if (dia19[0] == true) {

            title     = Dia19.exerciseTitle02;
            description   = Dia19.exerciseDesc02;
            gifUrl     = Dia19.exerciseGif02;
            videoUrl   = Dia19.exerciseVideo02;
            nextTitle    = Dia19.exerciseTitle03;
            duration      = Dia19.exerciseSeconds;
        } else if (dia20[0] == true) {

            title     = Dia20.exerciseTitle2;
            description   = Dia20.exerciseDesc2;
            gifUrl     = Dia20.gifUrl2;
            videoUrl   = Dia20.videoUrl2;
            nextTitle    = Dia20.exerciseTitle3;
            duration      = Dia20.exerciseSeconds;
        } else if (dia21[0] == true) {

            title     = Dia21.title2;
            description   = Dia21.desc2;
            gifUrl     = Dia21.gif2;
            videoUrl   = Dia21.video2;
            nextTitle    = Dia21.title3;
            duration      = Dia21.exerciseSeconds;
        } else if (dia22[0] == true) {

            title     = Dia22.exerciseTitle02;
            description   = Dia22.exerciseDesc02;
            gifUrl     = Dia22.exerciseGif02;
            videoUrl   = Dia22.exerciseVideo02;
            nextTitle    = Dia22.exerciseTitle03;
            duration      = Dia22.exerciseSeconds;
        } else if (dia23[0] == true) {

            title     = Dia23.exerciseTitle2;
            description   = Dia23.exerciseDesc2;
            gifUrl     = Dia23.exerciseGif2;
            videoUrl   = Dia23.exerciseVideo2;
            nextTitle    = Dia23.exerciseTitle3;
            duration      = Dia23.exerciseSeconds;
        } else if (dia24[0] == true) {

            title     = Dia24.exercise2Title;
            description   = Dia24.exercise2Desc;
            gifUrl     = Dia24.exercise2Gif;
            videoUrl   = Dia24.exercise2Video;
            nextTitle    = Dia24.exercise8Title;
            duration      = Dia24.exerciseSeconds;
        } else if (dia25[0] == true) {

            title     = Dia25.exerciseTitle02;
            description   = Dia25.exerciseDesc02;
            gifUrl     = Dia25.exerciseGif02;
            videoUrl   = Dia25.exerciseVideo02;
            nextTitle    = Dia25.exerciseTitle03;
            duration      = Dia25.exerciseSeconds;
        } else if (dia26[0] == true) {

            title     = Dia26.title02;
            description   = Dia26.desc02;
            gifUrl     = Dia26.gifUrl02;
            videoUrl   = Dia26.videoUrl02;
            nextTitle    = Dia26.title03;
            duration      = Dia26.exerciseSecs;
        } else if (dia27[0] == true) {

            title     = Dia27.title2;
            description   = Dia27.desc2;
            gifUrl     = Dia27.gif2;
            videoUrl   = Dia27.video2;
            nextTitle    = Dia27.title3;
            duration      = Dia27.timeEx;
        } else if (dia28[0] == true) {

            title     = Dia28.exercise2Title;
            description   = Dia28.exercise2Desc;
            gifUrl     = Dia28.exercise2Gif;
            videoUrl   = Dia28.exercise2Video;
            nextTitle    = Dia28.exercise3Title;
            duration      = Dia28.exerciseSeconds;
        }

            // Ajustar título
        TextView title2 = rootView.findViewById(R.id.titulo);
        // If no day flag was true, title is null here and the text view is set to null.
        title2.setText(title);          // ← título del ejercicio actual
        // GIF animado
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the GifImageView; later stopAnimation and
        // startAnimation calls pause and restart that animation.
        Glide.with(this).load(gifUrl).into(gifView);
        // Imagen de vista previa
        String exTitle = title;
        // The values are copied into effectively final locals so that the info click lambda below
        // can pass them to the detail screen.
        String exDesc  = description;
        String exGif   = gifUrl;
        String exVideo = videoUrl;

        ImageView imgView = rootView.findViewById(R.id.ejer2);
        imgView.setImageResource(R.drawable.ic_tool_8);
        // The height is set before the view is attached, so the first layout pass already uses 100
        // px.
        imgView.getLayoutParams().height = 100;  // tamaño fijo en px

        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(v -> {
            // Pausar el GIF mientras se abre el detalle
            gifView.stopAnimation();
            // Setting paused stops the running timer on its next tick while remainingMillis keeps
            // the last value, so play later resumes from there.
            paused = true;
            Intent i = new Intent(getContext(), DetailActCls.class);
            i.putExtra("titulo", exTitle);
            i.putExtra("desc",   exDesc);
            i.putExtra("gif",    exGif);
            i.putExtra("video",  exVideo);
            // Opening the detail activity triggers onPause here, which sets paused again; coming
            // back restarts only the GIF, and the countdown waits for play.
            startActivity(i);
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when duration is null or not a plain integer, for example
        // "30s"; "30" gives 30.
        durationSeconds = Integer.parseInt(duration);

        // 2) Configuramos los botones de control
        ImageView btnPlay = rootView.findViewById(R.id.continuar);
        // Play always builds a fresh timer from remainingMillis rather than restarting the old
        // one.
        btnPlay.setOnClickListener(v -> {
            // 1) Play del GIF
            gifView.startAnimation();

            // 2) Reanudar el contador
            paused = false;
            // Both flags are cleared before starting the new timer. Any older timer still alive
            // is cancelled below, so it does not keep ticking alongside this one.
            skipping = false;
            if (timer != null) {
                timer.cancel();
            }
            // A countdown from the last recorded remaining time, ticking every 100 ms. For
            // example, a pause at 12,400 ms resumes with 12,400 ms left.
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Cancelling happens lazily on the next tick, up to 100 ms later. Apart from
                    // play's cancel, the flags are what stops stale timers, so every path that
                    // leaves or pauses must set one of them.
                    if (paused || skipping) {
                        this.cancel();
                        return;
                    }
                    // Integer division truncates, so 12,950 ms shows as "12".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int total = durationSeconds * 10;
                    // The same progress formula as the first timer, so the bar continues from
                    // where it stopped instead of jumping.
                    int prog  = (int)(millisUntilFinished / total);
                    progressBar.setProgress(prog);
                    // Saving the value on each tick is what lets pause and info resume at the
                    // right point; a tick cancelled by the flags returns before this line and does
                    // not overwrite it.
                    remainingMillis = millisUntilFinished;
                }
                @Override
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    // Reached only when the countdown runs out with neither flag set.
                    onCountdownFinished();
                }
            };
            timer.start();
            if (prefs.getBoolean("voz", true)) {
                String msg = getString(R.string.sn_weiter);
                // Speaks the resume prompt after the timer has already been started.
                speech.speak(msg);
            }
        });

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(v -> {
            // Only the GIF stops at once; the countdown itself keeps running until its next tick
            // sees paused.
            gifView.stopAnimation();  // Pausar GIF

            if (prefs.getBoolean("voz", true)) {
                String msg = getString(R.string.sn_pause);
                speech.speak(msg);
            }
            paused = true;  // el timer se detendrá en el siguiente tick
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(v -> {
            // Both flags are set before the transaction, so the current timer cancels on its next
            // tick instead of firing onCountdownFinished after the fragment has been replaced.
            skipping = true;
            paused   = true;
            if (prefs.getBoolean("voz", true)) {
                String intro = getString(R.string.pausa);
                String title = this.title;
                // The left arrow announces the current exercise's title, not the next one.
                speech.speak(intro + title);
            }
            // The left arrow goes to PauseFragment2, while the right arrow and a normal finish
            // both go to ExercisePauseFragment5.
            replaceFragment(new PauseFragment2());
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(v -> {
            // The flags are set as in the left arrow, so a late tick or onFinish cannot start a
            // second transition.
            skipping = true;
            paused   = true;
            if (prefs.getBoolean("voz", true)) {
                String intro = getString(R.string.pausa);
                // Announces the next exercise, the same message onCountdownFinished speaks.
                String desc  = nextTitle;
                speech.speak(intro + desc);
            }
            replaceFragment(new ExercisePauseFragment5());
        });

        //time

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn flips the bar, so it drains toward the opposite end from where an unrotated
        // bar would.
        progressBar.setRotation(180);
        timerText  = rootView.findViewById(R.id.timer);

        // SpeechHelper is created and initialised on each onCreateView; the button handlers and
        // the finish handler rely on it.
        speech = new SpeechHelper();
        speech.init(getContext());


        // durationSeconds is an int, so the product is computed as an int before it is widened to
        // long; 30 seconds gives 30,000 ms.
        long durationMillis = durationSeconds * 1000;                 // segundos → ms
        // On a fresh instance timer is still null here, so this cancel only acts if the field
        // already holds a timer.
        if (timer != null) {
            timer.cancel();
        }
        // The first timer starts at once with the full duration, without waiting for play.
        timer = new TickCountdownTimer(durationMillis, 100) {                 // cada 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int total = durationSeconds * 10;                     // ms por cada 1% de progreso
                // With 30 s, total is 300, so 30,000 ms left gives 100 and 15,000 ms gives 50. A
                // duration of 0 makes total 0, and this division throws ArithmeticException.
                int prog = (int)(millisUntilFinished / total);
                progressBar.setProgress(prog);
                // The first tick records remainingMillis, which play reads when the user resumes.
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // An unpaused, unskipped run out of time leads to the transition to the next pause
                // screen.
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;
    }
    /**
     * Called only from a timer's onFinish once neither flag is set. It zeroes the bar, plays the
     * beep if "pito" is on, speaks "pausa" plus the next title if "voz" is on, and then replaces
     * this fragment with ExercisePauseFragment5.
     */
    private void onCountdownFinished() {
        // — 1) Poner barra a cero —
        progressBar.setProgress(0);

        // — 2) Sonido de alarma (si está activo) —
        if (prefs.getBoolean("pito", true)) {
            // Uses getContext(), so this assumes the fragment is still attached when the countdown
            // finishes.
            AlertSound.playAlert(getContext());
        }

        // — 3) Mensaje TTS (opcional) —
        if (prefs.getBoolean("voz", true)) {
            String intro = getString(R.string.pausa);
            String desc  = nextTitle;
            // The speech is only queued; the fragment change below happens right after it, without
            // waiting for the speech to end.
            speech.speak(intro + desc);
        }

        // — 4) Transición a ExercisePauseFragment5 —
        replaceFragment(new ExercisePauseFragment5());
    }
    /**
     * Leaving the screen by any route passes through here first.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused makes the running timer cancel on its next tick, and it also stops
        // onFinish from triggering a transition while the fragment is in the background.
        paused = true;
    }
    /**
     * Only the GIF restarts here; paused stays true from onPause, so the countdown resumes only
     * when play is pressed.
     */
    @Override
    public void onResume() {
        super.onResume();
// GIF animado
        gifView.startAnimation();
    }
    /**
     * paused was already set by onPause, which always runs before onStop, so only the GIF is
     * stopped again here.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
// Sustituye el fragmento mostrado en content_main
    public void replaceFragment(Fragment fragment) {
        // The parent manager is the one that placed this fragment, so the replacement lands in the
        // same content_main container.
        FragmentTransaction transaction =
                getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous; the swap happens on a later main-thread pass. After the activity
        // state has been saved, it throws IllegalStateException.
        transaction.commit();
    }
}
