/*
 * Runs a rest countdown between two exercises of a 28-day plan, then moves on to the next
 * exercise. onCreateView reads the stored day flags, copies the chosen day's next-exercise title,
 * description, GIF, video and rest length into fields, and starts a countdown that updates a text
 * and a progress bar on each tick. The paused, navigating and remainingMillis fields are shared by
 * the timer callbacks and the click handlers: pause, info, arrows and lifecycle callbacks set the
 * flags, and the running timer reads them on its next tick and stops itself. Continue builds a new
 * timer from remainingMillis. Left and right arrows, or the end of the countdown, swap this
 * fragment out through openFragment.
 */
package app.pause6;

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

import app.exercise18.ExerciseFragment5;
import app.exercise18.ExerciseFragment6;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest screen fragment; every field is filled in onCreateView, so the click handlers and lifecycle
 * methods below rely on that having run first.
 */
public class ExercisePauseFragment4 extends Fragment {


    /**
     * Spoken when the left arrow is tapped, before going back to ExerciseFragment5.
     */
    String previousText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Rest length in whole seconds, parsed from pauseSecondsText and used both for the timer
     * length and as the progress divisor.
     */
    private int pauseSeconds;
    /**
     * Static, so one value is shared by every instance and keeps whatever the last day branch
     * assigned, even after this fragment is gone.
     */
    public static String pauseSecondsText;

    private GifImageView  gifView;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info, arrow and onPause paths; a running timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow handlers so a timer that is still running neither updates the views nor
     * navigates when it finishes.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it starts at 0 and is the
     * length of the timer that Continue creates.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;

    private ProgressBar progressBar;
    private TextView timerText;

    /**
     * Inflates the rest layout, picks the day's data, wires all buttons and starts the first
     * countdown at the full rest length.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Per-plan preferences file holding one boolean flag per day.
        SharedPreferences prefs = this.getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Day 1 defaults to true and every other day to false, so with nothing stored yet day 1 is
        // chosen; each value is wrapped in a one-element array but only read here.
        boolean [] dia01 = {prefs.getBoolean("dia01", true)};
        boolean [] dia02 = {prefs.getBoolean("dia02", false)};
        boolean [] dia03 = {prefs.getBoolean("dia03", false)};
        boolean [] dia04 = {prefs.getBoolean("dia04", false)};
        boolean [] dia05 = {prefs.getBoolean("dia05", false)};
        boolean [] dia06 = {prefs.getBoolean("dia06", false)};
        boolean [] dia07 = {prefs.getBoolean("dia07", false)};
        boolean [] dia08 = {prefs.getBoolean("dia08", false)};
        boolean [] dia09 = {prefs.getBoolean("dia09", false)};
        boolean [] dia10 = {prefs.getBoolean("dia10", false)};
        boolean [] dia11 = {prefs.getBoolean("dia11", false)};
        boolean [] dia12 = {prefs.getBoolean("dia12", false)};
        boolean [] dia13 = {prefs.getBoolean("dia13", false)};
        boolean [] dia14 = {prefs.getBoolean("dia14", false)};
        boolean [] dia15 = {prefs.getBoolean("dia15", false)};
        boolean [] dia16 = {prefs.getBoolean("dia16", false)};
        boolean [] dia17 = {prefs.getBoolean("dia17", false)};
        boolean [] dia18 = {prefs.getBoolean("dia18", false)};
        boolean [] dia19 = {prefs.getBoolean("dia19", false)};
        boolean [] dia20 = {prefs.getBoolean("dia20", false)};
        boolean [] dia21 = {prefs.getBoolean("dia21", false)};
        boolean [] dia22 = {prefs.getBoolean("dia22", false)};
        boolean [] dia23 = {prefs.getBoolean("dia23", false)};
        boolean [] dia24 = {prefs.getBoolean("dia24", false)};
        boolean [] dia25 = {prefs.getBoolean("dia25", false)};
        boolean [] dia26 = {prefs.getBoolean("dia26", false)};
        boolean [] dia27 = {prefs.getBoolean("dia27", false)};
        boolean [] dia28 = {prefs.getBoolean("dia28", false)};


        // The first true flag wins, so if dia01 is still true, later days are never reached even
        // if their flags are set. For example, dia01 false, dia02 false and dia03 true loads the
        // Dia03 values. If no flag is true, none of the fields are assigned and pauseSecondsText
        // keeps its earlier static value.
        if (dia01[0]) {
            previousText = Dia01.exerciseTitle14;
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl = Dia01.exerciseVideo15;
            // Whatever string is stored here is later passed to Integer.parseInt, so each day's
            // rest value has to be plain decimal digits.
            pauseSecondsText = Dia01.secsRest;
        } else if (dia02[0]) {
            previousText = Dia02.title14;
            title = Dia02.title15;
            description = Dia02.desc15;
            gifUrl = Dia02.gif15;
            videoUrl = Dia02.video15;
            pauseSecondsText = Dia02.restSeconds;
        } else if (dia03[0]) {
            previousText = Dia03.title14;
            title = Dia03.title15;
            description = Dia03.desc15;
            gifUrl = Dia03.gif15;
            videoUrl = Dia03.video15;
            pauseSecondsText = Dia03.restSeconds;
        } else if (dia04[0]) {
            previousText = Dia04.title14;
            title = Dia04.title15;
            description = Dia04.desc15;
            gifUrl = Dia04.gif15;
            videoUrl = Dia04.video15;
            pauseSecondsText = Dia04.restSeconds;
        } else if (dia05[0]) {
            previousText = Dia05.title14;
            title = Dia05.title15;
            description = Dia05.desc15;
            gifUrl = Dia05.gif15;
            videoUrl = Dia05.video15;
            pauseSecondsText = Dia05.restSeconds;
        }else if (dia06[0]) {
            previousText = Dia06.exerciseTitle14;
            title = Dia06.exerciseTitle15;
            description = Dia06.exerciseDesc23;
            gifUrl = Dia06.gifUrl15;
            videoUrl = Dia06.videoUrl15;
            pauseSecondsText = Dia06.restSeconds;
        } else if (dia07[0]) {
            previousText = Dia07.title14;
            title = Dia07.title15;
            description= Dia07.desc15;
            gifUrl = Dia07.gif15;
            videoUrl = Dia07.video15;
            pauseSecondsText = Dia07.restSeconds;
        }else if (dia08[0]) {
            previousText = Dia08.title14;
            title = Dia08.title15;
            description = Dia08.desc15;
            gifUrl = Dia08.gif15;
            videoUrl = Dia08.video15;
            pauseSecondsText = Dia08.restSeconds;
        } else if (dia09[0]) {
            previousText = Dia09.title14;
            title = Dia09.title15;
            description = Dia09.desc15;
            gifUrl = Dia09.gifUrl15;
            videoUrl = Dia09.videoUrl15;
            pauseSecondsText = Dia09.restSecs;
        } else if (dia10[0]) {
            previousText = Dia10.title14;
            title = Dia10.title15;
            description = Dia10.description15;
            gifUrl = Dia10.gifUrl15;
            videoUrl = Dia10.videoUrl15;
            pauseSecondsText = Dia10.restSeconds;
        } else if (dia11[0]) {
            previousText = Dia11.exercise14Title;
            title = Dia11.exercise15Title;
            description = Dia11.exercise15Desc;
            gifUrl = Dia11.exercise15Gif;
            videoUrl = Dia11.exercise15Video;
            pauseSecondsText = Dia11.restSeconds;
        } else if (dia12[0]) {
            previousText = Dia12.exerciseTitle14;
            title = Dia12.exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl = Dia12.exerciseVideo15;
            pauseSecondsText = Dia12.restSeconds;
        } else if (dia13[0]) {
            previousText = Dia13.exerciseTitle14;
            title = Dia13.exerciseTitle15;
            description = Dia13.exerciseDesc15;
            gifUrl = Dia13.exerciseGif15;
            videoUrl = Dia13.exerciseVideo15;
            pauseSecondsText = Dia13.restSeconds;
        }else if (dia14[0]) {
            previousText = Dia14.title14;
            title = Dia14.title15;
            description = Dia14.desc15;
            gifUrl = Dia14.gifUrl15;
            videoUrl = Dia14.video15;
            pauseSecondsText = Dia14.restSeconds;
        } else if (dia15[0]) {
            previousText = Dia15.title14;
            title = Dia15.title15;
            description = Dia15.desc15;
            gifUrl = Dia15.gifUrl15;
            videoUrl = Dia15.videoUrl15;
            pauseSecondsText = Dia15.restSeconds;
        } else if (dia16[0]) {
            previousText = Dia16.exerciseTitle14;
            title = Dia16.exerciseTitle15;
            description = Dia16.exerciseDesc15;
            gifUrl = Dia16.exerciseGif15;
            videoUrl = Dia16.exerciseVideo15;
            pauseSecondsText = Dia16.restSecs;
        } else if (dia17[0]) {
            previousText = Dia17.exercise14Title;
            title = Dia17.exercise15Title;
            description = Dia17.exercise15Desc;
            gifUrl = Dia17.exercise15Gif;
            videoUrl = Dia17.exercise15Video;
            pauseSecondsText = Dia17.restSeconds;
        } else if (dia18[0]) {
            previousText = Dia18.exerciseTitle14;
            title = Dia18.exerciseTitle15;
            description = Dia18.exerciseDesc15;
            gifUrl = Dia18.exerciseGifUrl15;
            videoUrl = Dia18.exerciseVideoUrl15;
            pauseSecondsText = Dia18.restSeconds;
        } else if (dia19[0]) {
            previousText = Dia19.exerciseTitle14;
            title = Dia19.exerciseTitle15;
            description= Dia19.exerciseDesc15;
            gifUrl = Dia19.exerciseGif15;
            videoUrl = Dia19.exerciseVideo15;
            pauseSecondsText = Dia19.restSeconds;
        } else if (dia20[0]) {
            previousText = Dia20.exerciseTitle14;
            title = Dia20.exerciseTitle15;
            description = Dia20.exerciseDesc15;
            gifUrl = Dia20.exerciseGif15;
            videoUrl = Dia20.exerciseVideo15;
            pauseSecondsText = Dia20.restSeconds;
        } else if (dia21[0]) {
            previousText = Dia21.title14;
            title = Dia21.title15;
            description = Dia21.description15;
            gifUrl = Dia21.gif15;
            videoUrl = Dia21.video15;
            pauseSecondsText = Dia21.restSeconds;
        } else if (dia22[0]) {
            previousText = Dia22.exerciseTitle14;
            title = Dia22.exerciseTitle15;
            description = Dia22.exerciseDesc15;
            gifUrl = Dia22.exerciseGifUrl15;
            videoUrl = Dia22.exerciseVideoUrl15;
            pauseSecondsText = Dia22.restSeconds;
        } else if (dia23[0]) {
            previousText = Dia23.exerciseTitle14;
            title = Dia23.exerciseTitle15;
            description = Dia23.exerciseDesc15;
            gifUrl = Dia23.gifUrl15;
            videoUrl = Dia23.videoUrl15;
            pauseSecondsText = Dia23.restSecs;
        } else if (dia24[0]) {
            previousText = Dia24.exercise14Title;
            title = Dia24.exercise15Title;
            description = Dia24.exercise15Desc;
            gifUrl = Dia24.exercise15Gif;
            videoUrl = Dia24.exercise15Video;
            pauseSecondsText = Dia24.restSeconds;
        }else if (dia25[0]) {
            previousText = Dia25.exerciseTitle14;
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl = Dia25.exerciseVideo15;
            pauseSecondsText = Dia25.restSeconds;
        }else if (dia26[0]) {
            previousText = Dia26.title14;
            title = Dia26.title15;
            description = Dia26.desc15;
            gifUrl = Dia26.gifUrl15;
            videoUrl = Dia26.videoUrl15;
            pauseSecondsText = Dia26.timeRest;
        }else if (dia27[0]) {
            previousText = Dia27.titulo14;
            title = Dia27.titulo15;
            description = Dia27.desc15;
            gifUrl = Dia27.gif15;
            videoUrl = Dia27.video15;
            pauseSecondsText = Dia27.durationRest;
        }else if (dia28[0]) {
            previousText = Dia28.exerciseTitle14;
            title = Dia28.exerciseTitle15;
            description = Dia28.exerciseDesc15;
            gifUrl = Dia28.exerciseGif15;
            videoUrl = Dia28.exerciseVideo15;
            pauseSecondsText = Dia28.restSeconds;
        }

        TextView titulo2 = root.findViewById(R.id.titulo);
        titulo2.setText(title); // set text to display
        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view in the background; the later startAnimation and
        // stopAnimation calls act on the same view.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer15 = root.findViewById(R.id.ejer15);
        // Tints the exercise icon with the dark red color resource, SRC_IN keeping the icon's
        // shape and replacing its color.
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        // The value is in pixels, not dp; changing the existing params object works here because
        // the view has not been laid out yet.
        params.height = 100;

        // Capturar las variables en variables finales
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout i2 = root.findViewById(R.id.info);
        // Opening the details screen pauses the rest: the GIF stops and the running timer cancels
        // itself on its next tick, so the user has to tap Continue on return.
        i2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                // The details activity receives the next exercise's data under the keys titulo,
                // desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);

                startActivity(i);
            }
        });


        TextView titulo3 = root.findViewById(R.id.textPausa);
        titulo3.setText(R.string.preparate); // set text to display

        // Default preferences hold the user settings read below: voz for spoken prompts and pito
        // for the end beep, both treated as on when missing.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the rest string is null or not a whole number, which
        // would stop the view from being created.
        pauseSeconds = Integer.parseInt(pauseSecondsText);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite end as the remaining
        // progress falls.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);

        // The speech helper is initialized once here before any handler can call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // For example, a rest of 30 seconds gives a 30000 ms timer; the multiplication is done in
        // int and then widened to long.
        final long timerDuration = pauseSeconds * 1000;
        // Ticks every 100 ms, so a pause or navigation flag is noticed at most one interval later.
        final long timerInterval = 100;  // Intervalo para actualización

        ImageView pause15 = root.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the GIF; the timer itself is not cancelled here but
        // stops on its next tick, leaving remainingMillis at the last value shown.
        pause15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    speaker.speak(textToRead);
                }
            }
        });

        ImageView izquierda15 = root.findViewById(R.id.left);
        // Going back: both flags are set first so the running timer stops and its finish callback
        // cannot also navigate.
        izquierda15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Pausar el temporizador
                navigating = true; // Marcar que se está navegando
                if (preferences.getBoolean("voz", true)) {
                    String textToRead = previousText;
                    speaker.speak(textToRead);
                }
                openFragment(new ExerciseFragment5());
            }
        });

        ImageView derecha15 = root.findViewById(R.id.right);
        // Going forward early by hand to the same fragment the countdown would have opened; it
        // speaks the next exercise's title.
        derecha15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true; // Pausar el temporizador
                navigating = true; // Marcar que se está navegando
                if (preferences.getBoolean("voz", true)) {
                    String textToRead = title;
                    speaker.speak(textToRead);
                }
                openFragment(new ExerciseFragment6());
            }
        });

        ImageView continuar15 = root.findViewById(R.id.continuar);
        // Resumes after a pause. If Continue is tapped before any tick has run, remainingMillis is
        // still 0 and the new timer starts with no time left.
        continuar15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textToRead);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Each tap of continue replaces the timer. This one finishes without the alert
                // sound or the spoken title and goes straight to ExerciseFragment6.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from where the paused timer left off, for example 12400 ms remaining
                // gives a 12.4 second timer, while the progress math still uses the full
                // pauseSeconds.
                timer = new TickCountdownTimer(remainingMillis, timerInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, so the bar picks up
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));  // Ajustar progreso basado en duración total
                            progressBar.setProgress(progress);
                            // Kept current so a second pause and Continue resumes from the latest
                            // point.
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está en pausa o navegando
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseFragment6());
                    }
                };
                timer.start();
            }
        });

        // Cancels a timer left from an earlier onCreateView call on this same instance, so two
        // timers do not write to the same views and fields.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest length; unlike the Continue timer, its finish plays
        // the beep and speaks the title.
        timer = new TickCountdownTimer(timerDuration, timerInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Shows whole seconds, truncated: 2999 ms displays as 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by pauseSeconds times 10 gives the percentage of the rest still
                    // left; with 30 seconds the divisor is 300, so 30000 ms gives 100 and 15000 ms
                    // gives 50.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));  // Ajustar progreso basado en duración total
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Stopping here is how every pause path takes effect; remainingMillis is not
                    // updated on this tick, so it keeps the last running value.
                    cancel(); // Cancelar el temporizador si está en pausa o navegando
                }
            }

            @Override
            public void onFinish() {
                // Guards against navigating a second time after an arrow already replaced the
                // fragment, or while the user has paused.
                if (paused || navigating) {
                    return;
                }
                // The beep plays only when the pito setting is on or was never stored.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String textToRead = title;
                    speaker.speak(textToRead);
                }
                // Forces the bar empty, whatever value the last tick left on it.
                progressBar.setProgress(0);
                openFragment(new ExerciseFragment6());
            }
        };
        timer.start();


        return root;
    }

    /**
     * Leaving the screen pauses the rest so the timer stops on its next tick; coming back needs a
     * Continue tap.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the GIF animation; the countdown is not resumed here.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF once the fragment is no longer visible, matching the restart in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps the fragment shown in the content_main container for the given one, through the parent
     * fragment manager.
     */
    public void openFragment(final Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is not added to the back stack, so Back does not return to this rest
        // screen, and commit schedules the swap rather than doing it right away.
        transaction.commit();
    }

}
