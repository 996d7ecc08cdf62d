/*
 * Shows one timed exercise of a 28-day plan. It reads per-day flags from the "EstPlan4"
 * preferences and takes the first day whose flag is true. From that day's class it copies exercise
 * 10's title, description, GIF and video, exercise 11's title for announcements, and the duration.
 * It then shows the title and GIF and starts a countdown that drives the timer text and progress
 * bar. The buttons and the lifecycle callbacks talk to the running timer only through the shared
 * paused and navigating flags and remainingMillis. When the countdown ends, or the user moves left
 * or right, the fragment is swapped for a pause fragment, optionally with a sound and speech.
 */
package app.exercise31;

import android.annotation.SuppressLint;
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

import app.pause12.ExercisePauseFragment;
import app.pause12.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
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
 * Owns one exercise screen; its state lives in fields because the anonymous listeners and timers
 * defined in onCreateView read and write them after that method returns.
 */
public class ExerciseFragment2 extends Fragment {


    /**
     * Kept as a field so the click listeners and the onStart, onStop and onPause callbacks can
     * start and stop its animation.
     */
    private GifImageView gifView;
    /**
     * Set from the chosen day in onCreateView; the left button also speaks it as the current
     * exercise.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Holds the title of the following exercise (exercise 11), spoken when moving forward or when
     * the countdown finishes.
     */
    String narration;
    /**
     * Static, so one value is shared by every instance; each onCreateView that matches a day
     * overwrites it, and otherwise the previous instance's value is kept.
     */
    public static String duration;

    // Referencia al temporizador
    private TextView timerText;
    /**
     * Assigned in onCreateView before the first timer starts, because onTick writes to it on every
     * tick.
     */
    private ProgressBar progressBar;


    /**
     * Null until onCreateView calls init; the speak calls run only from clicks or timer callbacks,
     * which happen after that.
     */
    private SpeechHelper speaker = null;

    // Para almacenar las preferencias
    private SharedPreferences prefs;
    /**
     * Full exercise length in seconds; it stays fixed, so the progress formula keeps using it even
     * after a resume from remainingMillis.
     */
    private int durationSeconds;


    // Variable para controlar si el temporizador está en pausa
    private boolean paused = false;
    /**
     * At most one timer is referenced at a time; it is replaced when Continuar is pressed and when
     * onCreateView runs.
     */
    private TickCountdownTimer timer;

    // Variable para controlar si la app está navegando a otra pestaña
    private boolean navigating = false;

    // tiempo restante en milisegundos
    private long remainingMillis = 0;

    /**
     * Inflates the layout, picks the day, fills the views, wires the five click targets and starts
     * the first countdown at the full duration.
     */
    @SuppressLint({"MissingInflatedId", "DefaultLocale", "RtlHardcoded"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Infla el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //CHEQUEO DEL PLAN ELEGIDO
        SharedPreferences settings = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // One-element arrays read once here; only dia01 defaults to true, so a fresh install lands
        // on day 1.
        boolean[] day01 = {settings.getBoolean("dia01", true)};
        boolean[] day02 = {settings.getBoolean("dia02", false)};
        boolean[] day03 = {settings.getBoolean("dia03", false)};
        boolean[] day04 = {settings.getBoolean("dia04", false)};
        boolean[] day05 = {settings.getBoolean("dia05", false)};
        boolean[] day06 = {settings.getBoolean("dia06", false)};
        boolean[] day07 = {settings.getBoolean("dia07", false)};
        boolean[] day08 = {settings.getBoolean("dia08", false)};
        boolean[] day09 = {settings.getBoolean("dia09", false)};
        boolean[] day10 = {settings.getBoolean("dia10", false)};
        boolean[] day11 = {settings.getBoolean("dia11", false)};
        boolean[] day12 = {settings.getBoolean("dia12", false)};
        boolean[] day13 = {settings.getBoolean("dia13", false)};
        boolean[] day14 = {settings.getBoolean("dia14", false)};
        boolean[] day15 = {settings.getBoolean("dia15", false)};
        boolean[] day16 = {settings.getBoolean("dia16", false)};
        boolean[] day17 = {settings.getBoolean("dia17", false)};
        boolean[] day18 = {settings.getBoolean("dia18", false)};
        boolean[] day19 = {settings.getBoolean("dia19", false)};
        boolean[] day20 = {settings.getBoolean("dia20", false)};
        boolean[] day21 = {settings.getBoolean("dia21", false)};
        boolean[] day22 = {settings.getBoolean("dia22", false)};
        boolean[] day23 = {settings.getBoolean("dia23", false)};
        boolean[] day24 = {settings.getBoolean("dia24", false)};
        boolean[] day25 = {settings.getBoolean("dia25", false)};
        boolean[] day26 = {settings.getBoolean("dia26", false)};
        boolean[] day27 = {settings.getBoolean("dia27", false)};
        boolean[] day28 = {settings.getBoolean("dia28", false)};

        // The chain takes the first true flag from day 1 to 28, so later days are ignored while an
        // earlier flag stays true. If none is true, the fields keep their old values, and a null
        // duration makes the parseInt below throw NumberFormatException.
        if (day01[0]) {
            title = Dia01.exercise10Title;
            description = Dia01.exercise10Desc;
            gifUrl = Dia01.exercise10Gif;
            videoUrl = Dia01.exercise10Video;
            // Exercise 11's title rather than 10's, because it announces what comes next.
            narration = Dia01.exercise11Title;
            duration = Dia01.exerciseSeconds;
        } else if (day02[0]) {
            title = Dia02.exercise10Title;
            description = Dia02.exercise10Desc;
            gifUrl = Dia02.exercise10Gif;
            videoUrl = Dia02.exercise10Video;
            narration = Dia02.exercise11Title;
            duration = Dia02.exerciseSeconds;
        } else if (day03[0]) {
            // The day classes name their fields differently, so each branch maps them to the same
            // five fields by hand.
            title = Dia03.title10;
            description = Dia03.desc10;
            gifUrl = Dia03.gif10;
            videoUrl = Dia03.video10;
            narration = Dia03.title11;
            duration = Dia03.exerciseSeconds;
        } else if (day04[0]) {
            title = Dia04.exerciseTitle10;
            description = Dia04.exerciseDesc10;
            gifUrl = Dia04.exerciseGif10;
            videoUrl = Dia04.exerciseVideo10;
            narration = Dia04.exerciseTitle11;
            duration = Dia04.exerciseSeconds;
        } else if (day05[0]) {
            title = Dia05.title10;
            description = Dia05.desc10;
            gifUrl = Dia05.gif10;
            videoUrl = Dia05.video10;
            narration = Dia05.title11;
            duration = Dia05.secsExercise;
        } else if (day06[0]) {
            title = Dia06.titleEx10;
            description = Dia06.descEx10;
            gifUrl = Dia06.gifEx10;
            videoUrl = Dia06.videoEx10;
            narration = Dia06.titleEx11;
            duration = Dia06.exerciseSeconds;
        } else if (day07[0]) {
            title = Dia07.title10;
            description = Dia07.desc10;
            gifUrl = Dia07.gif10;
            videoUrl = Dia07.video10;
            narration = Dia07.title11;
            duration = Dia07.exerciseSeconds;
        } else if (day08[0]) {
            title = Dia08.title10;
            description = Dia08.desc10;
            gifUrl = Dia08.gif10;
            videoUrl = Dia08.video10;
            narration = Dia08.title11;
            duration = Dia08.timeExercise;
        } else if (day09[0]) {
            title = Dia09.title10;
            description = Dia09.desc10;
            gifUrl = Dia09.gif10;
            videoUrl = Dia09.video10;
            narration = Dia09.title11;
            duration = Dia09.exerciseSeconds;
        } else if (day10[0]) {
            title = Dia10.exercise10Title;
            description = Dia10.exercise10Desc;
            gifUrl = Dia10.exercise10Gif;
            videoUrl = Dia10.exercise10Video;
            narration = Dia10.exercise11Title;
            duration = Dia10.exerciseSeconds;
        } else if (day11[0]) {
            title = Dia11.title10;
            description = Dia11.desc10;
            gifUrl = Dia11.gif10Url;
            videoUrl = Dia11.video10Url;
            narration = Dia11.title11;
            duration = Dia11.secs20;
        } else if (day12[0]) {
            title = Dia12.ex10Title;
            description = Dia12.ex10Desc;
            gifUrl = Dia12.ex10Gif;
            videoUrl = Dia12.ex10Video;
            narration = Dia12.ex11Title;
            duration = Dia12.exerciseSeconds;
        } else if (day13[0]) {
            title = Dia13.title10;
            description = Dia13.desc10;
            gifUrl = Dia13.gif10;
            videoUrl = Dia13.video10;
            narration = Dia13.title11;
            duration = Dia13.exerciseSeconds;
        } else if (day14[0]) {
            title = Dia14.exerciseTitle10;
            description = Dia14.exerciseDesc10;
            gifUrl = Dia14.exerciseGif10;
            videoUrl = Dia14.exerciseVideo10;
            narration = Dia14.exerciseTitle11;
            duration = Dia14.exerciseSeconds;
        } else if (day15[0]) {
            title = Dia15.exerciseTitle10;
            description = Dia15.exerciseDesc10;
            gifUrl = Dia15.exerciseGif10;
            videoUrl = Dia15.exerciseVideo10;
            narration = Dia15.exerciseTitle11;
            duration = Dia15.exerciseSeconds;
        } else if (day16[0]) {
            title = Dia16.exerciseTitle10;
            description = Dia16.exerciseDesc10;
            gifUrl = Dia16.exerciseGif10;
            videoUrl = Dia16.exerciseVideo10;
            narration = Dia16.exerciseTitle11;
            duration = Dia16.exerciseTimeSecs;
        } else if (day17[0]) {
            title = Dia17.exerciseTitle10;
            description = Dia17.exerciseDesc10;
            gifUrl = Dia17.gifUrl10;
            videoUrl = Dia17.videoUrl10;
            narration = Dia17.exerciseTitle11;
            duration = Dia17.exerciseSeconds;
        } else if (day18[0]) {
            title = Dia18.exerciseTitle10;
            description = Dia18.exerciseDesc10;
            gifUrl = Dia18.exerciseGif10;
            videoUrl = Dia18.exerciseVideo10;
            narration = Dia18.exerciseTitle11;
            duration = Dia18.exerciseSeconds;
        } else if (day19[0]) {
            title = Dia19.title10;
            description = Dia19.desc10;
            gifUrl = Dia19.gif10;
            videoUrl = Dia19.video10;
            narration = Dia19.title11;
            duration = Dia19.exerciseSeconds;
        } else if (day20[0]) {
            title = Dia20.exerciseTitle10;
            description = Dia20.exerciseDesc10;
            gifUrl = Dia20.exerciseGif10;
            videoUrl = Dia20.exerciseVideo10;
            narration = Dia20.exerciseTitle11;
            duration = Dia20.exerciseSecs;
        } else if (day21[0]) {
            title = Dia21.exercise10Title;
            description = Dia21.exercise10Desc;
            gifUrl = Dia21.exercise10Gif;
            videoUrl = Dia21.exercise10Video;
            narration = Dia21.exercise11Title;
            duration = Dia21.exerciseSeconds;
        } else if (day22[0]) {
            title = Dia22.exerciseTitle10;
            description = Dia22.exerciseDesc10;
            gifUrl = Dia22.exerciseGifUrl10;
            videoUrl = Dia22.exerciseVideoId10;
            narration = Dia22.exerciseTitle11;
            duration = Dia22.exerciseSeconds;
        } else if (day23[0]) {
            title = Dia23.exerciseTitle10;
            description = Dia23.exerciseDesc10;
            gifUrl = Dia23.exerciseGif10;
            videoUrl = Dia23.exerciseVideo10;
            narration = Dia23.exerciseTitle11;
            duration = Dia23.exerciseSeconds;
        } else if (day24[0]) {
            title = Dia24.exerciseTitle10;
            description = Dia24.exerciseDesc10;
            gifUrl = Dia24.exerciseGif10;
            videoUrl = Dia24.exerciseVideo10;
            narration = Dia24.exerciseTitle11;
            duration = Dia24.exerciseSeconds;
        } else if (day25[0]) {
            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10;
            videoUrl = Dia25.exerciseVideo10;
            narration = Dia25.exerciseTitle11;
            duration = Dia25.exerciseSeconds;
        } else if (day26[0]) {
            title = Dia26.exerciseTitle10;
            description = Dia26.exerciseDesc10;
            gifUrl = Dia26.exerciseGif10;
            videoUrl = Dia26.exerciseVideo10;
            narration = Dia26.exerciseTitle11;
            duration = Dia26.exerciseSeconds;
        } else if (day27[0]) {
            title = Dia27.titleEx10;
            description = Dia27.descEx10;
            gifUrl = Dia27.gifEx10;
            videoUrl = Dia27.videoEx10;
            narration = Dia27.titleEx11;
            duration = Dia27.exerciseSeconds;
        } else if (day28[0]) {
            title = Dia28.ejer10;
            description = Dia28.desc10;
            gifUrl = Dia28.gif10;
            videoUrl = Dia28.video10;
            narration = Dia28.ejer11;
            duration = Dia28.duracion;
        }
        
        //Título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Referencia al GifImageView
        gifView = view.findViewById(R.id.gifImageView);
 
        // Cargar el GIF desde una URL
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Copies of the fields taken now; the info listener sends these copies, not whatever the
        // fields hold when it is clicked.
        final String mTitle = title;
        final String mDesc = description;
        final String mGif = gifUrl;
        final String mVideo = videoUrl;
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params10 = ejer10.getLayoutParams();
        // Height is set in raw pixels, not dp, and takes effect at the view's first layout pass.
        params10.height = 100;

        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown through the flag; the running timer then
        // cancels itself on its next tick, and Continuar is needed to resume.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Extra keys "titulo", "desc", "gif" and "video" must match what DetailActCls
                // reads.
                intent.putExtra("titulo", mTitle);
                intent.putExtra("desc", mDesc);
                intent.putExtra("gif", mGif);
                intent.putExtra("video", mVideo);
                startActivity(intent);
            }
        });

        // Inicializa las preferencias compartidas
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Establece el tiempo del temporizador en segundos
        durationSeconds = Integer.parseInt(duration);

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                // Clears both flags before starting a new timer; the old one, if still live, is
                // cancelled first so it cannot resume ticking too.
                gifView.startAnimation();

                paused = false;
                navigating = false;

                // CountDownTimer
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis, the last value the previous timer's onTick saved,
                // so the count resumes where it stopped instead of at the full duration; 100 is
                // passed as the tick interval.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only Continuar cancels the held timer from outside; otherwise it stops
                        // itself on its next tick once paused or navigating is set. Continuar
                        // cancels before it starts a new one, so two timers never run together.
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso como un porcentaje basado en el tiempo restante
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            remainingMillis = millisUntilFinished;

                        } else {
                            cancel(); // Cancela el temporizador si el botón "Pausa" está presionado
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Skipping here keeps a timer that ends while paused or leaving from also
                        // replacing the fragment.
                        if (paused || navigating) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // Obtiene la configuración de audio de las preferencias
                if (prefs.getBoolean("voz", true)) {

                    // Anuncia que se continúa
                    String continuar = getResources().getString(R.string.sn_weiter);
                    // Spoken after the new timer has started; a missing "voz" preference counts as
                    // on.
                    speaker.speak(continuar);

                }
            }
        });

        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Does not cancel the timer itself; it sets paused, the timer stops on its next tick, and
        // remainingMillis keeps the last saved value for Continuar.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifView.stopAnimation();

                // Obtiene la configuración de audio de las preferencias
                if (prefs.getBoolean("voz", true)) {

                    // Anuncia la pausa
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);

                }
                // Set after the optional speech; the flag alone is what halts the countdown.
                paused = true;

            }
        });

        // Botón izquierdo (ir a la pestaña izquierda)
        ImageView leftButton = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the running timer cancels on its
        // next tick and its onFinish cannot call finishExercise on top of this navigation.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                // Obtiene la configuración de audio de las preferencias
                if (prefs.getBoolean("voz", true)) {

                    // Reproduce el título del ejercicio actual
                    String anterior = getResources().getString(R.string.pausa);
                    // The current exercise's title is announced, since this moves to the pause
                    // screen for the exercise just left.
                    speaker.speak(anterior + title);

                }
                // Goes to ExercisePauseFragment, while the right button and finishExercise go to
                // ExercisePauseFragment2.
                replaceFragment(new ExercisePauseFragment());

            }
        });

        // Botón derecho (ir a la siguiente pestaña)
        ImageView centralButton = view.findViewById(R.id.right);
        centralButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                // Obtiene la configuración de audio de las preferencias
                if (prefs.getBoolean("voz", true)) {

                    // Reproduce el título del siguiente ejercicio
                    String siguienteText = getResources().getString(R.string.pausa);
                    // Announces exercise 11's title, the same text finishExercise speaks.
                    speaker.speak(siguienteText + narration);

                }
                replaceFragment(new ExercisePauseFragment2());

            }
        });

        // Referencia el ProgressBar y establece el giro
        progressBar = view.findViewById(R.id.progressBar);

        // Cambiar la dirección del progreso (por defecto es en el sentido de las agujas del reloj)
        progressBar.setRotation(180);

        // Referencia al TextView del temporizador
        timerText = view.findViewById(R.id.timer);

        // Inicializa el SpeechHelper para leer en voz alta
        speaker = new SpeechHelper();

        // Inicializa el SpeechHelper para leer en voz alta
        speaker.init(getContext());

        // CountDownTimer
        if (timer != null) {
            // Timer is null on a fresh instance; this guards the case where onCreateView runs
            // again on the same instance, so an old countdown cannot keep running alongside the
            // new one.
            timer.cancel();
        }
        // The first run covers the full length; for example, durationSeconds 30 gives 30000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @SuppressLint("SetTextI18n")

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Whole seconds, truncated: 2999 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso como un porcentaje basado en el tiempo restante
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                    // With durationSeconds 30 and 15000 ms left, 15000 / 300 gives 50; full time
                    // gives 100 and zero gives 0.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    remainingMillis = millisUntilFinished;

                } else {
                    // Cancelling from inside the tick ends this timer for good; resuming builds a
                    // new one in Continuar.
                    cancel(); // Cancela el temporizador si el botón "Pausa" está presionado
                }
            }

            @Override
            public void onFinish() {

                // Paused or navigating means the exercise was interrupted, so the normal finish
                // must not run.
                if (paused || navigating) {
                    return;
                }
                // Reached only when the countdown ends with neither flag set.
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs when an uninterrupted countdown ends: it empties the bar, plays the alert if "pito" is
     * on, speaks the next exercise if "voz" is on, then moves to the next pause screen. Both
     * preferences default to on.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        // Obtiene la configuración de audio de las preferencias
        if (prefs.getBoolean("pito", true)) {

            // Reads the default preferences, not "EstPlan4".
            AlertSound.playAlert(getContext());

        }

        // Obtiene la configuración de texto a voz de las preferencias
        if (prefs.getBoolean("voz", true)) {

            // Reproduce el título del siguiente ejercicio
            String finishText = getResources().getString(R.string.pausa);
            speaker.speak(finishText + narration);

        }

        // Same destination as the right button, so finishing and skipping forward lead to the same
        // screen.
        replaceFragment(new ExercisePauseFragment2());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here makes the live timer cancel itself on its next tick and stops its
        // onFinish, so returning to the screen needs Continuar.
        gifView.stopAnimation(); // Detiene el GIF
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every start, even while paused, while the countdown stays
        // stopped until Continuar.
        gifView.startAnimation(); // Reproduce el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation stops without touching the flags; onPause, which runs before this, has
        // already set paused.
        gifView.stopAnimation(); // Detiene el GIF
    }
    // Método para reemplazar fragmentos en la actividad
    public void replaceFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main through the parent manager. The transaction is
        // not added to the back stack, and commit schedules the change rather than applying it at
        // once.
        FragmentTransaction fT = getParentFragmentManager().beginTransaction();
        fT.replace(R.id.content_main, fragment);
        fT.commit();
    }
}
