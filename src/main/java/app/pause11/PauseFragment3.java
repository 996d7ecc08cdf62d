/*
 * Shows a rest countdown screen: onCreateView finds the first true flag among "dia01" to "dia28"
 * in the "EstPlan3" preferences, copies the title, description, GIF, video, intro text and
 * rest-seconds fields of the matching Dia01 to Dia28 class, and counts down that many seconds on a
 * text view and a progress bar. The flags paused and navigating are shared by every click
 * listener, the lifecycle callbacks and both countdown variants. Either flag set makes a running
 * timer cancel itself on its next tick and makes onFinish return without acting. remainingMillis
 * is written on each active tick, so the continue view can start a fresh timer from the point
 * where the old one stopped. When the countdown ends, or an arrow is tapped, replaceFragment swaps
 * in ExerciseFragment5 or ExerciseTimerFragment2, with speech and an alert sound gated by the
 * "voz" and "pito" preferences.
 */
package app.pause11;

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

import app.exercise27.ExerciseFragment5;
import app.exercise27.ExerciseTimerFragment2;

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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * All setup happens in onCreateView, which also assigns gifView; onStart, onPause and onStop call
 * gifView directly and rely on that assignment having happened first.
 */
public class PauseFragment3 extends Fragment {

    /**
     * Filled by the branch chosen in onCreateView; if no flag in "EstPlan3" is true they keep
     * their previous values, which are null on a new instance.
     */
    String title, description, gifUrl, videoUrl, introText;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Static, so every instance shares one value and it outlives this fragment; when no flag
     * matches, onCreateView parses whatever an earlier instance left here, and Integer.parseInt
     * throws NumberFormatException on null or non-numeric text.
     */
    public static String pauseSecondsText ;
    private SpeechHelper speaker = null;
    /**
     * Set by the info view, the pause view, both arrows and onPause, and cleared only by the
     * continue view; while it is true, onTick cancels the timer instead of updating, and onFinish
     * returns early.
     */
    private boolean paused = false;
    /**
     * Holds one countdown at a time, either the initial one or a resumed one, and the previous one
     * is cancelled before a replacement starts.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow handlers just before replaceFragment, and cleared again by the
     * continue view.
     */
    private boolean navigating = false; // al navegar, el timer en marcha se cancela
    /**
     * Written only by onTick while neither flag is set, so after a pause it holds the value from
     * the last active tick.
     */
    private long remainingMillis = 0;  // variable para guardar el tiempo restante
    private SharedPreferences prefs;
    /**
     * Parsed from pauseSecondsText and reused in onTick as the base of the progress divisor, so
     * the bar reads 100 when the full time remains.
     */
    private int pauseSeconds;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View vista19 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every key defaults to false except "dia01", which defaults to true, so with nothing
        // stored the Dia01 branch is taken.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        final boolean[] dia01 = {sharedPref.getBoolean("dia01", true)};
        final boolean[] dia02 = {sharedPref.getBoolean("dia02", false)};
        final boolean[] dia03 = {sharedPref.getBoolean("dia03", false)};
        final boolean[] dia04 = {sharedPref.getBoolean("dia04", false)};
        final boolean[] dia05 = {sharedPref.getBoolean("dia05", false)};
        final boolean[] dia06 = {sharedPref.getBoolean("dia06", false)};
        final boolean[] dia07 = {sharedPref.getBoolean("dia07", false)};
        final boolean[] dia08 = {sharedPref.getBoolean("dia08", false)};
        final boolean[] dia09 = {sharedPref.getBoolean("dia09", false)};
        final boolean[] dia10 = {sharedPref.getBoolean("dia10", false)};
        final boolean[] dia11 = {sharedPref.getBoolean("dia11", false)};
        final boolean[] dia12 = {sharedPref.getBoolean("dia12", false)};
        final boolean[] dia13 = {sharedPref.getBoolean("dia13", false)};
        final boolean[] dia14 = {sharedPref.getBoolean("dia14", false)};
        final boolean[] dia15 = {sharedPref.getBoolean("dia15", false)};
        final boolean[] dia16 = {sharedPref.getBoolean("dia16", false)};
        final boolean[] dia17 = {sharedPref.getBoolean("dia17", false)};
        final boolean[] dia18 = {sharedPref.getBoolean("dia18", false)};
        final boolean[] dia19 = {sharedPref.getBoolean("dia19", false)};
        final boolean[] dia20 = {sharedPref.getBoolean("dia20", false)};
        final boolean[] dia21 = {sharedPref.getBoolean("dia21", false)};
        final boolean[] dia22 = {sharedPref.getBoolean("dia22", false)};
        final boolean[] dia23 = {sharedPref.getBoolean("dia23", false)};
        final boolean[] dia24 = {sharedPref.getBoolean("dia24", false)};
        final boolean[] dia25 = {sharedPref.getBoolean("dia25", false)};
        final boolean[] dia26 = {sharedPref.getBoolean("dia26", false)};
        final boolean[] dia27 = {sharedPref.getBoolean("dia27", false)};
        final boolean[] dia28 = {sharedPref.getBoolean("dia28", false)};

        // The first true flag wins, checked from dia01 to dia28, and any later flag that is also
        // true is ignored. Each branch fills the same six fields even though the field names
        // differ from class to class. introText takes each class's field ending in 14 and is
        // spoken when going back.
        if (dia01[0]) {
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl = Dia01.exerciseVideo15;
            introText = Dia01.exerciseTitle14;
            pauseSecondsText = Dia01.restSeconds;
        } else if (dia02[0]) {
            title = Dia02.title15;
            description = Dia02.desc15;
            gifUrl = Dia02.gif15;
            videoUrl = Dia02.video15;
            introText = Dia02.title14;
            pauseSecondsText = Dia02.secsRest;
        } else if (dia03[0]) {
            title = Dia03.exerciseTitle15;
            description = Dia03.exerciseDesc15;
            gifUrl = Dia03.exerciseGif15;
            videoUrl = Dia03.exerciseVideo15;
            introText = Dia03.exerciseTitle14;
            pauseSecondsText = Dia03.restSeconds;
        } else if (dia04[0]) {
            title = Dia04.exercise15Title;
            description = Dia04.exercise15Desc;
            gifUrl = Dia04.exercise15Gif;
            videoUrl = Dia04.exercise15Video;
            introText = Dia04.exercise14Title;
            pauseSecondsText = Dia04.restSeconds;
        } else if (dia05[0]) {
            title = Dia05.title15;
            description = Dia05.desc15Text;
            gifUrl = Dia05.gif15Url;
            videoUrl = Dia05.video15Url;
            introText = Dia05.title14;
            pauseSecondsText = Dia05.restSeconds;
        } else if (dia06[0]) {
            title = Dia06.exerciseTitle15;
            description = Dia06.exerciseDesc15;
            gifUrl = Dia06.exerciseGifUrl15;
            videoUrl = Dia06.exerciseVideoUrl15;
            introText = Dia06.exerciseTitle14;
            pauseSecondsText = Dia06.restSeconds;
        } else if (dia07[0]) {
            title = Dia07.exerciseTitle15;
            description = Dia07.exerciseDesc15;
            gifUrl = Dia07.exerciseGif15;
            videoUrl = Dia07.exerciseVideo15;
            introText = Dia07.exerciseTitle14;
            pauseSecondsText = Dia07.restSecs;
        } else if (dia08[0]) {
            title = Dia08.title15;
            description = Dia08.description15;
            gifUrl = Dia08.gifName15;
            videoUrl = Dia08.videoName15;
            introText = Dia08.title14;
            pauseSecondsText = Dia08.restTimeRest;
        } else if (dia09[0]) {
            title = Dia09.exercise15Title;
            description = Dia09.exercise15Desc;
            gifUrl = Dia09.exercise15Gif;
            videoUrl = Dia09.exercise15Video;
            introText = Dia09.exercise14Title;
            pauseSecondsText = Dia09.restSeconds;
        } else if (dia10[0]) {
            title = Dia10.title15;
            description = Dia10.desc15;
            gifUrl = Dia10.gif15;
            videoUrl = Dia10.video15;
            introText = Dia10.title14;
            pauseSecondsText = Dia10.restSeconds;
        } else if (dia11[0]) {
            title = Dia11.title15;
            description = Dia11.desc15;
            gifUrl = Dia11.gifPath15;
            videoUrl = Dia11.video15;
            introText = Dia11.title14;
            pauseSecondsText = Dia11.restSeconds;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl = Dia12.exerciseVideo15;
            introText = Dia12.exerciseTitle14;
            pauseSecondsText = Dia12.restSeconds;
        } else if (dia13[0]) {
            title = Dia13.ex15Title;
            description = Dia13.ex15Desc;
            gifUrl = Dia13.ex15Gif;
            videoUrl = Dia13.ex15Video;
            introText = Dia13.ex14Title;
            pauseSecondsText = Dia13.restSeconds;
        } else if (dia14[0]) {
            title = Dia14.ex15Title;
            description = Dia14.ex15Desc;
            gifUrl = Dia14.ex15Gif;
            videoUrl = Dia14.ex15Video;
            introText = Dia14.ex14Title;
            pauseSecondsText = Dia14.restSeconds;
        } else if (dia15[0]) {
            title = Dia15.title15;
            description = Dia15.desc15;
            gifUrl = Dia15.gif15;
            videoUrl = Dia15.video15;
            introText = Dia15.title14;
            pauseSecondsText = Dia15.restSeconds;
        } else if (dia16[0]) {
            title = Dia16.title15;
            description = Dia16.desc15;
            gifUrl = Dia16.gif15;
            videoUrl = Dia16.video15;
            introText = Dia16.title14;
            pauseSecondsText = Dia16.restSeconds;
        } else if (dia17[0]) {
            title = Dia17.exercise15Title;
            description = Dia17.exercise15Desc;
            gifUrl = Dia17.exercise15Gif;
            videoUrl = Dia17.exercise15Video;
            introText = Dia17.exercise14Title;
            pauseSecondsText = Dia17.restSeconds;
        } else if (dia18[0]) {
            title = Dia18.exercise15Title;
            description = Dia18.exercise15Desc;
            gifUrl = Dia18.exercise15Gif;
            videoUrl = Dia18.exercise15Video;
            introText = Dia18.exercise14Title;
            pauseSecondsText = Dia18.restSeconds;
        } else if (dia19[0]) {
            title = Dia19.title15;
            description = Dia19.desc15;
            gifUrl = Dia19.gifUrl15;
            videoUrl = Dia19.videoKey15;
            introText = Dia19.title14;
            pauseSecondsText = Dia19.restSecs;
        } else if (dia20[0]) {
            title = Dia20.exerciseTitle15;
            description = Dia20.exerciseDesc15;
            gifUrl = Dia20.exerciseGif15;
            videoUrl = Dia20.exerciseVideo15;
            introText = Dia20.exerciseTitle14;
            pauseSecondsText = Dia20.restSeconds;
        } else if (dia21[0]) {
            title = Dia21.exerciseTitle15;
            description = Dia21.exerciseDesc15;
            gifUrl = Dia21.exerciseGif15;
            videoUrl = Dia21.exerciseVideo15;
            introText = Dia21.exerciseTitle14;
            pauseSecondsText = Dia21.restDurationSecs;
        } else if (dia22[0]) {
            title = Dia22.exercise15Title;
            description = Dia22.exercise15Desc;
            gifUrl = Dia22.exercise15Gif;
            videoUrl = Dia22.exercise15Video;
            introText = Dia22.exercise14Title;
            pauseSecondsText = Dia22.restSeconds;
        } else if (dia23[0]) {
            title = Dia23.exercise15Title;
            description = Dia23.exercise15Description;
            gifUrl = Dia23.exercise15Gif;
            videoUrl = Dia23.exercise15Video;
            introText = Dia23.exercise14Title;
            pauseSecondsText = Dia23.restSeconds;
        } else if (dia24[0]) {
            title = Dia24.ex15Title15;
            description = Dia24.ex15Desc15;
            gifUrl = Dia24.ex15Gif15;
            videoUrl = Dia24.ex15Video15;
            introText = Dia24.ex14Title14;
            pauseSecondsText = Dia24.restSeconds1;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl = Dia25.exerciseVideo15;
            introText = Dia25.exerciseTitle14;
            pauseSecondsText = Dia25.restSeconds;
        } else if (dia26[0]) {
            title = Dia26.exercise15Title;
            description = Dia26.exercise15Desc;
            gifUrl = Dia26.exercise15Gif;
            videoUrl = Dia26.exercise15Video;
            introText = Dia26.exercise14Title;
            pauseSecondsText = Dia26.restSeconds;
        } else if (dia27[0]) {
            title = Dia27.exerciseTitle15;
            description = Dia27.exerciseDesc15;
            gifUrl = Dia27.gifUrl15;
            videoUrl = Dia27.videoUrl15;
            introText = Dia27.exerciseTitle14;
            pauseSecondsText = Dia27.restSeconds;
        } else if (dia28[0]) {
            title = Dia28.exerciseTitle15;
            description = Dia28.exerciseDesc15;
            gifUrl = Dia28.exerciseGifUrl15;
            videoUrl = Dia28.exerciseVideoUrl15;
            introText = Dia28.exerciseTitle14;
            pauseSecondsText = Dia28.restSeconds;
        }

        TextView titulo = vista19.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = vista19.findViewById(R.id.gifImageView);
        // Glide loads gifUrl asynchronously into gifView, bound to this fragment's lifecycle
        // through with(this).
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ej15 = vista19.findViewById(R.id.ejer15);
        ej15.setImageResource(R.drawable.ic_ejercicios);
        ej15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density; it is set before the view is first laid out.
        ej15.getLayoutParams().height = 100;

        // Crear instancias locales finales antes de usarlas en el listener
        final String titleCopy = title;
        final String descCopy = description;
        final String gifCopy = gifUrl;
        final String videoCopy = videoUrl;

        LinearLayout dialog1 = vista19.findViewById(R.id.info);
        // Stops the GIF and sets paused, so the countdown cancels itself on its next tick; the
        // detail activity receives the captured copies under "titulo", "desc", "gif" and "video".
        // Nothing here restarts the countdown on return, so the continue view has to be tapped.
        dialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();// detener el GIF
                paused = true;
                Intent show = new Intent(getContext(), DetailActCls.class);
                show.putExtra("titulo", titleCopy);
                show.putExtra("desc", descCopy);
                show.putExtra("gif", gifCopy);
                show.putExtra("video", videoCopy);

                startActivity(show);
            }
        });

        TextView textPausa = vista19.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the "voz" and "pito" switches read by the listeners and the
        // timer, and both count as on when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Worked example: the text "30" gives pauseSeconds 30, so pauseMillis below becomes 30000
        // and the progress divisor becomes 300.
        pauseSeconds = Integer.parseInt(pauseSecondsText);
        progressBar = vista19.findViewById(R.id.progressBar);
        // The bar's value falls from 100 toward 0 as time runs out, so the 180-degree rotation
        // makes it empty in the mirrored direction.
        progressBar.setRotation(180);

        timerText = vista19.findViewById(R.id.timer);

        // Inicializar Speaker
        speaker = new SpeechHelper();
        // This one instance is shared by all the listeners and by both timers.
        speaker.init(getContext());

        // The product is computed in int arithmetic and only then widened to long.
        final long pauseMillis = pauseSeconds * 1000;

        //NAVEGACION GRAFICA
        ImageView ejercicios = vista19.findViewById(R.id.pausa);
        // Stops the GIF and sets paused but leaves navigating false, so the timer cancels on its
        // next tick and remainingMillis keeps the last active value for the continue view.
        ejercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String textWeiterToPlay = getResources().getString(R.string.sn_pause);
                    speaker.speak(textWeiterToPlay);
                }
            }
        });

        ImageView comeBack = vista19.findViewById(R.id.left);
        // Sets both flags before replaceFragment so the running timer cannot finish and navigate a
        // second time, then speaks introText and goes to ExerciseFragment5.
        comeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String textDescribir = introText;
                    speaker.speak(textDescribir);
                }
                replaceFragment(new ExerciseFragment5());
            }
        });

        ImageView comeNext = vista19.findViewById(R.id.right);
        // Uses the same flag order as the back arrow, speaks the title and goes straight to
        // ExerciseTimerFragment2 without waiting for the countdown.
        comeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String textDescribir = title;
                    speaker.speak(textDescribir);
                }
                replaceFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView parar = vista19.findViewById(R.id.continuar);
        // Clears both flags, restarts the GIF and builds a new countdown from remainingMillis;
        // this resumes after a pause from any source, including onPause.
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String textWeiterToPlay = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textWeiterToPlay);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Continuar el timer desde el tiempo restante
                long pausedTime = remainingMillis; // milisegundos que quedaban en pausa
                // Cancelling first keeps only one timer live; if continue is tapped while the
                // first countdown is still running, both would otherwise update the text and both
                // would call replaceFragment when they finish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(pausedTime, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment2());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Integer division truncates, so 2950 ms left shows 2.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            // Worked example with pauseSeconds 30: 15000 ms left gives 15000 / 300
                            // = 50, so the bar sits at half.
                            int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished; // <-- guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        //TEMPORIZADOR
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown runs over the full pauseMillis with a tick interval argument of
        // 100.
        timer = new TickCountdownTimer(pauseMillis, 100) {

            @Override
            public void onFinish() {
                // When paused or navigating is set, the pause, info or arrow handler has already
                // decided what happens next, so finishing does nothing.
                if (paused || navigating) {
                    return;
                }
                // The two checks are independent: "pito" controls the alert sound and "voz"
                // controls whether the title is spoken.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) {
                    String textToPlay = title;
                    speaker.speak(textToPlay);
                }
                // The bar is emptied here because onTick only writes values computed from time
                // still left.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that arrives after a pause cancels the timer instead of updating, so
                // remainingMillis keeps the last active value.
                if (!paused && !navigating) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = millisUntilFinished; // <-- guarda el tiempo restante
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return vista19;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused makes the countdown cancel at its next tick; onStart restarts only the
        // GIF, so after returning the count stays stopped until continue is tapped.
        gifView.stopAnimation(); // detener el GIF
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first one after onCreateView, and leaves the paused
        // flag unchanged.
        gifView.startAnimation(); // reanudar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is not touched here; it stops itself through the paused flag that onPause
        // already set.
        gifView.stopAnimation(); // detener la animación
    }

    public void replaceFragment(Fragment someFragment) {
        // Replaces the content of R.id.content_main through the parent fragment manager without
        // adding to the back stack; commit schedules the transaction rather than running it at
        // once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
